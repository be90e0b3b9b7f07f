/*
 * Stands in for the replication service with no behaviour at all: each job method returns at once,
 * each setter discards its argument, each getter returns null, and the status stays STATUS_INIT.
 */
package de.dalbedor.replication;

import de.dalbedor.domainmodel.ObjectFactory;
import de.dalbedor.replication.exceptions.ReplicationException;

import java.net.URL;
import java.util.Vector;

/** @stereotype mock */
public class ReplicationServiceMock implements IReplicationService
{

	/**
	 * Nothing is checked or sent, so no ReplicationException is thrown even when no project or
	 * person was set.
	 */
	public void sendNewProject() throws ReplicationException {
	}

	public void sendNewTasks() throws ReplicationException {
	}

	public void sendNewEfforts() throws ReplicationException {
	}

	public void receiveProjects() throws ReplicationException {
	}

	public void receiveTasks() throws ReplicationException {
	}

	public void receiveEfforts() throws ReplicationException {
	}

	public void closeProject() throws ReplicationException {
	}

	public void setPersons(Vector i_Persons) {
	}

	/**
	 * Returns null, not an empty Vector, so callers that iterate received results must check for
	 * null first.
	 */
	public Vector getPersons() {
		return null;
	}

	public void setEfforts(Vector i_Efforts) {
	}

	public Vector getEfforts() {
		return null;
	}

	public void setTasks(Vector i_Tasks) {
	}
	public Vector getTasks() {
		return null;
	}



	/**************************************************************************
	 * Projects
	 *************************************************************************/
	public void setProjects(Vector i_Projects) {
	}

	/**
	 * Projects
	 * @link aggregationByValue
	 * @supplierCardinality 0..*
	 */
	public Vector getProjects() {

		return null;
	}


	public int getStatus() {
		// The status never moves, so callers waiting for STATUS_OK never see it.
		return STATUS_INIT;
	}

    public void setObjectFactory(ObjectFactory i_ObjectFactory) {
    }
    public ObjectFactory getObjectFactory() {
        return null;
    }

    public void setURL(URL i_oURL)
    {
    }

	public URL getURL()
	{
	    return null;
	}

}
