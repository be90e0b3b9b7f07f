/*
 * Keeps one instance of each context menu, built once by name through CommandController. Every
 * provide method returns that same shared menu object. All but the tray menu first refresh their
 * items' enable state from the given DataMask, so a menu always reflects the most recent caller's
 * mask.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.controller.CommandController;
import com.weldenex.fred.client.resources.DataMask;

/**
 * Statischer Container für Kontextmenus.
 * Erspart das Neuerzeugen der Menüs bei jedem Aufruf.
 *
 */
public class ContextMenuProvider {
   /**
    * Created eagerly when the class initializes, so all six menus are built on the first call to
    * any provide method.
    */
   private static final ContextMenuProvider INSTANCE = new ContextMenuProvider();

   private final CContextMenu mf_oProjectTreeRootMenu;
   private final CContextMenu mf_oProjectTreeProjectMenu;
   private final CContextMenu mf_oProjectTreeTaskMenu;
   private final CContextMenu mf_oProjectTreeCategoryMenu;
   private final CContextMenu mf_oEffortTableEffortMenu;
   private final CContextMenu mf_oTrayIconMenu;

   private ContextMenuProvider() {
      mf_oTrayIconMenu = CommandController.createContextMenu("TrayIcon"); //$NON-NLS-1$
      mf_oProjectTreeRootMenu = CommandController.createContextMenu("ProjectTreeRoot"); //$NON-NLS-1$
      mf_oProjectTreeProjectMenu = CommandController.createContextMenu("ProjectTreeProject"); //$NON-NLS-1$
      mf_oProjectTreeTaskMenu = CommandController.createContextMenu("ProjectTreeTask"); //$NON-NLS-1$
      mf_oProjectTreeCategoryMenu = CommandController.createContextMenu("ProjectTreeCategory");
      mf_oEffortTableEffortMenu = CommandController.createContextMenu("EffortTable");
   }

   public static CContextMenu provideProjectTreeRootMenu(DataMask oDataMask) {
      // The enable state is updated in place on the shared menu before it is returned, so a menu
      // kept from an earlier call changes as well.
      INSTANCE.mf_oProjectTreeRootMenu.updateEnableState(oDataMask);
      return INSTANCE.mf_oProjectTreeRootMenu;
   }

   public static CContextMenu provideProjectTreeProjectMenu(DataMask oDataMask) {
      INSTANCE.mf_oProjectTreeProjectMenu.updateEnableState(oDataMask);
      return INSTANCE.mf_oProjectTreeProjectMenu;
   }

   public static CContextMenu provideProjectTreeTaskMenu(DataMask oDataMask) {
      INSTANCE.mf_oProjectTreeTaskMenu.updateEnableState(oDataMask);
      return INSTANCE.mf_oProjectTreeTaskMenu;
   }

   public static CContextMenu provideProjectTreeCategoryMenu(DataMask oDataMask) {
      INSTANCE.mf_oProjectTreeCategoryMenu.updateEnableState(oDataMask);
      return INSTANCE.mf_oProjectTreeCategoryMenu;
   }

   public static CContextMenu provideEffortTableEffortMenu(DataMask oDataMask) {
      INSTANCE.mf_oEffortTableEffortMenu.updateEnableState(oDataMask);
      return INSTANCE.mf_oEffortTableEffortMenu;
   }

   /**
    * Returned as it is, with no enable-state refresh.
    */
   public static CContextMenu provideTrayIconMenu() {
      return INSTANCE.mf_oTrayIconMenu;
   }
}
