/*
 * Loads build and revision metadata from a version.properties resource beside the class and
 * exposes it as string constants. The nested loader class reads the properties once in its static
 * initializer, parses the version control system name and the two timestamps, and formats the
 * timestamps for the default locale. The outer constants copy those results when VersionInfo is
 * initialized. A missing resource, unreadable stream, absent key or malformed date ends up as an
 * empty string rather than an error.
 */
package com.weldenex.systeminfo;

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

class VersionInfo
{
    private VersionInfo ()
    {
    }

    /**
     * Reads the version information from the "version.properties"
     * resource next to this class.
     */
    private static final class PackageVersionInfo
    {
        public static final VersionControlSystem _VERSION_CONTROL_SYSTEM;
        public static final String _REVISION;
        public static final Calendar _REVISION_DATE;
        public static String _REVISION_DATE_STRING;
        public static final String _VERSION;
        public static final Calendar _BUILD_DATE;
        public static String _BUILD_DATE_STRING;

        private static final String VERSION_PROPERTIES_FILENAME = "version.properties";
        /**
         * Dates must look like yyyy-MM-dd HH:mm:ss followed by a signed four-digit offset such as
         * +0100, with optional spaces around it; the offset is captured as group 7.
         */
        private static final Pattern DATE_PATTERN = Pattern.compile("[ ]*(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2}):(\\d{2}) ([+-]\\d{4})[ ]*");

        static
        {
                    Properties p = new Properties();
                    // getResource with a relative name resolves it in this class's package. When
                    // the resource is absent or loading fails, p stays empty and every lookup
                    // below falls back to its default.
                    URL u = PackageVersionInfo.class.getResource(VERSION_PROPERTIES_FILENAME);
                    if (u != null)
                    {
                try (InputStream in = u.openStream()) {
                p.load(in);
                } catch (IOException ioe)
                {
                }
                    }
                    // Long date with short time, formatted in the default locale and the format's
                    // own default time zone, so the shown time is not in the offset stored in the
                    // calendar.
                    DateFormat localizedDateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
            _VERSION = p.getProperty("version", "");
            _BUILD_DATE = parseDate(p.getProperty("build-date"));
            // A null calendar means the key was missing or malformed, and the display string is
            // then left empty.
            if (_BUILD_DATE != null) {
                _BUILD_DATE_STRING = localizedDateFormat.format(_BUILD_DATE.getTime());
            } else {
                _BUILD_DATE_STRING = "";
            }
            _VERSION_CONTROL_SYSTEM = parseVCS(p.getProperty("vcs"));
            _REVISION = p.getProperty("revision", "");
            _REVISION_DATE = parseDate(p.getProperty("revision-date"));
            if (_REVISION_DATE != null) {
                _REVISION_DATE_STRING = localizedDateFormat.format(_REVISION_DATE.getTime());
            } else {
                _REVISION_DATE_STRING = "";
            }
        }

        /**
         * Exact, case-sensitive match against each constant's property name; null or an unmatched
         * name gives UnknownVCS.
         */
        private static VersionControlSystem parseVCS(String vcsName)
        {
            if (vcsName == null) {
                return VersionControlSystem.UnknownVCS;
            }
            for (VersionControlSystem vcs : VersionControlSystem.values()) {
                if (vcs.getPropName().equals(vcsName)) {
                    return vcs;
                }
            }
            return VersionControlSystem.UnknownVCS;
        }

        /**
         * Returns null for null, non-matching or unparsable text. Calendar months are zero-based,
         * so a month field of 03 becomes 2, and an offset group such as -0500 becomes the time
         * zone GMT-0500.
         */
        private static Calendar parseDate(String dateText)
        {
            if (dateText == null) {
                return null;
            }
            Matcher m = DATE_PATTERN.matcher(dateText);
            if (!m.matches()) {
                return null;
            }
            try
            {
                int year = Integer.parseInt(m.group(1));
                int month = Integer.parseInt(m.group(2)) - 1;
                int day = Integer.parseInt(m.group(3));
                int hour = Integer.parseInt(m.group(4));
                int minute = Integer.parseInt(m.group(5));
                int second = Integer.parseInt(m.group(6));

                Calendar calendar = new GregorianCalendar(year, month, day, hour, minute, second);
                calendar.setTimeZone(TimeZone.getTimeZone("GMT" + m.group(7)));
                return calendar;
            }
            catch (NumberFormatException e)
            {
            }
            return null;
        }
    }

    /**
     * Enumeration class to define different version control systems
     * that can be differentiated.
     * @see #getPropName()
     */
    public enum VersionControlSystem
    {
        None("none"),
        CVS("cvs"),
        Subversion("svn"),
        Mercurial("hg"),
        Git("git"),
        Bazaar("bzr"),
        UnknownVCS("");

        private final String m_propName;

        /**
         * Creates a VersionControlSystem value that maps to a given
         * string value.
         */
        VersionControlSystem(String propName)
        {
            m_propName = propName;
        }

        /**
         * The corresponding string value to a value of this class.
         */
        public String getPropName()
        {
            return m_propName;
        }
    }

    /**
     * Contains the library version.
     */
    public static final String LIBRARY_VERSION = PackageVersionInfo._VERSION;

    /**
     * Contains the library build date.
     */
    public static final String LIBRARY_BUILD_DATE = PackageVersionInfo._BUILD_DATE_STRING;

    /**
     * Contains the revision of the code base used to build the library.
     */
    public static final String LIBRARY_REVISION = PackageVersionInfo._REVISION;

    /**
     * Contains the revision date of the code base used to build the library.
     */
    public static final String LIBRARY_REVISION_DATE = PackageVersionInfo._REVISION_DATE_STRING;
}
