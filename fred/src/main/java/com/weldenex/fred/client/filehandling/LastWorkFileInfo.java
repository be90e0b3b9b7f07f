/*
 * Remembers the path of the last opened work file in Recent.xml inside the user config directory
 * and saves every change at once. The class initializer resolves that file through DirectoryUtil,
 * which may create the directory, then builds the single instance that loads the stored path. When
 * the directory is unavailable, the path is kept only in memory for the session.
 */
package com.weldenex.fred.client.filehandling;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.configfile.XmlConfigFile;

import java.io.File;
import java.io.IOException;

/**
 * This class stores information about the last opened
 * <i>Fred</i> work file in a single file.
 */
public class LastWorkFileInfo
{

    /**
     * Null when the user config directory could not be obtained; reading and writing Recent.xml
     * are then skipped.
     */
    private static File INFO_FILE_PATH;
    private static final String INFO_FILE_NAME = "Recent.xml";
    private static final String RECENT_PATH_KEY = "recentPath";

    private static final LastWorkFileInfo INSTANCE;

    /**
     * config file holding the information
     */
    private final XmlConfigFile m_infoFile;
    private File m_lastOpenedWorkFilePath;

    static {
        final File userConfig;
        userConfig = DirectoryUtil.getUserConfigDir();
        if (userConfig == null) {
            INFO_FILE_PATH = null;
        } else {
            INFO_FILE_PATH = new File(userConfig, INFO_FILE_NAME);
        }
        // Created only after INFO_FILE_PATH is set, since the constructor reads it.
        INSTANCE = new LastWorkFileInfo();
    }


    /**
     * reads the information file.
     */
    private LastWorkFileInfo() {
        if (INFO_FILE_PATH != null) {
            m_infoFile = new XmlConfigFile(INFO_FILE_PATH);
            final String value = m_infoFile.getAsString(RECENT_PATH_KEY);
            // A missing or whitespace-only value means no recent file.
            if ((value == null) || (value.trim().length() == 0)) {
                m_lastOpenedWorkFilePath = null;
            } else {
                // A relative stored path is resolved against the current working directory.
                m_lastOpenedWorkFilePath = new File(value).getAbsoluteFile();
            }
        } else {
            m_infoFile = null;
            m_lastOpenedWorkFilePath = null;
        }
    }


    /**
     * @return recently opened file
     */
    public static File getLastOpenedWorkFilePath() {
        return INSTANCE.m_lastOpenedWorkFilePath;
    }

    public static void setLastOpenedWorkFilePath(final File lastOpenedWorkFilePath) {
        // The in-memory value changes first, so getLastOpenedWorkFilePath reflects it even when it
        // cannot be saved.
        INSTANCE.m_lastOpenedWorkFilePath = lastOpenedWorkFilePath;
        if (INSTANCE.m_infoFile == null) {
            MainController.LOGGER.warn("No access to info file.");
            return;
        }
        if (lastOpenedWorkFilePath != null) {
            INSTANCE.m_infoFile.set(RECENT_PATH_KEY, lastOpenedWorkFilePath.getAbsolutePath());
        } else {
            INSTANCE.m_infoFile.set(RECENT_PATH_KEY, null);
        }
        try {
            // Written on every call; a write failure is only logged, leaving memory and disk
            // different until the next successful save.
            INSTANCE.m_infoFile.storeToXML();
        } catch (final IOException e) {
            MainController.LOGGER.warn("Could not write 'recent.xml'.", e);
        }
    }
}
