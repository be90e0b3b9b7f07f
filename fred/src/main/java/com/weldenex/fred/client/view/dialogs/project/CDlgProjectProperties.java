/*
 * Shows an existing project on two tabs, an editable common tab and a read-only statistics table,
 * and writes accepted edits straight back into that project. The constructor uses the project's
 * closed, team, leader, subscribed and broadcasted flags to decide which fields can be edited,
 * which buttons appear and what is shown in the URL box. onOK checks the name the same way the
 * create dialog does, then sets the name, description and, for team projects only, the server URL
 * on the held project. The closed checkbox is not applied by onOK; callers read it through
 * isClosed. The inner table model takes a snapshot of the project's dates and statistic counters
 * once, when the dialog is built.
 */
package com.weldenex.fred.client.view.dialogs.project;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CStatistic;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.StringFunctions;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;
import com.weldenex.mscl.mwt.widgets.button.CFlatButtonBorder;

import de.wb.view.CURLComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/******************************************************************************************************************
 * The dialog that gives the user an overview of the properties and changes the properties of a project.
 *****************************************************************************************************************/
@SuppressWarnings("serial")
public class CDlgProjectProperties extends ADialogEx
{

  // ---------------- members ----------------------------------------------------------------------------------


  private CNonEmptyTextfield m_oNameTextfield = null;
  private JTextArea m_oCommentTextArea = null;
  private JCheckBox m_oClosedCheckBox = null;
  private CURLComboBox m_oURLComboBox = null;
  /**
   * The project that onOK changes in place; no copy is made, so a successful OK alters the
   * caller's object.
   */
  private CProjectImpl m_oProject;


