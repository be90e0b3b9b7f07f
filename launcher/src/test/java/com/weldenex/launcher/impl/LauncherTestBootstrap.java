package com.weldenex.launcher.impl;

import com.weldenex.launcher.IBootstrap;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The bootstrap class the launcher test copies into its program folder.
 */
public class LauncherTestBootstrap implements IBootstrap {

	public String getMainClass() {
		return "org.example.Main";
	}

	public List<String> getClassPath() {
		return Arrays.asList("lib/a.jar", "lib/b.jar");
	}

	public Properties getAdditionalProperties(Properties p_alreadyAvailableProps) {
		p_alreadyAvailableProps.setProperty("app.mode", "test");
		return p_alreadyAvailableProps;
	}

	public List<String> getNonStadardOptions() {
		return Arrays.asList("-Xmx64m");
	}

	public void prepareStart() {
	}
}
