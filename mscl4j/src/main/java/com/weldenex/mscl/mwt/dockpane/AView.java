package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.mwt.focus.CFocusClickHandler;
import com.weldenex.mscl.mwt.focus.FocusManager;
import com.weldenex.mscl.mwt.focus.IFocusClickListener;
import com.weldenex.mscl.mwt.focus.IFocusListener;

import java.awt.Dimension;
import java.awt.Point;

/**
 * View components are those which feature cohesive tab arrangements or perhaps are entirely empty at a given point in
 * time.
 */
abstract class AView extends AContainer implements ITabListener, IFocusListener, IFocusClickListener {
	/**
	 * Default, parameterized constructor.
	 * @param bIsTabContainer If {@code true}, this view knows about and can handle the addition and removal of tabs.
	 * @param oMinSize The minimum size of the view.
	 */
	AView(boolean bIsTabContainer, final Dimension oMinSize) {
		super();

		setFocusable(true);

		// This is the size the view can shrink to. Preferred and maximum sizes are already
		// Integer.MAX_VALUE from AContainer.
		setMinimumSize(oMinSize);

		FocusManager.addContainerFocusListener(this, this, true);
		CFocusClickHandler.observeComponent(this, this);
	}
	
	/**
	 * Returns whether or not only one tab is left in the view.
	 * @return {@code true} if only one tab is left in the view, {@code false} otherwise.
	 */
	abstract boolean isOnlyOneTabLeft();
	
	@Override
	AView findViewAt(Point oPt) {
		// Component.contains tests against this view's own coordinate space, with (0,0) at its
		// top-left, so the point must already be in those coordinates. A view is a leaf, so it
		// returns itself rather than searching children.
		if (contains(oPt)) {
			return this;
		}
		
		return null;
	}
	
}
