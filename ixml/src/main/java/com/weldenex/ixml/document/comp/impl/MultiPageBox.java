/*
 * Panel that shows its children one page at a time, passing both showPage calls to a
 * MultiPageLayout bound to this panel.
 */
package com.weldenex.ixml.document.comp.impl;

import com.weldenex.ixml.document.IXMLPanel;
import com.weldenex.ixml.misc.MultiPageLayout;

import java.awt.Component;

/**
 * Panel with controllable multi-pages content.
 */
public class MultiPageBox extends IXMLPanel {
  private final MultiPageLayout mf_oLayout = new MultiPageLayout(this);

  public MultiPageBox() {
    // The layout field only exists after the super call returns, so it is installed right after.
    super(null);

    setLayout(mf_oLayout);
  }

  public void showPage(int p_iIndex) {
    mf_oLayout.showPage(p_iIndex);
  }

  public void showPage(Component p_oComponent) {
    mf_oLayout.showPage(p_oComponent);
  }
}
