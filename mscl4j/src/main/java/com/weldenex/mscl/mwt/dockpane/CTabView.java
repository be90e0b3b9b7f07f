/*
 * Shows dockable tabs as a row of headers above one content area, with an overflow widget for
 * headers that don't fit and an optional toolbar per tab. Each tab is kept in two orders: mf_oTabs
 * in display order, and CRecentStack from most to least recently focused, whose front entry is the
 * tab whose content panel is shown. Focusing a tab moves it to the stack front and swaps its
 * content panel and toolbar in as children of this view. arrangeTabBar then walks the stack to
 * choose the visible headers, lays them out in display order, and places the toolbar and content
 * panel. paintComponent draws the frame from the tab bar size of the last layout, and focus events
 * switch the front tab between CURRENT and FOCUSED.
 */
package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;
import com.weldenex.mscl.mwt.focus.FocusManager;
import com.weldenex.mscl.mwt.focus.IFocusListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

class CTabView extends AView {
    /**
     * Smallest width that still holds one minimum-width tab, the 8-pixel tab controls area and the
     * 28-pixel overflow widget; arrangeTabBar reserves the same two amounts when it computes
     * maxWidth.
     */
    private final static int MIN_WIDTH =
            CTab.MIN_TAB_WIDTH + _getTabControlsWidth() + 28;

    /**
     * Tabs in the order they were added, which is the left-to-right order of the visible headers;
     * the overflow widget shares this vector.
     */
    private final Vector<CTab> mf_oTabs;
    private final CTabOverflowWidget mf_oTabOverflowWidget;

    /**
     * Result of the last arrangeTabBar: width is the sum of the visible header widths, and height
     * is the tallest header or toolbar plus 2. paintComponent and _getContentRect both read it.
     */
    private final Dimension mf_oTabBarSize;

    /**
     * The same tabs ordered by recency of focus, most recent first.
     */
    private final CRecentStack mf_oRecentStack;

    private boolean m_bIsFocused;
    /**
     * Set by arrangeTabBar when the focused tab's toolbar goes below the tab row instead of beside
     * it; the content area then moves down by the toolbar height.
     */
    private boolean m_bPushToolbarDown;

    CTabView(boolean bVisible) {
        // 18 is the default tab bar height, which gives a minimum height of 19 until the first
        // arrangeTabBar.
        super(bVisible, _calcMinimumSize(18));

        m_bIsFocused = false;
        m_bPushToolbarDown = false;

        mf_oTabs = new Vector<CTab>();
        mf_oTabOverflowWidget = new CTabOverflowWidget(mf_oTabs);

        mf_oTabBarSize = new Dimension(0, 18);

        mf_oRecentStack = new CRecentStack();

        add(mf_oTabOverflowWidget);
    }

    private static Dimension _calcMinimumSize(int iTabBarHeight) {
        // ein kleines +1 damit man z.B. mit der Maus an der Kante des Objektes den Pfeil nach oben bekommt
        return new Dimension(MIN_WIDTH, iTabBarHeight + 1);
    }

    /**
     * Height the content area loses to the front tab's toolbar: its preferred height when it is
     * pushed below the tab row, otherwise 0, and also 0 when there are no tabs.
     */
    private int _getSpaceBelowTabbar() {
        if (mf_oRecentStack.getLength() == 0) {
            return 0;
        }

        CToolbar toolbar = mf_oRecentStack.getFirst().getTab().getToolbar();

        if ((toolbar != null) && m_bPushToolbarDown) {
            return toolbar.getPreferredSize().height;
        } else {
            return 0;
        }
    }

    /**
     * Appends the new header at the right end and at the back of the recency stack, then focuses
     * it, which moves it to the stack front and lays out the bar.
     */
    @Override
    void addTab(ADockableTab tab) {
        CTab newTab = new CTab(tab);

        mf_oTabs.add(newTab);

        mf_oRecentStack.add(newTab);

        add(newTab);

        _changeFocusedTab(newTab, true);
    }

    private static int _getTabControlsWidth() {
        return 4 + 2 + 2;
    }

