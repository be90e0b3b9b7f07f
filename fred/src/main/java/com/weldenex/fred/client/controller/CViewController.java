package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.model.AFilter;
import com.weldenex.fred.client.model.CColumnModel;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CEffortSet;
import com.weldenex.fred.client.model.CEffortTableModel;
import com.weldenex.fred.client.model.CEffortVector;
import com.weldenex.fred.client.model.CPersonImpl;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CProjectTreeModel;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.ObjectFactoryImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.WorkFileSettings;
import com.weldenex.fred.client.view.CEffortTable;
import com.weldenex.fred.client.view.CFilterPanel;
import com.weldenex.fred.client.view.CProjectTree;
import com.weldenex.fred.client.view.CView;
import com.weldenex.fred.client.view.ContextMenuProvider;
import com.weldenex.fred.client.view.FredStatusBar;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.CDlgViewCustomizeColumns;
import com.weldenex.mscl.mwt.dockpane.ADockableTab;
import com.weldenex.mscl.mwt.dockpane.ITabStateListener;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.xml.sax.Attributes;

/**
 * Controller of a single project view; handles the user interaction with the
 * project tree, the filter panel and the effort table of this view.
 */
public class CViewController implements IXMLizable, TreeSelectionListener, ListSelectionListener, ITabStateListener {
    public static final String XML_TAG_NAME = "view";
    public static final int MAX_VIEW_NAME_LENGTH = 25;
    /** Attributes of "view" tag */
    private static final String XML_ATT_VIEW_NAME = "viewname";
    /** Activation of second row in the effort table within "view" tag */
    private static final String XML_ATT_SECONDROW_NAME = "secondrow";
    /**
     * Defines default view to be shown.
     */
    public static final CProjectTree.ETreeType DEFAULT_TREE_TYPE = CProjectTree.ETreeType.ShowTasks;

    /** Table data in this view */
    private CEffortVector m_oEffortVector;

    /** Tree handling objects */
    private final CProjectTreeModel m_oTreeModel;
    private final CProjectTree m_oProjectTree;
    private final DefaultListModel m_oListModelTasks;
    private final DefaultListModel m_oListModelCategories;
    private final DefaultListModel m_oListModelPersons;

    /** Filter dialog */
    private final CFilterPanel m_oFilterDialog;

    /** Table handler objects */
    private final CEffortTableModel m_oTableModel;
    private CColumnModel m_oColumns;
    private final DefaultListSelectionModel m_oTableSelectionModel;
    private final CEffortTable m_oEffortTable;

    /** Composite view class */
    private final CView m_oView;

    /**
     * Efforts which are currently selected in the effort table of this view
     */
    private final CEffortSet m_oSelectedEfforts;

    /** Status mask, containing all currently interesting variables */
    private final DataMask.MutableDataMask m_oCurrentStatusMask;

    /** Filter listing currently shown entities */
    private AFilter m_oCurrentlyUsedFilter;
    private CProjectTree.ETreeType m_eCurrentTreeType;

    /** Name of this view */
    private String m_strViewName;


    public CViewController() {
        // Default filter and name; the second row setting comes from the work file settings.
        this(null, null);
    }

    public CViewController(AFilter pFilter) {
        this(pFilter, null);
    }

    public CViewController(AFilter pFilter, String pName) {
        this(pFilter, pName, WorkFileSettings.getAsBoolean(WorkFileSettings.EConf.ShowSecondRowPerDefault), null);
    }

    /** Full-constructor initializes all member variables, but some of them are final and must be set
     *  by their corresponding generating constructor delegates */
    private CViewController(AFilter pFilter, String pName, boolean pStartSecondRowOn, CColumnModel pColumns) {
        ProjectList oData = ProjectList.getInstance();

        // Initialize filter with default initial state if no inputFilter was specified
        if (pFilter == null) {
            m_oCurrentlyUsedFilter = AFilter.createDefaultFilter(DEFAULT_TREE_TYPE);
        } else {
            m_oCurrentlyUsedFilter = pFilter;
        }
        // Set tree type according to set filter
        if (m_oCurrentlyUsedFilter instanceof AFilter.CTasksInTreeFilter) {
            m_eCurrentTreeType = CProjectTree.ETreeType.ShowTasks;
        } else {
            m_eCurrentTreeType = CProjectTree.ETreeType.ShowCategories;
        }

        // Initialize List Models
        m_oListModelTasks = ProjectList.getTasksListModel();
        m_oListModelCategories = CategoryList.getCategoriesListModel();
        m_oListModelPersons = ObjectFactoryImpl.getPersonsListModel();

        // Initialize Filter Dialog, that should be ready to show when choosing to click the filter button
        m_oFilterDialog = new CFilterPanel(m_oListModelTasks, m_oListModelCategories, m_oListModelPersons,
                m_oCurrentlyUsedFilter, this);

        // Initialize Project Tree and Model
        m_oTreeModel = new CProjectTreeModel(oData.getTree(m_eCurrentTreeType));
        m_oProjectTree = new CProjectTree(this, m_oTreeModel, m_oCurrentlyUsedFilter);
        m_oProjectTree.getProjectTree().addMouseListener(new CTreeMouseListener());

        // Initialize Efforts Table and its Model
        m_oEffortVector = ProjectList.getInstance().getContainedEfforts(m_oCurrentlyUsedFilter);
        m_oTableModel = new CEffortTableModel(m_oEffortVector);
        if (pColumns != null) {
            m_oColumns = pColumns;
        } else {
            m_oColumns = CColumnModel.createDefaultColumns();
        }
        m_oTableSelectionModel = new DefaultListSelectionModel();

        m_oEffortTable = new CEffortTable(m_oTableModel, m_oColumns, m_oTableSelectionModel);
        m_oEffortTable.setEnableSecondRow(pStartSecondRowOn);
        m_oTableSelectionModel.addListSelectionListener(this);
        m_oEffortTable.addMouseListener(new CTableMouseListener());
        m_oEffortTable.addKeyListener(new CTableKeyAdapter());

        // Initialize composite view
        m_oView = new CView(m_oFilterDialog, m_oProjectTree, m_oEffortTable, this);
        // The toggle button is set to match the second-row state given to the table above, so the
        // two agree from the start.
        if (pStartSecondRowOn) {
            m_oView.activateSecondRowButton();
        }

        // Initialize table selection data structure
        m_oSelectedEfforts = new CEffortSet();

        // Initialize view name
        if (pName != null) {
            m_strViewName = pName;
        } else {
            m_strViewName = Labels.get("NEW_VIEW_NAME");
        }
        // The new view registers itself in the main window, which is why duplicate() can drop the
        // returned object.
        MainController.getInstance().getMainWindow().addView(m_oView, m_strViewName);

        // Initialize current status mask
        m_oCurrentStatusMask = new DataMask.MutableDataMask();
        // Runs last because the effort totals it sends read the effort vector and the selection
        // set, which must be assigned by then.
        _notifyMainController();
    }


