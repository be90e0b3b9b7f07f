/*
 * Holds one task for the transfer document: id, name, short name, description, an int default
 * category and the id of its project. Each field has a plain accessor pair. The class does not
 * check that the project id matches a project in the same document.
 */
package de.dalbedor.transfer;

/**
 * Flat transfer form of a Task: the project is given by its id.
 */
public class XmlTask {

	private String m_strId;
	private String m_strName;
	private String m_strShortName;
	private String m_strDescription;
	/**
	 * An int, like the category of XmlEffort. It reads as 0 when never set.
	 */
	private int m_nDefaultCategory;
	private String m_strProjectID;

	public String getId() {
		return m_strId;
	}

	public void setId(String p_strId) {
		m_strId = p_strId;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String p_strName) {
		m_strName = p_strName;
	}

	public String getShortName() {
		return m_strShortName;
	}

	public void setShortName(String p_strShortName) {
		m_strShortName = p_strShortName;
	}

	public String getDescription() {
		return m_strDescription;
	}

	public void setDescription(String p_strDescription) {
		m_strDescription = p_strDescription;
	}

	public int getDefaultCategory() {
		return m_nDefaultCategory;
	}

	public void setDefaultCategory(int p_nDefaultCategory) {
		m_nDefaultCategory = p_nDefaultCategory;
	}

	public String getProjectID() {
		return m_strProjectID;
	}

	public void setProjectID(String p_strProjectID) {
		m_strProjectID = p_strProjectID;
	}
}
