/*
 * Menu item bound to a Command. Clicking it calls the command's invoke(), enable updates ask the
 * command's isEnabled with the given constraint, and the caption, icon and accelerator come from
 * the command. Outside macOS it installs a UI that paints no check icon and pads missing icons
 * with a blank 16x16 image; on macOS icons are never shown.
 */
package com.weldenex.ixml.commands.menu;

import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.base.IEnablable;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.common.GrayFilter;
import com.weldenex.ixml.common.LabelCaption;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.ixml.document.comp.AttributeParser;
import com.weldenex.ixml.labels.LabelsCore;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class IXMLMenuItem<EnableType> extends JMenuItem implements ActionListener, IEnablable<EnableType>, LabelsCore.ILabelsChangeListener
{
	/**
	 * Fully transparent 16x16 placeholder that setIcon uses in place of null outside macOS.
	 */
	private static final ImageIcon	EMPTY_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	
	private final LabelCaption		mf_oCaption;
	private final Command<EnableType>	mf_oCommand;
	private final boolean			mf_bIsDefaultItem;

	public IXMLMenuItem(Command<EnableType> p_oCommand, boolean p_bHideIcon, boolean p_bIsDefaultItem)
	{
		mf_oCaption = p_oCommand.mf_oCaption;
		mf_oCommand = p_oCommand;
		mf_bIsDefaultItem = p_bIsDefaultItem;

		labelsChanged(false);
		
		// On macOS the hide flag is forced on, so the command's icon is ignored and the default UI
		// is kept.
		if(SystemInfo.OSTYPE == SystemInfo.EOSType.MacOS)
			p_bHideIcon = true;
		else
			setUI(new CLessGapMenuItemUI());
		
		if(!p_bHideIcon && (p_oCommand.mf_oIcon != null))
		{
			setIcon(p_oCommand.mf_oIcon);
			// The disabled look is derived from the same icon through GrayFilter.
			setDisabledIcon(GrayFilter.createDisabledIcon(p_oCommand.mf_oIcon));
		}
		else
			setIcon(null);
		
		setAccelerator(p_oCommand.mf_oAccelerator);
		// Starts from the command's parsed base state; a constraint-dependent enable method is
		// consulted only in updateEnableState.
		setEnabled(p_oCommand.getBaseEnableState());
		
		// The default item is marked by a bold version of the current font.
		if(p_bIsDefaultItem)
			highlightDefaultItem();
		
		LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
		
		addActionListener(this);
	}
	
	protected void	highlightDefaultItem()
	{
		setFont(getFont().deriveFont(Font.BOLD));
	}
	
	public boolean	isDefaultItem()
	{
		return mf_bIsDefaultItem;
	}
	
	@Override
	public void	updateEnableState(EnableType p_oConstraint)
	{
		setEnabled(mf_oCommand.isEnabled(p_oConstraint));
	}

	@Override
	public void	actionPerformed(ActionEvent p_oEvent)
	{
		mf_oCommand.invoke();
	}
	
	@Override
	public void labelsChanged(boolean p_bLocaleHasChanged)
	{
		AttributeParser.MnemonicCaption oCaption = new AttributeParser.MnemonicCaption(mf_oCaption.toString());
		oCaption.applyTo(this);
	}
	
	/**
	 * Outside macOS a null icon becomes EMPTY_ICON, which also covers the setIcon(null) call in
	 * the constructor and any later clearing.
	 */
	@Override
	public void setIcon(Icon p_oIcon)
	{
		if((p_oIcon == null) && (SystemInfo.OSTYPE != SystemInfo.EOSType.MacOS))
			p_oIcon = EMPTY_ICON;
		
		super.setIcon(p_oIcon);
	}
	
	private static class CLessGapMenuItemUI extends BasicMenuItemUI
	{
		public CLessGapMenuItemUI()
		{
		}
		
		@Override
		protected void paintMenuItem(Graphics p_oGraphics, JComponent p_oComponent,
				Icon p_oCheckIcon, Icon p_oArrowIcon, Color p_oBackgroundColor, Color p_oForegroundColor,
				int p_iDefaultTextIconGap)
		{
			// Passing null as the check icon drops it from painting, which is the only change from
			// the basic UI.
			super.paintMenuItem(p_oGraphics, p_oComponent, null, p_oArrowIcon, p_oBackgroundColor, p_oForegroundColor, p_iDefaultTextIconGap);
		}
	}
}
