package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;

import javax.swing.ImageIcon;

/**
 * A tab is a (usually iconified) name with which a particular bit of view content is associated.  A tab holds a
 * reference to the view content itself, similar to how a MDI child window would.  A single {@link com.weldenex.mscl.mwt.dockpane.ATabPanel}
 * instance may be associated with exactly one tab at a time, while user code may change the associated tab via
 * {@link ADockableTab#setContentPanel(com.weldenex.mscl.mwt.dockpane.ATabPanel)}
 */
public abstract class ADockableTab {
	private ATabPanel m_oTabContentPanel              = null;
	private ImageIcon m_oTabIcon;
	private String    m_strCaption;
	private String    m_strTooltip;
	private CToolbar  m_oToolbar;

	private ITabStateListener m_oStateListener   = null;
	private CTab              m_oAssociatedTab   = null;

	/**
	 * Default, parameterized constructor, taking in a content panel.
	 * @param oContentPanel The content panel to associate with the tab entry.
	 */
	public ADockableTab(ATabPanel oContentPanel) {
		// The panel must be non-null. setContentPanel calls associateTab on it, so a null panel
		// throws NullPointerException during construction.
		setContentPanel(oContentPanel);
	}

	/**
	 * Associates a new content panel with this tab.  There may only be one tab associated with a given
	 * {@link com.weldenex.mscl.mwt.dockpane.ATabPanel} at any one time.  It is intended that a given panel should
	 * never be deleted by user code while associated with a tab.
	 * @param oContentPanel The given content panel to associate with this tab.
	 */
	public void setContentPanel(ATabPanel oContentPanel) {
		// Unlinks the previous panel first, so it no longer reports this tab as its owner. Passing
		// the same panel again clears its link and then sets it back to this tab.
		if (m_oTabContentPanel != null) {
			m_oTabContentPanel.associateTab(null);
		}

		m_oTabContentPanel = oContentPanel;
		// A null panel throws here, after the old panel has already been unlinked and the field
		// set to null.
		m_oTabContentPanel.associateTab(this);
	}

	/**
	 * Accessor function that returns the currently associated content panel.
	 * @return the tab's content panel.
	 * @see #setContentPanel(com.weldenex.mscl.mwt.dockpane.ATabPanel)
	 */
	public ATabPanel getContentPanel() {
		return m_oTabContentPanel;
	}

	/**
	 * Sets the caption to be displayed for the tab.  The caption should be a short string, since otherwise the tab
	 * may get too big.  The caption may be {@code null}, in which case no caption will be displayed.
	 * @param strCaption The short caption, may be {@code null}.
	 */
	public void setCaption(String strCaption) {
		m_strCaption = strCaption;
	}

	/**
	 * Returns the current caption string, may be {@code null}.
	 * @return the current caption.
	 */
	public String getCaption() {
		return m_strCaption;
	}

	/**
	 * Sets the icon to be displayed for the tab.  Icon images should only be 16x16 in size and need not have
	 * transparency but it is recommended.  This icon should be used in conjunction with the caption.  The icon may be
	 * {@code null}, in which case no icon will be displayed.
	 * @param oTabIcon The small icon, may be {@code null}.
	 */
	public void setIcon(ImageIcon oTabIcon) {
		m_oTabIcon = oTabIcon;
	}

	/**
	 * Returns the currently set tab icon, may be {@code null}.
	 * @return the set icon.
	 */
	public ImageIcon getIcon() {
		return m_oTabIcon;
	}

	/**
	 * Sets the tooltip to be displayed when the user hovers over the tab.  The tooltip may be {@code null}, in which
	 * case no tooltip will be displayed when the user hovers over the tab.
	 * @param strTooltip The tooltip string, may be {@code null}.
	 */
	public void setTooltip(String strTooltip) {
		m_strTooltip = strTooltip;
	}

	/**
	 * Returns the currently set tooltip string, may be {@code null}.
	 * @return the currently set tooltip.
	 */
	public String getTooltip() {
		return m_strTooltip;
	}

	/**
	 * Sets the toolbar to be displayed when the tab is viewed.
	 * @param oToolbar the new tab toolbar, may be {@code null}.
	 */
	public void setToolbar(CToolbar oToolbar) {
		m_oToolbar = oToolbar;
	}
	
	/**
	 * Returns the currently set tab toolbar, may be {@code null}
	 * @return the tab toolbar.
	 */
	public CToolbar getToolbar() {
		return m_oToolbar;
	}

	/**
	 * In order for changes through the tab API to be rendered visually to the user, the properties which have changed
	 * need to be committed.  This is usually done immediately after a set or series of sets, but this function
	 * exists to facilitate the requirement that multiple, independent elements may want to set properties on a
	 * {@link ADockableTab} that the tab should not blindly overwrite when they commit those changes.  This way, whatever
	 * component is last responsible for changing tab properties can commit them at the end of the series of changes
	 * and ensure consistency.
	 */
	public void signalPropertyChange() {
		// Without an associated CTab the new properties are only stored, and nothing is redrawn. A
		// later call, made once a CTab is linked, is needed for them to show.
		if (m_oAssociatedTab != null) {
			m_oAssociatedTab.propertiesChangedListener();
		}
	}	
	
	/**
	 * Closes the tab.  The tab is removed from its current tab bar and the state listener, if any, is notified of
	 * the closure.
	 */
	public void closeTab() {
		// Requires an associated CTab, and throws NullPointerException without one. The tab leaves
		// its bar before the listener hears about the close, so the listener already sees it
		// removed.
		m_oAssociatedTab.removeFromCurrentTabBar();
		_fireTabClosedEvent();
	}
	
	/**
	 * Sets this tab's associated CTab instance.  Records the link between this tab and a tab control, used by the
	 * dock pane control to manage changes to content panels or close requests.
	 * @param oTabControl The CTab instance which directly handles this tab.
	 */
	void setAssociatedTab(CTab oTabControl) {
		// signalPropertyChange and closeTab reach the visible tab through this link.
		m_oAssociatedTab = oTabControl;
	}
	
	/**
	 * Returns the associated CTab instance.
	 * @return the associated CTab instance
	 */
	CTab getAssociatedTab() {
		return m_oAssociatedTab;
	}
	
	
	//*****************************************************
	// State Listener stuff
	//*****************************************************
	
	/**
	 * Sets the state-change listener that's appropriate for the given {@link com.weldenex.mscl.mwt.dockpane.ADockableTab}.
	 * @param oStateListener The new state-change listener to use.
	 */
	public void setStateListener(ITabStateListener oStateListener) {
		// Only one listener is held, and each call replaces the previous one. Null turns
		// notifications off.
		m_oStateListener = oStateListener;
	}
	
	/**
	 * Signals to the tab that an internal state change has happened; the state listener, if any, is notified.
	 * @param eTabState the type of state change that happened
	 */
	void fireStateChangeEvent(ITabStateListener.EState eTabState) {
		if (m_oStateListener != null) {
			m_oStateListener.stateChanged(this, eTabState);
		}
	}

	/**
	 * Notifies the state listener, if any, that this tab was closed.
	 */
	private void _fireTabClosedEvent() {
		if (m_oStateListener != null) {
			m_oStateListener.tabClosed(this);
		}
	}
}
