package com.weldenex.mscl.mwt.tablelayout;

/**
 * this class implements an interface for the {@link ArrangeHelper} class
 */
abstract class AArrangeCell extends ABaseCell implements IArrangeInfo
{
	/**
	 * {@inheritDoc}
	 * 
	 * @see IArrangeInfo#getCurrentSize()
	 */
	@Override
	public int getCurrentSize()
	{
		return getPreLayoutSize();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IArrangeInfo#getMinimumSize()
	 */
	@Override
	public int getMinimumSize()
	{
		// Position and table width are passed as 0, which the base width calculation in ABaseCell
		// ignores. Margins count, and a missing or hidden element gives 0.
		return getMinimumCellWidth( 0, 0, 0 );
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IArrangeInfo#setSize(int)
	 */
	@Override
	public void setSize( int size_ )
	{
		// The position stays 0 here; ABaseRow recomputes every cell position after the arrange
		// pass.
		setPreLayout( 0, size_ );
	}

	/**
	 * constructor
	 * @param props_ - the cell properties
	 */
	AArrangeCell( CCellProps props_ )
	{
		super( props_ );
	}
}
