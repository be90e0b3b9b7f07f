package com.weldenex.fred.client.view;

import com.weldenex.fred.client.controller.CViewController;
import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.AFilter;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.ixml.labels.LString;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.tablelayout.CCellProps;
import com.weldenex.mscl.mwt.tablelayout.CTableLayout;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Specialized implementation of a JPanel, containing a tree representation of
 * the project tree in its top-level state.<br>
 * <br>
 * In fact, there are 2 possible tree layouts: <br>
 * &nbsp;&nbsp;&nbsp;Either the task view, i.e. a 3-level structured list
 * containing the (optional) root node, the existing projects and their
 * respective tasks<br>
 * &nbsp;&nbsp;&nbsp;Or the category view, i.e. a 3-level structured list
 * containing the (optional) root node, the existing projects and their
 * mapped categories.<br>
 * <br>
 * Therefore, a JComboBox is provided on top of the tree, where the user could
 * select the preferred view.
 */
public class CProjectTree extends JPanel implements ItemListener {

	/**
	 * Enumeration of the possible types of display for the tree view.
	 */
	public static enum ETreeType {
		/** Tasks are shown */
		ShowTasks, 
		/** Categories are shown */
		ShowCategories
	}

	/** Localized root node name */
	public static final LString ROOT_NODE_NAME;

	static {
		ROOT_NODE_NAME = Labels.getLS("TREE_ROOT_NAME");
	}

	/**
	 * Localized ComboBox labels, where each field corresponds to the 
	 * value of the ETreeType enum with the same ordinal.
	 */
	private static final LString[] TYPE_BOX_CONTENT = {
			Labels.getLS("TASKS"), Labels.getLS("CATEGORIES") };

	/** Assigned view controler */
	private final CViewController m_oViewController;
	/** The JComboBox that allows to select the type of tree */
	private final JComboBox m_oTypeComboBox;
	/** The tree containing the project->task/category structure */
	private final JTree m_oProjectTree;
	/** The current tree type (either a list with tasks or categories) */
	private ETreeType m_eTreeType;
	/** The own tree cell renderer, that displayes project and task/category icons */
	private final CProjectTreeRenderer m_oTreeRenderer;
	/** The data model backing the tree representation */
	private final TreeModel m_oModel;
	
	/**
	 * Creates new tree panel for use with the specified view controller and model
	 * and initializes the view with the specified filter. 
	 * @param p_oCntrl view controller
	 * @param p_oModel tree model (backing the project tree data)
	 * @param p_oFilter filter to initialize (and update) the view with
	 */
	@SuppressWarnings("unchecked")
	public CProjectTree(	CViewController p_oCntrl,
							TreeModel p_oModel,
							AFilter p_oFilter)
	{
		super();

		m_oViewController = p_oCntrl;
		m_oModel = p_oModel;

		// Create the tree, assign the model, and configure rendering settings
		m_oProjectTree = new JTree(p_oModel);
		// This must run after the controller, the model and the tree exist, because it uses all
		// three. It also sets m_eTreeType, which the combo box setup below reads.
		setFilter(p_oFilter);
		// JTree shows the renderer's tooltips only once it is registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(m_oProjectTree);
		m_oTreeRenderer = new CProjectTreeRenderer();
		m_oProjectTree.setCellRenderer(m_oTreeRenderer);

		// Map tree listeners to avoid collapsing root node
		// and to expand the root row when top-level nodes are inserted
		final CRootCollapseListener oCollapseListener = new CRootCollapseListener();
		// One listener object serves both the tree's collapse events and the model's insert
		// events.
		m_oProjectTree.addTreeWillExpandListener(oCollapseListener);
		p_oModel.addTreeModelListener(oCollapseListener);

		// Create and initialize combo box
		m_oTypeComboBox = new JComboBox(TYPE_BOX_CONTENT);
		final CTypeBoxRenderer oTypeBoxRenderer = new CTypeBoxRenderer();
		m_oTypeComboBox.setRenderer(oTypeBoxRenderer);

		// m_eTreeType was already set by setFilter above, so the combo box starts on the type that
		// matches the filter.
		if (m_eTreeType == ETreeType.ShowTasks)
			m_oTypeComboBox.setSelectedIndex(0);
		else
			m_oTypeComboBox.setSelectedIndex(1);

		// The listener is attached only after the initial index is set, so the initial selection
		// never reaches itemStateChanged.
		m_oTypeComboBox.addItemListener(this);

		// Add components to panel
		final CTableLayout oLayout = CTableLayout.initLayout(this);
			// Add combo box
			oLayout.addRow.AutoHeightRow();
			oLayout.mf_oProps.setAlignment(CCellProps.AX.maximized, CCellProps.AY.maximized);
			oLayout.mf_oProps.setMargin(0, 0, 0, 5);
			oLayout.addCell.AutoGlueCell(m_oTypeComboBox);
			// Add tree
			oLayout.addRow.AutoGlueRow();
			oLayout.mf_oProps.setMargin(0, 0, 0, 0);
			oLayout.addCell.AutoGlueCell(new JScrollPane(m_oProjectTree));
	}
	
