/*
 * Operations to lay out the tab bar, switch the focused tab and remove a tab.
 */
package com.weldenex.mscl.mwt.dockpane;

interface ITabListener {
    void arrangeTabBar();

    void changeFocusedTab(CTab pTab);

    void removeTab(CTab pTab);
}
