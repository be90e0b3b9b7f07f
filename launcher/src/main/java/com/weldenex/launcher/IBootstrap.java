package com.weldenex.launcher;

import java.util.List;
import java.util.Properties;

/**
 * Implementations are loaded by name from their own class loader. They must be concrete, have a
 * public no-argument constructor, and name this interface directly. prepareStart is called before
 * any getter.
 */
public interface IBootstrap
{

	/**
	 * @return Returns the name of the main class that is started after the JVM has been initialized.
	 */
	String getMainClass();

	/**
	 * @return Returns the Java class path.
	 */
	List<String> getClassPath();

	/**
	 * Properties that are appended to the command line options.
	 *
	 * @param p_alreadyAvailableProps contains the list of additional properties that must be set to have a working application.
	 * @return the new properties. This must at least contain the additional given properties below.
	 */
	Properties getAdditionalProperties(Properties p_alreadyAvailableProps);

	/**
	 * @return Returns a list of options which are not officially supported by the
	 *         platform, like '-XX:MaxDirectMemorySize' or similars.
	 */
	List<String> getNonStadardOptions();

	/**
	 * In this method, all the neccessary preparation work in order to start the JVM can be done.
	 */
	void prepareStart();

}
