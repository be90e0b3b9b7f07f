package de.dalbedor.replication;

import de.dalbedor.domainmodel.Effort;
import de.dalbedor.domainmodel.ObjectFactory;
import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.replication.exceptions.ReplicationException;
import de.dalbedor.transfer.XmlEffort;
import de.dalbedor.transfer.XmlPerson;
import de.dalbedor.transfer.XmlProject;
import de.dalbedor.transfer.XmlTask;
import de.dalbedor.transfer.XmlTransferDocument;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Implementation of IReplicationService.
 * @stereotype service
 */
@SuppressWarnings( { "unchecked" })
public class ReplicationService implements IReplicationService {

	/** The ObjectFactory to retieve references from. */
	private static ObjectFactory m_ObjectFactory;
	/** URL of the replication servlet endpoint. */
	private static URL m_oURL = null;
	
	/** The encoding (XML) used when marshalling. */
	public static final String MARSHALLER_ENCODING = "UTF-8";
	
	/** The date format used for marshalling/unmarshalling dates to/from XML. */
	public static final SimpleDateFormat XML_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	/** Job identifiers */
	public static final int
		JOB_SEND_NEW_PROJECT = 1,
		JOB_SEND_NEW_TASKS = 2,
		JOB_SEND_NEW_EFFORTS = 3,
		JOB_RECEIVE_PROJECTS = 4,
		JOB_RECEIVE_TASKS = 5,
		JOB_RECEIVE_EFFORTS = 6,
		JOB_CLOSE_PROJECT = 7;

	/** Identifiers for (most common) errors */
	private static final String
		ERRORMSG_PROJECT_COUNT = "No or more than one projects where given!",
		ERRORMSG_PROJECT_SECURITYID = "Project has no SecurityID set!",
		ERRORMSG_PROJECT_CLOSED = "Project can't be send, because it's closed!",
		ERRORMSG_PERSON_COUNT = "No or more than one persons where given!",
		ERRORMSG_PERSON_SECURITYID = "Person has no SecurityID set!",
		ERRORMSG_TASK_COUNT = "You have to send at least one task!",
		ERRORMSG_EFFORT_COUNT = "You have to send at least one effort!";


    /**
	 * @link aggregation
	 * @associates <{Project}>
	 * @supplierCardinality 1..*
	 */
	private Vector sendProjects = null;

	/**
	 * @link aggregation
	 * @associates <{Effort}>
	 * @supplierCardinality 1..*
	 */
	private Vector sendEfforts;

	/**
	 * @link aggregation
	 * @associates <{Task}>
	 * @supplierCardinality 0..*
	 */
	private Vector sendTasks;

	/**
	 * @link aggregation
	 * @associates <{Person}>
	 * @supplierCardinality 0..*
	 */
	private Vector sendPersons;

	/**
	 * @link aggregation
	 * @associates <{Project}>
	 * @supplierCardinality 1..*
	 */
	private Vector receivedProjects;

	/** @link aggregation
	 *  @associates <{Task}>
	 *  @supplierCardinality 0..*
	 */
	private Vector receivedTasks;

	/**
	 * @link aggregation
	 * @associates <{Effort}>
	 * @supplierCardinality 0..*
	 */
	private Vector receivedEfforts;

	/**
	 * @link aggregation
	 * @associates <{Person}>
	 * @supplierCardinality 0..*
	 */
	private Vector receivedPersons;

    /**
     * Result code of the replication attempt
     */
    private int status = STATUS_INIT;

    /**
     * Returns the ObjectFactory used to retrieve references
     *
     * @return ObjectFactory
     */
    public ObjectFactory getObjectFactory() {
        return m_ObjectFactory;
    }

    /**
     * Sets the ObjectFactory used to retrieve references.
     *
     * @param objectFactory ObjectFactory
     */
    public void setObjectFactory(ObjectFactory objectFactory) {
        // Stored in a static field, so every instance shares one factory. The static create
        // methods read it, and receive jobs throw a NullPointerException if it was never set.
        m_ObjectFactory = objectFactory;
    }


