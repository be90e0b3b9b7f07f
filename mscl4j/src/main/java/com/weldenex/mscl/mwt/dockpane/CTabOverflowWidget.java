package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.MSCLResLoader;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.popup.CPopup;
import com.weldenex.mscl.mwt.popup.CTooltipStyledPopup;
import com.weldenex.mscl.mwt.widgets.APaintHelperPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The click-able tab-overflow widget of a tab view. It shows the number of
 * hidden tabs and opens a list of all tabs when clicked.
 */
class CTabOverflowWidget extends APaintHelperPanel implements MouseListener {

	/**
	 * Preferred overflow button width.
	 */
	static final int PREFERRED_WIDTH = 28;

	private static final ImageIcon TAB_OVERFLOW_IMAGE;

	private static final Font TAB_OVERFLOW_FONT = new Font(
			"Dialog", Font.PLAIN, 8); //$NON-NLS-1$

	private static final Color OVERFLOW_TEXT_COLOR = Color.BLACK;

	static {
		try {
			// A missing icon makes this class fail to load.
			TAB_OVERFLOW_IMAGE = MSCLResLoader.LOADER.getIconExcpt("mwt/dockpane/tabbar-overflow.png"); //$NON-NLS-1$
		} catch (final ResourceLoader.ResourceLoadException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Holds a reference to the tabs from the parent tabbar.
	 */
	private final Vector<CTab> mf_oTabs;

	/**
	 * Current number of tabs, which are currently beyond that visible part of
	 * the CTabBar.
	 */
	private int m_iTabOverflowCount = 0;

	/**
	 * Set to true, if the mouse-cursor is currently over this component.
	 */
	private boolean m_bIsMouseOver = false;

	/**
	 * Cache variable, created on the first click to this widget.
	 * Will be none-null and visible, when the "windows list" of tabs is open.
	 */
	private CPopup m_oWindowList = null;

	/**
	 * Holds the list items for {@link #m_oWindowList}. Filled up by
	 * {@link #updateOverflowCount()}.
	 */
	private CPopupTabList m_oTabListContent = new CPopupTabList();

	/**
	 * Constructor.
	 * @param _oTabList the list-object where from we rendering the tab count.
	 */
	CTabOverflowWidget(final Vector<CTab> _oTabList) {
		mf_oTabs = _oTabList;
		addMouseListener(this);
	}

	/**
	 * Updates the overflow count variable and repaints.
	 */
	void updateOverflowCount() {
		// The count is the number of tabs whose isVisible() is false. The popup list is rebuilt in
		// place on every call.
		m_iTabOverflowCount = m_oTabListContent.updateList(mf_oTabs);
		repaint();
	}

	/*
	 * @see
	 * com.weldenex.mscl.mwt.widgets.APaintHelperPanel#paintComponent(java.
	 * awt.Graphics2D
	 * )
	 */
	@Override
	protected void paintComponent(final Graphics2D _graphics) {

		// With no hidden tabs nothing is painted at all, not even the background.
		if (m_iTabOverflowCount == 0) {
			return;
		}

		final int width = getWidth();
		final int height = getHeight();

		_graphics.setColor(DockPaneGfxFactory.BACKGROUND_COLOR);
		_graphics.fillRect(0, 0, width, height);

		if (m_bIsMouseOver) {
			// The border is inset by 1 px and drawn 3 px smaller, so its outline stays inside the
			// component.
			DockPaneGfxFactory.paintRoundedBorder(_graphics, new Rectangle(1, 1, width - 3, height - 3), true);
		}

		// Icon and number use fixed pixel positions sized for PREFERRED_WIDTH. The number is drawn
		// over the icon at (9, 16).
		TAB_OVERFLOW_IMAGE.paintIcon(this, _graphics, 5, 3);

		_graphics.setFont(TAB_OVERFLOW_FONT);
		_graphics.setColor(OVERFLOW_TEXT_COLOR);
		_graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		_graphics.drawString(Integer.toString(m_iTabOverflowCount), 9, 16);
		_graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	/*
	 * @see
	 * java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(final MouseEvent _event) {

		// The parent must be a CTabView.
		final CTabView parent = (CTabView) getParent();

		// The popup is created once and then reused. It shows m_oTabListContent, which
		// updateOverflowCount keeps refilling.
		if (m_oWindowList == null) {
			m_oWindowList = new CPopup((Window) this.getTopLevelAncestor(),
					m_oTabListContent);
		}

		// re-focus the content panel before the popup is shown.
		parent.requestFocusOnContentPanel();

		// Opens below the widget, 15 px in from its left edge.
		m_oWindowList.show(this, 15, getHeight());
	}

	/*
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(final MouseEvent _event) {
		// nothing todo.
	}

	/*
	 * @see
	 * java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(final MouseEvent _event) {
		// nothing todo.
	}

	/*
	 * @see
	 * java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(final MouseEvent _event) {
		m_bIsMouseOver = true;
		repaint();
	}

	/*
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(final MouseEvent _event) {
		m_bIsMouseOver = false;
		repaint();
	}

	/**
	 * Focus changes go through the CTabView, not through the tab itself.
	 */
	private void focusNewTab(final CTab _newTab) {
		((CTabView) getParent()).changeFocusedTab(_newTab);
	}

	/**
	 * This is a list of all current tabs that are open - not visible tabs
	 * will be shown too here, with a different color scheme, to highlight
	 * the not visible ones.
	 */
	private class CPopupTabList extends CTooltipStyledPopup {
		/**
		 * Constructor - sets the GridLayout.
		 */
		CPopupTabList() {
			// One column, with as many rows as there are entries.
			setLayout(new GridLayout(0, 1));
		}

		/**
		 * Clears then the list, and fills ist up with all elements currently
		 * available at the {@link CTabView} this list is attached to.
		 * @param _oElements vector to a collection of {@link CTab} objects that
		 *     will be copied into this components.
		 * @return The number of tabs not being visible.
		 */
		int updateList(final Vector<CTab> _oElements) {
			int hideCount = 0;

			// Clears the old entries so repeated calls do not duplicate them.
			removeAll();

			for (int i = 0; i < _oElements.size(); i++) {
				final CTab tabIter = _oElements.get(i);
				// Every tab gets an entry, but only hidden ones are counted.
				add(new CListEntry(tabIter));

				if (!tabIter.isVisible()) {
					hideCount++;
				}
			}
			return hideCount;
		}

		/**
		 * List entry for this PopupTabList, holding a reference to the
		 * associated tab. Just displays an simple mouse-over behavior.
		 */
		private class CListEntry extends JLabel implements MouseListener {

			/**
			 * Just stores the tab that is associated to this list item.
			 */
			private CTab m_oAssociatedTab;

			/**
			 * Constructor.
			 * @param _oAssociatedTab represents the CTab object for this list
			 *     entry item.
			 */
			CListEntry(final CTab _oAssociatedTab) {

				m_oAssociatedTab = _oAssociatedTab;

				setText(_oAssociatedTab.getTab().getCaption());
				setIcon(_oAssociatedTab.getTab().getIcon());
				// This background is shown only while the entry is opaque, which mouseEntered
				// switches on.
				setBackground(DockPaneGfxFactory.TAB_OVERFLOW_LIST_HIGHLIGHT_COLOR);

				/* Hidden tabs and the focused/current tab are shown in bold. */
				if (!_oAssociatedTab.isVisible()) {
					setFont(DockPaneGfxFactory.TAB_OVERFLOW_LIST_FONT_BOLD);
					setForeground(DockPaneGfxFactory.TAB_OVERFLOW_LIST_INVISIBLE_TEXT_COLOR);
				} else {
					if (_oAssociatedTab.getState() == CTab.ETabState.FOCUSED
							|| _oAssociatedTab.getState() == CTab.ETabState.CURRENT) {
						setFont(DockPaneGfxFactory.TAB_OVERFLOW_LIST_FONT_BOLD);
					} else {
						setFont(DockPaneGfxFactory.TAB_OVERFLOW_LIST_FONT_PLAIN);
					}

					setForeground(DockPaneGfxFactory.TAB_OVERFLOW_LIST_VISIBLE_TEXT_COLOR);
				}

				addMouseListener(this);
			}

			/*
			 * @see
			 * java.awt.event.MouseListener#mouseClicked(java.awt.event.
			 * MouseEvent )
			 */
			public void mouseClicked(final MouseEvent _event) {
				// re-focus the clicked associated tab.
				focusNewTab(m_oAssociatedTab);
			}

			/*
			 * @see
			 * java.awt.event.MouseListener#mousePressed(java.awt.event.
			 * MouseEvent )
			 */
			public void mousePressed(final MouseEvent _event) {
				// nothing todo.
			}

			/*
			 * @see
			 * java.awt.event.MouseListener#mouseReleased(java.awt.
			 * event.MouseEvent )
			 */
			public void mouseReleased(final MouseEvent _event) {
				// nothing todo.
			}

			/*
			 * @see
			 * java.awt.event.MouseListener#mouseEntered(java.awt.
			 * event.MouseEvent )
			 */
			public void mouseEntered(final MouseEvent _event) {

				/* Opaque shows the highlight background. */
				setOpaque(true);
				repaint();
			}

			/*
			 * @see
			 * java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent
			 * )
			 */
			public void mouseExited(final MouseEvent _event) {

				/* Hides the highlight background again. */
				setOpaque(false);
				repaint();
			}
		}
	}

}
