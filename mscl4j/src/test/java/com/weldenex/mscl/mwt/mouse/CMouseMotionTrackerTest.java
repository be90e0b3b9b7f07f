package com.weldenex.mscl.mwt.mouse;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.MouseAdapter;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CMouseMotionTrackerTest {

	@Test
	void trackerOfADisposedWindowIsReleased() throws Exception {
		final WeakReference<CMouseMotionTracker> oTracker = trackPanelOfDisposedFrame();
		for (int i = 0; i < 50 && oTracker.get() != null; i++) {
			System.gc();
			Thread.sleep(100);
		}
		assertNull(oTracker.get());
	}

	private static WeakReference<CMouseMotionTracker> trackPanelOfDisposedFrame() throws Exception {
		final WeakReference<?>[] aoTracker = new WeakReference<?>[1];
		SwingUtilities.invokeAndWait(() -> {
			final JFrame oFrame = new JFrame();
			final JPanel oPanel = new JPanel();
			oFrame.add(oPanel);
			oFrame.pack();
			aoTracker[0] = new WeakReference<CMouseMotionTracker>(new CMouseMotionTracker(new MouseAdapter() {}, oPanel));
			oFrame.dispose();
		});
		@SuppressWarnings("unchecked")
		final WeakReference<CMouseMotionTracker> oTracker = (WeakReference<CMouseMotionTracker>) aoTracker[0];
		return oTracker;
	}
}
