/*
 * A Swing table model whose rows are the entries of a CEffortVector. Each cell value comes from
 * the entry's getContent, called with the column type whose ordinal equals the column index.
 */
package com.weldenex.fred.client.model;

import javax.swing.table.AbstractTableModel;

/**
 * CEffortTableModel
 *
 * Halte beliebige Spalten eines <code>CEffort</code>-Objekts in einem CEfforteTableModel.
 * <br>
 */
public class CEffortTableModel extends AbstractTableModel {

    private CEffortVector m_oEffortVector;

    public CEffortTableModel(){
        this(null);
    }

    public CEffortTableModel(CEffortVector p_oEffortVector) {
        if (p_oEffortVector!=null) {
			m_oEffortVector = p_oEffortVector;
        } else {
			// Without a vector, an empty one is used, so getRowCount returns 0 instead of failing.
			m_oEffortVector = new CEffortVector(1);
        }
      	
    }

	public void setEffortVector(CEffortVector p_oEffortVector) {
		m_oEffortVector = p_oEffortVector;
        super.fireTableDataChanged();
	}
	
	public int getRowCount() {
		return m_oEffortVector.size();
	}

	public int getColumnCount() {
		// Reports no columns of its own, yet getValueAt accepts any index that is a valid
		// EColumnType ordinal.
		return 0;
	}

    /** Der Spaltenindex ist der Modellindex, also die Ordinalzahl des EColumnType */
	public final Object getValueAt(int p_iRow, int p_iColumn) {
		return m_oEffortVector.get(p_iRow).getContent(CColumnModel.getColumnTypeByIndex(p_iColumn));
    }

    public final CEffortImpl getRow(int row) {
        return m_oEffortVector.get(row);
    }

	public Class getColumnClass(int columnIndex) {
		return CEffortImpl.class;
	}

}
