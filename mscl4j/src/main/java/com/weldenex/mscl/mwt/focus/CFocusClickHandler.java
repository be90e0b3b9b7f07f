package com.weldenex.mscl.mwt.focus;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class CFocusClickHandler implements MouseListener {

    Component m_oObservedComponent;

    IFocusClickListener m_oListener;


    /**
     * Creates a handler and registers it as mouse listener at the observed component.
     *
     * @param fc_oObservedComponent Main focus component.
     * @param fc_oListener          A listener to decide if focus on click.
     */
    protected CFocusClickHandler(Component fc_oObservedComponent, IFocusClickListener fc_oListener) {

        // store parameters
        m_oObservedComponent = fc_oObservedComponent;
        m_oObservedComponent.addMouseListener(this);

        m_oListener = fc_oListener;

    }

    /**
     * Observes a component to get the focus when clicked on the component.
     *
     * @param fc_oObservedComponent The component to observe.
     */
    public static void observeComponent(Component fc_oObservedComponent) {
        observeComponent(fc_oObservedComponent, null);
    }

    /**
     * Observes a component to get the focus when clicked on the component.
     *
     * @param fc_oObservedComponent The component to observe
     * @param fc_oListener          A listener to decide if focus on click.
     */
    public static void observeComponent(Component fc_oObservedComponent, IFocusClickListener fc_oListener) {
        new CFocusClickHandler(fc_oObservedComponent, fc_oListener);
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        // check if focus on click should be done.
        if ((m_oListener != null) && !m_oListener.acceptClick(e)) {
            return;
        }

        // focus observed component.
        FocusManager.focusComponent(m_oObservedComponent);

    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
