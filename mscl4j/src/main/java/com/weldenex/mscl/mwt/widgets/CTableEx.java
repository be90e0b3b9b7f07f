package com.weldenex.mscl.mwt.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This is a JTable that can show an extra component, supplied by ISecondRowCallback, beneath each
 * row across all columns.
 */
public class CTableEx
	extends JTable
{
	// ------------------------------------------------------------------
	// M E M B E R   V A R I A B L E S
	// ------------------------------------------------------------------
	private final int mf_iSingleRowHeight = getRowHeight();
	/**
	 * Field initializers run after the JTable constructor, so these hold the default row height
	 * and spacing. disableSecondRow restores them.
	 */
	private final Dimension mf_oDefaultIntercellSpacing = getIntercellSpacing();
	private ISecondRowCallback m_oCallback = null;
	/**
	 * -1 means no second row has been prepared since the last paint.
	 */
	private int m_iCurRow = -1;
	/**
	 * A single panel is reused as the renderer for every cell while the second row is enabled.
	 */
	private final CExtendCellRenderer mf_oExtendPanel =
		new CExtendCellRenderer (mf_iSingleRowHeight);

	// ------------------------------------------------------------------
	// C O N S T R U C T O R S
	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JTable#JTable()
	 */
	public CTableEx ()
	{
		super ();
	}

	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JTable#JTable(javax.swing.table.TableModel)
	 */
	public CTableEx (
		final TableModel oDm
		)
	{
		super (oDm);
	}

	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JTable#JTable(
	 *   javax.swing.table.TableModel, javax.swing.table.TableColumnModel)
	 */
	public CTableEx (
		final TableModel oDm,
		final TableColumnModel oColumnModel
		)
	{
		super (oDm, oColumnModel);
	}

	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JTable#JTable(
	 *   javax.swing.table.TableModel,
	 *   javax.swing.table.TableColumnModel,
	 *   javax.swing.ListSelectionModel)
	 */
	public CTableEx (
		final TableModel oDm,
		final TableColumnModel oColumnModel,
		final ListSelectionModel oSm
		)
	{
		super (oDm, oColumnModel, oSm);
	}

	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JTable#JTable(int, int)
	 */
	public CTableEx (
		final int iRows,
		final int iCols
		)
	{
		super (iRows, iCols);
	}

	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JTable#JTable(java.util.Vector, java.util.Vector)
	 */
	public CTableEx (
		final Vector oRowData,
		final Vector oColumnNames
		)
	{
		super (oRowData, oColumnNames);
	}

	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JTable#JTable(Object[][], Object[])
	 */
	public CTableEx (
		final Object [] [] oRowData,
		final Object [] oColumnNames
		)
	{
		super (oRowData, oColumnNames);
	}

	// ------------------------------------------------------------------
	// M E T H O D S
	// ------------------------------------------------------------------
	public void enableSecondRow (
		final ISecondRowCallback oCallback,
		final int iExtraRows,
		final int iExtraRowXOffset
		)
	{
		if (oCallback == null)
		{
			// A null callback is treated the same as turning the feature off.
			disableSecondRow();
			return;
		}
		
		m_oCallback = oCallback;
		mf_oExtendPanel.setSecondRowXOffset (iExtraRowXOffset);
		// Each row grows by whole single-row heights. For example, 16 with iExtraRows 2 gives rows
		// 48 high.
		super.setRowHeight (mf_iSingleRowHeight * (iExtraRows + 1));
		super.setShowVerticalLines (false);
		// Without vertical lines and column gaps, the second row reads as one strip. The 1 pixel
		// row gap keeps the horizontal line between rows.
		super.setIntercellSpacing (new Dimension (0, 1));
	}

	// ------------------------------------------------------------------
	public void disableSecondRow()
	{
		m_oCallback = null;
		super.setRowHeight (mf_iSingleRowHeight);
		super.setShowVerticalLines (true);
		super.setIntercellSpacing (mf_oDefaultIntercellSpacing);
	}

	// ------------------------------------------------------------------
	public boolean isSecondRowEnabled()
	{
		return m_oCallback != null;
	}

	// ------------------------------------------------------------------
	@Override
	@Deprecated
	public void setRowHeight (
		final int iRow,
		final int iHeight
		)
	{
		super.setRowHeight (iRow, iHeight);
	}

	// ------------------------------------------------------------------
	@Override
	@Deprecated
	public void setRowHeight (
		final int iRowHeight
		)
	{
		// enableSecondRow and disableSecondRow call super directly. A call here while enabled
		// overrides their row height until they run again.
		super.setRowHeight (iRowHeight);
	}

	// ------------------------------------------------------------------
	@Override
	@Deprecated
	public void setRowMargin (
		final int iRowMargin
		)
	{
		super.setRowMargin (iRowMargin);
	}

	// ------------------------------------------------------------------
	@Override
	@Deprecated
	public void setShowGrid (
		final boolean bShowGrid
		)
	{
		super.setShowGrid (bShowGrid);
	}

	// ------------------------------------------------------------------
	@Override
	@Deprecated 
	public void setShowVerticalLines (
		final boolean bShow
		)
	{
		super.setShowVerticalLines (bShow);
	}

	// ------------------------------------------------------------------
	@Override
	@Deprecated
	public void setIntercellSpacing (
		final Dimension oIntercellSpacing
		)
	{
		super.setIntercellSpacing (oIntercellSpacing);
	}

	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JTable#prepareRenderer(
	 *   javax.swing.table.TableCellRenderer, int, int)
	 */
	@Override
	public Component prepareRenderer (
		final TableCellRenderer oRenderer,
		final int iRow,
		final int iColumn
		)
	{
		Component oRendererComponent = super.prepareRenderer(
			oRenderer, iRow, iColumn
			);

		// Without a callback, cells render exactly as in a plain JTable.
		if (m_oCallback == null)
			return oRendererComponent;
		
		int iX = 0;
		final TableColumnModel oClm =
			getColumnModel();
		
		// The callback is asked once per row per paint pass; the other cells of the same row reuse
		// that component.
		if (m_iCurRow != iRow)
		{
			final boolean bRowIsSelected = isRowSelected (iRow);
			mf_oExtendPanel.updateSecondRow (
				m_oCallback.getSecondRow (iRow, bRowIsSelected),
				bRowIsSelected,
				oClm.getTotalColumnWidth()
				);
			m_iCurRow = iRow;
		}
		
		// iX is the left edge of the cell. For example, widths 50 and 80 place column 2 at 130.
		for (int i = 0; i < iColumn; i++)
		{
			iX += oClm.getColumn (i).getWidth();
		}

		mf_oExtendPanel.updateRenderer (
			oRendererComponent, iX, oClm.getColumn (iColumn).getWidth()
			);
		// Every cell returns the shared panel: the cell renderer on top and the second row shifted
		// by iX, so each cell shows its own slice.
		oRendererComponent = mf_oExtendPanel;
		
		return oRendererComponent;
	}

	// ------------------------------------------------------------------
	@Override
	public void paint (
		final Graphics oGraphics
		)
	{
		// Calls made outside paint may have cached a row, so each paint starts without one.
		m_iCurRow = -1;
		super.paint (oGraphics);
		// The reset after painting makes the next paint request fresh second rows, for example
		// after the selection changes.
		m_iCurRow = -1;
	}

	// ------------------------------------------------------------------
	// C L A S S E S
	// ------------------------------------------------------------------
	private static class CExtendCellRenderer
		extends JPanel
	{
		// ------------------------------------------------------------------
		// M E M B E R   V A R I A B L E S
		// ------------------------------------------------------------------
		private Component m_oSecondRow;
		/**
		 * This height is where the second row starts inside the panel.
		 */
		private final int mf_iFirstRowHeight;
		private int m_iSecondRowOffset = 0;

		// ------------------------------------------------------------------
		// C O N S T R U C T O R S
		// ------------------------------------------------------------------
		/**
		 * @param iFirstRowHeight The height of the first row
		 */
		public CExtendCellRenderer (
			final int iFirstRowHeight
			)
		{
			super();
			this.setLayout (null);
			this.setOpaque (true);
			mf_iFirstRowHeight = iFirstRowHeight;
		}

		// ------------------------------------------------------------------
		// M E T H O D S
		// ------------------------------------------------------------------
		/**
		 * This method adjust the width and x-position of the 
		 * {@link TableCellRenderer} to avoid creation of a new
		 * {@link TableCellRenderer}
		 * 
		 * @param oComponent The renderer component of the first row
		 * @param iX The x-position of the cell
		 * @param iWidth The width of the cell
		 */
		public void updateRenderer (
			final Component oComponent,
			final int iX,
			final int iWidth
			)
		{
			// Child 0 is the second row and child 1 the previous cell renderer, which is replaced.
			if (getComponentCount() == 2)
			{
				remove (1);
			}
			add (oComponent);
			// The renderer fills the cell width and only the first row's height.
			oComponent.setBounds (0, 0, iWidth, mf_iFirstRowHeight);
			oComponent.validate();
			// The second row is shifted left by the cell's x. With offset 20 and iX 130 it lands
			// at -110, showing the part under this column.
			m_oSecondRow.setLocation (m_iSecondRowOffset - iX, mf_iFirstRowHeight);
		}

		// ------------------------------------------------------------------
		/**
		 * Updates the second row
		 * 
		 * @param oSecondRow The component of the second row
		 * @param bIsSelected Whether the row is selected
		 * @param iTotalColumWidth The total width of all columns
		 */
		public void updateSecondRow (
			final Component oSecondRow,
			final boolean bIsSelected,
			final int iTotalColumWidth
			)
		{
			final Dimension oSize = oSecondRow.getPreferredSize();
			// The width is capped so the row does not extend past the last column. For example,
			// total 300 with offset 20 allows at most 280.
			if (oSize.width > (iTotalColumWidth - m_iSecondRowOffset))
			{
				oSize.width = iTotalColumWidth - m_iSecondRowOffset;
			}
			oSecondRow.setSize (oSize);
			// This also drops the last cell renderer, so the second row becomes child 0, as
			// updateRenderer expects.
			this.removeAll();
			this.add (oSecondRow);
			m_oSecondRow = oSecondRow;
			// The panel background follows the second row, so the areas it does not cover match
			// it.
			this.setBackground (oSecondRow.getBackground());
		}

		// ------------------------------------------------------------------
		public void setSecondRowXOffset (
			final int iExtraRowXOffset
			)
		{
			m_iSecondRowOffset = iExtraRowXOffset;
		}

		// ------------------------------------------------------------------
	}

	// ------------------------------------------------------------------
	// I N T E R F A C E S
	// ------------------------------------------------------------------
	public interface ISecondRowCallback
	{
		// ------------------------------------------------------------------
		/**
		 * Returns the Component for the second row for the given row
		 * 
		 * @param iRow The row index
		 * @param bIsSelected Whether the row is selected
		 * @return The component to show in the second row
		 */
		public Component getSecondRow (
			final int iRow,
			final boolean bIsSelected
			);

		// ------------------------------------------------------------------
	}
}
