/*
 * Holds one effort as plain bean properties that the transfer document can marshal. It has text
 * fields for id, description and begin, two ints for duration and category, and the person and
 * task as id strings, not object references. Each getter returns its stored value and each setter
 * stores its argument unchanged, with no checks or conversion.
 */
package de.dalbedor.transfer;

/**
 * Flat transfer form of an Effort: person and task are given by their ids, begin as a
 * "dd.MM.yyyy HH:mm" string.
 */
public class XmlEffort {

	private String m_strId;
	private String m_strDescription;
	private String m_strBegin;
	private int m_nDuration;
	private int m_nCategory;
	/**
	 * Only the id is stored here, and nothing in this class checks that the id matches a person or
	 * task in the same document.
	 */
	private String m_strPersonID;
	private String m_strTaskID;

	public String getId() {
		return m_strId;
	}

	public void setId(String p_strId) {
		m_strId = p_strId;
	}

	public String getDescription() {
		return m_strDescription;
	}

	public void setDescription(String p_strDescription) {
		m_strDescription = p_strDescription;
	}

	public String getBegin() {
		return m_strBegin;
	}

	public void setBegin(String p_strBegin) {
		m_strBegin = p_strBegin;
	}

	public int getDuration() {
		return m_nDuration;
	}

	public void setDuration(int p_nDuration) {
		m_nDuration = p_nDuration;
	}

	public int getCategory() {
		return m_nCategory;
	}

	public void setCategory(int p_nCategory) {
		m_nCategory = p_nCategory;
	}

	public String getPersonID() {
		return m_strPersonID;
	}

	public void setPersonID(String p_strPersonID) {
		m_strPersonID = p_strPersonID;
	}

	public String getTaskID() {
		return m_strTaskID;
	}

	public void setTaskID(String p_strTaskID) {
		m_strTaskID = p_strTaskID;
	}
}
