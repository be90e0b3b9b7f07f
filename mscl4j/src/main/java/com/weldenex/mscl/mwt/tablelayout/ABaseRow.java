package com.weldenex.mscl.mwt.tablelayout;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

/**
 * this is the base class for all rows in the table (rows from where the cells are taken from)<br>
 */
abstract class ABaseRow extends APreLayoutElement
{
	/**
	 * the row type
	 */
	static enum ERowType
	{
		AUTO_HEIGHT_ROW,
		AUTO_GLUE_ROW,
		FIXED_HEIGHT_ROW
	}

	/**
	 * this list contains all cells of this row (they can have different types)
	 */
	private final Vector<ABaseCell> m_oCellList = new Vector<ABaseCell>();

	/**
	 * indicates whether the cell prelayout is completed
	 */
	private boolean m_bIsCellPreLayoutComplete = false;

	/**
	 * @return the type of the row implementation
	 */
	abstract ERowType getType();

	/**
	 * add a cell to this row
	 * @param cell_ - this is the prototype of an ICell implementation
	 */
	final void addCell( ABaseCell cell_ )
	{
		assert ( cell_ != null );

		// Set before the bind assertion; setContainingRow itself asserts that the cell isn't
		// already in a row.
		cell_.setContainingRow( this );

		// The cast only runs for BIND_CELL because of the short-circuit &&. A cell bound to
		// another cell of the same row is rejected.
		assert ( ( cell_.getType() == ABaseCell.ECellType.BIND_CELL ) && ( ( (CInternalCellBind)cell_ ).getBoundCell().getContainingRow() == this ) ) == false : "You cannot bind a cell to another cell in the same row";

		m_oCellList.add( cell_ );
	}

	/**
	 * define the first cell element (to set the element attached to the first cell in constructor)
	 */
	final void setFirstCellElement( Component element_ )
	{
		// Needs at least one cell; firstElement throws NoSuchElementException on an empty row.
		m_oCellList.firstElement().setAttachedElement( element_ );
	}

	final ABaseCell getFirstCell()
	{
		return m_oCellList.firstElement();
	}

	/**
	 * removes a cell with the specified component attached
	 * @param component_ - the component to find the associated cell for
	 * @return true or false if the cell wasn't found
	 */
	final boolean removeCell( Component component_ )
	{
		// Compares by identity and removes only the first matching cell. The index is tracked so
		// the cell can be removed by position, and returning at once keeps the iterator from being
		// used after the change.
		int iPos = 0;

		Iterator<ABaseCell> itCells = m_oCellList.iterator();

		while ( itCells.hasNext() )
		{
			ABaseCell cell = itCells.next();

			if ( cell.getAttachedElement() == component_ )
			{
				m_oCellList.removeElementAt( iPos );
				return true; //found and removed a matching cell
			}

			iPos++;
		}

		return false; //didn't find a matching cell
	}

	/**
	 * return the minimum height of the row (i.e. the maximum of the minimum heights of the contained
	 * components / cells)
	 * @return the minimum height of the row
	 */
	int getMinimumHeight()
	{
		// An empty row, or one holding only hidden elements, has a minimum height of 0.
		int iMinimumHeight = 0;

		for ( ABaseCell cell : m_oCellList )
		{
			int iCellHeight = cell.getMinimumCellHeight();

			if ( iCellHeight > iMinimumHeight )
			{
				iMinimumHeight = iCellHeight;
			}
		}

		return iMinimumHeight;
	}

	/**
	 * return the preferred height of the row (i.e. the maximum of the preferred heights of the contained
	 * components / cells)
	 * @return the preferred height of the row
	 */
	int getPreferredHeight()
	{
		int iPreferredHeight = 0;

		for ( ABaseCell cell : m_oCellList )
		{
			int iCellHeight = cell.getPreferredCellHeight();

			if ( iCellHeight > iPreferredHeight )
			{
				iPreferredHeight = iCellHeight;
			}
		}

		return iPreferredHeight;
	}

