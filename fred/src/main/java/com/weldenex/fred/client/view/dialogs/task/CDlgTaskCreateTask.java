/*
 * Builds a dialog for creating a new task, with fields for name, short name, description, project
 * and default category, all placed by absolute coordinates. When the user confirms, it validates
 * the input and builds a task object, which the caller reads afterwards through getCreatedTask.
 * Two focus listeners share the m_bShortNameChangesHaveOccured flag. Leaving the name field trims
 * the name and fills the short name from it. Once the short-name listener sees the user change
 * that field, the flag stops any further filling. onOK runs four checks in a fixed order and shows
 * only the first failure.
 */
package com.weldenex.fred.client.view.dialogs.task;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.CategoryList.CCategory;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.StringFunctions;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.mscl.mwt.widgets.inputcontols.CTextFieldEx;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Dialog to create a new task.
 */
public class CDlgTaskCreateTask extends ADialogEx {
	
	//*************************** MEMBERS **********************************************///

	private static final int LABEL_WIDTH = SystemInfo.OSTYPE == SystemInfo.EOSType.Windows?100:130;		// static widths
	/**
	 * Fields start at LABEL_WIDTH + LABEL_FIELD_GAP, which is 100 + 20 = 120 on Windows and 130 +
	 * 20 = 150 elsewhere. The dialog width is that offset plus FIELD_WIDTH, so 370 or 450.
	 */
	private static final int LABEL_FIELD_GAP = 20;
	private static final int FIELD_WIDTH = SystemInfo.OSTYPE == SystemInfo.EOSType.Windows?250:300;
	
	/**
	 * Stays null until onOK passes every check, so getCreatedTask returns null after a cancel or a
	 * failed confirm.
	 */
	CTaskImpl m_oCreatedTask = null;
	
	/**
	 * Only CShortNameFocusListener sets this to true, and nothing resets it, so once set, the name
	 * is never copied again while this dialog lives.
	 */
	boolean m_bShortNameChangesHaveOccured = false;
	
	//*************************** GUI ELEMENTS	**********************************************///

	CNonEmptyTextfield m_oNameTextfield = null;
	CTextFieldEx m_oShortnameTextfield = null;
	JTextArea m_oDescriptionTextArea = null;
	JComboBox m_oProjectComboBox = null;
	JComboBox m_oDefaultCategoryComboBox = null;
	
	//*************************** PUBLIC METHODS	**********************************************///
	
	/**
	 * Constructor, creates header and initializes the components.
	 */
	public CDlgTaskCreateTask(CProjectImpl oProjectImpl, CCategory oDefaultCategory) {
		
		super(MainController.getInstance().getMainWindow(), Labels.get("CDLGTASKCREATETASK"), Labels.get("CDLGTASKCREATETASK_SUBTITLE"),
			"images/dialog-icon-task.png", true, Labels.get("BUTTON_CREATE"), OKCANCEL_BUTTON_FLAG, new Dimension (LABEL_WIDTH+LABEL_FIELD_GAP+FIELD_WIDTH,200));

		// With a null layout, the x, y, width and height given to each add call place the
		// component directly; the rows sit 30 pixels apart.
		getContentPanel().setLayout(null);

		JLabel oNameLabel = super.addLabel (Labels.get("NAME"), getContentPanel(), true, 
				0, 0, LABEL_WIDTH, 20);
		m_oNameTextfield = super.addNonEmptyTextfield (getContentPanel(), oNameLabel, LABEL_WIDTH+LABEL_FIELD_GAP, 0, FIELD_WIDTH, 20);
		
		m_oNameTextfield.addFocusListener(new CNameFocusListener());
		
		super.addLabel (Labels.get("SHORTNAME"), getContentPanel(), true, 
				0, 30, LABEL_WIDTH, 20);
		// The short-name field is a fixed 100 pixels wide rather than FIELD_WIDTH, since it only
		// holds a few characters.
		m_oShortnameTextfield = super.addMaxLengthTextfield (getContentPanel(), LABEL_WIDTH+LABEL_FIELD_GAP, 30, 100, 20);
		
		m_oShortnameTextfield.addFocusListener(new CShortNameFocusListener());
		m_oShortnameTextfield.setMaxTextLength(StringFunctions.MAX_TASK_SHORT_NAME_LENGTH);
		
		super.addLabel (Labels.get("DESCRIPTION"), getContentPanel(), true, 
				0, 60, LABEL_WIDTH, 20);
		m_oDescriptionTextArea = super.addTextarea (getContentPanel(), true, LABEL_WIDTH+LABEL_FIELD_GAP, 60, FIELD_WIDTH, 80);
		
		m_oDescriptionTextArea.setLineWrap(true);
		m_oDescriptionTextArea.setWrapStyleWord(true);
		
		super.addLabel (Labels.get("PROJECT"), getContentPanel(), true, 
				0, 150, LABEL_WIDTH, 20);

		m_oProjectComboBox = super.addComboBox (getContentPanel(), ProjectList.getInstance().getProjectsForTaskCreation(), 
				LABEL_WIDTH + LABEL_FIELD_GAP, 150, FIELD_WIDTH, 20);
		
		// With a null project, the combo box keeps whatever selection its model starts with.
		if (oProjectImpl!=null) {
			m_oProjectComboBox.setSelectedItem(oProjectImpl);
		}
		
		super.addLabel (Labels.get("DEFAULTCATEGORY"), getContentPanel(), true, 
				0, 180, LABEL_WIDTH, 20);
		
		m_oDefaultCategoryComboBox = super.addComboBox(getContentPanel(), CategoryList.getCategoriesComboBoxModel(), 
				LABEL_WIDTH + LABEL_FIELD_GAP, 180, FIELD_WIDTH, 20);
		
		if (oDefaultCategory!=null) {
			// The same rule applies here: a null category leaves the model's initial selection.
			m_oDefaultCategoryComboBox.setSelectedItem(oDefaultCategory);
		}

	}
	

