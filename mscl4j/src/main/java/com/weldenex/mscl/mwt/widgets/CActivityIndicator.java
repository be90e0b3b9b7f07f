/*
 * Shows a busy indicator by tiling one icon horizontally across the panel. The icon is loaded once
 * for the class. On each resize reported through boundsChanged, labels holding that icon are added
 * at fixed slots from left to right until the width is covered, and the rightmost one is clipped
 * to the leftover width. The panel has a null layout, so placement comes only from the explicit
 * setBounds calls here.
 */
package com.weldenex.mscl.mwt.widgets;

import com.weldenex.mscl.MSCLResLoader;
import com.weldenex.mscl.ResourceLoader;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class CActivityIndicator
 extends ABoundsHelperPanel {
	private static final ImageIcon INDICATOR_IMAGE;
	private static final int INDICATOR_WIDTH;
	private static final int INDICATOR_HEIGHT;
	static {
		try { 
			INDICATOR_IMAGE = MSCLResLoader.LOADER.getIconExcpt(
				"mwt/activity-indicator.gif"
			);
			INDICATOR_WIDTH = INDICATOR_IMAGE.getIconWidth();
			INDICATOR_HEIGHT = INDICATOR_IMAGE.getIconHeight();
		}
		catch (final ResourceLoader.ResourceLoadException e) {
			// A missing icon makes class loading fail, so no instance exists without the icon's
			// dimensions.
			throw new ExceptionInInitializerError (e);
		}
	}
	
	private JLabel m_oLastImage;
	
	public CActivityIndicator() {
		super(true);
		//
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlDkShadow));
		this.setFocusable(false);
	}
	
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(5, INDICATOR_HEIGHT);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(INDICATOR_WIDTH, INDICATOR_HEIGHT);
	}
	
	/**
	 * Unlike getPreferredSize, this height adds the top and bottom border insets to the icon
	 * height.
	 */
	public int getPrefferedHeight() {
		final Insets _oInsets = this.getInsets();
		return INDICATOR_HEIGHT + _oInsets.top + _oInsets.bottom;
	}
	
	@Override
	protected void boundsChanged(int iPanelWidth, int iPanelHeight,
		EChangeType eChangeType) {
		if (!eChangeType.isResized()) {
			return;
		}
		final Insets _oInsets = this.getInsets();
		// Number of labels needed to fill the width (always at least one).
		final int _iNeededLabelsCount =
			iPanelWidth / INDICATOR_WIDTH + 1;
		// Labels are only ever added here, never removed, so after the panel shrinks the extra
		// labels remain as children. Example: a width of 100 with an icon width of 30 gives 100 /
		// 30 + 1 = 4 labels; the fourth starts at 90 plus the left inset and is sized to 100 % 30
		// = 10 minus both side insets.
		if (this.getComponentCount() < _iNeededLabelsCount) {
			for (int _iX = this.getComponentCount();
				_iX < _iNeededLabelsCount; ++_iX) {
				final JLabel _oNextLabel = new JLabel(INDICATOR_IMAGE);
				_oNextLabel.setHorizontalAlignment(JLabel.LEFT);
				_oNextLabel.setBounds(
					(_iX * INDICATOR_WIDTH + _oInsets.left),
					_oInsets.top,
					INDICATOR_WIDTH,
					INDICATOR_HEIGHT
				);
				this.add(_oNextLabel);
				m_oLastImage = _oNextLabel;
			}
		}
		// Resize the latest image.
		m_oLastImage.setBounds(
			((_iNeededLabelsCount - 1) * INDICATOR_WIDTH + _oInsets.left),
			_oInsets.top,
			(iPanelWidth % INDICATOR_WIDTH) - _oInsets.right - _oInsets.left,
			INDICATOR_HEIGHT
		);
	}
}
