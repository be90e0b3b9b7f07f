package com.weldenex.launcher.impl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Convenience and trustworthy way to start a subprocess, and forward its
 * output and input to the parent process.
 */
class SubProcess
{

   /**
    * Probed once per class load. If System.in.available() throws, input is never forwarded to any
    * child.
    */
   private static final boolean USE_STDIN;
   static {
      boolean useStdIn;
      try {
         System.in.available();
         useStdIn = true;
      } catch (IOException e) {
         useStdIn = false;
      }
      USE_STDIN = useStdIn;
   }

   /** The exit code of the sub process. */
   private final int m_exitCode;

   /**
    * Internal standard constructor. forwards stdout and stderr, handles stdin.
    *
    * @param p_args
    *    The parameters and arguments for the new sub process. This parameter
    *    is similar to the one in {@link Runtime#exec(String[])}. Note that the
    *    first argument of the argument list is the command to execute.
    * @param p_env
    *    A string map specifying the environment for the sub process. If null
    *    the environment will be inherited.
    * @param p_workDir
    *    The working directory of the sub process. Resembles
    *    {@link ProcessBuilder#directory(java.io.File)}. In contrast to that,
    *    this value may be null, causing the sub process to use the working
    *    directory of the parent process.
    */
   private SubProcess(String[] p_args, Map<String, String> p_env,
                      String p_workDir)
   {
      // Declared outside the try so the finally block can close whichever streams were opened.
      OutputStream stdin = null;
      InputStream outputStream = null;
      InputStream outputErrStream = null;
      try
      {
         try
         {
            final ProcessBuilder pb = new ProcessBuilder(p_args);
            if (p_env != null)
            {
               final Map<String, String> env = pb.environment();
               // A given map replaces the inherited environment entirely; an empty map leaves the
               // child with no variables at all.
               env.clear();

               for (Map.Entry<String, String> entry : p_env.entrySet())
               {
                  env.put(entry.getKey(), entry.getValue());
               }
            }

            // A blank or whitespace-only directory is treated like null, so the child keeps the
            // parent's working directory.
            if (p_workDir != null && p_workDir.trim().length() > 0)
            {
               pb.directory(new File(p_workDir));
            }

            final Process child = pb.start();
            stdin = child.getOutputStream();
            outputStream = new BufferedInputStream(child.getInputStream());
            outputErrStream = new BufferedInputStream(child.getErrorStream());

            int ch;

            // One thread polls all three streams and moves one byte per pass. Stdout has priority:
            // stderr is read only while stdout has nothing available, and both go to System.out.
            while (true)
            {
               if (outputStream.available() > 0)
               {
                  ch = outputStream.read();
                  // available() was positive, so a byte is buffered and end of stream is not
                  // expected here.
                  if (ch == -1)
                  {
                     throw new IllegalStateException("Should never happen.");
                  }
                  else
                  {
                     System.out.write(ch);
                  }
               }
               else if (outputErrStream.available() > 0)
               {
                  ch = outputErrStream.read();
                  if (ch == -1)
                  {
                     throw new IllegalStateException("Should never happen.");
                  }
                  else
                  {
                     System.out.write(ch);
                  }
               }
               else if (USE_STDIN && System.in.available() > 0)
               {
                  ch = System.in.read();
                  if (ch == -1)
                  {
                     throw new IllegalStateException("Should never happen.");
                  }
                  else
                  {
                     // Input reaches the child one byte at a time and is flushed at once, so the
                     // child sees each byte without waiting for more.
                     stdin.write(ch);
                     stdin.flush();
                  }
               }
               else
               {
                  // The exit is checked only when no stream has data. While the child runs,
                  // exitValue throws IllegalThreadStateException, which leads to a 10 ms pause.
                  try
                  {
                     child.exitValue();
                     if (outputStream.available() == 0 && outputErrStream.available() == 0)
                     {
                        System.out.flush();
                        break;
                     }
                  }
                  catch (IllegalThreadStateException e)
                  {
                     // process still running, wait a little
                     Thread.sleep(10);
                  }
               }
            }

            // The child has already ended here, so waitFor returns at once with its exit code.
            m_exitCode = child.waitFor();
         }
         catch (Exception e)
         {
            // Checked exceptions such as IOException or InterruptedException leave as unchecked
            // ones, and no SubProcess is created.
            throw new RuntimeException(e);
         }
      }
      finally
      {
         // An IOException while closing is thrown from here and replaces any exception already
         // leaving the try block.
         try
         {
            if (stdin != null)
            {
               stdin.close();
            }
            if (outputStream != null)
            {
               outputStream.close();
            }
            if (outputErrStream != null)
            {
               outputErrStream.close();
            }
         }
         catch (IOException e)
         {
            throw new RuntimeException(e);
         }
      }
   }

