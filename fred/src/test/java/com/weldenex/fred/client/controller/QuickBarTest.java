package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.model.AFilter;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CEffortVector;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.DefaultTask;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.QuickBar;
import com.weldenex.mscl.mwt.MessageBox;
import com.weldenex.mscl.mwt.widgets.DockedWindow;
import com.weldenex.mscl.mwt.widgets.button.CFramelessButton;
import com.weldenex.mscl.mwt.widgets.inputcontols.CTimeDurationEditField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The quickbar's jobs, driven through its buttons on an open workfile whose task Build is the
 * default task.
 */
class QuickBarTest {

    @TempDir
    Path m_oDir;

    private File m_oFile;
    private CTaskImpl m_oTask;

    @BeforeEach
    void openWorkfileWithTask() throws Exception {
        m_oFile = m_oDir.resolve("work.fred").toFile();
        ClientFixture.openNewWorkfile(m_oFile);
        final CProjectImpl oProject = CProjectImpl.create();
        oProject.setName("Apollo");
        ProjectList.getInstance().addProject(oProject);
        MainController.getInstance().notifyControllers(MainController.EUpdateMessage.ProjectCreated, oProject.toVector());
        m_oTask = CTaskImpl.create();
        m_oTask.setName("Build");
        m_oTask.setShortName("B");
        oProject.addTask(m_oTask, true);
        DefaultTask.set(m_oTask);
        MainController.getInstance().notifyControllers(MainController.EUpdateMessage.TasksCreated, m_oTask.toVector());
    }

    /** No recording is left running for the next test, whose close would ask about it. */
    @AfterEach
    void discardRecording() {
        QuickBar.getInstance().stopRecording(true);
    }

    @Test
    void startAndPauseCountWorkAndBreak() throws Exception {
        _click("Quickbar.Start");
        Thread.sleep(1100);
        _click("Quickbar.Pause");
        final int iWork = QuickBar.getInstance().getCurrentWorkDuration();
        Thread.sleep(1100);
        _click("Quickbar.Start");
        // The break is kept once work goes on, and work did not grow during it.
        final int iPause = QuickBar.getInstance().getCurrentPauseDuration();
        assertTrue(iWork >= 1, "work " + iWork);
        assertTrue(iPause >= 1 && iPause <= 3, "break " + iPause);
        assertEquals(iWork, QuickBar.getInstance().getCurrentWorkDuration(), 1);
    }

    @Test
    void stopSavesTheRecordingAsEffort() throws Exception {
        _click("Quickbar.Start");
        _reallocate("BUTTON_SUBMIT", 150, 70);
        final long lBegin = System.currentTimeMillis() - 220000;
        try (DialogAnswerer oAnswerer = new DialogAnswerer(Labels.get("BUTTON_SUBMIT"))) {
            _click("Quickbar.Stop");
        }
        // Whole minutes, cut: 2:30 of work and 1:10 of break, begun at the start's minute.
        final CEffortImpl oEffort = _onlyEffort();
        assertEquals(2, oEffort.getDuration());
        assertEquals(1, oEffort.getPauseDuration());
        assertEquals((double) lBegin, oEffort.getBegin().getTimeInMillis(), 62000);
        assertEquals(0, QuickBar.getInstance().getCurrentWorkDuration());
    }

    @Test
    void quickSplitSavesUpToNowAndGoesOn() throws Exception {
        _click("Quickbar.Start");
        _reallocate("BUTTON_SUBMIT", 150, 70);
        try (DialogAnswerer oAnswerer = new DialogAnswerer(MessageBox.EButton.YES.toString())) {
            _click("Quickbar.Quicksplit");
            assertEquals(1, oAnswerer.getTexts().size());
        }
        final CEffortImpl oEffort = _onlyEffort();
        assertEquals(2, oEffort.getDuration());
        assertEquals(1, oEffort.getPauseDuration());
        // A new recording runs from now on.
        assertNotNull(_button("Quickbar.Pause"));
        assertTrue(QuickBar.getInstance().getCurrentWorkDuration() < 5);
    }

