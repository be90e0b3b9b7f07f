package com.weldenex.mscl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SingleAppInstanceTest {

	/** The second instance, run in a JVM of its own: exits with 0 if it got the lock, 1 if refused. */
	public static void main(String[] p_astrArgs) throws Exception {
		SingleAppInstance.initAppLock(p_astrArgs[0]);
		System.exit(SingleAppInstance.checkAppLock() ? 0 : 1);
	}

	@Test
	void secondInstanceOfTheSameNameIsRefused(@TempDir Path p_oDir) throws Exception {
		// A test-only name in a temp folder of its own, so that a running program is never met.
		final String strTempDir = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", p_oDir.toString());
		try {
			SingleAppInstance.initAppLock("locktest");
		} finally {
			System.setProperty("java.io.tmpdir", strTempDir);
		}
		assertTrue(SingleAppInstance.checkAppLock());

		final Process oSecond = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.io.tmpdir=" + p_oDir, "-cp", System.getProperty("java.class.path"),
				SingleAppInstanceTest.class.getName(), "locktest").inheritIO().start();
		assertTrue(oSecond.waitFor(60, TimeUnit.SECONDS));
		assertEquals(1, oSecond.exitValue());
	}
}
