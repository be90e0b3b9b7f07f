package com.weldenex.mscl.mwt.tablelayout;

/**
 * the abstract element using the pre-layout mechanism of cells or rows
 */
abstract class APreLayoutElement
{
	/**
	 * flag which indicates whether the cell / row was pre-layouted
	 */
	private boolean	m_bIsPreLayouted	= false;

	/**
	 * internal pre-layout position of the element
	 */
	private int		m_iPreLayoutPosition	= 0;

	/**
	 * internal pre-layout size of the element
	 */
	private int		m_iPreLayoutSize	= 0;

	/**
	 * invalidates the pre-layout of the element (also deletes the internal position / size variables)
	 */
	final void invalidatePreLayout()
	{
		// Resetting to 0 keeps stale values from being mistaken for a valid layout.
		m_bIsPreLayouted = false;
		m_iPreLayoutPosition = 0;
		m_iPreLayoutSize = 0;
	}

	/**
	 * set the pre-layout
	 * @param iPreLayoutPosition_ - the pre-layout position
	 * @param iPreLayoutSize_ - the pre-layout size
	 */
	final void setPreLayout( int iPreLayoutPosition_, int iPreLayoutSize_ )
	{
		// A negative position or size trips this assertion.
		assert ( iPreLayoutPosition_ >= 0 ) && ( iPreLayoutSize_ >= 0 );

		m_bIsPreLayouted = true;
		m_iPreLayoutPosition = iPreLayoutPosition_;
		m_iPreLayoutSize = iPreLayoutSize_;
	}

	/**
	 * @return true if this element is prelayouted
	 */
	final boolean isPreLayouted()
	{
		return m_bIsPreLayouted;
	}

	/**
	 * @return the pre-layout position
	 */
	final int getPreLayoutPosition()
	{
		// Reading before pre-layout trips this assertion when assertions are enabled.
		assert isPreLayouted();

		return m_iPreLayoutPosition;
	}

	/**
	 * @return the pre-layout size
	 */
	final int getPreLayoutSize()
	{
		assert isPreLayouted();

		return m_iPreLayoutSize;
	}
}