	/**
	 * Returns the tree representation of the displayed tree view.
	 * @return the tree in this panel
	 */
	public final JTree getProjectTree() {
		return m_oProjectTree;
	}

	/**
	 * @return (Disjunctive) tree type to be displayed - either with tasks
	 * or with their respective categories
	 */
	public ETreeType getTreeType() {
		return m_eTreeType;
	}

	/**
	 * Updates the view with the specified (possibly changed) filter.
	 * @param p_oFilter filter to update the view with
	 */
	public void setFilter(final AFilter p_oFilter) {
		// The controller is detached while selections are added so it gets no selection event per
		// matched node, and it is re-attached at the end. The constructor relies on this call to
		// register the controller as a selection listener in the first place.
		m_oProjectTree.removeTreeSelectionListener(m_oViewController);

		// Select task / category nodes presend in filter.
		final Enumeration ereProjects =
			((DefaultMutableTreeNode) m_oModel.getRoot()).children();
		// Any filter that is not a task filter is cast to a category filter. Passing some other
		// AFilter subtype throws ClassCastException.
		if (p_oFilter instanceof AFilter.CTasksInTreeFilter) {
			m_eTreeType = ETreeType.ShowTasks;
 
			// The task view expects exactly two levels under the root, projects and then tasks.
			// Every second-level user object must be a CTaskImpl.
			for (; ereProjects.hasMoreElements();) {
				final Enumeration ereTasks =
					((DefaultMutableTreeNode) ereProjects.nextElement()).children();

				for (; ereTasks.hasMoreElements();) {
					final DefaultMutableTreeNode dtn =
						(DefaultMutableTreeNode) ereTasks.nextElement();
					final CTaskImpl oTask = (CTaskImpl) dtn.getUserObject();

					if (p_oFilter.containsTask(oTask)) {
						// Selections are only added here. A node that no longer matches the filter
						// is not deselected by this method.
						m_oProjectTree.addSelectionPath(new TreePath(dtn.getPath()));
					}
				}
			}
		} else {
			m_eTreeType = ETreeType.ShowCategories;
			final AFilter.CCategoriesInTreeFilter oCategoryFilter =
				(AFilter.CCategoriesInTreeFilter) p_oFilter;
			
			for (; ereProjects.hasMoreElements();) {
				final DefaultMutableTreeNode dNode =
					(DefaultMutableTreeNode) ereProjects.nextElement();
				// In the category view, first-level nodes must hold CProjectImpl and their
				// children CCategory. Each category is tested together with its project, so the
				// same category can be selected under one project and not another.
				final CProjectImpl oProject = (CProjectImpl) dNode.getUserObject();
				final Enumeration ereCategories = dNode.children();

				for (; ereCategories.hasMoreElements();) {
					final DefaultMutableTreeNode dtn =
						(DefaultMutableTreeNode) ereCategories.nextElement();
					final CategoryList.CCategory oCategory =
						(CategoryList.CCategory) dtn.getUserObject();

					if (oCategoryFilter.containsMappedCategory(oCategory, oProject)) {
						m_oProjectTree.addSelectionPath(new TreePath(dtn.getPath()));
					}
				}
			}
		}
		m_oProjectTree.addTreeSelectionListener(m_oViewController);
	}
	
	/**
	 * Static call to ETreeType.values()[index]
	 * @param p_iIndex enum index
	 * @return ETreeType displayed tree 
	 */
	public static ETreeType getTreeTypeByIndex(final int p_iIndex) {
		// The combo box entries follow the enum order, so index 0 is ShowTasks and 1 is
		// ShowCategories. An index outside 0..values().length-1 throws
		// ArrayIndexOutOfBoundsException.
		return ETreeType.values()[p_iIndex];
	}

