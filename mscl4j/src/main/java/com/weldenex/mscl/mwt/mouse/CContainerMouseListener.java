package com.weldenex.mscl.mwt.mouse;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A container mouse listener.
 * <p/>
 * This listener automatically registeres itself for all components of an observed container.
 */
public class CContainerMouseListener implements MouseListener, MouseMotionListener, ContainerListener
{
    private MouseListener m_oMouseListener;
    private MouseMotionListener m_oMouseMotionListener;

    /**
     * Constructs a new instance of this class.
     */
    public CContainerMouseListener()
    {
        m_oMouseListener = null;
        m_oMouseMotionListener = null;
    }

    /**
     * Set the container that will be observed
     *
     * @param oContainer The container that will be observed.
     */
    public void setObservedContainer(Container oContainer)
    {
        // Children added after this call are registered, and so are the components the container
        // already holds, together with their subtrees.
        oContainer.addContainerListener(this);
        _refreshListener(oContainer, true);
    }

    /**
     * Sets the mouse listener to register again components.
     * <p/>
     * If this listener is null no components will be registered.
     *
     * @param oListener The listener to register.
     */
    public void setMouseListener(MouseListener oListener)
    {
        // A new value has no effect on components registered already; it only counts for
        // components added or removed afterwards.
        m_oMouseListener = oListener;
    }

    /**
     * Sets the mouse motion listener to register again components.
     * <p/>
     * If this listener is null no components will be registered.
     *
     * @param oListener The listener to register.
     */
    public void setMouseMotionListener(MouseMotionListener oListener)
    {
        m_oMouseMotionListener = oListener;
    }

    /**
     * @inheritDoc
     */
    public void mouseClicked(MouseEvent event) {}

    /**
     * @inheritDoc
     */
    public void mousePressed(MouseEvent event) {}

    /**
     * @inheritDoc
     */
    public void mouseReleased(MouseEvent event) {}

    /**
     * @inheritDoc
     */
    public void mouseEntered(MouseEvent event) {}

    /**
     * @inheritDoc
     */
    public void mouseExited(MouseEvent event) {}

    /**
     * @inheritDoc
     */
    public void mouseDragged(MouseEvent event) {}

    /**
     * @inheritDoc
     */
    public void mouseMoved(MouseEvent event) {}

    /**
     * @inheritDoc
     */
    public void componentAdded(ContainerEvent event)
    {
        Component oComponent = event.getChild();

        // The child is handled first, and only then its own subtree if it is a container.
        _setListener(oComponent, true);

        // Nested containers report to this listener too, so components added to them later also
        // reach componentAdded.
        if(oComponent instanceof Container)
        {
            ((Container)oComponent).addContainerListener(this);
            _refreshListener((Container)oComponent, true);
        }
    }

    /**
     * @inheritDoc
     */
    public void componentRemoved(ContainerEvent event)
    {
        Component oComponent = event.getChild();


        // Removal mirrors componentAdded: the child and its whole subtree lose this listener, and
        // nested containers stop reporting to it.
        _setListener(oComponent, false);

        if(oComponent instanceof Container)
        {
            ((Container)oComponent).removeContainerListener(this);
            _refreshListener((Container)oComponent, false);
        }
    }

    /**
     * Refreshes the listener for all components in the container.
     *
     * @param oContainer The container to update.
     * @param bAdd       True if the listener have to be added.
     */
    private void _refreshListener(Container oContainer, boolean bAdd)
    {
        // Recursion goes as deep as the containers are nested; an empty container ends it at once.
        Component[] aoComponents = oContainer.getComponents();

        for(int i = 0; i < aoComponents.length; i++)
        {
            Component oComponent = aoComponents[i];

            _setListener(oComponent, bAdd);

            if(oComponent instanceof Container)
            {
                if(bAdd)
                    ((Container)oComponent).addContainerListener(this);
                else
                    ((Container)oComponent).removeContainerListener(this);

                _refreshListener((Container)oComponent, bAdd);
            }
        }
    }

    /**
     * Sets the mouse listeners for the given component.
     *
     * @param oComponent The component to set mouse listeners.
     * @param bAdd       True if listener where added.
     */
    final private void _setListener(Component oComponent, boolean bAdd)
    {
        // Removing first keeps a component from holding this listener twice when it is added
        // again, e.g. after moving between containers.
        oComponent.removeMouseListener(this);
        oComponent.removeMouseMotionListener(this);

        // With bAdd false the component is left with neither listener.
        if(!bAdd)
            return;

        // The object registered is this one; the stored listener only decides, by being non-null,
        // whether that happens.
        if(m_oMouseListener != null)
            oComponent.addMouseListener(this);

        if(m_oMouseMotionListener != null)
            oComponent.addMouseMotionListener(this);
    }
}
