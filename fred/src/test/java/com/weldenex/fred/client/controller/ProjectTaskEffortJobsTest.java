/*
 * Each test begins with the saved workfile from openWorkfile: Apollo holds Build and Test, and
 * Build, the default task, holds two efforts. The test then selects a tree node or table rows on
 * the Swing event thread and calls one static incoming handler of MainController. Any dialog the
 * handler opens is answered by a DialogAnswerer opened around the call, which may fill fields
 * before it presses the named button. Checks that must outlast saving go through _reopen, which
 * saves, closes and loads the file before reading. Reads first run an empty invokeAndWait so that
 * updates already queued for the views have been applied.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.model.CColumnModel.EColumnType;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CProjectTreeModel;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.DefaultTask;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.CProjectTree;
import com.weldenex.fred.client.view.CView;
import com.weldenex.mscl.mwt.widgets.inputcontols.CTimeDurationEditField;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The project, task and effort jobs run through MainController's handlers on an open workfile,
 * with the tree node or table rows selected in the view as a user's click selects them.
 */
class ProjectTaskEffortJobsTest {

    /**
     * The workfile in the test's temporary directory, written by the setup and by _reopen and
     * loaded again by _reopen.
     */
    private File m_oFile;
    /**
     * Apollo, the workfile's only project and the parent of both tasks.
     */
    private CProjectImpl m_oProject;
    /** The default task, with efforts of 30 and 45 minutes. */
    private CTaskImpl m_oBuild;
    /**
     * Holds no efforts unless a test makes it the default task before adding one.
     */
    private CTaskImpl m_oTest;

    /**
     * A new workfile with project Apollo and its tasks Build and Test, shown in the view as the
     * create jobs show them, and saved.
     */
    @BeforeEach
    void openWorkfile(@TempDir Path p_oDir) throws Exception {
        // The @TempDir directory is new for each test, so every test creates its workfile from
        // nothing.
        m_oFile = p_oDir.resolve("work.fred").toFile();
        // Creates and opens the workfile before the model is filled, so the project and tasks
        // below belong to it.
        ClientFixture.openNewWorkfile(m_oFile);
        m_oProject = CProjectImpl.create();
        m_oProject.setName("Apollo");
        ProjectList.getInstance().addProject(m_oProject);
        m_oBuild = _addTask("Build", "B");
        m_oTest = _addTask("Test", "T");
        // Set before the efforts are added, so both go to Build. deletedTaskTakesItsEffortsAlong
        // follows the same order to give an effort to Test.
        DefaultTask.set(m_oBuild);
        // The second argument is the duration in minutes, as the totals show: 30 + 45. The first
        // places the effort in time: 0–30 and 60–105 do not overlap, while the later effort at 15
        // overlaps the first.
        ProjectList.getInstance().addEffort(MainControllerTest.effort(0, 30));
        ProjectList.getInstance().addEffort(MainControllerTest.effort(60, 45));
        final MainController oController = MainController.getInstance();
        // Posts the messages the create jobs post, so the view's tree gets nodes for Apollo, Build
        // and Test that _selectInTree can find.
        oController.notifyControllers(MainController.EUpdateMessage.ProjectCreated, m_oProject.toVector());
        oController.notifyControllers(MainController.EUpdateMessage.TasksCreated, Arrays.asList(m_oBuild, m_oTest));
        // Each job starts from the saved file, so only the job's own changes make it worth saving.
        MainController.incomingFileSaveWorkfile();
    }

    /** Closes the workfile unsaved, so that no rescue file is written when the tests end. */
    @AfterEach
    void closeWorkfile() throws Exception {
        ClientFixture.closeWorkfile();
    }

