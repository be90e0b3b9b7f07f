package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.TStack;
import com.weldenex.mscl.mwt.dockpane.statusbar.CStatusBar;
import com.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.RootPaneContainer;

/**
 * A dock pane takes over a frame's normal content pane and implements a toolbar, status bar, and a tab control system.  
 */
@SuppressWarnings("HardcodedLineSeparator")
public class CDockPane {
	/**
	 * Pixel gap kept around the toolbar and tab view, and between the two.
	 */
	private static final int INSETS = 4;

	private final CDockContentPane mf_oContentPane  = new CDockContentPane(this, true);
	private final MyOwnFocusTraversalPolicy mf_oFocusPolicy = new MyOwnFocusTraversalPolicy();

	private final CTabView          mf_oTabView = new CTabView(true);
	private       RootPaneContainer m_oRootPaneContainer = null;
	private       Container         m_oOriginalContentPane = null;
	private       ADockableTab      m_oMostRecentTab = null;

	private final CStatusBar  m_oStatusBar = new CStatusBar();
	private       CToolbar    m_oToolbar = null;

	/**
	 * Default, parameterized constructor.  The dock pane will take over the provided frame's content pane.
	 * 
	 * @param oRootPaneContainer The Swing root pane container to attach to.
	 * @param bDockPaneEnabled {@code true} if the dock pane should be enabled by default, {@code false} otherwise.
	 */
	public CDockPane(RootPaneContainer oRootPaneContainer, boolean bDockPaneEnabled) {
		m_oRootPaneContainer = oRootPaneContainer;

		// Making the content pane a focus cycle root with this policy keeps traversal inside the
		// dock pane. Every traversal query then returns the most recently used tab panel.
		mf_oContentPane.setFocusTraversalPolicy(mf_oFocusPolicy);
		mf_oContentPane.setFocusCycleRoot(true);

		// The tab view and status bar are added once. The toolbar is added and removed later by
		// setToolbar, and every child is placed by resizePane.
		mf_oContentPane.add(mf_oTabView);
		mf_oContentPane.add(m_oStatusBar);

		if (bDockPaneEnabled) {
			enablePane();
		}
	}
	
	/**
	 * Enables/disables the status bar.
	 * @param bShow Whether or not to actually show the status bar.
	 * @param oWindow If non-{@code null}, the status bar's size grip performs resizing of the given window.  If
	 * {@code null}, resizing through the status bar is disabled.
	 */
	public void showStatusBar(boolean bShow, Window oWindow) {
		m_oStatusBar.setVisible(bShow);
		
		if (oWindow == null) {
			m_oStatusBar.disableResizable();
		} else {
			m_oStatusBar.enableResizable(oWindow);
		}

		// Showing or hiding the status bar changes the space left for the other children. Before
		// the pane has a size, resizePane returns at once.
		resizePane(mf_oContentPane.getWidth(), mf_oContentPane.getHeight());
	}
	
	/**
	 * Returns the status bar, in case it needs to be shown or hidden or programatically manipulated.
	 * @return the dock pane's status bar.
	 * @see #showStatusBar(boolean, java.awt.Window)
	 */
	public final CStatusBar getStatusBar() {
		return m_oStatusBar;
	}
	
	/**
	 * Enables the status bar and content tree of this dock pane, taking over the real frame's content pane in the
	 * process.  If the dock pane is already enabled, this call does nothing.
	 */
	public void enablePane() {
		// A non-null original content pane doubles as the "enabled" flag, which makes repeated
		// calls harmless.
		if (m_oOriginalContentPane != null) {
			return;
		}
		
		m_oOriginalContentPane = m_oRootPaneContainer.getContentPane();
		_changeContentPane(mf_oContentPane, m_oOriginalContentPane);
	}

	/**
	 * Disables the status bar and content tree, restoring the owner frame's original content pane.  If the dock pane
	 * is not already enabled, this call does nothing.
	 */
	public void disablePane() {
		if (m_oOriginalContentPane == null) {
			return;
		}
		
		_changeContentPane(m_oOriginalContentPane, mf_oContentPane);
		// Cleared only after the swap, so enablePane can capture the frame's current content pane
		// again next time.
		m_oOriginalContentPane = null;
	}
	
	
	/**
	 * Changes the content pane of the parent frame while making sure that the new content pane is sized properly.
	 * @param oNewContentPane The new one to use.
	 * @param oOldContentPane The old one that's about to be removed.
	 */
	private void _changeContentPane(Container oNewContentPane, Container oOldContentPane) {
		// The old pane's bounds are copied first, so the new pane starts at the same size instead
		// of zero. resizePane skips zero sizes, so this lets the layout run without waiting for a
		// later resize.
		oNewContentPane.setBounds(oOldContentPane.getBounds());
		m_oRootPaneContainer.setContentPane(oNewContentPane);
	}
	
