package com.weldenex.fred.client.exceptions;

/**
 * invalid accelerator string<br>
 * ...example: Could not parse <i>Ctrl+H+Q<i> as keystroke.
 */
public class CInvalidAcceleratorStringException extends CFredException
{
  /**
   * creates an exception with correspondent message.
   * 
   * @param strAcceleratorString the message to be used.
   */
  public CInvalidAcceleratorStringException(String strAcceleratorString)
  {
    // The rejected accelerator text is the whole message; the checked base logs it on
    // construction.
    super(strAcceleratorString);
  }

}
