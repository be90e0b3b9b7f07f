/*
 * Shows an existing task in two tabs: editable fields like the creation dialog's, and a two-column
 * table of dates and effort statistics. _canEdit decides the subtitle, the button set and whether
 * each field can be edited. It is true only when the task's project is not closed and the task is
 * neither subscribed nor broadcast. onOK validates the same way as creation, but passes the edited
 * task to the uniqueness checks. It then writes the name, short name, description and default
 * category straight onto that task. The project is shown but cannot be changed here.
 */
package com.weldenex.fred.client.view.dialogs.task;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CStatistic;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.CategoryList.CCategory;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.StringFunctions;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;
import com.weldenex.mscl.mwt.widgets.button.CFlatButtonBorder;
import com.weldenex.mscl.mwt.widgets.inputcontols.CTextFieldEx;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Dialog to edit & view task properties.
 */
public class CDlgTaskProperties extends ADialogEx {
	
	//*************************** MEMBERS **********************************************///

	private CTaskImpl m_oTask = null;
	
	/**
	 * These three are filled in onOK with the exact values written to the task.
	 */
	private String m_strName = null;
	private String m_strShortName = null;
	private String m_strDescription = null;
	
	//*************************** GUI ELEMENTS	**********************************************///

	private CNonEmptyTextfield m_oNameTextfield = null;
	private CTextFieldEx m_oShortnameTextfield = null;
	private JTextArea m_oDescriptionTextArea = null;
	private JComboBox m_oProjectComboBox = null;
	private JComboBox m_oDefaultCategoryComboBox = null;
	
	//*************************** PUBLIC METHODS	**********************************************///
	
