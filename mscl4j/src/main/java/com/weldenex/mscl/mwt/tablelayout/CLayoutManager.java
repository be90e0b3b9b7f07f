package com.weldenex.mscl.mwt.tablelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

/**
 * AWT layout manager tied to one container; the ABaseCell constraint given to Container.add
 * carries each cell's sizing rule.
 */
class CLayoutManager implements LayoutManager2 {
	/**
	 * List order is the top-to-bottom layout order; new cells always go into the last row.
	 */
	private final Vector<ABaseRow> mf_oRowList = new Vector<ABaseRow>();

	private final Insets mf_oMargin = new Insets(0, 0, 0, 0);
	private final Container mf_oLayoutedContainer;

	// ------------------------------ constructing ------------------------------

	CLayoutManager(Container layoutedContainer, int left, int top, int right, int bottom) {
		assert layoutedContainer != null;
		// The container must be empty, since components added before this manager would have no
		// cell.
		assert layoutedContainer.getComponentCount() == 0;
		this.mf_oLayoutedContainer = layoutedContainer;
		setMargins(left, top, right, bottom);
	}

	void setMargins(int left, int top, int right, int bottom) {
		mf_oMargin.top = top;
		mf_oMargin.left = left;
		mf_oMargin.bottom = bottom;
		mf_oMargin.right = right;
	}

	/**
	 * adds new row
	 */
	void addNewRow(ABaseRow oRow) {
		mf_oRowList.add(oRow);
	}

	/**
	 * adds new cell; the layout puts it to the last row
	 */
	void addNewCell(Component child, ABaseCell targetCell) {
		// -- starting to display
		mf_oLayoutedContainer.add(child, targetCell);
	}

