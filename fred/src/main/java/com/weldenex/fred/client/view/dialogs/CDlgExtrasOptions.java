/*
 * Shows an options dialog with a panel list on the left and four panels stacked at the same bounds
 * on the right; selecting a list entry hides the last shown panel and shows the selected one. The
 * constructor fills the fields from the current user held by MainController and from
 * WorkFileSettings. onOK runs validation first, then copies the name fields into strings exposed
 * through getters and writes the check box and combo values back to WorkFileSettings.
 */
package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CPersonImpl;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.StringFunctions;
import com.weldenex.fred.client.resources.WorkFileSettings;
import com.weldenex.fred.client.resources.WorkFileSettings.EConf;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.ixml.common.SystemInfo.EOSType;
import com.weldenex.mscl.mwt.widgets.button.CFlatButtonBorder;
import com.weldenex.mscl.mwt.widgets.inputcontols.CTextFieldEx;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.weldenex.mscl.mwt.trayicon.TrayIconInfo;

public class CDlgExtrasOptions extends ADialogEx implements ListSelectionListener {
  
  /**
   * Width of the panel area; the dialog adds 220 for the list column, which is 200 wide and
   * followed by a 20 pixel gap before the panels at x 220.
   */
  private static final int CONTENT_WIDTH  = (SystemInfo.OSTYPE == EOSType.Windows ? 430 : 470);
  private static final int CONTENT_HEIGHT = 240;
  
  /**
   * Entry order is relied on: index 0 means taskbar and index 1 means tray, both when preselecting
   * and in onOK.
   */
  private static final String[] MINIMIZE_COMBO_TEXT = new String[] {
    Labels.get("MINIMIZE_TO_TASKBAR"), 
    Labels.get("MINIMIZE_TO_TRAY")
  };
  
  /** first name of user */
  private String m_strUserFirstName = null;
  /** name of user */
  private String m_strUserName = null;
  /** initials of user */
  private String m_strInitials = null;
  /** the path to the workfile */
  private String m_strWorkfilePath = null;

  /** label holds the path to workfile only for informational purpose */
  private JTextField m_oWorkfilePathLabel = null;

  /** checkboxoption if a backup should be done when saving a workfile */
  private final JCheckBox m_oMakeBackup;
  /** textField holds the first name of user */
  private CNonEmptyTextfield m_oFirstNameField = null;
  /** textField holds the name of user */
  private CNonEmptyTextfield m_oNameField = null;
  /** textField holds the initials of user */
  private CTextFieldEx m_oInitialsField = null;
  /** saveviews checkbox */
  private JCheckBox m_oSaveViewsCheckBox = null;
  /** showSecondRowPerDefault checkbox */
  private JCheckBox m_oShowSecondRowCheckBox = null;
  /**
   * Check box for the WorkFileSettings ConfirmQuickSplit flag, read in the constructor and written
   * in onOK.
   */
  private JCheckBox m_oConfirmQuickSplitCheckBox = null;
  /** saveNotAccepted checkbox */
  private JCheckBox m_oSaveNotAcceptedCheckBox = null;
  /**
   * Selects the minimize action; its selected index is turned into the MinimizeToTray flag.
   */
  private JComboBox m_oMinimizeActionComboBox = null;
  
  /** panel holds all userdata elements */
  private CNamedPanel m_oUserDataPanel = null;
  /** panel holds all user interface settings */
  private CNamedPanel m_oUIPanel = null;
  /** panel holds all Workfile options */
  private CNamedPanel m_oWorkfilePanel = null;
  /** panel holds all effort settings */
  private CNamedPanel m_oEffortPanel = null;
  /** currently selected panel */
  private CNamedPanel m_oCurrentlySelectedPanel = null;
  /** last selected panel: navigation */
  private JPanel m_oLastPanel = null;
  /** list of all available panels */
  private JList m_oPanelList = null;
  /** model for the panellist above */
  private DefaultListModel m_oPanelModel = null;
  /** holds user */
  private CPersonImpl m_oUser = null;
  private final boolean m_bUserChangedWorkfile = false;
  
