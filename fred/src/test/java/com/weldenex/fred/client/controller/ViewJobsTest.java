/*
 * Runs the main controller's view commands against the real main window and checks what a user
 * would see. Tabs are counted by their caption labels, and the table is checked for its rows and
 * visible column types. The Close View menu item and the renderer and tooltip of an effort row are
 * checked as well. Most tests start from _openWorkfileWithEfforts, which builds a model of one
 * project with tasks Build and Test, writes it as a new workfile and opens it. The static
 * s_strTestID carries the ID of task Test from that setup to the duplicate test, which looks the
 * task up again through the object factory.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.filehandling.CWorkfile;
import com.weldenex.fred.client.model.CColumn;
import com.weldenex.fred.client.model.CColumnModel;
import com.weldenex.fred.client.model.CColumnModel.EColumnType;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CProjectTreeModel;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.ObjectFactoryImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.CEffortTable;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;

import de.wb.view.CNonEmptyList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ViewJobsTest {

    /** The orange that marks a colliding effort. */
    private static final Color COLLISION_COLOR = new Color(255, 215, 148);
    /** The ID of task Test, whose objects are new after each load. */
    private static String s_strTestID;

    /** A workfile left open would be written as a rescue file at the end once another test changes it. */
    @AfterEach
    void closeWorkfile() throws Exception {
        ClientFixture.closeWorkfile();
    }

    @Test
    void newViewOpensAnotherTabWithTheDefaultTasksEfforts(@TempDir Path p_oDir) throws Exception {
        _openWorkfileWithEfforts(p_oDir.resolve("work.fred").toFile());
        // The view shown right after opening, kept so the check below can see that New View
        // switches to a different controller.
        final CViewController oFirst = _currentView();

        MainController.incomingViewNewView();
        final CViewController oNew = _currentView();
        assertNotSame(oFirst, oNew);
        // The first view and the new one both carry the default name, so exactly two tab labels
        // show it.
        assertEquals(2, _countTabs(Labels.get("NEW_VIEW_NAME")));
        // Two rows: the default task Build holds the Review effort and the one at 11:00, while the
        // effort of task Test is left out.
        assertEquals(2, oNew.getView().getTable().getRowCount());
    }

    @Test
    void duplicateKeepsFilterColumnsAndSecondRowOfItsSource(@TempDir Path p_oDir) throws Throwable {
        _openWorkfileWithEfforts(p_oDir.resolve("work.fred").toFile());
        final CViewController oSource = _currentView();
        final CEffortTable oSourceTable = (CEffortTable) oSource.getView().getTable();
        final List<EColumnType> oColumns = Arrays.asList(EColumnType.Task, EColumnType.Description);
        // As the user sets them: task Test chosen in the tree, two columns, no second row.
        _onEventThread(() -> {
            // The task is looked up by its stored ID rather than by the object created in setup,
            // because opening the workfile made new objects.
            final JTree oTree = oSource.getView().getTree().getProjectTree();
            final CProjectTreeModel oModel = (CProjectTreeModel) oTree.getModel();
            oTree.setSelectionPath(new TreePath(oModel.findNode((DefaultMutableTreeNode) oModel.getRoot(),
                    ObjectFactoryImpl.findTask(s_strTestID)).getPath()));
            // The method name setColums is the column model's own spelling.
            oSource.getColumns().setColums(new Vector<EColumnType>(oColumns));
            // The row height check further down shows that the copy took over this setting from
            // its source.
            oSourceTable.setEnableSecondRow(false);
        });

        MainController.incomingViewDuplicateView();
        final JTable oCopyTable = _currentView().getView().getTable();
        // The copy's caption is the source's default name, a space and the COPY label, and exactly
        // one tab shows it.
        assertEquals(1, _countTabs(Labels.get("NEW_VIEW_NAME") + " " + Labels.get("COPY")));
        // Only the effort of task Test passes the copied filter, so the copy has one row.
        assertEquals(1, oCopyTable.getRowCount());
        // Column 0 of the copy is Task, because the source's columns were cut down to Task and
        // Description before duplicating.
        assertEquals("Test", oCopyTable.getValueAt(0, 0));
        assertEquals(oColumns, _columns(oCopyTable));
        assertEquals(oSourceTable.getRowHeight(), oCopyTable.getRowHeight());
        // The copy's columns are its own.
        _currentView().getColumns().removeColumn(EColumnType.Task);
        // The source keeps both of its columns after Task is removed from the copy, so the two
        // views do not share a column model.
        assertEquals(2, oSourceTable.getColumnCount());
    }

    @Test
    void closingViewsRemovesTheirTabsAndLastOneDisablesCloseView(@TempDir Path p_oDir) throws Exception {
        ClientFixture.openNewWorkfile(p_oDir.resolve("work.fred").toFile());
        // A new workfile already shows one view, as the count of two below confirms, so this adds
        // a second view under the same default name.
        MainController.incomingViewNewView();
        final String strName = Labels.get("NEW_VIEW_NAME");
        // _menuItem searches every nested menu of the bar for this label text.
        final JMenuItem oCloseItem = _menuItem(MainController.getInstance().getMainWindow().getJMenuBar(),
                Labels.get("Cmd.ViewCloseView"));
        assertEquals(2, _countTabs(strName));

        MainController.incomingViewCloseView();
        assertEquals(1, _countTabs(strName));
        // One view is still open, so Close View stays usable.
        assertTrue(oCloseItem.isEnabled());
        MainController.incomingViewCloseView();
        assertEquals(0, _countTabs(strName));
        // With no view left, the command is disabled.
        assertFalse(oCloseItem.isEnabled());
    }

    @Test
    void customizedColumnsAndNameComeBackWithTheWorkfile(@TempDir Path p_oDir) throws Exception {
        final File oFile = p_oDir.resolve("work.fred").toFile();
        ClientFixture.openNewWorkfile(oFile);
        // Description added, Project moved before StartDate, the other columns removed.
        final List<EColumnType> oColumns =
                Arrays.asList(EColumnType.Description, EColumnType.Project, EColumnType.StartDate);
        // The answerer is given _customize to fill in the dialog's fields and the Submit label to
        // answer the dialog.
        try (DialogAnswerer oAnswerer =
                new DialogAnswerer(oDialog -> _customize(oDialog, oColumns), Labels.get("BUTTON_SUBMIT"))) {
            MainController.incomingViewCustomizeColumns();
        }
        // Closing the unchanged file writes its views part; were changes asked about, they are saved.
        try (DialogAnswerer oAnswerer = new DialogAnswerer("Yes")) {
            MainController.incomingFileClose();
        }

        // Reopening reads the views part back, so the renamed view returns as one tab named Mine
        // with the three columns in the chosen order.
        assertTrue(MainController.getInstance().openWorkfile(oFile));
        assertEquals(1, _countTabs("Mine"));
        assertEquals(oColumns, _columns(_currentView().getView().getTable()));
    }

    @Test
    void collidingEffortRowIsMarkedAndDescribed(@TempDir Path p_oDir) throws Throwable {
        _openWorkfileWithEfforts(p_oDir.resolve("work.fred").toFile());
        final JTable oTable = _currentView().getView().getTable();

        // A cell is painted with the effort's second row below it, by renderers the rows share.
        // Row 0 overlaps the effort of task Test, row 1 overlaps nothing.
        _onEventThread(() -> {
            // prepareRenderer returns the container painted for cell (0, 0); its two parts are the
            // cell itself and the effort's second row.
            final Container oColliding = (Container) oTable.prepareRenderer(oTable.getCellRenderer(0, 0), 0, 0);
            assertEquals(2, oColliding.getComponentCount());
            for (Component oPart : oColliding.getComponents()) {
                assertEquals(COLLISION_COLOR, oPart.getBackground());
            }
            // The second row shows the description with its bracketed prefix, and it appears
            // exactly once.
            assertEquals(1, _countLabels(oColliding, "[AL] Review"));
            // Row 1 is the effort at 11:00, which overlaps no other effort.
            final Container oFree = (Container) oTable.prepareRenderer(oTable.getCellRenderer(1, 0), 1, 0);
            for (Component oPart : oFree.getComponents()) {
                assertEquals(Color.WHITE, oPart.getBackground());
            }
        });

        // The tooltip is asked for at point (5, 5), which lies in row 0. Its bold first line is
        // that row's model value of the StartEndTime column, whose model index is the enum's
        // ordinal.
        assertEquals("<html><b>" + oTable.getModel().getValueAt(0, EColumnType.StartEndTime.ordinal())
                + "</b><br>Replicated: not possible, single project<br>Collisions: with one other effort"
                + "<br>Accepted: Accepted<br>Checked: No",
                oTable.getToolTipText(new MouseEvent(oTable, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false)));
    }

    /**
     * Opens a workfile of Ada Lovelace: default task Build holds "Review" 9:00-9:30 and an effort
     * at 11:00, task Test an effort 9:20-9:50, which overlaps "Review".
     */
    private static void _openWorkfileWithEfforts(File p_oFile) throws Exception {
        // Any workfile left open is closed first, so the model below is built from scratch.
        ClientFixture.closeWorkfile();
        // Creates the project and task Build through MainControllerTest's helper and returns the
        // task.
        final CTaskImpl oBuild = MainControllerTest.createModelWithTask("Apollo", "Build");
        final CTaskImpl oTest = CTaskImpl.create();
        oTest.setName("Test");
        oTest.setShortName("T");
        oBuild.getProject().addTask(oTest, true);
        // Stored for duplicateKeepsFilterColumnsAndSecondRowOfItsSource, which finds the task
        // again after the load.
        s_strTestID = oTest.getID();
        // The minute offsets 0, 120 and 20, each with a duration of 30, give the times in the
        // comment above. Offset 20 lies inside 0 to 30, so Test's effort overlaps Review, while
        // 120 overlaps neither.
        _addEffort(oBuild, 0, "Review");
        _addEffort(oBuild, 120, "");
        _addEffort(oTest, 20, "");
        // The model is written to a new file before it is opened, so the views are built from what
        // was loaded.
        assertNotNull(CWorkfile.createWorkfile(p_oFile));
        assertTrue(MainController.getInstance().openWorkfile(p_oFile));
    }

    private static void _addEffort(CTaskImpl p_oTask, int p_iMinute, String p_strDescription) {
        final CEffortImpl oEffort = MainControllerTest.effort(p_iMinute, 30);
        oEffort.setTask(p_oTask);
        oEffort.setDescription(p_strDescription);
        ProjectList.getInstance().addEffort(oEffort);
    }

    /** Renames the view to "Mine" and leaves the columns given displayed, as the user would. */
    private static void _customize(Window p_oDialog, List<EColumnType> p_oColumns) {
        // find returns the first component of the class, so the first name field and the first
        // list in the dialog are the ones changed.
        ClientFixture.find(p_oDialog, CNonEmptyTextfield.class, o -> true).setText("Mine");
        final DefaultListModel oDisplayed = (DefaultListModel) ClientFixture.find(p_oDialog, CNonEmptyList.class, o -> true).getModel();
        // Clearing the list and then adding the columns in order sets both which columns are
        // displayed and their order.
        oDisplayed.clear();
        for (EColumnType eType : p_oColumns) {
            oDisplayed.addElement(new CColumn(eType));
        }
    }

    /** Runs the user's steps on the event thread, as Swing does, and passes a failure on. */
    private static void _onEventThread(Runnable p_oSteps) throws Throwable {
        // invokeAndWait wraps whatever the steps throw, so the cause is rethrown to let an
        // assertion failure reach JUnit unchanged.
        try {
            SwingUtilities.invokeAndWait(p_oSteps);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static CViewController _currentView() {
        return MainController.getInstance().getMainWindow().getCurrentView().getViewController();
    }

    private static List<EColumnType> _columns(JTable p_oTable) {
        // The visible column types in display order, as the table's column model reports them.
        return ((CColumnModel) p_oTable.getColumnModel()).getVisibleColumTypes();
    }

    /** Counts the tabs of the main window with the caption; a tab shows its caption as a label. */
    private static int _countTabs(String p_strCaption) {
        // Labels anywhere in the window are counted, so a caption shown elsewhere in the window
        // would count too.
        return _countLabels(MainController.getInstance().getMainWindow(), p_strCaption);
    }

    /**
     * Walks the component tree depth first. A JLabel with the text is counted and not searched
     * further, and every other container, a non-matching JLabel included, is searched below.
     */
    private static int _countLabels(Container p_oParent, String p_strText) {
        int iCount = 0;
        for (Component oChild : p_oParent.getComponents()) {
            if (oChild instanceof JLabel && p_strText.equals(((JLabel) oChild).getText())) {
                iCount++;
            } else if (oChild instanceof Container) {
                iCount += _countLabels((Container) oChild, p_strText);
            }
        }
        return iCount;
    }
    /**
     * Walks the menu tree depth first and returns the first item with the text, or null when none
     * matches. A non-matching item is searched too, since a JMenu is itself a JMenuItem holding
     * sub elements.
     */
    private static JMenuItem _menuItem(MenuElement p_oMenu, String p_strText) {
        for (MenuElement oChild : p_oMenu.getSubElements()) {
            if (oChild instanceof JMenuItem && p_strText.equals(((JMenuItem) oChild).getText())) {
                return (JMenuItem) oChild;
            }
            final JMenuItem oItem = _menuItem(oChild, p_strText);
            if (oItem != null) {
                return oItem;
            }
        }
        return null;
    }
}
