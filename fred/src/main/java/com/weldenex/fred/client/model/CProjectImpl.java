/*
 * A project in the client model. It holds a name, a description, closed and team flags, a server
 * URL, a security ID, four timestamps, a statistic and an unsorted vector of its tasks. Tasks join
 * through addTask, which rejects clashing names or short names, points the task back at this
 * project and chains the task's statistic under the project's statistic. Readers always get a
 * sorted copy of the tasks rather than the vector itself. xmlize writes the project as one element
 * with its statistic and task elements inside it, and the nested store container rebuilds a
 * project from those SAX events.
 */
package com.weldenex.fred.client.model;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.exceptions.CDuplicateTaskNameException;
import com.weldenex.fred.client.exceptions.CDuplicateTaskShortNameException;
import com.weldenex.fred.client.exceptions.CFredRuntimeException;
import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.ID;
import com.weldenex.fred.client.resources.StringFunctions;

import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

/**
 * Identity is by reference: equals is ==, while compareTo sorts by name, then by ID, and gives 0
 * for distinct projects only when both name and ID match, which it logs.
 */
public class CProjectImpl
  extends AReplicateableObjectImpl
  implements IXMLizable, Project, Comparable<CProjectImpl>, Iterable<CTaskImpl>
{
  // Constants ------------------------------------------------------------------

  public final static char ID_PREFIX = 'P';

  public static final String XML_TAG_NAME = "project";

  /**
   * The same constants are used for writing in xmlize and for reading in CProjectStoreContainer,
   * so renaming one changes the file format in both directions at once.
   */
  private final static String XML_ATT_ID           = "id";
  private final static String XML_ATT_NAME         = "name";
  private final static String XML_ATT_DESCRIPTION  = "description";
  private final static String XML_ATT_IS_CLOSED    = "isclosed";
  private final static String XML_ATT_IS_TEAMPROJECT = "isteamproject";
  private final static String XML_ATT_URL          = "urlexternal";
  private final static String XML_ATT_CREATED_AT   = "createdat";
  private final static String XML_ATT_COLLECTED_LAST_AT = "collectedlastat";
  private final static String XML_ATT_SUBSCRIBED_AT = "subscribedat";
  private final static String XML_ATT_CLOSED_AT    = "closedat";
  private final static String XML_ATT_SECURITYID   = "securityid";

  // Logger ---------------------------------------------------------------------

  private final static Logger LOGGER = LoggerFactory.getLogger(CProjectImpl.class);

  // Structure ------------------------------------------------------------------

  private String          m_strName        = null;
  private String          m_strDescription = null;
  private boolean         m_bClosed        = false;
  private boolean         m_bTeamProject   = false;
  private URL             m_oServerURL     = null;
  private String          m_strSecurityID  = null;
  private Calendar        m_oCreatedAt     = null;
  private Calendar        m_oCollectedLastAt = null;
  private Calendar        m_oSubscribedAt  = null;
  private Calendar        m_oClosedAt      = null;

  private CStatistic      m_oStatistic     = null;
  /**
   * The vector keeps insertion order with capacity growing by 10. All sorted views are built from
   * copies in getTaskIterator.
   */
  private Vector<CTaskImpl> m_oTaskVector = null;

  /**
   * When true, setName also asks ProjectList whether the name is free. A newly constructed project
   * has it false, so a name set straight after construction skips that check.
   */
  private boolean         m_bCheckForNameChanges = false;
  
  // Constructors and Destructor ------------------------------------------------

  CProjectImpl(String p_strID)
  {
    super();

    setID(p_strID);

    m_oTaskVector = new Vector<CTaskImpl>(10, 10);
    // This statistic starts with no parent and becomes the parent of every added task's statistic.
    m_oStatistic  = new CStatistic(null);
  }
  
  /**
   * The creator's security ID is stored as the project's own, so isUserProjectLeader is true for
   * that user whenever the ID is non-empty.
   */
  public static CProjectImpl create()
  {
  	CProjectImpl project = ObjectFactoryImpl.createProjectImpl(ID.createNewID(CProjectImpl.ID_PREFIX));
  	project.setCreatedNow();
  	project.setSecurityID(MainController.getInstance().getUser().getSecurityID());
  	return project;
  }
  // Operations -----------------------------------------------------------------

  public String getName()        { return StringFunctions.readNullString(m_strName); }
  
  /**
   * A rejected name never throws. It is logged and the old name stays, either because ProjectList
   * reports a clash (only while checking is on) or because StringFunctions.isNameValid returns a
   * non-null reason.
   */
  public void setName(String p_strName)
  {
  	if( m_bCheckForNameChanges && !ProjectList.getInstance().isProjectNameValid(this, p_strName) )
  	{
  		if(m_bCheckForNameChanges)
  			LOGGER.error("{}#setName: Project \"{}\" already exists", getClass().getName(), p_strName);
  	}
  	else
  	{
  		String strReason = StringFunctions.isNameValid(p_strName);
  		if(strReason == null)
  			m_strName = StringFunctions.storeNullString(p_strName);
  		else
  			LOGGER.error("{}#setName: \"" + p_strName + "\" not okay: {}",getClass().getName(), strReason);
  	}
  }
  
  public String getDescription() { return StringFunctions.readNullString(m_strDescription); }
  public void setDescription(String p_strDescription)
  { m_strDescription = StringFunctions.storeNullString(p_strDescription); }

  public boolean isClosed() { return m_bClosed; }
  /**
   * Only close stamps m_oClosedAt. setClosed changes the flag alone, which lets the loader restore
   * the flag and the stored close time separately.
   */
  public void close() { m_bClosed = true; m_oClosedAt = Calendar.getInstance(); }
  public void setClosed(boolean p_bClosed) { m_bClosed = p_bClosed; }

  public boolean isTeamProject() { return m_bTeamProject; }
  public void setTeamproject(boolean p_bTeamProject) { m_bTeamProject = p_bTeamProject; }
  
  public URL getServerURL()        { return m_oServerURL; }
  /**
   * Besides storing the URL, every call adds it to the controller's URL list, including calls made
   * while a project is being loaded.
   */
  public void setServerURL(URL url) 
  { 
  	m_oServerURL = url; 
  	MainController.getInstance().getURLList().add(url); 
  }
  
  public String getSecurityID()    { return StringFunctions.readNullString(m_strSecurityID); }
  public void setSecurityID(String p_strSecurityID) { m_strSecurityID = StringFunctions.storeNullString(p_strSecurityID); }
  
  public Calendar getCreatedAt()  { return m_oCreatedAt; }
  public void setCreatedNow()  { m_oCreatedAt = Calendar.getInstance(); }
    
  public Calendar getCollectedLastAt() { return m_oCollectedLastAt; }
  public void resetCollectedLastAt() { m_oCollectedLastAt = Calendar.getInstance(); }
  
  public Calendar getSubscribedAt() { return m_oSubscribedAt; }
  public void setSubscribedNow() { m_oSubscribedAt = Calendar.getInstance(); }
  
  public Calendar getClosedAt() { return m_oClosedAt; }
  
  
	/**
	 * An empty project security ID never makes the user leader. For example, with ID "" the length
	 * test fails before equals is reached, so such a team project counts as subscribed rather than
	 * broadcasted.
	 */
	public boolean isUserProjectLeader()
	{
		CPersonImpl user = MainController.getInstance().getUser();
		return (getSecurityID().length()>0) && user.getSecurityID().equals(getSecurityID());
	}

	/**
	 * For a team project, exactly one of isSubscibed and isBroadcasted is true, depending on
	 * leadership. For a non-team project both are false.
	 */
	public boolean isSubscibed()
	{
		return isTeamProject() && !isUserProjectLeader(); 
	}

	public boolean isBroadcasted()
	{
		return isTeamProject() && isUserProjectLeader(); 
	}
	
  public int getTaskCount() { return m_oTaskVector.size(); }
  /**
   * Sorting happens on an ArrayList copy using the tasks' natural order. Callers can iterate, or
   * remove through the iterator, without touching m_oTaskVector, but later changes to the project
   * are not seen by an iterator already handed out.
   */
  public Iterator<CTaskImpl> getTaskIterator()
  {
    ArrayList<CTaskImpl> aTasks = new ArrayList<CTaskImpl>(m_oTaskVector.size());
    aTasks.addAll(m_oTaskVector);

    Collections.sort(aTasks);

    return aTasks.iterator();
  }
  
  public Iterator<CTaskImpl> iterator()
  {
    return getTaskIterator();
  }

  public boolean containsTask(CTaskImpl p_oTask) { return m_oTaskVector.contains(p_oTask); }
  
  public boolean containsDefaultTask() 
  { 
  	// This is true only when DefaultTask's project is this very object, not just one that compares
  	// equal.
  	return DefaultTask.getProject() == this;
  }
  
  /**
   * This removes from the caller's vector every task this project holds. The project's own vector
   * is left unchanged.
   */
  public void deleteContained(Vector<CTaskImpl> p_vectorTask)
  {
    p_vectorTask.removeAll(m_oTaskVector);
  }

  public void setCheckForNameChanges( boolean b ){ m_bCheckForNameChanges = b; } 
  
  /**
   * The argument must be a CTaskImpl or the cast fails. The project statistic is not increased,
   * because false is passed, and a name clash comes back as CFredRuntimeException.
   */
  public void addTask(Task p_oTask)
  {
    try {
      addTask((CTaskImpl)p_oTask, false);
    }
    catch(CDuplicateTaskNameException eDTNE) {
      // there's no functionality to prevent this, so create a runtime exception.
      throw new CFredRuntimeException(eDTNE.getMessage());
    }
  }

  /**
   * A task already in the vector passes both name checks, because it matches itself, but fails the
   * indexOf test. Re-adding it therefore does nothing and throws nothing.
   */
  public void addTask(CTaskImpl p_oTask, boolean p_boolAddStatsToParent)
    throws CDuplicateTaskNameException, CDuplicateTaskShortNameException
  {
    if(isTaskNameValid(p_oTask, p_oTask.getName()) &&
       isTaskShortNameValid(p_oTask, p_oTask.getShortName()) &&
       m_oTaskVector.indexOf(p_oTask) == -1)
    {
      m_oTaskVector.add(p_oTask);
      p_oTask.setProject(this);
      // Chaining to the current m_oStatistic object matters: if that object is replaced later,
      // tasks added before the replacement still point at the old one.
      p_oTask.getStatistic().setParentStatistic(m_oStatistic);
      p_oTask.setCheckForNameChanges( true );

      // Totals go up only on request. The loader passes false because the project statistic it
      // reads from the file already holds the totals.
      if(p_boolAddStatsToParent)
        m_oStatistic.addStatistic(p_oTask.getStatistic());
    }
    else
    {
      // The checks are run again just to choose the exception. The name is checked first, so a
      // task clashing on both name and short name reports the name.
      if(!isTaskNameValid(p_oTask, p_oTask.getName()))
        throw new CDuplicateTaskNameException("TaskName \"" + p_oTask.getName() +
                                              "\" already used in this Projekt");
      else
      {
        if(!isTaskShortNameValid(p_oTask, p_oTask.getShortName()))
          throw new CDuplicateTaskShortNameException("TaskShortName \"" + p_oTask.getShortName() +
                                                     "\" already used in this Projekt");
      }
    }
  }
  
  /**
   * Removal undoes addTask in steps: drop the task from the vector, take its figures out of the
   * project totals, cut the parent link, and stop the task's own name checks.
   */
  public void removeTask(Task p_oTask)
  {
  	CTaskImpl taskImpl = (CTaskImpl)p_oTask;
  	
    m_oTaskVector.remove(taskImpl);
    m_oStatistic.subtractStatistic(taskImpl.getStatistic());
    taskImpl.getStatistic().setParentStatistic(null);
    taskImpl.setCheckForNameChanges(false);
  }
  
  public Vector<CProjectImpl> toVector()
  {
    Vector<CProjectImpl> vClone = new Vector<CProjectImpl>(1);
    vClone.add(this);

    return vClone;
  }

  /**
   * The name counts as free if no task has it, or if the first task that has it is p_oTask itself.
   * For example, with tasks A "Design" and B "Test", checking B with "Design" finds A and gives
   * false, while checking A with "Design" gives true. The comparison is case-sensitive.
   */
  public boolean isTaskNameValid(CTaskImpl p_oTask, String p_strName)
  {
    boolean boolValid=true;
    for( CTaskImpl task : m_oTaskVector ) {
      if(task.getName().equals(p_strName)) {
        boolValid = (task == p_oTask);
        break;
      }
    }

    return boolValid;
  }

  /**
   * Uses the same first-match rule as isTaskNameValid, applied to short names.
   */
  public boolean isTaskShortNameValid(CTaskImpl p_oTask, String p_strShortName)
  {
    boolean boolValid=true;
    for( CTaskImpl task : m_oTaskVector ) {
      if(task.getShortName().equals(p_strShortName)) {
        boolValid = (task == p_oTask);
        break;
      }
    }

    return boolValid;
  }

  public CStatistic getStatistic() { return m_oStatistic; }

  /**
   * The model is a snapshot in sorted order. Tasks added or removed later do not appear in it.
   */
  public DefaultComboBoxModel getTaskComboBoxModel()
  {
    DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();

    Iterator<CTaskImpl> it = getTaskIterator();
    while(it.hasNext())
      comboBoxModel.addElement(it.next());

    return comboBoxModel;
  }

  /**
   * Each task, in sorted order, checks the given effort for conflicts. This project adds no checks
   * of its own.
   */
  public void discoverSemanticConflicts(CEffortImpl p_oEffort)
  {
    Iterator<CTaskImpl> it = getTaskIterator();
    while(it.hasNext())
      it.next().discoverSemanticConflicts(p_oEffort);
  }

  /**
   * The " *" suffix marks the project that owns the default task.
   */
  public String toString()
  {
    String strText = getName();
    if( containsDefaultTask())
      strText += " *";

    return strText;
  }

  // Comparator ------------------------------------------------------------------

  public int compareTo(CProjectImpl p_oOtherProject)
  {
    // Example: two distinct projects both named "Alpha", with IDs "P1" and "P2", have equal names,
    // are not the same object, and so are ordered by ID, which gives a negative result.
    int intCompareTo;

    intCompareTo = getName().compareTo(p_oOtherProject.getName());
    if(intCompareTo == 0)
    {
      if(equals(p_oOtherProject))
        intCompareTo = 0;
      else
      {
        intCompareTo = getID().compareTo(p_oOtherProject.getID());
        // the following should actually never happen...
        if(intCompareTo == 0)
          LOGGER.error("{}#compareTo: getID() == p_oOtherProject.getID() && !equals(p_oOther)", getClass().getName());
      }
    }

    return intCompareTo;
  }

  public boolean equals(Object p_oOtherObject) { return this == p_oOtherObject; }

  // IXMLizable -----------------------------------------------------------------

  public void xmlize(CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException
  {
    // Null URL and timestamp attributes are left out. The loader then finds them absent and leaves
    // those fields null. The statistic is written before the tasks, and the loader depends on that
    // order.
    p_oXMLStream.startElement(XML_TAG_NAME);

    p_oXMLStream.addAttribute(XML_ATT_ID, String.valueOf(getID()));
    p_oXMLStream.addAttribute(XML_ATT_NAME, getName());
    p_oXMLStream.addAttribute(XML_ATT_DESCRIPTION, getDescription());
    p_oXMLStream.addAttribute(XML_ATT_IS_CLOSED, String.valueOf(isClosed()));
    p_oXMLStream.addAttribute(XML_ATT_IS_TEAMPROJECT, String.valueOf(isTeamProject()));
    if(getServerURL() != null) p_oXMLStream.addAttribute(XML_ATT_URL, getServerURL().toExternalForm());
    if(getCreatedAt() != null) p_oXMLStream.addAttribute(XML_ATT_CREATED_AT, DateTime.getXMLDateTime(getCreatedAt()));
    if(getCollectedLastAt() != null) p_oXMLStream.addAttribute(XML_ATT_COLLECTED_LAST_AT, DateTime.getXMLDateTime(getCollectedLastAt()));
    if(getSubscribedAt() != null) p_oXMLStream.addAttribute(XML_ATT_SUBSCRIBED_AT, DateTime.getXMLDateTime(getSubscribedAt()));
    if(getClosedAt() != null) p_oXMLStream.addAttribute(XML_ATT_CLOSED_AT, DateTime.getXMLDateTime(getClosedAt()));
    // The security ID attribute is always written, unlike the optional ones above.
    p_oXMLStream.addAttribute(XML_ATT_SECURITYID, (getSecurityID()));
    m_oStatistic.xmlize(p_oXMLStream);

    // write task stub elements
    Iterator<CTaskImpl> it = getTaskIterator();
    while(it.hasNext())
      it.next().xmlize(p_oXMLStream);

    p_oXMLStream.endElement(XML_TAG_NAME);
  }

  // XMLObjectConainer ----------------------------------------------------------

  public static class CProjectStoreContainer
    extends AXMLObjectContainer<CProjectImpl>
  {
    // Constants ----------------------------------------------------------------

    private final static CTaskImpl.CTaskStoreContainer      S_TASK_CONTAINER  =
                                                              new CTaskImpl.CTaskStoreContainer();

    /**
     * One instance of each child container is shared by every project store container.
     */
    private final static CStatistic.CStatisticStoreContainer S_STATISTIC_CONTAINER =
                                                              new CStatistic.CStatisticStoreContainer();

    // Constructors and Destructor ----------------------------------------------

    public CProjectStoreContainer()
    {
      super();
    }

    // Operations ---------------------------------------------------------------

    protected CProjectImpl createContainedObject(Attributes p_oAttributes, int p_intLevel)
    {
      // The project is rebuilt with the ID read from the file. A missing isclosed or isteamproject
      // attribute reads as false, because Boolean.parseBoolean(null) returns false.
      CProjectImpl oProject = ObjectFactoryImpl.createProjectImpl(p_oAttributes.getValue(CProjectImpl.XML_ATT_ID));
      oProject.setName(p_oAttributes.getValue(CProjectImpl.XML_ATT_NAME));
      oProject.setDescription(p_oAttributes.getValue(CProjectImpl.XML_ATT_DESCRIPTION));
      oProject.setClosed(Boolean.parseBoolean(p_oAttributes.getValue(CProjectImpl.XML_ATT_IS_CLOSED)));
      oProject.setTeamproject(Boolean.parseBoolean(p_oAttributes.getValue(CProjectImpl.XML_ATT_IS_TEAMPROJECT)));
      // A missing URL leaves the field null and registers nothing. A malformed one aborts loading
      // with CFredRuntimeException.
      String strURL = p_oAttributes.getValue(CProjectImpl.XML_ATT_URL);
      if(strURL != null)
      {
      	try
      	{
      		oProject.setServerURL(new URL(strURL));
      	}
      	catch(MalformedURLException eMURLE)
      	{
      		throw new CFredRuntimeException("MalformedURLException: " + eMURLE.getMessage());
      	}
      }
      oProject.setSecurityID(p_oAttributes.getValue(CProjectImpl.XML_ATT_SECURITYID));
      String strTemp = p_oAttributes.getValue(CProjectImpl.XML_ATT_CREATED_AT);
      // The timestamps are assigned to the fields directly because the only setters available
      // stamp the current time.
      if(strTemp != null) oProject.m_oCreatedAt = DateTime.parseXMLDateTime(strTemp);
      strTemp = p_oAttributes.getValue(CProjectImpl.XML_ATT_COLLECTED_LAST_AT);
      if(strTemp != null) oProject.m_oCollectedLastAt = DateTime.parseXMLDateTime(strTemp);
      strTemp = p_oAttributes.getValue(CProjectImpl.XML_ATT_SUBSCRIBED_AT);
      if(strTemp != null) oProject.m_oSubscribedAt = DateTime.parseXMLDateTime(strTemp);
      strTemp = p_oAttributes.getValue(CProjectImpl.XML_ATT_CLOSED_AT);
      if(strTemp != null) oProject.m_oClosedAt = DateTime.parseXMLDateTime(strTemp);
      return oProject;
    }

    // Create child Container -------------------------------------------------------

    protected AXMLObjectContainer<?> newChildContainer(String p_strXMLTagName, int p_intLevel)
    {
      // Only "statistic" and "task" get a child container. Any other tag name yields null.
      AXMLObjectContainer<?> oChildContainer = null;

      if(p_strXMLTagName.equals("statistic"))
        oChildContainer = S_STATISTIC_CONTAINER;
      else if(p_strXMLTagName.equals("task"))
        oChildContainer = S_TASK_CONTAINER;

      return oChildContainer;
    }

    // Child Container completed --------------------------------------------------------

    protected void childContainerCompleted(String p_strXMLTagName, Object p_oContainedObject, int p_intLevel)
    {
      // The loaded statistic replaces the constructor's one before any task arrives, so tasks then
      // chain to the loaded statistic. addTask declares no exceptions here, so a duplicate task
      // name or short name in the file escapes from this call unchecked.
      if(p_strXMLTagName.equals("statistic"))
        getContainedObject().m_oStatistic = (CStatistic)p_oContainedObject;
      else if(p_strXMLTagName.equals("task"))
        getContainedObject().addTask((CTaskImpl)p_oContainedObject, false);
    }

    /**
     * Only the effort count is checked. For example, if the stored project count is 5 and the
     * tasks hold 2 and 4, then 6 differs from 5, so a fresh statistic summing both tasks replaces
     * it and both tasks are re-parented to it. Other fields are kept as read whenever the counts
     * agree.
     */
    protected void completeContainedObject(int p_intLevel)
    {
      CProjectImpl container = getContainedObject();

      // Check whether the statistic of the project is consistent with the
      // overall statistic over all contained tasks.
      int iTasksEffortCount = 0;

      for( CTaskImpl oTask : container.m_oTaskVector )
        iTasksEffortCount += oTask.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT);

      if(container.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT) != iTasksEffortCount)
      {
        // generate new statistic over all tasks
        CStatistic oNewStatistic = new CStatistic(null);

        for( CTaskImpl oTask : container.m_oTaskVector ) {
          oNewStatistic.addStatistic(oTask.getStatistic());
          oTask.getStatistic().setParentStatistic(oNewStatistic);
        }
        container.m_oStatistic = oNewStatistic;
      }
    }
  }
}
