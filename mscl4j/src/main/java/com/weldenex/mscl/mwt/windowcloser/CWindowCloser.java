/*
 * Lets a listener veto a window's close request, then optionally end the process once the window
 * is disposed. initObservation creates an instance that registers itself on the window and sets
 * Swing frames and dialogs to do nothing on close, so windowClosing alone decides. A dispose there
 * fires windowClosed, which asks the listener whether to exit and with what code.
 */
package com.weldenex.mscl.mwt.windowcloser;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class CWindowCloser extends WindowAdapter
{
	// fields ========================================================================================================================================================

	private final Window m_window;
	private final IWindowCloseListener m_listener;

	// constructors ==================================================================================================================================================

	private CWindowCloser(final Window window, final IWindowCloseListener listener)
	{
		super();

		m_window = window;
		m_listener = listener;

		// initObservation drops its reference, so the window's listener list is what keeps this
		// instance alive.
		m_window.addWindowListener(this);

		if (m_window instanceof JFrame)
		{
			((JFrame)m_window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		}
		else if (m_window instanceof JDialog)
		{
			((JDialog)m_window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		}
	}

	// static actions ================================================================================================================================================

	public static void initObservation(final Window window)
	{
		initObservation(window, null);
	}

	public static void initObservation(final Window window, final IWindowCloseListener listener)
	{
		new CWindowCloser(window, listener);
	}

	public static void closeWindow(final Window window)
	{
		window.setVisible(false);
		window.dispose();

		System.gc();
	}

	// actions =======================================================================================================================================================

	@Override
	public void windowClosing(final WindowEvent e)
	{
		// A null listener always allows closing; otherwise a false answer leaves the window open.
		if ((m_listener == null) || (m_listener.windowClosingPerformed()))
		{
			m_window.dispose();

			System.gc();
		}
	}

	@Override
	public void windowClosed(final WindowEvent e)
	{
		// Also fires after closeWindow disposes an observed window, so that path can end the
		// process too.
		if ((m_listener != null) && (m_listener.terminateApp()))
		{
			System.gc();

			System.exit(m_listener.getExitCode());
		}
	}
}
