/*
 * Gathers Mac OS host details once, in the package-private constructor. The release is classified
 * from os.name and os.version; the processor name, architecture, memory and model come from the
 * output of system_profiler SPHardwareDataType and machine, with memory first sought from the
 * management bean. The processor name must be resolved before the architecture, because the Intel
 * x86/x64 choice reads it. Each probe starts its own child process, reads all its stdout, closes
 * it in a finally block and parses lines with multiline regular expressions. Failures give null,
 * Unknown, 0 or "Unknown model" rather than exceptions.
 */
package com.weldenex.systeminfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacOSInfo extends SystemInfo
{
	/**
	 * Enumeration of operating system versions.
	 */
	public static enum MacOSVersion
	{
		/**
		 * Each constant carries a display name, an optional lower-case codename and whether it
		 * belongs to the OS X line; the two catch-all constants separate an unrecognised OS X
		 * release from an unrecognised older system.
		 */
		MacOS8("Mac OS 8", null, false),
		MacOS9("Mac OS 9", null, false),
		MacOSXCheeta("Mac OS X - Cheeta", "cheeta", true),
		MacOSXPuma("Mac OS X - Puma", "puma", true),
		MacOSXJaguar("Mac OS X - Jaguar", "jaguar", true),
		MacOSXPanther("Mac OS X - Panther", "panther", true),
		MacOSXTiger("Mac OS X - Tiger", "tiger", true),
		MacOSXLeopard("Mac OS X - Leopard", "leopard", true),
		MacOSXSnowLeopard("Mac OS X - Snow Leopard", "snow leopard", true),
		MacOSXUnknown("Unknown Mac OS X", null, true),
		Unknown("Unknown Mac OS", null, false);
		
		private final String m_name;
		private final String m_codename;
		private final boolean m_isMacOSX;
		
		MacOSVersion(String name, String codename, boolean isMacOSX)
		{
			m_name = name;
			m_codename = codename;
			m_isMacOSX = isMacOSX;
		}
		
		/**
		 * Returns the codename of the actual version if it is available, null
		 * otherwise (e.g. for Mac OS 8 or Mac OS 9).
		 * 
		 * @return Codename (e.g. panther for Mac OS X 10.3)
		 */
		public String getCodename()
		{
			return m_codename;
		}
		
		@Override
		public String toString()
		{
			return m_name;
		}
		
		/**
		 * Indicates if the version is a Mac OS X release or the old Mac OS.
		 * 
		 * @return true for Mac OS X releases
		 */
		public boolean isMacOSX()
		{
			return m_isMacOSX;
		}
	};
	
	private static final String UNKNOWN_PROCESSOR = "Unknown Processor";
	
	private final MacOSVersion m_version;
	/**
	 * Field initializers run before the constructor body, so the version classification below can
	 * already read this value.
	 */
	private final String m_versionNumber = System.getProperty("os.version");
	private final String m_processorName;
	private final SystemArch m_systemArch;
	private final long m_totalMemory;
	private final String m_modelName;
	
	MacOSInfo()
	{
		super(determineJavaArch());
		
		//initialize version info
		String os = System.getProperty("os.name").toLowerCase();
		// Only an os.name equal to "mac os x", ignoring case, selects the OS X branch; any other
		// name falls to the leading-digit tests for 8 and 9.
		if ("mac os x".equals(os))
		{
			if (m_versionNumber.startsWith("10.0"))
			{
				m_version = MacOSVersion.MacOSXCheeta;
			}
			else if ("10.1".equals(m_versionNumber) || m_versionNumber.startsWith("10.1."))
			{
				m_version = MacOSVersion.MacOSXPuma;
			}
			else if (m_versionNumber.startsWith("10.2"))
			{
				m_version = MacOSVersion.MacOSXJaguar;
			}
			else if (m_versionNumber.startsWith("10.3"))
			{
				m_version = MacOSVersion.MacOSXPanther;
			}
			else if (m_versionNumber.startsWith("10.4"))
			{
				m_version = MacOSVersion.MacOSXTiger;
			}
			else if (m_versionNumber.startsWith("10.5"))
			{
				m_version = MacOSVersion.MacOSXLeopard;
			}
			else if (m_versionNumber.startsWith("10.6"))
			{
				m_version = MacOSVersion.MacOSXSnowLeopard;
			}
			else
			{
				m_version = MacOSVersion.MacOSXUnknown;
			}
		}
		else if (m_versionNumber.startsWith("8"))
		{
			m_version = MacOSVersion.MacOS8;
		}
		else if (m_versionNumber.startsWith("9"))
		{
			m_version = MacOSVersion.MacOS9;
		}
		else
		{
			m_version = MacOSVersion.Unknown;
		}
		
		m_processorName = determineProcessorName();
		m_systemArch = determineSystemArch(m_processorName);
		m_totalMemory = determineTotalMemory();
		m_modelName = determineModelName();
	}
	
	private static JavaArch determineJavaArch()
	{
		String javaArch = System.getProperty("os.arch");
		// Accepts both spellings of PowerPC but only the exact i386 and x86_64 strings; anything
		// else is Unknown.
		if ("PowerPC".equals(javaArch) || "ppc".equals(javaArch))
		{
			return JavaArch.PowerPC;
		}
		if ("i386".equals(javaArch))
		{
			return JavaArch.x86;
		}
		if ("x86_64".equals(javaArch))
		{
			return JavaArch.x64;
		}
		return JavaArch.Unknown;
	}
	
	private static String determineProcessorName()
	{
		try
		{
			Process cat = Runtime.getRuntime().exec("system_profiler SPHardwareDataType");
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
				//quit...
			}
			finally
			{
				Helpers.closeProcess(cat);
			}
			
			String name = null;
			
			// Name and speed are searched for separately: Processor Name: Example CPU with
			// Processor Speed: 2.4 GHz gives Example CPU @ 2.4 GHz, a speed without a name gives
			// Unknown Processor @ 2.4 GHz, and neither gives null.
			Pattern namePattern = Pattern.compile("^\\s*Processor Name:\\s+(.+)$", Pattern.MULTILINE);
			Matcher matcher = namePattern.matcher(strWriter.toString());
			if (matcher.find())
			{
				name = matcher.group(1);
			}
			
			Pattern speedPattern = Pattern.compile("^\\s*Processor Speed:\\s+(.+)$", Pattern.MULTILINE);
			matcher = speedPattern.matcher(strWriter.toString());
			if (matcher.find())
			{
				if (name == null)
				{
					name = UNKNOWN_PROCESSOR;
				}
				name += " @ " + matcher.group(1);
			}
			return name;
		}
		catch (Exception e)
		{
			//irgendwas lief schief...
		}
		return null;
	}
	
	private static SystemArch determineSystemArch(String processorName)
	{
		try
		{
			Process cat = Runtime.getRuntime().exec("machine");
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
				//quit...
			}
			finally
			{
				Helpers.closeProcess(cat);
			}
			
			String machine = strWriter.toString().trim();
			
			if (machine.startsWith("ppc"))
			{
				return SystemArch.PowerPC;
			}
			
			// On i486 the processor name decides: names starting with one of the three listed
			// family prefixes, or with the unknown placeholder, give x86, and any other name gives
			// x64. A null processor name throws inside the try and yields Unknown.
			if ("i486".equals(machine))
			{
				if (processorName.startsWith("Intel Pentium M") || processorName.startsWith("Intel Core Solo") || processorName.startsWith("Intel Core Duo")
					|| processorName.startsWith(UNKNOWN_PROCESSOR))
				{
					return SystemArch.x86;
				}
				
				return SystemArch.x64;
			}
		}
		catch (Exception e)
		{
			//irgendwas lief schief...
		}
		return SystemArch.Unknown;
	}
	
	private static long determineTotalMemory()
	{
		long totalMem = Helpers.determineTotalPhysicalMemory();
		if (totalMem != 0L)
		{
			return totalMem;
		}
		
		try
		{
			Process cat = Runtime.getRuntime().exec("system_profiler SPHardwareDataType");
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
			finally
			{
				Helpers.closeProcess(cat);
			}
			
			// The amount before the unit is parsed as a whole number and scaled by 1024 per step:
			// Memory: 4 GB gives 4 * 1024^3 = 4294967296 bytes and 512 MB gives 536870912; a
			// fractional amount makes parseLong throw and gives 0.
			Pattern namePattern = Pattern.compile("^\\s*Memory:\\s+(.+) (GB|MB)$", Pattern.MULTILINE);
			Matcher matcher = namePattern.matcher(strWriter.toString());
			if (matcher.find())
			{
				long value = Long.parseLong(matcher.group(1));
				if ("GB".equals(matcher.group(2)))
				{
					return value * 1024L * 1024L * 1024L;
				}
				return value * 1024L * 1024L;
			}
		}
		catch (Exception e)
		{
			//irgendwas lief schief...
		}
		return 0L;
	}
	
	private static String determineModelName()
	{
		try
		{
			Process cat = Runtime.getRuntime().exec("system_profiler SPHardwareDataType");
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
			finally
			{
				Helpers.closeProcess(cat);
			}
			
			String name = null;
			// Without a model name the result is Unknown model, even if an identifier is present;
			// a found identifier is appended in parentheses, e.g. Example (Ex1,1).
			Pattern namePattern = Pattern.compile("^\\s*Model Name:\\s+(.+)$", Pattern.MULTILINE);
			Matcher matcher = namePattern.matcher(strWriter.toString());
			if (matcher.find())
			{
				name = matcher.group(1);
			}
			else
			{
				return "Unknown model";
			}
			
			Pattern identPattern = Pattern.compile("^\\s*Model Identifier:\\s+(.+)$", Pattern.MULTILINE);
			matcher = identPattern.matcher(strWriter.toString());
			if (matcher.find())
			{
				name += " (" + matcher.group(1) + ")";
			}
			return name;
		}
		catch (Exception e)
		{
			//something went wrong
			return "Unknown model";
		}
	}
	
	@Override
	public String getOsName()
	{
		return m_version.toString();
	}
	
	@Override
	public String getSystemCodename()
	{
		// Null for releases without a codename: Mac OS 8, Mac OS 9 and both unknown constants.
		return m_version.getCodename();
	}
	
	@Override
	public String getSystemVersionNumber()
	{
		return m_versionNumber;
	}
	
	public MacOSVersion getMacOSVersion()
	{
		return m_version;
	}
	
	public boolean isMacOSX()
	{
		return m_version.isMacOSX();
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
	
	public String getModelName()
	{
		return m_modelName;
	}
	
	@Override
	public String toString()
	{
		// Adds the model name to the superclass report after a blank line.
		return super.toString()
			+ LINE_SEPERATOR
			+ LINE_SEPERATOR
			+ "Model Name: "
			+ m_modelName;
	}
}
