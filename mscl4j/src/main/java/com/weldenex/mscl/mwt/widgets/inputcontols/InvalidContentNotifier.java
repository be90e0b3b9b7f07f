/*
 * Highlights a control that loses focus with invalid content, and can put back its last valid
 * content and clear the highlight after a two-second timer. associateWithControl may first restore
 * a fallback content. It then creates a focus listener that registers itself with FocusManager. On
 * focus gain the highlight is cleared and any running timer is stopped. With the timer in use,
 * content that is valid at that point is kept for the next loss.
 */
package com.weldenex.mscl.mwt.widgets.inputcontols;

import com.weldenex.mscl.mwt.focus.FocusManager;
import com.weldenex.mscl.mwt.focus.IFocusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/** Non-modal notifier highlighting focusable controls that are left with invalid content */
public class InvalidContentNotifier
{
    /**
     * Only the static methods are used; no instance is made.
     */
    private InvalidContentNotifier()
    {}

    /**
     *  Associates the notifier with the given <code>_oControl</code> causing it to highlight the
     *  control as soon as the user leaves it with invalid content, restoring the last valid
     *  content and removing the highlight after two seconds.
     */
    public static void associateWithControl(IInvalidableCtrl _oControl)
    { associateWithControl(_oControl, true); }

    /**
     *  @param  _bUseTimer  specifies whether the last valid content should be restored at focus
     *                      loss & the highlight be removed once the timer runs out
     */
    public static void associateWithControl(IInvalidableCtrl _oControl, boolean _bUseTimer)
    { associateWithControl(_oControl, null, _bUseTimer); }

    public static void associateWithControl(IInvalidableCtrl _oControl, Object _oFallbackContent)
    { associateWithControl(_oControl, _oFallbackContent, true); }

    /**
     * A fallback content is restored at once and, with the timer, also serves as the last valid
     * content until the first valid focus gain.
     */
    public static void associateWithControl(IInvalidableCtrl _oControl, Object _oFallbackContent,
                                            boolean _bUseTimer)
    {
        assert _oControl.getControl().isFocusable();
        if (_oFallbackContent != null)
            _oControl.restoreContent(_oFallbackContent);
        // The listener is not stored here; its constructor registers it with FocusManager.
        new CFocusListener(_oControl, _oFallbackContent, _bUseTimer);
    }


    //----------------------------------------------------------------------

    private static class CFocusListener implements IFocusListener, ActionListener
    {
        private IInvalidableCtrl m_oControl;
        /**
         * Stays null without the timer, so content is then never restored on focus loss.
         */
        private Object m_oLastValidContent = null;
        private Timer m_oHighlightTimer = null;

        CFocusListener(IInvalidableCtrl _oControl, Object _oFallbackContent, boolean _bUseTimer)
        {
            m_oControl = _oControl;

            if (_bUseTimer) {
                m_oLastValidContent = _oFallbackContent;
                // Fires once after 2000 ms, and its action only removes the highlight.
                m_oHighlightTimer = new Timer(2000, this);
                m_oHighlightTimer.setRepeats(false);
            }

            // Swing components are Containers, so they take the container branch.
            if (_oControl.getControl() instanceof Container)
                FocusManager.addContainerFocusListener(this, (Container)_oControl.getControl(),
                                                       true);
            else
                FocusManager.addComponentFocusListener(this, _oControl.getControl());
        }

        public void focusChanged(Component _oComp, Component _oOppositeComp, EState _eNewState)
        {
            if (_eNewState == EState.LOST) {
                if (! m_oControl.evaluateContent(IInvalidableCtrl.EEvalType.FOCUS_LOST)) {
                    m_oControl.highlightControl(true);
                    // Without a known valid content, the highlight stays until focus returns.
                    if (m_oHighlightTimer != null  &&  m_oLastValidContent != null) {
                        m_oControl.restoreContent(m_oLastValidContent);
                        m_oHighlightTimer.start();
                    }
                }
            } else if (_eNewState == EState.GAINED) {
                m_oControl.highlightControl(false);
                if (m_oHighlightTimer != null) {
                    if (m_oHighlightTimer.isRunning())
                        m_oHighlightTimer.stop();
                    // Only content that evaluates as valid on focus gain is remembered, so invalid
                    // text left behind is not kept.
                    if (m_oControl.evaluateContent(IInvalidableCtrl.EEvalType.FOCUS_GAINED))
                        m_oLastValidContent = m_oControl.getContent();
                }
            }
        }

        public void actionPerformed(ActionEvent _oEvent)
        {
            m_oControl.highlightControl(false);
        }
    }

}
