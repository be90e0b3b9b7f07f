package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.mwt.focus.CFocusClickHandler;
import com.weldenex.mscl.mwt.focus.FocusManager;
import com.weldenex.mscl.mwt.focus.IFocusClickListener;
import com.weldenex.mscl.mwt.focus.IFocusListener;
import com.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;

import java.awt.Component;

/**
 * Base class for all panel that the dock pane control can display.
 * @see #boundsChanged(int, int, EChangeType)
 */
public abstract class ATabPanel extends ABoundsHelperPanel implements IFocusClickListener, IFocusListener {
	private ADockableTab m_oAssociatedTab;

	/**
	 * Default, parameterized constructor.
	 * @param bTrackBoundsChanges If {@code true}, causes geometry changes to be tracked and reported.
	 * @see ABoundsHelperPanel
	 */
	public ATabPanel(boolean bTrackBoundsChanges) {
		super(bTrackBoundsChanges);
		
		// The panel must be focusable itself. focusChanged forwards focus that lands on it to
		// getDefaultComponent().
		setFocusable(true);
		
		CFocusClickHandler.observeComponent(this, this);
		FocusManager.addContainerFocusListener(this, this, false);
	}
	
	/**
	 * Called when the panel geometry changes, provided the {@link #ATabPanel(boolean)} constructor was called with
	 * {@code true}.  Does nothing by default.
	 * @param iNewWidth The new, post-change width of the panel.
	 * @param iNewHeight The new, post-change height of the panel.
	 * @param oType The type of geometry change, so that appropriate actions can be taken by this routine.
	 * @see ABoundsHelperPanel#boundsChanged(int, int, EChangeType) 
	 */
	@Override
	protected void boundsChanged(int iNewWidth, int iNewHeight, EChangeType oType) {
		// do nothing by default
	}

	/**
	 * Returns the component which should receive the focus when a click or focus-change event targets this panel.
	 * @return the default component; it is acceptable to return {@code this}.
	 */
	protected abstract Component getDefaultComponent();

	@Override
	public void focusChanged(Component oComponent, Component oOppositeComponent, IFocusListener.EState eState) {
		// Losing focus needs no action. Only gaining focus may need forwarding.
		if (IFocusListener.EState.LOST == eState) {
			return;
		}

		// Forwards only when the panel itself got focus. Focus on a child the user picked is left
		// where it is.
		if (oComponent == this) {
			final Component oDefault = getDefaultComponent();

			// A null default, or the panel itself, leaves focus on the panel. This also stops
			// focusComponent from being re-triggered on the same component.
			if (oDefault != null && oDefault != this) {
				FocusManager.focusComponent(oDefault);
			}
		}
	}
	
	/**
	 * Returns the {@link com.weldenex.mscl.mwt.dockpane.ADockableTab} that's associated with this panel.
	 * @return the associated tab.
	 */
	public ADockableTab getAssociatedTab() {
		// The assertion only runs with assertions enabled. Otherwise this returns null before the
		// panel is first linked, or after setContentPanel has moved its tab to another panel.
		assert m_oAssociatedTab != null;
		return m_oAssociatedTab;
	}
	
	/**
	 * Called when the tab is assigned to/removed from a {@link com.weldenex.mscl.mwt.dockpane.ADockableTab}.
	 * @param oTab The {@link com.weldenex.mscl.mwt.dockpane.ADockableTab} which contains this panel instance.
	 */
	void associateTab(ADockableTab oTab) {
		m_oAssociatedTab = oTab;
	}
}
