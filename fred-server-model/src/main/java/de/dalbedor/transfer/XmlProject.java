/*
 * Holds one project for the transfer document with id, name, description and an int closed flag.
 * Each accessor stores and returns its value unchanged, and a closed flag that is never set reads
 * as 0.
 */
package de.dalbedor.transfer;

/**
 * Flat transfer form of a Project: closed is 1 or 0.
 */
public class XmlProject {

	private String m_strId;
	private String m_strName;
	private String m_strDescription;
	private int m_nClosed;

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

	public String getDescription() {
		return m_strDescription;
	}

	public void setDescription(String p_strDescription) {
		m_strDescription = p_strDescription;
	}

	public int getClosed() {
		return m_nClosed;
	}

	public void setClosed(int p_nClosed) {
		m_nClosed = p_nClosed;
	}
}
