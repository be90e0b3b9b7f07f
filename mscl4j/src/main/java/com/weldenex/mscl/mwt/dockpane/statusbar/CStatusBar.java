/*
 * Status bar that places its fields in one table-layout row on a transparent inner panel, with a
 * window-resize gripper at the line end that is shown only when resizing is enabled. Each field is
 * wrapped in a CStatusBarCell, and every appended cell after the first shows a separator. validate
 * recomputes the bar height from the tallest visible cell and rebuilds the bottom gradient when
 * that height changes. paintComponent then draws the background, a top highlight line, a short top
 * shadow and the bottom gradient.
 */
package com.weldenex.mscl.mwt.dockpane.statusbar;

import com.weldenex.mscl.grafics.CColorEx;
import com.weldenex.mscl.mwt.dockpane.DockPaneGfxFactory;
import com.weldenex.mscl.mwt.tablelayout.CCellProps;
import com.weldenex.mscl.mwt.tablelayout.CTableLayout;
import com.weldenex.mscl.mwt.widgets.APaintHelperPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.Window;

import javax.swing.JPanel;

public class CStatusBar extends APaintHelperPanel {

  private static final CColorEx BG_COLOR             = DockPaneGfxFactory.BAR_BACKGROUND;
  private static final CColorEx BOTTOM_COLOR         = DockPaneGfxFactory.BAR_BACKGROUND_LIGHT.brighter(12);
  private static final int      SHADOW_GRADIENT_HEIGHT = 4;
  /**
   * Fades from the dark shadow colour just below the highlight line at y=1 into the background by
   * y=5.
   */
  private static final GradientPaint SHADOW_GRADIENT = new GradientPaint(
      0, 1, SystemColor.controlDkShadow, 0, SHADOW_GRADIENT_HEIGHT + 1, BG_COLOR);
  private static final int      BAR_GRADIENT_HEIGHT = 12;

  private static final int      MIN_STATUSBAR_HEIGHT = 23;
  private static final int      TOP_MARGIN           = 7;
  private static final int      BOTTOM_MARGIN        = 2;
  private static final int      LEFT_MARGIN          = 5;
  private static final int      RIGHT_MARGIN         = 5;

  private final JPanel          mf_oCellPanel  = new JPanel();
  private final CTableLayout    mf_oLayoutMngr = CTableLayout.initLayout(mf_oCellPanel);
  private final CGripperControl mf_oGripper    = new CGripperControl();

  private boolean               m_bIsResizable         = false;
  /**
   * Starts out sized for the minimum height and is replaced by validate whenever the preferred
   * height changes.
   */
  private GradientPaint         m_oStatusBarGradient   = _createBarGradient(MIN_STATUSBAR_HEIGHT);

  public CStatusBar() {
    super();

    mf_oCellPanel.setOpaque(false);
    mf_oLayoutMngr.setMargins(LEFT_MARGIN, TOP_MARGIN, RIGHT_MARGIN, BOTTOM_MARGIN);
    // These alignment properties apply to every cell added afterwards.
    mf_oLayoutMngr.mf_oProps.setAlignment(CCellProps.AX.maximized, CCellProps.AY.center);
    mf_oLayoutMngr.addRow.AutoGlueRow();

    setLayout(new BorderLayout());
    add(mf_oCellPanel, BorderLayout.CENTER);
    add(mf_oGripper, BorderLayout.LINE_END);

    disableResizable();
    validate();
  }

  public void addField(Component a_oComponent, boolean a_bIsGlue) {
    setField(a_oComponent, -1, a_bIsGlue);
  }

  /**
   * A negative index or one past the last cell appends a new cell; for example, with three cells,
   * index 5 appends a fourth. Any other index replaces the field in that existing cell.
   */
  public void setField(Component a_oComponent, int a_iIndex, boolean a_bIsGlue) {
    int iCount = mf_oCellPanel.getComponentCount();
    if (a_iIndex >= iCount) {
      a_iIndex = -1;
    }

    if (a_iIndex < 0) {
      // create new cell
      CStatusBarCell oCell = new CStatusBarCell(a_oComponent);
      if (iCount != 0) {
        // show this cell's separator only if there are cells before it
        oCell.showSeperator(true);
      }
      if (a_bIsGlue) {
        mf_oLayoutMngr.addCell.AutoGlueCell(oCell);
      }
      else {
        mf_oLayoutMngr.addCell.AutoWidthCell(oCell);
      }
    }
    else {
      // set component into existing cell
      CStatusBarCell oCell = (CStatusBarCell) mf_oCellPanel.getComponent(a_iIndex);
      oCell.setComponent(a_oComponent);
    }
    validate();
  }

  @Override
  public void validate() {
    // get max needed height
    Component[] arrComps = mf_oCellPanel.getComponents();
    // With the floor of 14 plus the 9 pixels of margin, the bar is never shorter than 23, which
    // matches MIN_STATUSBAR_HEIGHT.
    int iMaxHeight = 14;
    for (int i = 0; i < arrComps.length; ++i) {
      if (arrComps[i].isVisible()) {
        iMaxHeight = Math.max(iMaxHeight, arrComps[i].getPreferredSize().height);
      }
    }
    iMaxHeight += (TOP_MARGIN + BOTTOM_MARGIN);

    // Example: a tallest visible cell of 20 gives 29, and the new gradient then runs from y=17 to
    // y=29. The width Integer.MAX_VALUE lets the bar stretch horizontally.
    if (iMaxHeight != getPreferredSize().height) {
      // set new size, if size changed
      Dimension oNewSize = new Dimension(Integer.MAX_VALUE, iMaxHeight);
      setMinimumSize(oNewSize);
      setPreferredSize(oNewSize);
      m_oStatusBarGradient = _createBarGradient(oNewSize.height);
    }
    // Runs after the new sizes are set, so the layout uses the updated height.
    super.validate();
  }

  public void enableResizable(Window a_oMainWindow) {
    mf_oGripper.setResizableWindow(a_oMainWindow);
    _setResizable(true);
  }

  public void disableResizable() {
    mf_oGripper.setResizableWindow(null);
    _setResizable(false);
  }

  /**
   * Repaints because the gripper's visibility changes what is drawn at the line end.
   */
  private void _setResizable(boolean a_bIsResizable) {
    mf_oGripper.setVisible(a_bIsResizable);
    m_bIsResizable = a_bIsResizable;
    repaint();
  }

  public final boolean isResizable() {
    return m_bIsResizable;
  }

  @Override
  protected void paintComponent(Graphics2D g2) {
    Dimension oSize = getSize();
    int iWidth = oSize.width;
    int iHeight = oSize.height;

    g2.setColor(BG_COLOR);
    g2.fillRect(0, 0, iWidth, iHeight);

    g2.setColor(SystemColor.controlHighlight);
    g2.drawLine(0, 0, iWidth, 0);

    g2.setPaint(SHADOW_GRADIENT);
    g2.fillRect(0, 1, iWidth, SHADOW_GRADIENT_HEIGHT);

    g2.setPaint(m_oStatusBarGradient);
    // The bottom 12 pixels use the gradient built for the preferred height in validate.
    g2.fillRect(0, iHeight - BAR_GRADIENT_HEIGHT, iWidth, BAR_GRADIENT_HEIGHT);
  }

  private static GradientPaint _createBarGradient(int a_iBarHeight) {
    return new GradientPaint(0, a_iBarHeight-BAR_GRADIENT_HEIGHT, BG_COLOR, 0, a_iBarHeight, BOTTOM_COLOR);
  }
}
