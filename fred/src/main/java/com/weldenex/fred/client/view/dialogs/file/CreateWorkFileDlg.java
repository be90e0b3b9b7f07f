/*
 * Modal dialog for creating a new workfile. It collects the owner's first name, last name and
 * paraph in non-empty fields, plus a target path that is typed in or picked with a search button.
 * On confirm, onOK validates the fields and maps path errors to specific messages. It then asks
 * before overwriting an existing file or using a path that seems unwritable, and only after that
 * copies the entries into the fields the getters return. The getters return null until a confirm
 * has succeeded.
 */
package com.weldenex.fred.client.view.dialogs.file;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.filehandling.DirectoryUtil;
import com.weldenex.fred.client.filehandling.filefilter.CWorkfileFilter;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.StringFunctions;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.FredMessageBox;
import com.weldenex.fred.client.view.dialogs.textfields.AValidableTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;
import com.weldenex.mscl.mwt.MessageBox;
import com.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

import de.wb.control.IValidable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

public class CreateWorkFileDlg extends ADialogEx
{
	private		 String					m_firstName				 = null;
	private		 String					m_lastName				 = null;
	private		 String					m_paraph				 = null;
	private		 File					m_workFilePath			 = null;

	private final CNonEmptyTextfield	m_firstNameField;
	private final CNonEmptyTextfield	m_lastNameField;
	private final CNonEmptyTextfield	m_paraphField;
	private final LocalFilePathTextfield m_workFilePathField;

	
	public CreateWorkFileDlg()
	{
		super(MainController.getInstance().getMainWindow(),
			  Labels.get ("CDLGFILECREATEWORKFILE"),
			  Labels.get ("CDLGFILECREATEWORKFILE_SUBTITLE"),
			  "images/dialog-icon-new-workfile.png",
			  true,
			  Labels.get ("BUTTON_CREATE"),
			  OKCANCEL_BUTTON_FLAG,
			  new Dimension(580, 120));

		JLabel lbFirstname = addLabel(Labels.get("USERFIRSTNAME"), getContentPanel(), true,   0,   0, 150, 20); m_firstNameField    = addNonEmptyTextfield(getContentPanel(), lbFirstname, 170,   0, 250, 20);
		JLabel lbLastname  = addLabel(Labels.get("USERNAME"	   ), getContentPanel(), true,   0,  30, 150, 20); m_lastNameField     = addNonEmptyTextfield(getContentPanel(), lbLastname , 170,  30, 250, 20);
		JLabel lbParaph	   = addLabel(Labels.get("PARAPH"	   ), getContentPanel(), true,   0,  60, 150, 20); m_paraphField	    = addNonEmptyTextfield(getContentPanel(), lbParaph   , 170,  60, 250, 20);
																					// The paraph is limited to the short-name length
																					// used for persons.
																					m_paraphField		.setMaxTextLength(StringFunctions.MAX_PERSON_SHORT_NAME_LENGTH);

		// The path field is a local validating field. It is registered by hand so that
		// evaluateValidationList checks it together with the name fields.
		JLabel lbWorkFilePath = addLabel(Labels.get("WORKFILE_PATH"), getContentPanel(), true, 0, 90, 150, 20); m_workFilePathField = new LocalFilePathTextfield(lbWorkFilePath); addToValidationList(m_workFilePathField); 
																					getContentPanel().add(m_workFilePathField); m_workFilePathField.setBounds(170, 90, 250, 20);

		addButton(Labels.get("BUTTON_SEARCH"), null, new FileChooserButtonListener(), getContentPanel(), 440, 90, 140);
	}

	
	public String getFirstName		 () { return m_firstName;		}
	public String getLastName		 () { return m_lastName;		}
	public String getParaph			 () { return m_paraph;			}
	public File   getWorkFilePath	 () { return m_workFilePath;	}

	
	@Override protected boolean onOK()
	{
		// Returning false keeps the dialog open. Validation is asked both to show a message and to
		// mark the offending fields.
		if (evaluateValidationList(true, true)!=null)
			return false;

		// A relative entry is resolved against the working directory, so "work.fred" becomes an
		// absolute path inside it.
		File workFilePath = new File(m_workFilePathField.getText()).getAbsoluteFile();
		
		if (workFilePath.exists())
		{
			if (FredMessageBox.showOptionDlg(Labels.get("Dlg.CreateWorkFile.Overwrite"), Labels.get("TITLE_QUESTION"), MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO)!=MessageBox.EButton.YES)
				return false;
		
			// An existing file that cannot be written needs a second confirmation. Declining
			// either question keeps the dialog open.
			if (!workFilePath.canWrite() && FredMessageBox.showOptionDlg(Labels.get("Dlg.CreateWorkFile.NotWritable"), Labels.get("TITLE_WARNING"), MessageBox.EIcon.WARNING, MessageBox.EOptionButtons.YES_NO)!=MessageBox.EButton.YES)
				return false;
		}
		else
		{
			// The target file does not exist yet, so its own canWrite is false and the check in
			// effect depends on the parent directory. The user may still go on after the warning.
			if (!workFilePath.getParentFile().canWrite() && !workFilePath.canWrite() && FredMessageBox.showOptionDlg(Labels.get("Dlg.CreateWorkFile.NotWritable"), Labels.get("TITLE_WARNING"), MessageBox.EIcon.WARNING, MessageBox.EOptionButtons.YES_NO)!=MessageBox.EButton.YES)
				return false;
		}
		
		// Results are stored only after every check has passed, so a failed or declined confirm
		// leaves the getters returning null.
		m_firstName			= m_firstNameField		.getText();
		m_lastName			= m_lastNameField		.getText();
		m_paraph			= m_paraphField			.getText();
		m_workFilePath		= workFilePath;

		return true;
	}
	
	
	/**
	 * Sets dialog-specific error texts for the empty-path and directory-path statuses after the
	 * base class has evaluated; other statuses get no extra text here.
	 */
	@Override protected IValidable.EErrorStatus evaluateValidationList(boolean bShowDlg, boolean bMarkFields)
	{
		IValidable.EErrorStatus eErrorStatus = super.evaluateValidationList(bShowDlg, bMarkFields);

		if (eErrorStatus==null)
			return null;

		switch (eErrorStatus)
		{
		case WRONG_EMPTY_FILEPATH:
			setErrorText(Labels.get("Dlg.CreateWorkFile.EmptyFilename"));
			break;

		case WRONG_INVALID_FILEPATH:
			setErrorText(Labels.get("Dlg.CreateWorkFile.IsDir"));
			break;

		default:
			break;
		}

		return eErrorStatus;
	}
	
	
	/**
	 * Path field that fails when it is empty, or when the path, made absolute, names an existing
	 * directory. A path that does not exist passes.
	 */
	private static class LocalFilePathTextfield extends AValidableTextfield
	{
		public LocalFilePathTextfield(JLabel lbDecription)
		{
			super(lbDecription, Integer.MAX_VALUE, false);
		}
		
