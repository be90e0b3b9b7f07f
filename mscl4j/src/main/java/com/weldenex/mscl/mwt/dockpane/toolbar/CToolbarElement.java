package com.weldenex.mscl.mwt.dockpane.toolbar;

import javax.swing.JComponent;

/**
 * This class implements an elementent of the toolbar.
 * A toolbar element can be a {@link CFlatButton} or a
 * {@link JSeparator}.
 */
public class CToolbarElement {

    private JComponent m_oToolBarElement = null;

    /**
     * Creates a new toolbar element
     *
     * @param fp_oToolBarElement The component of the toolbar element.
     * @param fp_oToolTipText    The tool tip text.
     */
    CToolbarElement(final JComponent fp_oToolBarElement, String fp_oToolTipText) {
        m_oToolBarElement = fp_oToolBarElement;
        setToolTipText(fp_oToolTipText);
    }

    /**
     * Sets the tool tip text.
     *
     * @param fp_oToolTipText The tool tip text.
     */
    public void setToolTipText(String fp_oToolTipText) {

        if (fp_oToolTipText == null || "".equals(fp_oToolTipText)) {
            m_oToolBarElement.setToolTipText(null);
        } else {
            m_oToolBarElement.setToolTipText(fp_oToolTipText);
        }

    }

    /**
     * Switches the element enabled or disabled.
     *
     * @param fp_bEnable The enablement.
     */
    public void enableElement(final boolean fp_bEnable) {
        m_oToolBarElement.setEnabled(fp_bEnable);
    }

    /**
     * Gets the element.
     *
     * @return The element of this toolbar element.
     */
    JComponent getElement() {
        return m_oToolBarElement;
    }

    /**
     * Gets the width of this element.
     *
     * @return The width.
     */
    public int getWidth() {
        return m_oToolBarElement.getPreferredSize().width;
    }

    /**
     * Gets the height of this element.
     *
     * @return The height.
     */
    public int getHeight() {
        return m_oToolBarElement.getPreferredSize().height;
    }

}
