package com.weldenex.mscl.mwt.widgets;

public class TooltipHack
{
  /** Stack frame of the tooltip manager call which shows a tip window. */
  private static final String CLASS_NAME = "javax.swing.ToolTipManager";
  private static final String METHOD_NAME = "showTipWindow";
  private static final int STACK_FRAME = 4;


  /** Checks if the caller was invoked while the tooltip manager shows a tip window. */
  public static boolean useHack()
  {
    StackTraceElement[] oStackTrace = Thread.currentThread().getStackTrace();
    // The length check avoids an index error on short traces. Index 4 counts from the top of the
    // trace, so the match depends on the exact call depth between showTipWindow and this method.
    if (oStackTrace.length > STACK_FRAME
        && CLASS_NAME.equals(oStackTrace[STACK_FRAME].getClassName())
        && METHOD_NAME.equals(oStackTrace[STACK_FRAME].getMethodName()))
    {
      return true;
    }
    return false;
  }
}
