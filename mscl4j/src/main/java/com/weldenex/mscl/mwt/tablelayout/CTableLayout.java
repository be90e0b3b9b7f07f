package com.weldenex.mscl.mwt.tablelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * Grid-based flexible layout manager for java's awt.
 *
 * @see ABaseCell
 * @see ABaseRow
 */
public class CTableLayout {
	/**
	 * just an interface to indicate the reference to a row cell
	 */
	public interface ICell {
		CCellProps.AX getXAlignment();

		CCellProps.AY getYAlignment();

		java.awt.Component getAttachedElement();
	}

	private final CLayoutManager mf_oManager;

	/**
	 * Fluent entry points, for example layout.addRow.AutoHeightRow() and
	 * layout.addCell.AutoWidthCell(comp).
	 */
	public final CRowAdder addRow = new CRowAdder();
	public final CCellAdder addCell = new CCellAdder();
	/**
	 * Passed to every add call made without explicit props.
	 */
	public final CCellProps mf_oProps = new CCellProps(); // default cell properties, used when none are given

	private CTableLayout(CLayoutManager newmanager) {
		this.mf_oManager = newmanager;
	}

	/**
	 *
	 * Initializes a new layout.<br>
	 *
	 * @param comp a component whose content pane needs its cells to get
	 * placed.
	 * @return the table layout
	 */
	public static CTableLayout initLayout(Container comp) {
		return initLayout(comp, 0, 0, 0, 0);
	}

	/**
	 * Initializes a new layout for the given container, which gets arranged
	 * by the defined grid of this table layout. The margin arguments initialize
	 * the insets of the container content pane to seperate the grid from direct
	 * edge of the content pane.
	 *
	 * @param comp      the container whose arrangement will be defined by the returned
	 *                  table layout
	 * @param margin_l  margin to left side
	 * @param margin_t  margin to top side
	 * @param margin_r  margin to right side
	 * @param margin_bt margin to bottom side
	 * @return the table layout
	 */
	public static CTableLayout initLayout(Container comp, int margin_l, int margin_t, int margin_r, int margin_bt) {
		CLayoutManager manager = new CLayoutManager(comp, margin_l, margin_t, margin_r, margin_bt);
		// Installing the manager ties it to this container alone; laying out any other container
		// with it throws.
		comp.setLayout(manager);
		return new CTableLayout(manager);
	}

	/**
	 * sets the insets of the layouted container, seperating the inner
	 * grid from the edge of the container.
	 *
	 * @param margin_l  margin to left side
	 * @param margin_t  margin to top side
	 * @param margin_r  margin to right side
	 * @param margin_bt margin to bottom side
	 */
	public void setMargins(int margin_l, int margin_t, int margin_r, int margin_bt) {
		mf_oManager.setMargins(margin_l, margin_t, margin_r, margin_bt);
	}

	public void setPreferredSize(int width, int height) {
		setPreferredSize(new Dimension(width, height));
	}

	public void setPreferredSize(Dimension dim) {
		// Stored on the container, since the manager reports 0x0 as its own preferred size.
		mf_oManager.setPreferredSize(dim);
	}

	/**
	 * adds a new cell to the end of the last row. If there is no row
	 * defined, the cell will be added to a new row.
	 *
	 */
	public final class CCellAdder {
		private CCellAdder() {
		}

		public ICell AutoBindCell(Component comp) {
			return AutoBindCell(comp, mf_oProps);
		}

		public ICell AutoBindCell(Component comp, final CCellProps props) {
			// A bind target must be added before any BindCell naming it, which asserts that the
			// target is already in a row.
			return _addNewCell(comp, new CInternalCellAutoWidthBindTarget(props));
		}

		public ICell AutoWidthCell(Component comp) {
			return AutoWidthCell(comp, mf_oProps);
		}

		public ICell AutoWidthCell(Component comp, CCellProps props) {
			return _addNewCell(comp, new CInternalCellAutoWidth(props));
		}


