/*
 * Empty, transparent component that only takes up layout space.
 */
package com.weldenex.mscl.mwt.dockpane.statusbar;

import javax.swing.JComponent;

public class CSpacerWidget extends JComponent {

	public CSpacerWidget() {
		super();
		setOpaque(false);
	}
}
