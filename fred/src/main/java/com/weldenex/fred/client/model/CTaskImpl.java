package com.weldenex.fred.client.model;

import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.ID;
import com.weldenex.fred.client.resources.StringFunctions;

import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

/**
 * IDs of tasks are prefixed with T (see ID_PREFIX).
 *      
 * Objects of this type are always contained in a CProjectImpl object.
 */
public class CTaskImpl extends AReplicateableObjectImpl implements Task, IXMLizable, Comparable<CTaskImpl> {
    /**
     * Every task ID made by create() starts with this letter; IDs read from XML are taken as
     * stored.
     */
    public static final char ID_PREFIX = 'T';
    public static final String XML_TAG_NAME = "task";

    private static final String XML_ATT_ID = "id";
    private static final String XML_ATT_NAME = "name";
    private static final String XML_ATT_SHORTNAME = "shortname";
    private static final String XML_ATT_DESCRIPTION = "description";
    private static final String XML_ATT_DEFAULT_CATEGORY = "defaultcategory";
    private static final String XML_ATT_IS_TEAMTASK = "isteamtask";
    private static final String XML_ATT_CREATED_AT = "createdat";
    private static final String XML_ATT_SUBSCRIBED_AT = "subscribedat";

    private static final Logger LOGGER = LoggerFactory.getLogger(CTaskImpl.class);
    
    private String m_strName;
    private String m_strShortName;
    private String m_strDescription;

    /** parent (project) of this task */
    private CProjectImpl m_oProject;

    /** efforts and gaps of this task */
    private CEffortTree m_oEffortTree;

    /** default category for new efforts - is "none" when m_oDefaultCategory == null */
    private CategoryList.CCategory m_oDefaultCategory;

    /** statistic information of this task */
    CStatistic m_oStatistic;
    
    /** date where this task was created first */
    Calendar m_oCreatedAt;
    
    /** date where this task was subscribed - is null when not subscribed */
    Calendar m_oSubscribedAt;

    /** mode of the task */
    private boolean m_bTeamTask;

    /** holds a nice representation of this task (as a string). 
     *  e.g. "Board (B)". The private method _refreshToString() 
     *  has to be invoked after this task's name or short name 
     *  changed. The asterisk of the default task is 
     *  not included in m_strToString, see method toString(). */
    private String m_strToString = "";
    
    /** true when name changes have to be checked */
    private boolean m_bCheckForNameChanges;

    /**
     * Do NOT call this constructor on your own - use the FACTORY METHOD 
     * create() instead.
     */
    CTaskImpl(String p_strID) {
        // Name checking starts off, so the setters do not yet consult m_oProject, which is still
        // null here.
        super();

        m_strName = null;
        m_strShortName = null;
        m_oProject = null;
        m_oDefaultCategory = null;
        m_oCreatedAt = null;
        m_oSubscribedAt = null;
        m_bTeamTask = false;

        this.setID(p_strID);
        m_oEffortTree = new CEffortTree();
        m_oStatistic = new CStatistic(null);

        m_bCheckForNameChanges = false;
    }

    /**
     * FACTORY METHOD. Create a new task.
     */
    public static CTaskImpl create() {
        // Only tasks made here get a creation time of now. Tasks read from XML keep the stored
        // time, or null when none was stored.
        final CTaskImpl ret = ObjectFactoryImpl.createTaskImpl(ID.createNewID(ID_PREFIX));
        ret.setCreatedNow();
        return ret;
    }

    public String getName() {
        return StringFunctions.readNullString(m_strName);
    }

    public void setName(String p_strName) {
        // While checking is on, m_oProject must be set. A name the project rejects leaves the
        // current name unchanged and is only logged.
        if(m_bCheckForNameChanges && !m_oProject.isTaskNameValid(this, p_strName)) {
            if(m_bCheckForNameChanges) {
                LOGGER.error("{}#setName: Task \"{}\" already exists", this.getClass().getName(), p_strName);
            }
        } else {
            // A null result means the name passed. Any other result is an error text, and the old
            // name is kept.
            final String strError = StringFunctions.isNameValid(p_strName);
            if(strError == null) {
                m_strName = StringFunctions.storeNullString(p_strName);
                // Must follow every name change so that toString() shows the new name.
                _refreshToString();
            } else {
                LOGGER.error("{}#setName: \"{}\" not okay: " + strError, this.getClass().getName(), p_strName);
            }
        }
    }

