// Stand-in for the replication server (the servlet behind the replication URL), which is not
// available: it answers the documents ReplicationService posts, keeping everything in memory.
package de.dalbedor.replication.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.dalbedor.replication.IReplicationService;
import de.dalbedor.replication.ReplicationService;
import de.dalbedor.transfer.XmlEffort;
import de.dalbedor.transfer.XmlPerson;
import de.dalbedor.transfer.XmlProject;
import de.dalbedor.transfer.XmlTask;
import de.dalbedor.transfer.XmlTransferDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.exolab.castor.xml.Marshaller;

/**
 * Serves http://127.0.0.1:&lt;port&gt;/replication. Each job answers a document with the status
 * (200 ok, 300 project closed, 500 error) and the objects asked for.
 */
public class ReplicationServer implements HttpHandler {

	/** Path the client's replication URL has to name. */
	public static final String PATH = "/replication";

	private final HttpServer mf_oServer;

	private final Map<String, XmlProject> mf_mProjects = new LinkedHashMap<String, XmlProject>();
	/** Security id of the person who sent each project, i.e. its leader. */
	private final Map<String, String> mf_mLeaders = new LinkedHashMap<String, String>();
	private final Map<String, XmlTask> mf_mTasks = new LinkedHashMap<String, XmlTask>();
	private final Map<String, XmlEffort> mf_mEfforts = new LinkedHashMap<String, XmlEffort>();
	private final Map<String, XmlPerson> mf_mPersons = new LinkedHashMap<String, XmlPerson>();

