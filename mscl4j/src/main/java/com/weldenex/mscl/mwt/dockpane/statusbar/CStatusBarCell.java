/*
 * Wraps one status-bar field in a single-row table layout, placed after a vertical separator that
 * starts hidden. The reported sizes are those of the wrapped field, widened when the separator is
 * visible so the parent layout reserves room for it and its spacing. setComponent swaps the field
 * in place while the separator stays.
 */
package com.weldenex.mscl.mwt.dockpane.statusbar;

import com.weldenex.mscl.mwt.tablelayout.CCellProps;
import com.weldenex.mscl.mwt.tablelayout.CTableLayout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSeparator;

class CStatusBarCell extends JComponent {

  private static final int SEPERATOR_HORZ_SPACING = 3;

  private final CTableLayout mf_oLayoutMngr    = CTableLayout.initLayout(this);
  private final JSeparator   mf_oSeperator     = new JSeparator(JSeparator.VERTICAL);

  private Component          m_oComponent   = null;

  CStatusBarCell(Component a_oComponent) {
    super();

    mf_oLayoutMngr.addRow.AutoGlueRow();

    mf_oSeperator.setVisible(false);
    // The separator is centred horizontally and stretched vertically, with 3 pixels on each side.
    // The margins are reset afterwards so the field gets none.
    mf_oLayoutMngr.mf_oProps.setAlignment(CCellProps.AX.center, CCellProps.AY.maximized);
    mf_oLayoutMngr.mf_oProps.setMargin(SEPERATOR_HORZ_SPACING, 0, SEPERATOR_HORZ_SPACING, 0);
    mf_oLayoutMngr.addCell.AutoWidthCell(mf_oSeperator);
    mf_oLayoutMngr.mf_oProps.setMargin(0, 0, 0, 0);

    mf_oLayoutMngr.mf_oProps.setAlignment(CCellProps.AX.maximized, CCellProps.AY.center);
    _addComponent(a_oComponent);
  }

  void showSeperator(boolean a_bShow) {
    mf_oSeperator.setVisible(a_bShow);
  }

  void setComponent(Component a_oComponent) {
    // The same instance is ignored, so it is not removed and added again.
    if (a_oComponent == m_oComponent) {
      return;
    }

    // The old field is removed before the new one is added, so the cell holds one field.
    remove(m_oComponent);
    _addComponent(a_oComponent);
  }

  private void _addComponent(Component a_oComponent) {
    assert a_oComponent != null;

    m_oComponent = a_oComponent;
    mf_oLayoutMngr.addCell.AutoGlueCell(m_oComponent);
  }

  @Override
  public Dimension getMinimumSize() {
    return _calcSize(m_oComponent.getMinimumSize());
  }

  @Override
  public Dimension getPreferredSize() {
    return _calcSize(m_oComponent.getPreferredSize());
  }

  @Override
  public Dimension getMaximumSize() {
    return _calcSize(m_oComponent.getMaximumSize());
  }

  /**
   * Changes and returns the passed dimension; for example, a field 100 wide next to a visible
   * separator that prefers width 2 gives 100 + 2 + 6 = 108.
   */
  private final Dimension _calcSize(Dimension a_oBaseSize) {
    if (mf_oSeperator.isVisible()) {
      a_oBaseSize.width += (mf_oSeperator.getPreferredSize().width + 2 * SEPERATOR_HORZ_SPACING);
    }
    return a_oBaseSize;
  }
}
