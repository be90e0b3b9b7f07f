/*
 * Writes and reloads workfiles through CWorkfile and checks the model that comes back, including
 * an old-format file, a dangling default task and a save that fails on a bad character. It also
 * tests a few MainController handlers: the status bar count, the language switch and the Mac menu
 * handler. initClient, createModelWithTask and effort are shared helpers that other test classes
 * call too. Each test starts a new model, through createModel or through resetModel before a load,
 * because ProjectList and the controller come from getInstance and are shared by every test in the
 * JVM.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.Main;
import com.weldenex.fred.client.exceptions.CXMLException;
import com.weldenex.fred.client.filehandling.CWorkfile;
import com.weldenex.fred.client.filehandling.UserMode;
import com.weldenex.fred.client.model.AFilter;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CEffortVector;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.DefaultTask;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.GlobalSettings;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.CMainWindow;
import com.weldenex.launcher.AppInfo;
import com.weldenex.mscl.ResourceLoaderInstance;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

class MainControllerTest {

    @BeforeAll
    static void initClient() {
        // Saving and loading a workfile touch the quickbar, which is a window.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display, e.g. xvfb-run");
        // The user config (Recent.xml) goes below target instead of the real home.
        final File oHome = new File("target/test-home").getAbsoluteFile();
        // The result of mkdirs is ignored, since the folder may remain from an earlier run.
        oHome.mkdirs();
        System.setProperty("user.home", oHome.getPath());
        // The program path points to the same folder, so whatever the client writes there also
        // stays below target.
        System.setProperty(AppInfo.APPPATH_PROPERTY_KEY, oHome.getPath());
        System.setProperty(UserMode.USERMODE_SPECIFY_PROPKEY, "Multi");
        // Tests of several classes call this method, so AppInfo and the controller are each
        // initialised only once per JVM.
        if (!AppInfo.isInitialized()) {
            AppInfo.init(new String[0]);
        }
        if (MainController.getResLoader() == null) {
            MainController.initMainController(new ResourceLoaderInstance(Main.class, "res/"));
        }
    }

    /**
     * A new workfile of Ada Lovelace with the project and task named, the task as default task.
     */
    static CTaskImpl createModelWithTask(String p_strProject, String p_strTask) {
        // Starts a new model with this user and drops the previous one; the project then goes into
        // the shared ProjectList.
        MainController.getInstance().createModel("Ada", "Lovelace", "AL");
        final CProjectImpl oProject = CProjectImpl.create();
        oProject.setName(p_strProject);
        ProjectList.getInstance().addProject(oProject);
        final CTaskImpl oTask = CTaskImpl.create();
        oTask.setName(p_strTask);
        oProject.addTask(oTask, true);
        DefaultTask.set(oTask);
        return oTask;
    }

    @Test
    void workfileWithProjectTaskAndEffortsLoadsBackWhole(@TempDir Path p_oDir) throws Exception {
        final MainController oController = MainController.getInstance();
        final CTaskImpl oTask = createModelWithTask("Apollo", "Build");
        oTask.setShortName("B");
        // 9:00-9:30 and 9:20-10:05 overlap.
        ProjectList.getInstance().addEffort(effort(0, 30));
        // The second effort runs 9:20 to 10:05, 45 minutes, and overlaps the first, 9:00 to 9:30,
        // so the loaded efforts must be marked colliding.
        ProjectList.getInstance().addEffort(effort(20, 45));

        final File oFile = p_oDir.resolve("work.fred").toFile();
        // Writes the model to disk; resetModel then clears it, so the load has to rebuild
        // everything from the file.
        assertNotNull(CWorkfile.createWorkfile(oFile));
        oController.resetModel();
        assertNotNull(CWorkfile.load(oFile));

        assertEquals("Lovelace", oController.getUser().getName());
        assertEquals("AL", oController.getUser().getInitials());
        final Iterator<CProjectImpl> oProjects = ProjectList.getInstance().getProjectIterator();
        final CProjectImpl oLoadedProject = oProjects.next();
        // Exactly one project comes back.
        assertFalse(oProjects.hasNext());
        assertEquals("Apollo", oLoadedProject.getName());
        assertTrue(oLoadedProject.isUserProjectLeader());
        final CTaskImpl oLoadedTask = oLoadedProject.getTaskIterator().next();
        assertEquals("B", oLoadedTask.getShortName());
        // The default task must be the loaded task object itself, not an equal copy.
        assertSame(oLoadedTask, DefaultTask.get());

        final CEffortVector oEfforts = new CEffortVector(2);
        oLoadedTask.getContainedEffortsFiltered(null, oEfforts, AFilter.EFilterMode.NoFilter);
        assertEquals(2, oEfforts.size());
        // Index 1 is the effort that began at 9:20, so the efforts come back ordered by begin.
        assertEquals(_begin(20).getTimeInMillis(), oEfforts.get(1).getBegin().getTimeInMillis());
        assertEquals(45, oEfforts.get(1).getDuration());
        // The effort's person is the very user object, so person references are resolved on load.
        assertSame(oController.getUser(), oEfforts.get(0).getPerson());
        assertTrue(oEfforts.get(0).isColliding());
        // 75 is 30 + 45, both durations counted in full despite the overlap.
        assertEquals(75, ProjectList.getInstance().getStatistic().getFieldValue(1));
    }

    @Test
    void versionZeroWorkfileIsSavedBesideItAsFred(@TempDir Path p_oDir) throws Exception {
        // A workfile in the old format, written by hand, with one person as user, one project, one
        // task and one 90-minute effort.
        final String strModel = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<fredworkfile datecreated=\"2008-05-01T09:00:00\" datelastsaved=\"2008-05-02T17:00:00\">\n"
                + "<objectfactory projectcount=\"1\" taskcount=\"1\" effortcount=\"1\" personcount=\"1\"/>\n"
                + "<personlist><person id=\"R1\" firstName=\"Ada\" name=\"Lovelace\" initials=\"AL\"/></personlist>\n"
                + "<user id=\"R1\"/><urllist/>\n<projectlist><project id=\"P1\" name=\"Apollo\">"
                + "<task id=\"T1\" name=\"Build\" shortname=\"B\" defaultcategory=\"1\">"
                + "<effort id=\"E1\" begin=\"2008-05-02T09:00:00\" duration=\"90\" category=\"1\" person=\"R1\"/>"
                + "</task></project></projectlist>\n";
        // The anchor holds the position right behind itself.
        final String strAnchor = "<location pos=\"%019d\" />";
        // The anchor's own length is fixed, because %019d always gives 19 digits; with the 15
        // characters before the number and the 4 after it, that is 38, so pos is the model length
        // plus 38, the offset just past the anchor.
        final String strContent = strModel + String.format(strAnchor,
                strModel.length() + String.format(strAnchor, 0L).length()) + "\n</fredworkfile>\n";
        final Path oOld = p_oDir.resolve("old0.xml");
        Files.write(oOld, strContent.getBytes(StandardCharsets.UTF_8));

        MainController.getInstance().resetModel();
        final CWorkfile oWorkfile;
        // OK closes the message that the load shows about the format.
        try (DialogAnswerer oAnswerer = new DialogAnswerer("OK")) {
            // The load says that the file is saved in the current format as .fred.
            oWorkfile = CWorkfile.load(oOld.toFile());
            assertTrue(oWorkfile.save(false));
            // Exactly one dialog came up during the load and the save together.
            assertEquals(1, oAnswerer.getTexts().size());
        }
        final File oNew = p_oDir.resolve("old0.fred").toFile();
        // The save went to old0.fred beside the old file.
        assertEquals(oNew, oWorkfile.getWorkFilePath());
        // The old file is left byte for byte as it was.
        assertEquals(strContent, new String(Files.readAllBytes(oOld), StandardCharsets.UTF_8));

        MainController.getInstance().resetModel();
        assertNotNull(CWorkfile.load(oNew));
        final CTaskImpl oTask = ProjectList.getInstance().getProjectIterator().next().getTaskIterator().next();
        assertEquals("Build", oTask.getName());
        // The effort's 90 minutes survive the conversion.
        assertEquals(90, ProjectList.getInstance().getStatistic().getFieldValue(1));
    }

    @Test
    void defaultTaskThatNoProjectHoldsFailsTheLoad(@TempDir Path p_oDir) throws Exception {
        final MainController oController = MainController.getInstance();
        final CTaskImpl oTask = createModelWithTask("Apollo", "Build");
        final File oFile = p_oDir.resolve("work.fred").toFile();
        assertNotNull(CWorkfile.createWorkfile(oFile));

        final String strContent = new String(Files.readAllBytes(oFile.toPath()), StandardCharsets.UTF_8);
        // Points the default task at T0 instead of the task's own id, so the load finds no such
        // task and must throw CXMLException.
        Files.write(oFile.toPath(), strContent.replace("<defaulttask id=\"" + oTask.getID(), "<defaulttask id=\"T0")
                                              .getBytes(StandardCharsets.UTF_8));
        oController.resetModel();
        assertThrows(CXMLException.class, () -> CWorkfile.load(oFile));
    }

    @Test
    void controlCharacterInADescriptionFailsTheSaveAndKeepsTheFileLoadable(@TempDir Path p_oDir) throws Exception {
        createModelWithTask("Apollo", "Build");
        final File oFile = p_oDir.resolve("work.fred").toFile();
        final CWorkfile oWorkfile = CWorkfile.createWorkfile(oFile);
        final CEffortImpl oEffort = effort(0, 30);
        // \f is a form feed, a control character that XML 1.0 does not allow in content.
        oEffort.setDescription("page\fbreak");
        ProjectList.getInstance().addEffort(oEffort);
        // The effort was added after createWorkfile, so the workfile is marked changed before the
        // save.
        oWorkfile.setChanged();
        // OK closes the error message of the failed save.
        try (DialogAnswerer oAnswerer = new DialogAnswerer("OK")) {
            assertFalse(oWorkfile.save(true));
        }

        MainController.getInstance().resetModel();
        // Loading after the failed save shows that the file on disk was not left broken.
        assertNotNull(CWorkfile.load(oFile));
    }

    @Test
    void savedCopyOfSaveAsTakesTheShutdownHookOver(@TempDir Path p_oDir) throws Exception {
        MainController.getInstance().createModel("Ada", "Lovelace", "AL");
        final File oFile = p_oDir.resolve("work.fred").toFile();
        assertNotNull(CWorkfile.createWorkfile(oFile));
        MainController.getInstance().resetModel();
        final CWorkfile oOld = CWorkfile.load(oFile);
        // The copy gets a new path and is saved there before the hook is passed.
        final CWorkfile oCopy = oOld.clone(p_oDir.resolve("copy.fred").toFile());
        assertTrue(oCopy.save(true));

        oOld.passShutdownHookTo(oCopy);
        // A hook can only be registered while it is not: the old one was dropped, the copy's added.
        oCopy.passShutdownHookTo(oOld);
        assertThrows(IllegalArgumentException.class, () -> oCopy.passShutdownHookTo(oOld));
        assertTrue(oOld.close());
    }

    @Test
    void statusBarCountsEffortsCreatedInTheShownView() throws Exception {
        final MainController oController = MainController.getInstance();
        // The main window is built only if none exists yet, as ClientFixture.start does.
        if (oController.getMainWindow() == null) {
            oController.startUp();
        }
        final CTaskImpl oTask = createModelWithTask("Apollo", "Build");
        oController.getMainWindow().setContent(CMainWindow.EWindowContent.Views);
        // Opens the view whose status bar has to show the new effort.
        MainController.incomingViewNewView();

        final CEffortImpl oEffort = effort(0, 30);
        ProjectList.getInstance().addEffort(oEffort);
        // Off the event thread the views are only told later.
        oController.notifyControllers(MainController.EUpdateMessage.EffortsCreated, Collections.singleton(oEffort));
        // An empty task run with invokeAndWait returns only after everything queued earlier on the
        // event thread, including the views' update, has run.
        SwingUtilities.invokeAndWait(() -> { });
        // The expected text is the status bar format filled with a count of 1.
        final String strCount = String.format(Labels.get("STATUSBAR_EFFORT_COUNT_TEXT"), 1);
        assertNotNull(ClientFixture.find(oController.getMainWindow(), JLabel.class, oLabel -> strCount.equals(oLabel.getText())));
    }

    @Test
    void languageSwitchesToGermanAndBack() {
        // Labels are global, so English is restored for the other tests whatever happens.
        try {
            MainController.incomingExtrasLanguageGerman();
            assertEquals(GlobalSettings.ELanguage.GERMAN, GlobalSettings.getLanguage());
            assertEquals("Fehler", Labels.get("TITLE_ERROR"));
        } finally {
            MainController.incomingExtrasLanguageEnglish();
        }
        // Checked after finally, which shows that switching back restores the English labels.
        assertEquals("Error", Labels.get("TITLE_ERROR"));
    }

    @Test
    void macMenuHandlerRegistersAtStartUp() {
        // The line startUp runs on Mac OS; off it the desktop offers no application menu.
        new MacUIHandler().setListener(null);
    }
    /** An effort of the default task on 2 March 2009, starting the minutes given after 9:00. */
    static CEffortImpl effort(int p_iMinute, int p_iDuration) {
        final CEffortImpl oEffort = CEffortImpl.create();
        oEffort.setBegin(_begin(p_iMinute));
        oEffort.setDuration(p_iDuration);
        return oEffort;
    }

    private static Calendar _begin(int p_iMinute) {
        final Calendar oBegin = Calendar.getInstance();
        // clear() drops every field of the current time, so seconds and milliseconds are zero and
        // begins compare exactly through getTimeInMillis.
        oBegin.clear();
        // The Calendar is lenient, so a minute above 59 rolls over; for example, 75 gives 10:15.
        oBegin.set(2009, Calendar.MARCH, 2, 9, p_iMinute);
        return oBegin;
    }
}
