/*
 * Holds one person for the transfer document as five strings: id, first name, name, initials and
 * security id. Each has a getter and setter that store and return the value unchanged. Nothing is
 * validated, and a field that is never set stays null.
 */
package de.dalbedor.transfer;

/**
 * Transfer form of a Person. The security id is only filled where the client sends one.
 */
public class XmlPerson {

	private String m_strId;
	private String m_strFirstName;
	private String m_strName;
	private String m_strInitials;
	private String m_strSecurityID;

	public String getId() {
		return m_strId;
	}

	public void setId(String p_strId) {
		m_strId = p_strId;
	}

	public String getFirstName() {
		return m_strFirstName;
	}

	public void setFirstName(String p_strFirstName) {
		m_strFirstName = p_strFirstName;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String p_strName) {
		m_strName = p_strName;
	}

	public String getInitials() {
		return m_strInitials;
	}

	public void setInitials(String p_strInitials) {
		m_strInitials = p_strInitials;
	}

	public String getSecurityID() {
		return m_strSecurityID;
	}

	public void setSecurityID(String p_strSecurityID) {
		m_strSecurityID = p_strSecurityID;
	}
}
