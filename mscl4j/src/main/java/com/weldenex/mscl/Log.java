package com.weldenex.mscl;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Class to print out debug messages to the console.
 * 
 */
public class Log
{
	// Terminal output options
	public static final int	CLASSNAME					= (1 << 0);
	/**
	 * Each option is one bit, so options combine with |, e.g. CLASSNAME | UID = 5.
	 */
	public static final int	CLASSNAME_FULL				= (1 << 1);
	public static final int	UID							= (1 << 2);
	public static final int	TO_STRING					= (1 << 3);

	public static final int	STACKTRACE					= (1 << 4);
	public static final int	STACKTRACE_COMPLETE			= (1 << 5);

	// Combined options
	public static final int	CLASSID_STACKTRACE			= (CLASSNAME | UID | STACKTRACE);
	/**
	 * Like CLASSID_STACKTRACE, plus the object's toString() output.
	 */
	public static final int	FULL_CLASSID_STACKTRACE		= (CLASSNAME | UID | TO_STRING | STACKTRACE);

	/**
	 * Number of frames printed for STACKTRACE.
	 */
	private static final int	SHORT_STACKTRACE_DEPTH	= 5;

	// Text to start a new line
	private static final String										INDENTION	= "   ";

	// Terminal output stream
	private static PrintStream										s_oOutStream;

	/**
	 * Each distinct hash code seen so far. Its position plus 1 is the UID printed. The list only
	 * grows.
	 */
	private static Vector<Integer>									s_oHashList;

	/**
	 * Prints the given message to the terminal with several additional information.
	 * 
	 * @param p_strMessage
	 *        The message which should be printed to the console
	 * @param p_oObject
	 *        The sender object which shoule be used for the message
	 * @param p_lInfoMask
	 *        An int field which describes the style of output which should be used. Use the
	 *        following parameters to set them at the mask: {@link #CLASSNAME}, {@link #UID},
	 *        {@link #TO_STRING}, {@link #STACKTRACE}
	 */
	public static void print(String p_strMessage, Object p_oObject, int p_lInfoMask)
	{
		String strMessage = p_strMessage;
		// The "with [...]" line is added only if at least one object-related option is set.
		if ((p_lInfoMask & CLASSNAME) != 0 || (p_lInfoMask & CLASSNAME_FULL) != 0
		        || (p_lInfoMask & UID) != 0 || (p_lInfoMask & TO_STRING) != 0)
		{
			// Get a list of key-value pairs
			String strValues = INDENTION + "with [";
			// Tracks whether an entry was already written, so " | " appears only between entries.
			boolean fEntryExists = false;
			if ((p_lInfoMask & CLASSNAME) != 0)
			{
				if (p_oObject != null)
					strValues += p_oObject.getClass().getSimpleName();
				else
					strValues += "null";
				
				fEntryExists = true;
			}
			if ((p_lInfoMask & CLASSNAME_FULL) != 0)
			{
				strValues += addSeperator(fEntryExists);
				if (p_oObject != null)
					strValues += p_oObject.getClass().getCanonicalName();
				else
					strValues += "null";
				
				fEntryExists = true;
			}
			if ((p_lInfoMask & UID) != 0)
			{
				strValues += addSeperator(fEntryExists);
				strValues += "UID: " + Integer.toString(_getObjectID(p_oObject));
				
				fEntryExists = true;
			}
			// With a null object the toString entry is left out entirely. TO_STRING alone with
			// null prints "with []".
			if ((p_lInfoMask & TO_STRING) != 0 && p_oObject != null)
			{
				strValues += addSeperator(fEntryExists);
				strValues += "String: " + p_oObject.toString();
			}
			
			strMessage += "\n" + strValues + "]";
		}
		// STACKTRACE wins if both stack options are set.
		if ((p_lInfoMask & STACKTRACE) != 0)
		{
			strMessage += "\n" + INDENTION + "stack: "
			        + _getStackTrace(3, SHORT_STACKTRACE_DEPTH);
		}
		else if ((p_lInfoMask & STACKTRACE_COMPLETE) != 0)
		{
			strMessage += "\n" + INDENTION + "stack: " + _getStackTrace(3, -1);
		}

		_print(strMessage);
	}

