/*
 * Accepts every file and directory, rejecting hidden ones only when hidden files are turned off,
 * and labels itself with the given description followed by " (*.*)".
 */
package com.weldenex.mscl.mwt.widgets.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CAllFilesFilter extends FileFilter
{

    private final String mf_strDescription;
    private final boolean mf_bShowHiddenFiles;

    public CAllFilesFilter(String a_strDescription,
                           boolean a_bShowHiddenFiles)
    {
        mf_strDescription = a_strDescription + " (*.*)";
        mf_bShowHiddenFiles = a_bShowHiddenFiles;
    }

    @Override
    public boolean accept(File f)
    {
        if (!mf_bShowHiddenFiles && f.isHidden())
            return false;
        return true;
    }

    @Override
    public String getDescription()
    {
        return mf_strDescription;
    }
}