	/**
	 * invalidates the pre-calculated boundaries of all cells of this row
	 */
	final void invalidateCellBoundaries()
	{
		//invalidate all cells
		for ( ABaseCell cell : m_oCellList )
		{
			// Each cell's size and position go back to 0; the cleared flag below makes the next
			// preLayoutCellBoundaries call run again.
			cell.invalidatePreLayout();
		}

		//the cells of this row have to be pre-laid-out again
		m_bIsCellPreLayoutComplete = false;

		//invalidate this row
		invalidatePreLayout();
	}

	/**
	 * call the {@link ABaseCell#layoutElement(Rectangle)} for all cells of the row
	 * @param rect_ - the table-dimension to fit in
	 */
	final void layoutCells( Rectangle rect_ )
	{
		//ensure that all cells of this row are up-to-date
		preLayoutCellBoundaries( rect_.x, rect_.width, null );

		// The null search cell above makes the pre-layout cover the whole row. One rectangle is
		// reused for all cells, which works because layoutElement copies it before changing it.
		Iterator<ABaseCell> itCells = m_oCellList.iterator();
		Rectangle oRect = new Rectangle();

		while ( itCells.hasNext() )
		{
			ABaseCell cell = itCells.next();

			oRect.setBounds( cell.getPreLayoutPosition(), rect_.y, cell.getPreLayoutSize(), rect_.height );
			cell.layoutElement( oRect );
		}
	}

