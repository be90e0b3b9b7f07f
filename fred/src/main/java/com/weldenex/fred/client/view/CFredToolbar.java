/*
 * Builds the toolbar from CommandController's toolbar item list. Each menu item node becomes a
 * CFredToolbarButton and each separator node becomes a separator, while other node kinds are
 * skipped. Each button is registered with an internal observable, so a DataMask received through
 * update is passed on to every button to refresh its enabled state.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.controller.CommandController;
import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.ixml.commands.BaseLayoutController;
import com.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CFredToolbar extends CToolbar implements Observer {
    private final CToolbarObservable m_oObservable = new CToolbarObservable();
    
    public CFredToolbar() {
        final List<BaseLayoutController.BaseMenuNode<DataMask>> oToolbarItems = CommandController.getToolbarItems();
        
        for (BaseLayoutController.BaseMenuNode oItem: oToolbarItems) {
            if (oItem instanceof BaseLayoutController.MenuItemNode) {
                BaseLayoutController.MenuItemNode oMenuItemNode = (BaseLayoutController.MenuItemNode)oItem;
                CFredToolbarButton oButton = new CFredToolbarButton(oMenuItemNode.mf_oMenuItemCommand);
                addButton(oButton, ""); //$NON-NLS-1$
                
                // Sets the button's initial tooltip from its command caption.
                oButton.labelsChanged(false);
                m_oObservable.addObserver(oButton);
            } else if (oItem instanceof BaseLayoutController.SeparatorNode) {
                addSeparator();
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof DataMask) {
            m_oObservable.notifyObservers((DataMask)arg);
        }
    }
    
    /**
     * Observable.notifyObservers does nothing unless the changed flag is set, so setChanged must
     * come first.
     */
    private static class CToolbarObservable extends Observable {
        public void notifyObservers(DataMask oMask) {
            super.setChanged();
            super.notifyObservers(oMask);
            super.clearChanged();
        }
    }
}
