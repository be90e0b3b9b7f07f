/*
 * Reads the launcher.xml properties file from the application path, loads and instantiates the
 * configured IBootstrap class in its own class loader, and copies the main class, class path,
 * non-standard options and properties it supplies. The whole load happens in the constructor,
 * which needs AppInfo initialized first, because AppInfo.getAppPath throws otherwise. The required
 * values are validated once there, and the getters only return the stored results.
 */
package com.weldenex.launcher.impl;

import com.weldenex.launcher.AppInfo;
import com.weldenex.launcher.IBootstrap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

//-----------------------------------------------------------------------------
public class BootstrapInformation {

	public static final String BOOTSTRAP_PROPERTIES_FILENAME = "launcher.xml";
	
	public static final String BOOTSTRAP_CLASSPATH_KEY = "bootstrap.classpath";
	public static final String BOOTSTRAP_CLASS_KEY = "bootstrap.class";

	private static final String CLASSLOADER_KEY = "java.system.class.loader";
	
	private final Properties m_bootstrapProperties;

	private final String m_mainClass;
	private final List<String> m_classPath;
	private final List<String> m_nonStadardOptions;

	private final Properties m_appProperties;
	
	//-----------------------------------------------------------------------------
	public BootstrapInformation() {
		//========================================================================
		//
		//	Load the bootstrap properties from disk.
		//
		//========================================================================

		// Open the bootstrap file
		File locationFile = new File(AppInfo.getAppPath(), BOOTSTRAP_PROPERTIES_FILENAME);
		// A missing or unreadable file is reported as a LauncherUserException before any attempt
		// to open it.
		if (!locationFile.exists()) {
			throw new LauncherUserException("The bootstrap location file '" + locationFile + "' doesn't exist.");
		} else if (!locationFile.canRead()) {
			throw new LauncherUserException("The bootstrap location file '" + locationFile + "' is not readable.");
		}
	
		// Load the properties into memory
		m_bootstrapProperties = new Properties();
		try {
			// The file must be in the Java XML properties format; malformed XML arrives as an
			// IOException subclass and is wrapped in a RuntimeException.
			m_bootstrapProperties.loadFromXML(new FileInputStream(locationFile));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		//========================================================================
		//
		//	Inititalize the bootstrapping utility class first.
		//
		//========================================================================

		IBootstrap bootstrapper;
		try {
			bootstrapper = loadBootstrapClass();
		}
		catch (LauncherUserException e) {
			// Rethrown unchanged so the user-facing messages from loadBootstrapClass keep their
			// text instead of being wrapped as an internal failure.
			throw e;
		}
		catch (Exception e) {
			throw new IllegalStateException("The boot strap class could not be loaded.", e);
		}
		
		// Runs before any getter is queried, so the bootstrapper can set up whatever its getters
		// report.
		bootstrapper.prepareStart();
		
		//
		// Retrieve information from the bootstrapper.
		//
		
		m_mainClass = bootstrapper.getMainClass();
		// A name made only of whitespace counts as missing.
		if (m_mainClass == null || m_mainClass.trim().length() == 0) {
			throw new LauncherUserException("The main class must be specified.");
		}

		List<String> classPath = bootstrapper.getClassPath();
		if (classPath == null || classPath.size() == 0) {
			throw new LauncherUserException("The class path must not be empty.");
		}
		// Copied and then wrapped, so later changes to the bootstrapper's list do not show here
		// and callers cannot modify it.
		m_classPath = Collections.unmodifiableList(new ArrayList<String>(classPath));

		List<String> options = bootstrapper.getNonStadardOptions();
		if (options != null) {
			m_nonStadardOptions = Collections.unmodifiableList(new ArrayList<String>(options));
		} else {
			// A null options list becomes an empty immutable list, so callers never see null.
			m_nonStadardOptions = Collections.emptyList();
		}

		//
		// Put additional information which must be stored within the Java system
		// properties.
		//

		Properties props = new Properties();
		props.setProperty(AppInfo.APPPATH_PROPERTY_KEY, AppInfo.getAppPath());
		props.setProperty(AppInfo.WORKINGDIR_PROPERTY_KEY, AppInfo.getWorkingDir());

		// Names EasyJniClassLoader as the system class loader in the properties handed on.
		props.setProperty(CLASSLOADER_KEY, EasyJniClassLoader.class.getName()); // Enable automatic setting of the default class loader

		// Matched case-insensitively against the exact value "mac os x"; on any other OS name the
		// three apple.* entries are not added.
		if ("mac os x".equalsIgnoreCase(System.getProperty("os.name"))) {
			props.setProperty("apple.laf.useScreenMenuBar", "true");
			props.setProperty("apple.awt.antialiasing", "true");
			props.setProperty("apple.awt.textantialiasing", "true");
		}

		// The bootstrapper may return the given object, a new one, or null; null is replaced by
		// empty properties, so the defaults set above are dropped in that case.
		props = bootstrapper.getAdditionalProperties(props);
		if (props != null) {
			m_appProperties = props;
		} else {
			m_appProperties = new Properties();
		}

	}
	
	//-----------------------------------------------------------------------------
	/**
	 * Used to load the utility class which is used for the initialization.
	 */
	private IBootstrap loadBootstrapClass() {
		// Both keys are mandatory: getProperty throws if either is missing, so the trim check
		// below never sees null.
		String bootstrapClasspath = getProperty(BOOTSTRAP_CLASSPATH_KEY);
		String bootstrapClassName = getProperty(BOOTSTRAP_CLASS_KEY);
		Class<?> bootstrapInterface = IBootstrap.class;
		
		if (bootstrapClasspath.trim().length() == 0) {
			throw new LauncherUserException("The bootstrap classpath must not be empty.");
		}
		
		// Create a class loader with the specified class path
		URLClassLoader classLoader;
		try {
			// Entries are split on ':' and each is resolved under the application path, e.g.
			// "lib/a.jar:lib/b.jar" yields two URLs below the app directory.
			String[] parts = bootstrapClasspath.split(":");
			URL[] classPathUrls = new URL[parts.length];
			for ( int x = 0 ; x < parts.length ; x++ ) {
				classPathUrls[x] = new File(AppInfo.getAppPath(), parts[x]).toURL();
			}
			// The default parent is the system class loader with parent-first lookup, so
			// IBootstrap resolves to the launcher's own class when that is on the parent's path,
			// which the identity test below relies on.
			classLoader = new URLClassLoader(classPathUrls);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		
		// Locate the bootstrap class
		Class<?> bootstrapClass;
		try {
			bootstrapClass = classLoader.loadClass(bootstrapClassName);
		} catch (ClassNotFoundException e) {
			throw new LauncherUserException("The specified bootstrap class '" + bootstrapClassName + "' could not be found.");
		}

		// Check and cast to the interface.
		if (bootstrapClass.isInterface() || Modifier.isAbstract(bootstrapClass.getModifiers())) {
			throw new LauncherUserException("The bootstrap class must not be an interface " +
					"nor an abstract class.");
		}

		// getInterfaces lists only the interfaces this class declares itself, so a class that gets
		// IBootstrap from a superclass or a sub-interface is rejected.
		Type[] implementedInterfaces = bootstrapClass.getInterfaces();
		boolean isImplementingBootstrapInterface = false;
		for (Type implementedInterface : implementedInterfaces) {
			if (implementedInterface == bootstrapInterface) {
				isImplementingBootstrapInterface = true;
				break;
			}
		}

		if (!isImplementingBootstrapInterface) {
			throw new LauncherUserException("The bootstrap class must implement the interface '" +
					bootstrapInterface.getName() + "'.");
		}

		// Instantiate the class
		try {
			// getConstructor finds only a public no-argument constructor; a non-public one also
			// ends in NoSuchMethodException.
			return (IBootstrap)bootstrapClass.getConstructor().newInstance();
		}
		catch (NoSuchMethodException e) {
			throw new LauncherUserException("The bootstrap class has no " +
					"empty argument list constructor.");
		}
		catch (InvocationTargetException e) {
			// getCause unwraps the reflection wrapper so the constructor's own exception is
			// attached.
			throw new LauncherUserException("The bootstrap class' constructor has thrown an exception.",
					e.getCause());
		}
		catch (ExceptionInInitializerError e) {
			// Raised when the class's static initializer fails during instantiation.
			throw new LauncherUserException("The initialization of bootstrap class has thrown an exception.",
					e);
		}
		catch (Exception e) {
			// Any other reflective failure, such as IllegalAccessException, is treated as an
			// internal error.
			throw new RuntimeException(e);
		}

	}
	
	//-----------------------------------------------------------------------------
	/**
	 * Loads the given property and throws a <code>LauncherUserException</code> if the property didn't exist.
	 */
	private String getProperty(String p_key) {
		return getProperty(p_key, true);
	}
	
	/**
	 * When p_failWhenNotFound is false a missing key yields null instead of an exception.
	 */
	private String getProperty(String p_key, boolean p_failWhenNotFound) {
		String value = m_bootstrapProperties.getProperty(p_key);
		if (value == null && p_failWhenNotFound) {
			throw new LauncherUserException("The property '" + p_key + "' could not be found in the bootstrap properties");
		}
		return value;
	}
	
	//-----------------------------------------------------------------------------
	public String getMainClass() {
		return m_mainClass;
	}
	
	//-----------------------------------------------------------------------------
	public List<String> getClassPath() {
		return m_classPath;
	}

	//-----------------------------------------------------------------------------
	public List<String> getNonStadardOptions() {
		return m_nonStadardOptions;
	}

	//-----------------------------------------------------------------------------
	public Properties getAppProperties()
	{
		// Returns the stored Properties object itself, so changes made by a caller are seen by
		// every later caller.
		return m_appProperties;
	}

}