	/* 
	 * Validates the input and returns false if it is invalid or already used in the project,
	 * otherwise creates the new task. 
	 */ 
	@Override
	public boolean onOK() {
		
		// Fields are empty?
		if (super.evaluateValidationList(true, true)!=null) {
			return false;
		}
		
		// Name valid?
		
		String strResult;
		
		// All values are read up front. Checks then run as name format, short-name format, name
		// uniqueness in the chosen project, and short-name uniqueness, and the first failing one
		// sets the error text and returns false.
		strResult = StringFunctions.isNameValid (m_oNameTextfield.getText());
		String shortNameValidationMsg = StringFunctions.isTaskShortNameValid(m_oShortnameTextfield.getText());
		CProjectImpl oTempProject = (CProjectImpl) m_oProjectComboBox.getSelectedItem();
		if (strResult!=null) {
			this.setErrorText(strResult);
			return false;
			
		// Shortname valid?
		} else if (shortNameValidationMsg != null) {
			this.setErrorText(shortNameValidationMsg);
			return false;
			
		// unique name?
		} else if (!oTempProject.isTaskNameValid(null, m_oNameTextfield.getText())) {
			this.setErrorText(Labels.get("MSG_DUPLICATE_TASK_NAME"));
			return false;
			
		// unique shortname?
		} else if (!oTempProject.isTaskShortNameValid(null, m_oShortnameTextfield.getText())) {
			this.setErrorText(Labels.get("MSG_DUPLICATE_TASK_SHORTNAME"));
			return false;
		}
		
		// Create task
		
		m_oCreatedTask = CTaskImpl.create();
		
		// Set attributes
		
		m_oCreatedTask.setName (m_oNameTextfield.getText());
		// Attributes are only written after every check has passed, so a rejected confirm creates
		// no task.
		m_oCreatedTask.setShortName (m_oShortnameTextfield.getText());
		m_oCreatedTask.setDescription (m_oDescriptionTextArea.getText());
		m_oCreatedTask.setProject ((CProjectImpl)m_oProjectComboBox.getSelectedItem());
		m_oCreatedTask.setDefaultCategory((CCategory)m_oDefaultCategoryComboBox.getSelectedItem());

		return true;
	}

	
	/**
	 * @return created task instance.
	 */
	public CTaskImpl getCreatedTask() {
		return m_oCreatedTask;
	}
	
	/**
	 * NameFocusListener Class
	 */
	class CNameFocusListener implements FocusListener {
	
	//	 ************************* PUBLIC METHODS ***********************************************	
	
		public void focusGained(FocusEvent arg0) {
		
		}
		
		/**
		 * Trace: the name "  project alpha " is trimmed to "project alpha", written back, and
		 * gives the short name "PROJE"; the name "ab" gives "AB". A blank or all-space name
		 * changes nothing.
		 */
		public void focusLost(FocusEvent arg0) {
			// copy name to shortname field
			
			int nShortNameTextLength = 0;
			
			// get name 
			String strName = CDlgTaskCreateTask.this.m_oNameTextfield.getText();
			if (!strName.trim().isEmpty()) {
				
				strName = strName.trim();
				CDlgTaskCreateTask.this.m_oNameTextfield.setText(strName);
				// if user changes shortname by hand, do not copy name to shortname anymore
				if (!CDlgTaskCreateTask.this.m_bShortNameChangesHaveOccured) {
					
					// get length name
					int nNameTextLength = strName.length();
					
					// max shortname length is 5
					if (nNameTextLength > 5) {
						// The cap of 5 is fixed here and does not read
						// StringFunctions.MAX_TASK_SHORT_NAME_LENGTH.
						nShortNameTextLength = 5;
					}else {
						nShortNameTextLength = nNameTextLength;
					}
					
					// get shortname
					String strShortName = strName.substring(0, nShortNameTextLength).toUpperCase();
					// set shortname textfield (max length is automatically validated)
					CDlgTaskCreateTask.this.m_oShortnameTextfield.setText(strShortName);
				}
			}			
		}
	}	
	
	// focus listener that checks if something inside the shortname textfield has changed.
	public class CShortNameFocusListener implements FocusListener {

		/**
		 * Holds the text seen when focus arrives, to compare with the text when focus leaves. A
		 * visit whose edits end on the starting text does not count as a change.
		 */
		private String m_strContentAtBegin = null;
		private String m_strContentAtEnd = null;
		
		@Override
		public void focusGained(FocusEvent arg0) {
			m_strContentAtBegin = CDlgTaskCreateTask.this.m_oShortnameTextfield.getText();
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			m_strContentAtEnd = CDlgTaskCreateTask.this.m_oShortnameTextfield.getText();
			
			if (!m_strContentAtBegin.equals(m_strContentAtEnd)) {
				CDlgTaskCreateTask.this.m_bShortNameChangesHaveOccured = true;
			}
		}
		
	}
	
	
}
