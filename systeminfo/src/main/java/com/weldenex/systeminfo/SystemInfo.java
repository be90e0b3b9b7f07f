/*
 * Describes the host operating system and hardware through one platform-specific subclass, chosen
 * when the class is initialized. determineOsType classifies the os.name property into OSTYPE, and
 * createSystemInfo then builds the matching subclass into INFO. Callers read values through the
 * abstract getters, which each subclass fills from its own probes. toString formats those getters
 * into a fixed multi-line report, and main prints that report, the raw os properties, the library
 * version or a usage page, depending on the arguments.
 */
package com.weldenex.systeminfo;

public abstract class SystemInfo
{
    /**
     * Architecture of the operating system itself, as reported by a subclass; toString gives the
     * readable label instead of the constant name.
     */
    public enum SystemArch
    {
        x86 ("32-bit architecture (x86-32)"),
        x64 ("64-bit architecture (x86-64)"),
        PowerPC ("PowerPC processor 32-bit"),
        Sparc ("SPARC processor 32-bit"),
        Unknown ("Unknown architecture");

        private final String m_name;

        SystemArch (String name)
        {
            m_name = name;
        }

        @Override
        public String toString ()
        {
            return m_name;
        }
    }

    /**
     * Architecture of the running JVM; the Unknown label embeds the raw os.arch value, which is
     * read once when the enum is initialized.
     */
    public enum JavaArch
    {
        x86 ("32-bit architecture (x86-32)"),
        x64 ("64-bit architecture (x86-64)"),
        PowerPC ("PowerPC processor 32-bit"),
        Sparc ("SPARC processor 32-bit"),
        Unknown ("Unknown architecture (" + System.getProperty ("os.arch") + ")");

        private final String m_name;

        JavaArch (String name)
        {
            m_name = name;
        }

        @Override
        public String toString ()
        {
            return m_name;
        }
    }

    public enum OperatationSystemType
    {
        Windows,
        Linux,
        MacOS,
        Solaris,
        Unknown
    }

    public static final String LIBRARY_VERSION = VersionInfo.LIBRARY_VERSION;
    public static final String LIBRARY_REVISION = VersionInfo.LIBRARY_REVISION;

    public static final String FILE_SEPERATOR = System.getProperty ("file.separator");
    public static final String PATH_SEPERATOR = System.getProperty ("path.separator");
    public static final String LINE_SEPERATOR = System.getProperty ("line.separator");
    public static final String TEMP_DIR = System.getProperty ("java.io.tmpdir");

    /**
     * OSTYPE has to stay declared before INFO because static fields initialize in order, and
     * createSystemInfo switches on OSTYPE, which would still be null and throw if INFO came first.
     * Building INFO also runs the chosen subclass constructor, so merely loading this class runs
     * all of that platform's probes.
     */
    public static final OperatationSystemType OSTYPE = determineOsType ();
    public static final SystemInfo INFO = createSystemInfo ();

    private final JavaArch m_arch;

    /**
     * Subclasses pass the JVM architecture they detected, and this is the only instance state kept
     * here.
     */
    protected SystemInfo (JavaArch javaArch)
    {
        m_arch = javaArch;
    }

    public abstract String getOsName ();

    public abstract String getSystemCodename ();

    public abstract String getSystemVersionNumber ();

    public abstract String getProcessorName ();

    public abstract SystemArch getSystemArch ();

    public abstract long getTotalPhysicalMemorySize ();

    public JavaArch getJavaArch ()
    {
        return m_arch;
    }