    /**
     * With no tabs this only hides the overflow widget, and while the view has no area it does
     * nothing. Otherwise it decides which headers fit, positions them and the overflow widget,
     * updates the tab bar size, places the toolbar and fits the content panel.
     */
    public void arrangeTabBar() {
        if (mf_oTabs.size() == 0) {
            mf_oTabOverflowWidget.setVisible(false);
            return;
        }

        Rectangle thisRect = getBounds();

        if ((thisRect.width <= 0) || (thisRect.height <= 0)) {
            return;
        }

        CTab pFocusedTab = mf_oRecentStack.getFirst();

        // Room left for headers once the tab controls and the overflow widget are reserved; for
        // example, a 400-pixel view gives 364.
        final int maxWidth = thisRect.width - _getTabControlsWidth() - 28;

        ADockableTab tab = pFocusedTab.getTab();
        CToolbar toolbar = tab.getToolbar();

        boolean bTabIsVisible = true;
        int iVisibleTabsCount = 0;
        CTab pLastVisibleTab = null;

        int iToolbarWidth = 0;

        mf_oTabBarSize.width = 0;
        mf_oTabBarSize.height = 18;

        Dimension oDim = null;

        if (toolbar != null) {
            iToolbarWidth = toolbar.getPreferredSize().width;
        }

        m_bPushToolbarDown = false;

        // The first pass walks from the most to the least recently focused tab, so the focused tab
        // is tried first and older tabs are the ones dropped. Once one tab fails to fit,
        // bTabIsVisible stays false and every later tab is hidden too.
        mf_oRecentStack.resetIterator();

        while (mf_oRecentStack.hasNextElement()) {
            CTab pCurrentTab = mf_oRecentStack.doIteration();

            oDim = pCurrentTab.getPreferredSize();

            if (bTabIsVisible) {
                // Example with maxWidth 364 and a 120-pixel toolbar: headers of 100, 100 and 100
                // reach 200, within 244. The third needs 300, which is over 244 but within 364
                // with two headers visible, so the toolbar is pushed down. A fourth header of 100
                // would need 400, which is over 364, so it is hidden.
                if ((mf_oTabBarSize.width + oDim.width) >
                        maxWidth - (m_bPushToolbarDown ? 0 : iToolbarWidth)) {
                    // passt der Tab nicht mehr neben die Toolbar, wird die Toolbar unter die
                    // Tabzeile geschoben, solange höchstens drei Tabs sichtbar sind

                    if (!m_bPushToolbarDown && (iVisibleTabsCount <= 3)
                            && (mf_oTabBarSize.width + oDim.width <= maxWidth)) {
                        m_bPushToolbarDown = true;
                    } else {
                        bTabIsVisible = false;
                    }
                }

                if (bTabIsVisible) {
                    pLastVisibleTab = pCurrentTab;
                    iVisibleTabsCount++;
                    mf_oTabBarSize.width += oDim.width;
                }
            }

            // Clears the marker left by the previous layout; the second pass sets it again on the
            // header to the left of the current one.
            if (pCurrentTab.getState() == CTab.ETabState.NEXT_TO_CURRENT) {
                pCurrentTab.setState(CTab.ETabState.NORMAL);
            }

            if (oDim.height > mf_oTabBarSize.height) {
                mf_oTabBarSize.height = oDim.height;
            }

            // The bar height counts every tab's toolbar, not just the focused one's, so it does
            // not change when focus moves.
            if (pCurrentTab.getTab().getToolbar() != null) {
                oDim = pCurrentTab.getTab().getToolbar().getPreferredSize();

                if (oDim.height > mf_oTabBarSize.height) {
                    mf_oTabBarSize.height = oDim.height;
                }
            }
        }

        mf_oTabBarSize.height += 2;

        // neue MinSize setzen
        setMinimumSize(_calcMinimumSize(mf_oTabBarSize.height));

        // Not even the focused tab fits. It alone is shown, stretched to maxWidth, and every other
        // tab is reached through the overflow widget.
        if (pLastVisibleTab == null) {
            for (int i = 0; i < mf_oTabs.size(); i++) {
                mf_oTabs.get(i).setVisible(false);
            }

            pFocusedTab.setBounds(0, 0, maxWidth, mf_oTabBarSize.height);
            pFocusedTab.setVisible(true);

            mf_oTabOverflowWidget.setBounds(maxWidth, 1, 28,
                    mf_oTabBarSize.height - 2);

            mf_oTabOverflowWidget.updateOverflowCount();
            mf_oTabOverflowWidget.setVisible(true);

            // The toolbar goes below the tab row, as when the tabs push it down.
            m_bPushToolbarDown = true;
        } else {
            int iNextX = 0;
            CTab pPrev = null;

            int iInvisibleTabsCount = 0;

            // dann alle anderen positionieren (und/oder verstecken)

            for (int i = 0; i < mf_oTabs.size(); i++) {
                // The second pass runs in display order. A tab is visible only if the recency scan
                // reaches it no later than pLastVisibleTab; the scan always stops by then, because
                // pLastVisibleTab came from the same stack. Once iVisibleTabsCount drops to 0, the
                // remaining tabs are hidden without a scan.
                CTab pTab = mf_oTabs.get(i);

                if (iVisibleTabsCount > 0) {
                    int iWidth = pTab.getPreferredSize().width;

                    mf_oRecentStack.resetIterator();
                    CTab pMRT;

                    while (true) {
                        pMRT = mf_oRecentStack.doIteration();

                        // This is tested before the pLastVisibleTab check, so pLastVisibleTab
                        // itself counts as visible.
                        if (pMRT == pTab) {
                            break;
                        }

                        if (pMRT == pLastVisibleTab) {
                            pTab.setVisible(false);
                            iInvisibleTabsCount++;
                            pTab = null;
                            break;
                        }
                    }

                    if (pTab != null) {
                        pTab.setBounds(iNextX, 0, iWidth, mf_oTabBarSize.height);
                        pTab.setVisible(true);

                        iVisibleTabsCount--;
                        iNextX += iWidth;

                        if (((pTab.getState() == CTab.ETabState.FOCUSED)
                                || (pTab.getState() == CTab.ETabState.CURRENT)) && (pPrev != null)) {
                            pPrev.setState(CTab.ETabState.NEXT_TO_CURRENT);
                        }

                        pPrev = pTab;
                    }
                } else {
                    pTab.setVisible(false);
                    iInvisibleTabsCount++;
                }
            }

            if (iInvisibleTabsCount == 0) {
                mf_oTabOverflowWidget.setVisible(false);
            } else {
                // The overflow widget sits right after the last visible header, inset by 1 pixel
                // at the top and the bottom.
                mf_oTabOverflowWidget.setBounds(mf_oTabBarSize.width, 1, 28,
                        mf_oTabBarSize.height - 2);

                mf_oTabOverflowWidget.updateOverflowCount();
                mf_oTabOverflowWidget.setVisible(true);
            }
        }

        if (toolbar != null) {
            oDim = toolbar.getPreferredSize();

            // When pushed down, the toolbar is right-aligned 3 pixels from the view edge, just
            // under the tab row; otherwise it sits on the top row, right-aligned to the left of
            // the 8-pixel tab controls.
            if (m_bPushToolbarDown) {
                toolbar.setBounds((thisRect.width - oDim.width) - 3, mf_oTabBarSize.height + 2, oDim.width,
                        oDim.height);
            } else {
                toolbar.setBounds((thisRect.width - _getTabControlsWidth()) - oDim.width - 1, 1, oDim.width,
                        oDim.height);
            }

            toolbar.validate();
        }

        // The content bounds depend on mf_oTabBarSize and m_bPushToolbarDown, so this call must
        // come after the layout above.
        _fitFocusedContentPanel();
    }