	/**
	 * Specialized tree cell renderer, that renders tasks, projects and categories
	 * with individual icons and descriptions.
	 */
	private static class CProjectTreeRenderer extends DefaultTreeCellRenderer {

		/** Open root node icon */
		static final ImageIcon ROOT_ICON;
		/** Closed project icon */
		static final ImageIcon PROJECT_CLOSED_ICON;
		/** Standard project icon */
		static final ImageIcon PROJECT_ICON;
		/** Standard project (with default task) icon */
		static final ImageIcon DEFAULT_TASK_PROJECT_ICON;
		/** Standard task icon */
		static final ImageIcon TASK_ICON;
		/** Default (1st) task of a project icon */
		static final ImageIcon DEFAULT_TASK_ICON;
		/** Overlay icon, (placed on top of) task icons to indicate team project (& local task) affiliation */
		static final ImageIcon TEAM_OVERLAY_ICON;
		/** Overlay icon, (placed on top of) project and task icons to indicate team project (& uploaded task) affiliation */
		static final ImageIcon TEAM_UPLOADED_OVERLAY_ICON;
		/** Overlay icon, (placed on top of) project icons to indicate project leader affiliation */
		static final ImageIcon LEADER_OVERLAY_ICON;
		/** Standard gategory icon */
		static final ImageIcon CATEGORY_ICON;

		/** Tooltip root node */
		static final LString TOOLTIP_ROOT;
		/** Tooltip base, i.e. project icon */
		static final LString TOOLTIP_PROJECT;
		/** Tooltip configurator for team project icon */
		static final LString TOOLTIP_PROJECT_TEAM;
		/** Tooltip configurator for non-team project icon */
		static final LString TOOLTIP_PROJECT_NOTEAM;
		/** Tooltip configurator for closed project icon */
		static final LString TOOLTIP_PROJECT_CLOSED;
		/** Tooltip configurator for team project icon with leader affiliation */
		static final LString TOOLTIP_PROJECT_LEADER;
		/** Tooltip configurator for team project icon with no leader affiliation */
		static final LString TOOLTIP_PROJECT_NOLEADER;
		/** Tooltip configurator for project icon with non-empty description */
		static final LString TOOLTIP_PROJECT_DESC;
		/** Tooltip configurator for project icon with empty description */
		static final LString TOOLTIP_PROJECT_NODESC;
		/** Tooltip configurator for task icon */
		static final LString TOOLTIP_TASK;
		/** Tooltip configurator for team task icon (uploaded) */
		static final LString TOOLTIP_TASK_TEAM_SERVER;
		/** Tooltip configurator for team task icon (not yet uploaded, i.e. local/virtual task) */
		static final LString TOOLTIP_TASK_TEAM_LOCAL;
		/** Tooltip configurator for task icon with non-empty description */
		static final LString TOOLTIP_TASK_DESC;
		/** Tooltip configurator for category icon */
		static final LString TOOLTIP_CATEGORY;

		static {
			TOOLTIP_ROOT = Labels.getLS("TREE_TOOLTIP_ROOT");
			TOOLTIP_PROJECT = Labels.getLS("TREE_TOOLTIP_PROJECT");
			TOOLTIP_PROJECT_TEAM = Labels.getLS("TREE_TOOLTIP_PROJECT_TEAM");
			TOOLTIP_PROJECT_NOTEAM = Labels.getLS("TREE_TOOLTIP_PROJECT_NOTEAM");
			TOOLTIP_PROJECT_CLOSED = Labels.getLS("TREE_TOOLTIP_PROJECT_CLOSED");
			TOOLTIP_PROJECT_LEADER = Labels.getLS("TREE_TOOLTIP_PROJECT_LEADER");
			TOOLTIP_PROJECT_NOLEADER = Labels.getLS("TREE_TOOLTIP_PROJECT_NOLEADER");
			TOOLTIP_PROJECT_DESC = Labels.getLS("TREE_TOOLTIP_PROJECT_DESC");
			TOOLTIP_PROJECT_NODESC = Labels.getLS("TREE_TOOLTIP_PROJECT_NODESC");
			TOOLTIP_TASK = Labels.getLS("TREE_TOOLTIP_TASK");
			TOOLTIP_TASK_TEAM_SERVER = Labels.getLS("TREE_TOOLTIP_TASK_TEAM_SERVER");
			TOOLTIP_TASK_TEAM_LOCAL = Labels.getLS("TREE_TOOLTIP_TASK_TEAM_LOCAL");
			TOOLTIP_TASK_DESC = Labels.getLS("TREE_TOOLTIP_TASK_DESC");
			TOOLTIP_CATEGORY = Labels.getLS("TREE_TOOLTIP_CATEGORY");
		}

