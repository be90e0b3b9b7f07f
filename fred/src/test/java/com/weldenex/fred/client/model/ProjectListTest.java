/*
 * Tests the model's project list on several points: the name rules for projects and tasks,
 * collisions between efforts of the same person, the statistic kept in step with added and removed
 * efforts and projects, and the efforts a filter contains. Before each test the object factory and
 * project list singletons are destroyed and recreated, factory first, and a person named User is
 * made. The helpers create projects and efforts through the object factory with new IDs and add
 * them through the list. effort() places every effort on the same fixed day.
 */
package com.weldenex.fred.client.model;

import com.weldenex.fred.client.Main;
import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.exceptions.CDuplicateTaskNameException;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.ID;
import com.weldenex.fred.client.view.CProjectTree;
import com.weldenex.mscl.ResourceLoaderInstance;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The project list of a workfile built the way the loader and the replication build it: objects
 * from the object factory, projects added to the list, efforts added through the list.
 */
class ProjectListTest {
    /**
     * Recreated before each test; the helpers add their projects and efforts to this list.
     */
    private ProjectList m_oList;
    /**
     * The person booked on most efforts; the collision and statistic checks are about this person.
     */
    private CPersonImpl m_oUser;

    @BeforeAll
    static void initController() {
        // Set up once for the whole class with the client's resources.
        MainController.initMainController(new ResourceLoaderInstance(Main.class, "res/"));
    }

    @BeforeEach
    void createModel() {
        // Destroying both singletons before creating them again means no project, task or effort
        // carries over from an earlier test.
        ObjectFactoryImpl.destroyInstance();
        ProjectList.destroyInstance();
        ObjectFactoryImpl.createInstance();
        ProjectList.createInstance();
        m_oList = ProjectList.getInstance();
        m_oUser = person("User");
    }

    @Test
    void projectNamesMustBeNonEmptyAndUnique() {
        final CProjectImpl oAlpha = project("Alpha");
        final CProjectImpl oBeta = project("Beta");

        // A project not yet in the list may not take a name that is already used.
        assertFalse(m_oList.isProjectNameValid(null, "Alpha"));
        // A project may keep its own name.
        assertTrue(m_oList.isProjectNameValid(oAlpha, "Alpha"));
        // setName ignores a duplicate name and an empty one, so the old name Beta stays both
        // times.
        oBeta.setName("Alpha");
        assertEquals("Beta", oBeta.getName());
        oBeta.setName("");
        assertEquals("Beta", oBeta.getName());
    }

    @Test
    void taskNamesMustBeUniqueWithinTheirProject() throws Exception {
        final CProjectImpl oAlpha = project("Alpha");
        task(oAlpha, "Design", "D");

        // The rejected task is not added, so the project still holds one task.
        assertThrows(CDuplicateTaskNameException.class, () -> task(oAlpha, "Design", "X"));
        assertEquals(1, oAlpha.getTaskCount());
        // The same name is accepted in another project, giving two tasks across the list.
        task(project("Beta"), "Design", "D");
        assertEquals(2, m_oList.getTaskCount());
    }

    @Test
    void effortsOfOnePersonCollideAcrossProjects() throws Exception {
        final CTaskImpl oDesign = task(project("Alpha"), "Design", "D");
        final CTaskImpl oReview = task(project("Beta"), "Review", "R");
        // First runs 10:00 to 11:00 and Second runs 10:30 to 11:30, so they share 30 minutes
        // despite lying in different projects. Others covers the same hour but belongs to another
        // person.
        final CEffortImpl oFirst = effort(oDesign, m_oUser, 10, 0, 60);
        final CEffortImpl oOthers = effort(oReview, person("Other"), 10, 0, 60);
        final CEffortImpl oSecond = effort(oReview, m_oUser, 10, 30, 60);

        assertTrue(oFirst.containsCollidator(oSecond));
        assertTrue(oSecond.containsCollidator(oFirst));
        // Effort oOthers collides with nothing, because only efforts of one person are compared.
        assertFalse(oOthers.isColliding());
    }