		@Override public boolean evaluateContent()
		{
			String sWF = getText();

			if (sWF.length()==0)
			{
				m_eErrorStatus = IValidable.EErrorStatus.WRONG_EMPTY_FILEPATH;
				return false;
			}

			if (new File(sWF).getAbsoluteFile().isDirectory())
			{
				m_eErrorStatus = IValidable.EErrorStatus.WRONG_INVALID_FILEPATH;
				return false;
			}
			
			return true;
		}
	}

	
	/**
	 * Search button handler. The chooser always starts in the default directory, not at the typed
	 * path. The choice is only written into the path field, so it is still validated on confirm.
	 */
	private class FileChooserButtonListener implements ActionListener
	{
		@Override public void actionPerformed(ActionEvent event)
		{
			final File location = FileChooser.showFileChooser(CreateWorkFileDlg.this, 
															  Labels.get("CDLGFILECREATEWORKFILE"),
															  Labels.get("Text.OK"),
															  DirectoryUtil.getDefaultFileChooserDir().getAbsolutePath(),
															  new FileFilter [] { CWorkfileFilter.INSTANCE });

			if (location!=null)
			{
				String sName = location.getAbsolutePath().trim();
				// The extension check ignores case, so "Plan.FRED" stays as it is, while "plan"
				// becomes "plan.fred".
				if (!sName.toLowerCase().endsWith(".fred"))
					sName += ".fred";
	
				m_workFilePathField.setText(sName);
			}
		}
	}
}