    /**
     * Returns the URL that is used for replication (i.e. Servlet URL)
     *
     * @return URL
     */
    public URL getURL() {
        return m_oURL;
    }

    /**
     * Sets the URL that is to be used for replication
     *
     * @param url URL
     */
    public void setURL(URL url) {
        // Also static, so setting the URL on one instance changes it for all instances. It must be
        // set before any job runs.
        m_oURL = url;
    }



	 /**
	 * Constructor.
	 */
	public ReplicationService() {
		// Only the received collections start empty. The send collections stay null until their
		// setter is called, and each job needs the ones it uses to be set.
		receivedPersons = new Vector();
		receivedEfforts = new Vector();
		receivedTasks = new Vector();
		receivedProjects = new Vector();
	}


	 /**
	 * Send a new project to SQMentor server (JOB 1)
	 * @throws ReplicationException	Thrown when
	 * 	<li>project is closed (!), person is not set up successfully, URL is
	 * incorrect (network) or a general error occurs</li>
	 * <li>when more than one project/person is given in the Vectors.</li>
	 */
	public void sendNewProject() throws ReplicationException {

		XmlTransferDocument oXmlTransferDocument = new XmlTransferDocument();

		// Carries the status left by the previous exchange of this instance. The first call sends
		// STATUS_INIT (100).
		oXmlTransferDocument.setStatusCode(this.getStatus());
		XmlPerson oXmlPerson = null;

		oXmlTransferDocument.setJobID(JOB_SEND_NEW_PROJECT);

		// Checks run in this order and throw before anything is sent. With both wrong, the person
		// error is reported, and the status stays unchanged.
		this.addPerson(oXmlTransferDocument, true);
		this.addProject(oXmlTransferDocument);

		// The reply is discarded, so the outcome is visible only through getStatus.
		this.replicate(oXmlTransferDocument);
	}


	 /**
	 * Send new tasks to SQMentor server (JOB 2)
	 * @throws ReplicationException	Thrown when
	 * 	<li>person is not set up successfully, URL is incorrect (network) or a
	 * general error occurs</li>
	 * <li>when more than one project is given in the Vectors.</li>
	 * <li>when project/task is not given.</li>
	 */
	public void sendNewTasks() throws ReplicationException {

		XmlTransferDocument oXmlTransferDocument = new XmlTransferDocument();

		oXmlTransferDocument.setStatusCode(this.getStatus());
		XmlPerson oXmlPerson = null;

		oXmlTransferDocument.setJobID(JOB_SEND_NEW_TASKS);

		this.addPerson(oXmlTransferDocument, true);
		this.addProject(oXmlTransferDocument);
		this.addTasks(oXmlTransferDocument);

		this.replicate(oXmlTransferDocument);
	}


	 /**
	 * Send new efforts to SQMentor server (JOB 3)
	 * @throws ReplicationException	Thrown when
	 * 	<li>person is not set up successfully, URL is incorrect (network) or a
	 * general error occurs</li>
	 * <li>when more than one project is given in the Vectors.</li>
	 * <li>when project/task/effort is not given.</li>
	 */
	public void sendNewEfforts() throws ReplicationException {

		XmlTransferDocument oXmlTransferDocument = new XmlTransferDocument();

		oXmlTransferDocument.setStatusCode(this.getStatus());
		XmlPerson oXmlPerson = null;

		oXmlTransferDocument.setJobID(JOB_SEND_NEW_EFFORTS);

		// Efforts are sent without the person's securityID, unlike the other jobs that send a
		// person.
		this.addPerson(oXmlTransferDocument, false);
		this.addProject(oXmlTransferDocument);
		this.addTasks(oXmlTransferDocument);
		this.addEfforts(oXmlTransferDocument);

		this.replicate(oXmlTransferDocument);
	}

