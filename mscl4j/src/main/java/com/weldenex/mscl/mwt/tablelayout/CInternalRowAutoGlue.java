package com.weldenex.mscl.mwt.tablelayout;

/**
 * a row which only glues its containing cells, so, only if knowing, if
 * expose larger/shrink as a whole row.
 * <p>
 * glue rows are the rows which receive the remaining free height of the
 * layout, and they are the first ones to be shrunk if the space is too small.
 *
 * @see ABaseRow
 * @see CInternalRowAutoHeight
 */
class CInternalRowAutoGlue extends AArrangeRow {

	@Override
	ERowType getType() {
		// Only the type tag differs; CLayoutManager groups rows by it to pick who grows first and
		// shrinks first.
		return ERowType.AUTO_GLUE_ROW;
	}
}
