/*
 * Fallback description used when the operating system name is not recognized; it keeps only what
 * Java system properties and the shared memory helper can supply. Values are read once in the
 * constructor, and the getters return them or fixed placeholders.
 */
package com.weldenex.systeminfo;

public class UnknownSystemInfo extends SystemInfo
{

    private final String m_versionNumber;
    private final long m_totalMemory;

    UnknownSystemInfo ()
    {
        super (determineSystemArch ());

        m_versionNumber = System.getProperty ("os.version");
        m_totalMemory = Helpers.determineTotalPhysicalMemory ();
    }

    /**
     * Maps os.arch to a JVM architecture. It recognizes x86 or i followed by one digit and 86
     * (such as i386 or i686), x86_64 or amd64, ppc and sparc; everything else is Unknown.
     */
    private static JavaArch determineSystemArch ()
    {
        String javaArch = System.getProperty ("os.arch");

        if ("x86".equals (javaArch) || javaArch.matches ("i\\d86"))
        {
            return JavaArch.x86;
        }

        if ("x86_64".equals (javaArch) || "amd64".equals (javaArch))
        {
            return JavaArch.x64;
        }

        if ("ppc".equals (javaArch))
        {
            return JavaArch.PowerPC;
        }

        if ("sparc".equals (javaArch))
        {
            return JavaArch.Sparc;
        }

        return JavaArch.Unknown;
    }

    @Override
    public String getOsName ()
    {
        return "Unknown (" + System.getProperty ("os.name") + ")";
    }

    @Override
    public String getSystemCodename ()
    {
        return null;
    }

    @Override
    public String getSystemVersionNumber ()
    {
        return m_versionNumber;
    }

    @Override
    public String getProcessorName ()
    {
        return null;
    }

    @Override
    public SystemArch getSystemArch ()
    {
        return SystemArch.Unknown;
    }

    @Override
    public long getTotalPhysicalMemorySize ()
    {
        return m_totalMemory;
    }

    @Override
    public String toString ()
    {
        // Prints a shorter report than the base class, leaving out the codename, system
        // architecture and processor, which are always unknown here.
        String memorySize;
        if (getTotalPhysicalMemorySize () == 0)
        {
            memorySize = "unknown";
        }
        else
        {
            memorySize = (getTotalPhysicalMemorySize () / 1024 / 1024) + " MB";
        }

        return "Operating System:  " + getOsName () + LINE_SEPERATOR +
               "OS Version:        " + m_versionNumber + LINE_SEPERATOR +
               "Total Memory:      " + memorySize + LINE_SEPERATOR +
               "Java Architecture: " + getJavaArch ();
    }
}
