/*
 * A checked exception that carries only a message text.
 */
package com.weldenex.mscl.exceptions;

public class CExecutionException extends Exception {

	public CExecutionException(final String strMessage) {
		super(strMessage);
	}

}
