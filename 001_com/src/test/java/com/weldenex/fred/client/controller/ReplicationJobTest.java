package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.model.CPersonImpl;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.ObjectFactoryImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.servertuning.CReplicationServiceEx;

import de.dalbedor.domainmodel.Project;
import de.dalbedor.replication.stub.ReplicationServer;

import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

class ReplicationJobTest {

    @Test
    void broadcastProjectIsSubscribedFromAnotherWorkfile() throws Exception {
        MainControllerTest.initClient();
        final ReplicationServer oServer = new ReplicationServer(0);
        try {
            final URL oURL = new URL("http://127.0.0.1:" + oServer.getPort() + ReplicationServer.PATH);
            final MainController oController = MainController.getInstance();
            oController.createModel("Anna", "Leader", "AL");
            final CProjectImpl oProject = CProjectImpl.create();
            oProject.setName("Alpha");
            ProjectList.getInstance().addProject(oProject);
            final CTaskImpl oTask = CTaskImpl.create();
            oTask.setName("Design");
            oProject.addTask(oTask, true);
            // The service as MainController builds it for ProjectBroadcastProject.
            final CReplicationServiceEx oLeader = _service(oURL);
            oLeader.setProjects(oProject.toVector());
            oLeader.sendNewProject();
            assertEquals(200, oLeader.getStatus());
            oLeader.setTasks(oTask.toVector());
            oLeader.sendNewTasks();
            assertEquals(200, oLeader.getStatus());

            oController.createModel("Bob", "Member", "BM");
            final CReplicationServiceEx oMember = _service(oURL);
            oMember.receiveProjects();
            assertEquals(200, oMember.getStatus());
            CProjectImpl oReceived = null;
            for (Project oCandidate : oMember.getProjects()) {
                if (oCandidate.getID().equals(oProject.getID())) {
                    oReceived = (CProjectImpl) oCandidate;
                }
            }
            assertNotNull(oReceived);
            assertNotSame(oProject, oReceived);
            assertEquals("Alpha", oReceived.getName());
            oMember.setProjects(oReceived.toVector());
            oMember.receiveTasks();
            assertEquals(200, oMember.getStatus());
            assertEquals("Design", oMember.getTasks().get(0).getName());
        } finally {
            oServer.stop();
        }
    }

    private static CReplicationServiceEx _service(URL p_oURL) {
        final CReplicationServiceEx oService = new CReplicationServiceEx();
        oService.setObjectFactory(ObjectFactoryImpl.getInstance());
        oService.setURL(p_oURL);
        oService.setPersons(new Vector<CPersonImpl>(Collections.singleton(MainController.getInstance().getUser())));
        return oService;
    }
}