  /**
   * Everything is built eagerly here, and no panel is visible until the first list selection.
   */
  public CDlgExtrasOptions() {
    super(MainController.getInstance().getMainWindow(), Labels.get("CDLGEXTRASOPTIONS"), 
          Labels.get("CDLGEXTRASOPTIONS_SUBTITLE"), "images/dialog-icon-options.png", true, 
          ADialogEx.OK_BUTTON_TEXT.toString(), OKCANCEL_BUTTON_FLAG, new Dimension(CONTENT_WIDTH + 220, CONTENT_HEIGHT)
    );
    
    // Null layout, so every child needs explicit setBounds; the panel coordinates below depend on
    // this.
    getContentPanel().setLayout(null);
    
    // create panels
    
    // UserData Panel
    m_oUserDataPanel = new CNamedPanel(Labels.get("PANELUSERDATA"));
    // All four panels share these bounds and start hidden; showPanel decides which one is visible.
    m_oUserDataPanel.setBounds(220, 0, CONTENT_WIDTH, CONTENT_HEIGHT);
    getContentPanel().add(m_oUserDataPanel);
    m_oUserDataPanel.setVisible(false);
    
    JLabel oFirstNameLabel = addLabel(Labels.get("USERFIRSTNAME"), m_oUserDataPanel.getContentPanel(), true, 0, 0, 110, 20);
    m_oFirstNameField = addNonEmptyTextfield(m_oUserDataPanel.getContentPanel(), oFirstNameLabel, 120, 0, 250, 20);
    m_oUser = MainController.getInstance().getUser();
    m_oFirstNameField.setText(m_oUser.getFirstName());
    
    JLabel oNameLabel = addLabel(Labels.get("USERNAME"), m_oUserDataPanel.getContentPanel(), true, 0, 30, 110, 20);
    m_oNameField = addNonEmptyTextfield(m_oUserDataPanel.getContentPanel(), oNameLabel, 120, 30, 250, 20);
    m_oNameField.setText(m_oUser.getName());

    addLabel(Labels.get("PARAPH"), m_oUserDataPanel.getContentPanel(), true, 0, 60, 110, 20);
    m_oInitialsField = addMaxLengthTextfield(m_oUserDataPanel.getContentPanel(), 120, 60, 250, 20);
    // Caps the initials at the maximum short name length for persons.
    m_oInitialsField.setMaxTextLength(StringFunctions.MAX_PERSON_SHORT_NAME_LENGTH);
    m_oInitialsField.setText(m_oUser.getInitials());

    // UI Settings
    m_oUIPanel = new CNamedPanel(Labels.get("PANELUI"));
    m_oUIPanel.setBounds(220, 0, CONTENT_WIDTH, CONTENT_HEIGHT);
    getContentPanel().add(m_oUIPanel);
    m_oUIPanel.setVisible(false);
    
    m_oSaveViewsCheckBox = addCheckBox(Labels.get("OPTION_SAVEVIEWS"), m_oUIPanel.getContentPanel(), 0, 0, CONTENT_WIDTH - 30, 30);
    m_oSaveViewsCheckBox.setSelected(WorkFileSettings.getAsBoolean(EConf.SaveViews));

    addLabel(Labels.get("OPTION_MINIMIZEACTION"), m_oUIPanel.getContentPanel(), true, 0, 40, 250, 20);
    m_oMinimizeActionComboBox = addComboBox(m_oUIPanel.getContentPanel(), MINIMIZE_COMBO_TEXT, 20, 65, 230, 20);
    // enable combo box cond. on TrayIcon feature availability
    if( TrayIconInfo.isTrayIconAvailable() ) {
      boolean preselection = WorkFileSettings.getAsBoolean(EConf.MinimizeToTray);
      // A stored true maps to index 1 (tray), false to index 0 (taskbar).
      m_oMinimizeActionComboBox.setSelectedIndex(preselection ? 1 : 0);
    } else {
      // Without tray support the combo is fixed at taskbar and disabled, so onOK always stores
      // false.
      m_oMinimizeActionComboBox.setSelectedIndex(0);
      m_oMinimizeActionComboBox.setEnabled(false);
    }
    
    m_oShowSecondRowCheckBox = addCheckBox(Labels.get("OPTION_SHOWSECONDROW_DEFAULT"), m_oUIPanel.getContentPanel(), 0, 95, CONTENT_WIDTH - 30, 30);
    m_oShowSecondRowCheckBox.setSelected(WorkFileSettings.getAsBoolean(EConf.ShowSecondRowPerDefault));

    m_oConfirmQuickSplitCheckBox = addCheckBox(Labels.get("OPTION_CONFIRM_QUICKSPLIT"), m_oUIPanel.getContentPanel(), 0, 125, CONTENT_WIDTH - 30, 30);
    m_oConfirmQuickSplitCheckBox.setSelected( WorkFileSettings.getAsBoolean(EConf.ConfirmQuickSplit) );
    
    // Workfile Panel
    m_oWorkfilePanel = new CNamedPanel(Labels.get("PANELWORKFILE"));
    m_oWorkfilePanel.setBounds(220, 0, CONTENT_WIDTH, CONTENT_HEIGHT);
    getContentPanel().add(m_oWorkfilePanel);
    m_oWorkfilePanel.setVisible(false);
    
    JPanel oPrivatePathPanel = new JPanel();
    oPrivatePathPanel.setBorder(BorderFactory.createTitledBorder(Labels.get("WORKFILE_PATH")));
    oPrivatePathPanel.setLayout(null);
    // Read-only display; caret position 0 keeps the start of a long path visible, and the tooltip
    // shows the full path.
    m_oWorkfilePathLabel = new JTextField(MainController.getInstance().getPathToWorkFile().getAbsolutePath());
    m_oWorkfilePathLabel.setBounds(20, 30, 360, 20);
    m_oWorkfilePathLabel.setEditable(false);
    m_oWorkfilePathLabel.setCaretPosition(0);
    oPrivatePathPanel.add(m_oWorkfilePathLabel);
    
    // Captured once at construction, so getWorkfilePath returns this path whether or not onOK has
    // run.
    m_strWorkfilePath = MainController.getInstance().getPathToWorkFile().getAbsolutePath();
    m_oWorkfilePathLabel.setToolTipText(m_strWorkfilePath);
    
    oPrivatePathPanel.setBounds(0, 0, CONTENT_WIDTH - 25, 70);
    m_oWorkfilePanel.getContentPanel().add(oPrivatePathPanel);
    
    m_oMakeBackup = addCheckBox( Labels.get("OPTION_MAKE_BACKUP"), m_oWorkfilePanel.getContentPanel(), 0, 80, CONTENT_WIDTH - 30, 30 );
    m_oMakeBackup.setSelected(WorkFileSettings.getAsBoolean(EConf.MakeBackup));
    
    // Effort Settings
    m_oEffortPanel = new CNamedPanel(Labels.get("PANELEFFORT"));
    m_oEffortPanel.setBounds(220, 0, CONTENT_WIDTH, CONTENT_HEIGHT);
    getContentPanel().add(m_oEffortPanel);
    m_oEffortPanel.setVisible(false);
    
    // Wert aus Properties übernehmen!
    m_oSaveNotAcceptedCheckBox = addCheckBox(Labels.get("OPTION_SAVENOTACCEPTED"), m_oEffortPanel.getContentPanel(), 0, 0, 390, 30);
    m_oSaveNotAcceptedCheckBox.setSelected(WorkFileSettings.getAsBoolean(EConf.SaveNotAcceptedEfforts));
    
    
    // list of all panels
    m_oPanelList = addList(new DefaultListModel());
    m_oPanelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_oPanelList.addListSelectionListener(this);
    // add Elements to ListBox
    m_oPanelModel = (DefaultListModel) m_oPanelList.getModel();
    // The order of adding sets the list order, so index 0 is the user data panel.
    m_oPanelModel.addElement(m_oUserDataPanel);
    m_oPanelModel.addElement(m_oUIPanel);
    m_oPanelModel.addElement(m_oWorkfilePanel);
    m_oPanelModel.addElement(m_oEffortPanel);
    
    JScrollPane oListScrollPane = new JScrollPane(m_oPanelList);
    oListScrollPane.setBounds(0, 0, 200, CONTENT_HEIGHT);
    getContentPanel().add(oListScrollPane);
    
    // set selection and show panel
    m_oPanelList.setSelectedIndex(0);
    // setSelectedIndex above has already fired valueChanged; setting m_oLastPanel to the same
    // panel first makes the explicit showPanel call hide it and show it again.
    m_oCurrentlySelectedPanel = (CNamedPanel) m_oPanelList.getSelectedValue();
    m_oLastPanel = m_oCurrentlySelectedPanel;
    showPanel(m_oCurrentlySelectedPanel);
  }
  
