package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.filehandling.DirectoryUtil;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.DefaultTask;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.CMainWindow;
import com.weldenex.launcher.AppInfo;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartAndFileTest {

    /**
     * Run in a JVM of its own by the user mode test, since the config folders are fixed once per
     * JVM: prints the user config folder of a client just started.
     */
    public static void main(String[] p_astrArgs) {
        AppInfo.init(p_astrArgs);
        System.out.println(DirectoryUtil.getUserConfigDir());
    }

    @Test
    void startScreenEntriesOpenNewWorkfileOpenWorkfileAndQuickStart() throws Exception {
        ClientFixture.closeWorkfile();
        final MainController oController = MainController.getInstance();
        // Other tests may leave views shown without a workfile, which the program never does.
        SwingUtilities.invokeAndWait(
                () -> oController.getMainWindow().setContent(CMainWindow.EWindowContent.StartScreen));
        assertTrue(oController.getMainWindow().isShowing());
        assertTrue(_startEntry("STARTSCREEN_OPEN").isShowing());

        try (DialogAnswerer oAnswerer = new DialogAnswerer(Labels.get("BUTTON_CANCEL"))) {
            _click(_startEntry("STARTSCREEN_CREATE"));
            _click(_startEntry("STARTSCREEN_OPEN"));
            final List<String> oTexts = oAnswerer.getTexts();
            assertEquals(2, oTexts.size());
            assertTrue(oTexts.get(0).startsWith(Labels.get("CDLGFILECREATEWORKFILE") + "\n"), oTexts.get(0));
            assertTrue(oTexts.get(1).startsWith(Labels.get("TITLE_OPENING_WORKFILE") + "\n"), oTexts.get(1));
        }
        // The quick start is not modal; it stays beside the main window until hidden.
        _click(_startEntry("STARTSCREEN_QUICKHELP"));
        Window oQuickstart = null;
        for (Window oWindow : Window.getWindows()) {
            if (oWindow instanceof Dialog && oWindow.isShowing()
                    && Labels.get("CDLGHELPQUICKSTART").equals(((Dialog) oWindow).getTitle())) {
                oQuickstart = oWindow;
            }
        }
        assertNotNull(oQuickstart);
        oQuickstart.setVisible(false);
        // Both cancelled jobs leave the start screen in place.
        assertTrue(_startEntry("STARTSCREEN_OPEN").isShowing());
    }

    @Test
    void userModeSingleKeepsTheSettingsInTheProgramFolder(@TempDir Path p_oDir) throws Exception {
        final File oApp = Files.createDirectory(p_oDir.resolve("app")).toFile();
        final File oHome = Files.createDirectory(p_oDir.resolve("home")).toFile();
        assertEquals(new File(oApp, "config").getPath(), _userConfigDir(oApp, oHome, "-DUserMode=Single"));
        // Without a mode given, Linux runs in multi user mode.
        assertEquals(new File(oHome, ".fred").getPath(), _userConfigDir(oApp, oHome));
    }

    @Test
    void closingWritesTheViewsAndShowsTheStartScreen(@TempDir Path p_oDir) throws Exception {
        final File oFile = p_oDir.resolve("work.fred").toFile();
        ClientFixture.openNewWorkfile(oFile);
        // The new file was written before its first view was opened.
        final String strView = "viewname=\"" + Labels.get("NEW_VIEW_NAME") + "\"";
        assertFalse(_read(oFile).contains(strView));

        try (DialogAnswerer oAnswerer = new DialogAnswerer("No")) {
            MainController.incomingFileClose();
            // Nothing changed, so there was no save question.
            assertTrue(oAnswerer.getTexts().isEmpty());
        }
        assertTrue(_read(oFile).contains(strView));
        assertTrue(_startEntry("STARTSCREEN_OPEN").isShowing());
    }

    @Test
    void propertiesCountTheProjectsTasksAndEfforts(@TempDir Path p_oDir) throws Exception {
        ClientFixture.openNewWorkfile(p_oDir.resolve("work.fred").toFile());
        final CProjectImpl oApollo = _project("Apollo");
        _task(oApollo, "Build");
        _task(oApollo, "Test");
        _task(_project("Gemini"), "Fly");
        for (int iDuration : new int[] {90, 30}) {
            final CEffortImpl oEffort = CEffortImpl.create();
            oEffort.setDuration(iDuration);
            ProjectList.getInstance().addEffort(oEffort);
        }

        try (DialogAnswerer oAnswerer = new DialogAnswerer(Labels.get("BUTTON_CLOSE"))) {
            MainController.incomingFileShowProperties();
            final String strText = oAnswerer.getTexts().get(0);
            assertTrue(strText.contains(Labels.get("WF_PROP_PROJECT_COUNT") + "\n2\n"), strText);
            assertTrue(strText.contains(Labels.get("WF_PROP_TASK_COUNT") + "\n3\n"), strText);
            assertTrue(strText.contains(Labels.get("WF_PROP_EFFORT_COUNT") + "\n2\n"), strText);
            assertTrue(strText.contains(Labels.get("WF_PROP_ACCUMULATED_DURATION") + "\n02:00\n"), strText);
        }
    }

    @Test
    void workfileWithSettingsWithoutValueOpens(@TempDir Path p_oDir) throws Exception {
        final File oFile = p_oDir.resolve("work.fred").toFile();
        ClientFixture.openNewWorkfile(oFile);
        ClientFixture.closeWorkfile();
        // Workfile.types.xsd leaves the value optional, as older files have it: the old CloseAtX
        // and a string setting. Each entry is padded to its length, so the stored file positions
        // still match.
        String strText = _read(oFile);
        for (String[] astrEntry : new String[][] {{"MinimizeToTray", "CloseAtX"}, {"LastExportPath", "LastExportPath"}}) {
            final int iStart = strText.indexOf("<entry key=\"" + astrEntry[0] + "\"");
            final int iEnd = strText.indexOf("/>", iStart) + 2;
            strText = strText.substring(0, iStart)
                    + String.format("%-" + (iEnd - iStart) + "s", "<entry key=\"" + astrEntry[1] + "\"/>")
                    + strText.substring(iEnd);
        }
        Files.write(oFile.toPath(), strText.getBytes(StandardCharsets.UTF_8));
        try (DialogAnswerer oAnswerer = new DialogAnswerer("OK")) {
            assertTrue(MainController.getInstance().openWorkfile(oFile), () -> oAnswerer.getTexts().toString());
            assertTrue(oAnswerer.getTexts().isEmpty(), () -> oAnswerer.getTexts().toString());
        }
    }

    private static CProjectImpl _project(String p_strName) {
        final CProjectImpl oProject = CProjectImpl.create();
        oProject.setName(p_strName);
        ProjectList.getInstance().addProject(oProject);
        return oProject;
    }

    /** The task becomes the default task, which new efforts are booked on. */
    private static void _task(CProjectImpl p_oProject, String p_strName) {
        final CTaskImpl oTask = CTaskImpl.create();
        oTask.setName(p_strName);
        oTask.setShortName(p_strName.substring(0, 1));
        p_oProject.addTask(oTask, true);
        DefaultTask.set(oTask);
    }

    /** The start screen's entry of the label key; the main window holds it only on the start screen. */
    private static JLabel _startEntry(String p_strKey) {
        final JLabel oLabel = ClientFixture.find(MainController.getInstance().getMainWindow(), JLabel.class,
                oCandidate -> Labels.get(p_strKey).equals(oCandidate.getText()));
        assertNotNull(oLabel, p_strKey);
        return oLabel;
    }
    /** Clicks on the event thread; a modal dialog that the click opens returns once answered. */
    private static void _click(JLabel p_oLabel) throws Exception {
        SwingUtilities.invokeAndWait(() -> p_oLabel.dispatchEvent(
                new MouseEvent(p_oLabel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }

    private static String _read(File p_oFile) throws Exception {
        return new String(Files.readAllBytes(p_oFile.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs main above in a new JVM with the program and home folders and the properties given. */
    private static String _userConfigDir(File p_oApp, File p_oHome, String... p_astrProperties) throws Exception {
        final List<String> oCommand = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.awt.headless=true",
                "-D" + AppInfo.APPPATH_PROPERTY_KEY + "=" + p_oApp, "-Duser.home=" + p_oHome));
        oCommand.addAll(Arrays.asList(p_astrProperties));
        oCommand.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), StartAndFileTest.class.getName()));
        final Process oProcess = new ProcessBuilder(oCommand).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        final String[] astrLines = new String(oProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .split("\n");
        assertTrue(oProcess.waitFor(60, TimeUnit.SECONDS));
        return astrLines[astrLines.length - 1].trim();
    }
}
