package com.weldenex.launcher;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

//-----------------------------------------------------------------------------
public final class AppInfo
{
	/**
	 * Read by init, and also written into the application properties by BootstrapInformation, so a
	 * process started with those properties finds the same paths here.
	 */
	public static final String APPPATH_PROPERTY_KEY = "bootstrap.appPath";
	public static final String WORKINGDIR_PROPERTY_KEY = "bootstrap.workingDir";

	/**
	 * Its length is used to cut the scheme off the class URL. It must match the "jar:" literal
	 * that determineAppPath tests.
	 */
	private static final String JAR_PREFIX = "jar:";

	/**
	 * Null until init runs. It is set once and never reset, so init succeeds only once per loaded
	 * class.
	 */
	private static AppInfo instance = null;

	private final String m_appPath;
	private final String m_cwdPath;
	private final String[] m_appArgs;

	//-----------------------------------------------------------------------------
	/* only to be called from within init(String[]) */
	private AppInfo(String p_appPath, String p_cwdPath, String[] p_appArgs)
	{
		//
		// Initialize paths.
		//

		try
		{
			// Canonicalizing resolves relative parts and ".." against the process's current
			// directory. An IOException is rethrown unchecked.
			m_appPath = new File(p_appPath).getCanonicalPath();
			m_cwdPath = new File(p_cwdPath).getCanonicalPath();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}

		// Both checks run on the canonical path, so the messages show the resolved location.
		if (!new File(m_appPath).isDirectory())
		{
			throw new IllegalArgumentException("The application path '" + m_appPath + "' is not a directory.");
		}
		if (!new File(m_cwdPath).isDirectory())
		{
			throw new IllegalArgumentException("The working directory path '" + m_cwdPath + "' is not a directory.");
		}

		//
		// Store command line arguments available for everyone.
		//

		m_appArgs = p_appArgs;
	}

	//-----------------------------------------------------------------------------
	/**
	 * Initializes the application information. This method must be called
	 * exactly once before any other method may be called!
	 */
	public static void init(String[] p_appArgs)
	{
		// A second call fails here instead of silently replacing the stored paths.
		if (instance != null)
		{
			throw new IllegalStateException("The class 'AppInfo' has already been initialized.");
		}

		//
		// Determine application path.
		//
		// Priorities:
		//	1. Use the value as provided by the Java system property.
		//	2. Derive it from the location of the JAR file this class has been
		//		 loaded from (the parent of its "lib/" directory).
		//

		String appPath = System.getProperty(APPPATH_PROPERTY_KEY);
		// The system property always wins. The JAR location is used only when the property is
		// absent.
		if (appPath == null)
		{
			// "lib/" means the launcher JAR sits one level below the application directory. For
			// example, /opt/app/lib/launcher.jar gives /opt/app.
			appPath = determineAppPath(new File("lib/"));
			if (appPath == null)
			{
				throw new RuntimeException("Could not determine the application's path. " +
						"You can fix this specifying this path through the Java system property '" + APPPATH_PROPERTY_KEY + "' " +
						"on the command line."
				);
			}
		}

		//
		// Determine initial working directory. If no other value is given,
		// use the determined application directory.
		//

		String cwdPath = System.getProperty(WORKINGDIR_PROPERTY_KEY, appPath);

		//
		// Create the information object during the initialization process.
		//

		instance = new AppInfo(appPath, cwdPath, p_appArgs);
	}

	//-----------------------------------------------------------------------------
	/**
	 * Determines whether the application information has already been initialized.
	 */
	public static boolean isInitialized()
	{
		return instance != null;
	}

	//-----------------------------------------------------------------------------
	/**
	 * Holds the path to the directory where the application has been installed.
	 * All path and file names are relative to this directory (expect where
	 * otherwise stated).
	 */
	public static String getAppPath()
	{
		if (instance == null)
		{
			throw new IllegalStateException("The class 'AppInfo' has not yet been initialized.");
		}

		return instance.m_appPath;
	}