  /**
   * @param oPanel the panel to be shown
   */
  public void showPanel(JPanel oPanel) {
    // hide all other panels
    if ( m_oLastPanel != null ) {
      // Only the last shown panel is tracked, so this single hide keeps just one panel visible at
      // a time.
      m_oLastPanel.setVisible(false);
    }
        
    // show new panel
    m_oLastPanel = oPanel;
    m_oLastPanel.setVisible(true);
  }
  
  /**
   * The name getters return null until onOK has passed validation.
   */
  public String getFirstName() {
    return m_strUserFirstName;
  }

  public String getUserName() {
    return m_strUserName;
  }

  public String getInitials() {
    return m_strInitials;
  }
  
  public String getWorkfilePath() {
    return m_strWorkfilePath;
  }
  
  public boolean isUserChangedWorkfile() {
    return m_bUserChangedWorkfile;
  }

  @Override
  protected boolean onOK() {
    // first run the validation rules and return false if an element needs corresection
    if( evaluateValidationList( true, true ) != null ) {
      // A non-null result means a field failed validation; returning here leaves all settings and
      // name strings unchanged.
      return false;
    }
      
    m_strUserFirstName = m_oFirstNameField.getText();
    m_strUserName = m_oNameField.getText();
    m_strInitials = m_oInitialsField.getText();
    
    // All values are written only after validation has passed, so a rejected OK stores nothing.
    WorkFileSettings.set(EConf.SaveViews, new Boolean(m_oSaveViewsCheckBox.isSelected()));
    WorkFileSettings.set(EConf.ShowSecondRowPerDefault, new Boolean(m_oShowSecondRowCheckBox.isSelected()));
    WorkFileSettings.set(EConf.ConfirmQuickSplit, new Boolean(m_oConfirmQuickSplitCheckBox.isSelected()));
    
    // set user preferences for minimize action: 0=taskbar, 1=tray
    boolean bMinimizeToTray = (m_oMinimizeActionComboBox.getSelectedIndex() == 1);
    WorkFileSettings.set(EConf.MinimizeToTray, new Boolean(bMinimizeToTray)); 
    
    WorkFileSettings.set(EConf.MakeBackup, new Boolean(m_oMakeBackup.isSelected()));
    WorkFileSettings.set(EConf.SaveNotAcceptedEfforts, new Boolean(m_oSaveNotAcceptedCheckBox.isSelected()));
    
    return true;
  }

