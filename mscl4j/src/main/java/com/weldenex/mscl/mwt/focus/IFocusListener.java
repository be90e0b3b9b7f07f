package com.weldenex.mscl.mwt.focus;

import java.awt.Component;

/**
 * Interface for classes which want to receive focus events for
 * components.<br>
 * This interface will be registered at {@link FocusManager}.<br>
 * If any focus or unfocus event occurs the listener want to be informed.
 */
public interface IFocusListener {

    /**
     * The focus listener will be notified using this enumeration if
     * any focus stage occurs.
     */
    public enum EState {
        /** focus has been gained by the component */
        GAINED,
        /** focus has been lost by the component */
        LOST,
        /**
         * focus has been changed.<br>
         * The component has gained the focus and another component
         * has lost the focus.
         */
        CHANGED
    }

    /**
     * This method will be called by the focus manager if any component
     * changes on focus state.
     *
     * @param fp_oGainFocusComp The compoonent which has gained focus.
     * @param fp_oLostFocusComp The compoonent which has lost focus.
     * @param fp_eFocusState    The state of the focus.
     */
    void focusChanged(Component fp_oGainFocusComp, Component fp_oLostFocusComp, EState fp_eFocusState);
}
