package com.weldenex.mscl.mwt.popup;

import com.weldenex.mscl.mwt.focus.FocusManager;
import com.weldenex.mscl.mwt.focus.IFocusListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JWindow;

/**
 * This class can be used to show popups in a window.
 */
public class CPopup implements IFocusListener
{
    /**
     * The popup window to show the panel in.
     */
    private JWindow m_oPopupWindow;

    /**
     * The content component of the popup window.
     */
    private Component m_oContent;

    /**
     * The time in ms when this popup was shown the last time.
     */
    private long m_lShowTime;

    /**
     * Constructs a new instance of the CPopup class with a given content.
     *
     * @param oOwner The owner window of the popup window.
     * @param oContent The content of the popup windows.
     */
    public CPopup(Window oOwner, Component oContent)
    {
        m_oPopupWindow = new JWindow(oOwner);
        // JWindow passes this to its content pane, so the content keeps exactly the bounds
        // doAutoResize gives it.
        m_oPopupWindow.setLayout(null);
        m_oPopupWindow.getContentPane().add(oContent);
        // The window has to accept focus so that it can be focused on showing and refocused in
        // focusChanged.
        m_oPopupWindow.setFocusable(true);

        m_oContent = oContent;

        // Window and content take the content's preferred size; the window sits at (0,0) until a
        // position is set.
        doAutoResize();
    }

    /**
     * @return The content of the popup window.
     */
    public Component getContentComponent()
    {
        return m_oContent;
    }

    /**
     * Sets the position of the popup window.
     * <p>
     * Use the show method to make the popup window become visible.
     */
    public void setPosition(int iScreenX, int iScreenY)
    {
        m_oPopupWindow.setLocation(iScreenX, iScreenY);
    }

    /**
     * Sets the position of the popup window.
     * <p>
     * The coordinates are relative to the parent.
     *
     * Use the show method to make the popup window become visible.
     */
    public void setPosition(Component oParent, int iInnerX, int iInnerY)
    {
        Point oScreenPoint = _translatePosition(oParent, iInnerX, iInnerY);

        setPosition(oScreenPoint.x, oScreenPoint.y);
    }

    /**
     * Translates the position if possible.
     *
     * If the component is not showing on screen the position will remain unchanged.
     *
     * @param oComponent The component client to find the right screen coordinate system.
     * @param iInnerX The client x coordinate to translate.
     * @param iInnerY The client y coordinate to translate.
     * @return The screen point.
     */
    private Point _translatePosition(Component oComponent, int iInnerX, int iInnerY)
    {
        // For a component not on screen, the inner coordinates are taken as screen coordinates.
        if(!oComponent.isShowing())
            return new Point(iInnerX, iInnerY);

        // A parent at screen (200,150) with inner (10,20) gives screen (210,170).
        Point oScreenPoint = oComponent.getLocationOnScreen();
        oScreenPoint.x += iInnerX;
        oScreenPoint.y += iInnerY;

        return oScreenPoint;
    }

    /**
     * Does an auto resize of the popup menu by installing the preferredSize of the content
     * component as new size.
     */
    public void doAutoResize()
    {
        Dimension oDimension = m_oContent.getPreferredSize();

        m_oContent.setBounds(0, 0, oDimension.width, oDimension.height);

        // A showing window keeps its screen position and only changes size; otherwise it is moved
        // to (0,0).
        if(m_oPopupWindow.isShowing())
        {
            Point oLocation = m_oPopupWindow.getLocationOnScreen();

            m_oPopupWindow.setBounds(oLocation.x, oLocation.y, oDimension.width, oDimension.height);
        }
        else
            m_oPopupWindow.setBounds(0, 0, oDimension.width, oDimension.height);
    }

    /**
     * Shows the popup at a defined screen position.
     *
     * If the popup is already shown then the method will not register for the focus change event.
     *
     * @param iScreenX The screen x coordinate.
     * @param iScreenY The screen y coordinate.
     */
    public void show(int iScreenX, int iScreenY)
    {
        setPosition(iScreenX, iScreenY);

        // On a visible popup repeated calls only move it, so the focus listener is added once per
        // showing.
        if(m_oPopupWindow.isVisible())
            return;

        // The listener is added before the window becomes visible and is focused, so the focus
        // events of this showing reach focusChanged.
        FocusManager.addContainerFocusListener(this, m_oPopupWindow, true);
        m_oPopupWindow.setVisible(true);
        FocusManager.focusComponent(m_oPopupWindow);
    }

    /**
     * Shows the popup at the specified position.
     *
     * The coordinates are relative to the parent.
     *
     * @param oParent The parent component to use coordinate system.
     * @param iInnerX The client x coordinate.
     * @param iInnerY The client y coordinate.
     */
    public void show(Component oParent, int iInnerX, int iInnerY)
    {
        Point oScreenPoint = _translatePosition(oParent, iInnerX, iInnerY);

        show(oScreenPoint.x, oScreenPoint.y);

        // The time is taken after show returns; only this overload sets it, show(int,int) leaves
        // m_lShowTime unchanged.
        m_lShowTime = System.currentTimeMillis();
    }

    /**
     * Hides the popup window.
     */
    public void hide()
    {
        m_oPopupWindow.setVisible(false);

        // Hiding removes the focus listener, so the next show adds it again.
        FocusManager.removeFocusListener(this);
    }

    /**
     * @inheritDoc
     */
    public void focusChanged(Component oComponent, Component oFocusOwner, EState eState)
    {
        // Only LOST is handled; other states are ignored.
        if(eState == EState.LOST)
        {
            // A focus loss within 200ms after showing is ignored and the popup is
            // focused again; later focus losses hide the popup.
            if(System.currentTimeMillis() - m_lShowTime < 200)
            {
                FocusManager.focusComponent(m_oPopupWindow);
                return;
            }

            // A loss 150 ms after showing refocuses the window; one after 250 ms gets here and
            // hides it.
            hide();
        }
    }
}
