package com.weldenex.mscl.mwt.tablelayout;

import java.util.Vector;

/**
 * A cell which is wide enough for its own content and for every cell bound
 * to it, so the bound cells can end at the same position as this cell.
 * Its minimum, preferred and maximum width are the same.
 *
 * @see CInternalCellBind
 */
class CInternalCellAutoWidthBindTarget extends ABaseCell {
	/**
	 * Only ever grows, through addToBoundList called from each binding cell's constructor.
	 */
	private final Vector<CInternalCellBind> mf_oBoundCellList = new Vector<CInternalCellBind>(); //marks the bound cells

	public CInternalCellAutoWidthBindTarget(CCellProps props) {
		super(props);
	}

	@Override
	ECellType getType() {
		return ECellType.AUTO_WIDTH_BIND_TARGET_CELL;
	}

	@Override
	int _getMinimumCellWidthInternal(int currentX, int rectX, int tableWidth) {
		// Minimum equals preferred, so the cell cannot be squeezed below what its bound cells
		// need.
		return _getPreferredCellWidthInternal(currentX, rectX, tableWidth);
	}

	@Override
	int _getPreferredCellWidthInternal(int currentX, int rectX, int tableWidth) {
		// Starts at the end of this cell's own content, then moves out to the furthest end any
		// bound cell asks for. Example: currentX 40, preferred content 60, and a bound cell
		// ending at 130 give a width of 90.
		int nextCellStartingPos = currentX + getAttachedElement().getPreferredSize().width;
		// nextCellStartingPos = max(next_boundary_cell_starting_pos){bound_cells}
		// the bound target cell has to give its binding cell enough space to be itself leaving fixed width
		for (CInternalCellBind bindingcell : mf_oBoundCellList) {
			int nextpos = bindingcell.preCalcBoundaries(rectX, tableWidth);
			// terrible hack.
			// we have to invalidate here to avoid unuseable width definition
			// in following length calculations; else, the binding cell will
			// give it width according to the before enlarged bindtarget cell
			bindingcell.invalidatePreLayout();
			if (nextpos > nextCellStartingPos)
				nextCellStartingPos = nextpos;
		}
		return nextCellStartingPos - currentX;
	}

	@Override
	int _getMaximumCellWidthInternal(int currentX, int rectX, int tableWidth) {
		return _getPreferredCellWidthInternal(currentX, rectX, tableWidth);
	}

	// ------------------------------ identification elements ------------------------------

	final void addToBoundList(CInternalCellBind bindingcell) {
		// Binding needs the target to sit in a row already, matching the check in
		// CInternalCellBind.
		assert getContainingRow() != null : "the auto-bind cell must be already inserted";
		mf_oBoundCellList.add(bindingcell);
	}
}