	/**
	 * Starts the server on the loopback address.
	 * @param p_nPort port, 0 for any free one
	 */
	public ReplicationServer(int p_nPort) throws IOException {
		mf_oServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p_nPort), 0);
		mf_oServer.createContext(PATH, this);
		mf_oServer.start();
	}

	public int getPort() {
		return mf_oServer.getAddress().getPort();
	}

	public void stop() {
		mf_oServer.stop(0);
	}

	public static void main(String[] p_astrArgs) throws IOException {
		ReplicationServer oServer = new ReplicationServer(p_astrArgs.length > 0 ? Integer.parseInt(p_astrArgs[0]) : 8090);
		System.out.println("Replication server stand-in at http://127.0.0.1:" + oServer.getPort() + PATH);
	}

	public void handle(HttpExchange p_oExchange) throws IOException {
		XmlTransferDocument oAnswer;
		try {
			oAnswer = answer(XmlTransferDocument.unmarshal(new InputStreamReader(p_oExchange.getRequestBody(),
					ReplicationService.MARSHALLER_ENCODING)));
		} catch (Exception ex) {
			oAnswer = new XmlTransferDocument();
			oAnswer.setStatusCode(IReplicationService.STATUS_ERROR);
		}
		ByteArrayOutputStream oBytes = new ByteArrayOutputStream();
		try {
			Marshaller oMarshaller = new Marshaller(new OutputStreamWriter(oBytes, ReplicationService.MARSHALLER_ENCODING));
			oMarshaller.setEncoding(ReplicationService.MARSHALLER_ENCODING);
			oMarshaller.marshal(oAnswer);
		} catch (Exception ex) {
			throw new IOException(ex);
		}
		p_oExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + ReplicationService.MARSHALLER_ENCODING);
		p_oExchange.sendResponseHeaders(200, oBytes.size());
		OutputStream oOut = p_oExchange.getResponseBody();
		oBytes.writeTo(oOut);
		oOut.close();
	}

	/**
	 * Does the job of the request and returns the answer.
	 */
	private synchronized XmlTransferDocument answer(XmlTransferDocument p_oRequest) {
		XmlTransferDocument oAnswer = new XmlTransferDocument();
		oAnswer.setJobID(p_oRequest.getJobID());
		oAnswer.setStatusCode(IReplicationService.STATUS_ERROR);

		int nJob = p_oRequest.getJobID();
		if (nJob == ReplicationService.JOB_RECEIVE_PROJECTS) {
			for (XmlProject oXmlProject : mf_mProjects.values()) {
				oAnswer.addXmlProject(oXmlProject);
			}
			oAnswer.setStatusCode(IReplicationService.STATUS_OK);
			return oAnswer;
		}
		if (nJob < ReplicationService.JOB_SEND_NEW_PROJECT || nJob > ReplicationService.JOB_CLOSE_PROJECT
				|| p_oRequest.getXmlProjectCount() != 1) {
			return oAnswer;
		}

		// every other job names one project, and all but the sending of efforts a person with a
		// security id
		XmlProject oSent = p_oRequest.getXmlProject(0);
		XmlProject oProject = mf_mProjects.get(oSent.getId());
		XmlPerson oPerson = (p_oRequest.getXmlPersonCount() == 1) ? p_oRequest.getXmlPerson(0) : null;
		String strSecurityID = (oPerson == null) ? null : oPerson.getSecurityID();
		if (nJob != ReplicationService.JOB_RECEIVE_TASKS) {
			if (oPerson == null) {
				return oAnswer;
			}
			if (nJob != ReplicationService.JOB_SEND_NEW_EFFORTS && (strSecurityID == null || strSecurityID.equals(""))) {
				return oAnswer;
			}
		}
		if (oProject != null && oProject.getClosed() == 1) {
			oAnswer.setStatusCode(IReplicationService.STATUS_PROJECT_CLOSED);
			return oAnswer;
		}
		if ((oProject == null) != (nJob == ReplicationService.JOB_SEND_NEW_PROJECT)) {
			return oAnswer;
		}

		switch (nJob) {
			case ReplicationService.JOB_SEND_NEW_PROJECT:
				mf_mProjects.put(oSent.getId(), oSent);
				mf_mLeaders.put(oSent.getId(), strSecurityID);
				break;
			case ReplicationService.JOB_SEND_NEW_EFFORTS:
				// a person sends only his own efforts
				for (XmlEffort oXmlEffort : p_oRequest.getXmlEffort()) {
					if (!oPerson.getId().equals(oXmlEffort.getPersonID())) {
						return oAnswer;
					}
				}
				for (XmlEffort oXmlEffort : p_oRequest.getXmlEffort()) {
					mf_mEfforts.put(oXmlEffort.getId(), oXmlEffort);
				}
				// fall through: the efforts come with their tasks
			case ReplicationService.JOB_SEND_NEW_TASKS:
				for (XmlTask oXmlTask : p_oRequest.getXmlTask()) {
					mf_mTasks.putIfAbsent(oXmlTask.getId(), oXmlTask);
				}
				break;
			case ReplicationService.JOB_RECEIVE_TASKS:
				for (XmlTask oXmlTask : mf_mTasks.values()) {
					if (oSent.getId().equals(oXmlTask.getProjectID())) {
						oAnswer.addXmlTask(oXmlTask);
					}
				}
				break;
			case ReplicationService.JOB_RECEIVE_EFFORTS:
				Map<String, XmlPerson> mPersons = new LinkedHashMap<String, XmlPerson>();
				for (XmlEffort oXmlEffort : mf_mEfforts.values()) {
					XmlTask oXmlTask = mf_mTasks.get(oXmlEffort.getTaskID());
					if (oXmlTask != null && oSent.getId().equals(oXmlTask.getProjectID())) {
						oAnswer.addXmlEffort(oXmlEffort);
						mPersons.put(oXmlEffort.getPersonID(), mf_mPersons.get(oXmlEffort.getPersonID()));
					}
				}
				for (XmlPerson oXmlPerson : mPersons.values()) {
					oAnswer.addXmlPerson(oXmlPerson);
				}
				break;
			case ReplicationService.JOB_CLOSE_PROJECT:
				// only the project leader may close it
				if (!strSecurityID.equals(mf_mLeaders.get(oSent.getId()))) {
					return oAnswer;
				}
				oProject.setClosed(1);
				break;
		}
		if (oPerson != null) {
			// persons are handed out without their security id
			XmlPerson oKept = new XmlPerson();
			oKept.setId(oPerson.getId());
			oKept.setFirstName(oPerson.getFirstName());
			oKept.setName(oPerson.getName());
			oKept.setInitials(oPerson.getInitials());
			mf_mPersons.put(oKept.getId(), oKept);
		}
		oAnswer.setStatusCode(IReplicationService.STATUS_OK);
		return oAnswer;
	}
}