    /**
     * Returns name of view
     */
    public String getName() {
        return m_strViewName;
    }

    public DataMask.MutableDataMask getStatusMask() {
        // Both parts of the mask are recomputed before return, and the same mutable instance is
        // returned on every call.
        _refreshStatusMaskTable();
        _refreshStatusMaskTree();
        return m_oCurrentStatusMask;
    }


    public CEffortVector getEffortVector() {
        return m_oEffortVector;
    }

    public CColumnModel getColumns() {
        return m_oColumns;
    }

    public CView getView() {
        return m_oView;
    }

    public int[] getSelectedRows() {
        return m_oEffortTable.getSelectedRows();
    }

    /**
     * Returns selected project, or null if no project was selected
     * (e.g. selected category or task).
     */
    public CProjectImpl getSelectedProject() {
        return _castTreePath(CProjectImpl.class);
    }

    /**
     * Returns selected task, or null if no task was selected
     * (e.g. selected category).
     */
    public CTaskImpl getSelectedTask() {
        return _castTreePath(CTaskImpl.class);
    }

    /**
     * Returns selected category, or null if no category was selected
     * (e.g. selected project or task).
     */
    public CategoryList.CCategory getSelectedCategory() {
        return _castTreePath(CategoryList.CCategory.class);
    }

    /**
     * Returns selected category together with its parent project,
     * or null if no category was selected.
     */
    public AFilter.CCategoryProjectMapper getSelectedCategoryMapped() {
        AFilter.CCategoryProjectMapper oResult = null;
        TreePath[] aoPaths = m_oProjectTree.getProjectTree().getSelectionPaths();
        if (aoPaths != null && aoPaths.length == 1) {
            DefaultMutableTreeNode oNode = (DefaultMutableTreeNode) aoPaths[0].getLastPathComponent();
            Object oObject = oNode.getUserObject();
            if (oObject instanceof CategoryList.CCategory) {
                CategoryList.CCategory oCat = (CategoryList.CCategory) oObject;
                // Assumes a category node always sits directly below a project node; any other
                // parent makes this cast throw a ClassCastException.
                DefaultMutableTreeNode oParent = (DefaultMutableTreeNode) oNode.getParent();
                CProjectImpl oParentProject = (CProjectImpl) oParent.getUserObject();
                oResult = new AFilter.CCategoryProjectMapper(oCat, oParentProject);
            }
        }
        return oResult;
    }

    /**
     * Tries to cast selected tree element to given class type "C",
     * returns cast typed element, or NULL if not exactly one element was selected or the selected
     * element was not of class type "C".
     */
    private <C> C _castTreePath(Class<C> pClassType) {
        C oResult = null;
        TreePath[] aoPaths = m_oProjectTree.getProjectTree().getSelectionPaths();
        if (aoPaths != null && aoPaths.length == 1) {
            DefaultMutableTreeNode oNode = (DefaultMutableTreeNode) aoPaths[0].getLastPathComponent();
            Object oObject = oNode.getUserObject();
            if (pClassType.isInstance(oObject)) {
                oResult = pClassType.cast(oObject);
            }
        }
        return oResult;
    }

    /**
     * Returns selected effort, which can be single row selection or not,
     * only single selected row is checked, returns NULL if selection
     * was not of single row selection type!
     */
    public CEffortImpl getSelectedEffort() {
        CEffortImpl oResult = null;

        if (m_oEffortTable.getSelectedRowCount() == 1) {
            int nSelectedRow = m_oEffortTable.getSelectedRow();
            // The view row is used directly as an index into m_oEffortVector, so the result is
            // correct only while table rows and vector order match. The bounds check returns null
            // instead of throwing for an out-of-range row.
            if (nSelectedRow >= 0 && nSelectedRow < m_oEffortVector.size()) {
                oResult = m_oEffortVector.get(nSelectedRow);
            }
        }
        return oResult;
    }

