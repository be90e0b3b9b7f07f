package com.weldenex.mscl.mwt.widgets;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A special {@link javax.swing.JPanel} which calls the abstract 
 * {@link #boundsChanged(int, int, com.weldenex.mscl.mwt.widgets.ABoundsHelperPanel.EChangeType)} 
 * function whenever the bounds are changed.
 *
 */
public abstract class ABoundsHelperPanel
 extends APaintHelperPanel {
	/**
	 * A flag to signal whether the panel was moved, resized, or both.
	 *
	 */
	public enum EChangeType {
		/**
		 * If only moved.
		 */
		MOVED,
		/**
		 * If only resized.
		 */
		RESIZED,
		/**
		 * If both moved and resized.
		 */
		BOTH;
		
		/**
		 * @return True if this {@link ABoundsHelperPanel.EChangeType} includes
		 * {@code EChangeType.RESIZED}.
		 */
		public boolean isResized() {
			// BOTH counts as a resize, so callers can test isResized() instead of comparing
			// against RESIZED alone.
			return this == RESIZED || this == BOTH;
		}
		
		/**
		 * @return True if this {@link ABoundsHelperPanel.EChangeType} includes
		 * {@code EChangeType.MOVED}.
		 */
		public boolean isMoved() {
			// BOTH counts as a move, so callers can test isMoved() instead of comparing against
			// MOVED alone.
			return this == MOVED || this == BOTH;
		}
	}
	
	/**
	 * The last bounds that were checked.  This instance will never be {@code null}.
	 */
	private Rectangle m_oLastCheckedBounds = new Rectangle();
	
	/**
	 * @param bNullLayout Should this panel be created with a {@code null} layout?
	 */
	public ABoundsHelperPanel(final boolean bNullLayout) {
		// With a null layout, children keep whatever bounds they are given, so subclasses have to
		// place them with setBounds.
		if (bNullLayout) {
			this.setLayout(null);
		}
		// Set up the internal component listener.
		this.addComponentListener(new CListener());
	}
	
	//
	// Protected functions
	//
	
	/**
	 * This function is called whenever the bounds of this
	 * {@link ABoundsHelperPanel} have changed.
	 * 
	 * @param iPanelWidth The new width of the panel.
	 * @param iPanelHeight The new height of the panel
	 * @param eChangeType A {@link ABoundsHelperPanel.EChangeType} type specifying
	 * what bounds changed among the position and the size.
	 */
	protected abstract void boundsChanged(
		final int iPanelWidth,
		final int iPanelHeight,
		final EChangeType eChangeType
	);
	
	//
	// Private functions
	//
	
	private void _notifyBoundsChanged() {
		// Both setBounds and the component listener call this method, so a single change can
		// arrive twice.
		final Rectangle _oBounds = this.getBounds();
		// Make special cases for edge conditions.
		if (_oBounds.width <= 0 || _oBounds.height <= 0) {
			// Empty or negative sizes are never reported and leave the record untouched. The next
			// positive size is therefore compared with the last positive bounds.
			return; // Don't notify anything.
		}
		// Identify if the position changed.
		EChangeType _eChangeType = null;
		// The comparison is against the last reported bounds. Since the record starts as an empty
		// rectangle at 0,0, the first positive size always reports at least RESIZED.
		if (m_oLastCheckedBounds.x != _oBounds.x || m_oLastCheckedBounds.y != _oBounds.y) {
			_eChangeType = EChangeType.MOVED;
		}
		// Identify if the dimensions changed.
		if (m_oLastCheckedBounds.width != _oBounds.width || m_oLastCheckedBounds.height != _oBounds.height) {
			if (null == _eChangeType) {
				// The bounds only resized. 
				_eChangeType = EChangeType.RESIZED;
			}
			else {
				// The panel has both moved and resized.
				_eChangeType = EChangeType.BOTH;
			}
		}
		// When the same change arrives a second time, it finds identical bounds and stops here, so
		// each change is reported once.
		if (null == _eChangeType) {
			return;
		}
		// Update the record.
		m_oLastCheckedBounds = _oBounds;
		// The record is updated before the callback. A setBounds call made from inside
		// boundsChanged is then compared with the new bounds and is not reported again.
		this.boundsChanged(_oBounds.width, _oBounds.height, _eChangeType);
	}
	
	//
	// Public functions
	//
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setBounds(java.awt.Rectangle)
	 */
	@Override
	public void setBounds(final Rectangle oBounds) {
		// All rectangle-based calls go through the int version, so notification happens in one
		// place.
		this.setBounds(oBounds.x, oBounds.y, oBounds.width, oBounds.height);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JPanel#setBounds(int, int, int, int)
	 */
	@Override
	public void setBounds(final int iPosX, final int iPosY, final int iWidth, final int iHeight) {
		// super must run first; otherwise getBounds in the notification would still return the old
		// values.
		super.setBounds(iPosX, iPosY, iWidth, iHeight);
		this._notifyBoundsChanged();
	}
	
	//
	// Internal classes
	//
	
	private class CListener
	 extends ComponentAdapter {
		/* (non-Javadoc)
		 * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
		 */
		@Override
		public void componentResized(final ComponentEvent oEvent) {
			ABoundsHelperPanel.this._notifyBoundsChanged();
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ComponentAdapter#componentMoved(java.awt.event.ComponentEvent)
		 */
		@Override
		public void componentMoved(final ComponentEvent oEvent) {
			ABoundsHelperPanel.this._notifyBoundsChanged();
		}
	}
}
