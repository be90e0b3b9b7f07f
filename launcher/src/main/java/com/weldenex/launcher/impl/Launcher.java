package com.weldenex.launcher.impl;

import com.weldenex.launcher.AppInfo;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Builds a java command line from the bootstrap information and the application arguments, then
 * either runs it as a child process or prints it. main starts over with a new Launcher whenever
 * the child exits with RESTART_EXIT_CODE.
 */
public class Launcher
{

   /**
    * Relative location of the launcher jar file. Beginning from the root
    * directory of the application the launcher jar file is located inside of
    * the /lib directory.
    */
   public static final String RELATIVE_LAUNCHER_JAR_LOCATION = "lib/";

   /**
    * Name of the property which tells the Launcher to print the length of the
    * assembled command line before the command line itself.
    */
   public static final String PRINT_CMDLINE_LENGTH_PROPERTY = 
      "bootstrap.printCmdLineLength";

   /**
    * Name of the property which tells the launcher NOT to launch the sub
    * process but to just print out the assembled command.
    */
   public static final String NO_LAUNCH_PROPERTY = "bootstrap.noLaunch";
   
   /**
    * The exit code the subprocess may return to tell the bootstrap that the
    * application needs to be restarted.
    */
   public static final int RESTART_EXIT_CODE = 255;

   /**
    * Since every launcher knows the revision of the launcher jar file it is
    * packaged inside, we provide this revision as a static final integer
    * variable. 
    */
   public static final int LAUNCHER_VERSION = PackageVersionInfo._REVISION;

   /** Platform depended path separator to build the class path. */
   private static final String PATH_SEPERATOR =
      System.getProperty("path.separator");

   ////////////////////////////////////////////////////////////////////////////

   /** Whether the length of the command line shall be printed. */
   private final boolean m_printCommandLineLength;

   /** Whether the application shall be launched; can be disabled via the system property. */
   private final boolean m_launchApp;

   /** The arguments which shall pass to the actual application. */
   private final String[] m_appArgs;

   /** The bootstrap information. */
   private final BootstrapInformation m_bootstrapInformation;

   /**
    * Standard constructor, initializes the member variables.
    */
   public Launcher()
   {
      // Boolean.parseBoolean accepts only "true" in any letter case. Any other value, or an unset
      // property, counts as false.
      m_printCommandLineLength = Boolean.parseBoolean(
            System.getProperty(PRINT_CMDLINE_LENGTH_PROPERTY, "false"));
      // Launching is on by default and stays on unless the property is exactly "true", ignoring
      // case.
      m_launchApp = !Boolean.parseBoolean(
            System.getProperty(NO_LAUNCH_PROPERTY, "false"));
      m_appArgs = AppInfo.getAppArgs();
      m_bootstrapInformation = new BootstrapInformation();
   }

   /**
    * Runs the Launcher: assemble the command line an than either start the
    * resulting sub process or just print out the command line.
    *
    * @return The exit code of the launched application, or 0 if only the
    *         command line should be printed.
    */
   public int run()
   {
      ArgumentList commandline = assembleCommandline();

      if (m_launchApp)
      {
         // Blocks until the child ends. The child inherits this environment and runs in the
         // application path.
         final SubProcess process =
            SubProcess.exec(commandline, null, AppInfo.getAppPath());
         return process.getExitCode();
      }
      else
      {

         // print the command line as a longish string as a UNIX sh command
         // with quoted arguments
         final StringBuilder command = new StringBuilder(256);
         for (String arg : commandline)
         {
            // Backslashes must be doubled before quotes are escaped; otherwise the backslash added
            // for each quote would itself be doubled. Example: a"b\ becomes "a\"b\\" followed by a
            // space.
            command.append('"').append(arg.replace("\\","\\\\")
                            .replace("\"", "\\\"")).append("\" ");
         }

         if (m_printCommandLineLength)
         {
            // The number is printed directly in front of the command, with no separator.
            System.out.print(command.length());
         }

         System.out.print(command.toString());
         return 0;
      }
   }

