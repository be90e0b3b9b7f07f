package com.weldenex.launcher.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {

	@TempDir
	Path m_oAppDir;

	/** Runs the launcher in a child JVM on the temporary program folder; returns exit code and output. */
	private String[] launch(String... p_astrArgs) throws Exception {
		String strClasses = Paths.get(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		List<String> oCommand = new ArrayList<String>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-Dbootstrap.noLaunch=true", "-Dbootstrap.appPath=" + m_oAppDir,
				"-cp", strClasses, Launcher.class.getName()));
		oCommand.addAll(Arrays.asList(p_astrArgs));
		Process oProcess = new ProcessBuilder(oCommand).redirectErrorStream(true).start();
		String strOutput = new String(oProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new String[] { String.valueOf(oProcess.waitFor()), strOutput };
	}

	@Test
	void printsAssembledCommand() throws Exception {
		Files.writeString(m_oAppDir.resolve("launcher.xml"),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
				+ "<properties><entry key=\"bootstrap.classpath\">boot</entry>"
				+ "<entry key=\"bootstrap.class\">" + LauncherTestBootstrap.class.getName() + "</entry></properties>");
		// The bootstrap class lies only in the folder that bootstrap.classpath names.
		String strClassFile = LauncherTestBootstrap.class.getName().replace('.', '/') + ".class";
		Path oTarget = m_oAppDir.resolve("boot").resolve(strClassFile);
		Files.createDirectories(oTarget.getParent());
		Files.copy(LauncherTestBootstrap.class.getClassLoader().getResourceAsStream(strClassFile), oTarget);

		String[] astrResult = launch("first arg", "second");

		String strOutput = astrResult[1];
		assertEquals("0", astrResult[0], strOutput);
		assertTrue(strOutput.startsWith("\"java\" "), strOutput);
		assertTrue(strOutput.contains("\"-Dbootstrap.appPath=" + m_oAppDir.toFile().getCanonicalPath() + "\""), strOutput);
		assertTrue(strOutput.contains("\"-Djava.system.class.loader=" + EasyJniClassLoader.class.getName() + "\""), strOutput);
		assertTrue(strOutput.contains("\"-Dapp.mode=test\""), strOutput);
		assertTrue(strOutput.endsWith("\"-cp\" \"lib/a.jar" + File.pathSeparator + "lib/b.jar\" \"-Xmx64m\" "
				+ "\"org.example.Main\" \"first arg\" \"second\" "), strOutput);
	}

	@Test
	void missingLauncherFileGivesUserMessage() throws Exception {
		String[] astrResult = launch();
		assertEquals("1", astrResult[0]);
		assertEquals("The bootstrap location file '" + new File(m_oAppDir.toFile().getCanonicalPath(), "launcher.xml")
				+ "' doesn't exist.", astrResult[1].trim());
	}
}
