/*
 * Runs a save-as file chooser limited to the workfile filter inside the constructor and keeps the
 * chosen path as an absolute file. A null start location falls back to the default chooser
 * directory. Callers check wasSuccessful before using getWorkFilePath.
 */
package com.weldenex.fred.client.view.dialogs.file;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.filehandling.DirectoryUtil;
import com.weldenex.fred.client.filehandling.filefilter.CWorkfileFilter;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CDlgFileSaveWorkfileAs
{
	private File m_strWorkfilePath = null;

	public CDlgFileSaveWorkfileAs(File strStartwith)
	{
		if (strStartwith==null) strStartwith = DirectoryUtil.getDefaultFileChooserDir();
		showJFileChooser(strStartwith);
	}

	private void showJFileChooser(File strLastFile)
	{
		File strWorkfilePath = FileChooser.showFileChooser(MainController.getInstance().getMainWindow(),
														   Labels.get("TITLE_SAVE_WORKFILE"),
														   Labels.get("Text.OK"),
														   strLastFile.getAbsolutePath(),
														   new FileFilter[]{ CWorkfileFilter.INSTANCE});
	
		// A null result means no file was chosen, so the path stays null and wasSuccessful returns
		// false.
		if (strWorkfilePath!=null)
			m_strWorkfilePath = strWorkfilePath.getAbsoluteFile();
	}

	public File getWorkFilePath()			{ return m_strWorkfilePath;			}
	public boolean wasSuccessful()			{ return m_strWorkfilePath!=null;	}
}