		// Initialize icons from MainController resource loader instance
		static {
			try {
				ROOT_ICON = MainController.getResLoader().getIconExcpt("images/tree-root.png");
				PROJECT_CLOSED_ICON = MainController.getResLoader().getIconExcpt("images/tree-project-closed.png");
				PROJECT_ICON = MainController.getResLoader().getIconExcpt("images/tree-project-open.png");
				DEFAULT_TASK_PROJECT_ICON = MainController.getResLoader().getIconExcpt("images/tree-defaulttask-project.png");
				TASK_ICON = MainController.getResLoader().getIconExcpt("images/tree-task.png");
				DEFAULT_TASK_ICON = MainController.getResLoader().getIconExcpt("images/tree-default-task.png");
				TEAM_OVERLAY_ICON = MainController.getResLoader().getIconExcpt("images/tree-overlay-team.png");
				TEAM_UPLOADED_OVERLAY_ICON = MainController.getResLoader().getIconExcpt("images/tree-overlay-team-uploaded.png");
				LEADER_OVERLAY_ICON = MainController.getResLoader().getIconExcpt("images/tree-overlay-leader.png");
				CATEGORY_ICON = MainController.getResLoader().getIconExcpt("images/tree-category.png");
			} catch (final ResourceLoader.ResourceLoadException e) {
				// Without these icons the renderer cannot be used
				throw new ExceptionInInitializerError(e);
			}
		}

		private final OverlayedIcon mf_oOverlayIcon;

		/**
		 * Inner static class representing a list of icons, that can be 
		 * drawn on top of each other. (and returned as ImageIcon)
		 */
		private static class OverlayedIcon {
			private final LinkedList<ImageIcon> mf_oIconList;
			private final int mf_iWidth;
			private final int mf_iHeight;

			/** Creates empty list of icons
			 * @param p_iWidth assumed/final icon width
			 * @param p_iHeight assumed/final icon height
			 */
			public OverlayedIcon(final int p_iWidth, final int p_iHeight) {
				mf_oIconList = new LinkedList<ImageIcon>();
				mf_iWidth = p_iWidth;
				mf_iHeight = p_iHeight;
			}

			/** Clears the list of overlayed icons */
			public void reset() {
				mf_oIconList.clear();
			}
			
			/** Adds icon to the list of overlays */
			public void addOverlayIcon(final ImageIcon p_oIcon) {
				mf_oIconList.add(p_oIcon);
			}
			
			/** Returns composite icon */
			public ImageIcon getIcon() {
				// A fresh image is made on every call, so an icon already handed to setIcon is not
				// altered by a later reset. Layers are painted in insertion order, so the base
				// icon must be added before its overlays.
				final BufferedImage bi =
					new BufferedImage(	mf_iWidth,
										mf_iHeight,
										BufferedImage.TYPE_INT_ARGB);

				final Graphics2D g2d = bi.createGraphics();
				final Iterator<ImageIcon> it = mf_oIconList.iterator();
				while (it.hasNext()) {
					final ImageIcon oIcon = it.next();
					g2d.drawImage(oIcon.getImage(), 0, 0, null);
				}
				g2d.dispose();
				return new ImageIcon(bi);
			}
		}

		public CProjectTreeRenderer() {
			super();
			// Every composite is sized to the root icon, and all layers are drawn at 0,0. Any part
			// of a larger icon outside that size is clipped. One instance is reused for every
			// cell, so each branch must call reset before adding layers.
			mf_oOverlayIcon = new OverlayedIcon(
						ROOT_ICON.getIconWidth(),
						ROOT_ICON.getIconHeight());
		}

