package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.DocumentCompFactory;
import com.weldenex.ixml.document.IXMLDocument;
import com.weldenex.ixml.document.IXMLModalDialog;
import com.weldenex.mscl.mwt.MessageBox;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * Base class for modal IXML dialogs.
 * The title area's sub title is remembered when the dialog is constructed.
 */
public abstract class ADialogEx2 extends IXMLModalDialog {
    /**
     * This boolean hides the superclass field of the same name, so the title area is always
     * reached through super.mf_oTitleArea.
     */
    protected final boolean mf_oTitleArea = false;
    private String m_strSubTitle;

    public ADialogEx2(IXMLDocument oDocument, DocumentCompFactory oInstantiateFactory)
    throws IXMLError, IXMLException {
        this(oDocument, oInstantiateFactory, MainController.getInstance().getMainWindow());
    }

    public ADialogEx2(IXMLDocument oDocument, DocumentCompFactory oInstantiateFactory, JFrame oParent)
    throws IXMLError, IXMLException {
        super(oDocument, oInstantiateFactory, oParent);
        // The sub title is cached at construction. getTitleAreaSubTitle returns this copy, so text
        // put on the sub title label without setTitleAreaSubTitle is not reflected.
        m_strSubTitle = super.mf_oTitleArea.getSubTitle().getText();
    }

    protected String getTitleAreaTitle() {
        return super.mf_oTitleArea.getTitleText();
    }

    protected void setTitleAreaTitle(final String title) {
        super.mf_oTitleArea.setTitleText(title);
    }

    protected String getTitleAreaSubTitle() {
        return m_strSubTitle;
    }

    protected void setTitleAreaSubTitle(final String subTitle) {
        m_strSubTitle = subTitle;
        super.mf_oTitleArea.getSubTitle().setText(m_strSubTitle);
    }

    /**
     * Returns the component by ID. If no component can be found, the dialog
     * is most likely not configured correctly, so an IXMLError is thrown with the NPE in it.
     *
     * @param id the component's identifier
     * @return the actual component if everything went fine
     */
    public Component getComponentSafeByID(final String id) throws IXMLError {
        final Component comp = super.getComponentByID(id);
        if (comp == null) {
            // A missing ID becomes an IXMLError wrapping a NullPointerException, and the message
            // names the ID.
            throw new IXMLError(new NullPointerException("Component \"" + id + "\" could not be found."));
        }
        return comp;
    }

    // see superclass
    @Override
    public IXMLModalDialog.EReturnValue showDialog() {
        // Bring the main window to the front before showing a modal dialog
        if (isModal()) {
            MainController.bringMainWindowToFront();
        }
        return super.showDialog();
    }

    /**
     * Shows an error message, when there were problems creating the dialog.
     *
     * @param e the exception with the stack trace
     */
    public static void showDialogCreateException(final Exception e) {
        Throwable oExceptionToShow;
        // Only the direct cause is shown. Without a cause, the exception itself is shown.
        oExceptionToShow = e.getCause();

        // If there is no cause, use the exception
        oExceptionToShow = oExceptionToShow != null
                           ? oExceptionToShow
                           : e;

        MessageBox.showInfoDlg(
            MainController.getInstance().getMainWindow(),
            Labels.get("ADialogEx2.CreateDialogError.Message"),
            Labels.get("ADialogEx2.CreateDialogError.Title"),
            MessageBox.EIcon.ERROR,
            oExceptionToShow
        );
    }
}
