package com.weldenex.mscl.mwt.widgets.inputcontols;

/** Implementers allow non-modal displaying of invalid input controls */
public interface IInvalidableCtrlWrapper
{

    /**
     *  Implementers should forward the invocations to their internally used subcomponent to ensure
     *  consistent behavior.
     */
    public void highlightControl(boolean _bHighlight);

    /**
     *  Implementers should forward the invocations to their internally used subcomponent to ensure
     *  consistent behavior.
     */
    public boolean evaluateContent();
}
