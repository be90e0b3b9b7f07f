/*
 * Swing file filter that accepts directories and files whose path ends in one of the given
 * extensions, optionally hiding hidden entries. The constructor stores each extension with a
 * leading dot for matching and builds the displayed description from the same list; accept then
 * tests each file against that stored array.
 */
package com.weldenex.mscl.mwt.widgets.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CCustomFileFilter extends FileFilter
{

    private final String mf_strDescription;
    private final String[] mf_astrAcceptedExtensions;
    private final boolean mf_bShowHiddenFiles;

    public CCustomFileFilter(String a_strDescription,
                             boolean a_bShowHiddenFiles,
                             String ... a_strAcceptedExtensions)
    {
        // Given "Images", "png" and "jpg" the description becomes "Images (*.png; *.jpg)"; with no
        // extensions it is "Images ()" and only directories pass.
        mf_astrAcceptedExtensions = new String[a_strAcceptedExtensions.length];
        String l_strAddOptions = " (";
        for (int i = 0; i < a_strAcceptedExtensions.length; i++) {
            mf_astrAcceptedExtensions[i] = String.format(".%s",
                                                         a_strAcceptedExtensions[i]);
            if (i == 0)
                l_strAddOptions += String.format("*.%s",
                                                 a_strAcceptedExtensions[i]);
            else
                l_strAddOptions += String.format("; *.%s",
                                                 a_strAcceptedExtensions[i]);
        }
        l_strAddOptions += ")";
        mf_strDescription = a_strDescription + l_strAddOptions;
        mf_bShowHiddenFiles = a_bShowHiddenFiles;
    }

    @Override
    public String getDescription()
    {
        return mf_strDescription;
    }

    @Override
    public boolean accept(File f)
    {
        if (!mf_bShowHiddenFiles && f.isHidden())
            return false;
        // Directories pass regardless of extension so the user can still navigate into them.
        if (f.isDirectory())
            return true;
        // The whole path is lower-cased but the stored extensions are not, so only extensions
        // given in lower case can match.
        String l_strFileName = f.toString().trim().toLowerCase();
        for (int i = 0; i < mf_astrAcceptedExtensions.length; i++)
            if (l_strFileName.endsWith(mf_astrAcceptedExtensions[i]))
                return true;
        return false;
    }
}
