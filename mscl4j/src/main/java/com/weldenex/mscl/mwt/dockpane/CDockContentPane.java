package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;

/**
 * Container which attaches itself to a frame while a dock pane is enabled.  The instance owns the content pane panel
 * and notifies the dock pane when bounds changes.
 */
class CDockContentPane extends ABoundsHelperPanel {
	/**
	 * Assigned only in the constructor. AContainer.getDockPane finds the owning dock pane by
	 * walking up parents to this pane.
	 */
	private CDockPane m_oContainingDockPane;
	
	/**
	 * Default, parameterized constructor.
	 * @param oContainingDockPane The dock pane control that owns the content pane.
	 * @param bBoundsTracked Whether or not geometry changes should be tracked.
	 * @see ABoundsHelperPanel
	 */
	CDockContentPane(CDockPane oContainingDockPane, boolean bBoundsTracked) {
		super(bBoundsTracked);
		m_oContainingDockPane = oContainingDockPane;
	}
	
	/**
	 * Accessor function that returns the dock pane which this content pane instance belongs to.
	 * @return the containing dock pane control.
	 */
	CDockPane getDockPane() {
		return m_oContainingDockPane;
	}
	
	@Override
	protected void boundsChanged(int iNewWidth, int iNewHeight, EChangeType oType) {
		// A pure move is ignored. resizePane lays everything out from (0,0) using only width and
		// height, so a move changes nothing inside.
		if (oType.isResized()) {
			m_oContainingDockPane.resizePane(iNewWidth, iNewHeight);
		}
	}
}
