package com.weldenex.mscl.mwt.widgets.inputcontols;

import java.awt.Color;
import java.awt.Component;

/** Implementers allow control of input content and allow non-modal displaying of invalid input */
public interface IInvalidableCtrl
{
    /** Color to be used for the background of invalid inputs */
    public static final Color DEFAULT_HIGHLIGHT_COLOR = new Color(0xff, 0xa0, 0x68);


    //----------------------------------------------------------------------
    // public definitions
    //----------------------------------------------------------------------

    /**
     *  Enum to denote the type of evaluation that has occurred.
     *
     *  @see    #evaluateContent
     */

    public enum EEvalType { FOCUS_LOST, FOCUS_GAINED, OTHER }



    //----------------------------------------------------------------------
    // public methods
    //----------------------------------------------------------------------

    /** Returns the control which is used for input or, if this is not relevant, the representation */
        public abstract Component getControl();

    /**
     *  @param  _bHighlight if <code>true</code> the control should be highlighted as signalizing
     *                      invalid content
     */

    public abstract void highlightControl(boolean _bHighlight);

    /** Checks whether the current content of the control is evaluated as self-consistent */
    public abstract boolean evaluateContent(EEvalType _eType);


    /**
     *  Returns the current content of the control in a representation usable by other components.
     */
    public abstract Object getContent();

    /**
     *  Shall reset the control to the input defined by the content object.
     *
     *  @param  _oContent   the content used to initialize the control
     */

    public abstract void restoreContent(Object _oContent);

}
