package com.weldenex.fred.client.resources;

import com.weldenex.ixml.common.CommonsVersionInfo;
import com.weldenex.ixml.misc.IxmlVersionInfo;
import com.weldenex.ixml.misc.LabelsVersionInfo;
import com.weldenex.mscl.MsclVersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.weldenex.mscl.mwt.trayicon.TrayIconInfo;

/**
 * Various static version information about Fred.
 */
public class FredInfo {
    // The version values are taken from the property file
    // "version.properties".


    /** The programm's long name. */
    public static final String PROGRAMM_NAME = "Fred 2009"; //$NON-NLS-1$
    // The copyright message(s).
    public static final String[] COPYRIGHTS = new String[] { "Copyright \u00A9 2006 "
        + " Example Team - Example University", //$NON-NLS-1$
        "Copyright \u00A9 2006-2009 "
        + " Alex Sample, Jordan Example" };      // $NON-NLS-1$
    /** Additional contributors. */
    public static final String ADDITIONAL_CONTRIBUTERS = "Chris Placeholder "
        + "(long gone team member), Robin Example (French translation)";
    /** The currently running version's number. */
    public static final String VERSION_NUMBER = PackageVersionInfo._VERSION;
    /** The current revision number, e.g. the SVN revision. */
    public static final String REVISION_NUMBER = PackageVersionInfo._REVISION;
    /** The date of the current revision.*/
    public static final Calendar REVISION_DATE = PackageVersionInfo._REVISION_DATE;
    /** The build date of this release. */
    public static final Calendar BUILD_DATE = PackageVersionInfo._BUILD_DATE;
    /** The URL of the Fred homepage. */
    public static final String HOMEPAGE = "http://homepage.example"; //$NON-NLS-1$
    /** The URL of the Fred bugtracker. */
    public static final String BUGTRACKER_URL = HOMEPAGE + "/bugtracking/"; //$NON-NLS-1$


    /**
     * Holds the information about an external (java library)
     * used by Fred that we want to report to the user.
     */
    public static class CExternalPackageInfo {
        private final String m_name;
        private final String m_version;


        /**
         * Name and version are stored as given, with no checks; null passes through to the
         * getters.
         */
        public CExternalPackageInfo(String name, String version) {
            m_name = name;
            m_version = version;
        }

        public String getName() {
            return m_name;
        }

        public String getVersion() {
            return m_version;
        }
    }


    /** The informational class about the JDIC tray icon implementation */
    public static final CExternalPackageInfo TRAY_ICON_INFO
    = new CExternalPackageInfo("JDIC Tray-Icon", //$NON-NLS-1$
            TrayIconInfo.getVersionString());

    /** The informational class about the BrowserLauncher2 implementation */
    public static final CExternalPackageInfo BROWSER_LAUNCHER_INFO
    = new CExternalPackageInfo(
            "BrowserLauncher2",
            "1.3");//$NON-NLS-1$ //$NON-NLS-2$

    /** The informational class about the MSCL4j implementation */
    public static final CExternalPackageInfo MSCL4J_INFO
    = new CExternalPackageInfo(
            "MSCL4j", //$NON-NLS-1$
            "Rev." + MsclVersionInfo.LIBRARY_REVISION); //$NON-NLS-1$

    /** The informational class about the IXML implementation */
    public static final CExternalPackageInfo IXML_INFO
    = new CExternalPackageInfo("InterfaceXML", //$NON-NLS-1$
            String.format(
                    "Commons Rev. %d / Labels Rev. %d / IXML Rev. %d", //$NON-NLS-1$
                    CommonsVersionInfo.LIBRARY_REVISION,
                    LabelsVersionInfo.LIBRARY_REVISION,
                    IxmlVersionInfo.LIBRARY_REVISION));


    /** A general enum for version control systems. */
    public enum VersionControlSystem {
        /**
         * Each name is the value expected in the "vcs" property. UnknownVCS has an empty name, so
         * an empty property value also resolves to it.
         */
        None("none"),         // $NON-NLS-1$
        CVS("cvs"),           // $NON-NLS-1$
        Subversion("svn"),    // $NON-NLS-1$
        Mercurial("hg"),      // $NON-NLS-1$
        Git("git"),           // $NON-NLS-1$
        Bazaar("bzr"),        // $NON-NLS-1$
        UnknownVCS("");       // $NON-NLS-1$


        private final String m_propName;

        private VersionControlSystem(String propName) {
            m_propName = propName;
        }

        public String getPropName() {
            return m_propName;
        }
    }

    /**
     * The version and revision information of this distributed copy of Fred.
     */
    private static final class PackageVersionInfo {
        /** The currently running version's number. */
        public static final String _VERSION;

        /** The build date of this release. */
        public static final Calendar _BUILD_DATE;

        /** The build date of this release, converted into a more human
         * readable string. */
        public static String _BUILD_DATE_STRING;

        /** The version control system that was used at build time. */
        public static final VersionControlSystem _VERSION_CONTROL_SYSTEM;

        /** The current revision number, e.g. the SVN revision. */
        public static final String _REVISION;

