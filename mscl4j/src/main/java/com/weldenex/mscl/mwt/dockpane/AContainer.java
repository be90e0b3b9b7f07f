package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Abstract base class for all non-leaf components in a dock pane.
 */
@SuppressWarnings("HardcodedLineSeparator")
abstract class AContainer extends ABoundsHelperPanel {
	/**
	 * Default constructor.
	 */
	protected AContainer() {
		super(true);

		setOpaque(true);
		setFocusCycleRoot(false);
		// Both preferred and maximum sizes are Integer.MAX_VALUE, so any layout that honours them
		// gives the container all the space it has. The real bounds come from setBounds calls,
		// such as the tab view's in CDockPane.resizePane.
		setPreferredSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
	}

	/**
	 * Adds in the given tab, taking over management of the associated {@link com.weldenex.mscl.mwt.dockpane.ATabPanel}
	 * as well.
	 * @param oTab The tab to add.
	 */
	abstract void addTab(ADockableTab oTab);
	
	/**
	 * Finds which child view is at the given point in this container
	 * @param oPt The point, in container coordinates, to search at
	 * @return The view at the given point, or {@code null} if none.
	 */
	abstract AView findViewAt(Point oPt);

	/**
	 * Returns the tab which contains the {@link ATabPanel} which contains the focus, or {@code null} if either there is
	 * no focused component, or that component is not managed beneath this container.
	 */
	abstract ADockableTab getFocusedTab();

	
	/**
	 * Called when the geometry of this container changes.
	 */
	protected abstract void layoutContainer();
	
	/**
	 * Convenience function to return the dock pane control which this container belongs to, or {@code null} if there's
	 * no dock pane involved.
	 * @return the {@link CDockPane} for this container.
	 */
	protected final CDockPane getDockPane() {
		Container oParent = getParent();
		// The walk stops at the nearest CDockContentPane ancestor. A null parent fails the
		// instanceof test, so the null check inside the loop is what ends a walk that finds none.
		while (!(oParent instanceof CDockContentPane)) {
			if (oParent == null) {
				return null; // not placed beneath a dock content pane
			}

			oParent = oParent.getParent();
		}

		return ((CDockContentPane)oParent).getDockPane();
	}
	
	@Override
	protected void boundsChanged(int iOldWidth, int iOldHeight, EChangeType oChangeType) {
		// Every bounds change, moves included, triggers a full relayout. The old size and the
		// change type are not used.
		layoutContainer();
	}
}
