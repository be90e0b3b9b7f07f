/*
 * Static helpers shared by the platform-specific info classes: a file existence test, text reading
 * split into lines, teardown of child processes whose output was read, an immutable pair, and a
 * reflective physical-memory lookup. The three readFile overloads all end in the InputStream
 * variant, and only the File overload closes the stream, since it is the one that opens it.
 */
package com.weldenex.systeminfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.Method;

class Helpers
{
	private Helpers()
	{
		// no instances
	}
	
	public static boolean doesFileExist(String filename)
	{
		File file = new File(filename);
		return file.exists();
	}
	
	public static String[] readFile(String filename) throws IOException
	{
		return readFile(new File(filename));
	}
	
	public static String[] readFile(File file) throws IOException
	{
		try (InputStream in = new FileInputStream(file))
		{
			return readFile(in);
		}
	}
	
	/**
	 * Closes the streams of a process whose output has been read, and destroys it.
	 */
	public static void closeProcess(Process process)
	{
		// Each stream is closed in its own try, so a failure on one still lets the others close
		// and the process be destroyed.
		try { process.getOutputStream().close(); } catch (IOException e) { }
		try { process.getInputStream().close(); } catch (IOException e) { }
		try { process.getErrorStream().close(); } catch (IOException e) { }
		process.destroy();
	}
	
	/**
	 * Reads in 1024-char chunks with the platform default charset, then splits on \n only, so a
	 * preceding \r stays in each line and trailing empty lines are dropped by String.split; an
	 * empty stream yields one empty string.
	 */
	public static String[] readFile(InputStream in) throws IOException
	{
		InputStreamReader reader = new InputStreamReader(in);
		StringBuilder builder = new StringBuilder(1 << 10);
		char[] buffer = new char[1 << 10];
		int n = 0;
		while ((n = reader.read(buffer)) != -1)
		{
			builder.append(buffer, 0, n);
		}
		return builder.toString().split("\n");
	}
	
	public static class Pair<T1, T2>
	{
		private final T1 m_first;
		private final T2 m_second;
		
		public Pair(T1 first, T2 second)
		{
			m_first = first;
			m_second = second;
		}
		
		public T1 getFirst()
		{
			return m_first;
		}
		
		public T2 getSecond()
		{
			return m_second;
		}
	}
	
	/**
	 * Determines the total physical memory size using the com.sun.management.OperatingSystemMXBean
	 * interface if available at runtime.
	 * 
	 * @return The total physical memory size or 0 if that information is not available.
	 */
	public static long determineTotalPhysicalMemory()
	{
		try
		{
			Class<?> cls = Class.forName("com.sun.management.OperatingSystemMXBean");
			OperatingSystemMXBean mxBean = ManagementFactory.getOperatingSystemMXBean();
			Method method = cls.getMethod("getTotalPhysicalMemorySize");
			Long totalMemory = (Long) method.invoke(mxBean);
			// A reported size of exactly 2147483647 is treated as unavailable and mapped to 0, the
			// value callers test before running their own fallback.
			return totalMemory != 2147483647L ? totalMemory.longValue() : 0L;
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
}
