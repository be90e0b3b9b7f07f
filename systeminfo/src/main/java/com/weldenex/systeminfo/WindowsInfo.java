/*
 * Gathers Windows details from system properties, environment variables, the registry and, when
 * needed, a bundled script. The constructor classifies os.name into a WindowsVersion and then
 * fills every field once. RegUtil supplies the service pack and processor name by running reg
 * query and scanning its text output, PROCESSOR_ARCHITECTURE gives the system architecture, and
 * Helpers or a VBScript run with cscript gives the memory size. The probes catch their failures
 * and return null, -1, Unknown or 0 instead of throwing, and the getters only return the stored
 * results.
 */
package com.weldenex.systeminfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WindowsInfo extends SystemInfo
{

    /**
     * Known Windows releases with their codename and whether they belong to the NT family. Windows
     * 2000 has no codename, so the report shows unknown for it, and the Unknown constant uses the
     * raw os.name as its codename.
     */
    public enum WindowsVersion
    {
        Windows98 ("Windows 98", "memphis", false),
        WindowsME ("Windows Me", "georgia", false),
        Windows2000 ("Windows 2000", null, true),
        WindowsXP ("Windows XP", "whistler", true),
        WindowsVista ("Windows Vista", "longhorn", true),
        WindowsSeven ("Windows 7", "vienna", true),
        Unknown ("Unknown Windows Operating System", System.getProperty ("os.name"), false);

        private final String m_osName;
        private final String m_codename;
        private final boolean m_isNTBased;

        WindowsVersion (String osName, String codeName, boolean isNTBased)
        {
            m_osName = osName;
            m_codename = codeName;
            m_isNTBased = isNTBased;
        }

        public String getCodename ()
        {
            return m_codename;
        }

        @Override
        public String toString ()
        {
            return m_osName;
        }

        public boolean isNTBased ()
        {
            return m_isNTBased;
        }
    }

    private final WindowsVersion m_version;
    private final String m_versionNumber;
    private final int m_servicePackNumber;
    private final SystemArch m_systemArch;
    private final String m_processorName;
    private final long m_totalMemory;

    WindowsInfo ()
    {
        super (determineJavaArch ());

        // Only exact lowercase names match, so e.g. windows xp maps to WindowsXP, while any name
        // not listed becomes Unknown.
        String osname = System.getProperty ("os.name").toLowerCase ();
        if (osname.equals ("windows 98"))
        {
            m_version = WindowsVersion.Windows98;
        }
        else if (osname.equals ("windows me"))
        {
            m_version = WindowsVersion.WindowsME;
        }
        else if (osname.equals ("windows 2000"))
        {
            m_version = WindowsVersion.Windows2000;
        }
        else if (osname.equals ("windows xp"))
        {
            m_version = WindowsVersion.WindowsXP;
        }
        else if (osname.equals ("windows vista"))
        {
            m_version = WindowsVersion.WindowsVista;
        }
        else if (osname.equals ("windows 7"))
        {
            m_version = WindowsVersion.WindowsSeven;
        }
        else
        {
            m_version = WindowsVersion.Unknown;
        }

        m_versionNumber = System.getProperty ("os.version");
        // m_version must already be set here, because determineSystemArch special-cases Windows 98
        // and Me.
        m_servicePackNumber = determineServicePack ();
        m_systemArch = determineSystemArch (m_version);

        // Reads the first processor's name string from the registry; the result is null when the
        // query or parsing fails.
        m_processorName = RegUtil.queryStringValue (RegUtil.HKEY_LOCAL_MACHINE,
                                                    "HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0",
                                                    "ProcessorNameString");

        m_totalMemory = determineTotalPhysicalMemorySize ();
    }

    /**
     * Maps os.arch to the JVM architecture: x86, or amd64 and x64 for 64-bit; any other value is
     * Unknown.
     */
    private static JavaArch determineJavaArch ()
    {
        String osArch = System.getProperty ("os.arch");
        if ("x86".equals (osArch))
        {
            return JavaArch.x86;
        }
        else if ("amd64".equals (osArch) || "x64".equals (osArch))
        {
            return JavaArch.x64;
        }
        else
        {
            return JavaArch.Unknown;
        }
    }

    private static int determineServicePack ()
    {
        // The service pack number is taken from the bits above the low byte, e.g. 0x300 = 768
        // gives 768 / 256 = 3, shown as SP3. A missing value or failed query gives -1.
        Integer result = RegUtil.queryDwordValue (RegUtil.HKEY_LOCAL_MACHINE,
                                                  "system\\CurrentControlSet\\control\\windows",
                                                  "CSDVersion");

        if (result == null)
        {
            return -1;
        }
        else if (result < 0)
        {
            return -1;
        }
        else
        {
            return result / 256;
        }
    }

    private static SystemArch determineSystemArch (WindowsVersion version)
    {
        // Windows 98 and Windows Me are treated as x86 only
        if (version == WindowsVersion.Windows98 || version == WindowsVersion.WindowsME)
        {
            return SystemArch.x86;
        }

        try
        {
            // Any value other than x86, AMD64 or x64, an absent variable, or an exception from
            // getenv falls through to Unknown.
            String procArch = System.getenv ("PROCESSOR_ARCHITECTURE");

            if ("x86".equals (procArch))
            {
                return SystemArch.x86;
            }
            else if ("AMD64".equals (procArch) || "x64".equals (procArch))
            {
                return SystemArch.x64;
            }
        }
        catch (Exception e)
        {
            // do nothing and return unknown system architecture
        }

        return SystemArch.Unknown;
    }

    private static long determineTotalPhysicalMemorySize ()
    {
        long result;

        // The helper's result is used whenever it is non-zero, and only a 0 triggers the script
        // fallback.
        result = Helpers.determineTotalPhysicalMemory ();

        if (result != 0)
        {
            return result;
        }

        // The script is copied to a randomly named file in the temp directory, e.g.
        // freemem-1234.vbs, or freemem--1234.vbs when the short is negative.
        File randomTempFile = new File (TEMP_DIR,
                                        "freemem-" + Short.toString ((short) (new Random ()).nextInt ()) + ".vbs");
        try
        {
            try (FileWriter fileWriter = new FileWriter (randomTempFile);
                 InputStream freeMem = WindowsInfo.class.getResourceAsStream ("res/freemem.vbs"))
            {
                // Copies character by character in the platform default charset. A missing
                // resource makes this reader constructor throw, which the outer catch turns into
                // 0.
                InputStreamReader freeMemReader = new InputStreamReader (freeMem);
                int c;
                while ((c = freeMemReader.read ()) != -1)
                {
                    fileWriter.write (c);
                }
            }

            // cscript with //nologo runs the script so that only the script's own output comes
            // back on standard output.
            Process freemem = Runtime.getRuntime ().exec (new String[] { "cscript", "//nologo", randomTempFile.getAbsolutePath () });
            InputStream freememInput = freemem.getInputStream ();

            StringWriter sw = new StringWriter ();

            try
            {
                int i;
                while ((i = freememInput.read ()) != -1)
                {
                    sw.write (i);
                }
            }
            catch (IOException e)
            {
                /* ignore */
            }

            Helpers.closeProcess (freemem);

            // Without MULTILINE, ^ and $ bind to the whole output, so it must be a single line
            // such as Total RAM: 4294967296, optionally ending in one line terminator. The number
            // is kept as is, and toString treats it as bytes.
            Matcher memMatcher = Pattern.compile ("^Total RAM: (\\d+)$").matcher (sw.toString ());

            if (memMatcher.find ())
            {
                result = Long.parseLong (memMatcher.group (1));
            }
            else
            {
                result = 0;
            }

        }
        catch (Exception e)
        {
            // Any failure, from writing the file to parsing the number, gives 0, which the report
            // shows as unknown.
            result = 0;
        }
        finally
        {
            // The temp file is removed on every path, including failures after it was created.
            if (randomTempFile.exists ())
            {
                randomTempFile.delete ();
            }
        }

        return result;
    }

    @Override
    public String getOsName ()
    {
        String servicePack;

        // -1 means the registry lookup failed and 0 means none is installed; e.g. 2 yields Windows
        // XP (SP2).
        if (m_servicePackNumber == -1)
        {
            servicePack = "sevice pack could not be determined";
        }
        else if (m_servicePackNumber == 0)
        {
            servicePack = "no service pack installed";
        }
        else
        {
            servicePack = String.format ("SP%d", m_servicePackNumber);
        }

        return m_version + " (" + servicePack + ")";
    }

    public WindowsVersion getVersion ()
    {
        return m_version;
    }

    @Override
    public String getSystemCodename ()
    {
        return m_version.getCodename ();
    }

    @Override
    public String getSystemVersionNumber ()
    {
        return m_versionNumber;
    }

    @Override
    public String getProcessorName ()
    {
        return m_processorName;
    }

    @Override
    public SystemArch getSystemArch ()
    {
        return m_systemArch;
    }

    @Override
    public long getTotalPhysicalMemorySize ()
    {
        return m_totalMemory;
    }

    public int getServicePackNumber ()
    {
        return m_servicePackNumber;
    }

    public boolean isNTBased ()
    {
        return m_version.isNTBased ();
    }

    @Override
    public String toString ()
    {
        // Appends a blank line and the NT flag using fixed CRLF breaks, e.g. ending in Is NT
        // based: true for Windows XP.
        return super.toString () +
               "\r\n\r\n" +
               "Is NT based: " + isNTBased ();
    }

    /**
     * Reads registry values by running reg query and scanning its console output for the type
     * token; the text after the token is taken as the value.
     */
    private static class RegUtil
    {

        public static final String HKEY_LOCAL_MACHINE = "HKLM";

        private static final String REGQUERY_UTIL = "reg query ";
        private static final String REGSTR_TOKEN = "REG_SZ";
        private static final String REGDWORD_TOKEN = "REG_DWORD";

        public static Integer queryDwordValue (String hklm, String key, String value)
        {
            try
            {
                String dword = queryRegValue (hklm, key, value);
                if (dword == null)
                {
                    return null;
                }

                int index = dword.indexOf (REGDWORD_TOKEN);
                if (index == -1)
                {
                    return null;
                }

                // Takes the text after REG_DWORD, trims it, drops the 0x prefix and parses the
                // rest as hexadecimal, e.g. 0x200 gives 512; any parse failure returns null.
                return Integer.parseInt (dword.substring (index + REGDWORD_TOKEN.length ()).trim ().substring ("0x".length ()), 16);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        public static String queryStringValue (String hklm, String key, String value)
        {
            try
            {
                String str = queryRegValue (hklm, key, value);
                if (str == null)
                {
                    return null;
                }

                int index = str.indexOf (REGSTR_TOKEN);
                if (index == -1)
                {
                    return null;
                }

                // Everything after REG_SZ up to the end of the output, trimmed, becomes the value;
                // the result is null when the token is absent.
                return str.substring (index + REGSTR_TOKEN.length ()).trim ();
            }
            catch (Exception e)
            {
                return null;
            }
        }

        private static String queryRegValue (String hklm, String key, String value)
        {
            try
            {
                // Runs reg query with the hive and key joined by a backslash and the value name
                // after /v.
                Process process =
                    Runtime.getRuntime ().exec (
                        String.format ("%s \"%s\\%s\" /v %s", REGQUERY_UTIL, hklm, key, value));

                InputStream regQueryInput = process.getInputStream ();

                StringWriter sw = new StringWriter ();

                // Only standard output is read, and each byte becomes one char of the same value.
                // A read error keeps whatever was collected so far.
                try
                {
                    int i;
                    while ((i = regQueryInput.read ()) != -1)
                    {
                        sw.write (i);
                    }
                }
                catch (IOException e)
                {
                    /* ignore */
                }

                Helpers.closeProcess (process);

                // Returns the whole output, which may be empty or an error text; null comes only
                // when an exception escapes the block above, such as a failure to start the
                // process.
                return sw.toString ();
            }
            catch (Exception e)
            {
                return null;
            }
        }
    }
}