	/**
	 * Receive all projects from SQMentor server (JOB 4)
     *
	 * @throws ReplicationException Thrown when URL is incorrect (network) or a general error has occured.
	 */
	public void receiveProjects() throws ReplicationException {
		XmlTransferDocument oXmlTransferDocument = new XmlTransferDocument();

		oXmlTransferDocument.setStatusCode(this.getStatus());
		XmlPerson oXmlPerson = null;

		oXmlTransferDocument.setJobID(JOB_RECEIVE_PROJECTS);

		XmlTransferDocument oXmlTransferDocument_return = this.replicate(oXmlTransferDocument);

		// transform all received projects to SQMentor local projects
		if (this.getStatus() == STATUS_OK) {
            // Any status other than STATUS_OK (200) leaves the reply unused. Results are only
            // appended and never cleared here, so repeated calls accumulate entries.
            for (int i = 0; i < oXmlTransferDocument_return.getXmlProjectCount(); i++) {
				this.receivedProjects.add(this.createProject(oXmlTransferDocument_return.getXmlProject(i)));
			}
		}
	}

	/**
	 * Receive tasks of a given project from SQMentor server (JOB 5)
     *
	 * @throws ReplicationException Thrown when URL is incorrect (network) or a general error has occured.
	 */
	public void receiveTasks() throws ReplicationException {
		XmlTransferDocument oXmlTransferDocument = new XmlTransferDocument();

		oXmlTransferDocument.setStatusCode(this.getStatus());
		XmlPerson oXmlPerson = null;

		oXmlTransferDocument.setJobID(JOB_RECEIVE_TASKS);

		// set the project to work on
		this.addProject(oXmlTransferDocument);

		// Only the project is sent. addProject rejects a closed project, so tasks of a closed
		// project cannot be received.
		XmlTransferDocument oXmlTransferDocument_return = this.replicate(oXmlTransferDocument);

		// transform all received tasks to SQMentor local tasks
		if (this.getStatus() == STATUS_OK) {
			// add received tasks
			for (int i = 0; i < oXmlTransferDocument_return.getXmlTaskCount(); i++) {
				this.receivedTasks.add(this.createTask(oXmlTransferDocument_return.getXmlTask(i)));
			}
		}
	}

	/**
	 * Receive persons and efforts of a given project from SQMentor server (JOB 6)
     *
	 * @throws ReplicationException Thrown when URL is incorrect (network) or a general error has occured.
	 */
	public void receiveEfforts() throws ReplicationException {
		XmlTransferDocument oXmlTransferDocument = new XmlTransferDocument();

		oXmlTransferDocument.setStatusCode(this.getStatus());
		XmlPerson oXmlPerson = null;

		oXmlTransferDocument.setJobID(JOB_RECEIVE_EFFORTS);

		// set the project/person to work on
		this.addProject(oXmlTransferDocument);
		// Here the project is checked before the person, so with both wrong the project error is
		// the one reported.
		this.addPerson(oXmlTransferDocument, true);

		XmlTransferDocument oXmlTransferDocument_return = this.replicate(oXmlTransferDocument);

		// transform all received persons/efforts to SQMentor local persons/efforts
		if (this.getStatus() == STATUS_OK) {
			// add received persons
			for (int i = 0; i < oXmlTransferDocument_return.getXmlPersonCount(); i++) {
				this.receivedPersons.add(this.createPerson(oXmlTransferDocument_return.getXmlPerson(i)));
			}

			// add received efforts
			for (int i = 0; i < oXmlTransferDocument_return.getXmlEffortCount(); i++) {
				// A begin date that fails to parse aborts with ReplicationException after the
				// persons and earlier efforts were already appended.
				this.receivedEfforts.add(this.createEffort(oXmlTransferDocument_return.getXmlEffort(i)));
			}
		}
	}


	/**
	 * Close the given project; use setProjects() before in order to specify the project
     *
	 * @throws ReplicationException	Thrown when URL is incorrect (network) or a general error has occured.
	 */
	public void closeProject() throws ReplicationException {
		XmlTransferDocument oXmlTransferDocument = new XmlTransferDocument();

		oXmlTransferDocument.setStatusCode(this.getStatus());
		XmlPerson oXmlPerson = null;

		oXmlTransferDocument.setJobID(JOB_CLOSE_PROJECT);

		// addProject rejects a closed project, so closing an already closed project fails locally
		// without contacting the server.
		this.addPerson(oXmlTransferDocument, true);
		this.addProject(oXmlTransferDocument);

		this.replicate(oXmlTransferDocument);
	}