    /**
     * Draws from mf_oTabBarSize, so the frame matches the last arrangeTabBar. With no tabs the
     * outline starts at the bottom-left of the bar and rounds the upper-left corner; with tabs it
     * starts where the visible headers end.
     */
    @Override
    protected void paintComponent(Graphics2D g) {
        int iMidMostTopOffset = 0; // ist eigentlich immer 0

        int iWidth = getWidth();
        int iHeight = getHeight();

        int iToolbarHeight = _getSpaceBelowTabbar(); // 0 falls keine Toolbar

        GeneralPath oCurve = new GeneralPath();

        g.setColor(DockPaneGfxFactory.BACKGROUND_COLOR);
        g.fillRect(0, 0, iWidth, iHeight);

        // Umrisslinie der Tabzeile; ohne Tabs beginnt sie links mit einer abgerundeten Ecke,
        // sonst rechts neben dem letzten sichtbaren Tab

        if (mf_oTabs.size() == 0) {
            oCurve.moveTo(0, iMidMostTopOffset + mf_oTabBarSize.height - 1);
            oCurve.lineTo(0, DockPaneGfxFactory.TABVIEW_CURVE_SIZE);

            Shape upperLeft = DockPaneGfxFactory.createRoundedCorner(0, 0, true, true);

            oCurve.append(upperLeft, true);
        } else {
            oCurve.moveTo(mf_oTabBarSize.width, iMidMostTopOffset);
        }

        // Runs to the start of the upper-right arc, which ends at the right edge 8 pixels down.
        oCurve.lineTo((iWidth - DockPaneGfxFactory.TABVIEW_CURVE_SIZE) - 1, 0);

        Shape upperRight = DockPaneGfxFactory.createRoundedCorner(iWidth - DockPaneGfxFactory.TABVIEW_CURVE_SIZE - 1,
                0, false, true);

        oCurve.append(upperRight, true);

        oCurve.lineTo(iWidth - 1, iMidMostTopOffset + mf_oTabBarSize.height);

        g.setColor(DockPaneGfxFactory.FRAME_COLOR);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.draw(oCurve);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        // Frame around everything below the tab row.
        int y = mf_oTabBarSize.height;

        // macht den Tabbereich rechteckig
        g.drawRect(0, y - 1, iWidth - 1, iHeight - y);

        if (iToolbarHeight != 0) {
            // Separator under a pushed-down toolbar; for example, a bar height of 20 and a toolbar
            // of 24 give y 46.
            int toolbarLineY = y + iToolbarHeight + 3 - 1;

            g.drawLine(0, toolbarLineY, iWidth - 1, toolbarLineY);
        }

        // und Rechteck für den Content

        g.setColor(DockPaneGfxFactory.FOCUSED_FRAME_COLOR);
        // Two nested frames in the focus colour just inside the outer frame; the rectangle from
        // _getContentRect starts one pixel inside the inner one.
        g.drawRect(1, mf_oTabBarSize.height, iWidth - 3, iHeight - mf_oTabBarSize.height - 2);
        g.drawRect(2, mf_oTabBarSize.height + 1, iWidth - 5, iHeight - mf_oTabBarSize.height - 4);
    }

