/*
 * Holds one replication exchange: a job id, a status code and four ordered lists of projects,
 * tasks, efforts and persons. Each list can be reached in two ways. Code that builds or reads the
 * document uses add, count and indexed get. Castor uses the array getter and setter pair. The
 * static unmarshal method turns XML from a reader into an instance.
 */
package de.dalbedor.transfer;

import java.io.Reader;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * The document exchanged with the replication server: the job, a status code and the projects,
 * tasks, efforts and persons of the job. Castor marshals it by introspection, which keeps a list
 * only if it also has an array getter and setter.
 */
public class XmlTransferDocument {

	private int m_nStatusCode;
	private int m_nJobID;
	/**
	 * The lists are final and created here, so they are never null. A document with no entries
	 * gives zero-length arrays and a count of 0.
	 */
	private final Vector<XmlProject> mf_vXmlProjects = new Vector<XmlProject>();
	private final Vector<XmlTask> mf_vXmlTasks = new Vector<XmlTask>();
	private final Vector<XmlEffort> mf_vXmlEfforts = new Vector<XmlEffort>();
	private final Vector<XmlPerson> mf_vXmlPersons = new Vector<XmlPerson>();

	/**
	 * Castor's static Unmarshaller.unmarshal maps the XML onto this class by introspection and
	 * returns Object, hence the cast. Malformed XML raises MarshalException, and values that fail
	 * validation raise ValidationException.
	 */
	public static XmlTransferDocument unmarshal(Reader p_oReader) throws MarshalException, ValidationException {
		return (XmlTransferDocument) Unmarshaller.unmarshal(XmlTransferDocument.class, p_oReader);
	}

	public int getStatusCode() {
		return m_nStatusCode;
	}

	public void setStatusCode(int p_nStatusCode) {
		m_nStatusCode = p_nStatusCode;
	}

	public int getJobID() {
		return m_nJobID;
	}

	public void setJobID(int p_nJobID) {
		m_nJobID = p_nJobID;
	}

	public void addXmlProject(XmlProject p_oXmlProject) {
		mf_vXmlProjects.add(p_oXmlProject);
	}

	public int getXmlProjectCount() {
		return mf_vXmlProjects.size();
	}

	public XmlProject getXmlProject(int p_nIndex) {
		return mf_vXmlProjects.get(p_nIndex);
	}

	/**
	 * toArray with a zero-length array lets the Vector allocate an array of the right size. The
	 * caller gets a snapshot that later add calls do not change.
	 */
	public XmlProject[] getXmlProject() {
		return mf_vXmlProjects.toArray(new XmlProject[0]);
	}

	/**
	 * Replaces the whole list instead of appending to it. A null array throws NullPointerException
	 * in the loop, after the list has already been cleared. The same holds for the other three
	 * array setters.
	 */
	public void setXmlProject(XmlProject[] p_aXmlProjects) {
		mf_vXmlProjects.clear();
		for (XmlProject oXmlProject : p_aXmlProjects) {
			mf_vXmlProjects.add(oXmlProject);
		}
	}

	public void addXmlTask(XmlTask p_oXmlTask) {
		mf_vXmlTasks.add(p_oXmlTask);
	}

	public int getXmlTaskCount() {
		return mf_vXmlTasks.size();
	}

	public XmlTask getXmlTask(int p_nIndex) {
		return mf_vXmlTasks.get(p_nIndex);
	}

	public XmlTask[] getXmlTask() {
		return mf_vXmlTasks.toArray(new XmlTask[0]);
	}

	public void setXmlTask(XmlTask[] p_aXmlTasks) {
		mf_vXmlTasks.clear();
		for (XmlTask oXmlTask : p_aXmlTasks) {
			mf_vXmlTasks.add(oXmlTask);
		}
	}

	public void addXmlEffort(XmlEffort p_oXmlEffort) {
		mf_vXmlEfforts.add(p_oXmlEffort);
	}

	public int getXmlEffortCount() {
		return mf_vXmlEfforts.size();
	}

	public XmlEffort getXmlEffort(int p_nIndex) {
		return mf_vXmlEfforts.get(p_nIndex);
	}

	public XmlEffort[] getXmlEffort() {
		return mf_vXmlEfforts.toArray(new XmlEffort[0]);
	}

	public void setXmlEffort(XmlEffort[] p_aXmlEfforts) {
		mf_vXmlEfforts.clear();
		for (XmlEffort oXmlEffort : p_aXmlEfforts) {
			mf_vXmlEfforts.add(oXmlEffort);
		}
	}

	public void addXmlPerson(XmlPerson p_oXmlPerson) {
		mf_vXmlPersons.add(p_oXmlPerson);
	}

	public int getXmlPersonCount() {
		return mf_vXmlPersons.size();
	}

	public XmlPerson getXmlPerson(int p_nIndex) {
		return mf_vXmlPersons.get(p_nIndex);
	}

	public XmlPerson[] getXmlPerson() {
		return mf_vXmlPersons.toArray(new XmlPerson[0]);
	}

	public void setXmlPerson(XmlPerson[] p_aXmlPersons) {
		mf_vXmlPersons.clear();
		for (XmlPerson oXmlPerson : p_aXmlPersons) {
			mf_vXmlPersons.add(oXmlPerson);
		}
	}
}
