package com.weldenex.mscl.mwt.dockpane.statusbar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * This class manages a comp which is automatically hidden after some time.
 * It is not possible to call setVisible on any component which lies inside
 * this class; it can only be made visible, calling hideDelayed.
 */
public class CAutoHideWidget extends JComponent implements ActionListener {

	private Component m_oComponent = null;
	private Timer m_oHideTimer = null;

	public CAutoHideWidget(Component a_oComponent) {
		assert a_oComponent != null;

		setLayout(new BorderLayout());
		m_oComponent = a_oComponent;
		add(a_oComponent, BorderLayout.CENTER);
	}

	public Component getComponent() {
		return m_oComponent;
	}

	/**
	 * Shows the component and restarts the countdown from zero. A delay of zero or less only
	 * cancels a pending hide and leaves the visibility as it is.
	 */
	public void hideDelayed(int a_iMilliseconds) {
		// stop any current timer if there is some
		if (m_oHideTimer != null) {
			m_oHideTimer.stop();
			m_oHideTimer = null;
		}

		// create new timer
		if (a_iMilliseconds > 0) {
			// show comp
			m_oComponent.setVisible(true);

			// initial new timer
			m_oHideTimer = new Timer(a_iMilliseconds, this);
			// One-shot timer, so each call hides the component at most once.
			m_oHideTimer.setRepeats(false);
			m_oHideTimer.start();
		}
	}

	@Override
	public Dimension getMinimumSize() {
		// All three sizes come straight from the wrapped component, so the wrapper adds no space
		// of its own.
		return m_oComponent.getMinimumSize();
	}

	@Override
	public Dimension getPreferredSize() {
		return m_oComponent.getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return m_oComponent.getMaximumSize();
	}

	/**
	 * Called when the Swing timer fires. A subclass can keep the component visible by returning
	 * false from prepareToHide.
	 */
	public void actionPerformed(ActionEvent a_oEvent) {
		// hide comp
		if (prepareToHide()) {
			m_oComponent.setVisible(false);
		}
	}

	/**
	 * Return whether the comp should be hidden.
	 *
	 * @return true, if the comp should be hidden.
	 * This Method can be overwritten in subclasses.
	 */
	protected boolean prepareToHide() {
		return true;
	}
}