    /**
     * With no tabs every child keeps its bounds; otherwise this arranges the bar and fits the
     * content panel.
     */
    @Override
    protected void layoutContainer() {
        // wenn es gar keine Tabs gibt, tun wir hier nix:
        if (mf_oTabs.size() == 0) {
            return;
        }

        arrangeTabBar();
        _fitFocusedContentPanel();
    }

    /**
     * Sizes only the front tab's content panel, the only one attached to this view, so at least
     * one tab must exist.
     */
    private void _fitFocusedContentPanel() {
        JPanel oCP = mf_oRecentStack.getFirst().getTab().getContentPanel();

        oCP.setBounds(_getContentRect());
        oCP.validate();
    }

    /**
     * Area inside the two focus frames, below the tab row and any pushed-down toolbar. Example:
     * size 300×200 with a bar height of 20 gives (3, 22, 294, 175), and with a 24-pixel toolbar
     * below the row it gives (3, 47, 294, 150).
     */
    private Rectangle _getContentRect() {
        Rectangle oRet = new Rectangle(getSize());

        int iToolbarHeight = _getSpaceBelowTabbar();

        oRet.x = 3;
        oRet.y = 2 + mf_oTabBarSize.height;

        oRet.width -= 6;
        oRet.height -= 5 + mf_oTabBarSize.height;

        if (iToolbarHeight != 0) {
            oRet.y += 1 + iToolbarHeight;
            oRet.height -= 1 + iToolbarHeight;
        }

        return oRet;
    }

    public void changeFocusedTab(CTab pTab) {
        _changeFocusedTab(pTab, true);
    }