    /**
     * Returns collection of selected efforts.
     */
    public Collection<CEffortImpl> getSelectedEfforts() {
        return m_oSelectedEfforts;
    }

    public int getSelectedEffortCount() {
        return m_oSelectedEfforts.getEffortCount();
    }

    /**
     * Returns effort table count of effort including effects of selected rows in view
     */
    public int getEffectiveEffortCount() {
        // With no selection the totals cover the whole table; otherwise they cover only the
        // selected efforts.
        if (m_oSelectedEfforts.size() == 0) {
            return m_oEffortVector.getEffortCount();
        } else {
            return m_oSelectedEfforts.getEffortCount();
        }
    }

    public int getEffectiveEffortDuration() {
        if (m_oSelectedEfforts.size() == 0) {
            return m_oEffortVector.getDuration();
        } else {
            return m_oSelectedEfforts.getDuration();
        }
    }


    /**
     * Refreshes status mask: sets m_oCurrentStatusMask according to current situation in project tree
     */
    private void _refreshStatusMaskTree() {
        // The three lookups run in sequence, and each later match overwrites isProjectClosed,
        // isTeamSelection and isUserProjectLeader. Each lookup needs exactly one selected path,
        // and the flags of the type that was not matched are reset to false.
        CProjectImpl oProject = getSelectedProject();
        if (oProject != null) {
            m_oCurrentStatusMask.isProjectSelected = true;
            m_oCurrentStatusMask.isProjectClosed = oProject.isClosed();
            m_oCurrentStatusMask.isTeamSelection = oProject.isTeamProject();
            m_oCurrentStatusMask.isUserProjectLeader = oProject.isUserProjectLeader();
        } else {
            m_oCurrentStatusMask.isProjectSelected = false;
        }

        CTaskImpl oTask = getSelectedTask();
        if (oTask != null) {
            m_oCurrentStatusMask.isTaskSelected = true;
            m_oCurrentStatusMask.isProjectClosed = oTask.getProject().isClosed();
            m_oCurrentStatusMask.isTeamSelection = oTask.isTeamTask();
            m_oCurrentStatusMask.isUserProjectLeader = oTask.getProject().isUserProjectLeader();
        } else {
            m_oCurrentStatusMask.isTaskSelected = false;
        }

        AFilter.CCategoryProjectMapper oCategory = getSelectedCategoryMapped();
        if (oCategory != null) {
            m_oCurrentStatusMask.isCategorySelected = true;
            m_oCurrentStatusMask.isProjectClosed = oCategory.getProject().isClosed();
            m_oCurrentStatusMask.isTeamSelection = oCategory.getProject().isTeamProject();
            m_oCurrentStatusMask.isUserProjectLeader = oCategory.getProject().isUserProjectLeader();
        } else {
            m_oCurrentStatusMask.isCategorySelected = false;
        }
    }

    /**
     * Refreshes status mask: sets m_oCurrentStatusMask according to current situation in effort table
     */
    private void _refreshStatusMaskTable() {
        m_oCurrentStatusMask.isEffortSelected = m_oSelectedEfforts.size() > 0;
        m_oCurrentStatusMask.areMultipleEffortsSelected = m_oSelectedEfforts.size() > 1;

        CEffortImpl oSelectedEffort = getSelectedEffort();
        m_oCurrentStatusMask.isCollidingEffortSelected = oSelectedEffort != null &&
                oSelectedEffort.isColliding();
    }


    /**
     * Refreshes table with efforts according to whichever filter is used last.
     */
    private void _refreshTableByLastFilter() {
        // The selection set is cleared because its contents belong to the old vector; the table
        // model then gets the new vector.
        m_oEffortVector = ProjectList.getInstance().getContainedEfforts(m_oCurrentlyUsedFilter);
        m_oSelectedEfforts.clear();
        m_oTableModel.setEffortVector(m_oEffortVector);
    }

    /** Refreshes filter according to selection of current ui filter dialog settings */
    private void _refreshCurrentlyUsedFilter() {
        m_oCurrentlyUsedFilter = m_oFilterDialog.getFilter();
        // Filter panel settings come first, and the current tree selection is added on top of
        // them.
        m_oCurrentlyUsedFilter.addTreePaths(m_oProjectTree.getProjectTree().getSelectionPaths());
    }


    /**
     * Contains Code to be executed upon change of entry selection in project efforts table
     */
    public void valueChanged(ListSelectionEvent pLse) {
        // Ignore intermediate events while the selection is still being changed by the user
        if (pLse.getValueIsAdjusting()) {
            return;
        }
        // Event has occurred, update selected project list
        if (m_oEffortTable.getSelectedRowCount() == 0) {
            m_oSelectedEfforts.clear();
        } else {
            // Clamp the event's index range to the rows actually present in the table
            int nMin = Math.max(pLse.getFirstIndex(), 0);
            int nMax = Math.min(pLse.getLastIndex(), m_oEffortVector.size() - 1);
            for (int n = nMin; n <= nMax; n++) {
                if (m_oTableSelectionModel.isSelectedIndex(n)) {
                    m_oSelectedEfforts.add(m_oEffortVector.get(n));
                } else {
                    m_oSelectedEfforts.remove(m_oEffortVector.get(n));
                }
            }
        }
        _notifyMainController();
    }

