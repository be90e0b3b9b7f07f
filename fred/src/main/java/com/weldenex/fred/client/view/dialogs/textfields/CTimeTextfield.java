package com.weldenex.fred.client.view.dialogs.textfields;

import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.mscl.mwt.widgets.inputcontols.CDateTimeEditField;

import de.wb.control.IValidable;

import java.util.Calendar;

import javax.swing.JLabel;

/**
 * This class describes a time textfield, which can verify the format and its content.
 */
public class CTimeTextfield extends CDateTimeEditField implements IValidable {

  /**
   * Label used for highlighting purposes
   */
  private CCorrespondingLabel m_oLabel;

  /**
   * Constructor
   */
  public CTimeTextfield(JLabel oLabel) {
    // The accepted format follows DateTime.getTimeFormatPattern, so it changes whenever that
    // pattern changes.
    super(DateTime.getTimeFormatPattern(), true);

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
    // Failures are reported as UNSPECIFIC, because EErrorStatus has no time-specific value.
    return EErrorStatus.UNSPECIFIC;
  }

  /**
   * returning the time as a calendar instance
   */
  public Calendar getAsCalendar() {
    // Only the time part is requested from the superclass.
    return super.getAsCalendar(CDateTimeEditField.EReturnType.TIME);
  }


  /**
   * Returning the time as a milliseconds value.
   * 
   * @param bAddOneHour adds an hour to the milliseconds value
   * @return the time in milliseconds
   */
  public long getAsMilliseconds(boolean bAddOneHour) {
    // 3600000 is 60 × 60 × 1000 ms, i.e. one hour. Without the flag, the superclass value is
    // returned unchanged.
    return super.getAsMilliseconds(CDateTimeEditField.EReturnType.TIME)
        + (bAddOneHour ? 3600000L : 0L);
  }
}
