package com.weldenex.mscl.mwt.tablelayout;

/**
 * a cell with a fixed enforced width. The preferred and maximum width would
 * be equal.
 *
 * @see CTableLayout.ICell
 * @see CInternalCellAutoGlue
 * @see CInternalCellAutoWidth
 */
class CInternalCellFixedWidth extends AArrangeCell {
	private int m_iWidth = 0;

	public CInternalCellFixedWidth(int iWidth, CCellProps props) {
		super(props);
		// Zero is allowed; negatives are caught only with assertions enabled.
		assert iWidth >= 0; // could be 0
		this.m_iWidth = iWidth;
	}

	@Override
	ECellType getType() {
		return ECellType.FIXED_WIDTH_CELL;
	}

	@Override
	int _getPreferredCellWidthInternal(int currentX, int rectX, int tableWidth) {
		// Preferred and maximum both return the fixed width, ignoring content and position.
		return m_iWidth;
	}

	@Override
	int _getMaximumCellWidthInternal(int currentX, int rectX, int tableWidth) {
		return m_iWidth;
	}
}
