/*
 * Lets the user pick a workfile to open in a modal file chooser that runs inside the constructor,
 * so the choice is settled once construction returns. getWorkFilePath then gives the chosen file
 * as an absolute path, or null if the chooser returned nothing. The no-argument form starts in the
 * default chooser directory and the other form at the given file.
 */
package com.weldenex.fred.client.view.dialogs.file;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.filehandling.DirectoryUtil;
import com.weldenex.fred.client.filehandling.filefilter.CWorkfileFilter;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.mscl.mwt.widgets.filechooser.CCustomFileFilter;
import com.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CDlgFileOpenWorkfile
{
	private File m_strWorkfilePath = null;

	/**
	 * Filter for files with the "xml" extension, held as one shared instance and offered as a
	 * second choice after the current workfile filter.
	 */
	private static class CWorkfileOldFileFilter extends CCustomFileFilter
	{
		public static final CWorkfileOldFileFilter INSTANCE = new CWorkfileOldFileFilter();
		
		private CWorkfileOldFileFilter()
		{
			super(Labels.get("WORKFILE_OLD_FILTER_DESCRIPTION"), false, new String[] {"xml"});
		}
	}
	
	public CDlgFileOpenWorkfile()
	{
		_showFileChooser(DirectoryUtil.getDefaultFileChooserDir());
	}

	public CDlgFileOpenWorkfile(File strStartWith)
	{
		_showFileChooser(strStartWith);
	}

	private void _showFileChooser(File strStartwith)
	{
		// The older xml filter is offered along with the current workfile filter, so both kinds of
		// file can be picked. The chooser starts with the first filter.
		File strWorkfilePath = FileChooser.showFileChooser(MainController.getInstance().getMainWindow(),
														   Labels.get("TITLE_OPENING_WORKFILE"),
														   Labels.get("Text.OK"),
														   strStartwith.getAbsolutePath(),
														   new FileFilter[]{ CWorkfileFilter.INSTANCE, CWorkfileOldFileFilter.INSTANCE});
	
		if (strWorkfilePath!=null)
			m_strWorkfilePath =	strWorkfilePath.getAbsoluteFile();
	}

	public File getWorkFilePath()			{ return m_strWorkfilePath;			}
}