  /**************************************************************************************************************
   * Constructs a dialog to enter the properties of the given project.
   * 
   * @param oProject the properties will be applied to this project
   *************************************************************************************************************/
  public CDlgProjectProperties( CProjectImpl oProject)
  {
    // A closed project gets only a single button labelled with the close text, so nothing can be
    // confirmed. An open project gets OK and Cancel.
    super( MainController.getInstance().getMainWindow(), 
      Labels.get( "CDLGPROJECTPROPERTIES"), 
      Labels.get( oProject.isClosed() ? "CDLGPROJECTPROPERTIES_SUBTITLE" : "CDLGPROJECTPROPERTIES_SUBTITLE_EDIT"), 
      "images/dialog-icon-project.png", true, 
      oProject.isClosed() == false ? ADialogEx.OK_BUTTON_TEXT.toString() : ADialogEx.CLOSE_BUTTON_TEXT.toString(), 
      oProject.isClosed() == false ? OKCANCEL_BUTTON_FLAG : OK_BUTTON_FLAG, new Dimension( 485, 270));

    m_oProject = oProject;
    // Absolute positioning: the tabbed pane added at the end sets its own bounds to fill the
    // content panel.
    getContentPanel().setLayout( null);
    
    JPanel oCommonPanel = new JPanel();
    // The common tab also uses absolute bounds; x = 140 is the shared left edge of every input
    // column.
    oCommonPanel.setLayout( null);

    JLabel oNameLabel = addLabel( Labels.get( "NAME"), oCommonPanel, true, 10, 20, 100, 20);
    m_oNameTextfield = addNonEmptyTextfield( oCommonPanel, oNameLabel, 140, 20, 330, 20);
    m_oNameTextfield.setText( m_oProject.getName());

    // The name can be changed only on open single projects; team and closed projects show it
    // read-only.
    if( (!oProject.isClosed()) && (!oProject.isTeamProject()))    
      m_oNameTextfield.setEditable( true);
    else
      m_oNameTextfield.setEditable( false);

    addLabel( Labels.get( "DESCRIPTION"), oCommonPanel, true, 10, 50, 100, 20);
    m_oCommentTextArea = super.addTextarea( oCommonPanel, true, 140, 50, 330, 80);
    m_oCommentTextArea.setLineWrap( true);
    m_oCommentTextArea.setWrapStyleWord( true);
    m_oCommentTextArea.setText( oProject.getDescription());
    // The description stays editable while the project is open, including for team projects,
    // unlike the name.
    m_oCommentTextArea.setEditable( !oProject.isClosed());
    
    JLabel oClosedLabel = addLabel( Labels.get( "PROJECT_CLOSED"), oCommonPanel, true, 10, 140, 130, 20);
    // No checkbox text is given; the separate label at x = 10 describes it.
    m_oClosedCheckBox = addCheckBox( null, oCommonPanel, oClosedLabel, 140, 143);
    m_oClosedCheckBox.setSelected( oProject.isClosed());
    // Disabled by default and re-enabled only below. A closed project keeps it disabled, an open
    // single project enables it, and an open team project enables it only for its leader.
    m_oClosedCheckBox.setEnabled( false);

    if( !oProject.isClosed())
    {
      if( !oProject.isTeamProject())
        m_oClosedCheckBox.setEnabled( true);      
      else
      {
        // In team projects only the project leader may close a project.
        if( oProject.isUserProjectLeader())
          m_oClosedCheckBox.setEnabled( true);
      }
    }
    
    addLabel( Labels.get( "PROJECT_TYPE"), oCommonPanel, true, 10, 170, 100, 20);
    // Subscribed is tested before broadcasted, so a project with both flags is shown as
    // subscribed.
    if( oProject.isSubscibed())
      addLabel( Labels.get( "PROJECT_TYPE_TEAM_SUBSCRIBED"), oCommonPanel, false, 140, 170, 150, 20);
    else if( oProject.isBroadcasted())
      addLabel( Labels.get( "PROJECT_TYPE_TEAM_BROADCASTED"), oCommonPanel, false, 140, 170, 150, 20);
    else
      addLabel( Labels.get( "PROJECT_TYPE_SINGLE"), oCommonPanel, false, 140, 170, 150, 20);

    JLabel oUrlLabel = addLabel( Labels.get( "SERVER_URL"), oCommonPanel, true, 10, 200, 100, 20);
    m_oURLComboBox = addURLComboBox( oCommonPanel, MainController.getInstance().getURLList().getURLVector(), 
        oUrlLabel, 140, 200, 330, 20, true);

    // If it is not yet a team project the URL combo box shall not be enabled.
    if( !oProject.isTeamProject())
    {
      // Single projects get an empty, disabled URL box, and the tooltip on both box and label
      // gives the reason.
      m_oURLComboBox.setEnabled( false);
      m_oURLComboBox.setSelectedItem( "");
      m_oURLComboBox.setToolTipText( Labels.get( "NO_URL_DUE_SINGLEPROJECT"));
      oUrlLabel.setToolTipText( Labels.get( "NO_URL_DUE_SINGLEPROJECT"));
    }
    else
    {
      m_oURLComboBox.setEnabled( true);
      // Team projects turn off empty content in the URL box; a project without a stored server URL
      // still starts with an empty selection.
      m_oURLComboBox.setAllowEmptyContent( false);
      if( oProject.getServerURL() != null)
        m_oURLComboBox.setSelectedItem( oProject.getServerURL());
      else
        m_oURLComboBox.setSelectedItem( "");
    }

    // The GUI elements of the statistic tab will be added here:
    JPanel oStatisticPanel = new JPanel();
    // The statistics tab uses absolute bounds as well, with one bordered panel holding the table.
    oStatisticPanel.setLayout( null);
    JPanel oPropertiesPanel = new JPanel();
    oPropertiesPanel.setLayout( new BorderLayout());
    oPropertiesPanel.setBorder( new CFlatButtonBorder( CFlatButtonBorder.EState.LOWERED));

    // The column model maps view columns to model indices 0 and 1 with preferred widths 100 and
    // 200, and takes its header text from Labels instead of the table model.
    DefaultTableColumnModel oTableModel = new DefaultTableColumnModel();
    TableColumn oAttributeColumn = new TableColumn( 0, 100);
    TableColumn oValueColumn = new TableColumn( 1, 200);
    oAttributeColumn.setHeaderValue( Labels.get( "ATTRIBUTE"));
    oValueColumn.setHeaderValue( Labels.get( "VALUE"));
    oTableModel.addColumn( oAttributeColumn);
    oTableModel.addColumn( oValueColumn);
   
    CPropertiesTableModel oPropsTable = new CPropertiesTableModel();
    // Values are filled once here; later changes to the project are not reflected while the dialog
    // is open.
    oPropsTable.setDataSource( oProject);
   
    JTable oTable = new JTable( oPropsTable, oTableModel);
    // The table is not in a scroll pane, so its header has to be added by hand above it.
    oPropertiesPanel.add( oTable.getTableHeader(), BorderLayout.NORTH);
    oPropertiesPanel.add( oTable, BorderLayout.CENTER);
    oStatisticPanel.add( oPropertiesPanel);
    
    // The height comes from the panel's preferred size, header plus twelve rows, so no rows are
    // cut off and there is no scroll bar.
    oPropertiesPanel.setBounds( 10, 10, 465, oPropertiesPanel.getPreferredSize().height);

    // Add the tabs to a tabbed panel.
    JTabbedPane oTabbedPane = new JTabbedPane();
    // Non-opaque panels let the tab background show through.
    oCommonPanel.setOpaque( false);
    oTabbedPane.addTab( Labels.get( "COMMON"), oCommonPanel);
    oStatisticPanel.setOpaque( false);
    oTabbedPane.addTab( Labels.get( "STATISTICS"), oStatisticPanel);
    // Matches the 485 by 270 size passed to the dialog constructor, so the tabs fill the content
    // area.
    oTabbedPane.setBounds( 0, 0, 485, 270);
    getContentPanel().add( oTabbedPane);
  }


