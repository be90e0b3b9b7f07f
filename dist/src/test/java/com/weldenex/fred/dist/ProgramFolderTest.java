/*
 * Starts the packaged launcher jar in a headless JVM from the program folder target/fred, with a
 * property that keeps it from launching the client, and checks the command line it prints. The
 * command line must name the client main class, and each class-path entry after "-cp" must be an
 * existing file in the folder.
 */
package com.weldenex.fred.dist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ProgramFolderTest {

	@Test
	void everyClassPathEntryOfTheLauncherExists() throws Exception {
		File oFolder = new File("target/fred");
		Process oProcess = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-Dbootstrap.noLaunch=true", "-jar", "lib/launcher.jar")
				.directory(oFolder).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child process cannot block on a full output
		// pipe while the test waits for it to exit.
		String strOutput = new String(oProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A non-zero exit code fails the test, and the test shows the captured output as the
		// message.
		assertEquals(0, oProcess.waitFor(), strOutput);

		Matcher oMatcher = Pattern.compile("\"-cp\" \"([^\"]*)\" ").matcher(strOutput);
		assertTrue(oMatcher.find(), strOutput);
		assertTrue(strOutput.contains("\"com.weldenex.fred.client.Main\""), strOutput);
		// The entries are split with the platform's path separator and resolved against the
		// program folder.
		for (String strEntry : oMatcher.group(1).split(File.pathSeparator)) {
			assertTrue(new File(oFolder, strEntry).isFile(), strEntry + " is missing in " + oFolder);
		}
	}
}
