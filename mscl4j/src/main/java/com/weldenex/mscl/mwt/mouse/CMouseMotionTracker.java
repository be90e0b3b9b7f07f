package com.weldenex.mscl.mwt.mouse;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Timer;

/**
 * This dynamic computes within a defined frequency if a given observes component is
 * currently beeing shown and if the mouse cursor is inside the visible bounds of the
 * component.
 *
 * This listener will loose its functionality if a component has no parent anymore.
 */
public class CMouseMotionTracker implements ActionListener, HierarchyListener
{
    /**
     * The listener to inform.
     */
    private MouseListener m_oListener;

    /**
     * The component to observe hover effects over.
     */
    private Component m_oObservedComponent;

    /**
     * Flag if the mouse is inside the observed component.
     */
    private boolean m_bIsInWindow = false;

    /**
     * The timer for mouse motion detection.
     */
    private Timer m_oMouseOutTimer;

    /**
     * Constructs a new instance and sets the listener and observer.
     *
     * @param oListener The listener to inform.
     * @param oObservedComponent The observed component.
     */
    public CMouseMotionTracker(MouseListener oListener, Component oObservedComponent)
    {
        // Polls every 50 ms, about 20 checks per second; a Swing timer fires on the event dispatch
        // thread.
        m_oMouseOutTimer = new Timer(50, this);

        m_oListener = oListener;
        m_oObservedComponent = oObservedComponent;

        m_oMouseOutTimer.setRepeats(true);
        m_oMouseOutTimer.start();
        m_oObservedComponent.addHierarchyListener(this);
    }

    /**
     * Stops the timer when the component is disposed or removed from its window, and starts it
     * again when the component is displayable again, so a running timer never keeps the tracker
     * and the component alive.
     */
    public void hierarchyChanged(HierarchyEvent event)
    {
        if((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0)
            return;

        if(m_oObservedComponent.isDisplayable())
            m_oMouseOutTimer.start();
        else
            m_oMouseOutTimer.stop();
    }

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent event)
    {
        // getLocationOnScreen needs the component on screen; while it is hidden, ticks are skipped
        // and m_bIsInWindow keeps its last value, so hiding reports no exit.
        if(!m_oObservedComponent.isShowing())
            return;

        PointerInfo oPointerInfo = MouseInfo.getPointerInfo();

        // getPointerInfo can return null, e.g. when no mouse is present.
        if(oPointerInfo == null)
            return;

        Point oPointerLocation = oPointerInfo.getLocation();
        Point oComponentScreenLocation = m_oObservedComponent.getLocationOnScreen();

        // The pointer is made relative to the component first: pointer (150,120) over a component
        // at screen (100,100) is tested as (50,20). Events fire only when m_bIsInWindow changes.
        if(!m_oObservedComponent.contains(oPointerLocation.x-oComponentScreenLocation.x, oPointerLocation.y-oComponentScreenLocation.y) && m_bIsInWindow)
        {
            // x and y here are relative to the component, screen coordinates go to xAbs and yAbs;
            // time and modifiers are zero.
            MouseEvent oEvent = new MouseEvent(
                m_oObservedComponent, MouseEvent.MOUSE_EXITED, 0L, 0, oPointerLocation.x-oComponentScreenLocation.x, oPointerLocation.y-oComponentScreenLocation.y, oPointerLocation.x, oPointerLocation.y, 0, false, 0);

            m_bIsInWindow = false;
            m_oListener.mouseExited(oEvent);
        }
        else if(m_oObservedComponent.contains(oPointerLocation.x-oComponentScreenLocation.x, oPointerLocation.y-oComponentScreenLocation.y) && !m_bIsInWindow)
        {
            MouseEvent oEvent = new MouseEvent(
                m_oObservedComponent, MouseEvent.MOUSE_ENTERED, 0L, 0, oPointerLocation.x-oComponentScreenLocation.x, oPointerLocation.y-oComponentScreenLocation.y, oPointerLocation.x, oPointerLocation.y, 0, false, 0);

            m_bIsInWindow = true;
            m_oListener.mouseEntered(oEvent);
        }
    }
}
