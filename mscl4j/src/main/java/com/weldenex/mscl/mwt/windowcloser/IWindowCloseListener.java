/*
 * Callbacks the window closer asks in turn: whether to allow a close, then whether to exit and
 * with which status.
 */
package com.weldenex.mscl.mwt.windowcloser;

public interface IWindowCloseListener
{
	// actions =======================================================================================================================================================

	public boolean windowClosingPerformed();

	public boolean terminateApp();

	public int getExitCode();
}
