/*
 * Date and time spinner whose text uses a pattern either derived from DateFormat styles or given
 * directly, stepping one day per arrow click. Validation and highlighting are delegated to the
 * inner CDateEditor, which registers itself with InvalidContentNotifier. Typed getters read the
 * SpinnerDateModel and can strip the date or time part. Focus events of the editor's text field
 * are re-fired with the spinner as source, so listeners added to the spinner hear them.
 */
package com.weldenex.mscl.mwt.widgets.inputcontols;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

/**
 * Wraps a {@link JSpinner} to support date- and time-input using
 * locale-dependent representations.
 */
public class CDateTimeEditField extends JSpinner
  implements IInvalidableCtrlWrapper {
  public static final long TIME_MILLIS_CORRECTOR = 60L * 60L * 1000L;

  /**
   * Maps each presentation size to the matching DateFormat style constant used to look up a locale
   * pattern.
   */
  public enum EType {

    SHORT(DateFormat.SHORT),
    MEDIUM(DateFormat.MEDIUM),
    LONG(DateFormat.LONG),
    FULL(DateFormat.FULL);
    private int m_iValue;

    private EType(int a_iValue) {
      m_iValue = a_iValue;
    }

    int getValue() {
      return m_iValue;
    }
  }

  /**
   * Selects which part getAsCalendar keeps: DATE zeroes the time of day, TIME moves the date to 1
   * January 1970, and BOTH keeps everything.
   */
  public enum EReturnType {

    DATE,
    TIME,
    BOTH
  }

  public CDateTimeEditField(EType a_eDateType,
                            EType a_eTimeType,
                            boolean a_bRequired) {
    this(_createFormatPatter(a_eDateType, a_eTimeType), a_bRequired);
  }

  public CDateTimeEditField(String a_strFormatPattern,
                            boolean a_bRequired) {
    super();
    SpinnerDateModel l_oModel = new SpinnerDateModel();
    // The arrow buttons and keys change the value by one day.
    l_oModel.setCalendarField(Calendar.DAY_OF_MONTH);
    setModel(l_oModel);
    m_oDateEditor = new CDateEditor(this, a_strFormatPattern, a_bRequired);
    setEditor(m_oDateEditor);
    // Without this listener, focus changes inside the text field would not reach listeners
    // registered on the spinner itself.
    m_oDateEditor.getTextField().addFocusListener(new CFocusListener());
  }

  public static String getDateFormatPattern(EType a_eDateType) {
    // Patterns come from the default locale; the cast relies on DateFormat returning a
    // SimpleDateFormat.
    SimpleDateFormat l_oFormat = (SimpleDateFormat) DateFormat.getDateInstance(a_eDateType.getValue());
    return l_oFormat.toPattern();
  }

  public static String getTimeFormatPattern(EType a_eTimeType) {
    SimpleDateFormat l_oFormat = (SimpleDateFormat) DateFormat.getTimeInstance(a_eTimeType.getValue());
    return l_oFormat.toPattern();
  }

  public static String getDateTimeFormatPattern(EType a_eDateType,
                                               EType a_eTimeType) {
    SimpleDateFormat l_oFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(a_eDateType.getValue(),
                                                                                   a_eTimeType.getValue());
    return l_oFormat.toPattern();
  }

  private static String _createFormatPatter(EType a_eDateType,
                                            EType a_eTimeType) {
    String l_strFormatPattern;
    // At least one style must be non-null: both give a date-time pattern, a date style alone gives
    // a date pattern, and otherwise the time style is used.
    if ((a_eDateType != null) && (a_eTimeType != null)) {
      l_strFormatPattern = getDateTimeFormatPattern(a_eDateType,
                                                    a_eTimeType);
    } else if (a_eDateType != null) {
      l_strFormatPattern = getDateFormatPattern(a_eDateType);
    } else {
      l_strFormatPattern = getTimeFormatPattern(a_eTimeType);
    }
    return l_strFormatPattern;
  }

  @Override
  public void highlightControl(boolean a_bActivate) {
    m_oDateEditor.highlightControl(a_bActivate);
  }

  @Override
  public boolean evaluateContent() {
    return m_oDateEditor.evaluateContent(IInvalidableCtrl.EEvalType.OTHER);
  }

  /**
   * SpinnerDateModel.setValue rejects null or non-Date values with IllegalArgumentException.
   */
  public void setFromDateTime(Date a_oDate) {
    ((SpinnerDateModel) getModel()).setValue(a_oDate);
  }

  public Date getAsDateTime(EReturnType a_eType) {
    return getAsCalendar(a_eType).getTime();
  }

  public void setFromCalendar(Calendar a_oCalendar) {
    setFromDateTime(a_oCalendar.getTime());
  }

  public Calendar getAsCalendar(EReturnType a_eType) {
    // Uses the default time zone and locale, so the millisecond value of a TIME result depends on
    // the zone.
    Calendar l_oCal = Calendar.getInstance();
    l_oCal.setTime(((SpinnerDateModel) getModel()).getDate());
    if (a_eType == EReturnType.DATE) { // remove time information
      // Example: 14:35:20.250 on 5 March becomes 00:00:00.000 on 5 March; both hour fields and
      // AM_PM are cleared so either clock style ends at midnight.
      l_oCal.set(Calendar.HOUR, 0);
      l_oCal.set(Calendar.HOUR_OF_DAY, 0);
      l_oCal.set(Calendar.MINUTE, 0);
      l_oCal.set(Calendar.SECOND, 0);
      l_oCal.set(Calendar.AM_PM, 0);
    } else if (a_eType == EReturnType.TIME) { // remove date information
      // Only the year, month and day change; 14:35:20 on 5 March becomes 14:35:20 on 1 January
      // 1970.
      l_oCal.set(1970, 0, 1);
    }
    // Milliseconds are dropped for every return type, BOTH included.
    l_oCal.set(Calendar.MILLISECOND, 0);
    return l_oCal;
  }

  public void setFromMilliseconds(long a_lValue) {
    setFromDateTime(new Date(a_lValue));
  }

  public long getAsMilliseconds(EReturnType a_eType) {
    return getAsCalendar(a_eType).getTimeInMillis();
  }

  /**
   * Untyped access passed straight to JSpinner; the setFrom and getAs methods are the typed
   * alternatives.
   */
  @Deprecated
  @Override
  public void setValue(Object value) {
    super.setValue(value);
  }

  @Deprecated
  @Override
  public Object getValue() {
    return super.getValue();
  }

  @Override
  public void addFocusListener(FocusListener a_oFocusListener) {
    super.addFocusListener(a_oFocusListener);
  }

  @Override
  public void removeFocusListener(FocusListener a_oFocusListener) {
    super.removeFocusListener(a_oFocusListener);
  }

  private void _redispatchFocusEvent(FocusEvent a_oEvt) {
    // The copy keeps the event ID, temporary flag and opposite component but names the spinner as
    // source, and processFocusEvent hands it to the spinner's focus listeners.
    processFocusEvent(new FocusEvent(
        this,
        a_oEvt.getID(),
        a_oEvt.isTemporary(),
        a_oEvt.getOppositeComponent()));
  }
  private CDateEditor m_oDateEditor;

  /**
   * Spinner editor that owns the formatted text field. It fixes the font, alignment and border,
   * keeps the original background for un-highlighting, and answers the validation calls.
   */
  private static class CDateEditor extends JSpinner.DateEditor
    implements IInvalidableCtrl {
    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);
    private Color m_oDefaultBGColor;

    CDateEditor(CDateTimeEditField a_oDateTimeEditField,
                String a_strFormat,
                boolean a_bRequired) {
      super(a_oDateTimeEditField, a_strFormat);
      JFormattedTextField l_oTextField = getTextField();
      m_oDefaultBGColor = l_oTextField.getBackground();
      l_oTextField.setFont(DEFAULT_FONT);
      l_oTextField.setHorizontalAlignment(SwingConstants.RIGHT);
      l_oTextField.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
      // The text shown at construction is passed as the initial content, together with the
      // required flag.
      InvalidContentNotifier.associateWithControl(
          this,
          getTextField().getText(),
          a_bRequired);
    }

    @Override
    public Component getControl() {
      return this;
    }

    @Override
    public void highlightControl(boolean a_bActivate) {
      if (a_bActivate) {
        getTextField().setBackground(DEFAULT_HIGHLIGHT_COLOR);
      } else {
        getTextField().setBackground(m_oDefaultBGColor);
      }
    }

    @Override
    public boolean evaluateContent(EEvalType a_eType) {
      // Valid exactly when the formatter can parse the current edit; the evaluation type is
      // ignored.
      return getTextField().isEditValid();
    }

    @Override
    public Object getContent() {
      return getTextField().getText();
    }

    @Override
    public void restoreContent(Object a_oContent) {
      getTextField().setText((String) a_oContent);
    }
  }

  private final class CFocusListener
    implements FocusListener {
    @Override
    public void focusGained(FocusEvent a_oEvt) {
      _redispatchFocusEvent(a_oEvt);
    }

    @Override
    public void focusLost(FocusEvent a_oEvt) {
      _redispatchFocusEvent(a_oEvt);
    }
  }
}
