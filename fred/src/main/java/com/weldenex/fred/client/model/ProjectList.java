package com.weldenex.fred.client.model;

import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.view.CProjectTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.Attributes;

/**
 * The projects of the open workfile. It is a singleton that exists only while a workfile is open;
 * see createInstance and destroyInstance.
 * <p>
 * Its root statistic sums the statistics of all projects; each project's statistic points back
 * to it as parent, in the same way a project sums its tasks.
 */
public class ProjectList implements IXMLizable
{
  // Constants ------------------------------------------------------------------

  public static final String XML_TAG_NAME = "projectlist";

  // Singleton ------------------------------------------------------------------

  private static ProjectList ms_oInstance = null;

  // Structure ------------------------------------------------------------------

  private final Vector<CProjectImpl> mf_oProjectVector;
  private final CStatistic           mf_oStatistic;

  // Constructors and Destructor ------------------------------------------------

  private ProjectList()
  {
    mf_oProjectVector = new Vector<CProjectImpl>(10, 10);
    mf_oStatistic     = new CStatistic(null);
  }

  /**
   * Creates the empty list of a new or loading workfile.
   * @throws IllegalStateException if a list exists; call destroyInstance first
   */
  public static void createInstance()
  {
    if(ms_oInstance != null)
      throw new IllegalStateException("ProjectList was already created.");
    ms_oInstance = new ProjectList();
  }

  /**
   * @return the list of the open workfile, or null if no workfile is open
   */
  public static ProjectList getInstance() { return ms_oInstance; }

  public static void destroyInstance() { ms_oInstance = null; }

  // Operations -----------------------------------------------------------------

  /**
   * Adds the project, links its statistic to the root statistic and turns on its name check.
   */
  public void addProject(CProjectImpl p_oProject)
  {
    if(mf_oProjectVector.contains(p_oProject))
      return;
    mf_oProjectVector.add(p_oProject);
    p_oProject.getStatistic().setParentStatistic(mf_oStatistic);
    mf_oStatistic.addStatistic(p_oProject.getStatistic());
    p_oProject.setCheckForNameChanges(true);
  }

  /**
   * Removes the project, subtracting its statistic before the parent link is cleared.
   */
  public void removeProject(CProjectImpl p_oProject)
  {
    if(!mf_oProjectVector.remove(p_oProject))
      return;
    mf_oStatistic.subtractStatistic(p_oProject.getStatistic());
    p_oProject.getStatistic().setParentStatistic(null);
    p_oProject.setCheckForNameChanges(false);
  }

  /**
   * Returns a sorted copy of all projects, closed ones included, so projects added or removed
   * while iterating do not disturb the iterator.
   */
  public Iterator<CProjectImpl> getProjectIterator()
  {
    ArrayList<CProjectImpl> aProjects = new ArrayList<CProjectImpl>(mf_oProjectVector);
    Collections.sort(aProjects);
    return aProjects.iterator();
  }

  /**
   * A name is valid if no project uses it, or only p_oProject itself does; null stands for a
   * project that is not yet in the list.
   */
  public boolean isProjectNameValid(CProjectImpl p_oProject, String p_strName)
  {
    for( CProjectImpl project : mf_oProjectVector )
      if(project.getName().equals(p_strName))
        return project == p_oProject;
    return true;
  }

  /**
   * field 0: effort count, 1: duration, 2: replicated, 3: accepted, 4: not accepted, over all
   * projects.
   */
  public CStatistic getStatistic() { return mf_oStatistic; }

  public int getProjectCount() { return mf_oProjectVector.size(); }

  public int getSubscribedProjectCount()
  {
    int iCount = 0;
    for( CProjectImpl project : mf_oProjectVector )
      if(project.isSubscibed())
        iCount++;
    return iCount;
  }

  public int getTaskCount()
  {
    int iCount = 0;
    for( CProjectImpl project : mf_oProjectVector )
      iCount += project.getTaskCount();
    return iCount;
  }

  public int getSubscribedTaskCount()
  {
    int iCount = 0;
    for( CProjectImpl project : mf_oProjectVector )
      for( CTaskImpl task : project )
        if(task.isSubscibed())
          iCount++;
    return iCount;
  }

  /**
   * Returns a new model of every task of every project, sorted by project and then by task, that
   * the caller may change.
   */
  public static DefaultListModel getTasksListModel()
  {
    DefaultListModel listModel = new DefaultListModel();
    for(Iterator<CProjectImpl> it = ms_oInstance.getProjectIterator(); it.hasNext(); )
      for( CTaskImpl task : it.next() )
        listModel.addElement(task);
    return listModel;
  }

  /**
   * Returns a new model of all projects, so the caller's selection affects no other dialog.
   */
  public DefaultComboBoxModel getProjectComboBoxModel()
  {
    return new DefaultComboBoxModel(_getProjects(project -> true));
  }

  /**
   * @return the open projects the user may add tasks to, i.e. those not subscribed from another
   *         leader
   */
  public Vector<CProjectImpl> getProjectsForTaskCreation()
  {
    return _getProjects(project -> !project.isClosed() && !project.isSubscibed());
  }

