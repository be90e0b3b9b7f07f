package com.weldenex.fred.client.controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers every modal dialog that a job shows while it is open, as a user would: it clicks the
 * first of the given buttons that the dialog holds and keeps the dialog's text.
 */
public final class DialogAnswerer implements AutoCloseable {

    private final List<String> mf_oTexts = new ArrayList<>();
    /** The dialogs answered that still show; a dialog shown again is answered again. */
    private final Set<Window> mf_oAnswered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Thread mf_oThread;
    private final Consumer<Window> mf_oFiller;
    private volatile boolean m_bRunning = true;

    public DialogAnswerer(String... p_astrButtons) {
        this(oDialog -> { }, p_astrButtons);
    }

    /** As above, but p_oFiller first fills in each dialog on the event thread, e.g. its text fields. */
    public DialogAnswerer(Consumer<Window> p_oFiller, String... p_astrButtons) {
        mf_oFiller = p_oFiller;
        mf_oThread = new Thread(() -> {
            while (m_bRunning) {
                mf_oAnswered.removeIf(oWindow -> !oWindow.isShowing());
                for (Window oWindow : Window.getWindows()) {
                    // Answered once it has the focus, as a user would: an ADialogEx clicked before it
                    // is opened moves the focus off its OK button again and so never closes.
                    if (oWindow instanceof Dialog && ((Dialog) oWindow).isModal() && oWindow.isShowing()
                            && oWindow.isFocused() && !mf_oAnswered.contains(oWindow)) {
                        _answer(oWindow, p_astrButtons);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        mf_oThread.setDaemon(true);
        mf_oThread.start();
    }

    /** The texts of the dialogs answered so far, one string a dialog. */
    public synchronized List<String> getTexts() {
        return new ArrayList<>(mf_oTexts);
    }

    @Override
    public void close() throws InterruptedException {
        m_bRunning = false;
        mf_oThread.join();
    }

    private void _answer(Window p_oDialog, String[] p_astrButtons) {
        for (String strButton : p_astrButtons) {
            final AbstractButton oButton = _findButton(p_oDialog, strButton);
            if (oButton != null) {
                final StringBuilder oText = new StringBuilder();
                _collectText(p_oDialog, oText);
                synchronized (this) {
                    mf_oTexts.add(oText.toString());
                }
                mf_oAnswered.add(p_oDialog);
                // Not waited for: the click may open the next dialog, which is answered in turn.
                SwingUtilities.invokeLater(() -> {
                    try {
                        mf_oFiller.accept(p_oDialog);
                    } finally {
                        oButton.doClick();
                    }
                });
                return;
            }
        }
    }

    private static AbstractButton _findButton(Container p_oParent, String p_strText) {
        for (Component oChild : p_oParent.getComponents()) {
            if (oChild instanceof AbstractButton && p_strText.equals(((AbstractButton) oChild).getText())
                    && oChild.isShowing()) {
                return (AbstractButton) oChild;
            }
            if (oChild instanceof Container) {
                final AbstractButton oButton = _findButton((Container) oChild, p_strText);
                if (oButton != null) {
                    return oButton;
                }
            }
        }
        return null;
    }

    private static void _collectText(Container p_oParent, StringBuilder p_oText) {
        for (Component oChild : p_oParent.getComponents()) {
            if (oChild instanceof JLabel && ((JLabel) oChild).getText() != null) {
                p_oText.append(((JLabel) oChild).getText()).append('\n');
            } else if (oChild instanceof JTextComponent) {
                p_oText.append(((JTextComponent) oChild).getText()).append('\n');
            }
            if (oChild instanceof Container) {
                _collectText((Container) oChild, p_oText);
            }
        }
    }
}
