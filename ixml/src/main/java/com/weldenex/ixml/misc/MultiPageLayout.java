package com.weldenex.ixml.misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Layout manager used for multi-page boxes.
 *
 */
public class MultiPageLayout
		implements LayoutManager2
{
	/** The layouted component. */
	private final Container mf_oContainer;


	/**
	 * Creates a new layout manager instance for the specified layouted container.
	 *
	 * @param p_oLayoutedContainer The layouted container.
	 */
	public MultiPageLayout( Container p_oLayoutedContainer )
	{
		// Only showPage uses this container; the layout methods use the container passed to them.
		super();
		this.mf_oContainer = p_oLayoutedContainer;
	}



	/* ********************************************************
	 * Empty implementations.
	 */


	/**
	 * dummy.
	 */
	public void addLayoutComponent( String p_name, Component p_comp )
	{
	}


	/**
	 * dummy.
	 */
	public void addLayoutComponent( Component p_comp, Object p_constraints )
	{
	}


	/**
	 * dummy.
	 */
	public void removeLayoutComponent( Component p_comp )
	{
	}


	/**
	 * dummy.
	 */
	public float getLayoutAlignmentX( Container p_target )
	{
		return 0;
	}


	/**
	 * dummy.
	 */
	public float getLayoutAlignmentY( Container p_target )
	{
		return 0;
	}



	/* ********************************************************
	 * Layouting.
	 */


	/**
	 * Determines the minimum layout size.
	 *
	 * @param p_oLayoutedContainer The layouted container.
	 * @return The minimum layout size.
	 */
	public Dimension minimumLayoutSize( Container p_oLayoutedContainer )
	{
		// Takes the largest minimum over all pages, visible or not, so switching pages does not
		// change the minimum size. An empty container needs only its insets.
		Component[] aoComponents = p_oLayoutedContainer.getComponents();
		Dimension oSize = new Dimension();
		Insets oInsets = p_oLayoutedContainer.getInsets();
		for( Component oComponent : aoComponents )
		{
			Dimension oCompSize = oComponent.getMinimumSize();
			oSize.width = Math.max( oSize.width, oCompSize.width );
			oSize.height = Math.max( oSize.height, oCompSize.height );
		}

		oSize.width += oInsets.left + oInsets.right;
		oSize.height += oInsets.top + oInsets.bottom;
		return oSize;
	}


	/**
	 * Determines the preferred layout size.
	 *
	 * @param p_oLayoutedContainer The layouted container.
	 * @return The preferred layout size.
	 */
	public Dimension preferredLayoutSize( Container p_oLayoutedContainer )
	{
		// Same rule as the minimum: the largest preferred size of any page, plus the insets.
		Component[] aoComponents = p_oLayoutedContainer.getComponents();
		Dimension oSize = new Dimension();
		Insets oInsets = p_oLayoutedContainer.getInsets();
		for( Component oComponent : aoComponents )
		{
			Dimension oCompSize = oComponent.getPreferredSize();
			oSize.width = Math.max( oSize.width, oCompSize.width );
			oSize.height = Math.max( oSize.height, oCompSize.height );
		}

		oSize.width += oInsets.left + oInsets.right;
		oSize.height += oInsets.top + oInsets.bottom;
		return oSize;
	}


	/**
	 * Determines the maximum layout size.
	 *
	 * @param p_oLayoutedContainer The layouted container.
	 * @return The maximum layout size.
	 */
	public Dimension maximumLayoutSize( Container p_oLayoutedContainer )
	{
		Component[] aoComponents = p_oLayoutedContainer.getComponents();
		// Starts at Short.MAX_VALUE and keeps the smallest maximum, so no page is stretched past
		// its own maximum. An empty container stays at the cap.
		Dimension oSize = new Dimension( Short.MAX_VALUE, Short.MAX_VALUE );
		Insets oInsets = p_oLayoutedContainer.getInsets();
		for( Component oComponent : aoComponents )
		{
			Dimension oCompSize = oComponent.getMaximumSize();
			oSize.width = Math.min( oSize.width, oCompSize.width );
			oSize.height = Math.min( oSize.height, oCompSize.height );
		}

		oSize.width += oInsets.left + oInsets.right;
		oSize.height += oInsets.top + oInsets.bottom;

		// Adding the insets can pass the cap: pages of 32767 plus 4 pixels of insets give 32771,
		// which is clamped back to 32767.
		if( oSize.width > Short.MAX_VALUE )
			oSize.width = Short.MAX_VALUE;
		if( oSize.height > Short.MAX_VALUE )
			oSize.height = Short.MAX_VALUE;

		return oSize;
	}


	/**
	 * dummy.
	 */
	public void invalidateLayout( Container p_target )
	{
	}


	/**
	 * Layouts the container. Just resets all pages to the size of this window.
	 *
	 * @param p_oLayoutedContainer The container to layout.
	 */
	public void layoutContainer( Container p_oLayoutedContainer )
	{
		// Every page gets the same bounds inside the insets, and showPage decides which one is
		// seen. A container smaller than its insets yields negative sizes.
		Component[] aoComponents = p_oLayoutedContainer.getComponents();
		Dimension oSize = p_oLayoutedContainer.getSize();
		Insets oInsets = p_oLayoutedContainer.getInsets();
		oSize.width -= oInsets.left + oInsets.right;
		oSize.height -= oInsets.top + oInsets.bottom;

		for( Component oComponent : aoComponents )
			oComponent.setBounds( oInsets.left, oInsets.top, oSize.width, oSize.height );
	}


	/**
	 * @see #showPage(Component)
	 */
	public void showPage( int p_iIndex )
	{
		// An index outside the component range makes getComponent throw.
		showPage( this.mf_oContainer.getComponent( p_iIndex ) );
	}


	/**
	 * Displays the specified component as the current page. All other pages are invisible.
	 *
	 * @param p_oComponent The component to display.
	 */
	public void showPage( Component p_oComponent )
	{
		// Passing a component that is not a page of this container hides every page.
		Component[] aoComponents = this.mf_oContainer.getComponents();
		for( Component oComponent : aoComponents )
			oComponent.setVisible( ( oComponent == p_oComponent ) );
	}
}
