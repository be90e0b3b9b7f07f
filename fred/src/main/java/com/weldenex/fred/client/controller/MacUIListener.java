/*
 * Receives the macOS application-menu Quit, About and Preferences actions that MacUIHandler
 * forwards.
 */
package com.weldenex.fred.client.controller;

public interface MacUIListener
{
    public void handleQuit();

    public void handleAbout();
    
    public void handlePreferences();
    
}
