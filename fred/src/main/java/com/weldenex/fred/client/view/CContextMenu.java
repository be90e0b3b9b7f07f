package com.weldenex.fred.client.view;

import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.ixml.commands.menu.IXMLContextMenu;

import java.awt.Component;
import java.awt.Point;

/**
 * Context menu that pops up slightly offset from the requested position.
 */
public class CContextMenu extends IXMLContextMenu<DataMask>
{
    /**
     * Shifts the popup 5 px right and down of the requested point: a request at (100, 40) opens at
     * (105, 45), in the invoker's coordinates.
     */
    private static final Point POPUP_OFFSET = new Point( 5, 5 );

    /*
     * @see javax.swing.JPopupMenu#show( java.awt.Component, int, int )
     */
    @Override
    public void show( Component p_oInvoker, int p_iX, int p_iY )
    {
        super.show( p_oInvoker, p_iX + POPUP_OFFSET.x, p_iY + POPUP_OFFSET.y );
    }
}