		public ICell AutoGlueCell(Component comp) {
			return AutoGlueCell(comp, mf_oProps);
		}

		public ICell AutoGlueCell(Component comp, final CCellProps props) {
			return _addNewCell(comp, new CInternalCellAutoGlue(props));
		}


		public ICell BindCell(Component comp, ICell boundCell) {
			return BindCell(comp, mf_oProps, boundCell);
		}

		public ICell BindCell(final Component comp, CCellProps props, ICell boundCell) {
			return BindCell(comp, props, boundCell, false);
		}

		public ICell BindCell(Component comp, ICell boundCell, boolean bIgnoreComponentMinimum) {
			return BindCell(comp, mf_oProps, boundCell, bIgnoreComponentMinimum);
		}

		public ICell BindCell(final Component comp, CCellProps props, ICell boundCell, boolean bIgnoreComponentMinimum) {
			// The ICell must come from this API; the cast fails for any other implementation.
			return _addNewCell(comp, new CInternalCellBind((ABaseCell) boundCell, bIgnoreComponentMinimum, props));
		}


		public ICell FixedWidthCell(Component comp, int fixed_width) {
			return FixedWidthCell(comp, mf_oProps, fixed_width);
		}

		public ICell FixedWidthCell(final Component comp, CCellProps props, int fixed_width) {
			return _addNewCell(comp, new CInternalCellFixedWidth(fixed_width, props));
		}


		/**
		 * Dispatches on the constructor's type tag; bind and fixed-width constructors carry extra
		 * fields.
		 */
		public ICell Cell(Component comp, ACellConstructor cell) {
			switch (cell.mf_eType) {
				case AUTO_WIDTH_BIND_TARGET_CELL:
					return AutoBindCell(comp, cell.mf_oProps);
				case AUTO_WIDTH_CELL:
					return AutoWidthCell(comp, cell.mf_oProps);
				case AUTO_GLUE_CELL:
					return AutoGlueCell(comp, cell.mf_oProps);
				case BIND_CELL:
					ACellConstructor.CCellBind bindcell = (ACellConstructor.CCellBind) cell;
					return BindCell(comp, bindcell.mf_oProps, bindcell.mf_oBindTargetCell, bindcell.mf_bIgnoreComponentsMinimumWidth);
				case FIXED_WIDTH_CELL:
					ACellConstructor.CCellFixedWidth fixedwidthcell = (ACellConstructor.CCellFixedWidth) cell;
					return FixedWidthCell(comp, fixedwidthcell.mf_oProps, fixedwidthcell.mf_iWidth);
			}
			// Only reached for a type tag not handled above.
			throw new IllegalArgumentException("Unknown cell type");
		}

		private ICell _addNewCell(final Component comp, ABaseCell oCell) {
			// Goes through Container.add so AWT calls back addLayoutComponent, which puts the cell
			// into the last row.
			CTableLayout.this.mf_oManager.addNewCell(comp, oCell);
			return oCell;
		}
	}

	/**
	 * The adder for rows. usage: CTableLayout.addRow.AutoHeightRow(); or .FixedHeightRow())
	 */
	public final class CRowAdder {
		private CRowAdder() {
		}

		/**
		 * adds a normal row whose height follows its contained cells.
		 */
		public void AutoHeightRow() {
			// Cells added afterwards go into this row until another row is added.
			mf_oManager.addNewRow(new CInternalRowAutoHeight());
		}

		/**
		 * adds a glue row. Glue rows receive the remaining free height of the
		 * layout and are the first rows to be shrunk if the space is too small.
		 */
		public void AutoGlueRow() {
			mf_oManager.addNewRow(new CInternalRowAutoGlue());
		}

		/**
		 * adds a row with a fixed height
		 *
		 * @param defaultheight the height of the row
		 */
		public void FixedHeightRow(int defaultheight) {
			// The height is not checked here.
			mf_oManager.addNewRow(new CInternalRowFixedHeight(defaultheight));
		}
	}

	public static class CDummyContent extends Component {

	}
}
