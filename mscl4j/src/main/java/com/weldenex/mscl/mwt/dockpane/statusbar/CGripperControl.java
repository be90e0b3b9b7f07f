/*
 * Draws a small triangle of six gripper points in its bottom-right corner and resizes an assigned
 * window while it is dragged. The constructor registers a CMouseMotionManager with this object as
 * its listener, which feeds beginDrag, mouseDragged and endDrag. beginDrag records the start point
 * in screen coordinates and the window size, and each mouseDragged adds the mouse offset since
 * then to that size. setResizableWindow must be given a non-null window before a drag begins.
 */
package com.weldenex.mscl.mwt.dockpane.statusbar;

import com.weldenex.mscl.grafics.GrafixFactory;
import com.weldenex.mscl.mwt.mouse.CMouseMotionManager;
import com.weldenex.mscl.mwt.mouse.IMouseMotionManagerListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class CGripperControl extends JComponent implements IMouseMotionManagerListener {

	/**
	 * Built once and shared by every gripper instance.
	 */
	private static final BufferedImage GRIPPER_IMAGE = _createGripperImage();

	private Window m_oResizableWindow = null;
	private Dimension m_oOriginalWindowSize = null;
	private Point m_oInitialDragPoint = null;

	public CGripperControl() {
		super();

		// The size is three point steps on each axis, so with 2x2 points (step 3) the gripper is
		// 9x9 pixels.
		Dimension oSize = new Dimension(GRIPPER_IMAGE.getWidth(),
				GRIPPER_IMAGE.getHeight());
		setMinimumSize(oSize);
		setPreferredSize(oSize);
		setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));

		// install mouse motion manager
		CMouseMotionManager oMouseMngr = new CMouseMotionManager(this, this);
		// Of the three drag-button flags, only the first is switched on.
		oMouseMngr.setDragMouseButtons(true, false, false);
	}

	public void setResizableWindow(Window a_oResizableWindow) {
		m_oResizableWindow = a_oResizableWindow;
	}

	@Override
	protected void paintComponent(Graphics a_oGraphics) {
		// The image is anchored to the bottom-right corner, so a gripper laid out larger than its
		// image keeps the pattern in that corner.
		a_oGraphics.drawImage(GRIPPER_IMAGE,
				getWidth() - GRIPPER_IMAGE.getWidth(),
				getHeight() - GRIPPER_IMAGE.getHeight(), this);
	}

	private static BufferedImage _createGripperImage() {
		// Each step is one point plus a one-pixel gap.
		int iDiffX = GrafixFactory.GRIPPER_POINT_SIZE.width + 1;
		int iDiffY = GrafixFactory.GRIPPER_POINT_SIZE.height + 1;

		BufferedImage oImage = new BufferedImage(iDiffX * 3, iDiffY * 3,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D oGraphics = (Graphics2D) oImage.getGraphics();

		// Columns hold one, two and three points from left to right, all bottom-aligned, which
		// forms a triangle in the lower-right half.
		GrafixFactory.paintGripperPoint(oGraphics, 0, iDiffY * 2);

		GrafixFactory.paintGripperPoint(oGraphics, iDiffX, iDiffY);
		GrafixFactory.paintGripperPoint(oGraphics, iDiffX, iDiffY * 2);

		GrafixFactory.paintGripperPoint(oGraphics, iDiffX * 2, 0);
		GrafixFactory.paintGripperPoint(oGraphics, iDiffX * 2, iDiffY);
		GrafixFactory.paintGripperPoint(oGraphics, iDiffX * 2, iDiffY * 2);

		return oImage;
	}

	public void beginDrag(Point a_oMouseLocation) {
		m_oInitialDragPoint = a_oMouseLocation;
		// Screen coordinates are used because the gripper moves within the window as it grows, so
		// component-relative offsets would drift during the drag.
		SwingUtilities.convertPointToScreen(m_oInitialDragPoint, this);
		m_oOriginalWindowSize = m_oResizableWindow.getSize();
	}

	public void endDrag() {
		m_oInitialDragPoint = null;
	}

	public void mouseDragged(MouseEvent a_oEvent) {
		// resize mainWindow
		Point oMouseLocation = a_oEvent.getPoint();
		SwingUtilities.convertPointToScreen(oMouseLocation, this);

		// Example: a window of 800x600, a drag started at screen (1000, 700) and the mouse now at
		// (1030, 690) give 830x590. The size is not clamped.
		int iNewWidth = m_oOriginalWindowSize.width
				+ (oMouseLocation.x - m_oInitialDragPoint.x);
		int iNewHeight = m_oOriginalWindowSize.height
				+ (oMouseLocation.y - m_oInitialDragPoint.y);
		m_oResizableWindow.setSize(iNewWidth, iNewHeight);
	}

	public void mouseMoved(MouseEvent a_oEvent) {
	}
}
