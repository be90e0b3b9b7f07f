package com.weldenex.launcher.impl;

/**
 * Will be thrown when the bootstrap fails since the user called it wrong.
 *
 */
public class LauncherUserException extends RuntimeException
{
   /**
    * @param p_msg
    *    an error message
    */
   public LauncherUserException(String p_msg)
   {
      // main prints only this message, plus the cause's stack trace when present, instead of the
      // full trace.
      super(p_msg);
   }

   /**
    * @param p_msg
    *    an error message
    * @param p_cause
    *    the cause of the exception
    */
   public LauncherUserException(String p_msg, Throwable p_cause)
   {
      super(p_msg, p_cause);
   }

}
