/*
 * Checks that a CMouseMotionTracker made for a panel whose frame is then disposed can be
 * collected: only a weak reference to it leaves the event thread, and the test waits for that
 * reference to clear.
 */
package com.weldenex.mscl.mwt.mouse;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.MouseAdapter;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CMouseMotionTrackerTest {

	@Test
	void trackerOfADisposedWindowIsReleased() throws Exception {
		final WeakReference<CMouseMotionTracker> oTracker = trackPanelOfDisposedFrame();
		// System.gc is only a request, so it is repeated up to 50 times with 100 ms pauses, which
		// is about five seconds at most.
		for (int i = 0; i < 50 && oTracker.get() != null; i++) {
			System.gc();
			Thread.sleep(100);
		}
		assertNull(oTracker.get());
	}

	private static WeakReference<CMouseMotionTracker> trackPanelOfDisposedFrame() throws Exception {
		final AtomicReference<WeakReference<CMouseMotionTracker>> oTracker = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			final JFrame oFrame = new JFrame();
			final JPanel oPanel = new JPanel();
			oFrame.add(oPanel);
			oFrame.pack();
			oTracker.set(new WeakReference<>(new CMouseMotionTracker(new MouseAdapter() {}, oPanel)));
			oFrame.dispose();
		});
		return oTracker.get();
	}
}
