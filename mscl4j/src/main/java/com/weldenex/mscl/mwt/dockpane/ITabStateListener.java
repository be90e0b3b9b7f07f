/*
 * Notified when a tab closes or enters one of three states: activated, deactivated or focus lost.
 */
package com.weldenex.mscl.mwt.dockpane;

public interface ITabStateListener {
    enum EState {
        ACTIVATED,
        DEACTIVATED,
        FOCUS_LOST
    }

    void tabClosed(ADockableTab pTab);

    void stateChanged(ADockableTab pTab, EState eNewState);
}
