package de.dalbedor.replication;

import de.dalbedor.domainmodel.ObjectFactory;
import de.dalbedor.replication.exceptions.ReplicationException;

import java.net.URL;
import java.util.Vector;

/**
 * @stereotype interface
 */
public interface IReplicationService {

	/** Initial status, before any replication */
	public static final int STATUS_INIT = 100;
	/** The replication has been successful */
	public static final int STATUS_OK = 200;
	/** The replication failed with an error */
	public static final int STATUS_ERROR = 500;
	/** The project is closed */
	public static final int STATUS_PROJECT_CLOSED = 300;

	/**
	 * Each job reads its input from the collections given through setPersons, setProjects,
	 * setTasks and setEfforts. The outcome is read afterwards through getStatus.
	 */
	public void sendNewProject() throws ReplicationException;

	public void sendNewTasks() throws ReplicationException;

	public void sendNewEfforts() throws ReplicationException;

	/**
	 * Objects received here are read afterwards through getProjects, getTasks, getPersons and
	 * getEfforts.
	 */
	public void receiveProjects() throws ReplicationException;

	public void receiveTasks() throws ReplicationException;

	public void receiveEfforts() throws ReplicationException;

	/**
	 * The project to close is given through setProjects, as for the other jobs.
	 */
	public void closeProject() throws ReplicationException;

	/**
	 * Sets the persons to send
	 * @param i_Persons Collection of persons to send
	 */
	public void setPersons(Vector i_Persons);

	/**
	 * Collection of received persons
	 * @return Collection of received persons (no replacement for object)
	 */
	public Vector getPersons();

	/**
	 * Sets the efforts to send
	 * @param i_Efforts Collection of efforts to send
	 */
	public void setEfforts(Vector i_Efforts);

	/**
	 * Collection of received efforts
	 * @return Collection of received efforts (no replacement for object)
	 */
	public Vector getEfforts();

    /**
     * Sets the tasks to send
     * @param i_Tasks Collection of tasks to send
     */
    public void setTasks(Vector i_Tasks);

	/**
	 * Collection of received tasks
	 * @return Collection of received tasks (no replacement for object)
	 */
	public Vector getTasks();

    /**
     * Sets the projects to send
     * @param i_Projects Collection of projects to send
     */
    public void setProjects(Vector i_Projects);

	/**
	 * Collection of received projects
	 * @return Collection of received projects (no replacement for object)
	 */
	public Vector getProjects();


	/**
	 * Status information
	 */
	public int getStatus();

    /**
     * The factory turns ids received from the server into local domain objects.
     */
    public void setObjectFactory(ObjectFactory i_ObjectFactory);

	public ObjectFactory getObjectFactory();

    /**
     * Sets the URL that is to be used for replication
     *
     * @param i_URL URL
     */
	public void setURL(URL i_URL);

    /**
     * Returns the URL that is used for replication (i.e. Servlet URL)
     *
     * @return URL
     */
	public URL getURL();
}