  @Override
  public void valueChanged(ListSelectionEvent event) {
    // The selection can be empty while it changes; keep the current panel then.
    if ( m_oPanelList.getSelectedValue() == null ) {
      return;
    }
    m_oCurrentlySelectedPanel = (CNamedPanel) m_oPanelList.getSelectedValue();
    showPanel(m_oCurrentlySelectedPanel);
  }
  
  /**
   * List entry and page in one: the outer panel carries the raised border, and the titled panel
   * inside holds the page content.
   */
  private class CNamedPanel extends JPanel {
    private final CTitledPanel m_oTitledPanel;
    
    public CNamedPanel(String title) {
      m_oTitledPanel = new CTitledPanel(title, "", null, true, 10);
      setName(title);
      setBorder(new CFlatButtonBorder(CFlatButtonBorder.EState.RAISED));
      this.setLayout(new BorderLayout());
      add(m_oTitledPanel);
      // Content is placed with absolute bounds, as in the outer dialog.
      getContentPanel().setLayout(null);
    }
    
    /**
     * Return the pane used to draw the actual contents.
     */
    public JPanel getContentPanel() {
      return m_oTitledPanel.getContentPanel();
    }
    
    @Override
    public String toString() {
      // Returns the title given to the constructor, which the panel list displays.
      return getName();
    }
  }
  
}
