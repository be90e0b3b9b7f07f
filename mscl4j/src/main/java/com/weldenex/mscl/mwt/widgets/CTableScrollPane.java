package com.weldenex.mscl.mwt.widgets;

import com.weldenex.mscl.mwt.CBufferedComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.ViewportLayout;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

// ----------------------------------------------------------------------------
/**
 * This class represents a scroll pane specialized for use with tables.
 * It fills the empty space beside the table and the header.
 */
// ----------------------------------------------------------------------------
public class CTableScrollPane
	extends JScrollPane
{
	// ------------------------------------------------------------------------
	public CTableScrollPane (
		final JTable oContainedTable
		)
	{
		super ();
		
		// Place the given table inside my custom container.
		final CTableContainer _oTableContainer =
			new CTableContainer();
		// The table is wrapped so the space right of and below it can be painted to look like
		// empty table cells.
		_oTableContainer.setContent (oContainedTable);
		// This calls super directly because this class's own setViewportView is deprecated.
		super.setViewportView (_oTableContainer);
		
		// The table is not the viewport's direct view, so JTable does not install its own header
		// here; that is done explicitly.
		this.setColumnHeaderView (oContainedTable.getTableHeader());
		
		// ------------------------------------------------------------------
		// S E T   T A B L E   B O R D E R
		// ------------------------------------------------------------------
		// Explicitly set a border style if the current border is a UI resource.
		final Border border = this.getBorder();
		if ((border == null) || (border instanceof UIResource))
		{
			// Only a missing or look-and-feel border is replaced; a border set by the application
			// is kept.
			this.setBorder (UIManager.getBorder ("Table.scrollPaneBorder"));
		}
		// end if
		
		// ------------------------------------------------------------------
		// S E T   T O P   R I G H T   C O R N E R   I M A G E
		// ------------------------------------------------------------------
		this.setCorner (UPPER_RIGHT_CORNER, new CCornerImage());
		
		// Done!
	}
	
	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JScrollPane#setViewport(javax.swing.JViewport)
	 */
	@Override
	@Deprecated
	public void setViewport(
		final JViewport oViewport
		)
	{
		// These overrides only forward to super.
		super.setViewport (oViewport);
	}
	
	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JScrollPane#setViewportView(java.awt.Component)
	 */
	@Override
	@Deprecated
	public void setViewportView(
		final Component view
		)
	{
		super.setViewportView (view);
	}
	
	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JScrollPane#createViewport()
	 */
	@Override
	protected JViewport createViewport()
	{
		// Let us have our own custom viewport, that's all.
		return this.new CTableViewport();
	}
	
	// ------------------------------------------------------------------
	// Overriding classes
	// ------------------------------------------------------------------
	/**
	 * This class implements the {@link JViewport} for the table implementation for the scroll pane
	 * 
	 */
	//----------------------------------------------------------------------------
	@SuppressWarnings("serial")
	private class CTableViewport
		extends JViewport
	{
		//---------------------------------------------------------------------
		// C O N S T R U C T O R S
		//---------------------------------------------------------------------
		public CTableViewport()
		{
			super();
			// JScrollPane also creates its header viewports through createViewport, so this layout
			// serves both the main view and the column header.
			this.setLayout (new CTableHeaderLayoutManager());
		}
		
		//---------------------------------------------------------------------
		@Override
		protected void paintComponent (
			final Graphics oGraphics
			)
		{
			final Component oView = this.getView();
			// Only the column header viewport holds a JTableHeader. The space right of the last
			// column is drawn as an empty header.
			if (oView instanceof JTableHeader)
			{
				// For example, a viewport 500 wide with columns totalling 400 draws a 105 wide
				// image at x 400.
				final int _iTotalColWidth =
					((JTableHeader)oView).getColumnModel().getTotalColumnWidth();
				
				// Shift the view so that the view is always consistent.
				oGraphics.drawImage (
					CTableHeaderImage.createImage (
						this.getWidth() - _iTotalColWidth + 5,
						this.getHeight()
						),
					_iTotalColWidth,
					0,
					null
					);
			}
			// end if
			else
				super.paintComponent (oGraphics);
		}

		//---------------------------------------------------------------------
		private class CTableHeaderLayoutManager
			extends ViewportLayout
		{
			//---------------------------------------------------------------------
			// C O N S T R U C T O R S
			//---------------------------------------------------------------------
			public CTableHeaderLayoutManager()
			{
				super();
			}
			
			//---------------------------------------------------------------------
			@Override
			public void layoutContainer (
				final Container cContainer
				)
			{
				final CTableViewport oViewPort = (CTableViewport)cContainer;
				final Component oView = oViewPort.getView();
				if (!(oView instanceof JTableHeader))
				{
					// Views other than the header use the standard viewport layout.
					super.layoutContainer (cContainer);
					return;
				}
				else
				{
					final JTableHeader _oHeader = (JTableHeader)oView;
					// The header view keeps the column width rather than the viewport width, which
					// leaves the empty area that paintComponent fills.
					oViewPort.setViewSize (
						new Dimension (
							_oHeader.getColumnModel().getTotalColumnWidth(),
							cContainer.getHeight()
							)
						);
					return;
				}
			}
		}
	}
	
	//-----------------------------------------------------------------------
	//
	//
	// implements the container for the table
	//----------------------------------------------------------------------------
	private static class CTableContainer
		extends AutoFillViewContainer
	{
		/**
		 * This color shows below the last row.
		 */
		private static final Color BACKGROUND_COLOR = new Color (90, 85, 85);

		/**
		 * The internal table which is hosted by this {@link CTableContainer}.
		 */
		private JTable m_oContainedTable = null;

		// ------------------------------------------------------------------------
		@Override
		public void setContent(
			final Component oContent
			)
		{
			// Other content is still accepted, but it is painted without the table fill.
			if (oContent instanceof JTable)
				m_oContainedTable = (JTable)oContent;
			else
				m_oContainedTable = null;
			
			super.setContent (oContent);
		}
		
		// ------------------------------------------------------------------------
		/* (non-Javadoc)
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		protected void paintComponent (
			final Graphics2D oGraphics2D
			)
		{
			if (m_oContainedTable == null)
			{
				super.paintComponent (oGraphics2D);
				return;
			}
			
			// ------------------------------------------------------------------
			// E M P T Y   C E L L S
			// ------------------------------------------------------------------
			// Paint the empty cells if the there is empty space at the end below.
			oGraphics2D.setColor (BACKGROUND_COLOR);
			// The whole container is filled first; the table child is painted over it afterwards.
			oGraphics2D.fillRect (0, 0, this.getWidth(), this.getHeight());
			
			if (m_oContainedTable.getRowCount() > 0)
			{
				int iCurY = 0;
				final int _iGridHeight =
					m_oContainedTable.getIntercellSpacing().height;
				
				final int _iWidth = this.getWidth();
				// This is the strip right of the table. For example, container 600 and table 450
				// give a 150 wide strip starting at x 450.
				final int _iRemainWidth = _iWidth - m_oContainedTable.getWidth();
				final int _iStartX = m_oContainedTable.getWidth();
				
				final Color _oGridColor = m_oContainedTable.getGridColor();
				final Color _oTableBackColor = m_oContainedTable.getBackground();
				
				for (int _iRowIndex = 0; _iRowIndex <
					m_oContainedTable.getRowCount(); ++_iRowIndex)
				{
					// Get the real height of the next row.
					final int _iRowHeight =
						m_oContainedTable.getRowHeight (_iRowIndex);
					// Rows whose bottom line falls outside the container are skipped, but iCurY
					// still advances, so later rows stay aligned.
					if (iCurY + _iRowHeight - 1 < 0 ||
						iCurY + _iRowHeight - 1 >= this.getHeight())
					{
						iCurY += _iRowHeight;
						// Next row.
						continue;
					}
					
					// The renderer of column 0 decides the row's fill color, including the
					// selection color.
					final TableCellRenderer _oRenderer =
						m_oContainedTable.getCellRenderer (
							_iRowIndex, 0 // First cell, helps determine the color.
							);
					final Component _oPreparedRendererInstance =
						_oRenderer.getTableCellRendererComponent (
							m_oContainedTable,
							m_oContainedTable.getValueAt (_iRowIndex, 0),
							m_oContainedTable.isRowSelected (_iRowIndex),
							m_oContainedTable.hasFocus(),
							_iRowIndex, 0
							);
					// Get the first column of the current row to determine
					// the cells background color.
					if (!_oPreparedRendererInstance.isOpaque())
						oGraphics2D.setColor (_oTableBackColor);
					else
						oGraphics2D.setColor (_oPreparedRendererInstance.getBackground());
					
					// Fill an empty cell row rectangle.
					oGraphics2D.fillRect (
						_iStartX, iCurY, _iRemainWidth, _iRowHeight - 1
						);
					
					// Paint the grid row.
					oGraphics2D.setColor (_oGridColor);
					// A 1 pixel gap is drawn as a line; wider gaps are filled at the bottom of the
					// row.
					if (_iGridHeight == 1)
						oGraphics2D.drawLine (
							_iStartX,
							iCurY + _iRowHeight - 1,
							_iWidth,
							iCurY + _iRowHeight - 1
							);
					
					else
					{
						oGraphics2D.fillRect (
							_iStartX, iCurY + _iRowHeight - _iGridHeight,
							_iRemainWidth, _iGridHeight
							);
					}
					
					// Advance the position.
					iCurY += _iRowHeight;
				}
				
				// Finish the last line
				oGraphics2D.drawLine (
					0, iCurY, this.getWidth(), iCurY
					);
			}
		}
		
		// ------------------------------------------------------------------
		// J S C R O L L A B L E   M E T H O D S
		// ------------------------------------------------------------------
		/* (non-Javadoc)
		 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
		 */
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			// If no table has been set yet, it has a null size.
			if (null == m_oContainedTable) {
				// With no table, the container asks for no viewport space.
				return new Dimension(0, 0);
			}
			// Return the table's preferred viewport size.
			return m_oContainedTable.getPreferredScrollableViewportSize();
		}
		
		// ------------------------------------------------------------------
		/* (non-Javadoc)
		 * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
		 */
		@Override
		public int getScrollableBlockIncrement(
			final Rectangle visibleRect,
			final int orientation,
			final int direction
			)
		{
			// Do not move if no table has been set yet...
			if (null == m_oContainedTable) {
				// With no table, scrolling moves by a single pixel.
				return 1;
			}
			// Use the scrolling increment of the table.
			return m_oContainedTable.getScrollableBlockIncrement(
				visibleRect,
				orientation,
				direction
				);
		}
		
		// ------------------------------------------------------------------
		/* (non-Javadoc)
		 * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
		 */
		@Override
		public int getScrollableUnitIncrement(
			final Rectangle visibleRect,
			final int orientation,
			final int direction
			)
		{
			// Do not move if no table has been set yet...
			if (null == m_oContainedTable) {
				return 1;
			}
			// Use the scrolling increment of the table.
			return m_oContainedTable.getScrollableUnitIncrement(
				visibleRect,
				orientation,
				direction
				);
		}
		
		// ------------------------------------------------------------------
	}
	
	//----------------------------------------------------------------------------
	//
	//
	// C L A S S E S
	//
	//
	//----------------------------------------------------------------------------
	
	//----------------------------------------------------------------------------
	//
	//
	// implements an image which fills the top right corner of a visible scroll pane.
	//----------------------------------------------------------------------------
	@SuppressWarnings("serial")
	private class CCornerImage 
		extends JComponent
	{
		//---------------------------------------------------------------------
		// C O N S T R U C T O R S
		//---------------------------------------------------------------------
		public CCornerImage()
		{
			super();
		}
		
		//---------------------------------------------------------------------
		/* (non-Javadoc)
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		protected void paintComponent (
			final Graphics oGraphics
			)
		{
			// shift the image to compensate for invisible border
			oGraphics.drawImage (
				CTableHeaderImage.createImage (
					this.getWidth() + 10,
					this.getHeight()
					),
				-5, 0, null
				);
		}
	}
	
	//---------------------------------------------------------------------
	/**
	 * Creates the table header image
	 * 
	 */
	//----------------------------------------------------------------------------
	public static class CTableHeaderImage
	{
		//---------------------------------------------------------------------
		// M E M B E R   V A R I A B L E S
		//---------------------------------------------------------------------
		private final JTableHeader mf_oEmptyTableHeader;
		private final CBufferedComponent mf_oTableHeaderOffscreen =
			new CBufferedComponent();
		/**
		 * This single shared instance is why createImage is synchronized: every call changes the
		 * same header's column width.
		 */
		private static final CTableHeaderImage INSTANCE = new CTableHeaderImage();
		
		//---------------------------------------------------------------------
		// C O N S T R U C T O R S
		//---------------------------------------------------------------------
		private CTableHeaderImage()
		{
			// An empty single-column table supplies the header to render.
			final JTable oTmp = new JTable (
				new Object [] [] { { "" } }, new Object [] { "" }
				);
			// Only the header is kept; the temporary table is not referenced afterwards.
			mf_oEmptyTableHeader = oTmp.getTableHeader();
			// BorderLayout lets the header fill the offscreen panel.
			mf_oTableHeaderOffscreen.getPanel().setLayout (new BorderLayout());
			mf_oTableHeaderOffscreen.getPanel().add (mf_oEmptyTableHeader);
		}
		
		// ------------------------------------------------------------------
		// M E T H O D S
		// ------------------------------------------------------------------
		/**
		 * Creates the table header image
		 * @param iWidth The width of the image
		 * @param iHeight The height of the image
		 */
		@SuppressWarnings("deprecation")
		public static synchronized BufferedImage createImage (
			final int iWidth,
			final int iHeight
			)
		{
			// The only column is widened to the image width, so the header spans the whole image.
			INSTANCE.mf_oEmptyTableHeader.getColumnModel().getColumn(0).
				setWidth(iWidth);
			return INSTANCE.mf_oTableHeaderOffscreen.convertToBufferedImage (
				iWidth, iHeight
				);
		}

		// ------------------------------------------------------------------
	}
}