    public String getShortName() {
        return StringFunctions.readNullString(m_strShortName);
    }

    public void setShortName(String p_strShortName) {
        // Same rules as setName(): a project must be set while checking is on, and a rejected
        // value keeps the old short name.
        if(m_bCheckForNameChanges && !m_oProject.isTaskShortNameValid(this, p_strShortName)) {
            if(m_bCheckForNameChanges) {
                LOGGER.error("{}#setShortName: Task \"{}\" already exists", this.getClass().getName(), p_strShortName);
            }
        } else {
            final String strError = StringFunctions.isTaskShortNameValid(p_strShortName);
            if(strError == null) {
                m_strShortName = StringFunctions.storeNullString(p_strShortName);
                _refreshToString();
            } else {
                LOGGER.error("{}#setShortName: \"{}\" not okay: " + strError, this.getClass().getName(), p_strShortName);
            }
        }
    }

    public String getDescription() {
        return StringFunctions.readNullString(m_strDescription);
    }

    /**
     * @param p_oDescription May be null
     */
    public void setDescription(String p_oDescription) {
        this.m_strDescription = StringFunctions.storeNullString(p_oDescription);
    }

    @Override
    public CProjectImpl getProject() {
        return m_oProject;
    }

    public void setProject(Project p_oProject) {
        m_oProject = (CProjectImpl)p_oProject;
    }

    public int getDefaultCategory() {
        // -1 stands for "no default category". This value is what xmlize() writes.
        return m_oDefaultCategory == null ? -1 : m_oDefaultCategory.getID();
    }

    public CategoryList.CCategory getDefaultCCategory() {
        return m_oDefaultCategory;
    }

    public void setDefaultCategory(int p_nDefaultCategory) {
        m_oDefaultCategory = CategoryList.getCategoryByID(p_nDefaultCategory);
    }

    public void setDefaultCategory(CategoryList.CCategory p_oDefaultCategory) {
        m_oDefaultCategory = p_oDefaultCategory;
    }

    public Calendar getCreatedAt() {
        return m_oCreatedAt;
    }

    public void setCreatedNow() {
        m_oCreatedAt = Calendar.getInstance();
    }

    public Calendar getSubscribedAt() {
        return m_oSubscribedAt;
    }

    public void setSubscribedNow() {
        m_oSubscribedAt = Calendar.getInstance();
    }

    public boolean isTeamTask() {
        return m_bTeamTask;
    }

    public void setTeamTask(boolean p_bTeamTask) {
        m_bTeamTask =  p_bTeamTask;
    }
    
    /**
     * Returns true when this task is a team task of a project whose 
     * leader is not the user of this session.
     */
    public boolean isSubscibed() {
        // Needs a project, because getProject() is dereferenced. Exactly one of isSubscibed() and
        // isBroadcasted() is true for a team task, and both are false otherwise.
        return isTeamTask() && !getProject().isUserProjectLeader();
    }    
    
    /**
     * Returns true when this task is a team task of a project led by 
     * the user of this session.
     */
    public boolean isBroadcasted() {
     return isTeamTask() && getProject().isUserProjectLeader();
    }
    
    public boolean isDefaultTask() {
     // Compares identity with the task registered in DefaultTask, so a copy with the same ID is
     // not the default task.
     return DefaultTask.get() == this;
    }
    
    public CStatistic getStatistic() {
        return m_oStatistic;
    }

    public void setCheckForNameChanges(boolean p_bCheckForNameChanges) {
        m_bCheckForNameChanges = p_bCheckForNameChanges;
    }
    
    /**
     * Adds an effort to this task.
     * The statistic of this task is updated if p_bUpdateStatistic is true. 
     * Semantic conflicts are searched if p_bDiscoverConflicts is true.
     * @return true when p_oEffort was added.
     */
    public boolean addEffort(CEffortImpl p_oEffort, boolean p_bUpdateStatistic, boolean p_bDiscoverConflicts) {
        // add to effort tree
        final boolean bAdded = m_oEffortTree.add(p_oEffort);
        // If the tree does not accept the effort, nothing else changes: no task link, no
        // statistic, no conflict search.
        if(bAdded) {
            // link this task to effort
            p_oEffort.setTask(this);
            // Marks the effort as counted for statistics; removeEffort() clears this again.
            p_oEffort.setUpdateStatistic(true);

            // update statistic 
            if(p_bUpdateStatistic) {
                _updateStatisticByEffort(p_oEffort);
            }
            
            // find semantic conflicts 
            // This is not done in batch transactions (e.g. importing)
            // and must be flagged
            if(p_bDiscoverConflicts) {
                ProjectList.getInstance().discoverSemanticConflicts(p_oEffort);
            }

            return true;
        } else {
            // do nothing. effort was not added to tree.
            return false;
        }
    }
    
