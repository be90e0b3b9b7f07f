package de.dalbedor.replication.stub;

import de.dalbedor.domainmodel.Effort;
import de.dalbedor.domainmodel.ObjectFactory;
import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Test stand-in for the client's domain objects: one class serves as project, task, effort and
 * person, with empty strings where the client's objects start empty.
 */
class CDomainObject implements Project, Task, Effort, Person {

	/** Test stand-in for the client's object factory: one object per id. */
	static class CFactory implements ObjectFactory {
		private final Map<String, CDomainObject> mf_mObjects = new HashMap<String, CDomainObject>();

		public Project createProject(String p_strID) {
			return get(p_strID);
		}

		public Task createTask(String p_strID) {
			return get(p_strID);
		}

		public Effort createEffort(String p_strID) {
			return get(p_strID);
		}

		public Person createPerson(String p_strID) {
			return get(p_strID);
		}

		private CDomainObject get(String p_strID) {
			return mf_mObjects.computeIfAbsent(p_strID, CDomainObject::new);
		}
	}

	private String m_strID;
	private String m_strName = "";
	private String m_strShortName = "";
	private String m_strFirstName = "";
	private String m_strInitials = "";
	private String m_strDescription = "";
	private String m_strSecurityID = "";
	private boolean m_bClosed;
	private int m_nDefaultCategory;
	private int m_nCategory;
	private int m_nDuration;
	private Calendar m_oBegin;
	private Project m_oProject;
	private Task m_oTask;
	private Person m_oPerson;

	CDomainObject(String p_strID) {
		m_strID = p_strID;
	}

	public String getID() { return m_strID; }
	public void setID(String p_strID) { m_strID = p_strID; }
	public String getName() { return m_strName; }
	public void setName(String p_strName) { m_strName = p_strName; }
	public String getShortName() { return m_strShortName; }
	public void setShortName(String p_strShortName) { m_strShortName = p_strShortName; }
	public String getFirstName() { return m_strFirstName; }
	public void setFirstName(String p_strFirstName) { m_strFirstName = p_strFirstName; }
	public String getInitials() { return m_strInitials; }
	public void setInitials(String p_strInitials) { m_strInitials = p_strInitials; }
	public String getDescription() { return m_strDescription; }
	public void setDescription(String p_strDescription) { m_strDescription = p_strDescription; }
	public String getSecurityID() { return m_strSecurityID; }
	public void setSecurityID(String p_strSecurityID) { m_strSecurityID = p_strSecurityID; }
	public boolean isClosed() { return m_bClosed; }
	public void setClosed(boolean p_bClosed) { m_bClosed = p_bClosed; }
	public int getDefaultCategory() { return m_nDefaultCategory; }
	public void setDefaultCategory(int p_nDefaultCategory) { m_nDefaultCategory = p_nDefaultCategory; }
	public int getCategory() { return m_nCategory; }
	public void setCategory(int p_nCategory) { m_nCategory = p_nCategory; }
	public int getDuration() { return m_nDuration; }
	public void setDuration(int p_nDuration) { m_nDuration = p_nDuration; }
	public Calendar getBegin() { return m_oBegin; }
	public void setBegin(Calendar p_oBegin) { m_oBegin = p_oBegin; }
	public Project getProject() { return m_oProject; }
	public void setProject(Project p_oProject) { m_oProject = p_oProject; }
	public Task getTask() { return m_oTask; }
	public void setTask(Task p_oTask) { m_oTask = p_oTask; }
	public Person getPerson() { return m_oPerson; }
	public void setPerson(Person p_oPerson) { m_oPerson = p_oPerson; }

	// ReplicationService never reads a project's tasks
	public Iterator getTaskIterator() { throw new UnsupportedOperationException(); }
	public void addTask(Task p_oTask) { throw new UnsupportedOperationException(); }
	public void removeTask(Task p_oTask) { throw new UnsupportedOperationException(); }
}
