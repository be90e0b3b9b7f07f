package com.weldenex.mscl.mwt.tablelayout;

/**
 * a cell with 0 width but detecting enough space for a placed element, so,
 * "gluing" the neighborhood cells without placing contents.
 */
class CInternalCellAutoGlue extends AArrangeCell {
	public CInternalCellAutoGlue(CCellProps props) {
		super(props);
	}

	@Override
	ECellType getType() {
		// Only the type tag is overridden; all sizing comes from AArrangeCell.
		return ECellType.AUTO_GLUE_CELL;
	}
}
