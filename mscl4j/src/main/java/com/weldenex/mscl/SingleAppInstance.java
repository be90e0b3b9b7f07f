/*
 * Keeps a single application instance per user by holding an exclusive lock on a file in the temp
 * directory. initAppLock must run first; it only builds the lock file path from the application
 * name and a hash of the user name made with the MD5 option. checkAppLock then opens that file and
 * tries a non-blocking lock. The stream and lock are kept in one static instance, so the lock
 * lasts as long as that instance.
 */
package com.weldenex.mscl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;

public class SingleAppInstance {

	public static class CSingleInstanceException extends Exception {

				public CSingleInstanceException(final String str) {
			super(str);
		}

	}

	private File m_oLockFile;
	private FileOutputStream m_oLockStream;
	private FileLock m_oLock;

	static private final SingleAppInstance INSTANCE;


	static {
		INSTANCE = new SingleAppInstance();
	}



	private SingleAppInstance() {
		m_oLockFile = null;
		m_oLockStream = null;
		m_oLock = null;
	}

	@Override
	protected void finalize() throws Throwable {
		if(m_oLockStream != null) {
			m_oLock = null;
			m_oLockStream.close();
			m_oLockStream = null;
			m_oLockFile.delete();
		}

		if(m_oLockFile != null) {
			m_oLockFile = null;
		}
	}

	/**
	 * Once a path is set, later calls return at once and keep the first path, even when given
	 * another name.
	 */
	public synchronized static void initAppLock(final String sAppName) throws CSingleInstanceException {
		if(INSTANCE.m_oLockFile != null)
			return;

		final String sTempDir = System.getProperty("java.io.tmpdir");
		if(sTempDir == null)
			throw new CSingleInstanceException("java.io.tmpdir is undefined");

		final String sLockFile = String.format("%s%s%s.%s.lock", sTempDir, System.getProperty("file.separator"), sAppName,
											   HashCode.createFromString(System.getProperty("user.name"), HashCode.EHashAlgorithm.MD5));
		INSTANCE.m_oLockFile = new File(sLockFile);
	}

	/**
	 * Returns false when another process already holds the lock; the stream is closed then, so a
	 * later call can try again.
	 */
	public synchronized static boolean checkAppLock() throws CSingleInstanceException, IOException {
		if(INSTANCE.m_oLock != null)
			return true;

		if(INSTANCE.m_oLockFile == null)
			throw new CSingleInstanceException("Not initialized!");

		try {
			final FileOutputStream oLockStream = new FileOutputStream(INSTANCE.m_oLockFile);
			final FileLock oLock;
			try {
				oLock = oLockStream.getChannel().tryLock();
			}
			catch(IOException e) {
				oLockStream.close();
				throw e;
			}
			if(oLock == null) {
				oLockStream.close();
				return false;
			}

			INSTANCE.m_oLockStream = oLockStream;
			INSTANCE.m_oLock = oLock;
		}
		catch (FileNotFoundException e) {
			throw new IllegalStateException("should never happen!");
		}

		try {
			final OutputStreamWriter oWriter = new OutputStreamWriter(INSTANCE.m_oLockStream);
			oWriter.write("lock");
			oWriter.flush();
		}
		catch(IOException ioe) {
		}

		return true;
	}

	}
