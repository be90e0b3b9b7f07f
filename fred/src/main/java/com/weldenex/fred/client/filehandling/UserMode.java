/*
 * Decides once, at class load, whether the client runs in single- or multi-user mode. The choice
 * comes from the UserMode system property if set, else from UserMode.xml in the app config
 * directory, and is forced to single-user when the OS does not support multi-user mode. Multi-user
 * mode is the default when no value is found, and that default is written to the file so later
 * runs read it. DirectoryUtil consults isMultiUserMode to pick the user config directory.
 */
package com.weldenex.fred.client.filehandling;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.configfile.XmlConfigFile;
import com.weldenex.systeminfo.MacOSInfo;
import com.weldenex.systeminfo.SystemInfo;
import com.weldenex.systeminfo.WindowsInfo;

import java.io.File;
import java.io.IOException;


public class UserMode {

    /**
     * Name of the system property that, when set, overrides the file, e.g. -DUserMode=Single.
     */
    public static final String USERMODE_SPECIFY_PROPKEY = "UserMode";

    private static File USERMODE_FILE_PATH;
    private static final String USERMODE_FILE_NAME = "UserMode.xml";

    private static final String USER_MODE_KEY = "userMode";
    private static final String USER_MODE_SINGLE = "Single";
    private static final String USER_MODE_MULTI = "Multi";

    private static final UserMode INSTANCE;

    /** usermode config file */
    private final XmlConfigFile m_userModeFile;
    private final boolean m_isMultiUserMode;


    static {
        // DirectoryUtil's initializer calls isMultiUserMode, so this may run while DirectoryUtil
        // is still initializing; getAppConfigDir works then because APP_CONFIG_PATH is assigned
        // before that call.
        final File dir = DirectoryUtil.getAppConfigDir();
        if (dir == null) {
            USERMODE_FILE_PATH = null;
        } else {
            USERMODE_FILE_PATH = new File(dir, USERMODE_FILE_NAME);
        }
        INSTANCE = new UserMode();
    }


    /**
     * read the user mode file.
     */
    private UserMode() {
        String mode = null;
        // The property takes precedence and leaves m_userModeFile null, so nothing is saved in
        // that case.
        if (System.getProperty(USERMODE_SPECIFY_PROPKEY) != null) {
            m_userModeFile = null;
            mode = System.getProperty(USERMODE_SPECIFY_PROPKEY);
        }
        else if (USERMODE_FILE_PATH != null) {
            m_userModeFile = new XmlConfigFile(USERMODE_FILE_PATH);
            mode = m_userModeFile.getAsString(USER_MODE_KEY);
        }
        else {
            m_userModeFile = null;
        }

        // The comparison is exact: Multi or no value gives multi-user mode where supported, while
        // Single, multi or any other text gives single-user mode.
        if (isMultiUserModeSupported() && ((mode == null) || (mode.equals(USER_MODE_MULTI)))) {
            m_isMultiUserMode = true;
        } else {
            m_isMultiUserMode = false;
        }

        // Only a missing value is written back; an unrecognised value stays in the file as it is.
        if (mode == null && m_userModeFile != null) {
            try {
                saveUserMode(m_isMultiUserMode);
            } catch (final IOException e) {
                MainController.LOGGER.warn("", e);
            }
        }
    }


    public static boolean isMultiUserModeSupported() {
        // Linux and Solaris support it, MacOS only when OS X, Windows only when NT-based, and any
        // other type does not; the casts rely on SystemInfo.INFO being the subtype matching the OS
        // type.
        switch (SystemInfo.OSTYPE) {
        case Linux:
            return true;
        case MacOS:
            return ((MacOSInfo)SystemInfo.INFO).isMacOSX();
        case Solaris:
            return true;
        case Windows:
            return ((WindowsInfo)SystemInfo.INFO).isNTBased();
        default:
            return false;
        }
    }


    public static boolean isMultiUserMode() {
        return INSTANCE.m_isMultiUserMode;
    }


    private void saveUserMode(final boolean isMultiUserMode) throws IOException {
        if (m_userModeFile == null) {
            // Needs the file; the constructor calls this only when m_userModeFile is non-null.
            throw new IllegalStateException();
        }

        if (isMultiUserMode) {
            m_userModeFile.set(USER_MODE_KEY, USER_MODE_MULTI);
        } else {
            m_userModeFile.set(USER_MODE_KEY, USER_MODE_SINGLE);
        }
        // Saved immediately; an IOException from storeToXML goes to the caller.
        m_userModeFile.storeToXML();
    }
}
