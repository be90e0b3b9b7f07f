package com.weldenex.mscl.mwt.tablelayout;

import java.awt.Insets;

/**
 * the cell properties -- these determine the alignment / maximization of the object attached
 */
public final class CCellProps implements Cloneable
{
	/**
	 * X-alignment
	 */
	public enum AX
	{
		/**
		 * maximized fills the cell. The other values only apply when the cell is larger than the
		 * element's preferred size; otherwise the element fills the cell.
		 */
		left, center, right, maximized
	}

	/**
	 * Y-alignment
	 */
	public enum AY
	{
		top, center, bottom, maximized
	}

	/**
	 * the current x-alignment
	 */
	private AX		m_eXAlign				= AX.maximized;

	/**
	 * the current y-alignment
	 */
	private AY		m_eYAlign				= AY.maximized;

	/**
	 * preserve "preferred-width" or "preferred-height" for this cell
	 */
	public boolean	m_bPreservePreferredWidth	= false;
	/**
	 * These make the preferred size act as the minimum when the cell is shrunk.
	 */
	public boolean	m_bPreservePreferredHeight	= false;

	/**
	 * the cell-margin
	 */
	public final Insets	mf_oMargin				= new Insets( 0, 0, 0, 0 );

	/**
	 * constructor
	 */
	public CCellProps()
	{
	}

	/**
	 * constructor
	 * @param eXAlign_ - initial x-alignment
	 * @param eYAlign_ - initial y-alignment
	 */
	public CCellProps( AX eXAlign_, AY eYAlign_ )
	{
		setAlignment( eXAlign_, eYAlign_ );
	}

	/**
	 * constructor
	 * @param eXAlign_ - x-alignment
	 * @param eYAlign_ - y-alignment
	 * @param iTopMargin_ - top cell-margin
	 * @param iLeftMargin_ - left cell-margin
	 * @param iBottomMargin_ - bottom cell-margin
	 * @param iRightMargin_ - right cell-margin
	 * @param isPreservePreferredWidth_ - preserve the "preferred-width" for this cell
	 * @param isPreservePreferredHeight_ - preserve the "preferred-height" for this cell
	 */
	public CCellProps( AX eXAlign_, AY eYAlign_, int iTopMargin_, int iLeftMargin_, int iBottomMargin_, int iRightMargin_, boolean isPreservePreferredWidth_, boolean isPreservePreferredHeight_ )
	{
		setAlignment( eXAlign_, eYAlign_ );
		// setMargin takes left, top, right, bottom, unlike this constructor's top, left, bottom,
		// right order, so the arguments are reordered here.
		setMargin( iLeftMargin_, iTopMargin_, iRightMargin_, iBottomMargin_ );
		this.m_bPreservePreferredWidth = isPreservePreferredWidth_;
		this.m_bPreservePreferredHeight = isPreservePreferredHeight_;
	}

	/**
	 * clone this class
	 */
	@Override
	public CCellProps clone()
	{
		// A new object built through the no-arg constructor rather than super.clone, so the margin
		// Insets is a separate instance.
		CCellProps newProps = new CCellProps();

		newProps.copyValuesOf( this );

		return newProps;
	}

	/*
	 * the source: CCellProps that contains the values we want to copy
	 */
	public void copyValuesOf( CCellProps souce_ )
	{
		//sense of this function: copies the values of the cell properties
		this.m_eXAlign = souce_.m_eXAlign;
		this.m_eYAlign = souce_.m_eYAlign;

		// Copied field by field because mf_oMargin is final; sharing the source's Insets would tie
		// the margins of both objects together.
		this.mf_oMargin.left = souce_.mf_oMargin.left;
		this.mf_oMargin.top = souce_.mf_oMargin.top;
		this.mf_oMargin.right = souce_.mf_oMargin.right;
		this.mf_oMargin.bottom = souce_.mf_oMargin.bottom;

		this.m_bPreservePreferredWidth = souce_.m_bPreservePreferredWidth;
		this.m_bPreservePreferredHeight = souce_.m_bPreservePreferredHeight;
	}

	/**
	 * resets the X- & Y-alignment to maximized
	 */
	public void maximizeBothAlignments()
	{
		setAlignment( AX.maximized, AY.maximized );
	}

	/**
	 * maximizes the X-alignment
	 */
	public void maximizeXAlignment()
	{
		setXAlignment( AX.maximized );
	}

	/**
	 * maximizes the y-alignment
	 */
	public void maximizeYAlignment()
	{
		setYAlignment( AY.maximized );
	}

	/**
	 * set the new x- & y-alignment
	 * @param eXAlign_ - x-alignment
	 * @param eYAlign_ - y-alignment
	 */
	public void setAlignment( AX eXAlign_, AY eYAlign_ )
	{
		setXAlignment( eXAlign_ );
		setYAlignment( eYAlign_ );
	}

	/**
	 * set the new x-alignment
	 * @param eXAlign_ - x-alignment
	 */
	public void setXAlignment( AX eXAlign_ )
	{
		this.m_eXAlign = eXAlign_;
	}

	/**
	 * @return the current x-alignment
	 */
	public AX getXAlignment()
	{
		return m_eXAlign;
	}

	/**
	 * set the new y-alignment
	 * @param eYAlign_ - y-alignment
	 */
	public void setYAlignment( AY eYAlign_ )
	{
		this.m_eYAlign = eYAlign_;
	}

	/**
	 * @return the current y-alignment
	 */
	public AY getYAlignment()
	{
		return m_eYAlign;
	}

	/**
	 * set the cell-margin
	 * @param iLeftMargin_ - left margin
	 * @param iTopMargin_ - top margin
	 * @param iRightMargin_ - right margin
	 * @param iBottomMargin_ - bottom margin
	 */
	public void setMargin( int iLeftMargin_, int iTopMargin_, int iRightMargin_, int iBottomMargin_ )
	{
		mf_oMargin.left = iLeftMargin_;
		mf_oMargin.top = iTopMargin_;
		mf_oMargin.right = iRightMargin_;
		mf_oMargin.bottom = iBottomMargin_;
	}

	/**
	 * @return the total horizontal cell-margin (left+right)
	 */
	public int getHorizontalMargin()
	{
		// Example: left 5 and right 3 give 8, which the cell width calculations add to the
		// element's size.
		return ( mf_oMargin.left + mf_oMargin.right );
	}

	/**
	 * @return the total vertical cell-margin (top+bottom)
	 */
	public int getVerticalMargin()
	{
		return ( mf_oMargin.top + mf_oMargin.bottom );
	}
}
