package com.weldenex.ixml.common;

/**
 * Collection of commonly used analysis methods for examining the current system.
 **/
public class SystemInfo
{
   /**
    * File separator ("/" on UNIX).
    **/
   public static final String FILE_SEPERATOR    = System.getProperty("file.separator");

   /**
    * Path separator (":" on UNIX).
    **/
   public static final String PATH_SEPERATOR    = System.getProperty("path.separator");

   /**
    * Line separator ("\n" on UNIX).
    **/
   public static final String LINE_SEPERATOR    = System.getProperty("line.separator");

   /**
    * Type of operating system.
    **/
   public static EOSType      OSTYPE;

   /**
    * Subtype of operating system after analysing os.name a litte more deeper.
    **/
   public static EOSSubType   OSSUBTYPE;

   /**
    * Runs once at class initialization. After it, OSTYPE and OSSUBTYPE are never null.
    */
   static
   {
      // os.name is lower-cased, so every comparison below uses lower-case literals.
      String strOSName = System.getProperty("os.name").toLowerCase();

      // The family is found by prefix and the subtype by exact name; e.g. "windows 7" gives
      // Windows with subtype Unknown.
      if (strOSName.startsWith("windows"))
      {
         OSTYPE = EOSType.Windows;

         // -------------------------------------------------------------------------
         // Get the Windows subtype.
         if (strOSName.equals("windows 98"))
         {
            OSSUBTYPE = EOSSubType.Windows98;
         }
         else if (strOSName.equals("windows me"))
         {
            OSSUBTYPE = EOSSubType.WindowsME;
         }
         else if (strOSName.equals("windows 2000"))
         {
            OSSUBTYPE = EOSSubType.Windows2000;
         }
         else if (strOSName.equals("windows xp"))
         {
            OSSUBTYPE = EOSSubType.WindowsXP;
         }
         else if (strOSName.equals("windows vista"))
         {
            OSSUBTYPE = EOSSubType.WindowsVista;
         }
         else
         {
            OSSUBTYPE = EOSSubType.Unknown;
         }
      }
      else if (strOSName.equals("linux"))
      {
         // Only the exact name "linux" matches; any other spelling falls through to Unknown.
         OSTYPE = EOSType.Linux;
         OSSUBTYPE = EOSSubType.Unknown;
      }
      else if (strOSName.equals("solaris") || strOSName.equals("sunos"))
      {
         // Both names are reported as Solaris.
         OSTYPE = EOSType.Solaris;
         OSSUBTYPE = EOSSubType.Unknown;
      }
      else if (strOSName.startsWith("mac os") || strOSName.equals("rhapsody"))
      {
         OSTYPE = EOSType.MacOS;

         // -------------------------------------------------------------------------
         // Get the MacOS subtype.
         if (strOSName.equals("rhapsody"))
         {
            // "rhapsody" counts as MacOS, with the server subtype.
            OSSUBTYPE = EOSSubType.MacOSXServer;
         }
         else if (strOSName.equals("mac os x"))
         {
            // Only the exact name "mac os x" gets this subtype; other "mac os" names go to the
            // version check.
            OSSUBTYPE = EOSSubType.MacOSX;
         }
         else
         {
            // FIXME: ist das hier so richtig? oder muss man
            // die ersten zwei Ziffern auch noch vergleichen?
            String strVersion = System.getProperty("os.version");
            // Only the first character is checked: "8.6" gives MacOS8, and "10.4" gives Unknown.
            if (strVersion.startsWith("8"))
            {
               OSSUBTYPE = EOSSubType.MacOS8;
            }
            else if (strVersion.startsWith("9"))
            {
               OSSUBTYPE = EOSSubType.MacOS9;
            }
            else
            {
               OSSUBTYPE = EOSSubType.Unknown;
            }
         }
      }
      else
      {
         // Any other system gets Unknown for both type and subtype.
         OSTYPE = EOSType.Unknown;
         OSSUBTYPE = EOSSubType.Unknown;
      }
   }

   /**
    * Common OS types.
    **/
   public static enum EOSType
   {
      /** Windows (98, ME, 2000, XP, Vista...). **/
      Windows,

      /** Linux in any distribution. **/
      Linux,

      /** Mac OS (including Mac OS X). **/
      MacOS,

      /** Sun Solaris. **/
      Solaris,
      /** Other. **/
      Unknown
   }

   /**
    * More specified OS subtypes.
    **/
   public static enum EOSSubType
   {
      /** Windows 98. **/
      Windows98,

      /** Windows ME. **/
      WindowsME,

      /** Windows 2000. **/
      Windows2000,

      /** Windows XP. **/
      WindowsXP,

      /** Windows Vista. **/
      WindowsVista,

      /** MacOS 8. **/
      MacOS8,

      /** MacOS 9. **/
      MacOS9,

      /** MacOS X. **/
      MacOSX,

      /** MacOS X server edition. **/
      MacOSXServer,

      /** Others. **/
      Unknown
   }
}