	 /**
	  * Marshalls the XmlTransferDocument to xml format, sends it to the server and unmarshalls the answer.
	 * @throws ReplicationException Thrown when MarshalException occurs (XML (PROBABLY ENCODING)) or when ValidationException occurs (SETTING FOR XML DOCUMENT) or when IOException occurs (NETWORK).
	 */
	private XmlTransferDocument replicate(XmlTransferDocument i_oXmlTransferDocument) throws ReplicationException {

		// Only MarshalException, ValidationException and IOException are converted. Runtime
		// exceptions, such as a NullPointerException from an unset URL, pass through unchanged.
		try {
			// Setup connection
			URLConnection oConnection = this.getURL().openConnection();
			oConnection.setDoInput(true);
			oConnection.setDoOutput(true);
			// Each exchange must reach the server, since a cached reply would carry an outdated
			// status.
			oConnection.setUseCaches (false);
			oConnection.setAllowUserInteraction(false);

			// Writer, reader and marshaller all use UTF-8, so the encoding declared in the XML
			// matches the bytes written.
			OutputStreamWriter osw = new OutputStreamWriter(oConnection.getOutputStream(),
															ReplicationService.MARSHALLER_ENCODING);
			try {
				Marshaller oMarshaller = new Marshaller(osw);
				oMarshaller.setEncoding(ReplicationService.MARSHALLER_ENCODING);
				oMarshaller.marshal(i_oXmlTransferDocument);
			} finally {
				osw.close();
			}

			// The request is fully marshalled before the input stream is opened. For HTTP, no
			// output can be written once the reply has been requested.
			InputStreamReader isr = new InputStreamReader(oConnection.getInputStream(),
					ReplicationService.MARSHALLER_ENCODING);
			XmlTransferDocument oXmlTransferDocument_return;
			try {
				oXmlTransferDocument_return = XmlTransferDocument.unmarshal(isr);
			} finally {
				isr.close();
			}

			// take over the status code sent by the server
			this.setStatus(oXmlTransferDocument_return.getStatusCode());
			// A server error status raises no exception, so callers must check getStatus after
			// each job.
			return oXmlTransferDocument_return;

		} catch (MarshalException me) {
			throw new ReplicationException("A MarshalException occured!\n" + me.toString());
		} catch (ValidationException ve) {
			throw new ReplicationException("A ValidationException occured!\n" + ve.toString());
		} catch (IOException ioe) {
			throw new ReplicationException("An IOException occured!\n" + ioe.toString());
		}
	}

	/**************************************************************************
	 * local objects -> XML objects
	 *************************************************************************/

	 /**
	 * Creates a xml project - object from a local replication project object
	 * @param i_oProject Project to create from.
	 * @return The xml representation of the replication project.
	 * @link dependency
	 * @directed true
	 * @stereotype create
	 * @label create
	 */
	private static XmlProject createXmlProject(Project i_oProject) {
		XmlProject oXmlProject = new XmlProject();
		oXmlProject.setId(i_oProject.getID());
		oXmlProject.setName(i_oProject.getName());
		oXmlProject.setDescription(i_oProject.getDescription());
		// Closed is encoded as 1 or 0, and createProject reads only 1 back as closed.
		oXmlProject.setClosed((i_oProject.isClosed()) ? 1 : 0);

		return oXmlProject;
	}


	/**
	 * Creates a xml task - object from a local replication task object
	 * @param i_oTask Task object representation.
	 * @return The xml representation of the replication task.
	 * @link dependency
	 * @directed true
	 * @stereotype create
	 * @label create
	 */
	private static XmlTask createXmlTask(Task i_oTask) {
		XmlTask oXmlTask = new XmlTask();
		oXmlTask.setId(i_oTask.getID());
		oXmlTask.setName(i_oTask.getName());
		oXmlTask.setShortName(i_oTask.getShortName());
		oXmlTask.setDescription(i_oTask.getDescription());
		oXmlTask.setDefaultCategory(i_oTask.getDefaultCategory());
		// Every task sent must have a project set.
		oXmlTask.setProjectID(i_oTask.getProject().getID());

		return oXmlTask;
	}