   /** @return The exit code of the sub process. */
   public int getExitCode()
   {
      return m_exitCode;
   }


   /**
    * Runs the given command. This is the same as calling <code>
    * exec(p_args, null);</code> Forwards stdout and stderr, handles stdin.
    *
    * @param p_args
    *    see {@link #SubProcess(String[], Map, String)}
    * @return The newly created sub process
    */
   public static SubProcess exec(final String... p_args)
   {
      return exec(Arrays.asList(p_args));
   }

   /**
    * Constructs a process with the given argument list and returns it. Does not
    * change the environment or working directory of the sub process. Forwards
    * stdout and stderr, handles stdin. The method will block until the process
    * terminates, and therefore will not return on eternal running, interactive
    * processes (e.g. a running JVM). See {@link Runtime#exec(String[])} for
    * documentation.
    * @param p_args The parameters and arguments for the new sub process.
    * @return The newly created sub process
    */
   public static SubProcess exec(final List<String> p_args)
   {
      return exec(p_args, null, null);
   }

   /**
    * Constructs a process with the given argument list and environment, and
    * returns it.  Does not change the working directory of the sub process.
    * Forwards stdout and stderr, handles stdin. The method will block until the
    * process terminates, and therefore will not return on eternal running,
    * interactive processes (e.g. a running JVM). See {@link
    * Runtime#exec(String[])} for documentation.
    * @param p_args The parameters and arguments for the new sub process.
    * @param p_env The environment for the sub process.
    * @return The newly created sub process
    */
   public static SubProcess exec(final List<String> p_args,
                                 final Map<String, String> p_env)
   {
      return exec(p_args, p_env, null);
   }

   /**
    * Constructs a process with the given argument list, the given environment
    * and the specified working directory and returns it. See {@link
    * Runtime#exec(String[])} for documentation. The method will block until
    * the process terminates, and therefore will not return on eternal running,
    * interactive processes (e.g. a running JVM).
    * @param p_args The parameters and arguments for the new sub process.
    * @param p_env The environment for the sub process.
    * @param p_workDir The working directory
    * @return The newly created sub process
    */
   public static SubProcess exec(final List<String> p_args,
                                 final Map<String, String> p_env,
                                 final String p_workDir)
   {
      // The whole run happens inside the constructor, so this returns only after the child has
      // exited.
      return new SubProcess(p_args.toArray(new String[p_args.size()]),
            p_env, p_workDir);
   }

   /**
    * Creates a modifiable copy of the environment map.
    * @return a copy of the environment map
    */
   public static Map<String, String> getEnvMapCopy()
   {
      // Copied into a HashMap because the map from System.getenv cannot be modified. The copy can
      // be edited and passed as p_env.
      Map<String, String> envMapCopy = new HashMap<String, String>();
      for (Map.Entry<String, String> entry : System.getenv().entrySet())
      {
         envMapCopy.put(entry.getKey(), entry.getValue());
      }
      return envMapCopy;
   }
}
