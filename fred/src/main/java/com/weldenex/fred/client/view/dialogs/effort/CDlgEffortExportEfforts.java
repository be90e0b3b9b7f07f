/*
 * Collects an export target for efforts. The file field is filled by typing or through the search
 * button's file chooser, which filters by the extension of the format selected at the time. onOK
 * validates the input, adds the format's extension, resolves the name to an absolute file and
 * stores it. After the dialog closes, callers read the result through getExportFile, isHTML and
 * getDurationFormatIndex.
 */
package com.weldenex.fred.client.view.dialogs.effort;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.filehandling.CEffortExportCSVSettings;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;
import com.weldenex.mscl.mwt.widgets.filechooser.CCustomFileFilter;
import com.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Asks for the export file, the export format (CSV or HTML) and, for CSV, the duration format.
 */
public class CDlgEffortExportEfforts extends ADialogEx {

    /**
     * Indexed by the format combo box's selected index, so its order must match the entries "CSV",
     * "HTML" given to that combo box.
     */
    private static final String[] FORMAT_EXTENSIONS = { "csv", "html" };

    private final CNonEmptyTextfield m_oFileField;
    private final JComboBox m_oFormatComboBox;
    private final JComboBox m_oDurationFormatComboBox;
    private final File mf_oStartDir;

    /** Null until onOK succeeds. */
    private File m_oExportFile = null;

    public CDlgEffortExportEfforts(File p_oStartDir, int p_iDurationFormat) {
        super(MainController.getInstance().getMainWindow(), Labels.get("CDLGEFFORTEXPORT"),
              Labels.get("CDLGEFFORTEXPORT_SUBTITLE"), "images/dialog-icon-edit-effort.png", true, OK_BUTTON_TEXT.toString(), OKCANCEL_BUTTON_FLAG,
              new Dimension(560, 80));
        mf_oStartDir = p_oStartDir;

        getContentPanel().setLayout(null);
        JLabel oFileLabel = addLabel(Labels.get("EXPORT_FILE"), getContentPanel(), true, 0, 0, 150, 20);
        m_oFileField = addNonEmptyTextfield(getContentPanel(), oFileLabel, 160, 0, 250, 20);
        addButton(Labels.get("BUTTON_SEARCH"), null, new CFileChooserButtonListener(), getContentPanel(), 420, 0, 140);

        addLabel(Labels.get("EXPORT_FORMAT"), getContentPanel(), true, 0, 30, 150, 20);
        m_oFormatComboBox = addComboBox(getContentPanel(), new String[] { "CSV", "HTML" }, 160, 30, 250, 20);

        addLabel(Labels.get("EXPORT_DURATION_FORMAT"), getContentPanel(), true, 0, 60, 150, 20);
        m_oDurationFormatComboBox = addComboBox(getContentPanel(),
            new Vector<CEffortExportCSVSettings.IExportDurationFormat>(
                CEffortExportCSVSettings.getAvailableExportDurationFormats()), 160, 60, 250, 20);
        // p_iDurationFormat must be an index into the available duration formats, since
        // JComboBox.setSelectedIndex throws IllegalArgumentException outside -1 to size - 1. The
        // listener below runs only when the format selection changes, so it does not set the
        // duration combo's state when the dialog opens.
        m_oDurationFormatComboBox.setSelectedIndex(p_iDurationFormat);

        // The duration format only applies to CSV.
        m_oFormatComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent p_oEvent) {
                m_oDurationFormatComboBox.setEnabled(!isHTML());
            }
        });
    }

    public File getExportFile() {
        return m_oExportFile;
    }

    public boolean isHTML() {
        // Index 1 is "HTML" in the format combo box and "html" in FORMAT_EXTENSIONS.
        return m_oFormatComboBox.getSelectedIndex() == 1;
    }

    public int getDurationFormatIndex() {
        return m_oDurationFormatComboBox.getSelectedIndex();
    }

    @Override
    protected boolean onOK() {
        if (evaluateValidationList(true, true) != null) {
            return false;
        }
        // The extension of the chosen format is added unless the name already has it.
        String strName = m_oFileField.getText().trim();
        // With CSV selected, "report" becomes "report.csv" and "Report.CSV" stays as it is because
        // the check ignores case. With HTML selected, "report.csv" becomes "report.csv.html".
        final String strExtension = "." + FORMAT_EXTENSIONS[m_oFormatComboBox.getSelectedIndex()];
        if (!strName.toLowerCase().endsWith(strExtension)) {
            strName += strExtension;
        }
        // A relative name is resolved against the process working directory, not against
        // mf_oStartDir. A path that does not exist passes; only an existing directory is rejected.
        final File oFile = new File(strName).getAbsoluteFile();
        if (oFile.isDirectory()) {
            setErrorText(Labels.get("WRONG_INVALID_FILEPATH"));
            return false;
        }
        m_oExportFile = oFile;
        return true;
    }

    private class CFileChooserButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent p_oEvent) {
            // Reading the format at click time keeps the chooser's filter in step with the current
            // selection. The chooser opens at mf_oStartDir, so that directory must be non-null
            // here.
            final String strExtension = FORMAT_EXTENSIONS[m_oFormatComboBox.getSelectedIndex()];
            final File oLocation = FileChooser.showFileChooser(CDlgEffortExportEfforts.this,
                Labels.get("CDLGEFFORTEXPORT"), Labels.get("Text.OK"), mf_oStartDir.getAbsolutePath(),
                new CCustomFileFilter(strExtension.toUpperCase(), false, strExtension));
            // On a null result the field keeps the text it already had.
            if (oLocation != null) {
                m_oFileField.setText(oLocation.getAbsolutePath());
            }
        }
    }
}