   /**
    * Assembles the command line from the bootstrap information properties.
    *
    * @return The argument list (command line).
    *
    * @see BootstrapInformation
    */
   private ArgumentList assembleCommandline()
   {
      final ArgumentList commandline = new ArgumentList();

      // call java ...
      commandline.add("java");

      // dirty hack to check if the properties contain an equal sign
      for (Map.Entry<Object, Object> prop :
         m_bootstrapInformation.getAppProperties().entrySet())
      {
         String key = prop.getKey().toString();
         String value = prop.getValue().toString();

         // A key or value containing an equal sign aborts the launch. main then shows only this
         // message, without a stack trace.
         if (key.contains("=") || value.contains("="))
         {
            throw new LauncherUserException(
                  "Neither the property keys nor their values must contain an"
                  +" equal sign.");
         }

         // double a trailing backslash
         if(value.length() > 0 && value.charAt(value.length() - 1) == '\\')
         {
            value =  value + '\\';
         }

         // Properties come first because the java tool treats only arguments before the main class
         // as its own options.
         commandline.add("-D" + key + "=" + value);
      }

      // add the class path
      commandline.add("-cp");
      final StringBuilder classpath = new StringBuilder(256);
      for (String path : m_bootstrapInformation.getClassPath())
      {
         // The separator goes only between entries: a.jar and b.jar give "a.jar:b.jar" where
         // path.separator is a colon. An empty class path still adds an empty argument after -cp.
         if (classpath.length() != 0)
         {
            classpath.append(PATH_SEPERATOR);
         }
         classpath.append(path);
      }
      commandline.add(classpath.toString());

      // add non-standard options
      for (String option : m_bootstrapInformation.getNonStadardOptions())
      {
         commandline.add(option);
      }

      // add main class
      commandline.add(m_bootstrapInformation.getMainClass());

      // add application arguments
      for (String arg : m_appArgs)
      {
         commandline.add(arg);
      }

      return commandline;
   }

   /**
    * Main method. Runs the Launcher and exits the VM with the appropriate exit
    * code.
    *
    * @param p_args Command arguments.
    */
   public static void main(String[] p_args)
   {
      try
      {
         AppInfo.init(p_args);

         int exitCode;
         // Each pass builds a new Launcher, so the properties and bootstrap information are read
         // again before a restart. When launching is disabled, run returns 0 and the loop ends
         // after one pass.
         do
         {
            Launcher launcher = new  Launcher();
            exitCode = launcher.run();
         }
         while (exitCode == RESTART_EXIT_CODE);
         System.exit(exitCode);
      }
      catch (Exception e)
      {
         final StringWriter errorOutput = new StringWriter();
         final PrintWriter writer = new PrintWriter(errorOutput);
         // User errors show their message and, if present, the cause's trace. Any other exception
         // shows its full stack trace.
         if (e instanceof LauncherUserException)
         {
            writer.println(e.getMessage());
            if (e.getCause() != null)
            {
               e.getCause().printStackTrace(writer);
            }
         }
         else
         {
            e.printStackTrace(writer);
         }
         printError(errorOutput.toString());
      }
   }