	/**
	 * Constructor, creates header and initializes the components.
	 */
	public CDlgTaskProperties(CTaskImpl oTask) {
		
		// _canEdit is static so it can be called inside the super(...) arguments, where no
		// instance method may run yet. An editable task gets OK plus cancel; any other task gets a
		// single close button.
		super(MainController.getInstance().getMainWindow(), Labels.get("CDLGTASKPROPERTIES"), 
				Labels.get(_canEdit (oTask)?"CDLGTASKPROPERTIES_SUBTITLE_EDIT":"CDLGTASKPROPERTIES_SUBTITLE"), 
				"images/dialog-icon-task.png", true,
					_canEdit (oTask)?ADialogEx.OK_BUTTON_TEXT.toString():ADialogEx.CLOSE_BUTTON_TEXT.toString(),
					_canEdit (oTask)?OKCANCEL_BUTTON_FLAG:OK_BUTTON_FLAG, 
					new Dimension (485,285));

		m_oTask = oTask;
		// Only the tabbed pane goes on the content panel, at 0,0 with size 485x285, matching the
		// dialog dimension.
		getContentPanel().setLayout(null);
		
		// First tab
		
		JPanel oPanel = new JPanel();
		oPanel.setLayout(null);
		
		JLabel oNameLabel = super.addLabel (Labels.get("NAME"), oPanel, true, 
				20, 20, 100, 20);
		// Inside the first tab, labels start at x 20 and fields at x 190, with rows 30 pixels
		// apart starting at y 20.
		m_oNameTextfield = super.addNonEmptyTextfield (oPanel, oNameLabel, 190, 20, 250, 20);
		
		m_oNameTextfield.setText(m_oTask.getName());
		// Every editable control on this tab follows _canEdit, except the project combo box, which
		// is always disabled.
		m_oNameTextfield.setEditable(_canEdit(oTask));

		super.addLabel (Labels.get("SHORTNAME"), oPanel, true, 
				20, 50, 100, 20);
		m_oShortnameTextfield = super.addMaxLengthTextfield (oPanel, 190, 50, 100, 20);
		m_oShortnameTextfield.setText(m_oTask.getShortName());
		m_oShortnameTextfield.setMaxTextLength(StringFunctions.MAX_TASK_SHORT_NAME_LENGTH);
		m_oShortnameTextfield.setEditable(_canEdit(oTask));
		
		super.addLabel (Labels.get("DESCRIPTION"), oPanel, true, 
				20, 80, 100, 20);
		m_oDescriptionTextArea = super.addTextarea (oPanel, true, 190, 80, 250, 80);
		
		m_oDescriptionTextArea.setEditable(_canEdit(oTask));
		m_oDescriptionTextArea.setLineWrap(true);
		m_oDescriptionTextArea.setWrapStyleWord(true);
		m_oDescriptionTextArea.setText(m_oTask.getDescription());
		
		super.addLabel (Labels.get("PROJECT"), oPanel, true, 
				20, 170, 100, 20);

		// This uses getProjectComboBoxModel, not the getProjectsForTaskCreation list that the
		// creation dialog uses.
		m_oProjectComboBox = super.addComboBox (oPanel, ProjectList.getInstance().getProjectComboBoxModel(), 190, 170, 200, 20);
		m_oProjectComboBox.setSelectedItem(m_oTask.getProject());
		m_oProjectComboBox.setEnabled(false); // you can only change the task's project when you create the task
		
		super.addLabel (Labels.get("DEFAULTCATEGORY"), oPanel, true, 
				20, 200, 150, 20);
		
		m_oDefaultCategoryComboBox = super.addComboBox(oPanel, CategoryList.getCategoriesComboBoxModel(), 
				190, 200, 200, 20);
		m_oDefaultCategoryComboBox.setSelectedItem(m_oTask.getDefaultCCategory());
		m_oDefaultCategoryComboBox.setEnabled(_canEdit(oTask));
		
		super.addLabel(Labels.get("TASK_TYPE"), oPanel, true, 
				20, 230, 150, 20);
		
		// The first matching case wins: subscribed, then broadcast task, then a task whose project
		// is broadcast, then single. For example, a subscribed task in a broadcast project shows
		// the subscribed label.
		if(oTask.isSubscibed()){
			super.addLabel(Labels.get("TASK_TYPE_TEAM_SUBSCRIBED"), oPanel, false, 
					190, 230, 290, 20);
			
		}else if (oTask.isBroadcasted()) {
			super.addLabel(Labels.get("TASK_TYPE_TEAM_BROADCASTED"), oPanel, false, 
					190, 230, 290, 20);
			
		}else if (oTask.getProject().isBroadcasted()) {
			super.addLabel(Labels.get("TASK_TYPE_NOT_YET_BROADCASTED"), oPanel, false, 
					190, 230, 290, 20);
			
		}else{
			super.addLabel(Labels.get("TASK_TYPE_SINGLE"), oPanel, false, 
					190, 230, 290, 20);
		}
		
		// Second tab
		
		JPanel oTablePanel = new JPanel();
		oTablePanel.setLayout(new BorderLayout());
		
		oTablePanel.setBorder(new CFlatButtonBorder(CFlatButtonBorder.EState.LOWERED));
		DefaultTableColumnModel oTableColumnModel = new DefaultTableColumnModel();
		
		// The first TableColumn argument is the model column index: 0 is the attribute label and 1
		// is the value, at widths of 100 and 200.
		TableColumn oPropTableColumn = new TableColumn(0, 100);
		TableColumn oDataTableColumn = new TableColumn(1, 200);
		
		oPropTableColumn.setHeaderValue(Labels.get("ATTRIBUTE"));
		oDataTableColumn.setHeaderValue(Labels.get("VALUE"));
		
		oTableColumnModel.addColumn(oPropTableColumn);
		oTableColumnModel.addColumn(oDataTableColumn);
		
		CPropertiesTableModel oPropertiesTableModel = new CPropertiesTableModel();
		oPropertiesTableModel.setDataSource(oTask);
		
		// Because a column model is supplied, JTable does not build columns from the table model,
		// so the headers come from setHeaderValue above.
		JTable oTable = new JTable (oPropertiesTableModel, oTableColumnModel);
		
		// The table is not in a JScrollPane, so its header is not shown automatically; it has to
		// be added to the panel by hand.
		oTablePanel.add(oTable.getTableHeader(), BorderLayout.NORTH);
		oTablePanel.add(oTable, BorderLayout.CENTER);
		
		JPanel oStatisticsPanel = new JPanel();
		oStatisticsPanel.setLayout(null);
		
		// The height comes from the preferred size of the header plus nine rows, so the bordered
		// panel wraps the table exactly.
		oTablePanel.setBounds(10, 10, 460, oTablePanel.getPreferredSize().height);
		oStatisticsPanel.add(oTablePanel);

		JTabbedPane oTabbedPane = new JTabbedPane();
		
		// Non-opaque panels let the tabbed pane's own background show behind each tab.
		oPanel.setOpaque(false);
		oTabbedPane.addTab(Labels.get("COMMON"), oPanel);
		oStatisticsPanel.setOpaque(false);
		oTabbedPane.addTab(Labels.get("STATISTICS"), oStatisticsPanel);
		
		oTabbedPane.setBounds(0,0,485, 285);
		getContentPanel().add(oTabbedPane);
	}

	
	/**
	 * The result does not change while the dialog is open, so the constructor calls it repeatedly
	 * instead of storing it.
	 */
	private static boolean _canEdit (CTaskImpl oTask) {
		return (!oTask.getProject().isClosed() && !oTask.isSubscibed() && !oTask.isBroadcasted());
	}
	
	
	
