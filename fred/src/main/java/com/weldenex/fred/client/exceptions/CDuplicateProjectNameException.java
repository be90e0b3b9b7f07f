package com.weldenex.fred.client.exceptions;

/**
 * thrown to indicate that there exists a duplicate project name.<br>
 * <br>
 * this can happen in case of:<br>
 * <br>
 * adding new project or renaming project
 */

public class CDuplicateProjectNameException extends CFredRuntimeException
{
  /**
   * create an instance with correspondent message.
   * 
   * @param projectName the project name to be used as message.
   */
  public CDuplicateProjectNameException(String projectName)
  {
    // The bare project name is the message; the runtime base logs it on construction.
    super(projectName);
  }

}
