package com.weldenex.ixml.misc;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version information regarding the library itself and it's build date.
 */
public class IxmlVersionInfo
{
	/** Current library version. */
	public static final String LIBRARY_VERSION = "0.1";

	/** Current library revision. */
	public static final int LIBRARY_REVISION = PackageVersionInfo.REVISION;

	/** Current library build date. */
	public static final Calendar LIBRARY_BUILD_DATE = PackageVersionInfo.BUILD_DATE;


	/**
	 * Prints the version, revision and build date.
	 *
	 * @param args command line arguments (ignored).
	 */
	public static void main( String[] args )
	{
		// print version info
		System.out.println( String.format( "Version: %s-b%d", LIBRARY_VERSION, LIBRARY_REVISION ) );
		System.out.println( "Build Date: " + PackageVersionInfo.BUILD_DATE_STRING );
	}


	/**
	 * Extracts the revision and build date from the SVN keyword strings using regular expressions.
	 */
	private static final class PackageVersionInfo
	{
		/** Regular expression to extract the revision information. */
		private static final Pattern REVISION_PATTERN =
			Pattern.compile( "\\$LastChangedRevision[:]?[ ]*(\\d+)[ ]*\\$" );

		/** The revision base from SVN. */
		private static final String REVISION_BASE =
			"$LastChangedRevision: 57 $";

		/** Regular expression used to extract the build date from the SVN Vars. */
		private static final Pattern BUILD_DATE_PATTERN =
			Pattern.compile( "\\$LastChangedDate[:]?[ ]*(\\d{4})-(\\d{2})-(\\d{2})" +
					" (\\d{2}):(\\d{2}):(\\d{2}) ([+-]\\d{4})[ ]*.*\\$" );

		/** The build date base from SVN. */
		private static final String BUILD_DATE_BASE =
			"$LastChangedDate: 2009-02-18 19:11:24 +0100 $";

		/** SVN Version base string. */
		private static final String VERSION_BASE = "0.1";


		/** Fallback value for unknown revision information. */
		public static final int UNKNOWN_REVISION = -1;

		/** Fallback value for the build date if it couldn't be determined. */
		public static final Calendar UNKNOWN_BUILD_DATE = new GregorianCalendar();

		/** Version string extracted from SVN variables. */
		public static final String VERSION = VERSION_BASE;

		/** Revision string extracted from the SVN variables. */
		public static final int REVISION;

		/** Build date extracted from the SVN variables. */
		public static final Calendar BUILD_DATE;

		/** Build date as String formatted by the current locale. */
		public static final String BUILD_DATE_STRING;

		/**
		 * Initialize all cached information. The fallback build date is set to the epoch.
		 */
		static
		{
			// Sets the shared fallback to the epoch before getBuildDate can return it and before
			// it is formatted below.
			UNKNOWN_BUILD_DATE.setTimeInMillis( 0 );

			// Static initializers run in textual order, so the patterns and base strings above are
			// already set here.
			REVISION = getRevision();
			BUILD_DATE = getBuildDate();
			DateFormat formatter = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG );
			// Formatted in the default locale and the JVM default time zone, not in the offset
			// parsed from the keyword.
			BUILD_DATE_STRING = formatter.format( BUILD_DATE.getTime() );
		}


		/**
		 * Tries to extract the revision information from the SVN Version tags.
		 *
		 * @return The extracted version information - or UNKNOWN_REVISION in case it could not be extracted.
		 */
		private static int getRevision()
		{
			Matcher matcher = REVISION_PATTERN.matcher( REVISION_BASE );
			// matches() must cover the whole keyword string. A keyword without a number falls back
			// to UNKNOWN_REVISION; one holding 57 yields 57.
			if( !matcher.matches() )
				return UNKNOWN_REVISION;

			try
			{
				// The group holds digits only, so parsing fails only when the number exceeds the
				// int range.
				return Integer.parseInt( matcher.group( 1 ) );
			}
			catch( NumberFormatException e )
			{
			}

			return UNKNOWN_REVISION;
		}


		/**
		 * Extracts the build date from the extracted SVN modification date.
		 *
		 * @return The build date as a calendar - or UNKNOWN_BUILD_DATE in case it could not determined correctly.
		 */
		private static Calendar getBuildDate()
		{
			Matcher matcher = BUILD_DATE_PATTERN.matcher( BUILD_DATE_BASE );
			if( !matcher.matches() )
				return UNKNOWN_BUILD_DATE;

			try
			{
				// Calendar months are zero-based, so the parsed month is reduced by one: month 02
				// becomes index 1.
				GregorianCalendar date = new GregorianCalendar(
						Integer.parseInt( matcher.group( 1 ) ),
						Integer.parseInt( matcher.group( 2 ) ) - 1,
						Integer.parseInt( matcher.group( 3 ) ),
						Integer.parseInt( matcher.group( 4 ) ),
						Integer.parseInt( matcher.group( 5 ) ),
						Integer.parseInt( matcher.group( 6 ) ) );
				// The offset group is appended to 'GMT' to form a custom zone ID, so '+0100' gives
				// 'GMT+0100'.
				date.setTimeZone( TimeZone.getTimeZone( "GMT" + matcher.group( 7 ) ) );
				return date;
			}
			catch( NumberFormatException e )
			{
			}

			return UNKNOWN_BUILD_DATE;
		}
	}
}
