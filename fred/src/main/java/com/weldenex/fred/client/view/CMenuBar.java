/*
 * Menu bar that re-evaluates its items' enabled state whenever an observed source sends a
 * DataMask, and ignores any other notification argument.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.ixml.commands.menu.IXMLMenuBar;

import java.util.Observable;
import java.util.Observer;

public class CMenuBar extends IXMLMenuBar<DataMask> implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof DataMask) {
            updateEnableState((DataMask)arg);
        }
    }

}
