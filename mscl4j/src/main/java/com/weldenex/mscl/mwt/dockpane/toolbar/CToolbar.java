package com.weldenex.mscl.mwt.dockpane.toolbar;

import com.weldenex.mscl.mwt.tablelayout.ACellConstructor;
import com.weldenex.mscl.mwt.tablelayout.CCellProps;
import com.weldenex.mscl.mwt.tablelayout.CTableLayout;
import com.weldenex.mscl.mwt.widgets.button.CFlatButton;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Toolbar that is elements are able to be {@link CFlatButton} and
 * {@link JSeparator}.
 */
@SuppressWarnings("serial")
public class CToolbar extends JPanel {

    private Vector<CToolbarElement> m_oElementList
            = new Vector<CToolbarElement>();


    private final CTableLayout mf_oLayoutManager
            = CTableLayout.initLayout(this);


    /**
     * Creates a new toolbar.
     */
    public CToolbar() {
        // init layout
        mf_oLayoutManager.addRow.AutoHeightRow();

        // setup table layout
        mf_oLayoutManager.mf_oProps.setMargin(0, 0, 3, 0);


    }

    /**
     * Adds a toolbar button.
     *
     * @param fp_oButton The toolbar button.
     */
    public void addButton(final CFlatButton fp_oButton) {
        addButton(fp_oButton, null);
    }

    /**
     * Adds a toolbar button.
     *
     * @param fp_oButton The toolbar button.
     * @param fp_oToolTip The tool tip text.
     */
    public void addButton(final CFlatButton fp_oButton, final String fp_oToolTip) {

        // init props
        final CCellProps t_oProps = new CCellProps();
        t_oProps.setMargin(0, 0, 1, 0);

        // add element
        _addElement(fp_oButton, fp_oToolTip, new ACellConstructor.CCellAutoWidth(t_oProps));
    }

    /**
     * Adds a toolbar separator.
     */
    public void addSeparator() {

        // init props
        final CCellProps t_oProps = new CCellProps(CCellProps.AX.center, CCellProps.AY.maximized);
        t_oProps.setMargin(1, 0, 4, 0);

        // add element
        _addElement(new JSeparator(JSeparator.VERTICAL), null, new ACellConstructor.CCellAutoWidth(t_oProps));

    }

    private void _addElement(final JComponent fp_oComponent, final String fp_oString, final ACellConstructor fp_oCellType) {
        // add to list
        m_oElementList.add(new CToolbarElement(fp_oComponent, fp_oString));

        // add cell
        mf_oLayoutManager.addCell.Cell(fp_oComponent, fp_oCellType);
    }


    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }


    @Override
    public Dimension getPreferredSize() {
        /** local variables */
        // counter
        int iHeight = 0, iWidth = 0;
        // element
        CToolbarElement t_oElement = null;
        // component
        JComponent t_oComponent = null;
        // component height
        int t_iCompHeight = 0;

        for (int i = 0, iLen = m_oElementList.size(); i < iLen; i++) {
            t_oElement = m_oElementList.get(i);
            t_oComponent = t_oElement.getElement();
            if (!(t_oComponent instanceof JSeparator)) {
                t_iCompHeight = t_oElement.getHeight();
                if (t_iCompHeight > iHeight) {
                    iHeight = t_iCompHeight;
                }
            }
            iWidth += m_oElementList.get(i).getWidth();

            if (t_oComponent instanceof CFlatButton) {
                iWidth += 1;
            } else if (t_oComponent instanceof JSeparator) {
                iWidth += 5;
            } else {
                iWidth += 3;
            }

        }
        return new Dimension(iWidth, iHeight);
    }


    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

}
