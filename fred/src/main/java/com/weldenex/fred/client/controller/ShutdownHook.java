/*
 * Saves a rescue copy of the open workfile when the JVM shuts down, and locates such copies again
 * later. The hook is registered while a workfile is open and removed when it closes. When it runs,
 * it first splits off a running QuickBar recording whose current work or pause duration exceeds
 * 60. It then writes the workfile if anything changed, either next to the original or in the
 * user's home directory.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.filehandling.CWorkfile;
import com.weldenex.fred.client.filehandling.DirectoryUtil;
import com.weldenex.fred.client.filehandling.xml.XMLFileHandling;
import com.weldenex.fred.client.view.QuickBar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ShutdownHook extends Thread
{
	private static final String SHUTDOWN_SUFFIX = ".rescue";
	
	private final CWorkfile mf_oWorkfile;

	public ShutdownHook(final CWorkfile a_oWorkfile)
	{
		mf_oWorkfile = a_oWorkfile;
	}

	@Override
	public void run()
	{
		int nFinishedRecording = 0;
		if (QuickBar.getInstance().isRecording()
			&& (QuickBar.getInstance().getCurrentWorkDuration() > 60 || QuickBar.getInstance()
				.getCurrentPauseDuration() > 60))
		{
			QuickBar.getInstance().quickSplit(true);
			nFinishedRecording = 1;
		}
		
		// Nothing is saved when the file is unchanged and no recording was split off just now.
		if (!mf_oWorkfile.hasChanged()
			&& nFinishedRecording == 0)
		{
			return;
		}
		
		File oWorkFilePath = mf_oWorkfile.getWorkFilePath();
		File oRescueDir = oWorkFilePath.getParentFile();
		
		// Fall back to the user's home directory if the work file's directory is not writable
		if (!oRescueDir.canWrite())
		{
			String sPath = System.getProperty("user.home");
			if (sPath != null)
			{
				oRescueDir = new File(sPath);
				if (!oRescueDir.canWrite())
				{
					return;
				}
			}
			else
			{
				return;
			}
		}
		
		// The rescue name is the workfile name plus ".rescue", e.g. "work.xml" becomes
		// "work.xml.rescue". findRescueFile looks for that name.
		final String sRescueFileName = oWorkFilePath.getName() + SHUTDOWN_SUFFIX;
		saveRescueFile(oRescueDir.getAbsoluteFile(), sRescueFileName);
	}
	
	public void onOpenWorkFile()
	{
		// Runtime rejects registering the same hook twice, so each call must be paired with
		// onCloseWorkFile before the next one.
		Runtime.getRuntime().addShutdownHook(this);
	}

	public void onCloseWorkFile()
	{
		Runtime.getRuntime().removeShutdownHook(this);
	}

	private void saveRescueFile(final File a_oTargetDir, final String a_sFileName)
	{
		final File oFile = new File(a_oTargetDir, a_sFileName);
		try
		{
			XMLFileHandling.writeXMLComplete(oFile, mf_oWorkfile.getXMLizable(), false);
		}
		catch (Exception a_oException)
		{
			// If writing fails, the exception text goes to fredexception.txt in the same
			// directory, so a failed rescue still leaves a trace.
			try
			{
				FileWriter fw = new FileWriter(a_oTargetDir + "/fredexception.txt");
				fw.write(a_oException.toString());
				fw.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			a_oException.printStackTrace();
		}
	}

	public static File findRescueFile(final File a_oFile)
	{
		try
		{
			// Looks first beside the file and then in the home directory, matching the two places
			// run may write; returns null when neither copy exists.
			final File oRescueFile = new File(a_oFile + ShutdownHook.SHUTDOWN_SUFFIX);
			if (!oRescueFile.exists())
			{
				final File oRescueFileCheck = new File(DirectoryUtil.getHomeDirectory(), a_oFile
					.getName()
					+ ShutdownHook.SHUTDOWN_SUFFIX);
				if (oRescueFileCheck.exists())
				{
					return oRescueFileCheck.getCanonicalFile();
				}
				return null;
			}
			return oRescueFile.getCanonicalFile();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
