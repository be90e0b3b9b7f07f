/*
 * Formats and parses dates, times and durations for dialogs, following the locale of the current
 * label set. The static initializer builds the shared formatters through
 * FormatRefresher.recreateFormatter and registers a listener that rebuilds them when the label
 * language changes, so every format and parse method reads whatever formatters were installed
 * last. Parsing is strict: formatters are non-lenient, and a parse only counts if it consumes the
 * whole input. Helpers also convert between Calendar and XML Schema dateTime strings, build
 * calendars from dialog text fields and convert durations between minutes and text.
 */
package com.weldenex.fred.client.resources;

import com.weldenex.fred.client.view.dialogs.textfields.CDateTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CTimeTextfield;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.labels.LabelsCore;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Provides useful methods intended for date-time related dialogs.
 */
public class DateTime {
    /**
     * 60 * 60 * 1000 = 3,600,000 milliseconds.
     */
    public final static long MILLISECONDS_PER_HOUR = 60l * 60l * 1000l;
    public final static long MILLISECONDS_PER_MINUTE = 60l * 1000l;
    private final static int MINUTES_PER_HOUR = 60;
    private final static int HOURS_PER_DAY = 24;
    private final static char DAY_SYMBOL = 'd';
    /**
     * These formatter and pattern fields are replaced together on each language change; they stay
     * null until recreateFormatter first runs.
     */
    private static DateFormat ms_oDateFormatter;
    private static DateFormat ms_oTimeFormatter;
    private static DateFormat ms_oDateTimeFormatter;
    private static String ms_oDateFormatPattern;
    private static String ms_oTimeFormatPattern;
    private static String ms_oReadableDateFormatPattern;
    private static String ms_oReadableTimeFormatPattern;
    private final static String ms_oDurationFormatPattern = "hh:mm";

    /**
     * A date string in the current date pattern; isValidTimeFormat pairs it with a time so the
     * combined date-time formatter can check the time alone.
     */
    private static String ms_oParseableDate;

    // Some predefined formats.
    private final static SimpleDateFormat MONTH_YEAR_FORMAT = new SimpleDateFormat("MMMMM yy");
    /**
     * Built with the JVM default locale and never rebuilt, unlike the label-locale formatters
     * above.
     */
    private final static SimpleDateFormat DAY_OF_WEEK_FORMAT = new SimpleDateFormat("E");

    /**
     * Minutes, seconds and milliseconds, for example 2 min 5 s 7 ms gives "02:05.007".
     */
    private final static String FORMAT_MILLISECOND_DURATION = "%02d:%02d.%03d";

    static {
        // Runs before the listener is registered, so the formatters exist before any method can
        // read them.
        FormatRefresher.recreateFormatter();
        // register translation listener
        LabelsCore.addLabelsChangeListener(new FormatRefresher(), BaseEventManager.ERefType.REGULAR);
    }

    public static String getDateFormatPattern() {
        return ms_oDateFormatPattern;
    }

    public static String getReadableDateFormatPattern() {
        return ms_oReadableDateFormatPattern;
    }

    public static String getTimeFormatPattern() {
        return ms_oTimeFormatPattern;
    }

    public static String getReadableTimeFormatPattern() {
        return ms_oReadableTimeFormatPattern;
    }

    public static String getDurationFormatPattern() {
        return ms_oDurationFormatPattern;
    }

    public static String getCurrentDate() {
        Calendar oCal = Calendar.getInstance();
        return ms_oDateFormatter.format(oCal.getTime());
    }

    public static String getCurrentTime() {
        Calendar oCal = Calendar.getInstance();
        return ms_oTimeFormatter.format(oCal.getTime());
    }

    /**
     * Valid only if the time fits the locale's short time pattern exactly, checked by parsing it
     * together with ms_oParseableDate.
     */
    public static boolean isValidTimeFormat(String oTimeEntry) {
        return getCalendar(ms_oParseableDate, oTimeEntry) != null;
    }

    public static boolean isValidDateFormat(String oDateEntry) {
        return getCalendar(oDateEntry) != null;
    }

