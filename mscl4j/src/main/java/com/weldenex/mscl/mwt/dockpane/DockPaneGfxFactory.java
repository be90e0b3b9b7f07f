/*
 * Holds fonts, colours and sizes shared by the dock pane painting code, plus two drawing helpers:
 * a filled rounded rectangle, and an open quarter-circle arc for rounded frame corners. CTabView
 * draws its tab bar outline with FRAME_COLOR, FOCUSED_FRAME_COLOR and BACKGROUND_COLOR, and uses
 * the corner arc sized by TABVIEW_CURVE_SIZE.
 */
package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.grafics.CColorEx;
import com.weldenex.mscl.mwt.GUIConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;

public class DockPaneGfxFactory {
    /**
     * Corner radius in pixels; the bounding square of each arc is twice this.
     */
    public final static int TABVIEW_CURVE_SIZE = 8;

    final static Font TAB_OVERFLOW_LIST_FONT_PLAIN = new Font("Dialog", Font.PLAIN, 11);
    final static Font TAB_OVERFLOW_LIST_FONT_BOLD = new Font("Dialog", Font.BOLD, 11);

    final static Color TAB_OVERFLOW_LIST_INVISIBLE_TEXT_COLOR = Color.BLACK;
    final static Color TAB_OVERFLOW_LIST_VISIBLE_TEXT_COLOR = Color.GRAY;
    final static Color TAB_OVERFLOW_LIST_HIGHLIGHT_COLOR = new Color(171, 223, 255);

    final static Color BACKGROUND_COLOR = GUIConstants.DEFAULT_PANEL_COLOR;
    final static Color FRAME_COLOR = new Color(172, 168, 153);
    final static Color FOCUSED_FRAME_COLOR = new Color(59, 147, 254);

    final static Color ROUNDED_BORDER_OUTLINE_COLOR = new Color(113, 111, 100);
    final static Color ROUNDED_BORDER_FILL_COLOR = Color.WHITE;

    public final static CColorEx BAR_BACKGROUND = new CColorEx(236, 233, 216);
    public final static CColorEx BAR_BACKGROUND_LIGHT = BAR_BACKGROUND.brighter(12);
    public final static CColorEx BAR_BACKGROUND_DARK = BAR_BACKGROUND.darker(16);

    /**
     * Fills white, then outlines, both with 6-pixel corner arcs.
     */
    static void paintRoundedBorder(Graphics2D g, Rectangle rect, boolean active) {
        g.setColor(ROUNDED_BORDER_FILL_COLOR);
        g.fillRoundRect(rect.x, rect.y, rect.width, rect.height, 6, 6);

        g.setColor(ROUNDED_BORDER_OUTLINE_COLOR);
        g.drawRoundRect(rect.x, rect.y, rect.width, rect.height, 6, 6);
    }

    // Viertelkreisbogen für eine abgerundete Ecke (links/rechts, oben/unten)
    public static Shape createRoundedCorner(int x, int y, boolean bLeft, boolean bTop) {
        // Arc2D angles run counter-clockwise as drawn, with 90 at the top. Left corners start at
        // 180, the left point of the circle; right corners shift the 16-pixel square left by 8, so
        // x is its top or bottom point. With bTop the extent is -90, so the upper-left arc at (0,
        // 0) runs from (0, 8) to (8, 0); type 0 leaves the arc open.
        int iXOffset = x;
        int iStartAngle;

        if (bLeft) {
            iStartAngle = 180;
        } else {
            iXOffset -= DockPaneGfxFactory.TABVIEW_CURVE_SIZE;
            iStartAngle = (bTop ? 90 : 270);
        }

        return new Arc2D.Double(iXOffset, y, DockPaneGfxFactory.TABVIEW_CURVE_SIZE * 2, DockPaneGfxFactory.TABVIEW_CURVE_SIZE * 2, iStartAngle, (bTop ? -90 : 90), 0);
    }
}
