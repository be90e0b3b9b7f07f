/*
 * Runs replication between two owners' models against a ReplicationServer started in the test.
 * _broadcast builds a leader's model and sends project Alpha and task Design; _subscribe builds a
 * member's model and receives them. Each exchange uses a CReplicationServiceEx from service, and
 * every send or receive must report status 200. Each helper starts with createModel for its own
 * user, so the helper called later owns the model the test goes on with. Every test stops its
 * server in a finally block.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.filehandling.CWorkfile;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CPersonImpl;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.DefaultTask;
import com.weldenex.fred.client.model.ObjectFactoryImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.servertuning.CReplicationServiceEx;

import de.dalbedor.domainmodel.Project;
import de.dalbedor.replication.stub.ReplicationServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReplicationJobTest {

    @Test
    void broadcastProjectIsSubscribedFromAnotherWorkfile() throws Exception {
        MainControllerTest.initClient();
        // Port 0, together with getPort below, gives the URL the port the server actually listens
        // on.
        final ReplicationServer oServer = new ReplicationServer(0);
        try {
            final URL oURL = new URL("http://127.0.0.1:" + oServer.getPort() + ReplicationServer.PATH);
            final CProjectImpl oProject = _broadcast(oURL);
            // Runs under Bob's model, which replaces Anna's, so the project comes only from the
            // server.
            final CProjectImpl oReceived = _subscribe(oURL, oProject.getID());
            // The received project is a separate object built from the server's data, not the
            // leader's instance.
            assertNotSame(oProject, oReceived);
            assertEquals("Alpha", oReceived.getName());
            assertEquals("Design", oReceived.getTaskIterator().next().getName());
        } finally {
            oServer.stop();
        }
    }

    @Test
    void replicatedEffortReachesTheLeaderWithItsPause(@TempDir Path p_oDir) throws Exception {
        MainControllerTest.initClient();
        final ReplicationServer oServer = new ReplicationServer(0);
        try {
            final URL oURL = new URL("http://127.0.0.1:" + oServer.getPort() + ReplicationServer.PATH);
            final String strProjectID = _broadcast(oURL).getID();
            // The leader's workfile is opened again once the member has replicated.
            final File oLeaderFile = p_oDir.resolve("leader.fred").toFile();
            // Created while Anna's model from _broadcast is current, so the file keeps Alpha with
            // the ID needed for the reload below.
            assertNotNull(CWorkfile.createWorkfile(oLeaderFile));

            final CProjectImpl oProject = _subscribe(oURL, strProjectID);
            // Makes Design the default task, so addEffort files the effort under the subscribed
            // task.
            DefaultTask.set(oProject.getTaskIterator().next());
            final CEffortImpl oEffort = CEffortImpl.create();
            oEffort.setDuration(45);
            oEffort.setPauseDuration(15);
            oEffort.setDescription("Review");
            ProjectList.getInstance().addEffort(oEffort);
            // As EffortReplicateEfforts sends a project's efforts with their tasks.
            final CReplicationServiceEx oMember = service(oProject.getServerURL());
            oMember.setProjects(oProject.toVector());
            oMember.setTasks(oEffort.getTask().toVector());
            oMember.setEfforts(new Vector<CEffortImpl>(Collections.singleton(oEffort)));
            oMember.sendNewEfforts();
            assertEquals(200, oMember.getStatus());

            // As EffortCollectEfforts receives them for the leader's project.
            MainController.getInstance().resetModel();
            assertNotNull(CWorkfile.load(oLeaderFile));
            final CProjectImpl oLeaderProject = ObjectFactoryImpl.findProject(strProjectID);
            final CReplicationServiceEx oLeader = service(oLeaderProject.getServerURL());
            oLeader.setProjects(oLeaderProject.toVector());
            oLeader.receiveEfforts();
            assertEquals(200, oLeader.getStatus());
            // The member sent one effort, so the first one received is it.
            final CEffortImpl oReceived = (CEffortImpl) oLeader.getEfforts().get(0);
            assertNotSame(oEffort, oReceived);
            // The received effort must point to the leader's own copy of Design, not to the
            // member's.
            assertTrue(oLeaderProject.containsTask(oReceived.getTask()));
            assertEquals(oEffort.getBegin().getTimeInMillis(), oReceived.getBegin().getTimeInMillis());
            assertEquals(45, oReceived.getDuration());
            assertEquals(15, oReceived.getPauseDuration());
            assertEquals("Review", oReceived.getDescription());
        } finally {
            oServer.stop();
        }
    }

    @Test
    void broadcastingNoTaskShowsTheServiceCheck(@TempDir Path p_oDir) throws Exception {
        // Opens a workfile so the handler has a main window to show its dialogs in.
        ClientFixture.openNewWorkfile(p_oDir.resolve("leader.fred").toFile());
        final ReplicationServer oServer = new ReplicationServer(0);
        // Answers the task dialog with Broadcast and the message that follows with OK.
        try (DialogAnswerer oAnswerer = new DialogAnswerer(Labels.get("BUTTON_BROADCAST"), "OK")) {
            // Alpha's only task is a team task already, so the task list offers nothing.
            _broadcast(new URL("http://127.0.0.1:" + oServer.getPort() + ReplicationServer.PATH));
            MainController.incomingTaskBroadcastTask();
            assertEquals(2, oAnswerer.getTexts().size());
            // The second dialog is the service check that rejects an empty task list.
            assertTrue(oAnswerer.getTexts().get(1).contains("You have to send at least one task!"));
        } finally {
            oServer.stop();
        }
    }

    /**
     * A leader's workfile sends its project Alpha and task Design, as ProjectBroadcastProject does.
     */
    private static CProjectImpl _broadcast(URL p_oURL) {
        MainController.getInstance().createModel("Anna", "Leader", "AL");
        final CProjectImpl oProject = CProjectImpl.create();
        oProject.setName("Alpha");
        ProjectList.getInstance().addProject(oProject);
        final CTaskImpl oTask = CTaskImpl.create();
        oTask.setName("Design");
        oProject.addTask(oTask, true);
        final CReplicationServiceEx oLeader = service(p_oURL);
        oLeader.setProjects(oProject.toVector());
        // Sends the project first; Alpha is marked as a team project on this URL only after the
        // send succeeds.
        oLeader.sendNewProject();
        assertEquals(200, oLeader.getStatus());
        oProject.setTeamproject(true);
        oProject.setServerURL(p_oURL);
        oLeader.setTasks(oTask.toVector());
        // Sends the tasks of the projects set on the service, which is Alpha alone.
        oLeader.sendNewTasks();
        assertEquals(200, oLeader.getStatus());
        // Marked after sending, so later broadcast dialogs no longer list Design as a task they
        // can send.
        oTask.setTeamTask(true);
        return oProject;
    }

    /**
     * Another workfile subscribes the project and then its tasks, as ProjectSubscribeProject and
     * TaskSubscribeTask do.
     */
    private static CProjectImpl _subscribe(URL p_oURL, String p_strProjectID) {
        MainController.getInstance().createModel("Bob", "Member", "BM");
        final CReplicationServiceEx oMember = service(p_oURL);
        // Receives every project on the server. The loop keeps the one whose ID matches, and the
        // last match wins.
        oMember.receiveProjects();
        assertEquals(200, oMember.getStatus());
        CProjectImpl oReceived = null;
        for (Project oCandidate : oMember.getProjects()) {
            if (oCandidate.getID().equals(p_strProjectID)) {
                oReceived = (CProjectImpl) oCandidate;
            }
        }
        assertNotNull(oReceived);
        oReceived.setTeamproject(true);
        oReceived.setServerURL(p_oURL);
        oReceived.setSubscribedNow();
        // Added to the model before its tasks are fetched. setProjects then narrows receiveTasks
        // to this project alone.
        ProjectList.getInstance().addProject(oReceived);
        oMember.setProjects(oReceived.toVector());
        oMember.receiveTasks();
        assertEquals(200, oMember.getStatus());
        // Alpha has one task, so the first task received is Design.
        final CTaskImpl oTask = (CTaskImpl) oMember.getTasks().get(0);
        oTask.setTeamTask(true);
        oTask.setSubscribedNow();
        oReceived.addTask(oTask, true);
        return oReceived;
    }

    /** A replication service of the workfile's owner against the URL. */
    static CReplicationServiceEx service(URL p_oURL) {
        final CReplicationServiceEx oService = new CReplicationServiceEx();
        oService.setObjectFactory(ObjectFactoryImpl.getInstance());
        oService.setURL(p_oURL);
        // Sends as whoever owns the current model when service is called, which is why the callers
        // create their model first.
        oService.setPersons(new Vector<CPersonImpl>(Collections.singleton(MainController.getInstance().getUser())));
        return oService;
    }
}
