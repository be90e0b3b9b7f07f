/*
 * Resolves the install, config, documents and home directories the client uses. The class
 * initializer fixes the app config path under the install directory, then asks UserMode whether
 * multi-user mode is on. If it is not, the user config path is that same directory; if it is, the
 * path is chosen per operating system. The config getters create their directory on first use and
 * return null when that fails. On Windows, the nested enum asks shell32 through JNA for special
 * folder paths by CSIDL number.
 */
package com.weldenex.fred.client.filehandling;

import com.weldenex.launcher.AppInfo;
import com.weldenex.systeminfo.SystemInfo;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.File;

/**
 * gives static path information. Especially containes the configuration
 * of <b>fred</b> and user-related information about the config place.
 */
@SuppressWarnings("unused")
public class DirectoryUtil {

    /**
     * Resolved once at class load from AppInfo's path and made absolute against the working
     * directory of that moment.
     */
    private static final File INSTALL_DIR = new File(AppInfo.getAppPath()).getAbsoluteFile ();
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(DirectoryUtil.class);

    private static final File APP_CONFIG_PATH;
    /**
     * Assigned only in the static block below; no method writes it afterwards.
     */
    private static File USER_CONFIG_PATH;

    static {
        // Must be assigned before the UserMode call below: UserMode's own initializer calls
        // getAppConfigDir() on this class while this block is still running, and would fail on a
        // null field otherwise.
        APP_CONFIG_PATH = new File(INSTALL_DIR, "config");

        if (!UserMode.isMultiUserMode()) {
            USER_CONFIG_PATH = APP_CONFIG_PATH;
        } else {
            switch (SystemInfo.OSTYPE) {
            case Windows:
                final String appData = System.getenv("APPDATA");
                // When APPDATA is unset, falls back to a Fred folder in the home directory.
                if (appData != null) {
                    USER_CONFIG_PATH = new File(appData, "Fred").getAbsoluteFile();
                } else {
                    USER_CONFIG_PATH = new File(getHomeDirectory(), "Fred");
                }
                break;

            case MacOS:
                // The leading slash does not make this absolute; java.io.File resolves the child
                // beneath the home directory, giving ~/Library/Application Support/Fred.
                USER_CONFIG_PATH = new File(getHomeDirectory(), "/Library/Application Support/Fred");
                break;

            case Linux:
            case Solaris:
                USER_CONFIG_PATH = new File(getHomeDirectory(), ".fred");
                break;

            default:
                // Any other OS type fails class initialization with an
                // ExceptionInInitializerError, so DirectoryUtil becomes unusable.
                throw new IllegalStateException("Unexpected OS type: " + SystemInfo.OSTYPE);
            }
            // Paths are logged only in multi-user mode.
            LOGGER.info("APP_CONFIG_PATH:   {}", APP_CONFIG_PATH);
            LOGGER.info("USER_CONFIG_PATH:  {}", USER_CONFIG_PATH);
        }
    }


    /**
     * @return home directory of the user
     */
    public static File getHomeDirectory() {
        // Taken from the user.home system property and made absolute.
        return new File(System.getProperty("user.home")).getAbsoluteFile();
    }


    /**
     * @return documents directory
     */
    public static File getDocumentsDirectory() {
        switch (SystemInfo.OSTYPE) {
        case Windows:
            // Only this branch touches the enum, whose initializer loads shell32.
            return WindowsSpecialFolders.MyDocuments.getPath();
        default:
            // Other systems use ~/Documents when it exists as a directory, else the home directory
            // itself.
            final File file = new File(getHomeDirectory(), "Documents");
            if (file.isDirectory()) {
                return file;
            }
            return getHomeDirectory();
        }
    }


    public static File getInstallDirectory() {
        return INSTALL_DIR;
    }

    /**
     * @return directory to open within the default file chooser
     */
    public static File getDefaultFileChooserDir() {
        return getDocumentsDirectory();
    }


    /**
     * @return application's configuration path
     */
    public static File getAppConfigDir() {
        // Created lazily on each call if absent; a failed mkdirs yields null, so callers such as
        // UserMode must handle a null directory.
        if (!APP_CONFIG_PATH.exists()) {
            if (!APP_CONFIG_PATH.mkdirs()) {
                LOGGER.warn("Could not create application config directory.");
                return null;
            }
        }
        return APP_CONFIG_PATH;
    }


    /**
     * @return user's configuration path
     */
    public static File getUserConfigDir() {
        // Same lazy creation as getAppConfigDir; in single-user mode this is the very same
        // directory.
        if (!USER_CONFIG_PATH.exists()) {
            if (!USER_CONFIG_PATH.mkdirs()) {
                LOGGER.warn("Could not create user config directory.");
                return null;
            }
        }
        return USER_CONFIG_PATH;
    }


    /**
     * enumerated type for directories a user is chooser a file in
     * <i>with the win user data location library</i>
     */
    @SuppressWarnings("PublicField")
    public enum WindowsSpecialFolders {

        /*
         * CSIDL flags
         */

        ApplicationData         (26),
        LocalApplicationData    (28),
        CommonAppData           (35),
        MyDocuments             (5),
        MyPictures              (39),
        CommonDocuments         (46),
        Windows                 (36),
        System                  (37),
        ProgramFiles            (38),
        CommonProgramFiles      (43),
        Fonts                   (20);

        /**
         * Buffer length in UTF-16 chars that SHGetFolderPathW writes its NUL-terminated path into.
         */
        private static final int MAX_PATH = 260;

        private final int m_csidl;

        /**
         * @param csidl directory id
         */
        WindowsSpecialFolders(final int csidl) {
            m_csidl = csidl;
        }


        /**
         * @return the file
         */
        public File getPath() {
            // Each call queries the shell again through toString().
            return new File(this.toString()).getAbsoluteFile();
        }


        @Override
        public String toString() {
            char[] pszPath = new char[ MAX_PATH ];
            // Called with null window and token handles and flags 0; the path arrives in pszPath,
            // not in the return value.
            SHGetFolderPathW(null, m_csidl, null, 0, pszPath);
            // Native.toString reads up to the first NUL char, dropping the unused rest of the
            // buffer.
            return Native.toString(pszPath);
        }

        static {
            // JNA direct mapping: binds the native method below to shell32 when the enum is
            // initialized, which needs that library to be present.
            Native.register("shell32");
        }

        private static native int SHGetFolderPathW(Pointer hwnd, int csidl, Pointer hToken, int dwFlags,  char[] pszPath);
    }
}
