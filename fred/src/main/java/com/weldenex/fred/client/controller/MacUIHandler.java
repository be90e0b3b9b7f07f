/*
 * Hooks the application into the macOS application menu. Constructing the handler registers it
 * with the eawt Application and enables the Preferences item. About, Preferences and Quit are
 * passed to an optional MacUIListener; until one is set, these events are dropped.
 */
package com.weldenex.fred.client.controller;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

public class MacUIHandler extends ApplicationAdapter
{
	private MacUIListener m_oListener;

	public MacUIHandler()
	{
		Application.getApplication().addApplicationListener(this);
		Application.getApplication().setEnabledPreferencesMenu(true);
	}

	@Override
	public void handleOpenFile(ApplicationEvent a_oEvent)
	{
		a_oEvent.setHandled(true);
	}

	@Override
	public void handleAbout(ApplicationEvent a_oEvent)
	{
		a_oEvent.setHandled(true);
		if (m_oListener != null)
		{
			m_oListener.handleAbout();
		}
	}

	@Override
	public void handlePreferences(ApplicationEvent a_oEvent)
	{
		a_oEvent.setHandled(true);
		if (m_oListener != null)
		{
			m_oListener.handlePreferences();
		}
	}
    
	@Override
	public void handleQuit(ApplicationEvent a_oEvent)
	{
		// Unlike the other events, quit is marked not handled, which leaves the decision to end
		// the application to the listener.
		a_oEvent.setHandled(false);
		if (m_oListener != null)
		{
			m_oListener.handleQuit();
		}
	}
	
	public void setListener(MacUIListener a_oListener)
	{
		m_oListener = a_oListener;
	}
}
