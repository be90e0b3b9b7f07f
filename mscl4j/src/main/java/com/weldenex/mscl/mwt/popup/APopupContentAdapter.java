package com.weldenex.mscl.mwt.popup;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

/**
 * This class defines a adapter that can be used as a panel for the popup support.
 */
public abstract class APopupContentAdapter extends JPanel implements ComponentListener
{
    /**
     * Constructs a new instance of this class.
     */
    public APopupContentAdapter()
    {
        // Listening to itself turns this panel's own shown and hidden events into onShowPopup and
        // onHidePopup.
        addComponentListener(this);
    }

    /**
     * Implement this method to do code actions when this component will be shown.
     */
    protected abstract void onShowPopup();

    /**
     * Implement this method to do code actions when this component will be hidden.
     */
    protected abstract void onHidePopup();

    /**
     * @inheritDoc
     */
    public void componentResized(ComponentEvent event)
    {
    }

    /**
     * @inheritDoc
     */
    public void componentMoved(ComponentEvent event)
    {
    }

    /**
     * @inheritDoc
     */
    public void componentShown(ComponentEvent event)
    {
        onShowPopup();
    }

    /**
     * @inheritDoc
     */
    public void componentHidden(ComponentEvent event)
    {
        onHidePopup();
    }
}
