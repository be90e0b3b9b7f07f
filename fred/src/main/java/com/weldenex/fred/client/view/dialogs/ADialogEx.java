package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.CMainWindow;
import com.weldenex.ixml.labels.LString;
import com.weldenex.mscl.mwt.GUIConstants;
import com.weldenex.mscl.mwt.GUIHelper;
import com.weldenex.mscl.mwt.widgets.ModalFrame;
import com.weldenex.mscl.mwt.windowcloser.CWindowCloser;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * This is a helper class for dialogs, which need a content section, an OK-button, a Cancel-button
 * and a Discard-button. Components of subclasses belong into the panel returned by getContentPanel().
 */
public abstract class ADialogEx extends ADialog {
    // Return values
    public enum EReturnValue {
        OK, CANCEL, DISCARDED
    }

    // Constants
    protected static final LString OK_BUTTON_TEXT = Labels.getLS("BUTTON_SUBMIT");
    protected static final LString CLOSE_BUTTON_TEXT = Labels.getLS("BUTTON_CLOSE");
    protected static final LString CANCEL_BUTTON_TEXT = Labels.getLS("BUTTON_CANCEL");
    protected static final LString DISCARD_BUTTON_TEXT = Labels.getLS("BUTTON_DISCARD");

    /**
     * Bit flags that combine with |. OKCANCEL is 3 and OKCANCELDISCARD is 7. NO_BUTTON_FLAG (0)
     * hides every button.
     */
    protected static final int NO_BUTTON_FLAG = 0;
    protected static final int OK_BUTTON_FLAG = 1;
    protected static final int CANCEL_BUTTON_FLAG = 2;
    protected static final int DISCARD_BUTTON_FLAG = 4;
    protected static final int OKCANCEL_BUTTON_FLAG = OK_BUTTON_FLAG | CANCEL_BUTTON_FLAG;
    protected static final int OKCANCELDISCARD_BUTTON_FLAG = OKCANCEL_BUTTON_FLAG | DISCARD_BUTTON_FLAG;

    // Padding sizes
    protected static final int DIALOG_PADDING = 8;
    protected static final int BUTTON_PADDING = 3;
    protected static final int CONTENT_BUTTON_GAP = 30;