	/**
	 * @param p_fPrint
	 *        {@code prev1 [NAME] prev2} -> if {@code prev1} ot {@code prev2} is true, the given
	 *        name will be returned between two seperators.
	 * @return The required output string.
	 */
	private static final String addSeperator(boolean p_fPrint)
	{
		// Returns the separator only when something was written before it.
		if (p_fPrint)
			return " | ";
		return "";
	}

	/**
	 * Prints a log message to the console.<br>
	 * The message is formatted the following way: [ClassName|UID] p_strMessage
	 * 
	 * @param p_strMessage
	 *        The message which getting logged
	 * @param p_oObject
	 *        The object which is used for this log message
	 */
	public static void print(String p_strMessage, Object p_oObject)
	{
		// The assert only runs with -ea. Without it, a null object fails with NullPointerException
		// at getClass().
		assert (p_oObject != null);

		_print(String.format("[%s|UID: %d] %s",
		        p_oObject.getClass().getSimpleName(),
		        _getObjectID(p_oObject),
		        p_strMessage));
	}

	/**
	 * @see #print(String, Object)
	 */
	public static void print(String p_strMessage)
	{
		_print(p_strMessage);
	}

	/**
	 * @param p_oObject
	 *        A reference to an object.
	 * @return An integer which is unique for the hash code of the given object, or -1 if the
	 *         object is {@code null}
	 */
	private static synchronized int _getObjectID(Object p_oObject)
	{
		// null always maps to -1, without touching the list.
		if (p_oObject == null)
			return -1;

		// Objects with equal hash codes, e.g. two equal strings, share one UID.
		Integer nHashCode = new Integer(p_oObject.hashCode());

		// Synchronized so that the lookup and the append act as one step. Two threads can then not
		// register the same hash twice.
		int nPos = s_oHashList.indexOf(nHashCode);
		if (nPos == -1)
		{
			s_oHashList.add(nHashCode);
			nPos = s_oHashList.size() - 1;
		}
		// 1-based: the first distinct hash code gets UID 1.
		return nPos + 1;
	}

	/**
	 * @param p_lSkipMessages
	 *        The amount of messages which should be ignored due to <i>throwing</i> them by this
	 *        method itself
	 * @param p_lDepth
	 *        The depth of the stack trace which should be returned.
	 *        <ul>
	 *        <li>{@code > 0} means that it would only return {@code p_lDepth} many lines</li>
	 *        <li>{@code -1} means that it will return the complete stack trace</li>
	 *        <li>A different value or {@code 0} is invalid!</li>
	 *        </ul>
	 * @return The required stack trace without trailing newline character
	 */
	private static String _getStackTrace(int p_lSkipMessages, int p_lDepth)
	{
		// A new Throwable records the current call stack. Index 0 is this method.
		StackTraceElement[] stacktrace = (new Throwable()).getStackTrace();

		// Too few frames to skip yields an empty string.
		if (stacktrace.length <= p_lSkipMessages)
			return "";

		// -1 means all frames after the skipped ones.
		if (p_lDepth == -1)
			p_lDepth = stacktrace.length - p_lSkipMessages;

		String strStackTrace = stacktrace[p_lSkipMessages].toString();
		// E.g. skip 3 and depth 5 output frames 3 to 7.
		for (int i = p_lSkipMessages + 1; i < p_lSkipMessages + p_lDepth && i < stacktrace.length; i++)
		{
			// 10 spaces line continuation frames up under the first frame: 3 indent chars plus
			// "stack: " (7 chars).
			strStackTrace += "\n          " + stacktrace[i].toString();
		}
		return strStackTrace;
	}

	/**
	 * Private method, which really prints the given main message with the stack trace of the
	 * current method call.
	 * 
	 * @param p_strMessage
	 *        The message which should be printed out.
	 */
	private synchronized static void _print(String p_strMessage)
	{
		// Frames 0 to 2 are _getStackTrace, _print and the public print overload, so frame 3 is
		// the code that called print.
		String strCallerFrame = _getStackTrace(3, 1);

		String strOutput = String.format("%s\n%sat %s\n", p_strMessage, INDENTION, strCallerFrame);
		
		// Write message to the output stream
		s_oOutStream.print(strOutput);
		// Flushing after each message keeps the output complete if the program crashes afterwards.
		s_oOutStream.flush(); // Ensures that all logging messages are written even by crashes
	}

	static
	{
		// Set up before any print call can use them.
		s_oOutStream = System.out;
		s_oHashList = new Vector<Integer>();
	}
}
