/*
 * Places the main window behind a system tray icon when the platform offers one, and routes exit
 * and show or hide requests. A single listener object acts both as a window listener, minimizing
 * to the tray on iconify, and as the tray click listener. A static flag guards the exit path
 * against re-entry.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.resources.WorkFileSettings;
import com.weldenex.fred.client.view.CMainWindow;
import com.weldenex.fred.client.view.ContextMenuProvider;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.weldenex.mscl.mwt.trayicon.CTrayIcon;
import net.weldenex.mscl.mwt.trayicon.TrayIconInfo;
import net.weldenex.mscl.mwt.trayicon.TrayMinimizeHelper;

public class TrayIconController
{
	private static volatile boolean isInIncommingExit; 
	
	public static void init()
	{
		if (!TrayIconInfo.isTrayIconAvailable())
		{
			return;
		}

		CTrayIconListener oListener = new CTrayIconListener();
		
		CTrayIcon oTrayIcon = new CTrayIcon(CMainWindow.MAIN_ICON, "Fred 2009");

		MainController.getInstance().getMainWindow().addWindowListener(oListener);
		oTrayIcon.setClickListener(oListener);
		
		oTrayIcon.setPopupMenu(ContextMenuProvider.provideTrayIconMenu());
		
		isInIncommingExit = false;
		
		oTrayIcon.setVisible(true);
	}

	public static void incomingToggleVisibility()
	{
		CMainWindow oWindow = MainController.getInstance().getMainWindow();
		int nState = oWindow.getExtendedState();
		
		// Hides to the tray only when the window is showing and not iconified; a visible but
		// minimized window, for example, is restored instead.
		if (oWindow.isVisible() && ((nState & Frame.ICONIFIED) == 0))
		{
			TrayMinimizeHelper.minimizeToTray(oWindow);
		}
		else
		{
			TrayMinimizeHelper.restoreFrame(oWindow);
		}
	}
	
	public static void incomingExit()
	{
		// A second exit request that arrives while the first is still running only brings the
		// window back and does not start another exit.
		if (isInIncommingExit)
		{
			MainController.getInstance().getMainWindow().setVisible(true);
		}
		else
		{
			isInIncommingExit = true;
			MainController.incomingFileExit();
			isInIncommingExit = false;
		}
	}
	
	private static class CTrayIconListener extends WindowAdapter
	implements CTrayIcon.ITrayIconClickListener
	{
		public CTrayIconListener()
		{
		}
		
		@Override
		public void windowIconified(final WindowEvent a_oEvent)
		{
			// Iconifying sends the window to the tray only while views are shown and
			// MinimizeToTray is enabled.
			if (MainController.getInstance().getContent() != CMainWindow.EWindowContent.Views)
			{
				return;
			}
			
			if (WorkFileSettings.getAsBoolean(WorkFileSettings.EConf.MinimizeToTray))
			{
				TrayMinimizeHelper.minimizeToTray(MainController.getInstance().getMainWindow());
			}
		}

		public void clickPerformed(final CTrayIcon.CTrayIconClickEvent a_oEvent)
		{
			if (a_oEvent.mf_bIsDoubleClick)
			{
				TrayIconController.incomingToggleVisibility();
			}
			else
			{
				MainController.getInstance().getMainWindow().toFront();
			}
		}
	}
}
