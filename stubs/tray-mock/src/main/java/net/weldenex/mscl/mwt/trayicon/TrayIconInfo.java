// Stand-in for the outside tray-icon library (lib/tray_mock.jar), which is not available.
package net.weldenex.mscl.mwt.trayicon;

import java.awt.SystemTray;

/**
 * Information about the tray icon support.
 */
public final class TrayIconInfo
{
	private static final String VERSION = "1.0";

	private TrayIconInfo()
	{
	}

	/**
	 * @return true if the desktop has a system tray
	 */
	public static boolean isTrayIconAvailable()
	{
		return SystemTray.isSupported();
	}

	/**
	 * Read during class initialization of the caller, so it never throws.
	 */
	public static String getVersionString()
	{
		return VERSION;
	}
}
