/*
 * Binds the application's menu, toolbar and context-menu commands to controller actions.
 * InnerCommandController loads the command definitions from cfg/Commands.xml once. It supplies
 * invoke handlers that forward to MainController or TrayIconController, and enable and state
 * checks read from a DataMask. InnerLayoutController loads the layout file against that command
 * list and turns named layouts into menu bars, context menus and toolbar item lists; the outer
 * static methods delegate to its single instance. Both inner classes build their instance in a
 * static field, so loading happens on first use and a loading failure surfaces as
 * ExceptionInInitializerError.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.fred.client.view.CContextMenu;
import com.weldenex.fred.client.view.CMenuBar;
import com.weldenex.fred.client.view.QuickBar;
import com.weldenex.ixml.commands.BaseCommandController;
import com.weldenex.ixml.commands.BaseLayoutController;
import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.menu.IXMLContextMenu;
import com.weldenex.ixml.commands.menu.MenuCompFactory;
import com.weldenex.ixml.common.SystemInfo;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class CommandController
{
	/**
	 * Passed to the base controller together with TOGGLE_STATE_PREFIX; the action handlers below
	 * are named with this prefix, and getStateViewQuickbar with the other.
	 */
	private static final String				INVOKE_PREFIX			= "invoke";

	private static final String				TOGGLE_STATE_PREFIX		= "getState";
	
	private static final String				COMMANDS_FILE			= "cfg/Commands.xml";
	
	/**
	 * Not final, so it is assigned in the static block below; because it is not a compile-time
	 * constant, a read from InnerLayoutController initializes this class and runs that block
	 * first.
	 */
	private static String					LAYOUT_FILE;

	private static final Logger				LOGGER			= LoggerFactory.getLogger(CommandController.class);
	
	/**
	 * Keys into the loaded layout map; the layout file must define entries under these names for
	 * createMenuBar and getToolbarItems to find them.
	 */
	private static final String MENUNAME_MAINMENU = "mainmenu";
	private static final String TOOLBAR_MAIN = "MainToolbar";
	
	static
	{
		// Chosen once per process from the detected OS: macOS gets its own layout file, and every
		// other OS type shares cfg/Layout.xml.
		if (SystemInfo.OSTYPE == SystemInfo.EOSType.MacOS)
		{
			LAYOUT_FILE = "cfg/LayoutMacOS.xml";
		}
		else
		{
			LAYOUT_FILE = "cfg/Layout.xml";
		}
	}
	
	/**
	 * Items of the MainToolbar layout, or null when the layout file has no such entry, since this
	 * is a plain map lookup.
	 */
	public static List<BaseLayoutController.BaseMenuNode<DataMask>> getToolbarItems()
	{
		return InnerLayoutController.INSTANCE.getToolbarItems();
	}
	
	/**
	 * Throws ExceptionInInitializerError when a_sMenuName has no layout, so callers must pass a
	 * name defined in the layout file.
	 */
	public static CContextMenu createContextMenu(final String a_sMenuName)
	{
		return InnerLayoutController.INSTANCE.createContextMenu(a_sMenuName);
	}

	public static CMenuBar createMenuBar()
	{
		return InnerLayoutController.INSTANCE.createMenuBar();
	}
	
	public static class InnerCommandController extends BaseCommandController<DataMask>
	{
		/**
		 * Created when the class is first initialized, which happens at the latest when
		 * InnerLayoutController reads its command list.
		 */
		private static final InnerCommandController INSTANCE = new InnerCommandController();
		
		/**
		 * Commands parsed from COMMANDS_FILE; InnerLayoutController passes this list to
		 * loadLayouts, so layout entries resolve against these commands.
		 */
		final List<Command<DataMask>> mf_oCommandList;
		
		private InnerCommandController()
		{
			super(DataMask.class, INVOKE_PREFIX, TOGGLE_STATE_PREFIX);
			try
			{
				mf_oCommandList =
					loadCommands(MainController.getResLoader().getResourceStreamExcpt(COMMANDS_FILE));
			}
			catch (Exception e)
			{
				// Wrapped so that a missing or unreadable command file fails class initialization;
				// later uses of the class then fail with NoClassDefFoundError instead of retrying
				// the load.
				throw new ExceptionInInitializerError(e);
			}
		}
		
		/**
		 * Failures reported through these callbacks are only logged and are never passed on to the
		 * UI.
		 */
		public void handleInvokationException(Exception a_oException)
		{
			LOGGER.error("InvocationException", a_oException);
		}
		
		public void error(String a_sMessage)
		{
			LOGGER.error(a_sMessage);
		}
		
		public void error(Exception a_oException)
		{
			LOGGER.error("Exception", a_oException);
		}
		
		/**
		 * Each invoke method only forwards to the matching MainController handler and keeps no
		 * state of its own.
		 */
		public void invokeFileCreateWorkfile()
		{
			MainController.incomingFileCreateWorkfile();
		}

		public void invokeFileOpenWorkfile()
		{
			MainController.incomingFileOpenWorkfile();
		}

		public void invokeFileClose()
		{
			MainController.incomingFileClose();
		}

		public void invokeFileSaveWorkfile()
		{
			MainController.incomingFileSaveWorkfile();
		}

		public void invokeFileSaveWorkfileAs()
		{
			MainController.incomingFileSaveWorkfileAs();
		}

		public void invokeFileShowProperties()
		{
			MainController.incomingFileShowProperties();
		}

		/**
		 * Routed through TrayIconController rather than MainController, so that its re-entry guard
		 * covers a second exit request.
		 */
		public void invokeFileExit()
		{
			TrayIconController.incomingExit();
		}

		public void invokeViewQuickbar()
		{
			MainController.incomingViewQuickbar();
		}

		public void invokeViewNewView()
		{
			MainController.incomingViewNewView();
		}

		public void invokeViewDuplicateView()
		{
			MainController.incomingViewDuplicateView();
		}

		public void invokeViewCloseView()
		{
			MainController.incomingViewCloseView();
		}

		public void invokeViewCustomizeColumns()
		{
			MainController.incomingViewCustomizeColumns();
		}

		public void invokeViewQuickbarLeft()
		{
			MainController.incomingViewQuickbarLeft();
		}

		public void invokeViewQuickbarTop()
		{
			MainController.incomingViewQuickbarTop();
		}

		public void invokeViewQuickbarRight()
		{
			MainController.incomingViewQuickbarRight();
		}

		public void invokeViewQuickbarBottom()
		{
			MainController.incomingViewQuickbarBottom();
		}

		public void invokeProjectCreate()
		{
			MainController.incomingProjectCreate();
		}

		public void invokeProjectClose()
		{
			MainController.incomingProjectClose();
		}

		public void invokeProjectDeleteProject()
		{
			MainController.incomingProjectDeleteProject();
		}
		
		public void invokeProjectSubscribeProject()
		{
			MainController.incomingProjectSubscribeProject();
		}
		
		public void invokeProjectBroadcastProject()
		{
			MainController.incomingProjectBroadcastProject();
		}
		
		public void invokeProjectProperties()
		{
			MainController.incomingProjectProperties();
		}
		
		public void invokeTaskCreateTask()
		{
			MainController.incomingTaskCreateTask();
		}
		
		public void invokeTaskDefaultTask()
		{
			MainController.incomingTaskDefaultTask();
		}
		
		
		public void invokeTaskDeleteTask()
		{
			MainController.incomingTaskDeleteTask();
		}
		
		public void invokeTaskSubscribeTask()
		{
			MainController.incomingTaskSubscribeTask();
		}


		public void invokeTaskBroadcastTask()
		{
			MainController.incomingTaskBroadcastTask();
		}


		public void invokeTaskProperties()
		{
			MainController.incomingTaskProperties();
		}

		public void invokeEffortCreateEffort()
		{
			MainController.incomingEffortCreateEffort();
		}

		public void invokeEffortEditEffort()
		{
			MainController.incomingEffortEditEffort();
		}

		public void invokeEffortDeleteEfforts()
		{
			MainController.incomingEffortDeleteEfforts();
		}

		/**
		 * Forwards to incomingEffortShowCollidators, the MainController name for this action.
		 */
		public void invokeEffortShowCollisions()
		{
			MainController.incomingEffortShowCollidators();
		}

		public void invokeEffortExportEfforts()
		{
			MainController.incomingEffortExportEfforts();
		}

		public void invokeEffortAcceptEfforts()
		{
			MainController.incomingEffortAcceptEfforts();
		}

		/**
		 * The reject command maps to MainController's discard handler.
		 */
		public void invokeEffortRejectEfforts()
		{
			MainController.incomingEffortDiscardEfforts();
		}

		public void invokeEffortReplicateEfforts()
		{
			MainController.incomingEffortReplicateEfforts();
		}

		public void invokeEffortCollectEfforts()
		{
			MainController.incomingEffortCollectEfforts();
		}

		public void invokeEffortSetTaskForAll()
		{
			MainController.incomingEffortSetTaskForAll();
		}

		public void invokeEffortSetCategoryForAll()
		{
			MainController.incomingEffortSetCategoryForAll();
		}
	
		public void invokeExtrasLanguageEnglish()
		{
			MainController.incomingExtrasLanguageEnglish();
		}

		public void invokeExtrasLanguageGerman()
		{
			MainController.incomingExtrasLanguageGerman();
		}
	
		public void invokeExtrasLanguageFrench()
		{
			MainController.incomingExtrasLanguageFrench();
		}
	
		public void invokeExtrasOptions()
		{
			MainController.incomingExtrasOptions();
		}

		public void invokeExtrasGlobalSettings()
		{
			MainController.incomingExtrasGlobalSettings();
		}

		public void invokeHelpShowHelp()
		{
			MainController.incomingHelpShowHelp();
		}

		public void invokeHelpQuickstart()
		{
			MainController.incomingHelpQuickstart();
		}

		public void invokeHelpBugReporting()
		{
			MainController.incomingHelpBugReporting();
		}

		public void invokeHelpShowAbout()
		{
			MainController.incomingHelpShowAbout();
		}

		public void invokeToggleVisibility()
		{ 
			TrayIconController.incomingToggleVisibility();
		}
		
		public void invokeTrayIconCopyright()
		{
			
		}

		
		/**
		 * Save is offered only when a workfile is open and has unsaved changes; for example, an
		 * open file with madeChanges false keeps it disabled.
		 */
		public boolean enableFileSaveWorkfile(final DataMask a_oDataMask)
		{
			return ((a_oDataMask.isFileOpened) && (a_oDataMask.madeChanges));
		}

		/**
		 * Takes no DataMask: the toggle state is read live from the visibility of the QuickBar
		 * singleton.
		 */
		public boolean getStateViewQuickbar()
		{
			return QuickBar.getInstance().isVisible();
		}

		/**
		 * All three conditions must hold: a project is selected, the user leads it, and it is not
		 * yet closed.
		 */
		public boolean enableProjectClose(final DataMask a_oDataMask)
		{
			return ((a_oDataMask.isProjectSelected) 
				&& (a_oDataMask.isUserProjectLeader)
				&& (!a_oDataMask.isProjectClosed));
		}

		public boolean enableProjectBroadcast(final DataMask a_oDataMask)
		{
			return (a_oDataMask.isOpenLocalProjectAvailable);
		}

		public boolean isProjectSelected(final DataMask a_oDataMask)
		{
			return a_oDataMask.isProjectSelected;
		}

		public boolean enableTaskBroadcastTask(final DataMask a_oDataMask)
		{
			return (a_oDataMask.isOpenTeamProjectAvailable); 
		}

		public boolean isTaskSelected(final DataMask a_oDataMask)
		{
			return a_oDataMask.isTaskSelected;
		}

		/**
		 * True for exactly one selected effort; a multi-selection disables editing.
		 */
		public boolean enableEffortEditEffort(final DataMask a_oDataMask)
		{
			return a_oDataMask.isEffortSelected && !a_oDataMask.areMultipleEffortsSelected; 
		}

		public boolean enableEffortShowCollisions(final DataMask a_oDataMask)
		{
			return a_oDataMask.isCollidingEffortSelected; 
		}

		public boolean isEffortSelected(final DataMask a_oDataMask)
		{
			return a_oDataMask.isEffortSelected;
		}

		public boolean enableEffortCollectEfforts(final DataMask a_oDataMask)
		{
			return a_oDataMask.isOpenTeamTaskAvailable; 
		}

		public boolean isWorkfileOpened(final DataMask a_oDataMask)
		{
			return a_oDataMask.isFileOpened; 
		}

		/**
		 * Requires both flags, so a view flag left set after the file closes still reads as no
		 * open view.
		 */
		public boolean isViewOpened(final DataMask a_oDataMask)
		{
			return a_oDataMask.isFileOpened && a_oDataMask.isViewOpened; 
		}
	}
	
	public static class InnerLayoutController extends BaseLayoutController<DataMask>
	{
		/**
		 * Constructing this instance reads InnerCommandController.INSTANCE, so the command file is
		 * always loaded before the layout file is parsed.
		 */
		private static final InnerLayoutController INSTANCE = new InnerLayoutController();
		
		/**
		 * Layouts keyed by name, such as mainmenu, MainToolbar and the context menu names.
		 */
		final Map<String, List<BaseMenuNode<DataMask>>> mf_oLayouts;
		
		private InnerLayoutController()
		{
			super(DataMask.class);
			try
			{
				mf_oLayouts = loadLayouts(MainController.getResLoader().getResourceStreamExcpt(LAYOUT_FILE), InnerCommandController.INSTANCE.mf_oCommandList);
			}
			catch (Exception e)
			{
				// The same initialization-failure rule as the command controller, here covering a
				// missing or invalid layout file.
				throw new ExceptionInInitializerError(e);
			}
		}
		
		public void error(String a_sMessage)
		{
			LOGGER.error(a_sMessage);
		}
		
		public void error(Exception a_oException)
		{
			LOGGER.error("Exception", a_oException);
		}

		/**
		 * The cast expects the menu to be built through FredMenuCompFactory, whose createMenuBar
		 * returns a CMenuBar.
		 */
		public CMenuBar createMenuBar()
		{
			final List<BaseMenuNode<DataMask>> oMainMenu = mf_oLayouts.get(MENUNAME_MAINMENU);
			if (oMainMenu == null)
			{
				throw new ExceptionInInitializerError("Konnte das Main-Men\u00fc nicht finden.");
			}
			return (CMenuBar) createMenuBar(oMainMenu, FredMenuCompFactory.FACTORY_INSTANCE);
		}

		public CContextMenu createContextMenu(final String a_sMenuName)
		{
			final List<BaseMenuNode<DataMask>> layout = mf_oLayouts.get(a_sMenuName);
			if (layout == null)
			{
				throw new ExceptionInInitializerError("The context menu \""
					+ a_sMenuName + "\" could not be loaded!");
			}
			
			// The same cast rule as createMenuBar: the factory's createContextMenu returns a
			// CContextMenu.
			return (CContextMenu) createContextMenu(layout, FredMenuCompFactory.FACTORY_INSTANCE);
		}
		
		public List<BaseMenuNode<DataMask>> getToolbarItems()
		{
			return mf_oLayouts.get(TOOLBAR_MAIN);
		}

		/**
		 * Same check as InnerCommandController.isWorkfileOpened, based only on the open-file flag.
		 */
		public boolean isWorkfileOpened(final DataMask a_oDataMask)
		{
			return a_oDataMask.isFileOpened; 
		}
		
		/**
		 * Hands out a new CMenuBar or CContextMenu on each call; one static instance is passed to
		 * every menu build.
		 */
		private static class FredMenuCompFactory extends MenuCompFactory<DataMask>
		{
			public static final FredMenuCompFactory FACTORY_INSTANCE = new FredMenuCompFactory();
			
			@Override
			public CMenuBar createMenuBar()
			{
				return new CMenuBar();
			}
			
			public IXMLContextMenu<DataMask> createContextMenu()
			{
				return new CContextMenu();
			}
		}
	}
}
