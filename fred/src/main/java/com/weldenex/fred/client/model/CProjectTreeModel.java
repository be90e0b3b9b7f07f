package com.weldenex.fred.client.model;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class CProjectTreeModel extends DefaultTreeModel {

	/**
	 * Constructor: create the treemodel with node as the root
	 * @param p_oRootNode	the root node
	 */
	public CProjectTreeModel( DefaultMutableTreeNode p_oRootNode ){
		super( p_oRootNode );
	}
  
	/**
	 * sets the root of the tree as a DefaultMutableTreeNode
	 * @param p_oRootNode
	 */
	public void setRoot( DefaultMutableTreeNode p_oRootNode )
	{
		super.setRoot(p_oRootNode);
	}
	
	@Deprecated
	public void setRoot( TreeNode p_oRootNode )
	{
		super.setRoot(p_oRootNode);
	}
  
	/**
	 * search depth-first in the tree for an object
	 * @param p_oNode			the (sub)tree in which we're searching
	 * @param p_oTreeElement	the element we're seeking 
	 * @return	the first node containing p_oTreeElement, if found, or null
	 */
	public DefaultMutableTreeNode findNode( DefaultMutableTreeNode p_oNode, Object p_oTreeElement )
	{
		// return if even this node is the wanted node
		if ( p_oNode.getUserObject() == p_oTreeElement )
		{
			return p_oNode;
		}
		  
		// check, if there are any children
		int intChildCount;
		if ( (intChildCount=p_oNode.getChildCount())>=0 )
		{
			Enumeration<TreeNode> oEmu = p_oNode.children();
			DefaultMutableTreeNode oNode;
			
			// check every child
			while( oEmu.hasMoreElements() )
			{
				oNode = (DefaultMutableTreeNode)oEmu.nextElement();
				// Depth-first and preorder: the first match in child order is returned, and deeper
				// matches in an earlier child win over later siblings.
				if( (oNode = findNode(oNode, p_oTreeElement)) != null )
					return oNode;
			}
		}
	    
		//none found
		return null;
		}	  
}
