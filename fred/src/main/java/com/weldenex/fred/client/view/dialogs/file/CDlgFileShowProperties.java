/*
 * Shows a modal dialog with an attribute/value table that describes the current workfile. It lists
 * the owner's names, the creation and last-save times, the file name and size, the project and
 * task counts, effort counts by replication and acceptance state, and the total effort duration.
 * showDialog builds the dialog; its constructor creates the table model and fills it once from the
 * owner, the file and the shared ProjectList statistics, then the dialog is shown. The values are
 * read once, before the table is built. Only a close button is offered, and onOK always accepts.
 */
package com.weldenex.fred.client.view.dialogs.file;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CPersonImpl;
import com.weldenex.fred.client.model.CStatistic;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.mscl.mwt.widgets.button.CFlatButtonBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CDlgFileShowProperties extends ADialogEx
{
	/**
	 * Private, so the dialog can only be created and shown through showDialog.
	 */
	private CDlgFileShowProperties(CPersonImpl pOwner, File strWorkfilePath)
	{
		super(MainController.getInstance().getMainWindow(),
			  Labels.get ("CDLGFILESHOWPROPERTIES"),
			  Labels.get ("CDLGFILESHOWPROPERTIES_SUBTITLE"),
			  "images/dialog-icon-properties.png",
			  true,
			  CLOSE_BUTTON_TEXT.toString(),
			  OK_BUTTON_FLAG,
			  new Dimension(400, -1));

		getContentPanel().setLayout(new BorderLayout());
		JPanel oPropertiesPanel = new JPanel();
		oPropertiesPanel.setLayout(new BorderLayout());
		oPropertiesPanel.setBorder(new CFlatButtonBorder(CFlatButtonBorder.EState.LOWERED));
		// Headers and widths come from this explicit column model, not from the table model, which
		// does not override getColumnName. Model columns 0 and 1 become the attribute and value
		// columns, starting at 130 and 200 pixels wide.
		final TableColumnModel oColumnModel = new DefaultTableColumnModel();
		final TableColumn oAttributeColumn = new TableColumn(0, 130);
		final TableColumn oValueColumn = new TableColumn(1, 200);
		oAttributeColumn.setHeaderValue(Labels.get("ATTRIBUTE"));
		oValueColumn.setHeaderValue(Labels.get("VALUE"));
		oColumnModel.addColumn(oAttributeColumn);
		oColumnModel.addColumn(oValueColumn);
		CWorkfilePropertiesTableModel oTableModel = new CWorkfilePropertiesTableModel();
		// The data are filled in before the JTable exists, so the table reads complete rows when
		// it first paints and no change event is needed.
		oTableModel.setDataSource(pOwner, strWorkfilePath);
		final JTable oPropertiesTable = new JTable(oTableModel, oColumnModel);
		// The header is added to the panel by hand because the table is not inside a scroll pane,
		// which would otherwise place it.
		oPropertiesPanel.add(oPropertiesTable.getTableHeader(), BorderLayout.NORTH);
		oPropertiesPanel.add(oPropertiesTable, BorderLayout.CENTER);
		getContentPanel().add(oPropertiesPanel, BorderLayout.CENTER);
	}

	/**
	 * There is nothing to store, so confirming just closes the dialog.
	 */
	@Override
	protected boolean onOK() { return true; }

	public static void showDialog(CPersonImpl pOwner, File strWorkfilePath) { new CDlgFileShowProperties(pOwner, strWorkfilePath).showDialog(); }

	/**
	 * Table of fixed rows, one per property: column 0 holds the localized attribute label, and
	 * column 1 stays null until setDataSource fills it.
	 */
	class CWorkfilePropertiesTableModel extends AbstractTableModel
	{
		/**
		 * Row indices into m_aData. setDataSource writes values by these indices, so they must
		 * match the order of the rows in the array initializer.
		 */
		private static final int WF_PROP_USER_FIRSTNAME					=  0;
		private static final int WF_PROP_USER_NAME						=  1;
		private static final int WF_PROP_USER_INITIALS					=  2;

		private static final int WF_PROP_CREATED_AT						=  3;
		private static final int WF_PROP_LASTSAVED_AT					=  4;
		private static final int WF_PROP_FILENAME						=  5;
		private static final int WF_PROP_SIZE							=  6;

		private static final int WF_PROP_PROJECT_COUNT					=  7;
		private static final int WF_PROP_SUBSCRIBEDPROJECT_COUNT		=  8;
		private static final int WF_PROP_TASK_COUNT						=  9;
		private static final int WF_PROP_SUBSCRIBEDTASK_COUNT			= 10;

		private static final int WF_PROP_EFFORT_COUNT					= 11;
		private static final int WF_PROP_REPLICATEDEFFORT_COUNT			= 12;
		private static final int WF_PROP_NOTREPLICATEDEFFORT_COUNT		= 13;

		private static final int WF_PROP_ACCEPTED_EFFORT_COUNT			= 14;
		private static final int WF_PROP_NOTYETACCEPTED_EFFORT_COUNT	= 15;
		private static final int WF_PROP_NOTACCEPTED_EFFORT_COUNT		= 16;

		private static final int WF_PROP_ACCUMULATED_DURATION			= 17;

		/**
		 * The first three rows pass a second label, naming the owner field, to one shared owner
		 * key, which gives one label per owner field.
		 */
		String m_aData [] [] =	{
									{ Labels.get("WF_PROP_OWNER_PROP"				 , Labels.get("USERFIRSTNAME")	  ), null },
									{ Labels.get("WF_PROP_OWNER_PROP"				 , Labels.get("USERNAME")		  ), null },
									{ Labels.get("WF_PROP_OWNER_PROP"				 , Labels.get("PARAPH")			  ), null },

									{ Labels.get("WF_PROP_CREATED_AT"															  ), null },
									{ Labels.get("WF_PROP_LASTSAVED_AT"															  ), null },
									{ Labels.get("WF_PROP_FILENAME"																  ), null },
									{ Labels.get("WF_PROP_SIZE"																	  ), null },

									{ Labels.get("WF_PROP_PROJECT_COUNT"														  ), null },
									{ Labels.get("WF_PROP_SUBSCRIBEDPROJECT_COUNT"												  ), null },
									{ Labels.get("WF_PROP_TASK_COUNT"															  ), null },
									{ Labels.get("WF_PROP_SUBSCRIBEDTASK_COUNT"													  ), null },

									{ Labels.get("WF_PROP_EFFORT_COUNT"															  ), null },
									{ Labels.get("WF_PROP_REPLICATEDEFFORT_COUNT"												  ), null },
									{ Labels.get("WF_PROP_NOTREPLICATEDEFFORT_COUNT"											  ), null },

									{ Labels.get("WF_PROP_ACCEPTED_EFFORT_COUNT"												  ), null },
									{ Labels.get("WF_PROP_NOTYETACCEPTED_EFFORT_COUNT"											  ), null },
									{ Labels.get("WF_PROP_NOTACCEPTED_EFFORT_COUNT"												  ), null },

									{ Labels.get("WF_PROP_ACCUMULATED_DURATION"													  ), null },
								};

		public Object getValueAt(int iRow, int iColumn)	{ return m_aData [iRow] [iColumn];	}
		public int    getColumnCount()					{ return 2;							}
		public int    getRowCount()						{ return m_aData.length;			}


		/**
		 * Reads everything once, at call time. pOwner and strWorkfilePath must be non-null because
		 * their methods are called directly. Counts become plain decimal text, the file size gets
		 * digit grouping, and times and duration are formatted through DateTime.
		 */
		public void setDataSource(CPersonImpl pOwner, File strWorkfilePath)
		{
			CStatistic statistic = ProjectList.getInstance().getStatistic();

			// statistic fields: 0 efforts, 1 accumulated duration, 2 replicated, 3 accepted, 4 not accepted
			int iEffortCount				= statistic.getFieldValue(CStatistic.FIELD_EFFORT_COUNT);
			int iReplicatedCount			= statistic.getFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT);
			// Derived rather than read: for example, 50 efforts with 42 replicated gives 8 not
			// replicated.
			int iNotReplicatedCount			= iEffortCount - iReplicatedCount;
			int iAcceptedCount				= statistic.getFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT);
			int iNotAcceptedCount			= statistic.getFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT);
			// Efforts that are neither accepted nor rejected are the remainder: 50 efforts with 30
			// accepted and 5 not accepted gives 15 not yet accepted.
			int iNotYetAcceptedCount		= iEffortCount - iAcceptedCount - iNotAcceptedCount;
			int iAccumulatedDuration		= statistic.getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM);

			m_aData [WF_PROP_USER_FIRSTNAME				  ] [1] = pOwner.getFirstName();
			m_aData [WF_PROP_USER_NAME					  ] [1] = pOwner.getName();
			m_aData [WF_PROP_USER_INITIALS				  ] [1] = pOwner.getInitials();
			m_aData [WF_PROP_CREATED_AT					  ] [1] = DateTime.getDateTimeString(MainController.getInstance().getCreatedAt());
			m_aData [WF_PROP_LASTSAVED_AT				  ] [1] = DateTime.getDateTimeString(MainController.getInstance().getLastSaved());
			m_aData [WF_PROP_FILENAME					  ] [1] = strWorkfilePath.getName();
			// File.length() gives 0 for a file that does not exist. "%,d" groups digits by locale,
			// so 1234567 bytes shows as 1,234,567 in an English locale.
			m_aData [WF_PROP_SIZE						  ] [1] = String.format("%,d", strWorkfilePath.length());
			m_aData [WF_PROP_PROJECT_COUNT				  ] [1] = Integer.toString(ProjectList.getInstance().getProjectCount());
			m_aData [WF_PROP_SUBSCRIBEDPROJECT_COUNT	  ] [1] = Integer.toString(ProjectList.getInstance().getSubscribedProjectCount());
			m_aData [WF_PROP_TASK_COUNT					  ] [1] = Integer.toString(ProjectList.getInstance().getTaskCount());
			m_aData [WF_PROP_SUBSCRIBEDTASK_COUNT		  ] [1] = Integer.toString(ProjectList.getInstance().getSubscribedTaskCount());
			m_aData [WF_PROP_EFFORT_COUNT				  ] [1] = Integer.toString(iEffortCount);
			m_aData [WF_PROP_REPLICATEDEFFORT_COUNT		  ] [1] = Integer.toString(iReplicatedCount);
			m_aData [WF_PROP_NOTREPLICATEDEFFORT_COUNT	  ] [1] = Integer.toString(iNotReplicatedCount);
			m_aData [WF_PROP_ACCEPTED_EFFORT_COUNT		  ] [1] = Integer.toString(iAcceptedCount);
			m_aData [WF_PROP_NOTACCEPTED_EFFORT_COUNT	  ] [1] = Integer.toString(iNotAcceptedCount);
			m_aData [WF_PROP_NOTYETACCEPTED_EFFORT_COUNT  ] [1] = Integer.toString(iNotYetAcceptedCount);
			m_aData [WF_PROP_ACCUMULATED_DURATION		  ] [1] = DateTime.getDurationString(iAccumulatedDuration, false);
		}
	}
}