    @Test
    void renamedProjectShowsInTreeAndSavedWorkfile() throws Exception {
        _selectInTree(m_oProject);
        try (DialogAnswerer oAnswerer = new DialogAnswerer(
                oDialog -> _replaceText(oDialog, "Apollo", "Gemini Mission"), Labels.get("BUTTON_SUBMIT"))) {
            // Returns only after the dialog closes. The answerer has by then replaced the field
            // showing Apollo and pressed submit.
            MainController.incomingProjectProperties();
        }
        // Flushes the event queue so the tree shows the renamed node before it is rendered.
        SwingUtilities.invokeAndWait(() -> { });
        final JTree oTree = _view().getTree().getProjectTree();
        final TreePath oPath = oTree.getSelectionPath();
        // Renders the selected row as a collapsed, non-leaf node without focus, which is how the
        // tree would paint it now.
        final Component oShown = oTree.getCellRenderer().getTreeCellRendererComponent(oTree,
                oPath.getLastPathComponent(), true, false, false, oTree.getRowForPath(oPath), false);
        // The star marks the project of the default task.
        assertEquals("Gemini Mission *", ((JLabel) oShown).getText());
        // The node was measured anew, so the longer name is not cut off.
        assertEquals(oShown.getPreferredSize().width, oTree.getPathBounds(oPath).width);
        _reopen();
        // After the reload, the root is selected, so row 0 is the first effort of the whole
        // workfile and still belongs to Apollo.
        assertEquals("Gemini Mission", _cell(0, EColumnType.Project));
    }

    @Test
    void deletedProjectTakesItsTasksAndEffortsAlong() throws Exception {
        _selectInTree(m_oProject);
        // Presses Yes on the confirmation and records the text of each dialog in the order shown.
        try (DialogAnswerer oAnswerer = new DialogAnswerer("Yes")) {
            MainController.incomingProjectDeleteProject();
            assertTrue(oAnswerer.getTexts().get(0).contains("Apollo"));
        }
        // The root lists the efforts of every project, so zero rows means the efforts went with
        // the project.
        _selectInTree(CProjectTree.ROOT_NODE_NAME);
        assertEquals(0, _view().getTable().getRowCount());
        assertFalse(ProjectList.getInstance().getProjectIterator().hasNext());
        assertEquals(0, ProjectList.getInstance().getStatistic().getFieldValue(0));
        // Build was inside the deleted project, so the default task is no longer set.
        assertFalse(DefaultTask.isSet());
    }

    @Test
    void taskPropertiesRenameTheTaskOfItsEfforts() throws Exception {
        _selectInTree(m_oBuild);
        try (DialogAnswerer oAnswerer = new DialogAnswerer(oDialog -> {
            // _replaceText matches the whole text, so "B" below finds only the short-name field
            // and not the field that showed Build.
            _replaceText(oDialog, "Build", "Deploy");
            _replaceText(oDialog, "B", "DEP");
        }, Labels.get("BUTTON_SUBMIT"))) {
            MainController.incomingTaskProperties();
        }
        _reopen();
        assertEquals("Deploy", _cell(0, EColumnType.Task));
        assertEquals("DEP", _cell(0, EColumnType.TaskShort));
    }

    @Test
    void shortNameTypedIntoTheMiddleKeepsTheTextAfterIt() throws Exception {
        _selectInTree(m_oBuild);
        try (DialogAnswerer oAnswerer = new DialogAnswerer(oDialog -> {
            final JTextComponent oField = ClientFixture.find(oDialog, JTextComponent.class, o -> "B".equals(o.getText()));
            oField.setText("ABCD");
            // The caret sits between A and B with nothing selected, so replaceSelection inserts
            // rather than overwrites, and BCD must still follow the insert after saving.
            oField.setCaretPosition(1);
            oField.replaceSelection("XY");
        }, Labels.get("BUTTON_SUBMIT"))) {
            MainController.incomingTaskProperties();
        }
        _reopen();
        assertEquals("AXBCD", _cell(0, EColumnType.TaskShort));
    }

    @Test
    void defaultTaskIsSavedAndLoadsBack() throws Exception {
        _selectInTree(m_oTest);
        // Makes the selected task the default without any dialog, so no answerer is needed.
        MainController.incomingTaskDefaultTask();
        _reopen();
        assertEquals("Test", DefaultTask.get().getName());
    }