    /**
     * Contains Code to be executed upon change of selected project in project efforts tree
     */
    public void valueChanged(TreeSelectionEvent pTse) {
        // Tree selection changes only add paths to the filter that is already in use before the
        // table is reloaded.
        m_oCurrentlyUsedFilter.addTreePaths(m_oProjectTree.getProjectTree().getSelectionPaths());
        _refreshTableByLastFilter();
        _notifyMainController();
    }

    /**
     * Notification about default task change
     * task was not default task previously,
     * task is set to be default task
     */
    private void notifyDefaultTaskChanged(CTaskImpl pOldDefault, CTaskImpl pNewDefault) {
        // An empty tree has nothing to repaint. Old and new default nodes are each refreshed if
        // found, so either may be absent from this tree.
        DefaultMutableTreeNode oRootNode = (DefaultMutableTreeNode) m_oTreeModel.getRoot();
        if (oRootNode == null) {
            return;
        }
        DefaultMutableTreeNode oNode;

        oNode = m_oTreeModel.findNode(oRootNode, pOldDefault);
        if (oNode != null) {
            m_oTreeModel.nodeChanged(oNode);
        }

        oNode = m_oTreeModel.findNode(oRootNode, pNewDefault);
        if (oNode != null) {
            m_oTreeModel.nodeChanged(oNode);
        }
    }


    /**
     * Notifies MainController with current data about data selected in this view.
     */
    private void _notifyMainController() {
        // Publishes the status mask and refreshes the status bar with the effort totals of the
        // current selection.
        MainController.getInstance().publishStatusMask();
        FredStatusBar.refreshEffortData(getEffectiveEffortCount(), getEffectiveEffortDuration());
    }

