package com.weldenex.fred.client.view.dialogs.project;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.ixml.common.SystemInfo;

import de.wb.view.CURLComboBox;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/******************************************************************************************************************
 * The dialog that lets the user broadcast a project or some of its tasks to the specified URL.
 *****************************************************************************************************************/
public class CDlgProjectBroadcastProject extends ADialogEx implements ItemListener
{

  // ---------------- constants ------------------------------------------------------------------------


  private static final int LABEL_WIDTH   = SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 60 : 80;
  /**
   * Fields start at LABEL_WIDTH + ELEMENT_GAP and stretch to DIALOG_WIDTH, so on Windows the combo
   * boxes sit at x 70 with a width of 330.
   */
  private static final int ELEMENT_GAP   = 10;
  private static final int DIALOG_WIDTH  = SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 400 : 450;


  // ---------------- members ------------------------------------------------------------------------


  private JComboBox m_oProjectComboBox = null;
  private CURLComboBox m_oURLComboBox = null;
  private URL m_oSelectedURL = null;
  private JList m_oTaskList = null;
  private JScrollPane m_oTaskListScrollPane = null;
  private CProjectImpl m_oCurrentlySelectedProject = null;
  private Vector<CTaskImpl> m_oSelectedTaskVector = null;

  /**************************************************************************************************************
   * Construct a dialog to broadcast a project or task.
   *
   * @param oSelectedProject the project currently selected in the project drop down box
   * @param oSelectedTask the task currently selected in the task list
   * @param bForTaskBroadcast true if a task broadcast shall be performed, false otherwise
   *************************************************************************************************************/
  public CDlgProjectBroadcastProject( CProjectImpl oSelectedProject, CTaskImpl oSelectedTask, boolean bForTaskBroadcast)
  {
    super( MainController.getInstance().getMainWindow(),
      Labels.get( bForTaskBroadcast  ? "CDLGPROJECTBROADCASTTASK" : "CDLGPROJECTBROADCASTPROJECT"),
      Labels.get( bForTaskBroadcast  ? "CDLGPROJECTBROADCASTTASK_SUBTITLE" : "CDLGPROJECTBROADCASTPROJECT_SUBTITLE"),
      "images/dialog-icon-project-server.png", false, Labels.get( "BUTTON_BROADCAST"), OKCANCEL_BUTTON_FLAG,
      new Dimension( DIALOG_WIDTH, 260));


    getContentPanel().setLayout( null);

    addLabel( Labels.get( "PROJECT"), getContentPanel(), true, 0, 0, LABEL_WIDTH, 20);

    // For a project broadcast the broadcastable projects are listed, for a task broadcast
    // the already broadcasted projects are listed.

    if( !bForTaskBroadcast)
    {
      m_oProjectComboBox = addComboBox( getContentPanel(),
          ProjectList.getInstance().getBroadcastableProjects(),
          LABEL_WIDTH+ELEMENT_GAP, 0, DIALOG_WIDTH-(LABEL_WIDTH+ELEMENT_GAP), 20);

    }
    else
    {
      m_oProjectComboBox = addComboBox( getContentPanel(),
          ProjectList.getInstance().getBroadcastedProjects(),
          LABEL_WIDTH+ELEMENT_GAP, 0, DIALOG_WIDTH-(LABEL_WIDTH+ELEMENT_GAP), 20);
    }

    // With no project given, the first entry is preselected; otherwise the given one is. A null
    // project with an empty list leaves nothing selected, so m_oCurrentlySelectedProject below is
    // null.
    if( oSelectedProject == null && m_oProjectComboBox.getModel().getSize() > 0)
      m_oProjectComboBox.setSelectedIndex( 0);
    else
      m_oProjectComboBox.setSelectedItem( oSelectedProject);

    m_oCurrentlySelectedProject = (CProjectImpl)m_oProjectComboBox.getSelectedItem();
    // The listener is added only after the initial selection, so that selection triggers no
    // refresh; the task list is filled directly below instead.
    m_oProjectComboBox.addItemListener( this);

    addLabel( Labels.get( "AVAILABLE_TASKS"), getContentPanel(), true, 0, 30, 200, 20);

    // Team tasks are left out here and in refreshTaskList; both filters must stay the same.
    Vector oVector = new Vector();

    if( m_oCurrentlySelectedProject != null)
    {
      for( Iterator oIt = m_oCurrentlySelectedProject.getTaskIterator(); oIt.hasNext(); )
      {
        CTaskImpl oTaskItem = (CTaskImpl)oIt.next();

        if( oTaskItem.isTeamTask() == false)
          oVector.add( oTaskItem);
      }
    }

    // refreshTaskList casts this list's model to DefaultListModel, so the list must keep that
    // model type.
    m_oTaskList = addList( oVector);
    m_oTaskList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // A task not in the list, such as a team task, matches no entry and leaves the selection
    // empty.
    if( oSelectedTask != null)
      m_oTaskList.setSelectedValue( oSelectedTask, true);

    m_oTaskListScrollPane = new JScrollPane( m_oTaskList);
    // The list spans y 50 to 230, below the task label that ends at 50 and ELEMENT_GAP above the
    // server row at 240.
    m_oTaskListScrollPane.setBounds( 0, 50, DIALOG_WIDTH, 180);
    getContentPanel().add( m_oTaskListScrollPane);


    // Add the URL combobox to the dialog and initialize its values.
    JLabel oServerLabel = addLabel( Labels.get( "SERVER_URL"), getContentPanel(), true, 0, 240, LABEL_WIDTH, 20);
    m_oURLComboBox = addURLComboBox( getContentPanel(), MainController.getInstance().getURLList().getURLVector(), oServerLabel,
        LABEL_WIDTH+ELEMENT_GAP, 240, DIALOG_WIDTH-(LABEL_WIDTH+ELEMENT_GAP), 20);

    // The stored server URL is preselected only here; choosing another project later does not
    // change the URL combo box.
    if( m_oCurrentlySelectedProject != null)
    {
      // Have a look if the project has already been used on a broadcast server
      if( m_oCurrentlySelectedProject.getServerURL() != null)
        m_oURLComboBox.setSelectedItem( m_oCurrentlySelectedProject.getServerURL());
    }
  }