  /**************************************************************************************************************
   * Returns true if the project shall be closed, false otherwise
   * @return true if the project shall be closed, false otherwise
   *************************************************************************************************************/
  public boolean isClosed()
  {
    // Reads the checkbox when called, so callers should query it after the dialog is closed with
    // OK.
    return m_oClosedCheckBox.isSelected();
  }
  
  
  /**************************************************************************************************************
   * Checks that the entered project name is valid and not yet used, then applies the entered values
   * to the project.
   *************************************************************************************************************/
  @Override
  public boolean onOK()
  {
    // Same check order as the create dialog: validation list, name rules, then uniqueness.
    if( evaluateValidationList( true, true) != null)
      return false;

    String strMessage = StringFunctions.isNameValid( m_oNameTextfield.getText());
    if( strMessage != null)
    {
      setErrorText( strMessage);
      return false;
    }
    
    // The edited project is passed with the new name, unlike the create dialog which passes null.
    if( !ProjectList.getInstance().isProjectNameValid( m_oProject, m_oNameTextfield.getText()))
    {
      setErrorText( Labels.get( "MSG_DUPLICATE_PROJECT_NAME"));
      return false;
    }
    
    // The project is changed only after every check has passed, so a failed OK leaves it
    // untouched.
    m_oProject.setName( m_oNameTextfield.getText());
    m_oProject.setDescription( m_oCommentTextArea.getText());

    // Single projects never get their server URL changed here, matching the disabled URL box.
    if( m_oProject.isTeamProject())
    {         
      // Get the chosen URL and set it to the team project
      URL oServerURL = m_oURLComboBox.getCurrentSelectionAsURL();
      m_oProject.setServerURL( oServerURL);
    }

    return true;
  }


  /**************************************************************************************************************
   * Defines the table model for showing the project attributes with the related values.
   *************************************************************************************************************/
  class CPropertiesTableModel extends AbstractTableModel
  {
    /**
     * Each constant is a row index into m_aData and must match that array's row order.
     */
    private static final int PROP_CREATED_AT                 = 0;
    private static final int PROP_LAST_COLLECT_AT            = 1;
    private static final int PROP_CLOSED_AT                  = 2;    
    private static final int PROP_SUBSCRIBED_AT              = 3;    
    private static final int PROP_TASK_COUNT                 = 4;
    private static final int PROP_EFFORT_COUNT               = 5;
    private static final int PROP_REPLICATEDEFFORT_COUNT     = 6;
    private static final int PROP_NOTREPLICATEDEFFORT_COUNT  = 7;
    private static final int PROP_ACCEPTED_EFFORT_COUNT      = 8;
    private static final int PROP_NOTYETACCEPTED_EFFORT_COUNT= 9;
    private static final int PROP_NOTACCEPTED_EFFORT_COUNT   = 10;
    private static final int PROP_ACCUMULATED_DURATION       = 11;

    /**
     * Column 0 holds the label and column 1 the value. Values start null, so a date the project
     * does not have shows as an empty cell.
     */
    String[][] m_aData = 
    {
      {Labels.get( "PROP_CREATED_AT"), null},
      {Labels.get( "PROP_LAST_COLLECT_AT"), null},
      {Labels.get( "PROP_CLOSED_AT"), null},
      {Labels.get( "PROP_SUBSCRIBED_AT"), null},
      {Labels.get( "PROP_TASK_COUNT"), null},
      {Labels.get( "PROP_EFFORT_COUNT"), null},
      {Labels.get( "PROP_REPLICATEDEFFORT_COUNT"), null},
      {Labels.get( "PROP_NOTREPLICATEDEFFORT_COUNT"), null},
      {Labels.get( "PROP_ACCEPTED_EFFORT_COUNT"), null},
      {Labels.get( "PROP_NOTYETACCEPTED_EFFORT_COUNT"), null},
      {Labels.get( "PROP_NOTACCEPTED_EFFORT_COUNT"), null},
      {Labels.get( "PROP_ACCUMULATED_DURATION"), null}
    };