	//-----------------------------------------------------------------------------
	/**
	 * Holds the path to the initial current working directory.
	 */
	public static String getWorkingDir()
	{
		if (instance == null)
		{
			throw new IllegalStateException("The class 'AppInfo' has not yet been initialized.");
		}

		return instance.m_cwdPath;
	}

	//-----------------------------------------------------------------------------
	/**
	 * Holds the arguments that have been passed to the application on start.
	 */
	public static String[] getAppArgs()
	{
		if (instance == null) {
			throw new IllegalStateException("The class 'AppInfo' has not yet been initialized.");
		}

		// Returns the same array that was passed to init, so changes made through it are seen by
		// every caller.
		return instance.m_appArgs;
	}

	//-----------------------------------------------------------------------------
	private static String determineAppPath(File p_relativePathToLauncherJarDir)
	{
		//
		// Check whether we are running from within a JAR or from within the file system
		//

		System.out.println("Try to detect app path...");

		// A simple name is resolved relative to this class's package. From a JAR this yields
		// something like
		// jar:file:/opt/app/lib/launcher.jar!/com/weldenex/launcher/AppInfo.class.
		URL mainClassUrl = AppInfo.class.getResource(AppInfo.class.getSimpleName() + ".class");
		if (null == mainClassUrl)
		{
			return null;
		}

		System.out.println("URL is: " + mainClassUrl);

		String mainClassUri = mainClassUrl.toString();
		boolean isMainClassInJar = mainClassUri.startsWith("jar:");
		// A plain file: URL has no JAR to take the location from, so the property is required in
		// that case.
		if (!isMainClassInJar)
		{
			throw new RuntimeException("The class '" + AppInfo.class.getName() +
					"' is not loaded from the " +
					"JavaLauncher JAR file (but rather directly from the file system). You must specify the app path " +
					"manually throught the Java system property '" + AppInfo.APPPATH_PROPERTY_KEY + "'."
			);
		}

		//
		// If we're running from a Jar file, strip off the leading "jar:" and everything from the last "!" on.
		//

		int idx = mainClassUri.lastIndexOf('!');
		// The last '!' separates the JAR's own URL from the entry path inside it.
		if (idx == -1)
		{
			throw new IllegalStateException(); // The given URL does not seem to be one of a JAR file.
		}

		// For example, "jar:file:/opt/app/lib/launcher.jar!/com/.../AppInfo.class" becomes
		// "file:/opt/app/lib/launcher.jar".
		mainClassUri = mainClassUri.substring(JAR_PREFIX.length(), idx);

		System.out.println("Cleansed URI is: " + mainClassUri);

		//
		// Determine the base path.
		//

		File basePath;
		try
		{
			// File(URI) accepts only absolute file: URIs and decodes escapes such as %20. Its
			// parent is the JAR's directory, for example /opt/app/lib.
			basePath = new File(new URI(mainClassUri)).getCanonicalFile().getParentFile();
			System.out.println("Base path is: " + basePath.getPath());
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		catch (URISyntaxException e)
		{
			throw new IllegalStateException(e);
		}

		// A null or empty relative path leaves the JAR's own directory as the application path.
		if (p_relativePathToLauncherJarDir != null && p_relativePathToLauncherJarDir.getPath().length() > 0)
		{
			if (p_relativePathToLauncherJarDir.isAbsolute())
			{
				throw new IllegalArgumentException("The path to the JavaLauncher jar directory must not be absolute.");
			}
			// Climbs one level per name in the relative path. "lib/" has one name, so /opt/app/lib
			// becomes /opt/app; "a/b" would climb two.
			File parent = p_relativePathToLauncherJarDir;
			while (parent != null)
			{
				basePath = basePath.getParentFile();
				parent = parent.getParentFile();
			}
		}

		System.out.println("Cleansed base path is: " + basePath.getPath());

		return basePath.getAbsolutePath();
	}

}
//-----------------------------------------------------------------------------
