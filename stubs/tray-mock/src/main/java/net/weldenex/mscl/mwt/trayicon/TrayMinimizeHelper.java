// Stand-in for the outside tray-icon library (lib/tray_mock.jar), which is not available.
package net.weldenex.mscl.mwt.trayicon;

import java.awt.Frame;

/**
 * Hides a frame to the tray and restores it.
 */
public final class TrayMinimizeHelper
{
	private TrayMinimizeHelper()
	{
	}

	/**
	 * Hides the frame; only the tray icon remains.
	 */
	public static void minimizeToTray(final Frame p_oFrame)
	{
		p_oFrame.setVisible(false);
	}

	/**
	 * Shows the frame again, no longer iconified (a maximized state is kept), in front.
	 */
	public static void restoreFrame(final Frame p_oFrame)
	{
		p_oFrame.setExtendedState(p_oFrame.getExtendedState() & ~Frame.ICONIFIED);
		p_oFrame.setVisible(true);
		p_oFrame.toFront();
	}
}