    /**
     * Single point of notification when some object (possibly) relevant for this view
     * was changed somewhere.
     * @param pObjects may be null for visual updates
     */
    public void updateNotification(MainController.EUpdateMessage pMessage, Collection<?> pObjects, boolean pbFullUpdate) {

        // Snapshot of the selection taken before the switch, because several cases below rebuild
        // the table and clear m_oSelectedEfforts; the snapshot is used at the end to re-select
        // efforts that are still shown.
        Set aOldSelectedEfforts = new HashSet(m_oSelectedEfforts);

        DefaultMutableTreeNode oRootNode;
        switch (pMessage) {
            case VisualUpdate:
                _notifyMainController();
                break;
            case BecomesVisible:
                _notifyMainController();
                break;
            case ProjectCreated:
                oRootNode = (DefaultMutableTreeNode) m_oTreeModel.getRoot();
                for (CProjectImpl oProject : (Collection<CProjectImpl>) pObjects) {
                    DefaultMutableTreeNode oProjectNode = new DefaultMutableTreeNode(oProject);
                    if (m_eCurrentTreeType == CProjectTree.ETreeType.ShowCategories) {
                        // Append category entries of new project analog to constructor
                        for (int n = 0; n < CategoryList.getCategoryCount(); n++)
                            oProjectNode.add(new DefaultMutableTreeNode(CategoryList.getCategory(n)));
                    }
                    // Sorted insertion into project node tree
                    boolean bAddedNode = false;
                    // Sorted insertion: the new project goes before the first existing project
                    // that compares greater, and equal names go after. With root children [A, C],
                    // a new B is inserted at index 1. Every root child must hold a CProjectImpl
                    // for this cast to work.
                    for (int n = 0; n < oRootNode.getChildCount(); n++) {
                        CProjectImpl oCurrentProject = (CProjectImpl) ((DefaultMutableTreeNode) oRootNode.getChildAt(n)).getUserObject();
                        if (oProject.compareTo(oCurrentProject) < 0) {
                            oRootNode.insert(oProjectNode, n);
                            bAddedNode = true;
                            break;
                        }
                    }
                    if (!bAddedNode) { oRootNode.add(oProjectNode); }

                    // The index is read back after insertion, so the model event reports the
                    // position actually used, whether the node was inserted or appended.
                    int[] anNewNodes = {oRootNode.getIndex(oProjectNode)};
                    m_oTreeModel.nodesWereInserted(oRootNode, anNewNodes);
                }
                break;
            case ProjectDeleted:
                oRootNode = (DefaultMutableTreeNode) m_oTreeModel.getRoot();
                for (CProjectImpl oCProject : (Collection<CProjectImpl>) pObjects) {
                    int n = _findObjectInChilds(oRootNode, oCProject);
                    if (n >= 0) {
                        oRootNode.remove(n);
                        int[] anDeletedNodes = {n};
                        Object[] aoDeletedObject = {oCProject};
                        m_oTreeModel.nodesWereRemoved(oRootNode, anDeletedNodes, aoDeletedObject);
                    }
                    // Do not forget update last filter
                    m_oCurrentlyUsedFilter.removeProject(oCProject);
                }
                _refreshTableByLastFilter();
                break;
            case TasksCreated:
                oRootNode = (DefaultMutableTreeNode) m_oTreeModel.getRoot();
                for (CTaskImpl oCTask : (Collection<CTaskImpl>) pObjects) {
                    // This needs checking: are we in the correct tree view type?
                    if (m_eCurrentTreeType == CProjectTree.ETreeType.ShowTasks) {
                        int nProject = _findObjectInChilds(oRootNode, oCTask.getProject());
                        if (nProject >= 0) {
                            DefaultMutableTreeNode oParent = (DefaultMutableTreeNode) oRootNode.getChildAt(nProject);

                            // Sorted insertion into parent project
                            DefaultMutableTreeNode oTaskNode = new DefaultMutableTreeNode(oCTask);
                            boolean bAddedNode = false;
                            for (int n = 0; n < oParent.getChildCount(); n++) {
                                CTaskImpl oCurrentTask = (CTaskImpl) ((DefaultMutableTreeNode) oParent.getChildAt(n)).getUserObject();
                                if (oCTask.compareTo(oCurrentTask) < 0) {
                                    oParent.insert(oTaskNode, n);
                                    bAddedNode = true;
                                    break;
                                }
                            }
                            if (!bAddedNode) { oParent.add(oTaskNode); }

                            int[] anNewNodes = {oParent.getIndex(oTaskNode)};
                            m_oTreeModel.nodesWereInserted(oParent, anNewNodes);
                            // Parent expansion is the only effect of pbFullUpdate here.
                            if (pbFullUpdate) {
                                TreePath oPath = new TreePath(oParent.getPath());
                                m_oProjectTree.getProjectTree().expandPath(oPath);
                            }
                        }
                        // make created task visible, if entire root is selected or if the parent project is selected
                        if (_isRootSelected() || _isProjectSelected(oCTask.getProject())) {
                            m_oCurrentlyUsedFilter.addTask(oCTask);
                        }
                    }
                    // The task list model is shared with the filter panel; the contains check
                    // keeps a task from appearing twice.
                    if (!m_oListModelTasks.contains(oCTask)) {
                        m_oListModelTasks.addElement(oCTask);
                    }
                }
                break;
            case TaskDeleted:
                oRootNode = (DefaultMutableTreeNode) m_oTreeModel.getRoot();
                for (CTaskImpl oCTask : (Collection<CTaskImpl>) pObjects) {
                    // This needs checking: are we in the correct tree view type?
                    if (m_eCurrentTreeType == CProjectTree.ETreeType.ShowTasks) {
                        int nProject = _findObjectInChilds(oRootNode, oCTask.getProject());
                        if (nProject >= 0) {
                            DefaultMutableTreeNode oParent = (DefaultMutableTreeNode) oRootNode.getChildAt(nProject);
                            int n = _findObjectInChilds(oParent, oCTask);
                            if (n >= 0) {
                                oParent.remove(n);
                                int[] anDeletedNodes = {n};
                                Object[] aoDeletedObject = {oCTask};
                                m_oTreeModel.nodesWereRemoved(oParent, anDeletedNodes, aoDeletedObject);
                            }
                        }
                    }

                    m_oCurrentlyUsedFilter.removeTask(oCTask);

                    m_oListModelTasks.removeElement(oCTask);
                }
                // The table is rebuilt once after the whole batch, not once per task.
                _refreshTableByLastFilter();
                break;
            case DefaultTaskChanged:
                // pObjects must be a List holding the previous default task at index 0 and the new
                // one at index 1.
                List aoCTasks = (List) pObjects;
                notifyDefaultTaskChanged((CTaskImpl) aoCTasks.get(0), (CTaskImpl) aoCTasks.get(1));
                break;
            case PersonsAdded:
                for (CPersonImpl oPerson : (Collection<CPersonImpl>) pObjects) {
                    if (!m_oListModelPersons.contains(oPerson)) {
                        m_oListModelPersons.addElement(oPerson);
                    }
                }
                break;
            case PersonsDeleted:
                for (CPersonImpl oPerson : (Collection<CPersonImpl>) pObjects) {
                    m_oListModelPersons.removeElement(oPerson);
                    m_oCurrentlyUsedFilter.removePerson(oPerson);
                }
                break;
            case EffortsCreated:
                // pObjects must not be null for effort messages. Any created or updated effort
                // triggers a full reload from the filter instead of a per-effort update.
                if (!pObjects.isEmpty()) {
                    _refreshTableByLastFilter();
                }
                break;
            case EffortsUpdated:
                if (!pObjects.isEmpty()) {
                    _refreshTableByLastFilter();
                }
                break;
            case EffortsDeleted:
                for (CEffortImpl oEffort : (Collection<CEffortImpl>) pObjects) {
                    // Only efforts that pass the current filter can be in this table, so only
                    // those are removed in place; setEffortVector then notifies the table of the
                    // change.
                    if (oEffort.passesFilterFull(m_oCurrentlyUsedFilter)) {
                        m_oEffortVector.remove(oEffort);
                        m_oSelectedEfforts.remove(oEffort);
                    }
                }
                m_oTableModel.setEffortVector(m_oEffortVector);
                break;
            default: // do nothing
                break;
        }

        // Restore old selection state:
        if (m_oSelectedEfforts.isEmpty() && !aOldSelectedEfforts.isEmpty() && m_oTableSelectionModel.isSelectionEmpty()) {
            for (int nEffort=0; nEffort < m_oEffortVector.size(); nEffort++) {
                if (aOldSelectedEfforts.contains(m_oEffortVector.get(nEffort))) {
                    m_oTableSelectionModel.addSelectionInterval(nEffort, nEffort);
                }
            }
        }
    }

