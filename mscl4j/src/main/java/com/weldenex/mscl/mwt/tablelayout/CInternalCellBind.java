package com.weldenex.mscl.mwt.tablelayout;

/**
 * a cell which follows the width specified one of its bound cells
 * (bind cell). It also cannot be smaller then the minimum width of its
 * element, also size could not be enforced.
 * <p>
 * The width definition of this cell follows dynamically the bindtarget cell,
 * so, the existance of this cell has no effect for its neighborhood cells.
 *
 * @see CInternalCellAutoWidthBindTarget
 */
class CInternalCellBind extends ABaseCell {
	private boolean m_bIgnoreMinimumWidth = false;
	private ABaseCell m_oBindTargetCell; // the bound cell

	public CInternalCellBind(ABaseCell oTargetCell, boolean bIgnoreMinimumWidth, CCellProps props) {
		super(props);
		assert oTargetCell != null : "must bind to cell; null-cell isn't allowed";
		assert oTargetCell.getContainingRow() != null : "the target cell must be inserted already";
		this.m_oBindTargetCell = oTargetCell;
		this.m_bIgnoreMinimumWidth = bIgnoreMinimumWidth;
		// Only auto-bind targets keep a list of their binders; other targets are read through
		// their pre-layout position.
		if (this.m_oBindTargetCell.getType() == ECellType.AUTO_WIDTH_BIND_TARGET_CELL)
			((CInternalCellAutoWidthBindTarget) this.m_oBindTargetCell).addToBoundList(this);
	}

	@Override
	ECellType getType() {
		return ECellType.BIND_CELL;
	}

	@Override
	int _getMinimumCellWidthInternal(int currentX, int rectX, int tableWidth) {
		// Order of priority: preserved preferred width, then the element minimum, else 0 when the
		// minimum is ignored.
		if (getCellProperties().m_bPreservePreferredWidth)
			return getAttachedElement().getPreferredSize().width;
		else if (m_bIgnoreMinimumWidth == false)
			return getAttachedElement().getMinimumSize().width;
		else //! m_bIgnoreMinimumWidth
			return 0;
	}

	@Override
	int _getPreferredCellWidthInternal(int currentX, int rectX, int tableWidth) {
		int nextCellPos;
		// An auto-bind target that is not laid out yet is not asked to pre-calculate, because its
		// preferred width calls preCalcBoundaries on every bound cell, this one included.
		if (m_oBindTargetCell.isPreLayouted() == false) {
			if (m_oBindTargetCell.getType() == ECellType.AUTO_WIDTH_BIND_TARGET_CELL)
				return getAttachedElement().getPreferredSize().width;
			else
				nextCellPos = m_oBindTargetCell.preCalcBoundaries(rectX, tableWidth);
		} else
			nextCellPos = m_oBindTargetCell.getPreLayoutPosition() + m_oBindTargetCell.getPreLayoutSize() - getCellProperties().getHorizontalMargin();
		int defWidth = nextCellPos - currentX;
		int minContentWidth = getAttachedElement().getMinimumSize().width;
		// Clamped to the element minimum whatever m_bIgnoreMinimumWidth says. Example: target end
		// 100, currentX 70, minimum 50 gives 50, not 30.
		if (defWidth < minContentWidth)
			return minContentWidth;
		else
			return defWidth;
	}

	@Override
	int _getMaximumCellWidthInternal(int currentX, int rectX, int tableWidth) {
		return _getPreferredCellWidthInternal(currentX, rectX, tableWidth);
	}

	final ABaseCell getBoundCell() {
		return m_oBindTargetCell;
	}
}
