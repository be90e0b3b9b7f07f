package com.weldenex.mscl.mwt.tablelayout;

/**
 * a row which auto-sizes its own height according to its contents in their width
 * size. preferred height of a row will be estimated through their requestef width
 * of the cells.
 * <p>
 * auto height rows are shrunk after the glue rows, if the available height
 * is too small.
 *
 * @see ABaseRow
 * @see CInternalRowAutoGlue
 */
class CInternalRowAutoHeight extends AArrangeRow {
	@Override
	ERowType getType() {
		// This tag puts the row in the second shrink group in CLayoutManager, after glue rows.
		return ERowType.AUTO_HEIGHT_ROW;
	}
}