    // Statics
    private static final KeyStroke OK_ENTER_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
    private static final KeyStroke CANCEL_ESCAPE_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);

    private static final String OK_BUTTON_ACTION_NAME = "OK_BUTTON_ENTER_PRESSED";
    private static final String CANCEL_BUTTON_ACTION_NAME = "CANCEL_BUTTON_ESC_PRESSED";

    private static final Set<AWTKeyStroke> FORWARD_FOCUS_KEY;
    private static final Set<AWTKeyStroke> BACKWARD_FOCUS_KEY;

    static {
        // A plain button's traversal keys are captured once. Text areas given these keys move
        // focus with Tab instead of inserting a tab character.
        JButton oTemp = new JButton();
        FORWARD_FOCUS_KEY = oTemp.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        BACKWARD_FOCUS_KEY = oTemp.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
    }

    // Variables
    private boolean m_bSuccessful = false;
    private boolean m_bDialogContainsValidInput = false;
    /**
     * Stays null until _closeDialog runs. showDialog's modal loop and CDialogCloseListener both
     * depend on this.
     */
    EReturnValue m_eRetValue = null;

    // Panel and components
    private CTitledPanel m_oSuperContentPanel;
    private JPanel m_oContentPanel = new JPanel();
    private JPanel m_oButtonPanel = new JPanel();
    JButton m_oOkButton = new JButton();
    JButton m_oCancelButton = new JButton();
    JButton m_oDiscardButton = new JButton();
    private Dimension m_oRequestedSize;

    /**
     * Creates a dialog with the title bar shown and no icon file name given.
     *
     * @param superFrame  the super frame to center the dialog above
     * @param title       the title of this dialog
     * @param buttonFlags define which buttons are visible
     * @param size        the size of the content section; any value < 0 will be replaced by the corresponding
     *               'preferred size' value. The value is used as starting sizes at construction, that's why
     *               they may be expanded to fit the buttons.
     */
    public ADialogEx(JFrame superFrame, String title, int buttonFlags, Dimension size) {
        this(superFrame, title, null, true, OK_BUTTON_TEXT.toString(), buttonFlags, size);
    }

    /**
     * Creates a dialog with the standard OK text.
     *
     * @param superFrame         the super frame to center the dialog above
     * @param title              the title of this dialog
     * @param icon               the icon's file name
     * @param showDialogTitlebar indicates whether the title and title bar should be shown.
     * @param buttonFlags define which buttons are visible
     * @param size               the size of the content section; any value < 0 will be replaced by the corresponding
     *                      'preferred size' value. The value is used as starting sizes at construction, that's why
     *                      they may be expanded to fit the buttons.
     */
    public ADialogEx(JFrame superFrame, String title, String icon, boolean showDialogTitlebar, int buttonFlags,
                     Dimension size) {
        this(superFrame, title, icon, showDialogTitlebar, OK_BUTTON_TEXT.toString(), buttonFlags, size);
    }

    /**
     * Creates a dialog without a sub title.
     *
     * @param superFrame         the super frame to center the dialog above
     * @param title              the title of this dialog
     * @param icon               the icon's file name
     * @param showDialogTitlebar indicates whether the title and title bar should be shown.
     * @param okText             the text for the OK button; the standard OK text is used when passing null
     * @param buttonFlags define which buttons are visible
     * @param size               the size of the content section; any value < 0 will be replaced by the corresponding
     *                      'preferred size' value. The value is used as starting sizes at construction, that's why
     *                      they may be expanded to fit the buttons.
     */
    public ADialogEx(JFrame superFrame, String title, String icon, boolean showDialogTitlebar, String okText,
                     int buttonFlags, Dimension size) {

        this(superFrame, title, null, icon, showDialogTitlebar, okText, buttonFlags, size);
    }

    /**
     * Creates a modal dialog.
     *
     * @param superFrame         the super frame to center the dialog above
     * @param title              the title of this dialog
     * @param subTitle           the sub title of this dialog
     * @param icon               the icon's file name
     * @param showDialogTitlebar indicates whether the title and title bar should be shown.
     * @param okText             the text for the OK button; the standard OK text is used when passing null
     * @param buttonFlags define which buttons are visible
     * @param size               the size of the content section; any value < 0 will be replaced by the corresponding
     *                      'preferred size' value. The value is used as starting sizes at construction, that's why
     *                      they may be expanded to fit the buttons.
     */
    public ADialogEx(JFrame superFrame, String title, String subTitle, String icon, boolean showDialogTitlebar,
                     String okText, int buttonFlags, Dimension size) {

        this(superFrame, true, title, subTitle, icon, showDialogTitlebar, okText, buttonFlags, size);
    }

    /**
     * Creates a dialog.
     *
     * @param superFrame         the super frame to center the dialog above
     * @param isModal            whether the dialog should be modal
     * @param title              the title of this dialog
     * @param subTitle           the sub title of this dialog
     * @param icon               the icon's file name
     * @param showDialogTitlebar indicates whether the title and title bar should be shown.
     * @param okText             the text for the OK button; the standard OK text is used when passing null
     * @param buttonFlags define which buttons are visible
     * @param size               the size of the content section; any value < 0 will be replaced by the corresponding
     *                      'preferred size' value. The value is used as starting sizes at construction, that's why
     *                      they may be expanded to fit the buttons.
     */
    public ADialogEx(JFrame superFrame,
                     final boolean isModal,
                     String title,
                     String subTitle,
                     String icon,
                     boolean showDialogTitlebar,
                     String okText,
                     int buttonFlags,
                     Dimension size) {

        // A modal dialog with a null owner gets a ModalFrameFaker as owner, titled like the dialog
        // and carrying the main icon. Non-modal dialogs keep a null owner.
        super(
            // if a modal dialog has no owner, use a faked modal frame as base
            superFrame == null && isModal
                ? new ModalFrame.ModalFrameFaker(title, CMainWindow.MAIN_ICON.getImage())
                : superFrame,
            title,
            "",
            okText,
            "",
            EShowButtons.NONE,
            false,
            new Dimension(),
            isModal
        );

        // complete initialization of the modal dialog
        if (getOwner() instanceof ModalFrame.ModalFrameFaker) {
            ((ModalFrame.ModalFrameFaker) getOwner()).completeInitialization(this);
        }

        // This must call super.getContentPanel(), because this class overrides getContentPanel()
        // to return m_oContentPanel.
        JPanel oExtContentPanel = super.getContentPanel();
        // ADialog was built with empty texts, EShowButtons.NONE and an empty size, so its own
        // contents are dropped. This class builds the whole layout itself.
        oExtContentPanel.removeAll();
        oExtContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        oExtContentPanel.setLayout(new BorderLayout());

        // Create the titled panel and add everything to it
        m_oSuperContentPanel = new CTitledPanel(title, subTitle,
                                                MainController.getResLoader().getIcon(icon),
                                                showDialogTitlebar,
                                                DIALOG_PADDING);
        oExtContentPanel.add(m_oSuperContentPanel, BorderLayout.CENTER);

        JPanel oContentSection = m_oSuperContentPanel.getContentPanel();
        oContentSection.setLayout(new BorderLayout());

        // Set up the buttons' panel
        CButtonListener oListener = new CButtonListener();

        // The top border puts 30 px between the content and the buttons. FlowLayout also leaves
        // its hgap after the last right-aligned button, so the -3 right inset cancels it and the
        // last button lines up with the content's right edge.
        m_oButtonPanel.setBorder(BorderFactory.createEmptyBorder(CONTENT_BUTTON_GAP, 0, 0, -BUTTON_PADDING));
        m_oButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, BUTTON_PADDING, 0));

        // All three buttons are always added in OK, Cancel, Discard order; the flags only control
        // visibility. Each text setter clears the preferred size, which updateButtonArea() then
        // sets again.
        setOkButtonText(okText);
        m_oOkButton.addActionListener(oListener);
        m_oButtonPanel.add(m_oOkButton);

        setCancelButtonText(null);
        m_oCancelButton.addActionListener(oListener);
        m_oButtonPanel.add(m_oCancelButton);

        setDiscardButtonText(null);
        m_oDiscardButton.addActionListener(oListener);
        m_oButtonPanel.add(m_oDiscardButton);

        // Visibility must be set before updateButtonArea(), because only visible buttons count
        // toward the common size.
        setButtons(buttonFlags);
        updateButtonArea();

        // Set up the panel containing all components of the subclass
        m_oContentPanel.setLayout(null);

        // Put it all together
        oContentSection.add(m_oContentPanel, BorderLayout.CENTER);
        oContentSection.add(m_oButtonPanel, BorderLayout.SOUTH);
        // Copied so later changes to the caller's Dimension have no effect. A null size throws a
        // NullPointerException here.
        m_oRequestedSize = new Dimension(size);

        // Add a window listener
        this.addWindowListener(new CWindowListener());

        // Add a key listener for the OK and Cancel buttons' actions (redirecting to CSpecialKeyHandler methods)
        InputMap oInputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Both strokes fire on key release and are bound WHEN_IN_FOCUSED_WINDOW. A focused
        // component's own binding for the same stroke is consulted first and takes precedence.
        oInputMap.put(OK_ENTER_STROKE, OK_BUTTON_ACTION_NAME);
        oInputMap.put(CANCEL_ESCAPE_STROKE, CANCEL_BUTTON_ACTION_NAME);
        getRootPane().getActionMap().put(OK_BUTTON_ACTION_NAME, new CSpecialKeyHandler(true));
        getRootPane().getActionMap().put(CANCEL_BUTTON_ACTION_NAME, new CSpecialKeyHandler(false));
    }

    /**
     * Show the dialog. For a modal dialog this function
     * will not return until the dialog has been closed!
     *
     * @return the clicked button value
     */
    public EReturnValue showDialog() {
        // Update the content panel's preferred size
        Dimension oClientAreaSize = new Dimension(m_oRequestedSize);
        Dimension oPrefCompSize = m_oContentPanel.getPreferredSize();
        Dimension oPrefButtonSize = m_oButtonPanel.getPreferredSize();

        // Only negative sizes fall back to the preferred size. Zero is kept as an explicit zero.
        if (oClientAreaSize.width < 0) {
            oClientAreaSize.width = oPrefCompSize.width;
        }

        if (oClientAreaSize.height < 0) {
            oClientAreaSize.height = oPrefCompSize.height;
        }

        // Worked example: requested (-1, 200), preferred content width 300, title bar 40, button
        // panel (250, 53). Then width = max(300, 250) + 2*8 = 316 and height = 200 + 40 + 2*8 + 53
        // = 309.
        oClientAreaSize.height += m_oSuperContentPanel.getTitleBarHeight()
                                  + 2 * DIALOG_PADDING
                                  + oPrefButtonSize.height;
        // The width is never smaller than the button row, so no button gets clipped.
        oClientAreaSize.width = Math.max(oClientAreaSize.width, oPrefButtonSize.width)
                                + 2 * DIALOG_PADDING;

        // super.getContentPanel() is the outer panel that holds the titled panel. The
        // getContentPanel() override returns only the subclass panel.
        super.getContentPanel().setPreferredSize(oClientAreaSize);

        if (isModal()) {
            // Determine if we show an additional preceding and following modal frame
            ModalFrame.ModalFrameFaker fake = null;

            if (getOwner() instanceof ModalFrame.ModalFrameFaker) {
                fake = (ModalFrame.ModalFrameFaker) getOwner();
            }

            // Force the focus app to the main window
            if (fake == null) {
                MainController.bringMainWindowToFront();
            }

            // setVisible(true) blocks for a modal dialog until it is hidden. The loop shows it
            // again whenever it was hidden without _closeDialog setting m_eRetValue. m_eRetValue
            // is never reset here, so on a reused instance the body runs once and the earlier
            // value is returned.
            do {
                try {
                    // Now show the dialog
                    super.setVisible(true);
                }
                catch (final ArrayIndexOutOfBoundsException e) {
                    // Only an exception from FontDesignMetrics.charsWidth is tolerated; any other is rethrown.
                    final StackTraceElement[] trace = e.getStackTrace();
                    // Only an ArrayIndexOutOfBoundsException whose top stack frame is
                    // sun.font.FontDesignMetrics.charsWidth is swallowed, and the dialog is then
                    // shown again. An empty stack trace or any other origin is rethrown, because
                    // the failing frame cannot be checked.
                    if (trace.length == 0 || !"sun.font.FontDesignMetrics".equals(trace[0].getClassName()) ||
                        !"charsWidth".equals(trace[0].getMethodName())) {
                        throw e;
                    }
                    // Otherwise we have the expected ArrayIndexOutOfBoundsException and
                    // want to repeat this loop
                }
            } while (m_eRetValue == null);

            if (fake != null) {
                fake.onHiding();
            }
        } else {
            super.setVisible(true);
        }

        return m_eRetValue;
    }

    /**
     * Null while the dialog has not been closed.
     */
    public EReturnValue getReturnValue() {
        return m_eRetValue;
    }

    /**
     * Returns a component in this dialog which should be focused after opening the dialog.
     * The default implementation returns null; then the first focusable component of the
     * content panel, or else the OK button, is focused.
     *
     * @return the component to be focused after opening the dialog
     */
    protected Component getDefaultComponent() {
        return null;
    }

    /**
     * @deprecated add components to the panel returned by getContentPanel()
     */
    @Deprecated
    @Override
    public Component add(Component comp) {
        return super.add(comp);
    }

    /**
     * @deprecated add components to the panel returned by getContentPanel()
     */
    @Deprecated
    @Override
    public void add(Component comp, Object constr) {
        super.add(comp, constr);
    }

    /**
     * The dialog is considered successful if it has been dismissed via OK or Discard button.
     *
     * @deprecated use the getReturnValue function instead!
     */
    @Deprecated
    @Override
    public boolean wasSuccessful() {
        // Stays false until the dialog is closed via OK or Discard.
        return m_bSuccessful;
    }

    @Override
    /**
     * Display an error message to the user.
     */
    public final void setErrorText(String errorText) {
        m_oSuperContentPanel.setErrorText(errorText);
    }

    /**
     * Closes the dialog with the given return value.
     */
    private void _closeDialog(EReturnValue returnValue) {
        // Set the return value
        m_eRetValue = returnValue;

        // Set if the value is a "positive" return value
        switch (returnValue) {
            // OK and DISCARDED count as successful, CANCEL does not. Only the enum constants are
            // passed in, so the switch never sees null.
            case OK:
            case DISCARDED: {
                m_bSuccessful = true;
                break;
            }
            default: {
                m_bSuccessful = false;
                break;
            }
        }

        // If the focus hasn't been transferred to one of the buttons, then transfer it
        if (!m_oOkButton.isFocusOwner() && !m_oCancelButton.isFocusOwner() && !m_oDiscardButton.isFocusOwner()) {
            // Focus target priority is OK, then Cancel, then Discard.
            if (m_oOkButton.isVisible()) {
                // The focus listener closes the dialog once the button has gained the focus
                m_oOkButton.addFocusListener(new CDialogCloseListener(m_oOkButton));
                GUIHelper.focusComponent(m_oOkButton);
            } else if (m_oCancelButton.isVisible()) {
                // The focus listener closes the dialog once the button has gained the focus
                m_oCancelButton.addFocusListener(new CDialogCloseListener(m_oCancelButton));
                GUIHelper.focusComponent(m_oCancelButton);
            } else if (m_oDiscardButton.isVisible()) {
                // The focus listener closes the dialog once the button has gained the focus
                m_oDiscardButton.addFocusListener(new CDialogCloseListener(m_oDiscardButton));
                GUIHelper.focusComponent(m_oDiscardButton);
            } else {
                // No visible button: close the window directly
                CWindowCloser.closeWindow(ADialogEx.this);
            }
        } else {
            // Close the window immediately
            CWindowCloser.closeWindow(this);
        }
    }

    /**
     * Called when the OK action is triggered.
     *
     * @return true to close the dialog, false to keep it open
     */
    protected abstract boolean onOK();

    @Override
    protected final void incomingSubmit() {
        // Abort the closing operation according to the return value from onOK
        if (!onOK()) {
            return;
        }

        // Close the dialog and indicate the OK event to the underlying opening function
        _closeDialog(EReturnValue.OK);
    }

    /**
     * Called when the dialog is cancelled.
     *
     * @return true to close the dialog, false to keep it open
     */
    protected boolean onCancel() {
        // The "return true" has the same meaning as in the onOK() context.
        return true;
    }


    @Override
    protected final void incomingAbort() {
        // Abort the closing operation according to the return value from onCancel
        if (!onCancel()) {
            // On false the dialog stays open, so Escape or Cancel can be refused.
            return;
        }

        // Close the dialog and indicate the cancel event to the underlying opening function
        _closeDialog(EReturnValue.CANCEL);
    }

    /**
     * Called when the Discard button is pressed.
     *
     * @return true to close the dialog, false to keep it open
     */
    protected boolean onDiscard() {
        // the "return true" has the same meaning as in the onOK() context.
        return true;
    }


    @Override
    protected final void incomingDiscard() {
        // Discard the closing operation according to the return value from onDiscard
        if (!onDiscard()) {
            // On false the dialog stays open.
            return;
        }

        // Close the dialog and indicate the discard event to the underlying opening function
        _closeDialog(EReturnValue.DISCARDED);
    }

    /**
     * @deprecated use showDialog()
     */
    @Deprecated
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    /**
     * Do not call dispose directly.
     */
    @Deprecated
    @Override
    public void dispose() {
        // Dispose the window
        super.dispose();
    }

    /**
     * Replaces the reference to the client area's content panel.
     *
     * @param newcontent to be used as a content panel
     */
    @Override
    protected void setContentPanel(final JPanel newcontent) {
        // Only the reference is replaced; the new panel is not added to the layout here.
        // getContentPanel(), showDialog's size calculation and the initial focus search use the
        // new panel.
        m_oContentPanel = newcontent;
    }

    /**
     * Returns the current client area's content panel.
     *
     * @return the current client area's content panel
     */
    @Override
    protected final JPanel getContentPanel() {
        return m_oContentPanel;
    }

    /**
     * @deprecated use setContentPanel(JPanel)
     */
    @Deprecated
    @Override
    public void setContentPane(Container c) {
        super.setContentPane(c);
    }

    /**
     * @deprecated use getContentPanel()
     */
    @Deprecated
    @Override
    public Container getContentPane() {
        return super.getContentPane();
    }

    /**
     * Gives all buttons the size of the largest visible button.
     */
    protected final void updateButtonArea() {
        Dimension oMaxButtonSize = new Dimension();

        // Get the maximum dimensions
        if (m_oOkButton.isVisible())
            _getMaximumButtonSize(oMaxButtonSize, m_oOkButton.getPreferredSize());
        if (m_oCancelButton.isVisible())
            _getMaximumButtonSize(oMaxButtonSize, m_oCancelButton.getPreferredSize());
        if (m_oDiscardButton.isVisible())
            _getMaximumButtonSize(oMaxButtonSize, m_oDiscardButton.getPreferredSize());

        // Set the maximum dimensions to all buttons
        m_oOkButton.setPreferredSize(oMaxButtonSize);
        m_oCancelButton.setPreferredSize(oMaxButtonSize);
        m_oDiscardButton.setPreferredSize(oMaxButtonSize);
        m_oButtonPanel.validate();
    }

    /**
     * Configure buttons to be visible.
     *
     * @param buttons a flags which defines the visible buttons
     */
    protected void setButtons(int buttons) {
        // Bits other than 1, 2 and 4 are ignored. Call updateButtonArea() afterwards so the sizes
        // follow the new visibility.
        m_oOkButton.setVisible((buttons & OK_BUTTON_FLAG) != 0);
        m_oCancelButton.setVisible((buttons & CANCEL_BUTTON_FLAG) != 0);
        m_oDiscardButton.setVisible((buttons & DISCARD_BUTTON_FLAG) != 0);
    }

    /**
     * Returns the OK button.
     *
     * @return the OK button
     */
    protected final JButton getOkButton() {
        return m_oOkButton;
    }

    /**
     * Returns the Cancel button.
     *
     * @return the Cancel button
     */
    protected final JButton getCancelButton() {
        return m_oCancelButton;
    }

    /**
     * Returns the Discard button.
     *
     * @return the Discard button
     */
    protected final JButton getDiscardButton() {
        return m_oDiscardButton;
    }

    /**
     * Sets the text of the OK button.
     *
     * @param text the OK button's new text
     */
    protected void setOkButtonText(String text) {
        _setButtonText(m_oOkButton, text, OK_BUTTON_TEXT.toString());
    }

    /**
     * Sets the text of the "Cancel" button.
     *
     * @param text the "Cancel" button's new text
     */
    protected void setCancelButtonText(String text) {
        _setButtonText(m_oCancelButton, text, CANCEL_BUTTON_TEXT.toString());
    }

    /**
     * Sets the text of the "Discard" button.
     *
     * @param text the "Discard" button's new text
     */
    protected void setDiscardButtonText(String text) {
        _setButtonText(m_oDiscardButton, text, DISCARD_BUTTON_TEXT.toString());
    }

    /**
     * Sets the specified button's text to the specified value.
     * If null is passed as text, the corresponding standard text is used.
     *
     * @param button     the button for which the text is set
     * @param text       the new button text
     * @param defaultVal the default value for the button (if text has been passed as null)
     */
    private void _setButtonText(JButton button, String text, String defaultVal) {
        // The fixed size left by updateButtonArea() is cleared so the preferred size follows the
        // new text. Call updateButtonArea() again to equalize the buttons.
        button.setPreferredSize(null);

        if (text == null) {
            button.setText(defaultVal);
        } else {
            button.setText(text);
        }
    }

    /**
     * Gets the maximum size of the given two buttons' sizes.
     *
     * @param maxSize The cumulative size.
     * @param newSize The size to capture in the cumulative size.
     */
    private void _getMaximumButtonSize(Dimension maxSize, Dimension newSize) {
        if (newSize.width > maxSize.width)
            maxSize.width = newSize.width;
        if (newSize.height > maxSize.height)
            maxSize.height = newSize.height;
    }

    /**
     * Ignored; use setButtons(int) instead.
     */
    @Override
    @Deprecated
    protected final void setButtons(EShowButtons buttons) {
    }

    /**
     * Adds a new JTextArea to the parent component.
     *
     * @param parent   the parent to add the text area to
     * @param asScroll indicates whether the text area should be added with a scroll pane
     * @param x        absolute x position
     * @param y        absolute y position
     * @param width    width of the text area
     * @param height   height of the text area
     * @return the newly added text area
     */
    protected JTextArea addTextarea(JPanel parent, boolean asScroll, int x, int y, int width, int height) {
        // Passes true for disableENTERF, so Tab moves the focus by default.
        return addTextarea(parent, asScroll, true, x, y, width, height);
    }

    /**
     * Adds a new JTextArea to the parent component.
     *
     * @param parent        the parent to add the text area to
     * @param asScroll      indicates whether the text area should be added with a scroll pane
     * @param disableENTERF indicates whether TAB should move the focus as usual
     * @param x             absolute x position
     * @param y             absolute y position
     * @param width         width of the text area
     * @param height        height of the text area
     * @return the newly added text area
     */
    protected JTextArea addTextarea(JPanel parent, boolean asScroll, boolean disableENTERF, int x, int y, int width,
                                    int height) {

        final JTextArea oTextArea = new JTextArea();
        oTextArea.setLineWrap(true);
        oTextArea.setFont(GUIConstants.DEFAULT_LABEL_FONT);

        // Keep the "Enter" key in the text area from triggering the OK button
        disableDialogEnterKeyForComponent(oTextArea);

        // Set the proper focus keys
        if (disableENTERF) {
            // The shared static sets are reused for every text area created here.
            oTextArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, FORWARD_FOCUS_KEY);
            oTextArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, BACKWARD_FOCUS_KEY);
        }

        if (asScroll) {
            // Add a scroll pane with the text area
            addScrollPane(parent, oTextArea, x, y, width, height);
        } else {
            // Add the text area as it is to the parent
            oTextArea.setBounds(x, y, width, height);
            parent.add(oTextArea);
        }

        return oTextArea;
    }

    /**
     * Binds released Enter in the component's WHEN_FOCUSED map to a no-op. Swing consults that map
     * before the root pane's, so Enter no longer triggers OK while the component has focus. Typing
     * Enter still reaches the component, since only the release stroke is bound.
     */
    protected static void disableDialogEnterKeyForComponent(JComponent comp) {
        final InputMap oInputMap = comp.getInputMap();
        oInputMap.put(ADialogEx.OK_ENTER_STROKE, "doNothing-Enter");
        comp.getActionMap().put("doNothing-Enter", new CKeyConsumer());
    }

    /**
     * Same as for Enter, so Escape released in this component does not cancel the dialog.
     */
    protected static void disableDialogEscKeyForComponent(JComponent comp) {
        final InputMap oInputMap = comp.getInputMap();
        oInputMap.put(ADialogEx.CANCEL_ESCAPE_STROKE, "doNothing-ESC");
        comp.getActionMap().put("doNothing-ESC", new CKeyConsumer());
    }

    //===========================
    //=== Subclasses
    //===========================

    /**
     * This action listener handles pressing the "Enter" key and the "ESC" key while
     * this dialog is active. It will pass the key event to the responsible function.
     */
    private class CSpecialKeyHandler extends AbstractAction {
        private boolean m_bIsOkAction;

        /**
         * @param isOkAction indicates whether the OK button has been pressed
         */
        CSpecialKeyHandler(boolean isOkAction) {
            m_bIsOkAction = isOkAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // true routes to the OK path (incomingSubmit), false to the cancel path
            // (incomingAbort).
            if (m_bIsOkAction) {
                incomingSubmit();
            } else {
                incomingAbort();
            }
        }
    }


    /**
     * This window listener focuses a "default" component when the window is opened.
     */
    private class CWindowListener extends WindowAdapter {
        public CWindowListener() {
        }

        @Override
        public void windowOpened(WindowEvent e) {
            // Do not listen to more events
            removeWindowListener(this);

            // Focus the focused component and center the window above the super frame
            GUIHelper.focusComponent(_getFocusedComponent());
            GUIHelper.centerWindow(ADialogEx.this);
        }

        /**
         * Returns the component to focus on the opening window.
         *
         * @return the component to focus on the opening window
         */
        private Component _getFocusedComponent() {
            // The default component gets focus
            Component focusedComp = ADialogEx.this.getDefaultComponent();

            if (focusedComp != null) {
                return focusedComp;
            }

            // Focus the first focusable component if existant
            for (Component child : getContentPanel().getComponents()) {
                if (child.isFocusable()) {
                    return child;
                }
            }

            // If we don't have a focusable component, just use the OK button
            return m_oOkButton;
        }
    }


    /**
     * This action listener handles pressing the dialog's buttons.
     * It will pass the event to the responsible subfunction.
     */
    private class CButtonListener implements ActionListener {
        public CButtonListener() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == m_oOkButton) {
                incomingSubmit();
            } else if (e.getSource() == m_oCancelButton) {
                incomingAbort();
            }

            // A source matches at most one button, so exactly one handler runs per click.
            if (e.getSource() == m_oDiscardButton) {
                incomingDiscard();
            }
        }
    }

    /**
     * This class implements a focus listener
     * which will close the dialog after gaining focus when the return value has been set.
     */
    private class CDialogCloseListener extends FocusAdapter {
        private final JButton mf_oButton;

        public CDialogCloseListener(JButton button) {
            mf_oButton = button;
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Close the dialog, if the return value has been set! Note that the return value must have been set in _closeDialog!
            if (m_eRetValue != null) {
                // Removed before closing so a later focus gain on this button cannot close the
                // dialog again.
                mf_oButton.removeFocusListener(this);

                // Now, close the window
                CWindowCloser.closeWindow(ADialogEx.this);
            }
        }
    }


    /**
     * Consumes a key stroke without doing anything.
     */
    private static class CKeyConsumer extends AbstractAction {
        /**
         * The action is enabled, so Swing treats the bound key as handled and consumes it.
         */
        public CKeyConsumer() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Do nothing!!!
        }
    }
}
