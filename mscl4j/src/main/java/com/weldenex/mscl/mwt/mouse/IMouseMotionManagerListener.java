package com.weldenex.mscl.mwt.mouse;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * This interface defines a callback structure for a listener of a motion manager for mouse motions.
 *
 * The mouse motion manager evaluates mouse events and finds an intersting drag motions.
 */
public interface IMouseMotionManagerListener
{
    /**
     * Invoked when a drag operation was started.
     *
     * @param oInitialDragPoint The initial drag start point.
     */
    public void beginDrag(Point oInitialDragPoint);

    /**
     * Invoked for each mouse drag event while in drag mode.
     *
     * @param oRevokedMouseMotionEvent The revoked mouse motion event.
     */
    public void mouseDragged(MouseEvent oRevokedMouseMotionEvent);

    /**
     * Invoked when a mouse move motion was performed.
     *
     * @param oRevokedMouseMotionEvent The revoked mouse motion event.
     */
    public void mouseMoved(MouseEvent oRevokedMouseMotionEvent);

    /**
     * Invoked when a drag operation ended.
     */
    public void endDrag();
}
