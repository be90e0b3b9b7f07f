/*
 * Supplies, through IBootstrap, the main class, class path, extra system properties and JVM
 * options for the client, some chosen by operating system, architecture or Java version.
 */
package com.weldenex.fred.client;

import com.weldenex.launcher.IBootstrap;
import com.weldenex.systeminfo.MacOSInfo;
import com.weldenex.systeminfo.SystemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class Bootstrapper implements IBootstrap
{
  public void prepareStart()
  {
  }

  public String getMainClass()
  {
    // Canonical name of Main, the class whose static main method opens the splash screen.
    return Main.class.getCanonicalName();
  }

  public List<String> getClassPath()
  {
    final ArrayList<String> classpath = new ArrayList<String>();

    classpath.add("fred/fred.jar");

    classpath.add("lib/fred-replication-api.jar");
    classpath.add("lib/fred-server-model.jar");
    classpath.add("lib/mscl4j.jar");
    classpath.add("lib/ixml-commons.jar");
    classpath.add("lib/ixml-labels.jar");
    classpath.add("lib/ixml.jar");
    classpath.add("lib/systeminfo.jar");
    classpath.add("lib/jibx-run.jar");
    classpath.add("lib/launcher.jar");
    classpath.add("lib/jna.jar");

    classpath.add("lib/commons-logging.jar");
    classpath.add("lib/slf4j-api.jar");
    classpath.add("lib/slf4j-simple.jar");

    classpath.add("lib/xercesImpl.jar");
    classpath.add("lib/castor.jar");

    // Only Windows gets the real tray jar; every other type, MacOS and Linux included, gets
    // tray_mock.jar.
    switch (SystemInfo.OSTYPE)
    {
      case Windows:
        classpath.add("lib/tray_win.jar");
        break;
      default:
        classpath.add("lib/tray_mock.jar");
        break;
    }

    classpath.add("lib/BrowserLauncher.jar");

    return classpath;
  }


  public Properties getAdditionalProperties(Properties systemProps)
  {
    // Copied from this JVM only when set; otherwise any UserMode already in systemProps stays as
    // it was.
    String userMode = System.getProperty("UserMode");
    if (userMode != null) systemProps.setProperty("UserMode", userMode);

    // Linux on a 64-bit Java gets IsX64=1; the MacOS branch is tried only when that test fails.
    if (SystemInfo.OSTYPE == SystemInfo.OperatationSystemType.Linux &&
            SystemInfo.INFO.getJavaArch() == SystemInfo.JavaArch.x64)
    {
      systemProps.setProperty("IsX64", "1");
    }
    else if (SystemInfo.OSTYPE == SystemInfo.OperatationSystemType.MacOS &&
            ((MacOSInfo)SystemInfo.INFO).isMacOSX())
    {
      systemProps.setProperty("com.apple.mrj.application.apple.menu.about.name", "Fred 2009");
    }

    // The passed-in Properties object itself is returned, changed in place.
    return systemProps;
  }

  public List<String> getNonStadardOptions()
  {
    final ArrayList<String> options = new ArrayList<String>();
    options.addAll(Arrays.asList("-Xms32m", "-Xmx256m"));

    final String ver = System.getProperty("java.runtime.version");

    // A version starting with 1.6.0 also disables Direct3D; any other or missing version keeps
    // only the 32 MB start and 256 MB maximum heap options.
    if (ver != null && ver.startsWith("1.6.0"))
    {
      // disable Direct3D for Java 1.6.0
      options.add("-Dsun.java2d.d3d=false");
    }

    return options;
  }
}