    /**
     * Moves pNewTab to the stack front with state CURRENT and attaches its content panel and
     * toolbar if they are not yet attached. It then detaches those of the previous front tab, so
     * only one content panel is a child at a time. A null pNewTab only detaches the previous
     * front. Passing false for bArrangeTabbarAfter lets removeTab lay out once, after the tab has
     * left its lists.
     */
    private void _changeFocusedTab(CTab pNewTab, boolean bArrangeTabbarAfter) {
        CTab pLastFocusedTab = null;

        assert ((pNewTab == null) || (mf_oRecentStack.getLength() > 0));

        if (pNewTab != null) {
            // A FOCUSED tab is already at the front, so nothing would change.
            if (pNewTab.getState() == CTab.ETabState.FOCUSED) {
                assert pNewTab == mf_oRecentStack.getFirst();

                return;
            }
        }

        if (mf_oRecentStack.getLength() > 0) {
            pLastFocusedTab = mf_oRecentStack.getFirst();
        }

        if (pNewTab != null) {
            ADockableTab pTab = pNewTab.getTab();

            mf_oRecentStack.moveToFront(pNewTab);
            pNewTab.setState(CTab.ETabState.CURRENT);

            // The bounds are set before the panel is added, using the tab bar size from the last
            // layout.
            _fitFocusedContentPanel();

            if (pTab.getContentPanel().getParent() == null) { // hinzufügen, wenns nicht schon drin ist
                add(pTab.getContentPanel());

                if (pTab.getToolbar() != null) {
                    add(pTab.getToolbar());
                }
            }

            CDockPane oDockPane = getDockPane();

            if (oDockPane != null) {
                oDockPane.setMostRecentTab(pNewTab.getTab());
            }

            requestFocusOnContentPanel();
        }

        // Skipped when the same tab is refocused, since that would detach the panel that was just
        // shown.
        if ((pLastFocusedTab != null) && (pLastFocusedTab != pNewTab)) {
            ADockableTab pTab = pLastFocusedTab.getTab();

            pLastFocusedTab.setState(CTab.ETabState.NORMAL);

            assert pTab.getContentPanel().getParent() == this;

            remove(pTab.getContentPanel());

            if (pTab.getToolbar() != null) {
                remove(pTab.getToolbar());
            }
        }

        validate();

        if (bArrangeTabbarAfter) {
            arrangeTabBar();
        }
    }

    /**
     * Needs at least one tab, because LinkedList.getFirst throws NoSuchElementException on an
     * empty stack.
     */
    void requestFocusOnContentPanel() {
        FocusManager.focusComponent(mf_oRecentStack.getFirst().getTab().getContentPanel());
    }

    /**
     * Each step removes the leftmost tab; when that tab is the one shown, focus passes to its
     * right neighbour.
     */
    public void removeAllTabs() {
        while (mf_oTabs.size() > 0) {
            removeTab(mf_oTabs.get(0));
        }
    }

    /**
     * oTab must be one of this view's tabs; the search compares by identity.
     */
    public void removeTab(CTab oTab) {
        int iTabIndex;

        for (iTabIndex = 0; iTabIndex < mf_oTabs.size(); iTabIndex++) {
            if (mf_oTabs.get(iTabIndex) == oTab) {
                break;
            }
        }

        CDockPane oDockPane = getDockPane();

        if (oDockPane != null) {
            oDockPane.removeFromRecentList(oTab.getTab());
        }

        // When the shown tab closes, focus goes to its right neighbour, or to its left one if it
        // was rightmost. For example, with A B C, closing C focuses B and closing A also focuses
        // B.
        if (oTab == mf_oRecentStack.getFirst()) {
            if (mf_oTabs.size() > 1) {
                if (iTabIndex == (mf_oTabs.size() - 1)) {
                    _changeFocusedTab(mf_oTabs.get(iTabIndex - 1), false);
                } else {
                    _changeFocusedTab(mf_oTabs.get(iTabIndex + 1), false);
                }
            } else {
                _changeFocusedTab(null, false);
            }
        }

        // wieder weg
        mf_oTabs.remove(iTabIndex);
        mf_oRecentStack.remove(oTab);
        remove(oTab);

        arrangeTabBar();

        repaint();

        // With no tabs left the view no longer counts as focused, so a later gain of focus is
        // treated as a change.
        if (mf_oTabs.size() == 0) {
            m_bIsFocused = false;
        }
    }