   /**
    * Prints an error message to stdout or a swing dialog box.
    *
    * @param p_content
    *       the error message ({@link Throwable#printStackTrace()}) of an
    *       exception
    */
   private static void printError(final String p_content)
   {
      // Either branch ends the VM with exit code 1. With a display, the dialog runs on the event
      // dispatch thread and the VM exits only after the dialog is closed.
      if (!GraphicsEnvironment.isHeadless())
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               try
               {
                  // A look and feel that cannot be loaded is ignored, and the dialog uses the
                  // current one.
                  Class<?> systemLaFClass =
                     Class.forName(UIManager.getSystemLookAndFeelClassName());
                  UIManager.setLookAndFeel(
                        (LookAndFeel)systemLaFClass.newInstance());
               }
               catch (Exception e)
               {
                  // no look and feel change
               }

               System.out.print(p_content);
               JOptionPane.showMessageDialog(
                     null, p_content, "Error", JOptionPane.ERROR_MESSAGE);
               System.exit(1);
            }
         });
      }
      else
      {
         System.out.print(p_content);
         System.exit(1);
      }
   }

   /** Class holding the version information generated by subversion. */
   private static final class PackageVersionInfo
   {
      /**
       * The colon and spaces are optional, but at least one digit is required.
       * "$LastChangedRevision: 225 $" gives 225, and a keyword with no digits gives
       * UNKNOWN_REVISION.
       */
      private static final Pattern REVISION_PATTERN = 
         Pattern.compile("\\$LastChangedRevision[:]?[ ]*(\\d+)[ ]*\\$");
      private static final String REVISION_BASE = 
         "$LastChangedRevision: 225 $";

      /**
       * The seventh group holds the zone offset, such as +0200. Any text may follow the offset
       * before the closing dollar sign.
       */
      private static final Pattern BUILD_DATE_PATTERN = Pattern.compile(
            "\\$LastChangedDate[:]?[ ]*(\\d{4})-(\\d{2})-(\\d{2}) "
            + "(\\d{2}):(\\d{2}):(\\d{2}) ([+-]\\d{4})[ ]*.*\\$");
      private static final String BUILD_DATE_BASE = 
         "$LastChangedDate: 2009-10-23 11:13:16 +0200 $";


      private static final String VERSION_BASE = "0.2";

      /** May be returned as revision number if it is unknown. */
      public static final int UNKNOWN_REVISION = -1;

      /** May be returned as build date if it is unknown. */
      public static final Calendar UNKNOWN_BUILD_DATE = new GregorianCalendar();

      /**
       * This block must stay above the one that calls getBuildDate, since static initializers run
       * in textual order and getBuildDate may return this calendar.
       */
      static
      {
         UNKNOWN_BUILD_DATE.setTimeInMillis(0);
      }

      /** The version string of the release. */
      public static final String _VERSION = VERSION_BASE;

      /** The revision number which is generated by subversion. */
      public static final int _REVISION = getRevision();

      /** The build date of the jar file. */
      public static final Calendar _BUILD_DATE;

      /** A string representation of the build date of the jar file. */
      public static final String _BUILD_DATE_STRING;
      static
      {
         _BUILD_DATE = getBuildDate();
         final DateFormat formatter = DateFormat.getDateTimeInstance(
               DateFormat.LONG, DateFormat.LONG);
         // Formatted with the default locale and time zone of the running VM.
         _BUILD_DATE_STRING = formatter.format(_BUILD_DATE.getTime());
      }

      /** @return the revision number as given by subversion */
      private static final int getRevision()
      {
         int result;
         Matcher matcher = REVISION_PATTERN.matcher(REVISION_BASE);
         if (!matcher.matches())
         {
            result = UNKNOWN_REVISION;
         }
         else
         {
            try
            {
               // A digit run too large for an int throws here and also yields UNKNOWN_REVISION.
               result = Integer.parseInt(matcher.group(1));
            }
            catch (NumberFormatException e)
            {
               result = UNKNOWN_REVISION;
            }
         }
         return result;
      }

      /** @return The date this jar file was built. */
      private static final Calendar getBuildDate()
      {
         Calendar result;
         Matcher matcher = BUILD_DATE_PATTERN.matcher(BUILD_DATE_BASE);

         if (!matcher.matches())
         {
            // The fallback is the shared calendar set to the epoch, not a new instance.
            result = UNKNOWN_BUILD_DATE;
         }
         else
         {
            try
            {
               // Calendar months are zero based, so a captured month of 10 becomes 9.
               final GregorianCalendar date = new GregorianCalendar(
                     // year
                     Integer.parseInt(matcher.group(1)),
                     // month
                     Integer.parseInt(matcher.group(2)) - 1,
                     // day
                     Integer.parseInt(matcher.group(3)),
                     // hour
                     Integer.parseInt(matcher.group(4)),
                     // minute
                     Integer.parseInt(matcher.group(5)),
                     // seconds
                     Integer.parseInt(matcher.group(6)));
               // Appending the captured offset gives an ID of the form GMT+0200, which TimeZone
               // accepts as a custom zone.
               date.setTimeZone(TimeZone.getTimeZone("GMT" + matcher.group(7)));
               result = date;
            }
            catch (NumberFormatException e)
            {
               result = UNKNOWN_BUILD_DATE;
            }
         }
         return result;
      }
   }

}