    /**
     * Joins the parts with a single blank to match the combined pattern built in
     * recreateFormatter. Returns null when either part is null, parsing fails, or text is left
     * over, for example a trailing "x" stops the parse index short of the length.
     */
    public static Calendar getCalendar(String oDateString, String oTimeString) {
        if (oDateString == null || oTimeString == null) {
            return null;
        }

        String oCompleteDateEntry = oDateString + " " + oTimeString;

        ParsePosition oPos = new ParsePosition(0);
        Date oReturnedDate;

        if ((oReturnedDate = ms_oDateTimeFormatter.parse(oCompleteDateEntry,
                oPos)) == null || oPos.getIndex() != oCompleteDateEntry.length()) {
            return null;
        } else {
            Calendar oCal = Calendar.getInstance();
            oCal.setTime(oReturnedDate);
            return oCal;
        }
    }

    public static Calendar getCalendar(String oDateString) {
        Date oReturnedDate = null;

        if (oDateString == null) {
            return null;
        }

        ParsePosition oPos = new ParsePosition(0);

        // The index check rejects input that parses only partly, such as a valid date followed by
        // extra characters.
        if ((oReturnedDate = ms_oDateFormatter.parse(oDateString, oPos)) == null || oPos.getIndex() != oDateString.length()){
			return null;
        }
        else {
            Calendar oCal = Calendar.getInstance();
            oCal.setTime(oReturnedDate);
            return oCal;
        }
    }

    public static int calculateDurationInt(Calendar oStartDate, Calendar oEndDate) {
        long lDurationMSec = oEndDate.getTimeInMillis() - oStartDate.getTimeInMillis();
        // Truncates toward zero: 90,500 ms gives 1 minute. The result is negative when the end
        // lies before the start.
        return (int)(lDurationMSec / 60 / 1000);
    }

    public static String getDateString(Calendar oDate) {
        return ms_oDateFormatter.format(oDate.getTime());
    }

    public static String getTimeString(Calendar oDate) {
        return ms_oTimeFormatter.format(oDate.getTime());
    }

    public static String getDateTimeString(Calendar oDate) {
        return ms_oDateTimeFormatter.format(oDate.getTime());
    }

    public static String getMonthYearString(Calendar oDate) {
        // Formatted with the JVM default locale, not the label locale.
        return MONTH_YEAR_FORMAT.format(oDate.getTime());
    }

    public static String getDayOfWeekString(Calendar oDate) {
        return DAY_OF_WEEK_FORMAT.format(oDate.getTime());
    }

    /**
     * @param oStartDate Date of start time.
     * @param iDurationMinutes Duration in minutes.
     * @return A new calendar set to the end time.
     */
    public static Calendar getEndDateByDuration(Calendar oStartDate, int iDurationMinutes) {
        Calendar oEndDate = null;

        // Cloned so the caller's calendar keeps its start time.
        oEndDate = (Calendar)oStartDate.clone();
        oEndDate.add(Calendar.MINUTE, iDurationMinutes);

        return oEndDate;
    }

    /**
     * @param lStartDateInMillis Date of start time in milliseconds.
     * @param iDurationMinutes Duration in minutes.
     * @return A new calendar set to the end time.
     */
    public static Calendar getEndDateByDuration(long lStartDateInMillis, int iDurationMinutes) {
        // A negative start makes createCalendar return null, so the add below then throws
        // NullPointerException.
        Calendar oEndDate = createCalendar(lStartDateInMillis);
        oEndDate.add(Calendar.MINUTE, iDurationMinutes);

        return oEndDate;
    }