	/**************************************************************************************************************
   * Validates the input and stores the selected URL and tasks.
   *
	 * @return true if the input is valid, false otherwise
   *************************************************************************************************************/
  @Override
	public boolean onOK()
  {
    // Cleared first so that rejected input leaves getSelectedURL returning null.
    m_oSelectedURL = null;

    if( evaluateValidationList( true, true) != null)
      return false;

    // An empty project list leaves nothing selected, and there is then no project to broadcast.
    if( m_oProjectComboBox.getSelectedItem() == null)
    {
      setErrorText( Labels.get( "INVALID_INPUT_NOTIFICATION_SHORT"));
      return false;
    }

    m_oSelectedURL = m_oURLComboBox.getCurrentSelectionAsURL();

    // Get the selected list tasks
    Object[] aoSelectedTasks = null;
    aoSelectedTasks = m_oTaskList.getSelectedValues();

    // The same vector is reused, so a vector obtained from getSelectedTaskList is emptied and
    // refilled by a later OK.
    if( m_oSelectedTaskVector == null)
      m_oSelectedTaskVector = new Vector<CTaskImpl>();
    else
      m_oSelectedTaskVector.removeAllElements();

    // When no task is selected, the result is an empty vector, not null.
    for( int i = 0; i < aoSelectedTasks.length; i++)
      m_oSelectedTaskVector.addElement( (CTaskImpl)aoSelectedTasks[i]);

    return true;
  }


  /**************************************************************************************************************
   * Returns the selected project
   *
   * @return the selected project, or null
   *************************************************************************************************************/
  public CProjectImpl getSelectedProject()
  {
    // Follows the combo box through itemStateChanged; null when nothing was selected at
    // construction.
    return m_oCurrentlySelectedProject;
  }


  /**************************************************************************************************************
   * Returns the selected URL
   *
   * @return the selected URL, or null
   *************************************************************************************************************/
  public URL getSelectedURL()
  {
    return m_oSelectedURL;
  }


  /**************************************************************************************************************
   * Returns the selected Task vector
   *
   * @return the selected task vector, or null
   *************************************************************************************************************/
  public Vector<CTaskImpl> getSelectedTaskList()
  {
    // Null until onOK has passed its checks at least once.
    return m_oSelectedTaskVector;
  }


  /**************************************************************************************************************
   * Fills the task list with all tasks of the given project that are no team tasks.
   *
   * @param oProject the new selected project, where the tasks shall be extracted and listed
   *************************************************************************************************************/
  private void refreshTaskList( CProjectImpl oProject)
  {
    // During construction m_oTaskList is still null, so an early call does nothing.
    if( oProject == null || m_oTaskList == null)
      return;

    m_oCurrentlySelectedProject = oProject;

    DefaultListModel oListModel = (DefaultListModel)m_oTaskList.getModel();
    oListModel.clear();

    for( Iterator oIt = m_oCurrentlySelectedProject.getTaskIterator(); oIt.hasNext(); )
    {
      CTaskImpl oTaskItem = (CTaskImpl)oIt.next();
      if( oTaskItem.isTeamTask() == false)
        oListModel.addElement( oTaskItem);
    }
  }


  //---------------- interface ItemListener ----------------------------------------------------------------------------


  /**************************************************************************************************************
   * This method is called every time the project combobox is changed. In this case the task list
   * is refreshed according to the changes at the project combo box.
   *
   * @param oEvent the select event
   *************************************************************************************************************/
  @Override
	public void itemStateChanged( ItemEvent oEvent)
  {
    CProjectImpl oSelectedProject = null;

    // A selection change fires DESELECTED for the old item and SELECTED for the new one; only
    // SELECTED refreshes the list.
    if( oEvent.getStateChange() == ItemEvent.SELECTED)
    {
      // The source is the project combo box, the only component this class registers the listener
      // on.
      oSelectedProject = (CProjectImpl)((JComboBox)oEvent.getSource()).getSelectedItem();
      m_oCurrentlySelectedProject = oSelectedProject;
      refreshTaskList( oSelectedProject);
    }
    if( oEvent.getStateChange() == ItemEvent.DESELECTED)
      ;
  }
}
