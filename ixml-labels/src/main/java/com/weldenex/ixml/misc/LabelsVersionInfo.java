/*
 * Prints and exposes the library version, revision and build date. The nested holder parses the
 * revision and date once, at class initialization, from fixed version-control keyword strings. If
 * a string does not match its pattern or a number fails to parse, the revision falls back to -1
 * and the date to a calendar set to the epoch. The public constants only copy the holder's fields.
 */
package com.weldenex.ixml.misc;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LabelsVersionInfo {

    public static final String LIBRARY_VERSION = PackageVersionInfo.VERSION;
    public static final int LIBRARY_REVISION = PackageVersionInfo.REVISION;
    public static final Calendar LIBRARY_BUILD_DATE = PackageVersionInfo.BUILD_DATE;

    public static void main(String[] p_astrArgs) {
        // With the revision parsed from the keyword, this prints "Version: 0.1-b57".
        System.out.println(String.format("Version: %s-b%d", LIBRARY_VERSION, LIBRARY_REVISION));
        System.out.println("Build Date: " + PackageVersionInfo.BUILD_DATE_STRING);
    }

    /**
     * Holds version information parsed from version control keyword strings.
     */
    private static final class PackageVersionInfo {

        /**
         * The colon and the spaces are optional, and the whole string must match; for
         * "$LastChangedRevision: 57 $" group 1 captures "57".
         */
        private static final Pattern REVISION_PATTERN =
                Pattern.compile("\\$LastChangedRevision[:]?[ ]*(\\d+)[ ]*\\$");
        private static final String REVISION_BASE = "$LastChangedRevision: 57 $";
        /**
         * Groups 1 to 7 capture the year, month, day, hour, minute, second and a signed four-digit
         * offset, and any text after the offset is accepted.
         */
        private static final Pattern BUILD_DATE_PATTERN =
                Pattern.compile("\\$LastChangedDate[:]?[ ]*(\\d{4})-(\\d{2})-(\\d{2}) " +
                        "(\\d{2}):(\\d{2}):(\\d{2}) ([+-]\\d{4})[ ]*.*\\$");
        private static final String BUILD_DATE_BASE =
                "$LastChangedDate: 2009-02-18 19:11:10 +0100 $";
        private static final String VERSION_BASE = "0.1";

        public static final int UNKNOWN_REVISION = -1;
        public static final Calendar UNKNOWN_BUILD_DATE = new GregorianCalendar();

        public static final String VERSION = VERSION_BASE;
        public static final int REVISION;
        public static final Calendar BUILD_DATE;

        public static final String BUILD_DATE_STRING;

        static {
            // This must run before getBuildDate, so the fallback calendar holds epoch millisecond
            // 0 rather than the time the class was loaded.
            UNKNOWN_BUILD_DATE.setTimeInMillis(0);
            REVISION = PackageVersionInfo.getRevision();
            BUILD_DATE = PackageVersionInfo.getBuildDate();

            DateFormat oFormatter =
                    DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
            BUILD_DATE_STRING = oFormatter.format(BUILD_DATE.getTime());
        }

        private static int getRevision() {
            Matcher oMatcher = REVISION_PATTERN.matcher(REVISION_BASE);
            if(!oMatcher.matches()) {
                return(UNKNOWN_REVISION);
            }

            int intRevision;
            try {
                // The pattern admits only digits, so parsing fails only when the number overflows
                // int, for example with eleven digits.
                intRevision = Integer.parseInt(oMatcher.group(1));
            } catch(NumberFormatException oException) {
                return(UNKNOWN_REVISION);
            }

            return(intRevision);
        }

        private static Calendar getBuildDate() {
            Matcher oMatcher = BUILD_DATE_PATTERN.matcher(BUILD_DATE_BASE);
            if(!oMatcher.matches()) {
                return(UNKNOWN_BUILD_DATE);
            }

            GregorianCalendar oBuildDate = null;
            try {
                // The keyword gives months from 1 but GregorianCalendar counts them from 0, so a
                // month of 02 becomes 1.
                oBuildDate = new GregorianCalendar(Integer.parseInt(oMatcher.group(1)),
                                Integer.parseInt(oMatcher.group(2)) - 1,
                                Integer.parseInt(oMatcher.group(3)),
                                Integer.parseInt(oMatcher.group(4)),
                                Integer.parseInt(oMatcher.group(5)),
                                Integer.parseInt(oMatcher.group(6))
                                );
                // Group 7 holds an offset such as +0100, which becomes the zone ID GMT+0100.
                oBuildDate.setTimeZone(TimeZone.getTimeZone("GMT" + oMatcher.group(7)));
            } catch(NumberFormatException oException) {
                return(UNKNOWN_BUILD_DATE);
            }

            return(oBuildDate);
        }
    }

}