    /**
     * Returns hours:minutes, or days plus hours:minutes in simple mode when at least one full day
     * is present.
     */
    public static String getDurationString(int iDurationMinutes, boolean bSimpleFormatMode) {
        int iDurationHours = 0;
        int iDurationDays = 0;
        int iDurationHoursNormalized = 0;
        int iDurationMinutesNormalized = 0;
        String oDurationString;

        // For 1530 minutes: hours 25, minutes 30, days 1, normalized hours 1. Simple mode gives
        // "1d 01:30", otherwise "25:30".
        iDurationHours = iDurationMinutes / MINUTES_PER_HOUR;
        iDurationMinutesNormalized = iDurationMinutes % MINUTES_PER_HOUR;
        iDurationDays = iDurationHours / HOURS_PER_DAY;
        iDurationHoursNormalized = iDurationHours % HOURS_PER_DAY;

        // With less than a day there is no day part to show, so the plain hours:minutes form is
        // used even when simple mode was requested.
        if (iDurationDays == 0) {
            bSimpleFormatMode = false;
        }

        if (bSimpleFormatMode) {
            oDurationString = String.format("%d%c %02d:%02d", new Integer(iDurationDays), new Character(DAY_SYMBOL), 
					new Integer(iDurationHoursNormalized), new Integer(iDurationMinutesNormalized));
        }
        else {
			oDurationString = String.format("%02d:%02d", new Integer(iDurationHours), new Integer(iDurationMinutesNormalized));
        }

        return oDurationString;
    }
    
    /**
     * Returns an exact duration string in the format minutes:seconds.milliseconds.
     * 
     * @param lDurationMillis
     * @return 
     */
    public static String getExactDurationString(long lDurationMillis) {
        long lDurationMinutes = lDurationMillis / MILLISECONDS_PER_MINUTE;
        // For 125,007 ms: minutes 2, seconds (125,007 - 120,000) / 1000 = 5, milliseconds 7.
        // Minutes are never folded into hours, so one hour gives "60:00.000".
        long lDurationSeconds = (lDurationMillis - (lDurationMinutes * MILLISECONDS_PER_MINUTE)) / 1000l;
        
        String oDurationString = 
                String.format(FORMAT_MILLISECOND_DURATION, 
                Long.valueOf(lDurationMinutes), 
                Long.valueOf(lDurationSeconds), 
                Long.valueOf(lDurationMillis - 
                (lDurationMinutes * MILLISECONDS_PER_MINUTE) - 
                (lDurationSeconds * 1000l)));
        
        return oDurationString;
    }

    /**
     * Only unsigned digits around a colon, so a negative duration string never matches.
     */
    private final static Pattern DURATION_PATTERN = Pattern.compile("(\\d+)\\:(\\d+)");

    /**
     * 
     * @param oDurationString Format: [0-9]+:[0-9]+
     * @return Returns -1 on error.
     */
    public static int getDurationInt(String oDurationString) {
        int iHours;
        int iMinutes;
        Matcher oMatcher = DURATION_PATTERN.matcher(oDurationString);

        // matches requires the whole string to fit the pattern, so surrounding blanks give -1.
        if (!oMatcher.matches()) {
            return -1;
        }

        try {
            iHours = Integer.parseInt(oMatcher.group(1));
            // Digit runs too large for an int throw NumberFormatException and give -1.
            iMinutes = Integer.parseInt(oMatcher.group(2));
        }
        catch (NumberFormatException ex) {
            return -1;
        }

        // Minutes above 59 are accepted as they are: "1:75" yields 60 + 75 = 135.
        return iHours * MINUTES_PER_HOUR + iMinutes;
    }

    
    public static Calendar createCalendar(long lDateTimeInMillis) {
        // Only negative values are rejected, so 0 (the epoch) still gives a calendar.
        if (lDateTimeInMillis < 0l) {
            return null;
        }
        
        Calendar oCalendar = Calendar.getInstance();
        oCalendar.setTimeInMillis(lDateTimeInMillis);
        return oCalendar;
    }

    /**
     * Generates a Calendar object from the date of the date field and the time of the time field.
     * @param oDateField
     * @param oTimeField
     * @return The combined date and time, with seconds and milliseconds cleared.
     */
    public static Calendar getCalendar(CDateTextfield oDateField, CTimeTextfield oTimeField) {
        // The calendar from the date field gets the hour and minute of the time field and is the
        // one returned.
        Calendar oCalendar = oDateField.getAsCalendar();
        Calendar oCalendarTime = oTimeField.getAsCalendar();
        
        oCalendar.set(Calendar.HOUR_OF_DAY, oCalendarTime.get(Calendar.HOUR_OF_DAY));
        oCalendar.set(Calendar.MINUTE, oCalendarTime.get(Calendar.MINUTE));
        // Seconds and milliseconds are cleared so that times taken from these fields compare at
        // whole-minute precision.
        oCalendar.clear(Calendar.SECOND);
        oCalendar.clear(Calendar.MILLISECOND);
        
        return oCalendar;
    }
    
