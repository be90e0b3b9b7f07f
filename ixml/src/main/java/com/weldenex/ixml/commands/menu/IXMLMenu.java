/*
 * Submenu whose caption comes from a LabelCaption and whose enabled state comes from an Enablable.
 * The caption, with its mnemonic, is reapplied on every labels change. Enable updates first set
 * the menu's own state and then pass the constraint down to its children.
 */
package com.weldenex.ixml.commands.menu;

import com.weldenex.ixml.commands.base.Enablable;
import com.weldenex.ixml.commands.base.IEnablable;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.common.LabelCaption;
import com.weldenex.ixml.document.comp.AttributeParser;
import com.weldenex.ixml.labels.LabelsCore;

import java.awt.Component;

import javax.swing.JMenu;

public class IXMLMenu<EnableType> extends JMenu implements IEnablable<EnableType>, LabelsCore.ILabelsChangeListener
{
	private final LabelCaption		mf_oCaption;
	private final Enablable<EnableType>	mf_oEnablable;
	
	public IXMLMenu(LabelCaption p_oCaption, Enablable<EnableType> p_oEnablable)
	{
		mf_oCaption = p_oCaption;
		mf_oEnablable = p_oEnablable;

		// Sets the initial caption directly rather than waiting for a labels change.
		labelsChanged(false);
		setEnabled(p_oEnablable.getBaseEnableState());
		
		LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
	}
	
	@Override
	public void	updateEnableState(EnableType p_oConstraint)
	{
		boolean bEnabled = mf_oEnablable.isEnabled(p_oConstraint);
		setEnabled(bEnabled);
		
		// A disabled menu skips its children, so they keep whatever state they had from the last
		// update until the menu is enabled again.
		if(!bEnabled)
			return;
		
		int iMenuItemCount = getMenuComponentCount();
		
		for(int x = 0; x < iMenuItemCount; x++)
		{
			Component oItem = getMenuComponent(x);
			
			if(oItem instanceof IEnablable)
				((IEnablable)oItem).updateEnableState(p_oConstraint);
		}
	}
	
	@Override
	public void	labelsChanged(boolean p_bLocaleHasChanged)
	{
		AttributeParser.MnemonicCaption oCaption = new AttributeParser.MnemonicCaption(mf_oCaption.toString());
		oCaption.applyTo(this);
	}
}