	/* 
	 * Validates the input and returns false if it is invalid or already used in the project,
	 * otherwise updates the task. 
	 */ 
	@Override
	public boolean onOK() {
		
		// Fields are empty?
		if (super.evaluateValidationList(true, true)!=null) {
			return false;
		}
		
		// Name valid?
		
		String strResult;
		
		strResult = StringFunctions.isNameValid (m_oNameTextfield.getText());
		String shortNameValidationMsg = StringFunctions.isTaskShortNameValid(m_oShortnameTextfield.getText());
		// The combo box is disabled, so this is the task's project as selected in the constructor.
		CProjectImpl oProject = (CProjectImpl)m_oProjectComboBox.getSelectedItem();
		if (strResult!=null) {
			this.setErrorText(strResult);
			return false;
			
		// Shortname valid
		} else if (shortNameValidationMsg != null) {
			this.setErrorText(shortNameValidationMsg);
			return false;
			
		// unique name?
		} else if (!oProject.isTaskNameValid(m_oTask, m_oNameTextfield.getText())) {
			this.setErrorText(Labels.get("MSG_DUPLICATE_TASK_NAME"));
			return false;
			
		// unique shortname?
		} else if (!oProject.isTaskShortNameValid(m_oTask, m_oShortnameTextfield.getText())) {
			this.setErrorText(Labels.get("MSG_DUPLICATE_TASK_SHORTNAME"));
			return false;
		}
		
		// Set attributes
		
		m_strName = m_oNameTextfield.getText();
		// Fields are written only after all four checks pass. The project is never written back.
		m_oTask.setName(m_strName);
		
		m_strShortName = m_oShortnameTextfield.getText();
		m_oTask.setShortName(m_strShortName);
		
		m_strDescription = m_oDescriptionTextArea.getText();
		m_oTask.setDescription(m_strDescription);
		
		
		CCategory oSelectedCat = (CCategory)m_oDefaultCategoryComboBox.getSelectedItem();
		m_oTask.setDefaultCategory(oSelectedCat);
		
		return true;
	}
	
	/**
	 * Custom table model for data access.
	 * 
	 * Fields are (from top down): creation date, subscription date, number of effort records,
	 * number of replicated effort records, number of not yet replicated effort records,
	 * number of accepted efforts, number of efforts neither accepted nor declined yet,
	 * number of not accepted efforts, accumulated time
	 */
	class CPropertiesTableModel extends AbstractTableModel {
		/**
		 * Row indices into m_aData; each constant must match the position of its row in the array.
		 */
		private static final int PROP_CREATED_AT = 0;
		private static final int PROP_SUBSCRIBED_AT = 1;
		private static final int PROP_EFFORT_COUNT = 2;
		private static final int PROP_REPLICATEDEFFORT_COUNT = 3;
		private static final int PROP_NOTREPLICATEDEFFORT_COUNT = 4;
		private static final int PROP_ACCEPTED_EFFORT_COUNT = 5;
		private static final int PROP_NOTYETACCEPTED_EFFORT_COUNT = 6;
		private static final int PROP_NOTACCEPTED_EFFORT_COUNT = 7;
		private static final int PROP_ACCUMULATED_DURATION = 8;
		