    public static String getXMLDateTime(Calendar oCal) {
        GregorianCalendar oGCal = new GregorianCalendar();
        // The instant is copied into a GregorianCalendar in the default time zone because
        // DatatypeFactory needs that type; the output therefore carries the default zone's offset.
        oGCal.setTime(oCal.getTime());
        XMLGregorianCalendar oXMLCal;
        try {
            oXMLCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(oGCal);
        } catch (DatatypeConfigurationException oEx) {
            // A factory configuration failure is rethrown as an unchecked exception instead of
            // being returned as null.
            throw new RuntimeException(oEx);
        }
        return oXMLCal.toXMLFormat();
    }
    
    /**
     * Generates a representation of the current time and date that can be used in XML file formatting. The returned String uses the XML Schema dateTime format.
     * @return 
     */
    public static String getCurrentXMLDateTime() {
        return DateTime.getXMLDateTime(Calendar.getInstance());
    }
    
    /**
     * Null input returns null through the caught NullPointerException; a lexically invalid string
     * raises IllegalArgumentException, which is not caught here.
     */
    public static Calendar parseXMLDateTime(String strXMLDateTime) {
        XMLGregorianCalendar oXMLCal;
        try {
            oXMLCal = DatatypeFactory.newInstance().
                    newXMLGregorianCalendar(strXMLDateTime);
        } catch (NullPointerException oEx) {
            return null;
        } catch (DatatypeConfigurationException oEx) {
            return null;
        }
        
        return oXMLCal.toGregorianCalendar();
    }
    
    /**
     * Rebuilds the shared formatters and patterns from the current label locale.
     */
    private static class FormatRefresher implements LabelsCore.ILabelsChangeListener {

        @Override
        public void labelsChanged(boolean bLanguageLabelSetChanged) {
            // Changes that keep the same language label set leave the formatters as they are.
            if (bLanguageLabelSetChanged) {
                recreateFormatter();
            }
        }

        public static void recreateFormatter() {
            Locale oFormatLocale = LabelsCore.getLocale();
            // With no label locale set, the JVM default locale is used.
            if (oFormatLocale == null) {
                oFormatLocale = Locale.getDefault();
            }

            ms_oDateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, oFormatLocale);
            ms_oTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, oFormatLocale);
            // getCalendar(date, time) joins both parts with a blank, which the JDK's own date-time
            // pattern need not use (e.g. "M/d/yy, h:mm a").
            ms_oDateTimeFormatter = new SimpleDateFormat(((SimpleDateFormat)ms_oDateFormatter).toPattern() + " "
                    + ((SimpleDateFormat)ms_oTimeFormatter).toPattern(), oFormatLocale);

            // Non-lenient parsing rejects out-of-range values such as a 30th of February instead
            // of rolling them into March.
            ms_oDateFormatter.setLenient(false);
            ms_oTimeFormatter.setLenient(false);
            ms_oDateTimeFormatter.setLenient(false);

            ms_oDateFormatPattern = ((SimpleDateFormat)ms_oDateFormatter).toPattern();
            // Lowercased for display, so the pattern dd.MM.yy is shown as dd.mm.yy.
            ms_oReadableDateFormatPattern = ms_oDateFormatPattern.toLowerCase();
            ms_oTimeFormatPattern = ((SimpleDateFormat)ms_oTimeFormatter).toPattern();
            ms_oReadableTimeFormatPattern = ms_oTimeFormatPattern.toLowerCase();

            // Taken at each rebuild, so it holds the date of the last rebuild, not necessarily
            // today's date.
            ms_oParseableDate = ms_oDateFormatter.format(new Date());
        }
    }
}
