package com.weldenex.mscl.mwt.tablelayout;

/**
 * this class implements an interface for the {@link ArrangeHelper} class
 */
abstract class AArrangeRow extends ABaseRow implements IArrangeInfo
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
		// This is the tallest minimum among the row's cells, so shrinking never cuts a cell below
		// its own minimum.
		return getMinimumHeight();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IArrangeInfo#setSize(int)
	 */
	@Override
	public void setSize( int size_ )
	{
		// ArrangeHelper only uses the size, so the row's position is left at 0.
		setPreLayout( 0, size_ );
	}
}
