/*
 * Menu bar that passes an enable-state update to each top-level component implementing IEnablable,
 * normally IXMLMenu instances, which recurse further.
 */
package com.weldenex.ixml.commands.menu;

import com.weldenex.ixml.commands.base.IEnablable;

import java.awt.Component;

import javax.swing.JMenuBar;

public class IXMLMenuBar<EnableType> extends JMenuBar implements IEnablable<EnableType>
{
	@Override
	public void updateEnableState(EnableType p_oConstraint)
	{
		int iElementCount = getComponentCount();
		
		for(int x = 0; x < iElementCount; x++)
		{
			Component oItem = getComponent(x);
			
			if(oItem instanceof IEnablable)
				((IEnablable)oItem).updateEnableState(p_oConstraint);
		}
	}
}