    @Test
    void deletedTaskTakesItsEffortsAlong() throws Exception {
        // Test's effort collides with Build's first one while that is there.
        DefaultTask.set(m_oTest);
        // Goes under Test and runs from 15 to 45, across Build's effort from 0 to 30.
        ProjectList.getInstance().addEffort(MainControllerTest.effort(15, 30));
        _selectInTree(m_oBuild);
        try (DialogAnswerer oAnswerer = new DialogAnswerer("Yes")) {
            MainController.incomingTaskDeleteTask();
        }
        // The project node lists the efforts of every remaining task, which leaves only Test's
        // effort.
        _selectInTree(m_oProject);
        assertEquals(1, _view().getTable().getRowCount());
        // With Build's effort gone, nothing overlaps Test's effort, so its collision flag is
        // false.
        assertEquals(Boolean.FALSE, _cell(0, EColumnType.Collisions));
        // Statistic field 1 counts minutes here. Only Test's 30 minutes are left.
        assertEquals(30, m_oProject.getStatistic().getFieldValue(1));
        assertEquals(1, m_oProject.getTaskCount());
    }

    @Test
    void editedEffortTimesChangeTheTotals() throws Exception {
        _selectInTree(m_oBuild);
        // Build's node lists its two efforts, and row 0 is the one the dialog edits.
        _selectRows(0, 0);
        try (DialogAnswerer oAnswerer = new DialogAnswerer(oDialog -> {
            // The work duration is the field that is not locked.
            ClientFixture.find(oDialog, CTimeDurationEditField.class, Component::isEnabled).setSecondsCount(60 * 60);
        }, Labels.get("BUTTON_SUBMIT"))) {
            MainController.incomingEffortEditEffort();
        }
        _selectInTree(m_oProject);
        // 60 + 45 = 105 minutes, which the status bar formats as 01:45.
        assertTrue(_statusBarShows(String.format(Labels.get("STATUSBAR_EFFORT_DURATION_TEXT"), "01:45")));
        assertEquals(105, m_oProject.getStatistic().getFieldValue(1));
    }

    @Test
    void deletedEffortsAreGone() throws Exception {
        _selectInTree(m_oBuild);
        // Selects both of Build's efforts so that one job deletes them together.
        _selectRows(0, 1);
        try (DialogAnswerer oAnswerer = new DialogAnswerer("Yes")) {
            MainController.incomingEffortDeleteEfforts();
        }
        _selectInTree(CProjectTree.ROOT_NODE_NAME);
        assertEquals(0, _view().getTable().getRowCount());
        // The status bar counts the efforts in the table, so it must show zero.
        assertTrue(_statusBarShows(String.format(Labels.get("STATUSBAR_EFFORT_COUNT_TEXT"), 0)));
    }

    @Test
    void acceptedAndRejectedEffortsAreSaved() throws Exception {
        _selectInTree(m_oBuild);
        // The first effort waits for the leader's answer, as a collected one does.
        _view().getViewController().getEffortVector().get(0).setAccepted(CEffortImpl.EAccepted.NotYetAccepted);
        // Accepting and discarding need no dialog, so the handlers run directly on the selected
        // row.
        _selectRows(0, 0);
        MainController.incomingEffortAcceptEfforts();
        _selectRows(1, 1);
        MainController.incomingEffortDiscardEfforts();
        _reopen();
        // After the reload, the root lists both efforts in the same order, so row 0 is the
        // accepted one and row 1 the discarded one.
        assertEquals(CEffortImpl.EAccepted.Accepted.getDescription(), _cell(0, EColumnType.Accepted));
        assertEquals(CEffortImpl.EAccepted.NotAccepted.getDescription(), _cell(1, EColumnType.Accepted));
    }

