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
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers every modal dialog that a job shows while it is open, as a user would: it clicks the
 * first of the given buttons that the dialog holds and keeps the dialog's title and text.
 */
public final class DialogAnswerer implements AutoCloseable {

    private final List<String> mf_oTexts = new ArrayList<>();
    /** The dialogs answered that still show; a dialog shown again is answered again. */
    private final Set<Window> mf_oAnswered = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The dialogs seen focused; one is answered at the look after, once its opening is handled. */
    private final Set<Window> mf_oSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Thread mf_oThread;
    private final Consumer<Window> mf_oFiller;
    private volatile boolean m_bRunning = true;

    public DialogAnswerer(String... p_astrButtons) {
        this(oDialog -> { }, p_astrButtons);
    }

    /** Fills each dialog in on the event thread before the click, as the user types, e.g. a value. */
    public DialogAnswerer(Consumer<Window> p_oFiller, String... p_astrButtons) {
        mf_oFiller = p_oFiller;
        mf_oThread = new Thread(() -> {
            while (m_bRunning) {
                mf_oAnswered.removeIf(oWindow -> !oWindow.isShowing());
                mf_oSeen.removeIf(oWindow -> !oWindow.isShowing());
                for (Window oWindow : Window.getWindows()) {
                    // Only once it is in front: the app's own dialogs close when their button gains
                    // the focus, which a click made before the dialog has it may never bring.
                    if (oWindow instanceof Dialog && ((Dialog) oWindow).isModal() && oWindow.isFocused()
                            && !mf_oAnswered.contains(oWindow) && !mf_oSeen.add(oWindow)) {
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

    /**
     * The texts of the dialogs answered so far, one string a dialog: its title, then its labels,
     * text fields and table cells, one a line.
     */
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
            final AbstractButton oButton = ClientFixture.find(p_oDialog, AbstractButton.class,
                    oCandidate -> strButton.equals(oCandidate.getText()) && oCandidate.isShowing());
            if (oButton != null) {
                final StringBuilder oText = new StringBuilder().append(((Dialog) p_oDialog).getTitle()).append('\n');
                _collectText(p_oDialog, oText);
                synchronized (this) {
                    mf_oTexts.add(oText.toString());
                }
                mf_oAnswered.add(p_oDialog);
                // Not waited for: the click may open the next dialog, which is answered in turn.
                // The click comes even if the filler fails, so that no dialog is left open.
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
    private static void _collectText(Container p_oParent, StringBuilder p_oText) {
        for (Component oChild : p_oParent.getComponents()) {
            if (oChild instanceof JLabel && ((JLabel) oChild).getText() != null) {
                p_oText.append(((JLabel) oChild).getText()).append('\n');
            } else if (oChild instanceof JTextComponent) {
                p_oText.append(((JTextComponent) oChild).getText()).append('\n');
            } else if (oChild instanceof JTable) {
                final JTable oTable = (JTable) oChild;
                for (int iRow = 0; iRow < oTable.getRowCount(); iRow++) {
                    for (int iColumn = 0; iColumn < oTable.getColumnCount(); iColumn++) {
                        p_oText.append(oTable.getValueAt(iRow, iColumn)).append('\n');
                    }
                }
            }
            if (oChild instanceof Container) {
                _collectText((Container) oChild, p_oText);
            }
        }
    }
}