    // field 0: effort count, 1: duration, 2: replicated, 3: accepted, 4: not accepted
    private void _updateStatisticByEffort(CEffortImpl p_oEffort) {
        // Each effort adds 1 to its person, its category and the effort count, and its duration to
        // field 1. Example: an accepted, replicated effort of 90 gives fields 0..4 the deltas 1,
        // 90, 1, 1, 0. Efforts that are neither Accepted nor NotAccepted touch neither field 3 nor
        // 4.
        m_oStatistic.updateEffortsOfPerson(p_oEffort.getPerson(), 1);
        m_oStatistic.updateEffortsOfCategory(p_oEffort.getCCategory(), 1);
        m_oStatistic.updateFieldValue(CStatistic.FIELD_EFFORT_COUNT, 1);
        m_oStatistic.updateFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM, p_oEffort.getDuration());
        if(p_oEffort.isReplicated()) {
            m_oStatistic.updateFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT, 1);
        }
        if(p_oEffort.getAccepted() == CEffortImpl.EAccepted.Accepted) {
            m_oStatistic.updateFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT, 1);
        } else if(p_oEffort.getAccepted() == CEffortImpl.EAccepted.NotAccepted) {
            m_oStatistic.updateFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT, 1);
        }
    }

    /**
     * Repositions the time of the effort.
     */
    public void repositionEffort(CEffortImpl p_oEffort, Calendar p_oCalBegin, int p_nDuration, int p_nPauseDuration) {
        // The effort stays out of the tree while begin and durations change and is re-added
        // afterwards, so the tree only ever holds it with its final values. Conflicts are searched
        // before re-adding. The statistic is not touched here.
        final boolean bRemoved = m_oEffortTree.remove(p_oEffort);
        if(bRemoved) {
            // handle collisions properly
            p_oEffort.removeAllCollidations();

            // set new duration
            p_oEffort.setBegin(p_oCalBegin);
            p_oEffort.setDuration(p_nDuration);
            p_oEffort.setPauseDuration(p_nPauseDuration);
            
            // find semantic conflicts
            ProjectList.getInstance().discoverSemanticConflicts(p_oEffort);

            m_oEffortTree.add(p_oEffort);
        } else {
            // The effort was not in this task's tree, so its time is left unchanged.
            LOGGER.error("{}#repositionEffort: !this.m_oEffortTree.remove(p_oEffort)", this.getClass().getName());
        }
    }
    
    /**
     * Removes an effort from this task.
     */
    public boolean removeEffort(CEffortImpl p_oEffort) {
        final boolean bRemoved = m_oEffortTree.remove(p_oEffort);
        if(bRemoved) {
            // do not update statistic for this effort in setTask()
            p_oEffort.setUpdateStatistic(false);

            // update statistic
            m_oStatistic.updateEffortsOfPerson(p_oEffort.getPerson(), -1);
            // Reverses exactly what _updateStatisticByEffort() added for this effort, with the
            // same fields and negated values.
            m_oStatistic.updateEffortsOfCategory(p_oEffort.getCCategory().getIndex(), -1);
            m_oStatistic.updateFieldValue(CStatistic.FIELD_EFFORT_COUNT, -1);
            m_oStatistic.updateFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM, -1 * p_oEffort.getDuration());
            if(p_oEffort.isReplicated()) {
                m_oStatistic.updateFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT, -1);
            }
            if(p_oEffort.getAccepted() == CEffortImpl.EAccepted.Accepted) {
                m_oStatistic.updateFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT, -1);
            } else if(p_oEffort.getAccepted() == CEffortImpl.EAccepted.NotAccepted) {
                m_oStatistic.updateFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT, -1);
            }
            
            // remove collisions
            p_oEffort.removeAllCollidations();

            return true;
        } else {
            // effort was not contained in tree - do nothing
            return false;
        }
    }
    
    /**
     * Nice helper method. The vector contains exactly this task.
     */
    public Vector<CTaskImpl> toVector() {
        // Capacity 1, since exactly one element is added.
        final Vector<CTaskImpl> vecResult = new Vector<CTaskImpl>(1);
        vecResult.add(this);
        return vecResult;
    }
    
    Iterator<CEffortImpl> getEffortIterator() {
        return m_oEffortTree.iteratorUpAll();
    }

    SortedSet<CEffortImpl> getEffortTree() {
        // Read-only view: efforts must be added and removed through addEffort() and removeEffort()
        // so the statistic stays in step.
        return Collections.unmodifiableSortedSet(m_oEffortTree);
    }

    void checkTree(PrintWriter p_oPrintWriter) {
        m_oEffortTree.checkTree(p_oPrintWriter);
    }

    public void getContainedEffortsFiltered(AFilter p_oFilter, CEffortVector p_oEffortVector, AFilter.EFilterMode p_eFilterMode) {
        m_oEffortTree.getContainedEffortsFiltered(p_oFilter, p_oEffortVector, p_eFilterMode);
    }
    
    
    /**
     * Implements Comparable<CTaskImpl>. 
     * Does a lexical ordering by names. 
     * When the names are equal the ordering is done with the IDs.
     * @return a negative value, zero, or a positive value as this object is less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(CTaskImpl p_oOtherTask) {
        // Orders by name and then by ID. Zero means the same instance, which matches equals().
        // Equal IDs on different instances also give zero, but are logged.
        int nRet = getName().compareTo(p_oOtherTask.getName());
        if(nRet == 0) {
            if (this.equals(p_oOtherTask)) {
                nRet = 0;
            } else {
                nRet = getID().compareTo(p_oOtherTask.getID());
                if(nRet == 0) {
                    // obviously we have a problem with our sorting here,
                    // they are equal, but not same
                    LOGGER.error("{}#compareTo: getID() == p_oOtherTask.getID() && !equals(p_oOther)", this.getClass().getName());
                }
            }
        }
        return nRet;
    }

    @Override
    public String toString() {
        // The asterisk is added at call time, so changing DefaultTask needs no refresh of
        // m_strToString.
        return isDefaultTask() ? 
                m_strToString + " *" : 
                m_strToString;
    }
    
    // refreshes the m_strToString attribute
    private void _refreshToString() {
        final String strName = getName();
        final String strShortName = getShortName();
        // The 3 extra chars cover " (" and ")".
        final StringBuffer sb = new StringBuffer(strName.length() + strShortName.length() + 3);
            
        sb.append(strName);

        // Example: name "Board" and short name "B" give "Board (B)". An empty name gives just "B",
        // and an empty short name gives just the name.
        if(strShortName.length() > 0) {
            if(sb.length() > 0) {
                sb.append(" (" + strShortName + ")");
            } else {
                sb.append(strShortName);
            }
        }
        
        m_strToString = sb.toString();
    }
    
    /**
     * Only the same instance is equal.
     */
    @Override
    public boolean equals(Object other) {
        // Identity equality. hashCode() is inherited from Object and is identity based too, so the
        // two agree.
        return this == other;
    }

    /**
     * Call after efforts are already inserted in this tree.
     */
    public void discoverSemanticConflicts(CEffortImpl p_oEffort) {
        m_oEffortTree.discoverSemanticConflicts(p_oEffort);
    }
    
    // -------------------------------------------------------------------------

    @Override
    public void xmlize(CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException {
        p_oXMLStream.startElement(XML_TAG_NAME);

        // defaultcategory is written as -1 when no category is set. On loading, Integer.parseInt
        // needs this attribute to be present.
        p_oXMLStream.addAttribute(XML_ATT_ID, String.valueOf(getID()));
        p_oXMLStream.addAttribute(XML_ATT_NAME, getName());
        p_oXMLStream.addAttribute(XML_ATT_SHORTNAME, getShortName());
        p_oXMLStream.addAttribute(XML_ATT_DESCRIPTION, getDescription());
        p_oXMLStream.addAttribute(XML_ATT_DEFAULT_CATEGORY, String.valueOf(getDefaultCategory()));
        p_oXMLStream.addAttribute(XML_ATT_IS_TEAMTASK, String.valueOf(isTeamTask()));
        // Missing dates are left out, and the loader then leaves them null.
        if (getCreatedAt() != null) {
         p_oXMLStream.addAttribute(XML_ATT_CREATED_AT, DateTime.getXMLDateTime(getCreatedAt()));
        }
        if (getSubscribedAt() != null) {
         p_oXMLStream.addAttribute(XML_ATT_SUBSCRIBED_AT, DateTime.getXMLDateTime(getSubscribedAt()));
        }

        // The statistic is written before the efforts. On loading, the stored effort count is
        // checked against the efforts actually read.
        m_oStatistic.xmlize(p_oXMLStream);

        m_oEffortTree.xmlize(p_oXMLStream);
        
        p_oXMLStream.endElement(XML_TAG_NAME);
    }

    /**
     * Internal container for exchange of tasks. 
     */
    public static class CTaskStoreContainer extends AXMLObjectContainer<CTaskImpl> {
        // inner subcontainers
        private static final CEffortImpl.CEffortStoreContainer EFFORT_CONTAINER = new CEffortImpl.CEffortStoreContainer();
        /**
         * A single shared instance of each child container serves all tasks.
         */
        private static final CStatistic.CStatisticStoreContainer STATISTIC_CONTAINER = new CStatistic.CStatisticStoreContainer();
        
        @Override
        protected CTaskImpl createContainedObject(Attributes p_oAtts, int p_nDepth) {
            // Name checking is still off and no project is set yet, so names are only checked by
            // StringFunctions. An invalid name is logged and left unset.
            final CTaskImpl oTaskImpl = ObjectFactoryImpl.createTaskImpl(p_oAtts.getValue(XML_ATT_ID));
            oTaskImpl.setName(p_oAtts.getValue(XML_ATT_NAME));
            oTaskImpl.setShortName(p_oAtts.getValue(XML_ATT_SHORTNAME));
            oTaskImpl.setDescription(p_oAtts.getValue(XML_ATT_DESCRIPTION));
            oTaskImpl.setDefaultCategory(Integer.parseInt(p_oAtts.getValue(XML_ATT_DEFAULT_CATEGORY)));
            oTaskImpl.setTeamTask(Boolean.parseBoolean(p_oAtts.getValue(XML_ATT_IS_TEAMTASK)));
            
            final String strCreatedAt = p_oAtts.getValue(XML_ATT_CREATED_AT);
            if (strCreatedAt != null) {
                // Assigned directly, because setCreatedNow() and setSubscribedNow() can only set
                // the current time.
                oTaskImpl.m_oCreatedAt = DateTime.parseXMLDateTime(strCreatedAt);
            }
            
            final String strSubscribedAt = p_oAtts.getValue(XML_ATT_SUBSCRIBED_AT);
            if (strSubscribedAt != null) {
                oTaskImpl.m_oSubscribedAt = DateTime.parseXMLDateTime(strSubscribedAt);
            }
            
            return oTaskImpl;
        }

        @Override
        protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_nDepth) {
            if(p_strLocalName.equals("statistic")) {
                return STATISTIC_CONTAINER;
            } else if(p_strLocalName.equals("effort")) {
                return EFFORT_CONTAINER;
            } else {
                // this child container is not defined
                return null;
            }
        }

        @Override
        protected void childContainerCompleted(String p_strLocalName, Object p_oChildObject, int p_nDepth) {
            if(p_strLocalName.equals("statistic")) {
                // Replaces the statistic made in the constructor with the stored one.
                getContainedObject().m_oStatistic = (CStatistic)p_oChildObject;
            } else if(p_strLocalName.equals("effort")) {
                // Statistic update and conflict search are skipped while loading. The stored
                // statistic is used, or rebuilt in completeContainedObject().
                getContainedObject().addEffort((CEffortImpl)p_oChildObject, false, false);
            }
        }

        @Override
        protected void completeContainedObject(int p_nDepth) {
            final CTaskImpl oThisTask = getContainedObject();
            
            // When the stored effort count does not match the efforts
            // read, the statistic is recalculated from the efforts.
            if(oThisTask.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT)
                    != oThisTask.getEffortTree().size()) {
                // Only the effort count is compared; when it matches, the other stored fields are
                // used as they are. Example: a stored count of 5 with 4 efforts read rebuilds
                // everything from those 4.
                oThisTask.m_oStatistic = new CStatistic(null);
                // recalculate statistics
                for(CEffortImpl oEffort: oThisTask.getEffortTree()) {
                    oThisTask._updateStatisticByEffort(oEffort);
                }
            }
        }
    }
}
