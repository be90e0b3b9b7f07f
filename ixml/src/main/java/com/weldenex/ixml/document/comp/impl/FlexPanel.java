package com.weldenex.ixml.document.comp.impl;

import com.weldenex.ixml.document.IXMLPanel;
import com.weldenex.ixml.document.comp.flexlayout.FlexLayout;

import java.awt.LayoutManager;

/**
 * Panel with flex-layout.<br>
 */
public class FlexPanel extends IXMLPanel {
  /**
   * Creates new panel.
   * @param p_bIsVerticalBox true for vertical panel, false for horizontal panel
   */
  public FlexPanel(boolean p_bIsVerticalBox) {
    super(new FlexLayout(p_bIsVerticalBox));
  }

  @Override
  public void setLayout(LayoutManager p_oLayoutManager) {
    // Any other manager, null included, is rejected, so the panel always keeps a FlexLayout.
    if (!(p_oLayoutManager instanceof FlexLayout)) {
      throw new IllegalArgumentException("Only flex layout manger are allowed.");
    }

    super.setLayout(p_oLayoutManager);
  }
}