    /************************************************************************************************************
     * @see javax.swing.table.TableModel#getValueAt( int, int)
     ***********************************************************************************************************/
    @Override
    public Object getValueAt( int iRow, int iColumn)
    {
      // No bounds check is done; JTable requests only cells within getRowCount and getColumnCount.
      return m_aData[iRow][iColumn];
    }


    /************************************************************************************************************
     * @see javax.swing.table.TableModel#getColumnCount()
     ***********************************************************************************************************/
    @Override
    public int getColumnCount()
    {
      // Fixed at two, matching the label and value slots in each row of m_aData.
      return 2;
    }


    /************************************************************************************************************
     * @see javax.swing.table.TableModel#getRowCount()
     ***********************************************************************************************************/
    @Override
    public int getRowCount()
    {
      return m_aData.length;
    }


    /************************************************************************************************************
     * Set all values that are related to a project to the model of the table    
     *
     * @param oProject the project that shall be shown
     ***********************************************************************************************************/
    public void setDataSource( CProjectImpl oProject)
    {
      int iReplicatedEfforts = 0;  // Number of broadcasted efforts
      int iAcceptedEfforts = 0;
      int iNotAcceptedEfforts = 0;

      // Each date is formatted only when present; a missing date leaves its cell null.
      if( oProject.getCreatedAt() != null)
        m_aData[PROP_CREATED_AT][1] = DateTime.getDateTimeString( oProject.getCreatedAt());

      if( oProject.getCollectedLastAt() != null)
        m_aData[PROP_LAST_COLLECT_AT][1] = DateTime.getDateTimeString( oProject.getCollectedLastAt());

      if( oProject.getClosedAt() != null)
        m_aData[PROP_CLOSED_AT][1] = DateTime.getDateTimeString( oProject.getClosedAt());

      if( oProject.getSubscribedAt() != null)
        m_aData[PROP_SUBSCRIBED_AT][1] = DateTime.getDateTimeString( oProject.getSubscribedAt());

      // Stored as text, so all cells in column 1 are strings.
      m_aData[PROP_TASK_COUNT][1] = Integer.toString( oProject.getTaskCount());

      // Statistic fields: 0 = efforts, 1 = duration, 2 = replicated, 3 = accepted, 4 = not accepted
      int iTaskEfforts = oProject.getStatistic().getFieldValue( CStatistic.FIELD_EFFORT_COUNT);
      // Not replicated is derived as total minus replicated: 10 efforts with 4 replicated gives 6.
      m_aData[PROP_EFFORT_COUNT][1] = Integer.toString( iTaskEfforts);
      iReplicatedEfforts = oProject.getStatistic().getFieldValue( CStatistic.FIELD_REPLICATED_EFFORT_COUNT);
      m_aData[PROP_REPLICATEDEFFORT_COUNT][1] = Integer.toString( iReplicatedEfforts);
      m_aData[PROP_NOTREPLICATEDEFFORT_COUNT][1] = Integer.toString( iTaskEfforts - iReplicatedEfforts);
      iAcceptedEfforts = oProject.getStatistic().getFieldValue( CStatistic.FIELD_ACCEPTED_EFFORT_COUNT);
      m_aData[PROP_ACCEPTED_EFFORT_COUNT][1] = Integer.toString( iAcceptedEfforts);
      iNotAcceptedEfforts = oProject.getStatistic().getFieldValue( CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT);
      m_aData[PROP_NOTACCEPTED_EFFORT_COUNT][1] = Integer.toString( iNotAcceptedEfforts);
      // Not yet accepted is what is left after accepted and not accepted: 10 efforts, 5 accepted
      // and 2 not accepted gives 3.
      m_aData[PROP_NOTYETACCEPTED_EFFORT_COUNT][1] = Integer.toString(iTaskEfforts - iAcceptedEfforts
        - iNotAcceptedEfforts);
      // The summed effort duration is formatted by DateTime.getDurationString; it is the only
      // value not shown as a count or a date.
      m_aData[PROP_ACCUMULATED_DURATION][1] = DateTime.getDurationString( oProject.getStatistic().getFieldValue( CStatistic.FIELD_EFFORT_DURATION_SUM), false);
    }
  }
}