		@Override
		public Component getTreeCellRendererComponent(
				final JTree p_oTree,
				final Object p_oValue,
				final boolean p_bSelected,
				final boolean p_bExpanded,
				final boolean p_bLeaf,
				final int p_iRow,
				final boolean p_bHasFocus)
		{
			final DefaultMutableTreeNode dtn = (DefaultMutableTreeNode) p_oValue;
			final Object oUserObj = dtn.getUserObject();
			// Every node must carry a non-null user object, or this throws NullPointerException. A
			// user object that matches no branch below keeps the superclass icon and gets no
			// tooltip.
			String strDisplayText = oUserObj.toString();
			String strToolTip = null;

			// Get standard renderer
			super.getTreeCellRendererComponent(
					p_oTree,
					p_oValue,
					p_bSelected,
					p_bExpanded,
					p_bLeaf,
					p_iRow,
					p_bHasFocus);

			// Root node is not leaf, and must not be confused with project nodes
			if (dtn.isRoot()) {
				// Root is checked first so that the root's user object is never treated as a
				// project, task or category. The HTML prefix makes Swing render the label in bold.
				setIcon(ROOT_ICON);
				strDisplayText = "<html><b>" + strDisplayText;
				strToolTip =
					TOOLTIP_ROOT.format(new Object[] { MainController.getInstance().getUser()
						.getFullName() });
			}

			// Project nodes are 2nd-level. They specify project icon and tooltip (name)
			else if (oUserObj instanceof CProjectImpl) {
				final CProjectImpl oProject = (CProjectImpl) oUserObj;
				mf_oOverlayIcon.reset();

				// If project is closed, make sure to not display "default task" icon
				if (oProject.isClosed()) {
					// A closed project always shows the closed icon, even when it contains a
					// default task.
					mf_oOverlayIcon.addOverlayIcon(PROJECT_CLOSED_ICON);
				} else {
					mf_oOverlayIcon.addOverlayIcon(oProject.containsDefaultTask()
						? DEFAULT_TASK_PROJECT_ICON
						: PROJECT_ICON);
				}

				// A team project gets the uploaded overlay, and the leader overlay is added on top
				// only when the user leads it.
				if (oProject.isTeamProject()) {
					mf_oOverlayIcon.addOverlayIcon(TEAM_UPLOADED_OVERLAY_ICON);
					if (oProject.isUserProjectLeader())
						mf_oOverlayIcon.addOverlayIcon(LEADER_OVERLAY_ICON);
				}
				
				setIcon(mf_oOverlayIcon.getIcon());

				// Set tooltip
				strToolTip = TOOLTIP_PROJECT.format(new Object[] { oProject.getName() });

				if (oProject.isTeamProject()) {
					// Appending an LString with += uses its toString, so these parts are added as
					// plain text, not formatted.
					strToolTip += TOOLTIP_PROJECT_TEAM;

					if (oProject.isClosed())
						strToolTip += TOOLTIP_PROJECT_CLOSED;

					if (oProject.isUserProjectLeader())
						strToolTip += TOOLTIP_PROJECT_LEADER;
					else
						strToolTip += TOOLTIP_PROJECT_NOLEADER;
				} else {
					strToolTip += TOOLTIP_PROJECT_NOTEAM;

					if (oProject.isClosed())
						strToolTip += TOOLTIP_PROJECT_CLOSED;
				}

				final String strDesc = oProject.getDescription();
				// A null or empty project description appends the no-description text. A task with
				// no description gets no extra text.
				if (strDesc != null && strDesc.length() > 0)
					strToolTip += TOOLTIP_PROJECT_DESC.format(new Object[] { strDesc });
				else
					strToolTip += TOOLTIP_PROJECT_NODESC;
			}

			// Task nodes are 3rd-level. They specify task icon and description
			else if (oUserObj instanceof CTaskImpl) {
				final CTaskImpl oTask = (CTaskImpl) oUserObj;

				mf_oOverlayIcon.reset();
				mf_oOverlayIcon.addOverlayIcon(oTask.isDefaultTask()
					? DEFAULT_TASK_ICON
					: TASK_ICON);

				// An uploaded team task gets the uploaded overlay, and a local task in a team
				// project gets the plain team overlay. Other tasks get none. For any task that is
				// not a team task, getProject() must be non-null.
				if (oTask.isTeamTask())
					mf_oOverlayIcon.addOverlayIcon(TEAM_UPLOADED_OVERLAY_ICON);
				else if (oTask.getProject().isTeamProject())
					mf_oOverlayIcon.addOverlayIcon(TEAM_OVERLAY_ICON);
				
				setIcon(mf_oOverlayIcon.getIcon());
				strToolTip = TOOLTIP_TASK.format(new Object[] { oTask.getName() });

				if (oTask.isTeamTask())
					strToolTip += TOOLTIP_TASK_TEAM_SERVER;
				else if (oTask.getProject().isTeamProject())
					strToolTip += TOOLTIP_TASK_TEAM_LOCAL;

				final String strDesc = oTask.getDescription();
				if (strDesc != null && strDesc.length() > 0)
					strToolTip += TOOLTIP_TASK_DESC.format(new Object[] { strDesc });
			}

			// Category nodes are 3rd-level. They specify tooltip-like display description
			else if (oUserObj instanceof CategoryList.CCategory) {
				final CategoryList.CCategory oCategory = (CategoryList.CCategory) oUserObj;
				setIcon(CATEGORY_ICON);
				// This format takes three arguments in order: name, ID and description.
				strToolTip =	TOOLTIP_CATEGORY.format(new Object[] {	oCategory.getName(),
														new Integer(oCategory.getID()),
														oCategory.getDescription() });
			}

			setText(strDisplayText);
			setToolTipText(strToolTip);
			return this;
		}
	}