  /**
   * @return the open local projects, which may be broadcasted
   */
  public Vector<CProjectImpl> getBroadcastableProjects()
  {
    return _getProjects(project -> !project.isClosed() && !project.isTeamProject());
  }

  /**
   * @return the open projects the user has already broadcasted as leader
   */
  public Vector<CProjectImpl> getBroadcastedProjects()
  {
    return _getProjects(project -> !project.isClosed() && project.isBroadcasted());
  }

  private Vector<CProjectImpl> _getProjects(Predicate<CProjectImpl> p_oSelection)
  {
    Vector<CProjectImpl> vProjects = new Vector<CProjectImpl>(mf_oProjectVector.size());
    for(Iterator<CProjectImpl> it = getProjectIterator(); it.hasNext(); )
    {
      CProjectImpl project = it.next();
      if(p_oSelection.test(project))
        vProjects.add(project);
    }
    return vProjects;
  }

  /**
   * Adds the effort to the task it carries, updating the statistic and searching collisions.
   * @return true when the effort was added
   */
  public boolean addEffort(CEffortImpl p_oEffort)
  {
    return p_oEffort.getTask().addEffort(p_oEffort, true, true);
  }

  /**
   * Collisions are overlaps between efforts of the same person in any task, so every task of
   * every project is searched.
   */
  public void discoverSemanticConflicts(CEffortImpl p_oEffort)
  {
    for( CProjectImpl project : mf_oProjectVector )
      project.discoverSemanticConflicts(p_oEffort);
  }

  /**
   * Returns a new time-sorted vector of the efforts of all tasks that pass the filter: with a
   * colliding reference only that collision group, with a filter in use all its conditions, and
   * otherwise only its tasks or categories, whatever their time.
   */
  public CEffortVector getContainedEfforts(AFilter p_oFilter)
  {
    AFilter.EFilterMode eMode;
    if(p_oFilter.isColidingReferenceSet())
      eMode = AFilter.EFilterMode.CollidingFilter;
    else if(p_oFilter.useThisFilter())
      eMode = AFilter.EFilterMode.FullFilter;
    else if(p_oFilter instanceof AFilter.CTasksInTreeFilter)
      eMode = AFilter.EFilterMode.TaskFilter;
    else
      eMode = AFilter.EFilterMode.CategoryFilter;

    CEffortVector vEfforts = new CEffortVector(100);
    for( CProjectImpl project : mf_oProjectVector )
      for( CTaskImpl task : project )
        task.getContainedEffortsFiltered(p_oFilter, vEfforts, eMode);
    vEfforts.sort();
    return vEfforts;
  }

  /**
   * Builds the tree of the project view: the root node holds CProjectTree.ROOT_NODE_NAME, below
   * it the sorted projects, and below each project its sorted tasks or all categories.
   */
  public DefaultMutableTreeNode getTree(CProjectTree.ETreeType p_eTreeType)
  {
    DefaultMutableTreeNode oRootNode = new DefaultMutableTreeNode(CProjectTree.ROOT_NODE_NAME);
    for(Iterator<CProjectImpl> it = getProjectIterator(); it.hasNext(); )
    {
      CProjectImpl project = it.next();
      DefaultMutableTreeNode oProjectNode = new DefaultMutableTreeNode(project);
      if(p_eTreeType == CProjectTree.ETreeType.ShowTasks)
      {
        for( CTaskImpl task : project )
          oProjectNode.add(new DefaultMutableTreeNode(task));
      }
      else
      {
        for(int n = 0; n < CategoryList.getCategoryCount(); n++)
          oProjectNode.add(new DefaultMutableTreeNode(CategoryList.getCategory(n)));
      }
      oRootNode.add(oProjectNode);
    }
    return oRootNode;
  }

  // IXMLizable -----------------------------------------------------------------

  public void xmlize(CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException
  {
    p_oXMLStream.startElement(XML_TAG_NAME);

    for(Iterator<CProjectImpl> it = getProjectIterator(); it.hasNext(); )
      it.next().xmlize(p_oXMLStream);

    p_oXMLStream.endElement(XML_TAG_NAME);
  }

  // XMLObjectConainer ----------------------------------------------------------

  /**
   * Reads the project list element: creates the list, which must not exist yet, and adds every
   * project once its container has completed, when its statistic is final.
   */
  public static class CProjectListStoreContainer
    extends AXMLObjectContainer<ProjectList>
  {
    private final static CProjectImpl.CProjectStoreContainer S_PROJECT_CONTAINER =
                                                              new CProjectImpl.CProjectStoreContainer();

    public CProjectListStoreContainer()
    {
      super();
    }

    protected ProjectList createContainedObject(Attributes p_oAttributes, int p_intLevel)
    {
      createInstance();
      return getInstance();
    }

    protected AXMLObjectContainer<?> newChildContainer(String p_strXMLTagName, int p_intLevel)
    {
      return p_strXMLTagName.equals(CProjectImpl.XML_TAG_NAME) ? S_PROJECT_CONTAINER : null;
    }

    protected void childContainerCompleted(String p_strXMLTagName, Object p_oContainedObject, int p_intLevel)
    {
      if(p_strXMLTagName.equals(CProjectImpl.XML_TAG_NAME))
        getContainedObject().addProject((CProjectImpl)p_oContainedObject);
    }
  }
}
