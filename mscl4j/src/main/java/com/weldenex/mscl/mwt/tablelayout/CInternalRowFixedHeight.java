package com.weldenex.mscl.mwt.tablelayout;

/**
 * a hard-defined height of a row
 * <p>
 * fixed height rows are rows which has enforced size for their height.
 * They could only be smaller then the requested size if there are no
 * other rows which could get more shrink-space.
 *
 * @see ABaseRow
 * @see CInternalRowAutoGlue
 * @see CInternalRowAutoHeight
 */
class CInternalRowFixedHeight extends AArrangeRow {
	/**
	 * No range check; the value given to FixedHeightRow is used as is.
	 */
	private final int mf_iHeight;

	CInternalRowFixedHeight(int iHeight) {
		this.mf_iHeight = iHeight;
	}

	@Override
	ERowType getType() {
		return ERowType.FIXED_HEIGHT_ROW;
	}

	@Override
	int getMinimumHeight() {
		// Minimum equals preferred, yet CLayoutManager still passes these rows to shrinkElements
		// as the last group.
		return mf_iHeight;
	}

	@Override
	int getPreferredHeight() {
		return mf_iHeight;
	}
}
