package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.filehandling.CWorkfile;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The client as Main starts it, shared by the tests that run a job through MainController's
 * handlers with the main window up.
 */
public final class ClientFixture {

    private ClientFixture() {
    }

    /** Builds the main window on the start screen once, as startUp does at the program's start. */
    public static MainController start() {
        MainControllerTest.initClient();
        final MainController oController = MainController.getInstance();
        if (oController.getMainWindow() == null) {
            oController.startUp();
        }
        return oController;
    }

    /**
     * Closes the open workfile, if any, on the event thread as the menu does, so that no table is
     * painted without its model; asked to save, it answers No.
     */
    public static void closeWorkfile() throws Exception {
        final MainController oController = start();
        oController.publishStatusMask();
        if (oController.getCurrentStatusMask().isFileOpened) {
            try (DialogAnswerer oAnswerer = new DialogAnswerer("No")) {
                SwingUtilities.invokeAndWait(MainController::incomingFileClose);
            }
        }
    }

    /**
     * Closes the open workfile without saving its changes and opens a new one of Ada Lovelace, as
     * File > New does once its dialog is filled in.
     */
    public static void openNewWorkfile(File p_oFile) throws Exception {
        closeWorkfile();
        final MainController oController = MainController.getInstance();
        oController.createModel("Ada", "Lovelace", "AL");
        assertNotNull(CWorkfile.createWorkfile(p_oFile));
        assertTrue(oController.openWorkfile(p_oFile));
    }

    /** The first component of the type below the parent that passes the check, or null. */
    public static <T> T find(Container p_oParent, Class<T> p_oType, Predicate<T> p_oCheck) {
        for (Component oChild : p_oParent.getComponents()) {
            if (p_oType.isInstance(oChild) && p_oCheck.test(p_oType.cast(oChild))) {
                return p_oType.cast(oChild);
            }
            if (oChild instanceof Container) {
                final T oFound = find((Container) oChild, p_oType, p_oCheck);
                if (oFound != null) {
                    return oFound;
                }
            }
        }
        return null;
    }
}