    @Test
    void reallocateMovesBreakToWork() throws Exception {
        _click("Quickbar.Start");
        // A cancelled dialog changes nothing, whatever was typed.
        _reallocate("BUTTON_CANCEL", 3600);
        assertTrue(QuickBar.getInstance().getCurrentWorkDuration() < 5);
        // An hour of break, 20 minutes of which were work after all.
        _reallocate("BUTTON_SUBMIT", 0, 3600, 1200);
        assertEquals(2400, QuickBar.getInstance().getCurrentPauseDuration());
        assertEquals(1200, QuickBar.getInstance().getCurrentWorkDuration(), 3);
    }

    @Test
    void dockBorderIsKeptInTheWorkfile() throws Exception {
        try {
            MainController.incomingFileSaveWorkfile();
            MainController.incomingViewQuickbarLeft();
            // An unchanged workfile saves only its view part on closing.
            try (DialogAnswerer oAnswerer = new DialogAnswerer("No")) {
                MainController.incomingFileClose();
            }
            MainController.incomingViewQuickbarBottom();
            assertTrue(MainController.getInstance().openWorkfile(m_oFile));
            assertEquals(DockedWindow.DockingBorder.LEFT, QuickBar.getInstance().getDockingBorder());
        } finally {
            MainController.incomingViewQuickbarTop();
        }
    }

    @Test
    void collapsedQuickbarMovedToTheRightShowsItsContentFromTheLeftEdge() {
        try {
            MainController.incomingViewQuickbarLeft();
            MainController.incomingViewQuickbarRight();
            // Collapsed at the right edge, the strip shows the content's left edge.
            assertEquals(0, QuickBar.getInstance().getContent().getX());
        } finally {
            MainController.incomingViewQuickbarTop();
        }
    }

    /**
     * Types the seconds into the reallocate dialog's work, break and transfer fields in turn and
     * leaves it by the button of that label.
     */
    private static void _reallocate(String p_strButton, int... p_aiSeconds) throws InterruptedException {
        try (DialogAnswerer oAnswerer = new DialogAnswerer(oDialog -> {
            final List<CTimeDurationEditField> oFields = new ArrayList<>();
            _collectFields(oDialog, oFields);
            for (int i = 0; i < p_aiSeconds.length; i++) {
                oFields.get(i).setSecondsCount(p_aiSeconds[i]);
            }
        }, Labels.get(p_strButton))) {
            _click("Quickbar.Reallocate");
        }
    }

    /** Clicks the quickbar button of that tooltip, which must show and be enabled. */
    private static void _click(String p_strTooltip) {
        final Component oButton = _button(p_strTooltip);
        assertNotNull(oButton, p_strTooltip);
        oButton.dispatchEvent(new MouseEvent(oButton, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                1, 1, 1, false, MouseEvent.BUTTON1));
    }

    /** The quickbar button of that tooltip if it shows and is enabled, or null. */
    private static CFramelessButton _button(String p_strTooltip) {
        return ClientFixture.find((Container) QuickBar.getInstance().getContent(), CFramelessButton.class,
                oButton -> oButton.isVisible() && oButton.isEnabled()
                        && Labels.get(p_strTooltip).equals(oButton.getToolTipText()));
    }

    private static void _collectFields(Container p_oParent, List<CTimeDurationEditField> p_oFields) {
        for (Component oChild : p_oParent.getComponents()) {
            if (oChild instanceof CTimeDurationEditField) {
                p_oFields.add((CTimeDurationEditField) oChild);
            } else if (oChild instanceof Container) {
                _collectFields((Container) oChild, p_oFields);
            }
        }
    }

    private CEffortImpl _onlyEffort() {
        final CEffortVector oEfforts = new CEffortVector(1);
        m_oTask.getContainedEffortsFiltered(null, oEfforts, AFilter.EFilterMode.NoFilter);
        assertEquals(1, oEfforts.size());
        return oEfforts.get(0);
    }
}
