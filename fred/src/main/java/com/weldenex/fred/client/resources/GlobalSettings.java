package com.weldenex.fred.client.resources;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.filehandling.DirectoryUtil;
import com.weldenex.fred.client.resources.configfile.ConfigFile;
import com.weldenex.fred.client.resources.configfile.XmlConfigFile;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Singleton holding Fred's global settings. Class loading first resolves the file path and then
 * builds INSTANCE, so static state exists before any accessor runs.
 */
public class GlobalSettings {
    /**
     * The name of the settings file. <br>No path information must
     * be specified, instead set the path information in
     * {@link GlobalSettings#SETTINGS_FILE_PATH}.
     */
    private static final String SETTINGS_FILE_NAME = "settings.xml"; //$NON-NLS-1$

    /** The absolute path of the global Fred settings file. */
    private static File SETTINGS_FILE_PATH;


    /** The key to access the pdf-reader in the config file. */
    private static final String PDFREADER_KEY = "pdfreaderpath"; //$NON-NLS-1$

    /** The key to access the manual in the config file. */
    private static final String MANUAL_KEY = "manualpath"; //$NON-NLS-1$

    /**
     * The key to access the current language in the config file.
     */
    private static final String LANGUAGE_KEY = "language"; //$NON-NLS-1$

    /**
     * The key to access the last used version in the config file.
     */
    private static final String LAST_VERSION_KEY = "lastVersion"; //$NON-NLS-1$


    /** The managed global settings object. */
    private static final GlobalSettings INSTANCE;

    /**
     * The enum of languages that are supported by Fred.
     */
    public static enum ELanguage {
        ENGLISH(Locale.ENGLISH),
        FRENCH(Locale.FRENCH),
        GERMAN(Locale.GERMAN);


        private final Locale mf_oLocale;

        ELanguage(Locale locale) {
            mf_oLocale = locale;
        }

        /** @return The language's locale. */
        public Locale getLocale() {
            return mf_oLocale;
        }

        /**
         * @return
         *      Returns the language that comes closest to the system's
         *      language.
         */
        public static ELanguage getSystemLocale() {
            // Only the language part of the default locale counts: any German or French variant
            // maps to GERMAN or FRENCH, and everything else maps to ENGLISH.
            Locale sysLocale = Locale.getDefault();
            if(sysLocale.getLanguage().equals("de"))
                return GERMAN;
            else if(sysLocale.getLanguage().equals("fr"))
                return FRENCH;
            else
                return ENGLISH;
        }
    }


    static {
        // Without a user config dir, settings live only in an in-memory ConfigFile and saving does
        // nothing.
        final File appConfigDir = DirectoryUtil.getUserConfigDir();
        if(appConfigDir == null)
            SETTINGS_FILE_PATH = null;
        else
            SETTINGS_FILE_PATH = new File(appConfigDir, SETTINGS_FILE_NAME);


        // Must stay after SETTINGS_FILE_PATH is assigned, because the constructor reads it and
        // static initializers run in textual order.
        INSTANCE = new GlobalSettings();
    }


    // The actual settings are stored in this file.
    private final ConfigFile mf_oSettingsFile;


    /** Private constructor since this is a singleton class. */
    private GlobalSettings() {
        // Try to load the settings file.
        if(SETTINGS_FILE_PATH != null)
            mf_oSettingsFile = new XmlConfigFile(SETTINGS_FILE_PATH);
        else
            mf_oSettingsFile = new ConfigFile();

        // Keeps the language key holding a valid ELanguage name, which getLanguage relies on.
        // valueOf is case-sensitive, so "english" is replaced by the system language.
        String currLang = mf_oSettingsFile.getAsString(LANGUAGE_KEY);
        if(currLang == null)
            mf_oSettingsFile.set(LANGUAGE_KEY, ELanguage.getSystemLocale().name());
        else
            try {
                ELanguage.valueOf(currLang);
            } catch(IllegalArgumentException ex) {
                // Illegal value stored to possible language key.
                mf_oSettingsFile.set(LANGUAGE_KEY, ELanguage.getSystemLocale().name());
            }


        // Note down the version number if none is stored yet.
        String lastStartupVersion = mf_oSettingsFile.getAsString(LAST_VERSION_KEY);
        // Only a missing or blank entry is written; an existing version is left as is. Saving here
        // persists it, and any repaired language, without waiting for saveGlobalSettings.
        if(lastStartupVersion == null
                || lastStartupVersion.trim().length() == 0) {
            mf_oSettingsFile.set(LAST_VERSION_KEY, FredInfo.VERSION_NUMBER);
            saveGlobalSettingsImpl();
        }
    }


    /**
     * Returns the global PDF reader path, i.e. the specified PDF reader
     * that will be used to show the manual.
     *
     * @return
     *      The path stored in the settings.
     */
    public static String getPDFReaderPath() {
        return INSTANCE.mf_oSettingsFile.getAsString(PDFREADER_KEY, false);
    }

    /**
     * Sets the global PDF reader path, i.e. the specified PDF reader
     * that will be used to show a PDF manual.
     *
     * @param p
     *      The path of the PDF reader or null, if no reader should
     *      be used.
     */
    public static void setPDFReaderPath(String p) {
        INSTANCE.mf_oSettingsFile.set(PDFREADER_KEY, p);
    }


    /**
     * Returns the global path of the manual, i.e. the location of the
     * manual on the user's computer.
     *
     * @return
     *      The manual's path stored in the settings.
     */
    public static String getManualPath() {
        return INSTANCE.mf_oSettingsFile.getAsString(MANUAL_KEY, false);
    }

    /**
     * Sets the global path of the manual, i.e. the location of the manual
     * on the user's computer.
     *
     * @param p
     *      The path of the manual or null, if no manual exists.
     */
    public static void setManualPath(String p) {
        INSTANCE.mf_oSettingsFile.set(MANUAL_KEY, p);
    }


    /**
     * Reads the language that was set in the global settings.
     *
     * @return
     *      The language's value.
     */
    public static ELanguage getLanguage() {
        // Relies on the constructor and setLanguage only ever storing valid enum names.
        return ELanguage.valueOf(INSTANCE.mf_oSettingsFile.getAsString(LANGUAGE_KEY));
    }

    /**
     * Sets the language in which Fred will present strings to the user.
     *
     * @param language
     *      The language's value.
     */
    public static void setLanguage(ELanguage language) {
        // Rejecting null keeps the stored value a valid name for getLanguage.
        if(language == null)
            throw new IllegalArgumentException("Must not be null.");

        INSTANCE.mf_oSettingsFile.set(LANGUAGE_KEY, language.name());
    }


    /**
     * Returns the most recent version in the "lastVersion" key in the global
     * settings file. <br>If the key was not set before, or if the key's value
     * was empty, the Fred's version will be returned.
     *
     * @return The most recent version of Fred.
     */
    public static String getLastUsedVersion() {
        return INSTANCE.mf_oSettingsFile.getAsString(LAST_VERSION_KEY, false);
    }


    /**
     * Stores the global settings that were changed during this run, but not
     * saved yet.
     */
    public static void saveGlobalSettings() {
        INSTANCE.saveGlobalSettingsImpl();
    }

    private void saveGlobalSettingsImpl() {
        // In-memory settings, used when no config dir exists, are never written.
        if(!(mf_oSettingsFile instanceof XmlConfigFile))
            return;

        try {
            ((XmlConfigFile)mf_oSettingsFile).storeToXML();
        } catch (IOException e) {
            // A failed save is only logged; callers are not told.
            MainController.LOGGER.warn("Could not save global settings.", e);
        }
    }
}
