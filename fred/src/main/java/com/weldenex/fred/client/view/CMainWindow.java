/*
 * Main application frame that starts with the start screen in the center and a menu bar built by
 * CommandController. The menu bar and the view container's toolbar are registered as observers of
 * MainController so they receive its enable-state updates. setContent switches between
 * start-screen and views mode by disabling or enabling the view container, and it closes every tab
 * when returning to the start screen. Views are added as dockable tabs that report tab state to
 * their own view controllers.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.controller.CommandController;
import com.weldenex.fred.client.controller.MainController;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.GUIHelper;
import com.weldenex.mscl.mwt.dockpane.CDockableTab;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class CMainWindow extends JFrame {
    public static final int DEFAULT_WIDTH = 1010;
    public static final int DEFAULT_HEIGHT = 650;
    
    /**
     * Loaded once at class initialization, and a load failure is rethrown as
     * ExceptionInInitializerError. The size depends on the OS: Windows gets 16x16, Linux and
     * Solaris get 24x24, and any other OS gets the big icon.
     */
    public static ImageIcon MAIN_ICON;
    static {
        try {
            switch (SystemInfo.OSTYPE) {
            case Windows:
                MAIN_ICON = 
                        MainController.getResLoader().
                        getIconExcpt("images/fred-main-icon-16x16.png");
                break;
            case Linux: // fall through
            case Solaris:
                MAIN_ICON = 
                        MainController.getResLoader().
                        getIconExcpt("images/fred-main-icon-24x24.png");
                break;
            default:
                MAIN_ICON = 
                        MainController.getResLoader().
                        getIconExcpt("images/fred-main-icon-big.png");
                break;
            }
        } catch (ResourceLoader.ResourceLoadException exc) {
            throw new ExceptionInInitializerError(exc);
        }
    }
    
    /**
     * Field initializers run before the constructor body, so the container and its toolbar already
     * exist when the toolbar is registered as an observer.
     */
    private CViewContainer m_oViewContainer = new CViewContainer(this);
    
    private CStartScreen m_oStartScreen = new CStartScreen();
    
    /**
     * Starts as null so that the first setContent call acts for either value, and getCurrentView
     * returns null until then.
     */
    private EWindowContent m_eWindowContent = null;
    
    public enum EWindowContent {
        StartScreen,
        Views
    }
    
    private final CMenuBar mf_oMenuBar;
    
    public CMainWindow() {
        Container oContentPane = super.getContentPane();
        oContentPane.setLayout(new BorderLayout());
        oContentPane.add(m_oStartScreen, BorderLayout.CENTER);
        
        try {
            mf_oMenuBar = CommandController.createMenuBar();
            setJMenuBar(mf_oMenuBar);
        } catch (Exception exc) {
            // Any failure while building the menu bar aborts construction, because the final menu
            // bar field must be assigned before the constructor can complete.
            throw new RuntimeException("The menu bar could not be loaded!", exc); //$NON-NLS-1$
        }
        
        MainController.getInstance().addObserver(mf_oMenuBar);
        MainController.getInstance().addObserver(m_oViewContainer.getToolbar());
        
        GUIHelper.setApplicationIcon(this, MAIN_ICON);
        MainController.getInstance().prepareSplashScreenClose(this);
        
        GUIHelper.initWindow(this,
                "Fred 2009", //$NON-NLS-1$
                DEFAULT_WIDTH, DEFAULT_HEIGHT,
                true,
                true);
        
        // maximize if the screen is not larger than the standard window size
        Dimension oScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Both dimensions must fit: a 1010x650 screen is maximized, while a 1024x600 screen is
        // not, because its width exceeds DEFAULT_WIDTH.
        if (oScreenSize.width <= DEFAULT_WIDTH 
                && oScreenSize.height <= DEFAULT_HEIGHT) {
            setExtendedState(MAXIMIZED_BOTH);
        }
    }

    public EWindowContent getContent() {
        return m_eWindowContent;
    }
    
    public void setContent(EWindowContent eContent) {
        // Repeating the current mode returns early, so the pane is not disabled again and tabs are
        // not closed twice.
        if (m_eWindowContent == eContent) return;
        
        m_eWindowContent = eContent;
        if (m_eWindowContent == EWindowContent.StartScreen) {
            m_oViewContainer.disablePane();
            m_oViewContainer.closeAllTabs();
        } else if (m_eWindowContent == EWindowContent.Views) {
            m_oViewContainer.enablePane();
        }
    }
    
    public void addView(CView oView, String strTitle) {
        final CDockableTab oNewTab = 
                new CDockableTab(oView, null, strTitle, null, oView.getToolbar());
        // The view's controller receives the tab's state changes.
        oNewTab.setStateListener(oView.getViewController());
        m_oViewContainer.addTab(oNewTab);
    }
    
    public void removeView(CView oView) {
        // Requires the view's associated tab to be a CDockableTab, as created by addView; closing
        // it removes the view.
        final CDockableTab oTab = (CDockableTab) oView.getAssociatedTab();
        oTab.closeTab();
    }
    
    public final CMenuBar getCMenuBar() {
        return mf_oMenuBar;
    }
    
    public final CViewContainer getViewContainer() {
        return m_oViewContainer;
    }
    
    /**
     * Outside views mode this returns null, even if tabs still exist in the container.
     */
    public CView getCurrentView() {
        if (m_eWindowContent == EWindowContent.Views) {
            return m_oViewContainer.getCurrentView();
        } else {
            return null;
        }
    }
}