	 /**
	 * Creates a xml effort - object from a local replication effort object
	 * @param i_oEffort Effort object representation.
	 * @return The xml representation of the replication effort.
	 * @link dependency
	 * @directed true
	 * @stereotype create
	 * @label create
	 */
	private static XmlEffort createXmlEffort(Effort i_oEffort) {
		XmlEffort oXmlEffort = new XmlEffort();
		oXmlEffort.setId(i_oEffort.getID());
		oXmlEffort.setDescription(i_oEffort.getDescription());
		// The dd.MM.yyyy HH:mm pattern drops seconds and milliseconds, so a round trip cuts begin
		// to the minute. The format object is static and shared, and SimpleDateFormat keeps
		// mutable state, so calls from several threads must not overlap.
		oXmlEffort.setBegin(ReplicationService.XML_DATE_FORMAT.format(
			i_oEffort.getBegin().getTime()));
		oXmlEffort.setDuration(i_oEffort.getDuration());
		oXmlEffort.setCategory(i_oEffort.getCategory());
		// The effort must have begin, person and task set.
		oXmlEffort.setPersonID(i_oEffort.getPerson().getID());
		oXmlEffort.setTaskID(i_oEffort.getTask().getID());

		return oXmlEffort;
	}


	/**
	 * Creates a xml person - object from a local replication person object
	 * @param i_oPerson Person object representation.
	 * @return The xml representation of the replication person.
	 * @link dependency
	 * @directed true
	 * @stereotype create
	 * @label create
	 */
	private static XmlPerson createXmlPerson(Person i_oPerson) {
		XmlPerson oXmlPerson = new XmlPerson();
		oXmlPerson.setId(i_oPerson.getID());
		oXmlPerson.setFirstName(i_oPerson.getFirstName());
		oXmlPerson.setName(i_oPerson.getName());
		oXmlPerson.setInitials(i_oPerson.getInitials());

		return oXmlPerson;
	}


	/**************************************************************************
	 * XML objects -> local objects
	 *************************************************************************/

	 /**
	 * Creates a local replication project object from a xml project.
	 * @param i_oXmlProject The xml project to create a local project representation from.
	 * @return The new/existing project.
	 * @link dependency
	 * @directed true
	 * @stereotype create
	 * @label create
	 */
	private static Project createProject(XmlProject i_oXmlProject) {
		// Fields already filled locally are kept, and server values only fill null or empty ones.
		// The closed flag is always taken from the server.
		Project oProject = m_ObjectFactory.createProject(i_oXmlProject.getId());
		if ((oProject.getName() == null) || oProject.getName().equals("")) {
			oProject.setName(i_oXmlProject.getName());
		}
		if ((oProject.getDescription() == null) || oProject.getDescription().equals("")) {
			oProject.setDescription(i_oXmlProject.getDescription());
		}
		oProject.setClosed((i_oXmlProject.getClosed()) == 1);

		return oProject;
	}


	/**
	 * Creates a local replication task object from a xml task.
	 * @param i_oXmlTask The xml task to create a local task representation from.
	 * @return The new/existing task.
	 * @link dependency
	 * @directed true
	 * @stereotype create
	 * @label create
	 */
	private static Task createTask(XmlTask i_oXmlTask) {
		Task oTask = m_ObjectFactory.createTask(i_oXmlTask.getId());
		if ((oTask.getName() == null) || oTask.getName().equals("")) {
			oTask.setName(i_oXmlTask.getName());
		}
		if ((oTask.getShortName() == null) || oTask.getShortName().equals("")) {
			oTask.setShortName(i_oXmlTask.getShortName());
		}
		if ((oTask.getDescription() == null) || oTask.getDescription().equals("")) {
			oTask.setDescription(i_oXmlTask.getDescription());
		}

		// The default category is always overwritten, while the project is only set if the task
		// has none.
		oTask.setDefaultCategory(i_oXmlTask.getDefaultCategory());
		if (oTask.getProject() == null) {
			oTask.setProject(m_ObjectFactory.createProject(i_oXmlTask.getProjectID()));
		}

		return oTask;
	}


