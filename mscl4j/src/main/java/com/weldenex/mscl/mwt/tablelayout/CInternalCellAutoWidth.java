package com.weldenex.mscl.mwt.tablelayout;

/**
 * cell which auto-sizes it width to its contents size. The own width takes
 * place for own size definition before the next policy cell
 *
 * @see ABaseCell
 * @see CInternalRowAutoGlue
 * @see CInternalRowAutoHeight
 */
class CInternalCellAutoWidth extends AArrangeCell {
	public CInternalCellAutoWidth(CCellProps props) {
		super(props);
	}

	@Override
	ECellType getType() {
		return ECellType.AUTO_WIDTH_CELL;
	}

	@Override
	int _getMaximumCellWidthInternal(int currentX, int rectX, int tableWidth) {
		// The maximum is the element's preferred width, so the cell never grows past what its
		// content asks for; position and table width are ignored.
		return getAttachedElement().getPreferredSize().width;
	}

	@Override
	int _getMaximumCellHeightInternal() {
		return getAttachedElement().getPreferredSize().height;
	}
}