	/**
	 * Inner class, rendering the entries of the type selection box that is
	 * placed at the top of the specialized tree panel.
	 */
	private static class CTypeBoxRenderer extends JLabel
			implements ListCellRenderer
	{

		/**
		 * Reading these fields runs CProjectTreeRenderer's static initializers. If an icon fails
		 * to load, the ExceptionInInitializerError surfaces here as well.
		 */
		private static final ImageIcon TASK_ICON = CProjectTreeRenderer.TASK_ICON;
		private static final ImageIcon CATEGORY_ICON = CProjectTreeRenderer.CATEGORY_ICON;

		public CTypeBoxRenderer() {
			// Without opacity the JLabel would not paint the selection background set below.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		@Override
		public Component getListCellRendererComponent(
				final JList p_oList,
				final Object p_oValue,
				final int p_iIndex,
				final boolean p_bIsSelected,
				final boolean p_bCellHasFocus)
		{

			final LString oLabel = (LString) p_oValue;

			if (p_bIsSelected) {
				setBackground(p_oList.getSelectionBackground());
				setForeground(p_oList.getSelectionForeground());
			} else {
				setBackground(p_oList.getBackground());
				setForeground(p_oList.getForeground());
			}
			
			// This compares identity, not equality. It only works because the combo box holds the
			// very instances from TYPE_BOX_CONTENT. Any other value gets the category icon.
			if (oLabel == TYPE_BOX_CONTENT[0])
				setIcon(TASK_ICON);
			else
				setIcon(CATEGORY_ICON);

			setText(oLabel.toString());
			setFont(p_oList.getFont());

			return this;
		}
	}

	/**
	 * Initiates forwarding of user action, i.e. display type selection, to view controller.
	 */
	public void itemStateChanged(final ItemEvent p_oEvt) {
		final ETreeType etCurr = getTreeType();
		// The event's state change is not checked, so both the deselect and the select event of
		// one switch arrive here. The controller is only told when the selected index maps to a
		// type other than the one set by the last setFilter.
		final ETreeType etNew = getTreeTypeByIndex(m_oTypeComboBox.getSelectedIndex());
		if (etNew != etCurr)
			m_oViewController.incomingProjectTreeTypeChanged(etNew);
	}
	
	/**
	 * Listener on top-level node, that avoids collapsing the very root
	 * tree node.
	 */
	private class CRootCollapseListener
			implements TreeWillExpandListener, TreeModelListener
	{

		public CRootCollapseListener() {
			super();
		}

		public void treeWillCollapse(final TreeExpansionEvent p_oEvt)
				throws ExpandVetoException
		{
			// A path count of 1 is the root itself. Collapsing the root is vetoed, and every
			// deeper node may collapse.
			if (p_oEvt.getPath().getPathCount() <= 1) throw new ExpandVetoException(p_oEvt);
		}

		public void treeWillExpand(final TreeExpansionEvent p_oEvt) {
		}

		public void treeNodesChanged(final TreeModelEvent p_oEvt) {
		}

		public void treeNodesInserted(final TreeModelEvent p_oEvt) {
			// Nodes inserted directly below the root: make sure the root row is expanded
			if (p_oEvt.getTreePath().getPathCount() <= 1)
				m_oProjectTree.expandRow(0);
		}

		public void treeNodesRemoved(final TreeModelEvent p_oEvt) {
		}

		public void treeStructureChanged(final TreeModelEvent p_oEvt) {
		}
	}
}
