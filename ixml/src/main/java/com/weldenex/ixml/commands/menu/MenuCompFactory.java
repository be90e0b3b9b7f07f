/*
 * Creates the menu components for one enable type, so a whole menu tree shares the same constraint
 * type. Each method simply constructs the matching class with its arguments.
 */
package com.weldenex.ixml.commands.menu;

import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.base.Enablable;
import com.weldenex.ixml.common.BaseFactory;
import com.weldenex.ixml.common.LabelCaption;

public class MenuCompFactory<EnableType> extends BaseFactory
{
	public MenuCompFactory()
	{
	}
	
	public IXMLMenuBar<EnableType> createMenuBar()
	{
		return new IXMLMenuBar<EnableType>();
	}
	
	public IXMLContextMenu<EnableType> createContextMenu()
	{
		return new IXMLContextMenu<EnableType>();
	}
	
	public IXMLMenu<EnableType> createMenu(LabelCaption p_oCaption, Enablable<EnableType> p_oEnablable)
	{
		return new IXMLMenu<EnableType>(p_oCaption, p_oEnablable);
	}
	
	/**
	 * On macOS the item itself overrides p_bHideIcon to true.
	 */
	public IXMLMenuItem<EnableType> createMenuItem(Command<EnableType> p_oCommand,
			boolean p_bHideIcon, boolean p_bIsDefaultItem)
	{
		return new IXMLMenuItem<EnableType>(p_oCommand, p_bHideIcon, p_bIsDefaultItem);
	}
}
