package com.weldenex.fred.client.view.dialogs.textfields;

import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.mscl.mwt.widgets.inputcontols.CDateTimeEditField;

import de.wb.control.IValidable;

import java.util.Calendar;

import javax.swing.JLabel;

/**
 * This class describes a date textfield, which can verify the format and its content.
 */
public class CDateTextfield extends CDateTimeEditField implements IValidable {

  /**
   * The label which is associated to the current (this) textfield
   */
  private CCorrespondingLabel m_oLabel;

  /**
   * Constructor
   */
  public CDateTextfield(JLabel oLabel) {
    // The accepted format follows DateTime.getDateFormatPattern, so it changes whenever that
    // pattern changes.
    super(DateTime.getDateFormatPattern(), true);

    // create an association to a label
    if (oLabel != null) {
      // With a null label, highlighting affects only the field itself.
      m_oLabel = new CCorrespondingLabel(oLabel, this);
    } else {
      m_oLabel = null;
    }
  }

  @Override
  public void highlightControl(boolean b) {
    super.highlightControl(b);
    if (m_oLabel != null) {
      m_oLabel.highlight(b);
    }
  }

  @Override
  public EErrorStatus getErrorStatus() {
    // Failures are reported as UNSPECIFIC, because EErrorStatus has no date-specific value.
    return EErrorStatus.UNSPECIFIC;
  }

  /**
   * Returning the date as a milliseconds value.
   * 
   * @return the time in milliseconds
   */
  public long getAsMilliseconds() {
    // Only the date part is requested from the superclass.
    return super.getAsMilliseconds(CDateTimeEditField.EReturnType.DATE);
  }

  /**
   * returning the date as a calendar instance
   */
  public Calendar getAsCalendar() {
    return super.getAsCalendar(CDateTimeEditField.EReturnType.DATE);
  }
}