	// ------------------------------ painting and layout interfaces ------------------------------

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// do nothing; don't call addNewCell() to avoid the endless loop
	}

	@Override
	public void addLayoutComponent(Component comp, Object oConstraints) {
		// Rejected explicitly because the component becomes the cell's attached element.
		if(comp == null)
			throw new NullPointerException("The added component must not be null.");
		if (oConstraints instanceof ABaseCell) {
			ABaseCell cellprops = (ABaseCell) oConstraints;
			cellprops.setAttachedElement(comp);
			// A cell added before any row gets an implicit auto-height row.
			if (mf_oRowList.size() == 0)
				addNewRow(new CInternalRowAutoHeight()); // create default row to enforce add new cell
			mf_oRowList.lastElement().addCell(cellprops);
		} else
			throw new IllegalArgumentException("Invalid constrained added! You must CTableLayout.addCell to add new components.");
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		for (ABaseRow row : mf_oRowList) {
			if (row.removeCell(comp))
				return;
		}
		// Reached when no row holds the component.
		throw new IllegalArgumentException("Component does not belong to this layout manager");
	}

	private final void _checkContainer(Container parent) {
		// Identity check: an instance belongs only to the container given at construction.
		if (parent != mf_oLayoutedContainer)
			throw new IllegalStateException("This LayoutManager2 instance cannot be shared between multiply containers!");
	}

	public void setPreferredSize(Dimension d) {
		mf_oLayoutedContainer.setPreferredSize(d);
	}


	@Override
	public Dimension preferredLayoutSize(Container parent) {
		_checkContainer(parent);
		// Reports 0x0 whatever the content; setPreferredSize stores a size on the container
		// itself, which AWT then reports instead.
		return new Dimension(0, 0);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		_checkContainer(parent);
		return new Dimension(0, 0);

	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		// No upper bound, and no container check here.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.0f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.0f;
	}

	/**
	 * Nothing is cached between layouts; _layoutRows recomputes every row.
	 */
	@Override
	public void invalidateLayout(Container target) {
	}

	@Override
	public void layoutContainer(Container oContainer) {
		_checkContainer(oContainer);
		Insets oInsets = oContainer.getInsets();
		// Covered space is the container insets plus this manager's margins on both sides.
		// Example: insets of 2 and margins of 5 per side give 14.
		int covered_width = oInsets.left + oInsets.right;
		int covered_height = oInsets.top + oInsets.bottom;
		// -- extract margins and correct start anchor of cells
		covered_width += mf_oMargin.left + mf_oMargin.right;
		covered_height += mf_oMargin.top + mf_oMargin.bottom;
		// -- checking available size
		int width_to_divide = oContainer.getWidth() - covered_width; // fixed width size
		int height_to_divide = oContainer.getHeight() - covered_height; // remaining height size
		// A zero width or height skips layout and leaves all bounds as they were.
		if(width_to_divide == 0 || height_to_divide == 0) {
			return;
		}
		// -- layout now row by row
		// -- first layout all vertical positions of all cells, and aonther loop, horizontal for each row
		int rowposition = oInsets.top + mf_oMargin.top; // counts every vertical position of every row
		// Rows first, because cell layout needs each row's final position and height.
		_layoutRows(rowposition, height_to_divide);
		// final approach - layout all cells of each row
		Iterator<ABaseRow> it_row = mf_oRowList.iterator();
		Rectangle bounds = new Rectangle();
		while (it_row.hasNext()) {
			ABaseRow row = it_row.next();
			// Every row gets the full inner width; the row divides it among its cells.
			bounds.setBounds(oInsets.left + mf_oMargin.left, row.getPreLayoutPosition(), width_to_divide, row.getPreLayoutSize());
			row.layoutCells(bounds);
		}
	}

	private void _layoutRows(int top, int remainingheight) {
		// -- now let's go over all rows and find their best sizes and calculate the shrink/expand space
		int totalpreheight = 0; // growing preferred total height

		Vector<IArrangeInfo> rows_a = new Vector<IArrangeInfo>();
		Vector<IArrangeInfo> rows_w = new Vector<IArrangeInfo>();
		Vector<IArrangeInfo> rows_f = new Vector<IArrangeInfo>();
		for (ABaseRow row : mf_oRowList) {
			{
				// Clears cached cell boundaries so bind cells recompute from the current sizes.
				row.invalidateCellBoundaries();

				int preferred_row_height = row.getPreferredHeight(); // try best

				// Position 0 is provisional; only the size counts until the positioning pass
				// below.
				row.setPreLayout(0, preferred_row_height);
				totalpreheight += preferred_row_height;

				// fill row factories in-place
				switch(row.getType()) {
					case AUTO_GLUE_ROW:
						rows_a.add((CInternalRowAutoGlue) row);
						break;
					case AUTO_HEIGHT_ROW:
						rows_w.add((CInternalRowAutoHeight) row);
						break;
					case FIXED_HEIGHT_ROW:
						rows_f.add((CInternalRowFixedHeight) row);
						break;
				}
			}
		}
		// Extra height goes only to glue rows; without any, the spare space stays below the last
		// row.
		if (remainingheight > totalpreheight && rows_a.size() > 0) {
			ArrangeHelper.expandElements(rows_a, remainingheight - totalpreheight);
		}
		else if (remainingheight < totalpreheight) {
			// -- shrinking operation
			int remaining_space_to_shrink = totalpreheight - remainingheight;

			// first, shrink glue rows
			if (rows_a.size() > 0) {
				// Shrink order is glue rows, then auto-height rows, then fixed rows, each step
				// taking only what the previous one could not absorb.
				remaining_space_to_shrink = ArrangeHelper.shrinkElements(rows_a, remaining_space_to_shrink);
			}

			if (remaining_space_to_shrink > 0) {
				// try also to shrink auto-size rows

				if (rows_w.size() > 0) {
					remaining_space_to_shrink = ArrangeHelper.shrinkElements(rows_w, remaining_space_to_shrink);
				}

				// shrink also fixed size children finally

				if (remaining_space_to_shrink > 0 && rows_f.size() > 0) {
					ArrangeHelper.shrinkElements(rows_f, remaining_space_to_shrink);
				}
			}
		}

		// Stacks rows top-down with the sizes chosen above. Example: top 10 and heights 20 and 30
		// place the rows at 10 and 30.
		int row_topic = top;
		for (ABaseRow row : mf_oRowList) {
			int rowheight = row.getPreLayoutSize();
			row.setPreLayout(row_topic, rowheight);
			row_topic += rowheight;
		}
	}


}
