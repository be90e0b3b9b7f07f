package com.weldenex.mscl.mwt.tablelayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * this is the abstract base class of each table cell
 */
abstract class ABaseCell extends APreLayoutElement implements CTableLayout.ICell
{
	/**
	 * possible cell types
	 */
	static enum ECellType
	{
		/**
		 * Starts at its preferred width; when the row is too narrow it is shrunk after the
		 * auto-glue cells and before the fixed-width cells.
		 */
		AUTO_WIDTH_CELL,
		//if the row has more space available than required, the auto-glue cells are enlarged to fill it;
		//if it has less, they are shrunken first
		AUTO_GLUE_CELL,
		//these cells will be exactly the provided width
		FIXED_WIDTH_CELL,
		//this cell is bound to another cell
		BIND_CELL,
		/**
		 * Row pre-layout treats this like a bind cell: only cells after it in the row are
		 * stretched or shrunk.
		 */
		AUTO_WIDTH_BIND_TARGET_CELL
	}

	/**
	 * a reference to the row which uses this cell
	 */
	private ABaseRow m_containingRow = null;

	/**
	 * the element attached to this cell
	 */
	private Component m_attachedElement = null;

	/**
	 * the ICell properties
	 */
	private CCellProps m_properties = null;
	
	/**
	 * @return the type of the ICell implementation
	 */
	abstract ECellType getType();

	/**
	 * @return the row which uses this cell
	 */
	final ABaseRow getContainingRow()
	{
		return m_containingRow;
	}

	/**
	 * set the containing row (a cell may only be used by one row)
	 * @param row_ - row
	 */
	final void setContainingRow( ABaseRow row_ )
	{
		// Each cell belongs to exactly one row; adding the same cell to a second row trips this
		// assertion.
		assert ( m_containingRow == null ) : "reusing of cells isn't allowed";
		m_containingRow = row_;
	}