	 /**
	 * Creates a local replication effort object from a xml effort.
	 * @param i_oXmlEffort The xml effort to create a local effort representation from.
	 * @return The new/existing effort.
	 * @link dependency
	 * @directed true
	 * @stereotype create
	 * @label create
	 */
	private static Effort createEffort(XmlEffort i_oXmlEffort) throws ReplicationException {
		Effort oEffort = m_ObjectFactory.createEffort(i_oXmlEffort.getId());
		// Unlike projects and tasks, a null description is not handled here, so the factory's
		// effort must have a non-null description.
		if (oEffort.getDescription().equals("")) {
			oEffort.setDescription(i_oXmlEffort.getDescription());
		}

		// Begin is taken from the server only while it is unset. A parse failure aborts the whole
		// receive job.
		if (oEffort.getBegin() == null) {
			try {
				java.util.Calendar oCal = Calendar.getInstance();
				oCal.setTime(ReplicationService.XML_DATE_FORMAT.parse(
						i_oXmlEffort.getBegin()));

				oEffort.setBegin(oCal);
			} catch (ParseException ex) {
				throw new ReplicationException("Date could not be parsed! \n" + ex.toString());
			}
		}
		// A duration of zero or less counts as unset.
		if (oEffort.getDuration() <= 0) {
			oEffort.setDuration(i_oXmlEffort.getDuration());
		}

		oEffort.setCategory(i_oXmlEffort.getCategory());

		// Person and task are always replaced by the factory's objects for the received ids,
		// whatever was set before.
		oEffort.setPerson(m_ObjectFactory.createPerson(i_oXmlEffort.getPersonID()));
		oEffort.setTask(m_ObjectFactory.createTask(i_oXmlEffort.getTaskID()));

		return oEffort;
	}

	 /**
	  * Creates a local replication person object from a xml person.
	 * @param i_oXmlPerson The xml person to create a local person representation from.
	 * @return The new/existing person.
	 * @link dependency
	 * @directed true
	 * @stereotype create
	 * @label create
	 */
	private static Person createPerson(XmlPerson i_oXmlPerson) {
		Person oPerson = m_ObjectFactory.createPerson(i_oXmlPerson.getId());
		// First name, name and initials must be non-null, and only empty ones are filled from the
		// server.
		if (oPerson.getFirstName().equals("")) {
			oPerson.setFirstName(i_oXmlPerson.getFirstName());
		}
		if (oPerson.getName().equals("")) {
			oPerson.setName(i_oXmlPerson.getName());
		}
		if (oPerson.getInitials().equals("")) {
			oPerson.setInitials(i_oXmlPerson.getInitials());
		}

		return oPerson;
	}



	/**************************************************************************
	 * Collections to send / received collections
	 *************************************************************************/

	 /**
	 * Sets the persons to send with server requests
     *
	 * @root
	 * @link aggregation
	 * @clientCardinality 1..1
	 * @supplierCardinality 1
	 */
	public void setPersons(Vector i_Persons) {
		// Stores the caller's Vector itself, so later changes to it affect the next job.
		this.sendPersons = i_Persons;
	}


	 /**
	 * Received persons
	 * @link aggregationByValue
	 * @supplierCardinality 0..*
	 */
	public Vector getPersons() {
		// Returns the live internal collection, which later receive jobs keep appending to.
		return receivedPersons;
	}

	 /**
	 * Sets the efforts to send
	 * @link aggregationByValue
	 * @supplierCardinality 0..*
	 */
	public void setEfforts(Vector i_Efforts) {
		this.sendEfforts = i_Efforts;
	}


	public Vector getEfforts() {
		return receivedEfforts;
	}

	 /**
	 * Sets the tasks to send
	 * @link aggregationByValue
	 * @supplierCardinality 0..*
	 */
	public void setTasks(Vector i_Tasks) {
		this.sendTasks = i_Tasks;
	}


	/**
	 * Received tasks
	 * @link aggregationByValue
	 * @supplierCardinality 0..*
	 */
	public Vector getTasks() {
		return this.receivedTasks;
	}

