/*
 * Checks that the client's menu bar, toolbar and context menus build from their resources, with
 * every caption resolved to a real label and every item enabled once all flags of the data mask
 * are set. initResources prepares the resource loader, the label group and one read-only mask with
 * every flag true, and all three tests share that mask. assertItems walks a menu tree depth first,
 * checks each JMenuItem it meets and returns how many it found, so a test can also require that a
 * menu is not empty.
 */
package com.weldenex.fred.client.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldenex.fred.client.Main;
import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.CMenuBar;
import com.weldenex.fred.client.view.ContextMenuProvider;
import com.weldenex.ixml.commands.BaseLayoutController;
import com.weldenex.mscl.ResourceLoaderInstance;

import java.awt.MediaTracker;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandControllerTest
{
	/**
	 * Built once in initResources; because every flag is true, an item that stays disabled points
	 * to its enabling method rather than to the state.
	 */
	private static DataMask	s_oEverythingAvailable;

	@BeforeAll
	static void initResources()
	{
		// Another test class in the same JVM may already have initialised the controller, and it
		// is initialised only once.
		if (MainController.getResLoader() == null)
		{
			MainController.initMainController(new ResourceLoaderInstance(Main.class, "res/"));
		}
		// The main window registers the label group before it builds its menus.
		Labels.get("Text.OK");
		// Every flag an enabled method asks for is set, so every item has to come out enabled.
		final DataMask.MutableDataMask oMask = new DataMask.MutableDataMask();
		// Chained assignments set all three flags to true in one statement.
		oMask.madeChanges = oMask.isFileOpened = oMask.isViewOpened = true;
		oMask.isOpenLocalProjectAvailable = oMask.isOpenTeamProjectAvailable = oMask.isOpenTeamTaskAvailable = true;
		oMask.isProjectSelected = oMask.isUserProjectLeader = oMask.isTaskSelected = true;
		oMask.isEffortSelected = oMask.isCollidingEffortSelected = true;
		// readonly() gives the frozen form that updateEnableState and the context menu providers
		// take.
		s_oEverythingAvailable = oMask.readonly();
	}

	/**
	 * An unknown caption key shows as "[key]", an unknown enabled method leaves its item disabled.
	 */
	private static int assertItems(MenuElement p_oMenu)
	{
		int iItems = 0;
		for (MenuElement oChild : p_oMenu.getSubElements())
		{
			if (oChild instanceof JMenuItem)
			{
				final String strText = ((JMenuItem) oChild).getText();
				// An empty caption or one starting with "[" means the label key was not found; the
				// text is passed as the failure message so it names the item.
				assertFalse(strText.isEmpty() || strText.startsWith("["), strText);
				assertTrue(((JMenuItem) oChild).isEnabled(), strText);
				iItems++;
			}
			// Recurses into every child, not only menus, so items in submenus at any depth are
			// checked and counted; a JMenu reaches its items through its popup menu.
			iItems += assertItems(oChild);
		}
		return iItems;
	}

	@Test
	void buildsMenuBarWithResolvedAndEnablableItems()
	{
		final CMenuBar oMenuBar = CommandController.createMenuBar();
		oMenuBar.updateEnableState(s_oEverythingAvailable);

		// Seven top-level menus; adding or removing one changes this count.
		assertEquals(7, oMenuBar.getMenuCount());
		assertItems(oMenuBar);
	}

	@Test
	void toolbarCommandsCarryDecodableIcons()
	{
		int iButtons = 0;
		for (BaseLayoutController.BaseMenuNode<DataMask> oNode : CommandController.getToolbarItems())
		{
			// Other node kinds carry no command and are skipped.
			if (oNode instanceof BaseLayoutController.MenuItemNode)
			{
				// The icon is read directly from the command the node holds.
				final ImageIcon oIcon = ((BaseLayoutController.MenuItemNode<DataMask>) oNode).mf_oMenuItemCommand.mf_oIcon;
				assertNotNull(oIcon);
				// COMPLETE means the image data was loaded and decoded, not just that the resource
				// exists.
				assertEquals(MediaTracker.COMPLETE, oIcon.getImageLoadStatus());
				iButtons++;
			}
		}
		// Keeps an empty toolbar list from passing the loop without checking anything.
		assertTrue(iButtons > 0);
	}

	@Test
	void buildsEveryContextMenu()
	{
		// The tray menu takes no mask, and each of the other providers gets the all-flags mask;
		// every menu must hold at least one item.
		assertTrue(assertItems(ContextMenuProvider.provideTrayIconMenu()) > 0);
		assertTrue(assertItems(ContextMenuProvider.provideProjectTreeRootMenu(s_oEverythingAvailable)) > 0);
		assertTrue(assertItems(ContextMenuProvider.provideProjectTreeProjectMenu(s_oEverythingAvailable)) > 0);
		assertTrue(assertItems(ContextMenuProvider.provideProjectTreeTaskMenu(s_oEverythingAvailable)) > 0);
		assertTrue(assertItems(ContextMenuProvider.provideProjectTreeCategoryMenu(s_oEverythingAvailable)) > 0);
		assertTrue(assertItems(ContextMenuProvider.provideEffortTableEffortMenu(s_oEverythingAvailable)) > 0);
	}
}
