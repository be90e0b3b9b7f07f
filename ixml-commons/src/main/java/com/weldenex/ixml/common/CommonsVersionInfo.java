/*
 * Extracts the revision number and build date from two keyword strings by regular expression and
 * exposes them, with a fixed version string, as public constants. The nested holder computes
 * everything in static initialisers, and they run in textual order: the fallback date, then the
 * parsed values, then the formatted date string. When either string fails to match, or a number
 * cannot be parsed, the sentinel -1 or the epoch calendar is used instead. main prints the result,
 * e.g. "Version: 0.1-b57".
 */
package com.weldenex.ixml.common;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides version, revision and build date information about the library.
 **/
public class CommonsVersionInfo
{
   public static final String LIBRARY_VERSION       = PackageVersionInfo.VERSION;
   public static final int LIBRARY_REVISION      = PackageVersionInfo.REVISION;
   public static final Calendar LIBRARY_BUILD_DATE = PackageVersionInfo.BUILD_DATE;

   public static void main(String[] args)
   {
      System.out.println(String.format("Version: %s-b%d", LIBRARY_VERSION, LIBRARY_REVISION));
      System.out.println("Build Date: " + PackageVersionInfo.BUILD_DATE_STRING);
   }

   /**
    * Generates the package version informations dependend on some keyword replacements of svn.
    **/
   private static final class PackageVersionInfo
   {
      /**
       * matches() must cover the whole string: "$LastChangedRevision", an optional colon, spaces,
       * the digits captured as group 1, spaces, then the closing "$".
       */
      private static final Pattern REVISION_PATTERN = Pattern
                                                          .compile("\\$LastChangedRevision[:]?[ ]*(\\d+)[ ]*\\$");
      private static final String REVISION_BASE = "$LastChangedRevision: 57 $";

      private static final Pattern BUILD_DATE_PATTERN = Pattern
                                                            .compile("\\$LastChangedDate[:]?[ ]*(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2}):(\\d{2}) ([+-]\\d{4})[ ]*.*\\$");
      private static final String BUILD_DATE_BASE = "$LastChangedDate: 2009-02-18 19:11:02 +0100 $";

      private static final String VERSION_BASE = "0.1";

      /**
       * Sentinel revision returned when the keyword string does not match or its digits overflow
       * an int.
       */
      public static final int UNKNOWN_REVISION = -1;
      public static final Calendar UNKNOWN_BUILD_DATE;
      /**
       * Must run before REVISION and BUILD_DATE below, because getBuildDate can return this
       * calendar and static fields initialise in textual order.
       */
      static
      {
         UNKNOWN_BUILD_DATE = new GregorianCalendar();
         UNKNOWN_BUILD_DATE.setTimeInMillis(0);
      }

      public static final String VERSION    = "0.1";
      /**
       * Evaluated once when the holder class loads; for "$LastChangedRevision: 57 $" the result is
       * 57.
       */
      public static final int REVISION       = getRevision();
      public static final Calendar BUILD_DATE    = getBuildDate();
      public static final String BUILD_DATE_STRING;

      /**
       * Placed after BUILD_DATE so the formatter never sees a null calendar; the LONG date and
       * time styles follow the default locale.
       */
      static
      {
         DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
         BUILD_DATE_STRING = formatter.format(BUILD_DATE.getTime());
      }

      private static int getRevision()
      {
         Matcher matcher = REVISION_PATTERN.matcher(REVISION_BASE);
         if (!matcher.matches())
         {
            return UNKNOWN_REVISION;
         }

         try
         {
            // The pattern allows only digits, so the only parse failure is a run of digits too
            // long for an int, e.g. eleven nines.
            return Integer.parseInt(matcher.group(1));
         }
         catch (NumberFormatException e)
         {
            return UNKNOWN_REVISION;
         }
      }

      private static Calendar getBuildDate()
      {
         Matcher matcher = BUILD_DATE_PATTERN.matcher(BUILD_DATE_BASE);
         if (!matcher.matches())
         {
            return UNKNOWN_BUILD_DATE;
         }

         try
         {
            // Groups 1 to 6 are year, month, day, hour, minute and second; the month is reduced by
            // one because Calendar months count from zero.
            GregorianCalendar date = new GregorianCalendar(Integer.parseInt(matcher.group(1)), Integer
                                                                                                      .parseInt(matcher
                                                                                                                    .group(2))
                                                                                                - 1, Integer
                                                                                                         .parseInt(matcher
                                                                                                                       .group(3)),
                  Integer.parseInt(matcher.group(4)), Integer.parseInt(matcher.group(5)), Integer.parseInt(matcher
                                                                                                                 .group(6)));
            // Group 7 is a signed four-digit offset such as "+0100", and prefixing "GMT" gives a
            // custom zone id like "GMT+0100".
            date.setTimeZone(TimeZone.getTimeZone("GMT" + matcher.group(7)));

            return date;
         }
         catch (NumberFormatException e)
         {
            return UNKNOWN_BUILD_DATE;
         }
      }
   }
}
