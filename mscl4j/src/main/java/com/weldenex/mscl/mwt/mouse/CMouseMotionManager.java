package com.weldenex.mscl.mwt.mouse;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * A manager that manages different mouse motions by evaluating mouse events.
 * <p>
 * Currently it tracks the mouse button states and the drag motion by evaluating
 * motion events and managing the initial drag point as well as
 * the motion itself.
 */
public class CMouseMotionManager extends MouseInputAdapter
{
    /**
     * This constant can be used to specify the left mouse button.
     */
    public static final int LEFT_MOUSE_BUTTON = MouseEvent.BUTTON1;

    /**
     * This constant can be used to specify the middle mouse button.
     */
    public static final int MIDDLE_MOUSE_BUTTON = MouseEvent.BUTTON2;

    /**
     * This constant can be used to specify the right mouse button.
     */
    public static final int RIGHT_MOUSE_BUTTON = MouseEvent.BUTTON3;

    /**
     * The listener for mouse motion.
     */
    private IMouseMotionManagerListener m_oListener;

    /**
     * Contains the states of all mouse buttons if they are pressed or not.
     */
    private boolean[] m_abIsMouseButtonPressed = new boolean[] { false, false, false };

    /**
     * Contains a bool indicator if the referenced mouse button will be interpreted
     * as a drag mouse button.
     */
    private boolean[] m_abIsDragMouseButton = new boolean[] { true, true, true };

    /**
     * Indicates if the drag mode is enabled.
     */
    private boolean m_bIsInDragMode = false;

    /**
     * The initial mouse drag point.
     */
    private Point m_oInitialDragPoint = null;

    /**
     * The minimum drag distance to recognize a drag mode.
     */
    private double m_dMinDragDistance;

    /**
     * Constructs a new instance with the given component and listener.
     *
     * @param oSource The mouse source component to register by.
     * @param oListener The listener that will be informed about all motion changes.
     */
    public CMouseMotionManager(Component oSource, IMouseMotionManagerListener oListener)
    {
        // A drag starts once the pointer is more than 3 pixels away from the first drag position.
        this(oSource, oListener, 3.0d);
    }

    /**
     * Constructs a new instance with the given component and listener and the minimum distance
     * to recognize a drag mode.
     *
     * @param oSource The mouse source component to register by.
     * @param oListener The listener that will be informed about all motion changes.
     * @param dMinDragDistance The distance in pixels to wait until a drag has started.
     */
    public CMouseMotionManager(Component oSource, IMouseMotionManagerListener oListener, double dMinDragDistance)
    {
        // oListener is called without a null check in the drag and move handlers, so it must not
        // be null.
        m_oListener = oListener;
        m_dMinDragDistance = dMinDragDistance;

        // Both kinds are needed: presses and releases keep the button states, drags and moves
        // drive the drag detection.
        oSource.addMouseListener(this);
        oSource.addMouseMotionListener(this);
    }

    /**
     * Sets which mouse buttons will be regarded as controller for dragging operations.
     *
     * @param bLeft True if the left mouse button could be used for dragging operations.
     * @param bMiddle True if the middle mouse button could be used for dragging operations.
     * @param bRight True if the right mouse button could be used for dragging operations.
     */
    public void setDragMouseButtons(boolean bLeft, boolean bMiddle, boolean bRight)
    {
        // Indices 0, 1 and 2 mean left, middle and right, the same order as in
        // m_abIsMouseButtonPressed.
        m_abIsDragMouseButton[0] = bLeft;
        m_abIsDragMouseButton[1] = bMiddle;
        m_abIsDragMouseButton[2] = bRight;
    }

    /**
     * @return True if the left mouse button is pressed.
     */
    public boolean isLeftButtonPressed()
    {
        return m_abIsMouseButtonPressed[0];
    }

    /**
     * @return True if the middle mouse button is pressed.
     */
    public boolean isMiddleButtonPressed()
    {
        return m_abIsMouseButtonPressed[1];
    }

