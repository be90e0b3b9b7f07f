/*
 * Tab content that shows a project tree beside an effort table, with a collapsible filter panel
 * above the table and a toolbar of toggle buttons. The constructor receives the filter panel,
 * tree, table and view controller ready-made and wraps them in a split pane and a table layout. It
 * builds the toolbar last because the toolbar's initial button states read the filter panel. Every
 * toolbar button reports to buttonActionPerformed, which tells them apart by icon: it switches the
 * filter, shows or hides the filter panel, toggles the table's second row, or asks the controller
 * to customize the columns.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.controller.CViewController;
import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.dockpane.ATabPanel;
import com.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;
import com.weldenex.mscl.mwt.tablelayout.CTableLayout;
import com.weldenex.mscl.mwt.widgets.CTableScrollPane;
import com.weldenex.mscl.mwt.widgets.button.CButtonEvent;
import com.weldenex.mscl.mwt.widgets.button.CFlatButton;
import com.weldenex.mscl.mwt.widgets.button.IButtonListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public class CView extends ATabPanel implements IButtonListener {
   /**
    * The icons double as action identifiers: buttonActionPerformed compares the event action
    * against these objects by reference, so each one must belong to exactly one button.
    */
   private static final ImageIcon FILTER_ENABLE_ICON;
   private static final ImageIcon FILTER_DIALOG_ICON;
   private static final ImageIcon CUSTOMIZE_COLUMNS_ICON;
   private static final ImageIcon SHOW_SECOND_ROW_ICON;
   
   static {
      try {
         FILTER_ENABLE_ICON = MainController.getResLoader().getIconExcpt("images/viewtoolbar-filter-enable.png");
         FILTER_DIALOG_ICON = MainController.getResLoader().getIconExcpt("images/viewtoolbar-showfilterpanel.png");
         CUSTOMIZE_COLUMNS_ICON = MainController.getResLoader().getIconExcpt("images/menu/view-customize.png");
         SHOW_SECOND_ROW_ICON = MainController.getResLoader().getIconExcpt("images/viewtoolbar-secondrow.png");
      } catch (ResourceLoader.ResourceLoadException eLoadEx) {
         throw new ExceptionInInitializerError(eLoadEx);
      }
   }
   
   private final CToolbar mf_oToolbar;
   private CFlatButton m_oFilterEnableButton;
   private CFlatButton m_oFilterDialogButton;
   private CFlatButton m_oShowSecondRowButton;
   private CFilterPanel   m_oFilterDialog;
   private JScrollPane    m_oFilterScrollPane;
   private CProjectTree   m_oTree;
   private CEffortTable   m_oTable;
   private CViewController m_oViewController;
   
   public CView(CFilterPanel oFilterDialog, CProjectTree oTree, CEffortTable oTable, CViewController oViewController) {
      super(false);
      
      m_oFilterDialog = oFilterDialog;
      
      m_oTree = oTree;
      m_oTable = oTable;
      // Columns keep their own widths instead of being squeezed to fit, which is why the table's
      // scroll pane allows a horizontal bar.
      m_oTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      m_oViewController = oViewController;
      // Filterpanel, Tabelle und Toolbar erstellen
      JPanel oFilterAndTablePanel = new JPanel();
      
      // Layout erstellen
      CTableLayout oTablePanelLayout = CTableLayout.initLayout(oFilterAndTablePanel);
      oTablePanelLayout.mf_oProps.maximizeBothAlignments();   
      
      // FilterPanel
      {
      // Filter panel row: it stays hidden until the dialog toggle is switched on, never scrolls
      // vertically and takes only the height it needs above the table.
      m_oFilterScrollPane = new JScrollPane(m_oFilterDialog); 
      m_oFilterScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m_oFilterScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      m_oFilterScrollPane.setVisible(false);
      oTablePanelLayout.addRow.AutoHeightRow();
      oTablePanelLayout.mf_oProps.setMargin(0,0,0,5);
      oTablePanelLayout.addCell.AutoGlueCell(m_oFilterScrollPane);
      }
      
      // Effort-Tabelle
      {
      CTableScrollPane oTableScrollPane = new CTableScrollPane(m_oTable);
      oTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      oTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      oTablePanelLayout.addRow.AutoGlueRow();
      oTablePanelLayout.mf_oProps.setMargin(0,0,0,0);
      oTablePanelLayout.addCell.AutoGlueCell(oTableScrollPane);
      }
      
      // Tree on the left, filter and table on the right; the divider starts 220 pixels from the
      // left edge.
      JSplitPane oSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_oTree, oFilterAndTablePanel);
      oSplitPane.setOneTouchExpandable(false);
      oSplitPane.setDividerLocation(220);
      oSplitPane.setBorder(null);
      
      
      setLayout(new BorderLayout());
      add(oSplitPane, BorderLayout.CENTER);
      
      // Must stay after m_oFilterDialog is assigned, because building the toolbar queries the
      // filter's current state.
      mf_oToolbar = _createTabToolbar();
      }

   private CToolbar _createTabToolbar() {
      // Toolbar
      CToolbar oToolbar = new CToolbar();
      
      m_oFilterEnableButton = new CFlatButton(FILTER_ENABLE_ICON);
      m_oFilterEnableButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
      m_oFilterEnableButton.setToggleButton(true);
      // The toggle starts pressed when the filter is already in use, so the button matches the
      // filter's existing state.
      m_oFilterEnableButton.activateToggleButton(m_oFilterDialog.getFilter().useThisFilter(), false);
      oToolbar.addButton(m_oFilterEnableButton, Labels.get("TABTOOLBAR_USE_FILTER"));
      
      m_oFilterDialogButton = new CFlatButton(FILTER_DIALOG_ICON);
      m_oFilterDialogButton.setToggleButton(true);
      m_oFilterDialogButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
      oToolbar.addButton(m_oFilterDialogButton, Labels.get("TABTOOLBAR_SHOW_FILTERDIALOG"));
      // When the filter is in use, the dialog toggle starts pressed too; this is the only call
      // here passing true as the second argument.
      if(m_oFilterDialog.getFilter().useThisFilter()) {
         m_oFilterDialogButton.activateToggleButton(true, true);
      }
      
      oToolbar.addSeparator();
      
      m_oShowSecondRowButton = new CFlatButton(SHOW_SECOND_ROW_ICON);
      m_oShowSecondRowButton.setToggleButton(true);
      m_oShowSecondRowButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
      oToolbar.addButton(m_oShowSecondRowButton, Labels.get("TABTOOLBAR_SECONDROW"));
      
      oToolbar.addSeparator();
      
      CFlatButton oCustomizeColumnsButton = new CFlatButton(CUSTOMIZE_COLUMNS_ICON);
      oCustomizeColumnsButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
      oToolbar.addButton(oCustomizeColumnsButton, Labels.get("TABTOOLBAR_CUSTOMIZE"));
      
      return oToolbar;
   }
   
   /**
    * Package-private access to the toolbar built once in the constructor.
    */
   CToolbar getToolbar() {
      return mf_oToolbar;
   }
   
   /**
    * Sets the filter toggle from outside, for instance when the filter is switched elsewhere; this
    * method itself only changes the button and does not call enableFilter.
    */
   public void activateFilterButton(boolean bActivate) {
      m_oFilterEnableButton.activateToggleButton(bActivate, false);
   }
   
   /**
    * Can only switch the second-row toggle on; nothing in this class switches it off except a
    * click on the button.
    */
   public void activateSecondRowButton() {
      m_oShowSecondRowButton.activateToggleButton(true, false);
   }
   
   public CFilterPanel getFilterDialog() {
      return m_oFilterDialog;
   }
   
   public CProjectTree getTree() {
      return m_oTree;
   }
   
   public JTable getTable() {
      return m_oTable;
   }
   
   public CViewController getViewController() {
      return m_oViewController;
   }
   
   protected Component getDefaultComponent() {
      return m_oTable;
   }
   
   public boolean acceptClick(MouseEvent oEvent) {
      return true;
   }
   
   /**
    * Button Listener
    */
   @SuppressWarnings({"ObjectEquality"})
   public void buttonActionPerformed(CButtonEvent oEvent) {
      // Reads the toggle state after the click, so the filter follows whatever the button now
      // shows.
      if (oEvent.getAction() == FILTER_ENABLE_ICON) { // Filter an-/ausschalten
         m_oFilterDialog.enableFilter(m_oFilterEnableButton.isToggleButtonActivated());
      } else if(oEvent.getAction() == FILTER_DIALOG_ICON) { // Filter-Dialog an-/ausblenden
         m_oFilterScrollPane.setVisible(m_oFilterDialogButton.isToggleButtonActivated());
         // Re-lays out the panel so the table moves to fit the filter row being shown or hidden.
         validate();
      } else if (oEvent.getAction() == CUSTOMIZE_COLUMNS_ICON) {
         m_oViewController.incomingViewCustomizeColumns();
      } else if (oEvent.getAction() == SHOW_SECOND_ROW_ICON) {
         // The second row follows the toggle state in both directions.
         m_oTable.setEnableSecondRow(m_oShowSecondRowButton.isToggleButtonActivated());
      }
   }
}
