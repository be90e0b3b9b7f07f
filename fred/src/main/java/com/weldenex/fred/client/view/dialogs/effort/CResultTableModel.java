/*
 * Read-only two-column Swing table model over a caller-supplied array of string rows: column 0
 * holds a project or project/task label and column 1 a count. The header of the first column
 * depends on the sort mode passed in.
 */
package com.weldenex.fred.client.view.dialogs.effort;

import com.weldenex.fred.client.resources.Labels;
import com.weldenex.ixml.common.SystemInfo;

import javax.swing.table.AbstractTableModel;

class CResultTableModel extends AbstractTableModel
{
	/**
	 * Width in pixels for the count column: 70 on Windows, 90 on every other system.
	 */
	public static final int COUNT_COLUMN_WIDTH  = SystemInfo.OSTYPE==SystemInfo.EOSType.Windows ? 70 : 90;
	
	private final String			[]	m_asColumnHeader;
	/**
	 * Stored as passed in; each row needs at least two entries, or getValueAt fails for column 1.
	 */
	private		  String			[]	[]	m_aastrResults;
	
	public CResultTableModel(String[] [] aastrResults, boolean bSortedbyProject)
	{
		m_aastrResults = aastrResults;
		m_asColumnHeader = new String[]{
			bSortedbyProject ? Labels.get				 ("RESULT_TABLE_COLUMN_PROJEKT"     )
							 : Labels.get				 ("RESULT_TABLE_COLUMN_PROJEKT_TASK"),
				 			   Labels.get				 ("RESULT_TABLE_COLUMN_COUNT"       )
		};
	}

	@Override
	public String getColumnName(int iColumn) 	{ return m_asColumnHeader[iColumn]; }
	
	@Override
	public int getColumnCount()					{ return 2; }

	@Override
	public int getRowCount()					{ return m_aastrResults.length; }

	@Override
	public Object getValueAt(int iRow, int iColumn) { return m_aastrResults[iRow] [iColumn]; }

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }
}