    @Override
    public String toString ()
    {
        // A size of 0 means the subclass could not find it; otherwise the bytes are shown as whole
        // megabytes, truncated, e.g. 17179869184 / 1024 / 1024 = 16384 MB.
        String memorySize;
        if (getTotalPhysicalMemorySize () == 0)
        {
            memorySize = "unknown";
        }
        else
        {
            memorySize = (getTotalPhysicalMemorySize () / 1024 / 1024) + " MB";
        }

        // A null codename prints as unknown, and the processor name is added in parentheses after
        // the system architecture only when it is non-null.
        return "Operating System:    " + getOsName () + LINE_SEPERATOR +
               "Codename:            " + (getSystemCodename() != null ? getSystemCodename () : "unknown") +  LINE_SEPERATOR +
               "OS Version:          " + getSystemVersionNumber () + LINE_SEPERATOR +
               "System Architecture: " + getSystemArch () + (getProcessorName () != null ? " (" + getProcessorName () + ")" : "") +  LINE_SEPERATOR +
               "Total Memory:        " + memorySize + LINE_SEPERATOR +
               "Java Architecture:   " + getJavaArch ();
    }

    public static void main (String[] args)
    {
        // No arguments prints the full report followed by the Java details, and exactly one
        // recognized option runs that option. Anything else, including --help or more than one
        // argument, prints the usage text.
        if (args.length == 0)
        {
            System.out.println (INFO);
            System.out.println ();
            System.out.println (JavaInfo.getJavaInfo ());
        }
        else if (args.length == 1)
        {
            if ("--props".equals (args[0]))
            {
                printProps ();
            }
            else if ("--version".equals (args[0]))
            {
                printVersion ();
            }
            else
            {
                printHelp ();
            }
        }
        else
        {
            printHelp ();
        }
    }

    private static OperatationSystemType determineOsType ()
    {
        // Matching is case-insensitive through lowercasing. Windows and Mac OS match by prefix, so
        // e.g. Windows XP or Mac OS X qualify, while Linux, Solaris and SunOS must match the whole
        // name; every other name maps to Unknown.
        String osname = System.getProperty ("os.name").toLowerCase ();

        if (osname.startsWith ("windows"))
        {
            return OperatationSystemType.Windows;
        }
        else if (osname.equals ("linux"))
        {
            return OperatationSystemType.Linux;
        }
        else if (osname.startsWith ("mac os"))
        {
            return OperatationSystemType.MacOS;
        }
        else if (osname.equals ("solaris") || osname.equals ("sunos"))
        {
            return OperatationSystemType.Solaris;
        }
        else
        {
            return OperatationSystemType.Unknown;
        }
    }

    private static SystemInfo createSystemInfo ()
    {
        // Unknown and any value not listed share the generic fallback.
        switch (OSTYPE)
        {
            case Windows:
                return new WindowsInfo ();
            case Linux:
                return new LinuxInfo ();
            case MacOS:
                return new MacOSInfo ();
            case Solaris:
                return new SolarisInfo ();
            case Unknown:
            default:
                return new UnknownSystemInfo ();
        }
    }

    private static void printProps ()
    {
        System.out.println ("os.name:    " + System.getProperty ("os.name"));
        System.out.println ("os.arch:    " + System.getProperty ("os.arch"));
        System.out.println ("os.version: " + System.getProperty ("os.version"));
    }

    private static void printVersion ()
    {
        // All values come from VersionInfo and are empty strings when the version resource lacks
        // them or a date cannot be parsed.
        System.out.println ("Version:       " + LIBRARY_VERSION);
        System.out.println ("Build Date:    " + VersionInfo.LIBRARY_BUILD_DATE);
        System.out.println ("Revision:      " + LIBRARY_REVISION);
        System.out.println ("Revision:      " + VersionInfo.LIBRARY_REVISION_DATE);
    }

    private static void printHelp ()
    {
        System.out.println ("Usage: java -jar systeminfo.jar [options]");
        System.out.println ();
        System.out.println ("Options:");
        System.out.println ("  --props    : Print the values of all Java system properties ");
        System.out.println ("               starting with\"os.\"");
        System.out.println ("  --help     : Print this page.");
        System.out.println ("  --version  : Print the version.");
    }
}
