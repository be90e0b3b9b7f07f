/*
 * Drives the client through MainController's handlers with the main window up. ClientFixture
 * starts that window once for the class, and a DialogAnswerer answers the modal dialogs each job
 * shows and collects their texts for the asserts. The tests cover the options saved into a
 * workfile, the manual handed to an external viewer, the quick start's step limits, the About
 * box's version and build time, and the messages of two failing server jobs. Global settings that
 * a test changes, the dialog it leaves open and the stub server it starts are put back in finally
 * blocks.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.FredInfo;
import com.weldenex.fred.client.resources.GlobalSettings;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.WorkFileSettings;
import com.weldenex.fred.client.servertuning.CReplicationServiceEx;
import com.weldenex.fred.client.view.dialogs.CDlgExtrasOptions;
import com.weldenex.fred.client.view.dialogs.help.CDlgHelpQuickStart;
import com.weldenex.launcher.AppInfo;

import de.dalbedor.replication.stub.ReplicationServer;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Extras > Options, the help menu's manual, quick start and About, and the error report of a
 * server job.
 */
class ExtrasHelpServerTest {

    @BeforeAll
    static void startClient() {
        // Builds the main window only if no earlier class has done so.
        ClientFixture.start();
    }

    @Test
    void optionsAndOwnersNamesAreSavedInTheWorkfile(@TempDir Path p_oDir) throws Exception {
        final File oFile = p_oDir.resolve("work.fred").toFile();
        // Also closes any workfile an earlier test left open, answering No to its save question.
        ClientFixture.openNewWorkfile(oFile);
        // The answerer clicks the first of these buttons that a dialog holds: OK confirms the
        // options after _fillOptions has edited them, and No answers a save question.
        try (DialogAnswerer oAnswerer = new DialogAnswerer(ExtrasHelpServerTest::_fillOptions, "OK", "No")) {
            MainController.incomingExtrasOptions();
            MainController.incomingFileSaveWorkfile();
            // Closing asks to save only if the save left changes; then "No" drops them.
            MainController.incomingFileClose();
        }
        final MainController oController = MainController.getInstance();
        // Reopening the file shows that the new names and the backup flag were written to disk,
        // not just kept in memory.
        assertTrue(oController.openWorkfile(oFile));
        assertEquals("Grace", oController.getUser().getFirstName());
        assertEquals("Hopper", oController.getUser().getName());
        assertEquals("GH", oController.getUser().getInitials());
        // MakeBackup is read from WorkFileSettings, so its value comes from the workfile just
        // opened.
        assertFalse(WorkFileSettings.getAsBoolean(WorkFileSettings.EConf.MakeBackup));
    }

