package com.weldenex.mscl;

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

/**
 * Provides information about the MSCL version used.
 */
public class MsclVersionInfo {
	// Info from version.properties
	/**
	 * The repository url of the mscl-java project.
	 */
	public static final String REPOSITORY_URL = "https://svn.studio.example/repos/library";
	/**
	 * The revision of the working copy, ie.e "6484M". May be empty if no version control system is used.
	 */
	public static final String LIBRARY_REVISION = PackageVersionInfo._REVISION;
	/**
	 * The version title of the working copy, i.e. "0.1-SNAPSHOT".
	 */
	public static final String LIBRARY_VERSION = PackageVersionInfo._VERSION;
	
	/**
	 * Both values are empty strings when version.properties is missing or unreadable.
	 */
	public static void main(String[] args)
	{
		System.out.println(String.format("Version: %s r%s", LIBRARY_VERSION, LIBRARY_REVISION));
		System.out.println("Build Date: " + PackageVersionInfo._BUILD_DATE_STRING);
	}

	/**
	 * Its static initializer runs when MsclVersionInfo reads _REVISION and _VERSION. The fields
	 * are not compile-time constants, so that read really happens.
	 */
	private static final class PackageVersionInfo {
		/**
		 * Version name.
		 */
		public static final String _VERSION;
		/**
		 * The date of the build.
		 */
		public static final Calendar _BUILD_DATE;
		/**
		 * The date of the build as String.
		 */
		public static String _BUILD_DATE_STRING;
		/**
		 * The version control system used.
		 */
		public static final MsclVersionInfo.VersionControlSystem _VERSION_CONTROL_SYSTEM;
		/**
		 * The revision of the working copy, ie.e 6484M. May be empty if no version control system is used.
		 */
		public static final String _REVISION;
		/**
		 * The date of the working copy.
		 */
		public static final Calendar _REVISION_DATE;
		/**
		 * The date of the working copy as String.
		 */
		public static String _REVISION_DATE_STRING;
		
		private static final String VERSION_PROPERTIES_FILENAME = "version.properties";
		/**
		 * Expects "yyyy-MM-dd HH:mm:ss" plus a zone offset such as +0100, optionally surrounded by
		 * spaces.
		 */
		private static final Pattern DATE_PATTERN = Pattern.compile(
				"[ ]*(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2}):(\\d{2}) ([+-]\\d{4})[ ]*");
		
		private static VersionControlSystem parseVCS(String s)
		{
			// A missing value and an unmatched value both map to UnknownVCS.
			if(s == null)
				return VersionControlSystem.UnknownVCS;
			for(VersionControlSystem vcs : VersionControlSystem.values())
			{
				// Exact, case-sensitive match against the short names, e.g. "svn" gives
				// Subversion.
				if(vcs.getPropName().equals(s))
					return vcs;
			}
			return VersionControlSystem.UnknownVCS;
		}
		
		private static Calendar parseDate(String text)
		{
			if(text == null)
				return null;
			Matcher m = DATE_PATTERN.matcher(text);
			if(!m.matches())
				return null;
			
			try
			{
				// Calendar months start at 0, hence the - 1.
				GregorianCalendar cal = new GregorianCalendar(
						Integer.parseInt(m.group(1)),	// year
						Integer.parseInt(m.group(2)) - 1,	// month
						Integer.parseInt(m.group(3)),	// day of month
						Integer.parseInt(m.group(4)),	// hour
						Integer.parseInt(m.group(5)),	// minute
						Integer.parseInt(m.group(6)));	// second
				// "GMT" followed by the offset, e.g. "GMT+0100", is a custom zone ID that TimeZone
				// accepts.
				cal.setTimeZone(TimeZone.getTimeZone("GMT" + m.group(7)));
				return cal;
			}
			catch(NumberFormatException e)
			{
				// Any unparsable date becomes null. Callers then use an empty string.
				return null;
			}
		}
		
		static
		{
			Properties p = new Properties();
			// The relative name is looked up next to this class in its package. null means the
			// file is absent, and all defaults apply.
			URL url = PackageVersionInfo.class.getResource(VERSION_PROPERTIES_FILENAME);
			if(url != null)
			{
				try(InputStream in = url.openStream())
				{
					p.load(in);
				}
				catch(IOException e)
				{
					// Simply ignore which means the default values for all properties are used.
				}
			}
			
			// Uses the default locale and time zone, so the date strings differ between machines.
			DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
			// Defaults of "" keep the version and revision fields non-null.
			_VERSION = p.getProperty("version", "");
			_BUILD_DATE = parseDate(p.getProperty("build-date"));
			if(_BUILD_DATE != null)
				_BUILD_DATE_STRING = formatter.format(_BUILD_DATE.getTime());
			else
				_BUILD_DATE_STRING = "";
			_VERSION_CONTROL_SYSTEM = parseVCS(p.getProperty("vcs"));
			_REVISION = p.getProperty("revision", "");
			_REVISION_DATE = parseDate(p.getProperty("revision-date"));
			if(_REVISION_DATE != null)
				_REVISION_DATE_STRING = formatter.format(_REVISION_DATE.getTime());
			else
				_REVISION_DATE_STRING = "";
		}
	}
	
	/**
	 * The version control systems supported by this class.
	 */
	public enum VersionControlSystem
	{
		/**
		 * UnknownVCS is the fallback of parseVCS. "none" maps to None.
		 */
		None("none"), CVS("cvs"), Subversion("svn"), Mercurial("hg"), Git("git"), Bazaar("bzr"), UnknownVCS("");

		private final String m_propName;

		VersionControlSystem(String propName)
		{
			m_propName = propName;
		}

		public String getPropName()
		{
			return m_propName;
		}
	}
}