	/**
	 * performs the pre-layout for the cells not pre-layouted yet
	 * @param rectX - the x-position of the table
	 * @param width - the width of the table
	 * @param searchCell_ - the cell to search for (if found, the end position of this cell is returned
	 * @return either -1 if the specified cell isn't part of this row or the end position of the cell
	 */
	final int preLayoutCellBoundaries( int rectX, int width, ABaseCell searchCell_ )
	{
		// Once the pre-layout is complete, no search is done, and -1 is returned even for a cell
		// of this row.
		if ( m_bIsCellPreLayoutComplete )
		{
			return -1;
		}

		//if there are no cells in this row
		if ( m_oCellList.size() == 0 )
		{
			m_bIsCellPreLayoutComplete = true;
			return -1;
		}

		//list with all auto-glue cells
		Vector<IArrangeInfo> autoGlueCellList = new Vector<IArrangeInfo>();

		//list with all auto-width cells
		Vector<IArrangeInfo> autoWidthCellList = new Vector<IArrangeInfo>();

		//list with all fixed-width cells
		Vector<IArrangeInfo> fixedWidthCellList = new Vector<IArrangeInfo>();

		Iterator<ABaseCell> itCells = m_oCellList.iterator();
		//this is the current cell iterated
		ABaseCell cell;
		//this is the current X-position (absolute)
		int rectCurPos = rectX;

		//go to the first cell not pre-layouted yet
		while ( true )
		{
			// Cells already pre-laid-out keep their width. Scanning resumes at the first one that
			// isn't, with rectCurPos at its left edge.
			assert ( itCells.hasNext() );

			cell = itCells.next();

			//check if the pre-layout is already performed for this cell
			if ( cell.isPreLayouted() )
			{
				//add the size of the cell
				rectCurPos += cell.getPreLayoutSize();

				//check if this cell matches the given search cell
				if ( cell == searchCell_ )
				{
					// The end position of an already pre-laid-out cell is its left edge plus its
					// stored size.
					return rectCurPos;
				}

				//repeat
				continue;
			}

			break;
		}

		//this is the width already used by previous pre-calculated cells
		int removeFromWidth = rectCurPos - rectX;

		//compute the size of all cells in this row
		int totalPxUsed = removeFromWidth;

		while ( true )
		{ //repeat until all cells are iterated
			//get the preferred width of the current cell
			int preferredCellWidth = cell.getPreferredCellWidth( rectCurPos, rectX, width );

			//set the pre-calculated position and size for the cell
			cell.setPreLayout( rectCurPos, preferredCellWidth );

			//check if this cell matches the given search cell ...
			if ( cell == searchCell_ )
			{
				// The end is reported from the preferred width, before the expansion or shrinking
				// below changes it.
				return rectCurPos + preferredCellWidth;
			}

			//add the cell for auto-width/auto-glue-cell search of this row if applicable
			switch ( cell.getType() )
			{
				case AUTO_WIDTH_CELL :
					autoWidthCellList.add( (CInternalCellAutoWidth)cell );
					break;

				case FIXED_WIDTH_CELL:
					fixedWidthCellList.add( (CInternalCellFixedWidth)cell );
					break;

				case AUTO_GLUE_CELL :
					// Hidden auto-glue cells are never stretched, so they keep width 0.
					if ( cell.getAttachedElement() != null && cell.getAttachedElement().isVisible() )
					{
						//add this auto-glue cell to the list
						autoGlueCellList.add( (CInternalCellAutoGlue)cell );
					}
					break;

				// Cells up to and including the last bind cell or bind target are never stretched
				// or shrunk below.
				case BIND_CELL :
				case AUTO_WIDTH_BIND_TARGET_CELL :
					//clear all cell lists so that only the cells after a bind-cell (or bind target cell) are adjusted
					fixedWidthCellList.clear();
					autoWidthCellList.clear();
					autoGlueCellList.clear();
					break;

				default:
					break;
			}

			//add the pixel size the current cell uses
			totalPxUsed += preferredCellWidth;

			//update the x-position
			rectCurPos += preferredCellWidth;

			//check if there are no more cells
			if ( !itCells.hasNext() )
			{
				break;
			}

			//get the next cell
			cell = itCells.next();
		}

		//the flag to validate the cell states
		boolean isValidateCellsRequired = false;

		//check if there is more space available then pixel-used
		if ( ( width > totalPxUsed ) && ( autoGlueCellList.size() > 0 ) )
		{
			//get the difference between the width and the page
			int difference = width - totalPxUsed;

			//spread that difference between the auto-glue elements
			ArrangeHelper.expandElements( autoGlueCellList, difference );

			// Example: width 300, cells using 250 and two visible auto-glue cells, so each glue
			// cell grows by 25. Without auto-glue cells, the spare space stays empty at the row's
			// end.
			isValidateCellsRequired = true;
		}
		else if ( width < totalPxUsed )
		{ //or maybe less space is available then the page requires
			//get the difference between the width and the pixels used
			int difference = totalPxUsed - width;
			//shrink all available elements by that difference
			int remainingPixel = difference;

			// Shrinking order is auto-glue, then auto-width, then fixed-width. Each step only
			// takes what the previous one couldn't, since shrinkElements returns the pixels left
			// over. Anything still left after the fixed-width cells leaves the row wider than the
			// table.
			if ( autoGlueCellList.size() > 0 )
			{
				//try to hold the preferred width for these cells
				remainingPixel = ArrangeHelper.shrinkElements( autoGlueCellList, remainingPixel );

				isValidateCellsRequired = true;
			}

			if ( autoWidthCellList.size() > 0 )
			{
				//try to hold the preferred width for these cells
				remainingPixel = ArrangeHelper.shrinkElements( autoWidthCellList, remainingPixel );

				isValidateCellsRequired = true;
			}

			if ( fixedWidthCellList.size() > 0 )
			{
				//forcefully re-arrange these cells
				remainingPixel = ArrangeHelper.shrinkElements( fixedWidthCellList, remainingPixel );

				isValidateCellsRequired = true;
			}
		}

		if ( isValidateCellsRequired )
		{
			//validate the new-size and -position of all cells not validated automatically
			rectCurPos = rectX;

			// Resized cells shift everything to their right, so positions are recomputed left to
			// right from rectX, keeping each size.
			for ( ABaseCell c : m_oCellList )
			{
				//get the size of the current cell
				int length = c.getPreLayoutSize();

				//set the pre-calculated position and size for the cell
				c.setPreLayout( rectCurPos, length );

				//update the x-position
				rectCurPos += length;
			}
		}

		//all cells of this row are pre-laid-out now
		m_bIsCellPreLayoutComplete = true;

		// Also -1 when the search cell wasn't reached.
		return -1;
	}
}