    @Test
    void manualOfTheProgramFolderGoesToTheChosenViewer(@TempDir Path p_oDir) throws Exception {
        // The viewer writes its arguments to a file, and only once they are complete.
        final Path oArgs = p_oDir.resolve("args.txt");
        final Path oViewer = p_oDir.resolve("viewer.sh");
        // The script writes all its arguments to a .part file and then renames it, so the polling
        // loop below never reads a half-written file.
        Files.write(oViewer, ("#!/bin/sh\nprintf '%s' \"$*\" > '" + oArgs + ".part'\nmv '" + oArgs + ".part' '"
                + oArgs + "'\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(oViewer.toFile().setExecutable(true));
        // Both settings are global and shared with other tests, so they are kept here to be
        // restored in finally.
        final String strOldViewer = GlobalSettings.getPDFReaderPath();
        final String strOldManual = GlobalSettings.getManualPath();
        try (DialogAnswerer oAnswerer = new DialogAnswerer("OK")) {
            GlobalSettings.setPDFReaderPath(oViewer.toString());
            // With an empty manual path, the expected argument is Manual.pdf in AppInfo's program
            // folder.
            GlobalSettings.setManualPath("");
            // OK closes any message the handler shows, and the texts of those messages become part
            // of the failure message.
            MainController.incomingHelpShowHelp();
            // Waits at most 100 × 100 ms, that is ten seconds, for the viewer, which runs as a
            // separate process.
            for (int i = 0; i < 100 && !Files.exists(oArgs); i++) {
                Thread.sleep(100);
            }
            assertTrue(Files.exists(oArgs), "viewer not started; messages: " + oAnswerer.getTexts());
            // The viewer gets exactly one argument, the manual's path.
            assertEquals(new File(AppInfo.getAppPath(), "Manual.pdf").getPath(),
                    new String(Files.readAllBytes(oArgs), StandardCharsets.UTF_8));
        } finally {
            GlobalSettings.setPDFReaderPath(strOldViewer);
            GlobalSettings.setManualPath(strOldManual);
        }
    }

    @Test
    void quickStartStopsAtItsFirstAndLastStep() throws Exception {
        MainController.incomingHelpQuickstart();
        final Window oDialog = Arrays.stream(Window.getWindows())
                .filter(oWindow -> oWindow instanceof CDlgHelpQuickStart && oWindow.isShowing()).findFirst().get();
        try {
            final AbstractButton oNext = _findButton(oDialog, Labels.get("CDLGHELPQUICKSTART_NEXT"));
            final AbstractButton oBack = _findButton(oDialog, Labels.get("CDLGHELPQUICKSTART_PREV"));
            // More clicks than there are steps, from whatever step it shows.
            for (int i = 0; i < 12; i++) {
                // invokeAndWait clicks on the event thread and waits, so the button states have
                // settled before the next click and before the asserts.
                SwingUtilities.invokeAndWait(oNext::doClick);
            }
            assertFalse(oNext.isEnabled());
            // The step label must read step 10 of 10, in the form _stepTitle builds.
            assertNotNull(ClientFixture.find(oDialog, JLabel.class, oLabel -> _stepTitle(10).equals(oLabel.getText())));
            for (int i = 0; i < 12; i++) {
                SwingUtilities.invokeAndWait(oBack::doClick);
            }
            assertFalse(oBack.isEnabled());
            assertNotNull(ClientFixture.find(oDialog, JLabel.class, oLabel -> _stepTitle(1).equals(oLabel.getText())));
        } finally {
            // Hidden even if an assert fails, so the dialog does not stay on screen for the
            // following tests.
            SwingUtilities.invokeAndWait(() -> oDialog.setVisible(false));
        }
    }

    @Test
    void aboutShowsVersionAndTimeOfThisBuild() throws Exception {
        final Properties oVersion = new Properties();
        // The properties file beside FredInfo holds the version and build-date keys that the About
        // box shows.
        try (InputStream oIn = FredInfo.class.getResourceAsStream("version.properties")) {
            oVersion.load(oIn);
        }
        final Calendar oBuilt = Calendar.getInstance();
        // The pattern includes a zone offset, so the parsed moment is absolute and comparable with
        // the current time.
        oBuilt.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse(oVersion.getProperty("build-date")));
        final long lAge = System.currentTimeMillis() - oBuilt.getTimeInMillis();
        // The build must be less than a day old and at most one minute in the future, so a stale
        // resource fails here.
        assertTrue(lAge > -60000L && lAge < 24L * 60 * 60 * 1000, "built " + oVersion.getProperty("build-date"));

        try (DialogAnswerer oAnswerer = new DialogAnswerer(Labels.get("Text.OK"))) {
            MainController.incomingHelpShowAbout();
            // The About box is the first dialog answered; its text carries the version and the
            // build time formatted by DateTime.
            final String strText = oAnswerer.getTexts().get(0);
            assertTrue(strText.contains(Labels.get("Text.Version") + ": " + oVersion.getProperty("version")), strText);
            assertTrue(strText.contains("(" + DateTime.getDateTimeString(oBuilt) + ")"), strText);
        }
    }

    @Test
    void serverJobReportsClosedProjectAndUnknownPath() throws Exception {
        // Port 0 lets the stub pick a free port, which getPort reports.
        final ReplicationServer oServer = new ReplicationServer(0);
        final String strServer = "http://127.0.0.1:" + oServer.getPort();
        try (DialogAnswerer oAnswerer = new DialogAnswerer("OK")) {
            // The leader closes Alpha on the server while his workfile still holds it open.
            final CTaskImpl oTask = MainControllerTest.createModelWithTask("Alpha", "Design");
            final CReplicationServiceEx oLeader = ReplicationJobTest.service(new URL(strServer + ReplicationServer.PATH));
            oLeader.setProjects(oTask.getProject().toVector());
            oLeader.sendNewProject();
            assertEquals(200, oLeader.getStatus());
            // The project is closed on the server, while the local model still has it open.
            oLeader.closeProject();
            assertEquals(200, oLeader.getStatus());
            oLeader.setTasks(oTask.toVector());
            // Sending tasks of the closed project is the job that must report that closure.
            new CServerController(oLeader, CServerController.EReplicationJob.sendNewTasks).start();

            // A path the server does not serve, for the second job's not-found report.
            final URL oUnknown = new URL(strServer + "/nothing");
            new CServerController(ReplicationJobTest.service(oUnknown), CServerController.EReplicationJob.receiveProjects).start();

            final List<String> oTexts = oAnswerer.getTexts();
            // Exactly two messages, one for each job, in the order the jobs ran.
            assertEquals(2, oTexts.size());
            assertTrue(oTexts.get(0).contains(Labels.get("INFORMATION_SERVER_PROJECT_CLOSED")), oTexts.get(0));
            // The not-found message is followed directly by the URL that failed.
            assertTrue(oTexts.get(1).contains(Labels.get("INFORMATION_SERVER_URLNOTFOUND") + oUnknown), oTexts.get(1));
        } finally {
            // Stopped in finally so that its port is freed even when a check fails.
            oServer.stop();
        }
    }

    /** Renames Ada Lovelace (AL) to Grace Hopper (GH) and turns the backup copy off. */
    private static void _fillOptions(Window p_oDialog) {
        // The filler runs for every answered dialog, so dialogs other than the options, such as a
        // save question, are left as they are.
        if (!(p_oDialog instanceof CDlgExtrasOptions)) {
            return;
        }
        // Each field is found by the name it holds from createModel, so the layout order does not
        // matter; a missing field makes find return null and the call throw.
        ClientFixture.find(p_oDialog, JTextComponent.class, oField -> "Ada".equals(oField.getText())).setText("Grace");
        ClientFixture.find(p_oDialog, JTextComponent.class, oField -> "Lovelace".equals(oField.getText())).setText("Hopper");
        ClientFixture.find(p_oDialog, JTextComponent.class, oField -> "AL".equals(oField.getText())).setText("GH");
        // The check box is found by its label, in whatever language is active.
        ClientFixture.find(p_oDialog, JCheckBox.class, oBox -> Labels.get("OPTION_MAKE_BACKUP").equals(oBox.getText()))
                .setSelected(false);
    }

    private static String _stepTitle(int p_iStep) {
        // Fills in the step, the total of 10 and the step's title; the title keys count from 0, so
        // step 1 uses suffix 0.
        return String.format(Labels.get("CDLGHELPQUICKSTART_TITLE_FORMATTER"), p_iStep, 10,
                Labels.get("CDLGHELPQUICKSTART_INSTRUCT_TITLE_" + (p_iStep - 1)));
    }

    private static AbstractButton _findButton(Container p_oParent, String p_strText) {
        return ClientFixture.find(p_oParent, AbstractButton.class, oButton -> p_strText.equals(oButton.getText()));
    }
}
