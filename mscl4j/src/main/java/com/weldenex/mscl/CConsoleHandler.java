package com.weldenex.mscl;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * A log handler that writes every record to the console (System.out) at once.
 */
public class CConsoleHandler extends StreamHandler {

	/**
	 * Creates the handler with a simple formatter.
	 */
	public CConsoleHandler() {
		super(System.out, new SimpleFormatter());
	}

	@Override
	public synchronized void publish(LogRecord p_oRecord) {
		super.publish(p_oRecord);
		flush();
	}
}
