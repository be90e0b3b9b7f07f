package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;

import javax.swing.ImageIcon;

/**
 * Default tab, to be bound to a {@link ATabPanel} and added to a {@link CDockPane}'s tab control.
 */
public class CDockableTab extends ADockableTab {
	/**
	 * Default, parameterized constructor.
	 * @param oPanel The panel attached to the tab.
	 * @param oIcon The icon this tab will display.
	 * @param strCaption The text the tab will display.
	 * @param strTooltip The tooltip the tab will display.
	 * @param oToolbar The toolbar  the tab will display.
	 * @see ADockableTab#ADockableTab(com.weldenex.mscl.mwt.dockpane.ATabPanel)
	 */
	public CDockableTab(ATabPanel oPanel, ImageIcon oIcon, String strCaption, String strTooltip, CToolbar oToolbar) {
		// The superclass links the panel first, and a null panel throws before any other property
		// is set. The stored properties are shown only after signalPropertyChange runs with a CTab
		// linked.
		super(oPanel);

		setIcon(oIcon);
		setCaption(strCaption);
		setTooltip(strTooltip);
		setToolbar(oToolbar);
	}
}
