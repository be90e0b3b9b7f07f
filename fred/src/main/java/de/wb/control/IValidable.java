package de.wb.control;

/**
 * This interface describes validable controls. <br>
 * Via this interface one can instruct these controls to execute different
 * evaluation procedures. <br>
 * Derived classes should not override the setForeground method to set the
 * validation status (errors only) in a kind of e.g. a label to red.
 */
public interface IValidable {
  
  /**
   * List with all types of errors
   */
  public enum EErrorStatus {
    /**
     * Fallback for controls that have no more specific status.
     */
    UNSPECIFIC,
    WRONG_NAME_EMPTY,
    WRONG_NAME_LONG,
    WRONG_SHORTNAME_EMPTY,
    WRONG_SHORTNAME_LONG,
    WRONG_EMPTY_LIST,
    WRONG_EMPTY_INPUT,
    /**
     * Marks a successful check, despite sharing the WRONG_ prefix with the failure values.
     */
    WRONG_NO_ERROR,
    WRONG_DURATION_FORMAT,
    WRONG_EMPTY_URL,
    WRONG_INVALID_URL,
    WRONG_EMPTY_FILEPATH,
    WRONG_INVALID_FILEPATH
  }
  
  /**
   * Highlight control in case of false content.
   * 
   * @param bHighlight flag indicating whether to highlight the component (true) or not (false)
   */
  public void highlightControl(boolean bHighlight);
  
  /**
   * Verify if the content inside the control is valid and updates the component <br>
   * for highlighting.
   * 
   * @return Evaluation status (true is OK, false is NOT OK)
   */
  public boolean evaluateContent();  
  
  /**
   * Returns the error status.
   * 
   * @return the error status
   */
  public EErrorStatus getErrorStatus();
}