        /** The date of the current revision.*/
        public static final Calendar _REVISION_DATE;

        /** The date of the current revision, converted into a more human
         * readable string. */
        public static String _REVISION_DATE_STRING;

        /** The name of the version property file. */
        private static final String VERSION_PROPERTIES_FILENAME = "version.properties"; //$NON-NLS-1$

        /** Pattern to match the dates. */
        private static final Pattern DATE_PATTERN = Pattern.compile(
                "[ ]*(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2}):(\\d{2}) "
                + "([+-]\\d{4})[ ]*"); //$NON-NLS-1$


        static {
            // Runs once, the first time a FredInfo constant reads from this class. If
            // "version.properties" is missing or unreadable, the properties stay empty and every
            // value below takes its fallback.
            Properties versionInfo = new Properties();
            // A relative resource name resolves against this class's package, so the file must sit
            // in the same package as FredInfo.
            URL versionFile = PackageVersionInfo.class.getResource(VERSION_PROPERTIES_FILENAME);
            if(versionFile != null) {
                try(InputStream in = versionFile.openStream()) {
                    versionInfo.load(in);
                }
                catch(IOException ex) {
                    ;
                }
            }

            // Shared by both date strings: long date, short time, in the default locale.
            DateFormat df = DateFormat.getDateTimeInstance(
                    DateFormat.LONG,
                    DateFormat.SHORT);
            // A missing "version" gives an empty string, so VERSION_NUMBER is never null.
            _VERSION = versionInfo.getProperty("version", ""); //$NON-NLS-1$ //$NON-NLS-2$
            // parseDate returns null for a missing or malformed value, and the readable string is
            // then empty.
            _BUILD_DATE = parseDate(versionInfo.getProperty("build-date")); //$NON-NLS-1$
            if(_BUILD_DATE != null) {
                _BUILD_DATE_STRING = df.format(_BUILD_DATE.getTime());
            }
            else {
                _BUILD_DATE_STRING =  ""; //$NON-NLS-1$
            }
            // A missing or unrecognised "vcs" value maps to UnknownVCS.
            _VERSION_CONTROL_SYSTEM = parseVCS(versionInfo.getProperty("vcs")); //$NON-NLS-1$
            // Same fallback as "version": REVISION_NUMBER is an empty string, never null.
            _REVISION = versionInfo.getProperty("revision", ""); //$NON-NLS-1$ //$NON-NLS-2$
            _REVISION_DATE = parseDate(versionInfo.getProperty("revision-date")); //$NON-NLS-1$
            if(_REVISION_DATE != null) {
                _REVISION_DATE_STRING = df.format(_REVISION_DATE.getTime());
            }
            else {
                _REVISION_DATE_STRING = ""; //$NON-NLS-1$
            }
        }


        /**
         * Returns the {@link VersionControlSystem} assigned to the given
         * property.
         *
         * @param propName
         *      The property name of the desired VCS.
         *
         * @return
         *      The VCS or {@link VersionControlSystem#UnknownVCS}.
         */
        private static VersionControlSystem parseVCS(String propName) {
            if(propName == null) {
                return VersionControlSystem.UnknownVCS;
            }

            // The comparison is exact and case-sensitive: "svn" gives Subversion, "SVN" gives
            // UnknownVCS. An empty value matches UnknownVCS's empty name in the loop.
            for(VersionControlSystem vcs : VersionControlSystem.values()) {
                if(vcs.getPropName().equals(propName)) {
                    return vcs;
                }
            }

            return VersionControlSystem.UnknownVCS;
        }

        /**
         * Parses a string date from the version property file and returns
         * the parsed date.
         *
         * A valid date has the following format:
         *
         * yyyy-mm-dd hh:mm:ss TZ
         *
         * TZ must be given as numeric timezone offset to UTC:
         * For example, MET timezone would be defined as +0100.
         *
         * @param dateStr
         *      The date string that will be parsed.
         *
         * @return
         *      The parsed date or null, if an error occured.
         */
        private static Calendar parseDate(String dateStr) {
            if(dateStr == null) {
                return null;
            }

            // matches() must cover the whole string. Only surrounding spaces are tolerated; any
            // other extra text, or a missing offset, returns null.
            Matcher m = DATE_PATTERN.matcher(dateStr);
            if(m.matches() == false) {
                return null;
            }

            try {
                // Calendar months are zero-based, hence the -1: a month of "03" becomes 2, which
                // is March.
                GregorianCalendar gc = new GregorianCalendar(
                        Integer.parseInt(m.group(1)),
                        Integer.parseInt(m.group(2)) - 1,
                        Integer.parseInt(m.group(3)),
                        Integer.parseInt(m.group(4)),
                        Integer.parseInt(m.group(5)),
                        Integer.parseInt(m.group(6)));
                // The offset group is always a sign plus four digits, so "+0100" becomes the
                // custom ID "GMT+0100", one hour east of UTC.
                gc.setTimeZone(TimeZone.getTimeZone("GMT" + m.group(7))); //$NON-NLS-1$
                return gc;
            }
            catch(NumberFormatException e) {
                return null;
            }
        }
    }
}