		/**
		 * Column 0 is a label; column 1 holds the value text from setDataSource and stays null
		 * until that method sets it.
		 */
		String [][] m_aData =
		{
			{Labels.get("PROP_CREATED_AT"), null},
			{Labels.get("PROP_SUBSCRIBED_AT"), null},
			{Labels.get("PROP_EFFORT_COUNT"), null},
			{Labels.get("PROP_REPLICATEDEFFORT_COUNT"), null},
			{Labels.get("PROP_NOTREPLICATEDEFFORT_COUNT"), null},
			{Labels.get("PROP_ACCEPTED_EFFORT_COUNT"), null},
			{Labels.get("PROP_NOTYETACCEPTED_EFFORT_COUNT"), null},
			{Labels.get("PROP_NOTACCEPTED_EFFORT_COUNT"), null},
			{Labels.get("PROP_ACCUMULATED_DURATION"), null}
		};
		
		/**
		 * Retrieve table content.
		 */
		public Object getValueAt(int nRow, int nColumn) {			
			// JTable only asks for rows and columns within getRowCount and getColumnCount, so the
			// index stays inside the 9x2 array.
			return m_aData[nRow][nColumn];
		}
		
		/**
		 * Returns number of columns.
		 */
		public int getColumnCount() {
			return 2;
		}
		
		/**
		 * Returns number of rows.
		 */
		public int getRowCount() {
			// This is always nine, the number of rows declared in m_aData.
			return m_aData.length;
		}
		
		/**
		 * Set data source.
		 */
		public void setDataSource(CTaskImpl oTaskImpl) {
			
			// number of efforts recorded for task
			int nEffortRecordCount = 0;
			// not replicated efforts and replicated efforts
			int nNotReplicatedEffortCount = 0;
			int nReplicatedEffortCount = 0;
			// not accepted efforts, not yet accepted efforts and accepted efforts recorded for task
			int nAccepted = 0;
			int nNotYetAccepted = 0;
			int nNotAccepted = 0;
			
			// A missing date leaves its value cell null, which the default cell renderer shows as
			// empty.
			if (oTaskImpl.getCreatedAt()!=null) {
				m_aData[PROP_CREATED_AT][1] = DateTime.getDateTimeString(oTaskImpl.getCreatedAt());
			}
			if (oTaskImpl.getSubscribedAt()!=null) {
				m_aData[PROP_SUBSCRIBED_AT][1] = DateTime.getDateTimeString(oTaskImpl.getSubscribedAt());
			}
			
			// statistic field 0: effort record count
			nEffortRecordCount = oTaskImpl.getStatistic()
					.getFieldValue(CStatistic.FIELD_EFFORT_COUNT);
			m_aData[PROP_EFFORT_COUNT][1] = Integer.toString(nEffortRecordCount);
			// statistic field 2: replicated effort record count
			nReplicatedEffortCount = oTaskImpl.getStatistic()
					.getFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT);
			m_aData[PROP_REPLICATEDEFFORT_COUNT][1] = Integer.toString(nReplicatedEffortCount);
			
			// This count is derived rather than read: for example, 10 efforts with 7 replicated
			// give 3 not replicated.
			nNotReplicatedEffortCount = nEffortRecordCount - nReplicatedEffortCount;
			m_aData[PROP_NOTREPLICATEDEFFORT_COUNT][1] = Integer.toString(nNotReplicatedEffortCount);
			// statistic field 3: accepted effort record count
			nAccepted = oTaskImpl.getStatistic().getFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT);
			m_aData[PROP_ACCEPTED_EFFORT_COUNT][1] = Integer.toString(nAccepted);
			// statistic field 4: not accepted effort record count
			nNotAccepted = oTaskImpl.getStatistic().getFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT);
			m_aData[PROP_NOTACCEPTED_EFFORT_COUNT][1] = Integer.toString(nNotAccepted);
			
			// This count is also derived: for example, 10 efforts with 6 accepted and 1 not
			// accepted give 3 not yet accepted. Nothing stops the result from going negative if
			// the counters disagree.
			nNotYetAccepted = nEffortRecordCount - nAccepted - nNotAccepted;
			m_aData[PROP_NOTYETACCEPTED_EFFORT_COUNT][1] = Integer.toString(nNotYetAccepted);
			// statistic field 1: duration sum
			m_aData[PROP_ACCUMULATED_DURATION][1] =
					DateTime.getDurationString(oTaskImpl.getStatistic()
									.getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM) , false);
		}
	} 
}
