package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CTaskImpl;

import de.wb.view.CSelectedList;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick one or several entries of a list, e.g. the received projects to subscribe or
 * the task or category to set for all selected efforts. At least one entry must be selected.
 */
public class CDlgChooseFromList<T> extends ADialogEx {

    private final CSelectedList m_oList;

    /** Filled by onOK in list order. */
    private final Vector<T> mf_oSelection = new Vector<T>();

    public CDlgChooseFromList(String p_strTitle, String p_strSubTitle, String p_strIcon, String p_strLabel,
                              List<T> p_oEntries, boolean p_bMultipleSelection) {
        super(MainController.getInstance().getMainWindow(), p_strTitle, p_strSubTitle, p_strIcon, true,
              OK_BUTTON_TEXT.toString(), OKCANCEL_BUTTON_FLAG, new Dimension(360, 280));

        getContentPanel().setLayout(null);
        addLabel(p_strLabel, getContentPanel(), true, 0, 0, 360, 20);

        m_oList = addSelectedList(p_oEntries);
        m_oList.setSelectionMode(p_bMultipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                                      : ListSelectionModel.SINGLE_SELECTION);
        m_oList.setCellRenderer(new CTaskWithProjectRenderer());

        JScrollPane oScrollPane = new JScrollPane(m_oList);
        oScrollPane.setBounds(0, 30, 360, 250);
        getContentPanel().add(oScrollPane);
    }

    public Vector<T> getSelection() {
        return mf_oSelection;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onOK() {
        // An empty selection is rejected by the list's validation.
        if (evaluateValidationList(true, true) != null) {
            return false;
        }
        mf_oSelection.clear();
        for (Object oEntry : m_oList.getSelectedValues()) {
            mf_oSelection.add((T) oEntry);
        }
        return true;
    }

    /**
     * Task names are only unique within a project, so tasks are shown with their project.
     */
    private static class CTaskWithProjectRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList p_oList, Object p_oValue, int p_iIndex,
                                                      boolean p_bSelected, boolean p_bFocus) {
            Object oShown = p_oValue;
            if (p_oValue instanceof CTaskImpl) {
                oShown = ((CTaskImpl) p_oValue).getProject().getName() + " / " + p_oValue;
            }
            return super.getListCellRendererComponent(p_oList, oShown, p_iIndex, p_bSelected, p_bFocus);
        }
    }
}
