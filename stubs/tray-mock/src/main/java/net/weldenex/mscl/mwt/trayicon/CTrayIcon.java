// Stand-in for the outside tray-icon library (lib/tray_mock.jar), which is not available.
package net.weldenex.mscl.mwt.trayicon;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * An icon in the system tray of the desktop (see TrayIconInfo.isTrayIconAvailable()), with a
 * click listener and a Swing popup menu.
 */
public class CTrayIcon
{
	/**
	 * Informed about clicks with the left mouse button.
	 */
	public interface ITrayIconClickListener
	{
		void clickPerformed(CTrayIconClickEvent p_oEvent);
	}

	public static class CTrayIconClickEvent
	{
		/** The second click of a double click; its first click was reported as a single one. */
		public final boolean mf_bIsDoubleClick;

		public CTrayIconClickEvent(final boolean p_bIsDoubleClick)
		{
			mf_bIsDoubleClick = p_bIsDoubleClick;
		}
	}

	private final TrayIcon mf_oTrayIcon;

	private ITrayIconClickListener m_oClickListener = null;

	private JPopupMenu m_oPopupMenu = null;

	/**
	 * An AWT tray icon cannot show a Swing popup itself, so the popup is shown with this
	 * invisible dialog as invoker, which also closes the popup when it loses focus.
	 */
	private JDialog m_oPopupInvoker = null;

	public CTrayIcon(final ImageIcon p_oIcon, final String p_strTooltip)
	{
		mf_oTrayIcon = new TrayIcon(p_oIcon.getImage(), p_strTooltip);
		mf_oTrayIcon.setImageAutoSize(true);
		mf_oTrayIcon.addMouseListener(new CMouseListener());
	}

	public void setClickListener(final ITrayIconClickListener p_oListener)
	{
		m_oClickListener = p_oListener;
	}

	public void setPopupMenu(final JPopupMenu p_oPopupMenu)
	{
		m_oPopupMenu = p_oPopupMenu;
		m_oPopupMenu.addPopupMenuListener(new CPopupInvokerHider());
	}

	/**
	 * Adds the icon to the system tray or removes it.
	 * @throws IllegalStateException if the desktop has no system tray
	 */
	public void setVisible(final boolean p_bVisible)
	{
		if (!p_bVisible)
		{
			SystemTray.getSystemTray().remove(mf_oTrayIcon);
			return;
		}
		try
		{
			SystemTray.getSystemTray().add(mf_oTrayIcon);
		}
		catch (final AWTException e)
		{
			throw new IllegalStateException("The system tray is not available.", e);
		}
	}

	private void _showPopupMenu(final MouseEvent p_oEvent)
	{
		if (m_oPopupInvoker == null)
		{
			m_oPopupInvoker = new JDialog();
			m_oPopupInvoker.setUndecorated(true);
			m_oPopupInvoker.setSize(0, 0);
			m_oPopupInvoker.setAlwaysOnTop(true);
		}
		m_oPopupInvoker.setLocation(p_oEvent.getXOnScreen(), p_oEvent.getYOnScreen());
		m_oPopupInvoker.setVisible(true);
		m_oPopupMenu.show(m_oPopupInvoker.getContentPane(), 0, 0);
	}

	private class CPopupInvokerHider implements PopupMenuListener
	{
		public void popupMenuWillBecomeVisible(final PopupMenuEvent p_oEvent)
		{
		}

		public void popupMenuWillBecomeInvisible(final PopupMenuEvent p_oEvent)
		{
			if (m_oPopupInvoker != null)
				m_oPopupInvoker.setVisible(false);
		}

		public void popupMenuCanceled(final PopupMenuEvent p_oEvent)
		{
		}
	}

	private class CMouseListener extends MouseAdapter
	{
		@Override
		public void mouseClicked(final MouseEvent p_oEvent)
		{
			if (m_oClickListener != null && SwingUtilities.isLeftMouseButton(p_oEvent))
				m_oClickListener.clickPerformed(new CTrayIconClickEvent(p_oEvent.getClickCount() >= 2));
		}

		@Override
		public void mousePressed(final MouseEvent p_oEvent)
		{
			_maybeShowPopupMenu(p_oEvent);
		}

		@Override
		public void mouseReleased(final MouseEvent p_oEvent)
		{
			_maybeShowPopupMenu(p_oEvent);
		}

		/** The popup trigger is the press on some desktops and the release on others. */
		private void _maybeShowPopupMenu(final MouseEvent p_oEvent)
		{
			if (m_oPopupMenu != null && p_oEvent.isPopupTrigger())
				SwingUtilities.invokeLater(() -> _showPopupMenu(p_oEvent));
		}
	}
}
