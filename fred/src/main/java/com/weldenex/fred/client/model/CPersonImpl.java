/*
 * Holds a person's name, first name, initials and security ID, each stored through
 * StringFunctions.storeNullString and read back through readNullString. The three name setters
 * rebuild a cached display string that toString returns. Persons are ordered by name, then first
 * name, then initials, then ID. Equality is object identity, while the hash comes from the ID.
 * xmlize writes a "person" element, and the nested container turns such an element's attributes
 * back into a person through the same setters.
 */
package com.weldenex.fred.client.model;

import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.ID;
import com.weldenex.fred.client.resources.StringFunctions;

import de.dalbedor.domainmodel.Person;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

/**
 * Implementation of a person
 */

public class CPersonImpl extends AReplicateableObjectImpl
   implements Person, IXMLizable, Comparable<CPersonImpl>
{
   public static final String XML_TAG_NAME = "person";

   private static final Logger LOGGER = LoggerFactory.getLogger(CPersonImpl.class);

   public static final char ID_PREFIX = 'M'; // TODO: nochmal überdenken, ob der Prefix ok ist.

   public static final char ID_SECURTIY_PREFIX = 'S'; // TODO: zusammen mit ID_PREFIX

   private static final String XML_ATT_ID = "id";

   private static final String XML_ATT_FIRSTNAME = "firstName";

   private static final String XML_ATT_NAME = "name";

   private static final String XML_ATT_INITIALS = "initials";

   private static final String XML_ATT_SECURITYID = "securityid";

   private String m_strSecurityID = null;
   
   private String m_strName = null, m_strFirstName = null, m_strInitials = null;

   /**
    * Starts as "" so toString never returns null, even for a person made only through the
    * constructor; only setName, setFirstName and setInitials recompute it, setSecurityID does not.
    */
   private String m_strToString = ""; // es gibt immer ein toString()

   // wird über ObjectFactoryImpl erzeugt
   CPersonImpl(final String p_strID)
   {
      // Only the ID is set here, so names, initials and security ID stay null and the display
      // string stays "" until a setter runs.
      super.setID(p_strID);
   }

   public static CPersonImpl create()
   {
      // The person ID is generated with ID_PREFIX and the security ID with ID_SECURTIY_PREFIX, so
      // a created person always has both set.
      final CPersonImpl oNewMensch = ObjectFactoryImpl.createPersonImpl(ID.createNewID(ID_PREFIX));
      oNewMensch.setSecurityID( ID.createNewID(ID_SECURTIY_PREFIX) );
      return oNewMensch;
   }

   /**
    * @return the name
    */
   public String getName()
   {
      return StringFunctions.readNullString(m_strName);
   }

   /**
    * @param p_strName
    *           the name to set
    */
   public void setName(final String p_strName)
   {
      m_strName = StringFunctions.storeNullString(p_strName);
      _refreshToString();
   }

   /**
    * @return The first name
    */
   public String getFirstName()
   {
      return StringFunctions.readNullString(m_strFirstName);
   }

   /**
    * Setter
    * @param p_strFirstName
    *           Der Vorname.
    */
   public void setFirstName(final String p_strFirstName)
   {
      m_strFirstName = StringFunctions.storeNullString(p_strFirstName);
      _refreshToString();
   }

   /**
    * @return the first name and the name, separated by a blank
    */
   public String getFullName()
   {
      final String strFirstName = getFirstName();
      final String strName = getName();

      // Capacity covers both parts plus one separating blank. The blank is added only when both
      // parts are non-empty: "Anna" and "Berg" give "Anna Berg", while "" and "Berg" give "Berg"
      // with no leading blank.
      final StringBuffer oFullName = new StringBuffer(strFirstName.length() + strName.length() + 1);
      oFullName.append(strFirstName);
      if (strName.length() > 0)
      {
         if (oFullName.length() > 0)
            oFullName.append(" ");
         oFullName.append(strName);
      }
      return oFullName.toString();
   }

   public String getInitials()
   {
      return StringFunctions.readNullString(m_strInitials);
   }

   /**
    * Setter
    * @see Person#setInitials(String)
    * @param p_strInitials
    *           Kürzel des Mitarbeiters.
    */
   public void setInitials(final String p_strInitials)
   {
      // The validator returns null for acceptable initials and a message otherwise. Rejected
      // initials are logged and the previous value is kept, yet the display string is still
      // rebuilt.
      final String strMsg = StringFunctions.isPersonShortNameValid(p_strInitials);
      if (strMsg == null)
         m_strInitials = StringFunctions.storeNullString(p_strInitials);
      else
         LOGGER.error("{}#setInitials: \"" + p_strInitials + "\" not okay: {}", getClass().getName(), strMsg);
      _refreshToString();
   }
   
   public String getSecurityID()
   {
      return StringFunctions.readNullString(m_strSecurityID);
   }
   
   public void setSecurityID(String p_strSecurityID)
   {
      m_strSecurityID = StringFunctions.storeNullString(p_strSecurityID);
   }

   @Override
   public int compareTo(CPersonImpl p_oOther)
   {
      // null-String: Wenn kein Name, Vorname oder Kürzel gegeben, ist eine ID gegeben.
      int iCompareName = getName().compareTo(p_oOther.getName());
      // The first non-zero result among name, first name and initials decides, each compared with
      // String.compareTo on the read-back values.
      if (iCompareName == 0)
      {
         int iCompareFirstname = getFirstName().compareTo(p_oOther.getFirstName());
         if (iCompareFirstname == 0)
         {
            int iCompareInitials = getInitials().compareTo(p_oOther.getInitials());
            if (iCompareInitials == 0)
            {
               // Only the identical instance compares as 0 here. Two distinct persons with
               // identical names and initials are separated by their IDs, so both can live in a
               // sorted structure; a shared ID between distinct objects is logged and still yields
               // 0.
               if (equals(p_oOther))
                  return 0;
               int iCompareObId = getID().compareTo(p_oOther.getID());
               if (iCompareObId == 0)
                  LOGGER.error("{}#compareTo: getID() == p_oOther.getID() && !equals(p_oOther)", getClass().getName());
               return iCompareObId;
            }
            else
               return iCompareInitials;
         }
         else
            return iCompareFirstname;
      }
      else
         return iCompareName;
   }

   /**
    * Returns a nicely formated string of all person's properties.
    * 
    * @return first name, name and initials in brackets
    */
   @Override
   public String toString()
   {
      return m_strToString;
   }

   private void _refreshToString()
   {
      // constructs the string
      {
         final String strFirstName = getFirstName();
         final String strName = getName();
         final String strInitials = getInitials();
         // The extra 4 chars cover the blank, " (" and ")". Example: "Anna", "Berg", "AB" gives
         // "Anna Berg (AB)", while initials alone give "AB" without brackets.
         final StringBuffer oText = new StringBuffer(strFirstName.length() + strName.length() + strInitials.length() + 4);
         oText.append(strFirstName);
         if (strName.length() > 0)
         {
            if (oText.length() > 0)
               oText.append(" ");
            oText.append(strName);
         }
         if (strInitials.length() > 0)
         {
            if (oText.length() > 0)
               oText.append(" (" + strInitials + ")");
            else
               oText.append(strInitials);
         }
         m_strToString = oText.toString();
      }
   }

   /**
    * Identity comparison.
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(final Object p_oObject)
   {
      // Two separate objects with equal fields and the same ID are not equal, although they share
      // a hash code.
      return this == p_oObject;
   }

   @Override
   public int hashCode()
   {
      return getID().hashCode();
   }

   @Override
   public void xmlize(final CSimpleXMLStream p_oXmlStreamObject) throws CSimpleXMLStream.XmlWriteException
   {
      CSimpleXMLStream oXmlStreamObject = p_oXmlStreamObject;
      // The literal tag matches XML_TAG_NAME. Every attribute is written from its getter, so unset
      // fields appear as whatever readNullString yields for null.
      oXmlStreamObject.startElement("person");
      oXmlStreamObject.addAttribute(XML_ATT_ID, getID());
      oXmlStreamObject.addAttribute(XML_ATT_FIRSTNAME, getFirstName());
      oXmlStreamObject.addAttribute(XML_ATT_NAME, getName());
      oXmlStreamObject.addAttribute(XML_ATT_INITIALS, getInitials());
      oXmlStreamObject.addAttribute(XML_ATT_SECURITYID, getSecurityID());
      oXmlStreamObject.endElement("person");
   }

   public static class CPersonContainer extends AChildlessXMLObjectContainer<CPersonImpl>
   {
      @Override
      protected CPersonImpl createContainedObject(Attributes p_oAttributes, int p_iVersion)
      {
         // The ID attribute is used first to create the object, then the remaining attributes go
         // through the normal setters. Stored initials are therefore validated again on load;
         // invalid ones are logged and left unset.
         final CPersonImpl oPerson = ObjectFactoryImpl.createPersonImpl( p_oAttributes.getValue(XML_ATT_ID));
         oPerson.setFirstName( p_oAttributes.getValue(XML_ATT_FIRSTNAME) );
         oPerson.setName( p_oAttributes.getValue(XML_ATT_NAME) );
         oPerson.setInitials( p_oAttributes.getValue(XML_ATT_INITIALS) );
         oPerson.setSecurityID(p_oAttributes.getValue(XML_ATT_SECURITYID) );
         return oPerson;
      }
   }
}