	/**
	 * constructor
	 * @param props_ - the cell properties
	 * @throws IllegalArgumentException - if the ICell properties aren't initialized
	 */
	ABaseCell( CCellProps props_ )
	{
		if ( props_ == null )
		{
			throw new IllegalArgumentException( "The cell properties must not be null!" );
		}

		// Cloned, so later changes to the caller's properties object don't alter this cell.
		m_properties = props_.clone();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see CTableLayout.ICell#getXAlignment()
	 */
	@Override
	public final CCellProps.AX getXAlignment()
	{
		return m_properties.getXAlignment();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see CTableLayout.ICell#getYAlignment()
	 */
	@Override
	public final CCellProps.AY getYAlignment()
	{
		return m_properties.getYAlignment();
	}

	/**
	 * @return the cell properties
	 */
	public final CCellProps getCellProperties()
	{
		return m_properties;
	};

	final void setAttachedElement( Component element_ )
	{
		m_attachedElement = element_;
	}

	@Override
	public final Component getAttachedElement()
	{
		return m_attachedElement;
	}

	/**
	 * pre-calc the row boundaries of this cell
	 * @param rectX - the x-position of the first cell of the row
	 * @param width  - the total width of the table
	 * @return this cell's horizontal end position
	 */
	final int preCalcBoundaries( int rectX, int width )
	{
		return m_containingRow.preLayoutCellBoundaries( rectX, width, this );
	}

	/**
	 * A missing or hidden element takes no width, margins included; otherwise the margin is added
	 * to the element's own minimum.
	 */
	final int getMinimumCellWidth( int currentX, int rectX, int tableWidth_ )
	{
		if ( getAttachedElement() == null || !getAttachedElement().isVisible() )
		{
			//there is no visible element attached to this cell
			return 0;
		}
		else
		{
			return this._getMinimumCellWidthInternal( currentX, rectX, tableWidth_ ) + m_properties.getHorizontalMargin();
		}
	}

	final int getMinimumCellHeight()
	{
		if ( getAttachedElement() == null || !getAttachedElement().isVisible() )
		{
			//there is no visible element attached to this cell
			return 0;
		}
		else
		{
			return this._getMinimumCellHeightInternal() + m_properties.getVerticalMargin();
		}
	}
	
	final int getPreferredCellWidth( int currentX, int rectX_, int tableWidth_ )
	{
		if ( getAttachedElement() == null || !getAttachedElement().isVisible() )
		{
			//there is no visible element attached to this cell
			return 0;
		}
		else
		{
			return this._getPreferredCellWidthInternal( currentX, rectX_, tableWidth_ ) + m_properties.getHorizontalMargin();
		}
	}

	final int getPreferredCellHeight()
	{
		if ( getAttachedElement() == null || !getAttachedElement().isVisible() )
		{
			//there is no visible element attached to this cell
			return 0;
		}
		else
		{
			return this._getPreferredCellHeightInternal() + m_properties.getVerticalMargin();
		}
	}

	/**
	 * Unlike the minimum and preferred sizes, visibility isn't checked here; only a missing
	 * element yields the unlimited width.
	 */
	final int getMaximumCellWidth( int currentX, int rectX_, int tableWidth_ )
	{
		if ( getAttachedElement() == null )
		{
			//there is no element attached to this cell
			return Integer.MAX_VALUE;
		}
		else
		{
			//get the maximum of the attached element
			return this._getMaximumCellWidthInternal( currentX, rectX_, tableWidth_ ) + m_properties.getHorizontalMargin();
		}
	}

	/**
	 * With no element, the maximum height is just the vertical margin.
	 */
	final int getMaximumCellHeight()
	{
		if ( getAttachedElement() == null )
		{
			//there is no element attached to this cell
			return m_properties.getVerticalMargin();
		}
		else
		{
			//get the maximum of the attached element
			return this._getMaximumCellHeightInternal() + m_properties.getVerticalMargin();
		}
	}

	/**
	 * return the minimum cell width (this doesn't include the horizontal margin of the cell)
	 * @param currentX - the current x position
	 * @param rectX - the position of the row
	 * @param tableWidth_ - the current total table width
	 * @return the minimum cell width
	 */
	int _getMinimumCellWidthInternal( int currentX, int rectX, int tableWidth_ )
	{
		// With this flag the preferred width becomes the floor, so row shrinking never takes this
		// cell below it.
		if ( m_properties.m_bPreservePreferredWidth )
		{
			return m_attachedElement.getPreferredSize().width;
		}

		return m_attachedElement.getMinimumSize().width;
	}

	/**
	 * return the minimum cell height (this doesn't include the vertical margin of the cell)
	 * @return the minimum cell height
	 */
	int _getMinimumCellHeightInternal()
	{
		// The same rule applies to height: the preferred height serves as the minimum.
		if ( m_properties.m_bPreservePreferredHeight )
		{
			return m_attachedElement.getPreferredSize().height;
		}

		return m_attachedElement.getMinimumSize().height;
	}

	/**
	 * return the ideal cell width (this doesn't include the horizontal margin of the cell)
	 * @param currentX - the current x position
	 * @param rectX_ - the position of the row
	 * @param tableWidth_ - the current total table width
	 * @return the ideal cell width
	 */
	int _getPreferredCellWidthInternal( int currentX, int rectX_, int tableWidth_ )
	{
		return m_attachedElement.getPreferredSize().width;
	}

	/**
	 * return the ideal (preferred) cell height (this doesn't include the vertical margin of the cell)
	 * @return the ideal cell height
	 */
	int _getPreferredCellHeightInternal()
	{
		return m_attachedElement.getPreferredSize().height;
	}

	/**
	 * return the maximum cell width (this doesn't include the horizontal margin of the cell)
	 * @param currentX - the current x position
	 * @param rectX - the position of the row
	 * @param tableWidth_ - the current total table width
	 * @return the maximum cell width
	 */
	int _getMaximumCellWidthInternal( int currentX, int rectX, int tableWidth_ )
	{
		return Integer.MAX_VALUE;
	}

	/**
	 * return the maximum cell height (this doesn't include the vertical margin of the cell)
	 * @return the maximum cell height
	 */
	int _getMaximumCellHeightInternal()
	{
		return Integer.MAX_VALUE;
	}

	/**
	 * places the attached element inside the given cell rectangle, respecting margin and alignment
	 * @param rect_ - the bounds of the cell
	 */
	final void layoutElement( Rectangle rect_ )
	{
		//invisible elements aren't laid out
		if ( !m_attachedElement.isVisible() )
		{
			// Invisible elements keep whatever bounds they had before.
			return;
		}

		//get the ideal dimensions of the element
		Dimension oPreferredSize = m_attachedElement.getPreferredSize();

		//compute the bounds of the cell
		Rectangle oRect = new Rectangle( rect_ );

		// Margins are removed before alignment, so the element is placed inside the margin area.
		// Example: a cell 100 wide with left and right margins of 5 leaves 90 for the element.
		oRect.x += m_properties.mf_oMargin.left;
		oRect.y += m_properties.mf_oMargin.top;
		oRect.width -= m_properties.getHorizontalMargin();
		oRect.height -= m_properties.getVerticalMargin();

		//the alignment / maximization of the cell in the table in x-direction
		CCellProps.AX eXAlign = this.getXAlignment();

		//the alignment / maximization of the cell in the table in y-direction
		CCellProps.AY eYAlign = this.getYAlignment();

		//compute the x-position / dimensions of the rectangle to fit for this components
		if ( ( eXAlign != CCellProps.AX.maximized ) && ( oRect.width > oPreferredSize.width ) )
		{
			//calculate the x-position of the component
			switch ( eXAlign )
			{
				// Only reached when the cell is wider than the preferred width; a narrower cell
				// gives the element the full width whatever the alignment. Example: 90 wide,
				// preferred 60, center moves x by 15.
				case center :
					oRect.x += ( oRect.width - oPreferredSize.width ) / 2;
					break;
				case right :
					oRect.x += oRect.width - oPreferredSize.width;
					break;
				// Left alignment keeps x at the margin edge; only the width is reduced.
				default :
					break;
			}

			oRect.width = oPreferredSize.width;
		}

		//compute the y-position / dimensions of the rectangle to fit for this components
		if ( ( eYAlign != CCellProps.AY.maximized ) && ( oRect.height > oPreferredSize.height ) )
		{
			//calculate the y-position of the component
			switch ( eYAlign )
			{
				// The same rule applies vertically. Example: 50 high, preferred 20, center moves y
				// by 15.
				case center :
					oRect.y += ( oRect.height - oPreferredSize.height ) / 2;
					break;
				case bottom :
					oRect.y += oRect.height - oPreferredSize.height;
					break;
				// Top alignment keeps y; only the height is reduced.
				default :
					break;
			}

			oRect.height = oPreferredSize.height;
		}

		m_attachedElement.setBounds( oRect );
		// Validated after setBounds so a container element lays out its children at the new size.
		m_attachedElement.validate();
	}
}
