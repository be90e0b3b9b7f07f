/*
 * Dock pane that, when constructed, adds the Fred status bar fields, shows the status bar and
 * installs its own CFredToolbar.
 */
package com.weldenex.fred.client.view;

import com.weldenex.mscl.mwt.dockpane.ADockableTab;
import com.weldenex.mscl.mwt.dockpane.CDockPane;

/**
 * Abgeleitet, um Statusbar und FredToolbar zur Verfügung zu haben.
 */
public class CViewContainer extends CDockPane {
   
   @SuppressWarnings({"FieldCanBeLocal"})
   private CFredToolbar m_oToolbar = new CFredToolbar();
   
   public CViewContainer(CMainWindow oMainWindow) {
      super(oMainWindow, false);
      FredStatusBar.initStatusbar(this);
      showStatusBar(true, oMainWindow);
      setToolbar(m_oToolbar);
   }
   
   /**
    * Ermittelt die aktuelle (fokusierte) View
    */
   public CView getCurrentView() {
      // Returns null when no tab has focus; a focused tab whose content is not a CView causes a
      // ClassCastException.
      ADockableTab oCurrentTab = super.getFocusedTab();
      if (oCurrentTab != null) {
         return (CView) oCurrentTab.getContentPanel();
      } else {
         return null;
      }
   }
   
   public final CFredToolbar getToolbar() {
      return m_oToolbar;
   }
}