    public boolean acceptClick(MouseEvent oEvent) {
        return true;
    }

    /**
     * LOST demotes the front tab to CURRENT. Any other state makes the front tab the dock pane's
     * most recent tab, forwards focus to its content panel when the first argument is this view,
     * and marks it FOCUSED.
     */
    public void focusChanged(Component oFocussedComponent, Component oNewFocussedComponent,
                             IFocusListener.EState eState) {
        if (eState == IFocusListener.EState.LOST) {
            _focusRefresh(false);
        } else {
            if (mf_oTabs.size() != 0) {
                ADockableTab oTab = mf_oRecentStack.getFirst().getTab();

                getDockPane().setMostRecentTab(oTab);

                if (oFocussedComponent == this) {
                    // hat die TabView selbst den Fokus bekommen, wird er an das
                    // Content-Panel des aktuellen Tabs weitergegeben
                    FocusManager.focusComponent(oTab.getContentPanel());
                }
            }

            _focusRefresh(true);
        }
    }

    /**
     * The front tab is FOCUSED while the view has focus and CURRENT otherwise; a repaint happens
     * only if that state or m_bIsFocused actually changed.
     */
    private void _focusRefresh(boolean bFocused) {
        boolean bChanged = false;

        if (mf_oTabs.size() != 0) {
            CTab.ETabState eToState = (bFocused ? CTab.ETabState.FOCUSED : CTab.ETabState.CURRENT);

            if (mf_oRecentStack.getFirst().getState() != eToState) {
                mf_oRecentStack.getFirst().setState(eToState);
                bChanged = true;
            }
        }

        if (m_bIsFocused != bFocused) {
            m_bIsFocused = bFocused;
            bChanged = true;
        }

        if (bChanged == true) {
            repaint();
        }
    }

    @Override
    boolean isOnlyOneTabLeft() {
        return mf_oTabs.size() == 1;
    }

    //>====================>>>>>    Member-Klasse    <<<<<===========================================

    private class CRecentStack {
        /**
         * Index 0 is the most recently focused tab; add appends at the end, and moveToFront puts a
         * tab at index 0.
         */
        private LinkedList<CTab> m_oStack;
        /**
         * A single shared cursor. resetIterator must be called before hasNextElement or
         * doIteration, and any add, remove or moveToFront in between makes next() throw
         * ConcurrentModificationException.
         */
        private ListIterator<CTab> m_oCurPos;

        CRecentStack() {
            m_oStack = new LinkedList<CTab>();
            m_oCurPos = null;
        }

        final void add(CTab pMRTVT) {
            m_oStack.addLast(pMRTVT);
        }

        /**
         * Removes by identity and throws IllegalArgumentException if the tab is absent;
         * moveToFront inherits that check.
         */
        void remove(CTab pMRTVT) {
            for (int i = 0; i < m_oStack.size(); i++) {
                if (m_oStack.get(i) == pMRTVT) {
                    m_oStack.remove(i);
                    return;
                }
            }

            throw new IllegalArgumentException("tab is not in list");
        }

        final void moveToFront(CTab pTab) {
            remove(pTab);
            m_oStack.addFirst(pTab);
        }

        final CTab getFirst() {
            return m_oStack.getFirst();
        }

        final CTab getTabAt(int i) {
            return m_oStack.get(i);
        }

        final int getLength() {
            return m_oStack.size();
        }

        final void resetIterator() {
            m_oCurPos = m_oStack.listIterator();
        }

        final boolean hasNextElement() {
            return m_oCurPos.hasNext();
        }

        final CTab doIteration() {
            return m_oCurPos.next();
        }
    }

    //>==================>>>>>    Ende Member-Klasse    <<<<<=========================================

    @Override
    ADockableTab getFocusedTab() {
        // Returns the front tab only while it is FOCUSED, that is, after focusChanged reported a
        // gain; a front tab in state CURRENT yields null.
        CTab pTab = mf_oRecentStack.getFirst();

        if (pTab != null) {
            if (pTab.getState() == CTab.ETabState.FOCUSED) {
                return pTab.getTab();
            }
        }

        return null;
    }
}
