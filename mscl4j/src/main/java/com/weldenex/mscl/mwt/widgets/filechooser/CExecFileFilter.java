/*
 * Chooses, once at construction, a filter for executable files and forwards accept and
 * getDescription to it. On Windows, as reported by SystemInfo.OSTYPE, the delegate is a
 * CCustomFileFilter for exe, bat, com and cmd. On any other system it is a CAllFilesFilter, so
 * every file passes and the description ends in "(*.*)".
 */
package com.weldenex.mscl.mwt.widgets.filechooser;

import com.weldenex.systeminfo.SystemInfo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CExecFileFilter extends FileFilter
{

    private FileFilter m_oExecFilter = null;

    public CExecFileFilter(String a_strDescription,
                           boolean a_bShowHiddenFiles)
    {
        if (SystemInfo.OSTYPE == SystemInfo.OperatationSystemType.Windows) {
            m_oExecFilter = new CCustomFileFilter(a_strDescription,
                                                  a_bShowHiddenFiles,
                                                  "exe",
                                                  "bat",
                                                  "com",
                                                  "cmd");
        } else {
            m_oExecFilter = new CAllFilesFilter(a_strDescription,
                                                a_bShowHiddenFiles);
        }
    }

    @Override
    public boolean accept(File f)
    {
        return m_oExecFilter.accept(f);
    }

    @Override
    public String getDescription()
    {
        return m_oExecFilter.getDescription();
    }
}
