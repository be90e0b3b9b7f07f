/*
 * One shared JFileChooser, created when the class is loaded, is reused for every dialog.
 * getFileChooser(true) clears the state left by the previous use. The titled overload then sets
 * the title, start directory and the caller's filters with the accept-all filter turned off, and
 * showFileChooser runs the dialog on that setup. Settings that are not reset carry over between
 * callers, such as everything when getFileChooser(false) is used.
 */
package com.weldenex.mscl.mwt.widgets.filechooser;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooser extends JFileChooser
{

    private static final FileChooser INSTANCE = new FileChooser();
    /**
     * Placeholder selection used to overwrite whatever file was chosen last time, so it is not
     * preselected.
     */
    private static final File EMPTY_FILE = new File("");
    private static final File[] EMPTY_FILE_LIST = new File[]{EMPTY_FILE};

    private FileChooser()
    {
    }

    /**
     * Does nothing itself; calling it forces class initialisation, so the shared instance is built
     * before the first dialog needs it.
     */
    public static void preloadFileChooser()
    {
        // calling this loads the class and thereby creates the shared instance
    }

    public static final FileChooser getFileChooser(boolean a_bEnableFilters)
    {
        // With false the instance is returned unchanged, keeping mode, filters and selection from
        // its last use.
        if (a_bEnableFilters) {
            INSTANCE.setFileSelectionMode(JFileChooser.FILES_ONLY);
            INSTANCE.resetChoosableFileFilters();
            INSTANCE.setMultiSelectionEnabled(false);
            INSTANCE.setSelectedFiles(EMPTY_FILE_LIST);
            INSTANCE.setSelectedFile(EMPTY_FILE);
        }
        return INSTANCE;
    }

    public static FileChooser getFileChooser(String a_strDialogTitle,
                                             String a_strAbsPathToCurrentDir,
                                             FileFilter ... a_oFileFilters)
    {
        FileChooser l_oChooser = getFileChooser(true);
        l_oChooser.setDialogTitle(a_strDialogTitle);
        l_oChooser.setCurrentDirectory(new File(a_strAbsPathToCurrentDir));
        l_oChooser.setAcceptAllFileFilterUsed(false);
        for (FileFilter l_oFilter : a_oFileFilters) {
            l_oChooser.addChoosableFileFilter(l_oFilter);
        }
        return l_oChooser;
    }

    public static File showFileChooser(Component a_oParentComp,
                                       String a_strDialogTitle,
                                       String a_strDialogOKButtonText,
                                       String a_strAbsPathToCurrentDir,
                                       FileFilter ... a_oFileFilters)
    {
        FileChooser l_oChooser = getFileChooser(a_strDialogTitle,
                                                a_strAbsPathToCurrentDir,
                                                a_oFileFilters);
        // Cancel, closing the dialog or an error all give null; only approval returns the selected
        // file.
        if (l_oChooser.showDialog(a_oParentComp, a_strDialogOKButtonText) != JFileChooser.APPROVE_OPTION)
            return null;
        return l_oChooser.getSelectedFile();
    }

    @Override
    public synchronized int showDialog(Component a_oParentComp,
                                       String a_strDialogOKButtonText) throws HeadlessException
    {
        return super.showDialog(a_oParentComp,
                                a_strDialogOKButtonText);
    }
}