    @Test
    void statisticFollowsAddedAndRemovedEffortsAndProjects() throws Exception {
        final CTaskImpl oDesign = task(project("Alpha"), "Design", "D");
        final CProjectImpl oBeta = project("Beta");
        final CEffortImpl oMorning = effort(oDesign, m_oUser, 9, 0, 60);
        effort(task(oBeta, "Review", "R"), m_oUser, 13, 0, 30);
        final CStatistic oStatistic = m_oList.getStatistic();
        // 60 plus 30 minutes gives the sum of 90.
        assertEquals(2, oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_COUNT));
        assertEquals(90, oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM));

        oDesign.removeEffort(oMorning);
        assertEquals(1, oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_COUNT));
        // Removing the morning effort from its task leaves only the 30 minute effort in the
        // statistic.
        assertEquals(30, oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM));

        m_oList.removeProject(oBeta);
        // Removing project Beta takes its effort out too, and the user, who then has no effort
        // left, leaves the statistic.
        assertEquals(0, oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_COUNT));
        assertFalse(oStatistic.containsPerson(m_oUser));

        m_oList.addProject(oBeta);
        // Adding the project back restores its 30 minute effort.
        assertEquals(30, oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM));
    }

    @Test
    void containedEffortsFollowTheFilter() throws Exception {
        final CTaskImpl oDesign = task(project("Alpha"), "Design", "D");
        final CProjectImpl oBeta = project("Beta");
        final CTaskImpl oReview = task(oBeta, "Review", "R");
        task(oBeta, "Idle", "I");
        // The efforts are added out of time order; the expected lists below are sorted by begin,
        // 9:00, 11:00, 14:00.
        final CEffortImpl oAfternoon = effort(oDesign, m_oUser, 14, 0, 60);
        final CEffortImpl oMorning = effort(oDesign, m_oUser, 9, 0, 60);
        final CEffortImpl oNoon = effort(oReview, m_oUser, 11, 0, 60);
        // The effort of task Other is excluded because the filter does not hold that task, and
        // task Idle has no efforts at all.
        effort(task(oBeta, "Other", "O"), m_oUser, 8, 0, 60);
        final AFilter oFilter = AFilter.createEmptyFilter(CProjectTree.ETreeType.ShowTasks);
        oFilter.addTask(oDesign);
        oFilter.addTask(oReview);
        oFilter.addPerson(m_oUser);
        oFilter.addAllCategories();
        oFilter.setStart(new GregorianCalendar(2024, Calendar.MARCH, 4, 10, 0));

        // Not in use: only the tasks count, whatever the time.
        assertEquals(Arrays.asList(oMorning, oNoon, oAfternoon), m_oList.getContainedEfforts(oFilter));
        oFilter.setUseThisFilter(true);
        // In use, the start of 10:00 drops the 9:00 effort, which ends at 10:00.
        assertEquals(Arrays.asList(oNoon, oAfternoon), m_oList.getContainedEfforts(oFilter));
    }

    @Test
    void effortLongerThanThreeWeeksCollidesWithALaterOne() throws Exception {
        final CTaskImpl oDesign = task(project("Alpha"), "Design", "D");
        // 40000 minutes is about 27.8 days, more than the 30240 minutes of three weeks. The effort
        // is therefore still running six days later, when oShort begins.
        final CEffortImpl oLong = effort(oDesign, m_oUser, 8, 0, 40000);
        // Built by hand instead of with effort(), because it has to begin on a later day.
        final CEffortImpl oShort = ObjectFactoryImpl.createEffortImpl(ID.createNewID(CEffortImpl.ID_PREFIX));
        oShort.setBegin(new GregorianCalendar(2024, Calendar.MARCH, 10, 9, 0));
        oShort.setDuration(60);
        oShort.setPerson(m_oUser);
        oShort.setCategory(CategoryList.getCategory(0));
        oShort.setTask(oDesign);
        assertTrue(m_oList.addEffort(oShort));

        assertTrue(oLong.containsCollidator(oShort));
        assertTrue(oShort.isColliding());
    }

    /**
     * The person is only created here and is not added to the list.
     */
    private static CPersonImpl person(String p_strName) {
        final CPersonImpl oPerson = CPersonImpl.create();
        oPerson.setName(p_strName);
        return oPerson;
    }

    private CProjectImpl project(String p_strName) {
        final CProjectImpl oProject = ObjectFactoryImpl.createProjectImpl(ID.createNewID(CProjectImpl.ID_PREFIX));
        oProject.setName(p_strName);
        m_oList.addProject(oProject);
        return oProject;
    }

    private static CTaskImpl task(CProjectImpl p_oProject, String p_strName, String p_strShortName) throws Exception {
        final CTaskImpl oTask = CTaskImpl.create();
        oTask.setName(p_strName);
        oTask.setShortName(p_strShortName);
        p_oProject.addTask(oTask, true);
        return oTask;
    }

    /** An effort on 4 March 2024, added through the list. */
    private CEffortImpl effort(CTaskImpl p_oTask, CPersonImpl p_oPerson, int p_iHour, int p_iMinute, int p_iDuration) {
        final CEffortImpl oEffort = ObjectFactoryImpl.createEffortImpl(ID.createNewID(CEffortImpl.ID_PREFIX));
        oEffort.setBegin(new GregorianCalendar(2024, Calendar.MARCH, 4, p_iHour, p_iMinute));
        oEffort.setDuration(p_iDuration);
        oEffort.setPerson(p_oPerson);
        oEffort.setCategory(CategoryList.getCategory(0));
        oEffort.setTask(p_oTask);
        // addEffort reports success; a helper effort that is not accepted fails the test right
        // here.
        assertTrue(m_oList.addEffort(oEffort));
        return oEffort;
    }
}