    /**
     * Returns index of object contained as USER OBJECT in oNode childs on same
     * hierarchy level, as to have same parent node, or -1 if there is no
     * USER OBJECT present on same level.
     */
    private int _findObjectInChilds(DefaultMutableTreeNode poParent, Object poObject) {
        int nNumChilds = poParent.getChildCount();
        for (int n = 0; n < nNumChilds; n++) {
            Object oCurrentObject = ((DefaultMutableTreeNode) poParent.getChildAt(n)).getUserObject();
            // Matches by reference identity, not equals(), so the tree must hold the very same
            // model instances that are passed in here.
            if (poObject == oCurrentObject) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Checks whether root is selected in current selection modus.
     */
    private boolean _isRootSelected() {
        TreePath[] oPaths = m_oProjectTree.getProjectTree().getSelectionPaths();
        boolean bResult = false;
        if (oPaths != null && oPaths.length != 0) {
            for (TreePath oPath : oPaths) {
                DefaultMutableTreeNode oNode = (DefaultMutableTreeNode) oPath.getLastPathComponent();
                if (oNode.getUserObject() == CProjectTree.ROOT_NODE_NAME) {
                    bResult = true;
                    break;
                }
            }
        }
        return bResult;
    }

    /**
     * Checks whether the given project is selected in current selection modus.
     */
    private boolean _isProjectSelected(CProjectImpl pProject) {
        // Matches the project by reference among all selected nodes.
        TreePath[] oPaths = m_oProjectTree.getProjectTree().getSelectionPaths();
        boolean bResult = false;
        if (oPaths != null && oPaths.length != 0) {
            for (TreePath oPath : oPaths) {
                DefaultMutableTreeNode oNode = (DefaultMutableTreeNode) oPath.getLastPathComponent();
                if (oNode.getUserObject() == pProject) {
                    bResult = true;
                    break;
                }
            }
        }
        return bResult;
    }

    /**
     * Opens context menu for project tree, context-menu does depend on
     * whether root, project, category or task are selected by users right mouse
     * click - note: context menu has right click edit features independent from
     * object selection, this check is thus made to have convenient edit support on
     * object basis.
     */
    private void openTreeContextMenu(MouseEvent poMouseEvent) {
        JTree oTree = m_oProjectTree.getProjectTree();
        int nX = poMouseEvent.getX();
        int nY = poMouseEvent.getY();
        TreePath oPath = oTree.getPathForLocation(nX, nY);
        // A click outside any node opens no menu.
        if (oPath == null) {
            return;
        }
        DefaultMutableTreeNode oNode = (DefaultMutableTreeNode) oPath.getLastPathComponent();

        // Selection handling
        TreePath[] aoSelections = oTree.getSelectionPaths();
        // A right click on a node outside the current selection replaces the selection with that
        // node; a click inside it keeps a multi-selection.
        if (aoSelections != null) {
            boolean bFound = false;
            for (int n = 0; n < aoSelections.length; n++) {
                if (aoSelections[n].getLastPathComponent() == oNode) {
                    bFound = true;
                    break;
                }
            }
            if (!bFound) {
                oTree.setSelectionPath(oPath);
            }
        } else {
            oTree.setSelectionPath(oPath);
        }

        // Create menu according to current status mask and current selection
        MainController oController = MainController.getInstance();
        // The menu depends on the type of the clicked node, not on the rest of the selection; a
        // node of any other type opens no menu.
        if (oNode.isRoot()) {
            ContextMenuProvider.provideProjectTreeRootMenu(oController.getCurrentStatusMask()).show(oTree, nX, nY);
        } else if (oNode.getUserObject() instanceof CProjectImpl) {
            ContextMenuProvider.provideProjectTreeProjectMenu(oController.getCurrentStatusMask()).show(oTree, nX, nY);
        } else if (oNode.getUserObject() instanceof CTaskImpl) {
            ContextMenuProvider.provideProjectTreeTaskMenu(oController.getCurrentStatusMask()).show(oTree, nX, nY);
        } else if (oNode.getUserObject() instanceof CategoryList.CCategory) {
            ContextMenuProvider.provideProjectTreeCategoryMenu(oController.getCurrentStatusMask()).show(oTree, nX, nY);
        }
    }

    /**
     * Opens context menu for project efforts table; context-menu does depend on
     * whether current selection data lying within effort should be
     * changeable (is depending on objects selected in tree), or whether
     * efforts are selected by users right mouse click - note: context menu has
     * right click edit features independent from
     * object selection, this check is thus made to have convenient edit support on
     * object basis.
     */
    private void openTableContextMenu(MouseEvent poMouseEvent) {
        Point oPoint = poMouseEvent.getPoint();
        int nRow = m_oEffortTable.rowAtPoint(oPoint); // Are we in table at all?
        if (nRow != -1) {
            int[] anSelectedRows = m_oEffortTable.getSelectedRows();
            boolean bInSelection = false;
            for (int n = 0; n < anSelectedRows.length; n++) {
                if (anSelectedRows[n] == nRow) {
                    bInSelection = true;
                    break;
                }
            }
            // A right click on an unselected row makes it the only selected row, so the menu acts
            // on what was clicked.
            if (!bInSelection) {
                m_oTableSelectionModel.setSelectionInterval(nRow, nRow);
            }
        } else {
            m_oTableSelectionModel.clearSelection();
        }
        ContextMenuProvider.provideEffortTableEffortMenu(MainController.getInstance().getCurrentStatusMask()).show(m_oEffortTable, oPoint.x, oPoint.y);
    }


    /**
     * Handles user requests arriving from associated filter dialog
     */
    public void incomingFilterRequest() {
        _refreshCurrentlyUsedFilter();
        _refreshTableByLastFilter();
        _notifyMainController();
    }

    /**
     * Handles user requests concerning change of tree type typically called from main menu
     *
     * @param pNewTree requested tree type
     */
    public void incomingProjectTreeTypeChanged(CProjectTree.ETreeType pNewTree) {

        DefaultMutableTreeNode oTree = ProjectList.getInstance().getTree(pNewTree);
        // reload() makes the tree display the new root.
        m_oTreeModel.setRoot(oTree);
        m_oTreeModel.reload();

        // Changing the tree type resets the filter to the default for that type and drops any
        // user-defined filter settings; tree, filter panel and filter button are all given the new
        // filter.
        m_oCurrentlyUsedFilter = AFilter.createDefaultFilter(pNewTree);
        if (m_oCurrentlyUsedFilter instanceof AFilter.CTasksInTreeFilter) {
            m_eCurrentTreeType = CProjectTree.ETreeType.ShowTasks;
        } else {
            m_eCurrentTreeType = CProjectTree.ETreeType.ShowCategories;
        }
        m_oProjectTree.setFilter(m_oCurrentlyUsedFilter);
        m_oFilterDialog.setFilter(m_oCurrentlyUsedFilter);
        m_oView.activateFilterButton(m_oCurrentlyUsedFilter.useThisFilter());
        _refreshTableByLastFilter();
        updateNotification(MainController.EUpdateMessage.VisualUpdate, null, true);
    }


    /**
     * Delegates call to main controller if the effort edit dialog is opened for the selected
     * row. Such a dialog can only be opened if exactly one row is selected.
     */
    public void incomingEffortEditEffort() {
        // Editing and showing collisions need exactly one selected row; the other effort actions
        // need at least one.
        if (m_oEffortTable.getSelectedRowCount() == 1) {
            MainController.incomingEffortEditEffort();
        }
    }

    /**
     * Delegates call to main controller if efforts for any number of rows greater than zero
     * are selected.
     */
    public void incomingEffortDeleteEfforts() {
        if (m_oEffortTable.getSelectedRowCount() > 0) {
            MainController.incomingEffortDeleteEfforts();
        }
    }

    /**
     * Delegates call to main controller if exactly one row is selected.
     */
    public void incomingEffortShowColidings() {
        if (m_oEffortTable.getSelectedRowCount() == 1) {
            MainController.incomingEffortShowCollidators();
        }
    }

    /**
     * Delegates call to main controller if more than zero rows are selected.
     */
    public void incomingEffortReplicateEfforts() {
        if (m_oEffortTable.getSelectedRowCount() > 0) {
            MainController.incomingEffortReplicateEfforts();
        }
    }

    /**
     * Delegates call to main controller if more than zero rows are selected.
     */
    public void incomingEffortAcceptEfforts() {
        if (m_oEffortTable.getSelectedRowCount() > 0) {
            MainController.incomingEffortAcceptEfforts();
        }
    }

    /**
     * Creates a customize columns dialog, shows it an evaluates it's output.
     */
    public void incomingViewCustomizeColumns() {
        // Create Dialog and show it:
        Vector oChosenColumns = getColumns().getColums();
        Vector oAvailableColumns = getColumns().getUnusedColumnTypes();
        CDlgViewCustomizeColumns oColumnsDlg = new CDlgViewCustomizeColumns(oChosenColumns, oAvailableColumns, m_strViewName);
        if (oColumnsDlg.showDialog() == ADialogEx.EReturnValue.OK) {
            // Retrieve new columns from Dialog
            if (!oColumnsDlg.getNewViewName().equals(m_strViewName)) {
                m_strViewName = oColumnsDlg.getNewViewName();
                m_oView.getAssociatedTab().setCaption(m_strViewName);
                m_oView.getAssociatedTab().signalPropertyChange();
            }

            // Apply changes to model
            getColumns().setColums(oColumnsDlg.getColumns());
        }
    }

    /**
     * Forwards state changes of the associated tab to the main controller.
     */
    @Override
    public void stateChanged(ADockableTab poTab, EState poState) {
        MainController.incomingTabChange(poState);
    }

    @Override
    public void tabClosed(ADockableTab poTab) {
        MainController.getInstance().eventViewClosed(this);
    }

    /**
     * Duplicates this view by creating a new copy of this view using a copy of the view's current
     * attributes: name, filter, columns and second row setting.
     */
    public void duplicate() {
        // Filter and columns are cloned so that changes in the copy do not affect this view. A
        // view named "Main" gives "Main " followed by the COPY label.
        AFilter oFilterCopy = m_oCurrentlyUsedFilter.clone();
        String strNameCopy = m_strViewName + " " + Labels.get("COPY");
        CColumnModel oColumnsCopy = m_oColumns.clone();
        new CViewController(oFilterCopy, strNameCopy, m_oEffortTable.isSecondRowEnabled(), oColumnsCopy);
    }


    /** Returns name of view as object description */
    public String toString() {
        return m_strViewName;
    }


    //===== IXMLizable implementation =================================================================================

    public void xmlize(CSimpleXMLStream poStream) throws CSimpleXMLStream.XmlWriteException {
        // Attributes are written before the filter and column children; the second row is stored
        // as "true" or "false" and is read back by CViewStoreContainer.
        poStream.startElement(XML_TAG_NAME);
        poStream.addAttribute(XML_ATT_VIEW_NAME, m_strViewName);
        poStream.addAttribute(XML_ATT_SECONDROW_NAME, String.valueOf(m_oEffortTable.isSecondRowEnabled()));

        m_oCurrentlyUsedFilter.xmlize(poStream);
        m_oColumns.xmlize(poStream);
        poStream.endElement(XML_TAG_NAME);
    }

    public static class CViewStoreContainer extends AXMLObjectContainer<CViewController> {

        /**
         * These child containers are static and shared by every view container instance.
         */
        private static final AFilter.CFilterContainer FILTER_CONTAINER = new AFilter.CFilterContainer();
        private static final CColumnModel.CColumnModelStoreContainer COLUMN_MODEL_STORE_CONTAINER =
                                                                        new CColumnModel.CColumnModelStoreContainer();

        private String m_strViewName;
        private boolean m_bIsSecondRowEnabled;
        private AFilter m_oFilter;
        private CColumnModel m_oColumnModel;


        protected CViewController createContainedObject(Attributes poAttributes, int pnFileVersion) {
            m_strViewName = poAttributes.getValue(XML_ATT_VIEW_NAME);
            // Files below version 2 have no second-row attribute, so it is off. parseBoolean gives
            // false for a missing value or anything other than "true".
            if (pnFileVersion >= 2) {
                m_bIsSecondRowEnabled =
                        Boolean.parseBoolean(poAttributes.getValue(XML_ATT_SECONDROW_NAME));
            } else {
                m_bIsSecondRowEnabled = false;
            }
            // The controller can only be built once the filter and columns children have been
            // parsed, so creation is deferred to completeContainedObject.
            return null; // Create ViewController after completion of all containers, which are children of here!
        }


        @Override
        protected void completeContainedObject(int pnFileVersion) {
            // A missing filter or columns child leaves null here, and the constructor then uses
            // its defaults.
            m_oObject = new CViewController(m_oFilter, m_strViewName, m_bIsSecondRowEnabled, m_oColumnModel);
        }


        @Override
        protected AXMLObjectContainer<?> newChildContainer(String poName, int pnFileVersion) {
            if (poName.equals("filter")) {
                return FILTER_CONTAINER;
            } else if (poName.equals("columns")) {
                return COLUMN_MODEL_STORE_CONTAINER;
            }
            // Child tags other than "filter" and "columns" get no container.
            return null;
        }

        protected void childContainerCompleted(String poName, Object poChild, int pnFileVersion) {
            if (poName.equals("filter")) {
                m_oFilter = (AFilter) poChild;
            }
            if (poName.equals("columns")) {
                m_oColumnModel = (CColumnModel) poChild;
            }
        }

        /**
         * Clears all values parsed for a view back to their defaults.
         */
        public void reset() {
            m_strViewName = null;
            m_bIsSecondRowEnabled = false;
            m_oFilter = null;
            m_oColumnModel = null;
        }
    }


    private class CTreeMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent poMouseEvent) {
            // The popup trigger is checked on both press and release because Swing platforms
            // report it on different events.
            if (poMouseEvent.isPopupTrigger()) {
                openTreeContextMenu(poMouseEvent);
            }
        }

        @Override
        public void mouseReleased(MouseEvent poMouseEvent) {
            if (poMouseEvent.isPopupTrigger()) {
                openTreeContextMenu(poMouseEvent);
            }
        }
    }

    /**
     * Beside popup opening it serves for edit action on mouseclicks
     */
    private class CTableMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent poMouseEvent) {
            if (poMouseEvent.isPopupTrigger()) {
                openTableContextMenu(poMouseEvent);
            }
        }

        @Override
        public void mouseReleased(MouseEvent poMouseEvent) {
            // A left double click edits the effort and takes precedence over a popup check on the
            // same release.
            if (poMouseEvent.getClickCount() == 2 && poMouseEvent.getButton() == MouseEvent.BUTTON1) {
                incomingEffortEditEffort();
            } else if (poMouseEvent.isPopupTrigger()) {
                openTableContextMenu(poMouseEvent);
            }
        }
    }

    /**
     * Keyboard listener of the table: delete removes the selected efforts, enter edits the selected effort.
     */
    private class CTableKeyAdapter extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent poKeyEvent) {
            if (poKeyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
                incomingEffortDeleteEfforts();
            } else if (poKeyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                incomingEffortEditEffort();
            }
        }
    }
}
