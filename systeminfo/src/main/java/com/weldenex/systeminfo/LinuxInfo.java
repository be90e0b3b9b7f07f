/*
 * Gathers Linux host details once, in the package-private constructor, and caches them in final
 * fields for the getters. The distribution comes from marker files under /etc, and its version and
 * codename from those files; kernel version and machine architecture come from uname, the
 * processor name from /proc/cpuinfo, and memory from the management bean with /proc/meminfo as
 * fallback. The JVM architecture is resolved first and passed to the SystemInfo superclass. Most
 * probes swallow errors and return null, Unknown or 0, but the architecture probe rethrows as
 * RuntimeException, which aborts construction.
 */
package com.weldenex.systeminfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinuxInfo extends SystemInfo
{
	public static enum LinuxDistribution
	{
		Debian, Ubuntu, RedHat, SuSE, Gentoo, Fedora, Slackware, Mandrake, Unknown
	}
	
	public static final Pattern KERNEL_VERSION_PATTERN = Pattern.compile("^(\\d+).(\\d+).(\\d+).(\\d+)");
	private static final Pattern KERNEL_VERSION_PATTERN_INTERNAL = Pattern.compile("^(\\d+).(\\d+).(\\d+)(?:-(\\d+))?");
	
	private final LinuxDistribution m_distribution;
	private final String m_version;
	private final String m_codename;
	private final String m_kernelVersion;
	private final SystemArch m_systemArch;
	private final String m_processorName;
	private final long m_totalMemory;
	
	LinuxInfo()
	{
		super(determineJavaArch());
		m_distribution = determineDistribution();
		// The version lookup depends on the distribution found on the line before, so these two
		// steps must stay in this order.
		Helpers.Pair<String, String> version = determineDistributionVersion(m_distribution);
		m_version = version.getFirst();
		m_codename = version.getSecond();
		m_kernelVersion = determineKernelVersion();
		m_systemArch = determineSystemArch();
		m_processorName = determineProcessorName();
		m_totalMemory = determineTotalMemory();
	}
	
	private static JavaArch determineJavaArch()
	{
		String javaArch = System.getProperty("os.arch");
		// os.arch values such as i386 or i686, caught by the i\d86 pattern, map to x86, and x86_64
		// or amd64 map to x64; any other value is Unknown.
		if ("x86".equals(javaArch) || javaArch.matches("i\\d86"))
		{
			return JavaArch.x86;
		}
		if ("x86_64".equals(javaArch) || "amd64".equals(javaArch))
		{
			return JavaArch.x64;
		}
		if ("ppc".equals(javaArch))
		{
			return JavaArch.PowerPC;
		}
		if ("sparc".equals(javaArch))
		{
			return JavaArch.Sparc;
		}
		return JavaArch.Unknown;
	}
	
	private static LinuxDistribution determineDistribution()
	{
		// Only the first matching marker decides: a host with both /etc/debian_version and
		// /etc/lsb-release is classed as Ubuntu, and a host with several release files gets the
		// earliest branch that matches.
		if (Helpers.doesFileExist("/etc/debian_version"))
		{
			if (Helpers.doesFileExist("/etc/lsb-release"))
			{
				return LinuxDistribution.Ubuntu;
			}
			
			return LinuxDistribution.Debian;
		}
		else if (Helpers.doesFileExist("/etc/redhat-release") || Helpers.doesFileExist("/etc/redhat_version"))
		{
			return LinuxDistribution.RedHat;
		}
		else if (Helpers.doesFileExist("/etc/SUSE-release"))
		{
			return LinuxDistribution.SuSE;
		}
		else if (Helpers.doesFileExist("/etc/gentoo-release"))
		{
			return LinuxDistribution.Gentoo;
		}
		else if (Helpers.doesFileExist("/etc/fedora-release"))
		{
			return LinuxDistribution.Fedora;
		}
		else if (Helpers.doesFileExist("/etc/slackware-release") || Helpers.doesFileExist("/etc/slackware-version"))
		{
			return LinuxDistribution.Slackware;
		}
		else if (Helpers.doesFileExist("/etc/mandrake-release"))
		{
			return LinuxDistribution.Mandrake;
		}
		else
		{
			return LinuxDistribution.Unknown;
		}
	}
	
	/**
	 * Only Debian and Ubuntu produce values; every other distribution falls through the switch to
	 * a pair of nulls, and an IOException while reading also gives (null, null).
	 */
	private static Helpers.Pair<String, String> determineDistributionVersion(LinuxDistribution distribution)
	{
		try
		{
			String version = null;
			String codename = null;
			
			switch (distribution)
			{
				case Debian:
				{
					// Uses only the first line of the file. Listed release numbers get a fixed
					// codename, and a value ending in /sid, e.g. squeeze/sid, clears the version
					// and sets codename unstable. Any other value must match digits, one
					// character, digits as a whole, so 7.2 keeps its version with no codename
					// while 6.0.1 is discarded.
					version = Helpers.readFile("/etc/debian_version")[0].trim();
					if ("3.0".equals(version))
					{
						codename = "woody";
					}
					else if ("3.1".equals(version))
					{
						codename = "sarge";
					}
					else if ("4.0".equals(version))
					{
						codename = "etch";
					}
					else if ("5.0".equals(version))
					{
						codename = "lenny";
					}
					else if ("6.0".equals(version))
					{
						codename = "squeeze";
					}
					else if (version.endsWith("/sid"))
					{
						version = null;
						codename = "unstable";
					}
					else if (!version.matches("\\d+.\\d+"))
					{
						version = null;
					}
				}
				break;
				
				case Ubuntu:
				{
					// Both patterns must match a whole line, and later matching lines overwrite
					// earlier ones; e.g. DISTRIB_RELEASE=3.10 sets version 3.10 and
					// DISTRIB_CODENAME=Example sets codename Example, lowered below.
					Pattern versionPattern = Pattern.compile("DISTRIB_RELEASE=(\\d+.\\d+)");
					Pattern codenamePattern = Pattern.compile("DISTRIB_CODENAME=(\\w+)");
					for (String line : Helpers.readFile("/etc/lsb-release"))
					{
						Matcher versionMatcher = versionPattern.matcher(line);
						if (versionMatcher.matches())
						{
							version = versionMatcher.group(1);
						}
						else
						{
							Matcher codenameMatcher = codenamePattern.matcher(line);
							if (codenameMatcher.matches())
							{
								codename = codenameMatcher.group(1);
							}
						}
					}
				}
				break;
				
				//TODO: determine version for other distributions
			}
			
			if (codename != null)
			{
				codename = codename.toLowerCase();
			}
			
			return new Helpers.Pair<String, String>(version, codename);
		}
		catch (IOException ex)
		{
			return new Helpers.Pair<String, String>(null, null);
		}
	}
	
	private static String determineKernelVersion()
	{
		try
		{
			// Collects all of uname -r's stdout byte by byte, keeping whatever was read if a read
			// fails, and closes the process before parsing.
			Process uname = Runtime.getRuntime().exec("uname -r");
			InputStream in = uname.getInputStream();
			StringWriter strWriter = new StringWriter();
			try
			{
				int read = 0;
				while ((read = in.read()) != -1)
				{
					strWriter.write(read);
				}
			}
			catch (IOException e)
			{
				//quitte...
			}
			
			Helpers.closeProcess(uname);
			
			// find anchors at the start of the output: 2.6.32-5-amd64 becomes 2.6.32-5, and 3.2.0
			// without a numeric suffix becomes 3.2.0-0. Output that does not start with a version,
			// or any exception, gives null.
			Matcher matcher = KERNEL_VERSION_PATTERN_INTERNAL.matcher(strWriter.toString());
			if (matcher.find())
			{
				String major = matcher.group(1);
				String minor = matcher.group(2);
				String patch = matcher.group(3);
				String subpatch = "0";
				if (matcher.group(4) != null)
				{
					subpatch = matcher.group(4);
				}
				
				return major + "." + minor + "." + patch + "-" + subpatch;
			}
		}
		catch (Exception e)
		{
			//irgendwas lief schief...
		}
		return null;
	}
	
	private static String determineProcessorName()
	{
		try
		{
			Process cat = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStream in = cat.getInputStream();
			StringWriter strWriter = new StringWriter();
			try
			{
				int read = 0;
				while ((read = in.read()) != -1)
				{
					strWriter.write(read);
				}
			}
			catch (IOException e)
			{
				//quitte...
			}
			
			Helpers.closeProcess(cat);
			
			// MULTILINE lets ^ and $ match at each line, and only the first model name entry is
			// returned, so a multi-core host reports its first listed processor.
			Pattern namePattern = Pattern.compile("^model name\\s+:\\s+(.+)$", Pattern.MULTILINE);
			Matcher matcher = namePattern.matcher(strWriter.toString());
			if (matcher.find())
			{
				return matcher.group(1);
			}
		}
		catch (Exception e)
		{
			//irgendwas lief schief...
		}
		return null;
	}
	
	private static SystemArch determineSystemArch()
	{
		try
		{
			Process uname = Runtime.getRuntime().exec("uname -m");
			InputStream in = uname.getInputStream();
			StringWriter strWriter = new StringWriter();
			try
			{
				int read = 0;
				while ((read = in.read()) != -1)
				{
					strWriter.write(read);
				}
			}
			catch (IOException e)
			{
				//quitte...
			}
			
			Helpers.closeProcess(uname);
			
			String result = strWriter.toString().trim();
			// Same mapping as the Java architecture test, but applied to the kernel's machine
			// name, so a 32-bit JVM on an x86_64 kernel reports x64 here and x86 as its Java
			// architecture.
			if ("x86".equals(result) || result.matches("i\\d86"))
			{
				return SystemArch.x86;
			}
			if ("x86_64".equals(result) || "amd64".equals(result))
			{
				return SystemArch.x64;
			}
			if ("ppc".equals(result))
			{
				return SystemArch.PowerPC;
			}
			if ("sparc".equals(result))
			{
				return SystemArch.Sparc;
			}
		}
		catch (Exception ex)
		{
			// Unlike the other probes, a failure here leaves as an unchecked exception and aborts
			// the constructor.
			throw new RuntimeException(ex);
		}
		return SystemArch.Unknown;
	}
	
	private static long determineTotalMemory()
	{
		// The management bean value is used whenever it is nonzero; /proc/meminfo is read only as
		// a fallback.
		long totalMem = Helpers.determineTotalPhysicalMemory();
		if (totalMem != 0L)
		{
			return totalMem;
		}
		
		try
		{
			Process cat = Runtime.getRuntime().exec("cat /proc/meminfo");
			InputStream in = cat.getInputStream();
			StringWriter strWriter = new StringWriter();
			try
			{
				int read = 0;
				while ((read = in.read()) != -1)
				{
					strWriter.write(read);
				}
			}
			catch (IOException e)
			{
				//quitte...
			}
			
			Helpers.closeProcess(cat);
			
			Pattern namePattern = Pattern.compile("^MemTotal:\\s+(.+) kB$", Pattern.MULTILINE);
			Matcher matcher = namePattern.matcher(strWriter.toString());
			if (matcher.find())
			{
				// meminfo reports kB, so MemTotal:  2048000 kB yields 2048000 * 1024 = 2097152000
				// bytes; a non-numeric capture makes parseLong throw, which ends in 0.
				return Long.parseLong(matcher.group(1)) * 1024L;
			}
		}
		catch (Exception e)
		{
			//irgendwas lief schief...
		}
		return 0L;
	}
	
	@Override
	public String getOsName()
	{
		// Uses the enum constant name, e.g. Ubuntu (Linux).
		return m_distribution.toString() + " (Linux)";
	}
	
	@Override
	public String getSystemCodename()
	{
		return getDistributionCodename();
	}
	
	@Override
	public String getSystemVersionNumber()
	{
		return getDistributionVersion();
	}
	
	public LinuxDistribution getDistribution()
	{
		return m_distribution;
	}
	
	public String getDistributionVersion()
	{
		return m_version;
	}
	
	public String getDistributionCodename()
	{
		return m_codename;
	}
	
	public String getKernelVersion()
	{
		return m_kernelVersion;
	}
	
	@Override
	public String getProcessorName()
	{
		return m_processorName;
	}
	
	@Override
	public SystemArch getSystemArch()
	{
		return m_systemArch;
	}
	
	@Override
	public long getTotalPhysicalMemorySize()
	{
		return m_totalMemory;
	}
	
	@Override
	public String toString()
	{
		// Adds the distribution and kernel versions to the superclass report, printing unknown for
		// either when its probe returned null.
		return super.toString()
			+ "\n"
			+ "\n"
			+ "Distribution Version: "
			+ (getSystemVersionNumber() != null ? getSystemVersionNumber() : "unknown")
			+ "\n"
			+ "Kernel Version:       "
			+ (getKernelVersion() != null ? getKernelVersion() : "unknown");
	}
}
