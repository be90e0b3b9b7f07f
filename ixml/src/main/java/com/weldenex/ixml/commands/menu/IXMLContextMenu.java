/*
 * Popup menu that forwards an enable-state update to each direct child implementing IEnablable.
 * Other children, such as separators, are skipped, and the popup's own state is left unchanged.
 */
package com.weldenex.ixml.commands.menu;

import com.weldenex.ixml.commands.base.IEnablable;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class IXMLContextMenu<EnableType> extends JPopupMenu implements IEnablable<EnableType>
{
	@Override
	public void	updateEnableState(EnableType p_oConstraint)
	{
		int iMenuItemCount = getComponentCount();
		
		for(int x = 0; x < iMenuItemCount; x++)
		{
			Component oItem = getComponent(x);
			
			if(oItem instanceof IEnablable)
				((IEnablable)oItem).updateEnableState(p_oConstraint);
		}
	}
}
