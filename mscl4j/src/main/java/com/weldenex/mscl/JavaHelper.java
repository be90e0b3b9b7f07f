package com.weldenex.mscl;

import com.weldenex.mscl.exceptions.CExecutionException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class with different helper methods which are used at several places
 *
 */
public class JavaHelper
{
	/**
	 * Let the current thread sleep for the given amount of time
	 * 
	 * @param p_lTime
	 *        The time in milliseconds the thread should sleep
	 */
	public static void sleep(long p_lTime)
	{
		try
		{
			// Thread.sleep clears the interrupt flag when it throws. The flag is set again below
			// and the method may return earlier than requested.
			Thread.sleep(p_lTime);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * This method loads a class by its name using the context class loader of the current thread.
	 * 
	 * @param p_strClassName Full qualified name of the class
	 * @return The loaded class
	 * @throws ClassNotFoundException The given class name is not valid
	 */
	public static Class loadClassByName(String p_strClassName) throws ClassNotFoundException
	{
		// true runs the class's static initializers while loading.
		return Class.forName(p_strClassName, true, Thread.currentThread().getContextClassLoader());
	}

	/**
	 * This method executes the given application and returns its standard output.
	 * 
	 * @param p_strExecutablePath The path of the application file (may be relative to the working
	 *        directory)
	 * @param p_strCommandLineArgs The command line arguments to pass to the application (may be
	 *        null)
	 * @param p_strWorkingDirectory The working directory for the application (may be null). If it
	 *        is null, the working directory is the directory of this application
	 * @param p_lExpectedExitValue The exit value which is expected. It the application does not
	 *        terminate with this value (the value of the function System.exit("value")), an
	 *        {@link CExecutionException} is thrown
	 * @return The output of the application
	 * @throws IOException If the application or working directory path is invalid or a general I/O
	 *         error occurs while executing the process
	 * @throws CExecutionException If the given exit value of the application is not equal to
	 *         {@code p_lExpectedExitValue}
	 */
	public static String getAppOutput(String p_strExecutablePath, String p_strCommandLineArgs,
	        String p_strWorkingDirectory, int p_lExpectedExitValue) throws IOException, CExecutionException
	{
		// Checking first turns a missing or unreadable executable into a FileNotFoundException,
		// raised before any process is started.
		if (!new File(p_strExecutablePath).canRead())
		{
			throw new FileNotFoundException("Cannot find or read application file: " + p_strExecutablePath);
		}
		
		// Create Java Process with our arguments and a working directory
		String strArgs = p_strCommandLineArgs != null ? p_strCommandLineArgs.trim() : null;
		ProcessBuilder processBuilder;
		if (strArgs != null && strArgs.length() > 0)
		{
			// The argument string is split at white space into single arguments; a part in double
			// quotes is one argument without its quotes.
			List<String> oCommand = new ArrayList<String>();
			oCommand.add(p_strExecutablePath);
			Matcher oArgMatcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(strArgs);
			while (oArgMatcher.find())
			{
				oCommand.add(oArgMatcher.group(1) != null ? oArgMatcher.group(1) : oArgMatcher.group(2));
			}
			processBuilder = new ProcessBuilder(oCommand);
		}
		else
		{
			processBuilder = new ProcessBuilder(p_strExecutablePath);
		}
		// With null or an empty string, the process inherits this JVM's working directory.
		if (p_strWorkingDirectory != null && p_strWorkingDirectory.length() > 0)
		{
			processBuilder.directory(new File(p_strWorkingDirectory));
		}
		processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
		// Throws IOException if the executable cannot be started.
		Process process = processBuilder.start();

		// Get standard output, returned by the application after execution
		String strOutput = ResourceLoader.convertToString(process.getInputStream(), null, true);
		try
		{
			process.waitFor();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("Interrupted while waiting for application: " + p_strExecutablePath);
		}

		// Did the app return success?
		if (process.exitValue() != p_lExpectedExitValue)
		{
			// The exit value is compared only after standard output has been read to its end and
			// closed. On a mismatch the output read so far is discarded.
			throw new CExecutionException("Invalid exit value!");
		}

		return strOutput;
	}

}