	 /**
	 * Sets the projects to send
	 * @link aggregationByValue
	 * @supplierCardinality 0..*
	 */
	public void setProjects(Vector i_Projects) {
		this.sendProjects = i_Projects;
	}


	/**
	 * Received projects
	 * @link aggregationByValue
	 * @supplierCardinality 0..*
	 */
	public Vector getProjects()
	{
		return this.receivedProjects;
	}

    /**
     * Result code of the replication attempt
     */
    public int getStatus() {
		return this.status;
	}

    /**
     * Sets the result code for this object.
     *
     * @param status int
     */
    private void setStatus(int status) {
		// Only replicate changes the status, so it holds the code of the last server reply and is
		// never reset to STATUS_INIT.
		this.status = status;
	}


	/**************************************************************************
	 * Document helpers
	 *************************************************************************/

	private void addProject(XmlTransferDocument io_oXmlTransferDocument) throws ReplicationException {
		// Exactly one project is required, and zero or several throw ERRORMSG_PROJECT_COUNT. The
		// closed check applies to every job that sends a project, including the receive and close
		// jobs.
		XmlProject oXmlProject;
		// add the given project (exactly one required)
		if (this.sendProjects.size() == 1) {
			Project oProject = (Project) this.sendProjects.firstElement();
			if (oProject.isClosed()) {
				throw new ReplicationException(ERRORMSG_PROJECT_CLOSED);
			}
			oXmlProject = ReplicationService.createXmlProject(oProject);

			// append project to xmlTransferDocument
			io_oXmlTransferDocument.addXmlProject(oXmlProject);
		} else {
			throw new ReplicationException(ERRORMSG_PROJECT_COUNT);
		}
	}

	// Exactly one person is required. When i_bAddSecurityID is set, an empty securityID is rejected
	// before sending; otherwise the person is sent without one.
	private void addPerson(XmlTransferDocument io_oXmlTransferDocument, boolean i_bAddSecurityID) throws ReplicationException {
		XmlPerson oXmlPerson;
		// add given persons (require person)
		if (this.sendPersons.size() == 1) {
			Person oPerson = (Person) this.sendPersons.firstElement();
			oXmlPerson = ReplicationService.createXmlPerson(oPerson);

			// add securityID only if requested
			if (i_bAddSecurityID) {
				if (oPerson.getSecurityID().equals("")) {
					throw new ReplicationException(ERRORMSG_PERSON_SECURITYID);
				}
				oXmlPerson.setSecurityID(oPerson.getSecurityID());
			}

			// append person to xmlTransferDocument
			io_oXmlTransferDocument.addXmlPerson(oXmlPerson);
		} else {
			throw new ReplicationException(ERRORMSG_PERSON_COUNT);
		}
	}

	// At least one task is required. All are sent in Vector order, and every element must be a
	// Task.
	private void addTasks(XmlTransferDocument io_oXmlTransferDocument) throws ReplicationException {
		XmlTask oXmlTask;


		// add given tasks
		if (this.sendTasks.size() < 1) {
			throw new ReplicationException(ERRORMSG_TASK_COUNT);
		} else {
			for (int i = 0; i < this.sendTasks.size(); i++) {
				oXmlTask = ReplicationService.createXmlTask((Task) this.sendTasks.get(i));

				// append task to xmlTransferDocument
				io_oXmlTransferDocument.addXmlTask(oXmlTask);
			}
		}
	}

	// At least one effort is required. All are sent in Vector order, and every element must be an
	// Effort.
	private void addEfforts(XmlTransferDocument io_oXmlTransferDocument) throws ReplicationException {
		XmlEffort oXmlEffort;

		// add given efforts
		if (this.sendEfforts.size() < 1) {
			throw new ReplicationException(ERRORMSG_EFFORT_COUNT);
		} else {
			for (int i = 0; i < this.sendEfforts.size(); i++) {
				oXmlEffort = ReplicationService.createXmlEffort((Effort) this.sendEfforts.get(i));

				// append effort to xmlTransferDocument
				io_oXmlTransferDocument.addXmlEffort(oXmlEffort);
			}
		}
	}

}