    @Test
    void taskAndCategoryAreSetForAllSelectedEfforts() throws Exception {
        _selectInTree(m_oBuild);
        _selectRows(0, 1);
        try (DialogAnswerer oAnswerer = new DialogAnswerer(
                oDialog -> ClientFixture.find(oDialog, JList.class, o -> true).setSelectedValue(m_oTest, false),
                Labels.get("BUTTON_SUBMIT"))) {
            MainController.incomingEffortSetTaskForAll();
        }
        // Both efforts now sit under Test, so Test's node shows two rows.
        _selectInTree(m_oTest);
        assertEquals(2, _view().getTable().getRowCount());
        assertEquals("Test", _cell(1, EColumnType.Task));

        final CategoryList.CCategory oCategory = CategoryList.getCategory(1);
        // Selecting the tree node rebuilt the table, so the rows must be selected again before the
        // second job.
        _selectRows(0, 1);
        try (DialogAnswerer oAnswerer = new DialogAnswerer(
                oDialog -> ClientFixture.find(oDialog, JList.class, o -> true).setSelectedValue(oCategory, false),
                Labels.get("BUTTON_SUBMIT"))) {
            MainController.incomingEffortSetCategoryForAll();
        }
        assertEquals(oCategory.getName(), _cell(0, EColumnType.CategoryName));
        assertEquals(oCategory.getName(), _cell(1, EColumnType.CategoryName));
    }

    private CTaskImpl _addTask(String p_strName, String p_strShortName) {
        final CTaskImpl oTask = CTaskImpl.create();
        oTask.setName(p_strName);
        oTask.setShortName(p_strShortName);
        // Adds the task to Apollo directly. The views learn of it only from the TasksCreated
        // message in the setup.
        m_oProject.addTask(oTask, true);
        return oTask;
    }

    /** Saves the workfile, closes it and opens it again as File > Open does. */
    private void _reopen() throws Exception {
        // Saves first; without it the reload would return the workfile as it was before the job.
        MainController.incomingFileSaveWorkfile();
        ClientFixture.closeWorkfile();
        assertTrue(MainController.getInstance().openWorkfile(m_oFile));
        // The root shows the efforts of all projects, which is the row order that the callers of
        // _cell rely on.
        _selectInTree(CProjectTree.ROOT_NODE_NAME);
    }

    /** What the row of the view's table shows in the column, once the views have taken every message. */
    private static Object _cell(int p_iRow, EColumnType p_eColumn) throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        // The column index is the enum's ordinal, so the table model's columns must follow
        // EColumnType's order.
        return _view().getTable().getModel().getValueAt(p_iRow, p_eColumn.ordinal());
    }

    private static CView _view() {
        return MainController.getInstance().getMainWindow().getCurrentView();
    }

    /** Clicks the node of the object in the view's tree, once the views have taken every message. */
    private static void _selectInTree(Object p_oObject) throws Exception {
        final JTree oTree = _view().getTree().getProjectTree();
        final CProjectTreeModel oModel = (CProjectTreeModel) oTree.getModel();
        // Searches the model from its root and sets the selection on the event thread, just as a
        // click does. The root name finds the root node itself.
        SwingUtilities.invokeAndWait(() -> oTree.setSelectionPath(new TreePath(
                oModel.findNode((DefaultMutableTreeNode) oModel.getRoot(), p_oObject).getPath())));
    }

    private static void _selectRows(int p_iFirst, int p_iLast) throws Exception {
        SwingUtilities.invokeAndWait(() -> _view().getTable().setRowSelectionInterval(p_iFirst, p_iLast));
    }

    private static boolean _statusBarShows(String p_strText) {
        // Searches the whole main window, so any label with exactly this text counts.
        return ClientFixture.find(MainController.getInstance().getMainWindow(), JLabel.class,
                o -> p_strText.equals(o.getText())) != null;
    }

    /** Types the new text into the dialog's field that shows the old one. */
    private static void _replaceText(Container p_oDialog, String p_strOld, String p_strNew) {
        final JTextComponent oField = ClientFixture.find(p_oDialog, JTextComponent.class, o -> p_strOld.equals(o.getText()));
        // When no field shows the old text, the dialog is still submitted, with nothing changed.
        if (oField != null) {
            oField.setText(p_strNew);
        }
    }
}
