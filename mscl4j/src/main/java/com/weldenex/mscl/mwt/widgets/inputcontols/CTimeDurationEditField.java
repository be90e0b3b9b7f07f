/*
 * Edits a duration, held as a count of seconds, in a spinner whose text reads hours:minutes or
 * hours:minutes:seconds. CTimeModel owns the count and computes spin steps. CTimeEditor parses and
 * formats the text and listens for model changes. A spin asks the model for the next or previous
 * value, stepping an hour, a minute or a second depending on the caret's part. Storing that value
 * fires stateChanged, which rewrites the text and reselects the same part. Two guard flags stop
 * the editor's own text and caret changes from feeding back: typing clears the remembered part,
 * and pushing parsed text into the model does not reformat it.
 */
package com.weldenex.mscl.mwt.widgets.inputcontols;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.regex.Pattern;

import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;

public class CTimeDurationEditField extends JSpinner
                                    implements IInvalidableCtrlWrapper
{
    private final CTimeEditor m_oEditor;
    private final CTimeModel m_oModel;


    /**
     * Part of the text that a spin steps and then reselects; the step is 3600, 60 or 1 seconds
     * respectively.
     */
    enum ESelState
    {
        HOURS,
        MINUTES,
        SECONDS
    }


    public CTimeDurationEditField(boolean _bUseSeconds, boolean _bStartStrictEvaluation)
    { this(Integer.MAX_VALUE, _bUseSeconds, _bStartStrictEvaluation); }

    public CTimeDurationEditField(int _iMaxValue, boolean _bUseSeconds,
                                  boolean _bStartStrictEvaluation)
    {
        // The model must be installed before the editor is built, because the editor's constructor
        // reads getModel(), casts it to CTimeModel and formats its initial text from it.
        m_oModel = new CTimeModel(_iMaxValue, _bUseSeconds);
        setModel(m_oModel);
        m_oEditor = new CTimeEditor(this, _bStartStrictEvaluation);
        setEditor(m_oEditor);
        // Focus events of the inner text field are re-sent with the spinner as their source, so
        // listeners added to the spinner see them.
        m_oEditor.addFocusListener(new CFocusListener());
    }


    // --------------------------------------------------------------------
    // IInvalidableCtrlWrapper methods
    // --------------------------------------------------------------------

    @Override
    public void highlightControl(boolean _bHighlightControl)
    { m_oEditor.highlightControl(_bHighlightControl); }

    @Override
    public boolean evaluateContent()
    { return m_oEditor.evaluateContent(); }


    // --------------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------------

    public void setSecondsCount(int _iSecondsCount)
    { m_oModel.setSecondsCount(_iSecondsCount); }

    public int getSecondsCount()
    { return m_oModel.getSecondsCount(); }


    // --------------------------------------------------------------------
    // Overridden methods (hiding superclass methods)
    // --------------------------------------------------------------------

    @Override
    @Deprecated
    public void setValue(Object _value)
    { super.setValue(_value); }

    /**
     * Values through setValue and getValue are Integer counts of seconds; the model casts in
     * setValue, so any other type throws ClassCastException, and setSecondsCount and
     * getSecondsCount are the typed equivalents.
     */
    @Override
    @Deprecated
    public Object getValue()
    { return super.getValue(); }


    // --------------------------------------------------------------------
    // Focus handling & listener
    // --------------------------------------------------------------------

    @Override
    public void addFocusListener(FocusListener _oListener)
    { super.addFocusListener(_oListener); }

    @Override
    public void removeFocusListener(FocusListener _oListener)
    { super.removeFocusListener(_oListener); }

    /**
     * Keeps the original id, temporary flag and opposite component, changing only the source to
     * this spinner.
     */
    private void _redispatchFocusEvent(FocusEvent _oEvt)
    {
        processFocusEvent(new FocusEvent(this, _oEvt.getID(), _oEvt.isTemporary(),
                _oEvt.getOppositeComponent()));
    }

    private final class CFocusListener implements FocusListener
    {
        public void focusGained(FocusEvent _oEvt)
        { _redispatchFocusEvent(_oEvt); }

        public void focusLost(FocusEvent _oEvt)
        { _redispatchFocusEvent(_oEvt); }
    }


    /**
     * Besides the count and the maximum, stores -1 when the editor pushes in text it could not
     * parse.
     */
    private static final class CTimeModel extends AbstractSpinnerModel
    {
        private CTimeEditor m_oEditor = null;
        private boolean m_bUseSeconds;
        /**
         * Part that the last spin stepped; null after the user moves the caret, so the next step
         * or set recomputes it from the caret.
         */
        private ESelState m_eSelState;
        private int m_iCurValue = 0;
        private int m_iMaxValue;


        public CTimeModel(int _iMaxValue, boolean _bUseSeconds)
        {
            m_iMaxValue = _iMaxValue;
            m_bUseSeconds = _bUseSeconds;
            // Starts on the smallest shown unit, so a spin before the caret first moves steps one
            // second, or one minute without seconds.
            m_eSelState = _bUseSeconds ? ESelState.SECONDS : ESelState.MINUTES;
        }

        /**
         * Called from the editor's constructor; until then getNextValue and getPreviousValue
         * return null.
         */
        void associateEditor(CTimeEditor _oEditor)
        {
            m_oEditor = _oEditor;
            addChangeListener(m_oEditor);
        }

        boolean useSeconds()
        { return m_bUseSeconds; }

        public void setSecondsCount(int _iSecondsCount)
        {
            // Equal values fire nothing, so the text is neither rewritten nor reselected.
            if (_iSecondsCount == m_iCurValue)
                return;
            m_iCurValue = _iSecondsCount;
            // The part must be known before fireStateChanged, since the editor's _resetSelection
            // switches on it.
            if (m_eSelState == null)
                m_eSelState = m_oEditor.getActivePart();
            fireStateChanged();
        }

        public int getSecondsCount()
        { return m_iCurValue; }

        void invalidateChangingPart()
        { m_eSelState = null; }

        ESelState getSelState()
        { return m_eSelState; }


        // ----------------------------------------------------------------
        // SpinnerModel implementation
        // ----------------------------------------------------------------

        public Object getValue()
        { return new Integer(m_iCurValue); }

        public void setValue(Object _oValue)
        { setSecondsCount((Integer)_oValue); }

        /**
         * JSpinner applies the returned value through setValue, and null leaves the value
         * unchanged, which caps it at the maximum. Example with seconds shown and the caret in the
         * minutes: 01:59:30 is 7170, plus 60 gives 7230, shown as 02:00:30.
         */
        public Object getNextValue()
        {
            if (m_oEditor == null) {
                return null;
            }
            int iNextValue = _getBaseValue() + _getStepSize();
            if (iNextValue > m_iMaxValue)
                return null;
            return new Integer(iNextValue);
        }

        public Object getPreviousValue()
        {
            if (m_oEditor == null) {
                return null;
            }
            int iPrevValue = _getBaseValue() - _getStepSize();
            // Example: at 00:00:30 with minutes active, 30 - 60 is negative, so no step happens.
            if (iPrevValue < 0)
                return null;
            return new Integer(iPrevValue);
        }

        /**
         * Prefers the editor's parsed text over the stored count, so a spin continues from what
         * the user typed before focus loss stored it; unparsable text (-1) falls back to the
         * stored count.
         */
        private int _getBaseValue()
        {
            int iBaseValue = m_iCurValue;
            int iEditorValue = m_oEditor.calcSecondsCount();
            if (iBaseValue != iEditorValue  &&  iEditorValue != -1)            // don't use invalid values
                iBaseValue = iEditorValue;
            return iBaseValue;
        }

        private int _getStepSize()
        {
            if (m_eSelState == null)
                m_eSelState = m_oEditor.getActivePart();

            switch (m_eSelState) {
                case HOURS:
                    return 60 * 60;
                case MINUTES:
                    return 60;
                case SECONDS:
                    return 1;
                default:
                    throw new IllegalStateException("unknown state");
            }
        }
    }


    /**
     * Mirrors the model as zero-padded hours:minutes[:seconds] and maps the caret to the part that
     * a spin should step.
     */
    private static final class CTimeEditor extends AValidatingTextField
                                           implements ChangeListener, CaretListener
    {
        private static final String DELIMETER = ":";
        private static final Pattern SPLIT_PATTERN = Pattern.compile("[" + DELIMETER + "]");
        private static final int DEFAULT_COLUMNS = 9;
        private CTimeModel m_oModel;
        /**
         * Set while the editor pushes parsed text into the model, so stateChanged leaves the typed
         * text as it is.
         */
        private boolean m_bPerformingModelUpdate = false;
        /**
         * Set while the editor changes its own text or selection, so caretUpdate keeps the
         * remembered part.
         */
        private boolean m_bPerformingCaretUpdate = false;

        CTimeEditor(CTimeDurationEditField _oSpinner, boolean _bStartStrictEvaluation)
        {
            super(_formatTime((CTimeModel)_oSpinner.getModel()), DEFAULT_COLUMNS,
                  _bStartStrictEvaluation, true);
            m_oModel = (CTimeModel)_oSpinner.getModel();
            setHorizontalAlignment(SwingConstants.RIGHT);
            setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
            // Registration for model changes and caret moves happens only after the super
            // constructor has set the initial text.
            m_oModel.associateEditor(this);
            addCaretListener(this);
        }


        // ----------------------------------------------------------------
        // capabilities of AValidatingTextField
        // ----------------------------------------------------------------

        public boolean evaluateContent(IInvalidableCtrl.EEvalType _eType)
        {
            // Except on focus loss, the stored count decides validity, so text not yet parsed does
            // not count.
            if (_eType != IInvalidableCtrl.EEvalType.FOCUS_LOST)
                return m_oModel.getSecondsCount() != -1;

            // The parsed count, -1 included, is stored without reformatting the text, so invalid
            // text stays visible while highlighted.
            int iSecondsCount = calcSecondsCount();
            _updateModel(iSecondsCount);
            return iSecondsCount != -1;
        }

        @Override
        public void restoreContent(Object _oContent)
        {
            super.restoreContent(_oContent);
            if (m_oModel == null)   // may be called by the super constructor before the model is set
                return;
            // Keeps the model in step with the restored text.
            _updateModel(calcSecondsCount());
        }


        // ----------------------------------------------------------------
        // private methods
        // ----------------------------------------------------------------

        private String[] _splitText()
        {
            // Pattern.split drops trailing empty strings, so "01:02:" gives two parts and is
            // rejected when seconds are shown; any wrong part count yields null.
            String[] aParts = SPLIT_PATTERN.split(getText());
            if (m_oModel.useSeconds()) {
                if (aParts.length != 3)
                    return null;
            } else {
                if (aParts.length != 2)
                    return null;
            }
            return aParts;
        }

        int calcSecondsCount()
        {
            String[] aParts = _splitText();
            if (aParts == null)
                return -1;

            try {
                // Parts are parsed one by one without range checks, so "00:75" gives 4500 seconds;
                // an empty or non-numeric part, as in "01::05", yields -1.
                int iSeconds = Integer.parseInt(aParts[0]) * 60 * 60;   // hours
                iSeconds += Integer.parseInt(aParts[1]) * 60;           // minutes
                if (m_oModel.useSeconds())
                    iSeconds += Integer.parseInt(aParts[2]);            // seconds
                return iSeconds;
            } catch (NumberFormatException _oExc) {
                return -1;
            }
        }


        // ----------------------------------------------------------------
        // ChangeListener implementation
        // ----------------------------------------------------------------

        // ChangeListener triggered when we update the model ourselves -> set new selection
        // CaretListener triggered when user GUI activity occurs (including behavior set in supers)

        public void stateChanged(ChangeEvent _oEvent)
        {
            // Changes coming from _updateModel are skipped so the user's text stays.
            if (m_bPerformingModelUpdate)
                return;
            // setText moves the caret; the flag keeps that from clearing the remembered part.
            m_bPerformingCaretUpdate = true;
            setText(_formatTime(m_oModel));
            m_bPerformingCaretUpdate = false;
            // Reselects the part just stepped so that repeated spins keep working on it.
            _resetSelection(m_oModel.getSelState());
        }

        private void _updateModel(int _iSecondsCount)
        {
            m_bPerformingModelUpdate = true;
            m_oModel.setValue(new Integer(_iSecondsCount));
            m_bPerformingModelUpdate = false;
        }

        private static String _formatTime(CTimeModel _oModel)
        {
            String sResult;
            int iSecondsCount = _oModel.getSecondsCount();
            // Example: 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5
            // seconds, formatted as 01:02:05; hours above 99 take more digits.
            int iHours = iSecondsCount / (60 * 60);
            int iMinutes = (iSecondsCount % (60 * 60)) / 60;
            if (_oModel.useSeconds()) {
                int iSeconds = iSecondsCount % 60;
                sResult = String.format("%02d" + DELIMETER + "%02d" + DELIMETER + "%02d", iHours,
                                        iMinutes, iSeconds);
            } else {
                sResult = String.format("%02d" + DELIMETER + "%02d", iHours, iMinutes);
            }
            return sResult;
        }

        ESelState  getActivePart()
        {
            String[] aParts = _splitText();
            if (aParts == null)   //  fall back to defaults if anything goes wrong
                return m_oModel.useSeconds() ? ESelState.SECONDS : ESelState.MINUTES;

            // we just use whatever is closest to the beginning of the selection
            Caret oCaret = getCaret();
            // The left end of any selection decides. For "01:02:05", positions 0 to 2 mean hours,
            // 3 to 5 minutes and 6 to 8 seconds; without seconds, everything past the hours is
            // minutes.
            int iCaretPos = Math.min(oCaret.getDot(), oCaret.getMark());
            if (iCaretPos <= aParts[0].length() )
                return ESelState.HOURS;
            if (!m_oModel.useSeconds())
                return ESelState.MINUTES;
            return iCaretPos > aParts[0].length() + 1 + aParts[1].length() ? ESelState.SECONDS :
                                                                             ESelState.MINUTES;
        }


        // ----------------------------------------------------------------
        // CaretListener implementation
        // ----------------------------------------------------------------

        public void caretUpdate(CaretEvent _oEvent)
        {
            if (m_bPerformingCaretUpdate)
                return;
            // Any caret move by the user forgets the remembered part.
            m_oModel.invalidateChangingPart();
        }


        // ----------------------------------------------------------------

        private void _resetSelection(ESelState _eSelState)
        {
            String[] aParts = _splitText();

            // If the text cannot be split, the caret just goes to position 0 with nothing
            // selected.
            int iOffset = 0, iLength = 0;
            if (aParts != null) {
                switch(_eSelState) {
                    case HOURS:
                        iOffset = 0;
                        iLength = aParts[0].length();
                        break;
                    case MINUTES:
                        iOffset = aParts[0].length() + 1;
                        iLength = aParts[1].length();
                        break;
                    case SECONDS:
                        // Skips both earlier parts and both delimiters; for "01:02:05" the offset
                        // is 6.
                        iOffset = aParts[0].length() + aParts[1].length() + 2;
                        iLength = aParts[2].length();
                        break;
                    default:
                        throw new IllegalStateException("unknown selection state");
                }
            }

            m_bPerformingCaretUpdate = true;
            // Placing the caret and then moving it selects from the part's start to its end,
            // leaving the caret at the end; the flag stops caretUpdate from clearing the
            // remembered part.
            setCaretPosition(iOffset);
            moveCaretPosition(iOffset + iLength);
            m_bPerformingCaretUpdate = false;
        }
    }
}