    /**
     * @return True if the right mouse button is pressed.
     */
    public boolean isRightButtonPressed()
    {
        return m_abIsMouseButtonPressed[2];
    }

    /**
     * @return True if in drag mode.
     */
    public final boolean isInDragMode()
    {
        return m_bIsInDragMode;
    }

    /**
     * @inheritDoc
     */
    public void mousePressed(MouseEvent event)
    {
        // Any other button value, such as NOBUTTON, leaves all states unchanged.
        switch(event.getButton())
        {
            case LEFT_MOUSE_BUTTON:
                m_abIsMouseButtonPressed[0] = true;
                break;

            case MIDDLE_MOUSE_BUTTON:
                m_abIsMouseButtonPressed[1] = true;
                break;

            case RIGHT_MOUSE_BUTTON:
                m_abIsMouseButtonPressed[2] = true;
                break;
        }
    }

    /**
     * @inheritDoc
     */
    public void mouseReleased(MouseEvent event)
    {
        switch(event.getButton())
        {
            case LEFT_MOUSE_BUTTON:
                m_abIsMouseButtonPressed[0] = false;
                break;

            case MIDDLE_MOUSE_BUTTON:
                m_abIsMouseButtonPressed[1] = false;
                break;

            case RIGHT_MOUSE_BUTTON:
                m_abIsMouseButtonPressed[2] = false;
                break;
        }

        // The drag is reset only when no button flagged as a drag button is still held; releasing
        // one of two held drag buttons keeps it going.
        if(m_oInitialDragPoint != null)
        {
            // Check for no drag mouse buttons were pressed anymore.
            boolean bNoDragButtonPressed = true;

            for(int i = 0; i < m_abIsDragMouseButton.length; i++)
            {
                if(m_abIsDragMouseButton[i] && m_abIsMouseButtonPressed[i])
                {
                    bNoDragButtonPressed = false;
                    break;
                }
            }

            if(bNoDragButtonPressed)
            {
                m_oInitialDragPoint = null;

                // endDrag is sent only after beginDrag; a press and release that stays within the
                // minimum distance just clears the start point.
                if(m_bIsInDragMode)
                {
                    m_bIsInDragMode = false;
                    m_oListener.endDrag();
                }
            }
        }
    }

    /**
     * @inheritDoc
     */
    public void mouseDragged(MouseEvent event)
    {
        // Until the threshold is crossed, the first drag event with a held drag button stores the
        // start point and later ones measure against it.
        if(!m_bIsInDragMode)
        {
            for(int i = 0; i < m_abIsDragMouseButton.length; i++)
            {
                if(m_abIsDragMouseButton[i] && m_abIsMouseButtonPressed[i])
                {
                    if(m_oInitialDragPoint == null)
                    {
                        // The start point is the position of the first drag event, not of the
                        // press, so the distance counts from there.
                        m_oInitialDragPoint = event.getPoint();
                    }
                    else if(m_oInitialDragPoint.distance(event.getPoint()) > m_dMinDragDistance)
                    {
                        // The test is strict: from (10,10), a move to (12,12) is about 2.83 pixels
                        // and does not start a drag with the default 3.0, while (13,12) at about
                        // 3.61 does.
                        m_bIsInDragMode = true;

                        // A copy is passed so the listener cannot change the stored start point.
                        m_oListener.beginDrag(new Point(m_oInitialDragPoint));
                        break;
                    }
                }
            }
        }

        // The event that crosses the threshold is forwarded as well, right after beginDrag.
        if(m_bIsInDragMode)
        {
            m_oListener.mouseDragged(event);
        }
    }

    /**
     * @inheritDoc
     */
    public void mouseMoved(MouseEvent event)
    {
        // Moves are forwarded whatever the button or drag state.
        m_oListener.mouseMoved(event);
    }
}