	/**
	 * Takes over a toolbar control and starts to display it.  If there is another toolbar control being handled
	 * already, it will be replaced by the given one.
	 * @param oToolbar The toolbar to take over.
	 */
	public void setToolbar(CToolbar oToolbar) {
		if (m_oToolbar != null) {
			// Null is accepted and simply removes the current toolbar.
			mf_oContentPane.remove(m_oToolbar);
		}
		
		m_oToolbar = oToolbar;
		
		if (m_oToolbar != null) {
			mf_oContentPane.add(m_oToolbar);
		}

		resizePane(mf_oContentPane.getWidth(), mf_oContentPane.getHeight());
	}

	/**
	 * Adds in a new tab to the dock pane's tab view, making it visible to the user.
	 * @param oTab The new tab to add and display to the user.
	 */
	public void addTab(ADockableTab oTab) {
		mf_oTabView.addTab(oTab);
	}
	
	/**
	 * Returns the most recent tab to have focus.
	 * @return the most recent tab, may be {@code null} if the component has no tabs added yet.
	 */
	public ADockableTab getFocusedTab() {
		return m_oMostRecentTab;
	}
	
	/**
	 * Changes this dock pane's record of which tab has the most recent focus on it.
	 * @param oNewTab the new tab to use.
	 */
	void setMostRecentTab(ADockableTab oNewTab) {
		m_oMostRecentTab = oNewTab;
		// Keeps the focus policy's recent list in step, so traversal returns to this tab's panel.
		mf_oFocusPolicy.moveToFront(oNewTab);
	}

	/**
	 * Removes a tab from that most-recently-used list.
	 * @param oTab The tab to remove.
	 */
	void removeFromRecentList(ADockableTab oTab) {
		mf_oFocusPolicy.remove(oTab);
	}

	/**
	 * Closes all open tabs in the dock pane's tab control.
	 * @see #addTab(ADockableTab)
	 */
	public void closeAllTabs() {
		mf_oTabView.removeAllTabs();
	}
	
	/**
	 * Callback for when the dock pane pane's size changes.  Ensures the status bar and content tree are resized
	 * properly.
	 * @param iWidth The new width of the dock pane area.
	 * @param iHeight The new height of the dock pane area.
	 */
	void resizePane(int iWidth, int iHeight) {
		Rectangle oRect = new Rectangle(0, 0, iWidth, iHeight);

		// Zero or negative sizes, such as before the first layout, leave every child where it was.
		if (iWidth <= 0 || iHeight <= 0) {
			return;
		}

		// Position and size the status bar if it's supposedly visible
		if (m_oStatusBar.isVisible()) {
			int iStHeight = m_oStatusBar.getPreferredSize().height;

			// The status bar takes a full-width strip at the bottom, outside the insets. For an
			// 800x600 pane and a 20-pixel status bar, it sits at y=580 and the rest is 800x580.
			oRect.height -= iStHeight;
			m_oStatusBar.setBounds(0, oRect.y + oRect.height, iWidth, iStHeight);
			m_oStatusBar.validate();
		}

		// Shrinks the remaining area by INSETS on every side. Continuing the example, 800x580
		// becomes x=4, y=4, 792x572.
		oRect.grow(-INSETS, -INSETS);

		// Position the toolbar
		if (m_oToolbar != null) {
			int iTbHeight = m_oToolbar.getPreferredSize().height;

			m_oToolbar.setBounds(oRect.x, oRect.y, oRect.width, iTbHeight);
			m_oToolbar.validate();

			// Moves the tab view below the toolbar plus one more gap. Continuing, a 30-pixel
			// toolbar leaves the tab view at y=38 with height 538.
			oRect.y         += iTbHeight + INSETS;
			oRect.height    -= iTbHeight + INSETS;
		}

		// The remaining area goes to the tab view
		mf_oTabView.setBounds(oRect);
	}

	/**
	 * Every query ignores its container and component arguments and returns the same panel. Moving
	 * forward, backward, first, last or default all land on the most recently used content panel.
	 * The stack holds content panels, not tabs.
	 */
	private final class MyOwnFocusTraversalPolicy extends FocusTraversalPolicy {
		private TStack<Component> m_oRecentStack = new TStack<>();
		
		void moveToFront(ADockableTab oNewTab) {
			assert oNewTab.getContentPanel() != null;
			m_oRecentStack.moveToFront(oNewTab.getContentPanel());
		}
		
		void remove(ADockableTab oTab) {
			m_oRecentStack.remove(oTab.getContentPanel());
		}
		
		@Override
		public Component getComponentAfter(Container oAfter, Component oCmp) {
			return _getNext();
		}

		@Override
		public Component getComponentBefore(Container oBefore, Component oCmp) {
			return _getNext();
		}

		@Override
		public Component getDefaultComponent(Container oCont) {
			return _getNext();
		}

		@Override
		public Component getLastComponent(Container oLast) {
			return _getNext();
		}

		@Override
		public Component getFirstComponent(Container oFirst) {
			return _getNext();
		}

		private Component _getNext() {
			// An empty list gives null, so there is no component to move focus to.
			if (m_oRecentStack.getSize() == 0) {
				return null;
			}
			
			return m_oRecentStack.getFirst();
		}
	} // MyOwnFocusTraversalPolicy
}
