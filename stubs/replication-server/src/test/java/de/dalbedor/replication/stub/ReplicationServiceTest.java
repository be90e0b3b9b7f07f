package de.dalbedor.replication.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dalbedor.domainmodel.Effort;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.replication.IReplicationService;
import de.dalbedor.replication.ReplicationService;
import de.dalbedor.replication.exceptions.ReplicationException;

import java.net.URL;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the client's jobs through ReplicationService against the started stand-in.
 */
class ReplicationServiceTest {

	private static ReplicationServer s_oServer;
	private static URL s_oURL;

	@BeforeAll
	static void startServer() throws Exception {
		s_oServer = new ReplicationServer(0);
		s_oURL = new URL("http://127.0.0.1:" + s_oServer.getPort() + ReplicationServer.PATH);
	}

	@AfterAll
	static void stopServer() {
		s_oServer.stop();
	}

	private static Vector vector(Object... p_aoObjects) {
		return new Vector(Arrays.asList(p_aoObjects));
	}

	private static CDomainObject person(String p_strID, String p_strSecurityID) {
		CDomainObject oPerson = new CDomainObject(p_strID);
		oPerson.setName("Name " + p_strID);
		oPerson.setSecurityID(p_strSecurityID);
		return oPerson;
	}

	private static CDomainObject project(String p_strID) {
		CDomainObject oProject = new CDomainObject(p_strID);
		oProject.setName("Name " + p_strID);
		return oProject;
	}

	/** A service for the person and project; what it receives comes from a factory of its own. */
	private static ReplicationService service(CDomainObject p_oPerson, CDomainObject p_oProject) {
		ReplicationService oService = new ReplicationService();
		oService.setURL(s_oURL);
		oService.setObjectFactory(new CDomainObject.CFactory());
		oService.setPersons(vector(p_oPerson));
		oService.setProjects(vector(p_oProject));
		return oService;
	}

	private static ReplicationService sentProject(CDomainObject p_oLeader, String p_strProjectID) {
		ReplicationService oService = service(p_oLeader, project(p_strProjectID));
		oService.sendNewProject();
		assertEquals(IReplicationService.STATUS_OK, oService.getStatus());
		return oService;
	}

	private static Project received(ReplicationService p_oService, String p_strProjectID) {
		p_oService.receiveProjects();
		for (Object oProject : p_oService.getProjects()) {
			if (((Project) oProject).getID().equals(p_strProjectID)) {
				return (Project) oProject;
			}
		}
		throw new AssertionError(p_strProjectID + " not received");
	}

	@Test
	void sentProjectIsReceived() {
		ReplicationService oService = sentProject(person("U1", "s1"), "P1");

		assertEquals("Name P1", received(oService, "P1").getName());
	}

	@Test
	void sentTasksAreReceived() {
		ReplicationService oService = sentProject(person("U2", "s2"), "P2");
		CDomainObject oTask = new CDomainObject("T2");
		oTask.setName("Task");
		oTask.setShortName("T");
		oTask.setProject(project("P2"));
		oService.setTasks(vector(oTask));
		oService.sendNewTasks();
		assertEquals(IReplicationService.STATUS_OK, oService.getStatus());

		oService.receiveTasks();
		assertEquals(1, oService.getTasks().size());
		Task oReceived = (Task) oService.getTasks().get(0);
		assertEquals("T2/Task/T/P2", oReceived.getID() + "/" + oReceived.getName() + "/" + oReceived.getShortName()
				+ "/" + oReceived.getProject().getID());
	}

	@Test
	void sentEffortsAreReceivedWithTheirPersons() {
		CDomainObject oPerson = person("U3", "s3");
		ReplicationService oService = sentProject(oPerson, "P3");
		CDomainObject oTask = new CDomainObject("T3");
		oTask.setProject(project("P3"));
		CDomainObject oEffort = new CDomainObject("E3");
		oEffort.setTask(oTask);
		oEffort.setPerson(oPerson);
		oEffort.setBegin(new GregorianCalendar(2024, 1, 29, 9, 30, 15));
		oEffort.setDuration(45);
		oService.setTasks(vector(oTask));
		oService.setEfforts(vector(oEffort));
		oService.sendNewEfforts();
		assertEquals(IReplicationService.STATUS_OK, oService.getStatus());

		oService.receiveEfforts();
		assertEquals(1, oService.getEfforts().size());
		Effort oReceived = (Effort) oService.getEfforts().get(0);
		assertEquals(new GregorianCalendar(2024, 1, 29, 9, 30).getTime(), oReceived.getBegin().getTime());
		assertEquals("45/T3/Name U3", oReceived.getDuration() + "/" + oReceived.getTask().getID() + "/"
				+ oReceived.getPerson().getName());
		assertEquals(vector(oReceived.getPerson()), oService.getPersons());
	}

	@Test
	void onlyTheLeaderClosesAndAClosedProjectIsRefused() {
		CDomainObject oLeader = person("U4", "s4");
		sentProject(oLeader, "P4");

		ReplicationService oOther = service(person("U5", "s5"), project("P4"));
		oOther.closeProject();
		assertEquals(IReplicationService.STATUS_ERROR, oOther.getStatus());

		ReplicationService oService = service(oLeader, project("P4"));
		oService.closeProject();
		assertEquals(IReplicationService.STATUS_OK, oService.getStatus());
		assertTrue(received(oService, "P4").isClosed());

		ReplicationService oLater = service(oLeader, project("P4"));
		CDomainObject oTask = new CDomainObject("T4");
		oTask.setProject(project("P4"));
		oLater.setTasks(vector(oTask));
		oLater.sendNewTasks();
		assertEquals(IReplicationService.STATUS_PROJECT_CLOSED, oLater.getStatus());
	}

	@Test
	void wrongInputIsRefusedBeforeSending() {
		ReplicationService oService = service(person("U6", "s6"), project("P6"));
		oService.setPersons(vector(person("U6", "s6"), person("U7", "s7")));
		assertEquals("No or more than one persons where given!",
				assertThrows(ReplicationException.class, oService::sendNewProject).getMessage());

		oService.setPersons(vector(person("U6", "")));
		assertEquals("Person has no SecurityID set!",
				assertThrows(ReplicationException.class, oService::sendNewProject).getMessage());

		oService.setProjects(vector());
		assertEquals("No or more than one projects where given!",
				assertThrows(ReplicationException.class, oService::receiveTasks).getMessage());

		CDomainObject oClosed = project("P6");
		oClosed.setClosed(true);
		oService.setProjects(vector(oClosed));
		assertEquals("Project can't be send, because it's closed!",
				assertThrows(ReplicationException.class, oService::receiveTasks).getMessage());
		assertEquals(IReplicationService.STATUS_INIT, oService.getStatus());
	}

	@Test
	void unknownURLThrows() throws Exception {
		ReplicationService oService = service(person("U8", "s8"), project("P8"));
		oService.setURL(new URL(s_oURL, "/elsewhere"));

		// CServerController tells an unknown URL by this start of the message
		assertTrue(assertThrows(ReplicationException.class, oService::receiveProjects).getMessage()
				.startsWith("An IOException occured!\njava.io.FileNotFoundException:"));
	}
}
