package com.weldenex.fred.client.model;

import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.WorkFileSettings;

import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.xml.sax.Attributes;

/**
 * Das {@link CColumnModel} gehört zur View und repräsentiert das Spaltenkonzept der Tabellenansicht, 
 * bindet also im Controller angestoßene Änderungen an den rendernden Taballenumsetzer an.</br>
 *  *
 */


public class CColumnModel extends DefaultTableColumnModel implements IXMLizable, Cloneable {
    
    public static final String XML_TAG_NAME = "columns";
    
    
        // Wichtig: "Spaltentyp" statt "TableColumn", da der Name "CEffortTableModel"
        // mehr auf unsere Arrgh-Effort abzielt.
    public enum EColumnType {
        // Expression starts with default width of a column. 
        
        StartDate(60),
        StartTime(65),
        EndDate(65),
        EndTime(60),
        StartEndTime(80),
        StartDayOfWeek(30),
        OverallDuration(67),
        WorkDuration(60),
        PauseDuration(60),

//        NTASK
        Project(130),
        Task(100),
        TaskShort(50),        
        CategoryName(80),
        
        CategoryID(33),
//      NPerson
        PersonFullName(150),
        PersonShortname(35),
        PersonID(180),
        
//      NEffort
        Description(200),
        Approved(60),
        Collisions(65),
        IgnoreCollisions(100),

        Replicated(60),
        Accepted(100);
        
        /**
         * Declaration order matters: the ordinal is CColumn's model index and the index into
         * s_aeColumnTypeArray. XML stores name(), so renaming a constant breaks loading saved
         * files unless CColumnContainer maps the old name.
         */
        private final String mf_strName;
        private final String mf_strTooltip;
        private final int m_iDefaultColumnWidth;
        
        private EColumnType(final int defaultColumnWidth) {
            m_iDefaultColumnWidth = defaultColumnWidth;
            // Label keys are ECOLUMNS_<name> and ECOLUMNS_<name>_Tooltip, e.g. ECOLUMNS_Task and
            // ECOLUMNS_Task_Tooltip.
            mf_strName = Labels.get(String.format("ECOLUMNS_%s", name()));
            final String tooltip = Labels.get(String.format("ECOLUMNS_%s_Tooltip", name()));
            if (tooltip.length() == 0) {
                mf_strTooltip = mf_strName;  // Ohne explizit definierten Tooltip: Spaltenname
            } else {
                // With label "L" and tooltip "T" the tooltip reads "[L] T".
                mf_strTooltip = String.format("[%s] %s", mf_strName, tooltip);
            }
        }
        
        public int getDefaultColumnWidth() {
            return m_iDefaultColumnWidth;
        }
        
        /**
         * Enum Description
         */
        public String getDescription() {
            return mf_strName;
        }
        
        public String getTooltipText() {
            return mf_strTooltip;
        }
        
        public String toString() {
            return getDescription();
        }
        
    };

    // Legt die Reihenfolge der Standardspalten fest
    private static final EColumnType[] DEFAULT_COLUMNS = new EColumnType[] {
        EColumnType.StartDate,
        EColumnType.StartEndTime,
        EColumnType.WorkDuration,
        EColumnType.PauseDuration,
        EColumnType.Project,
        EColumnType.TaskShort,
        EColumnType.CategoryName,
        EColumnType.PersonShortname,
        EColumnType.Description,
        
        EColumnType.Collisions,
        
        EColumnType.Replicated,
        
        EColumnType.Accepted
    };
    
    // Legt die Reihenfolge der Standardspalten fest
    private static final EColumnType[] DEFAULT_COLUMNS_SECONDROW = new EColumnType[] {
        EColumnType.StartDate,
        EColumnType.StartEndTime,
        EColumnType.WorkDuration,
        EColumnType.PauseDuration,
        EColumnType.Project,
        EColumnType.Task,
        EColumnType.CategoryName,
        
        EColumnType.Collisions,
        
        EColumnType.Replicated,
        
        EColumnType.Accepted
    };
    
    /**
     * Array mit den Spaltentypen
     */
    private static EColumnType[] s_aeColumnTypeArray = EColumnType.values();
    
    // Substitut für nicht vorhandene getIdentifier()-Methode, speichert gewählte Spalten in einem Enum-Set
    private EnumSet<EColumnType> m_oVisibleColumns = EnumSet.noneOf(EColumnType.class);
    
    
    /** 
     * Fügt die Spalte hinzu und merkt sich ihren Typ als sichtbar.
     */
    public void addColumn(CColumn aColumn) {
        // Unlike addColumnAtIndex, this does not check for an existing column of the same type.
        // XML loading and clone go through this path.
        super.addColumn(aColumn);
        m_oVisibleColumns.add(aColumn.getColumnType());
    }
    
    public void addColumn(EColumnType p_oColumn) {
        // Appends at the end. A type that is already visible is moved to the end instead.
        addColumnAtIndex(p_oColumn, super.getColumnCount());
    }
    
    public void addColumnAtIndex(EColumnType p_oColumn, int p_iIndex) {
        if(!m_oVisibleColumns.contains(p_oColumn)) {
            // Appends, then moves into place. p_iIndex must lie within 0..getColumnCount()-1 after
            // the append, otherwise moveColumn throws IllegalArgumentException.
            super.addColumn(new CColumn(p_oColumn));
            super.moveColumn(super.getColumnCount() - 1, p_iIndex);
            m_oVisibleColumns.add(p_oColumn);
        }
        else {
            // Found by identifier, which CColumn sets to its type.
            int iColumnIndex = super.getColumnIndex(p_oColumn);
            if(iColumnIndex != p_iIndex) {
                super.moveColumn(iColumnIndex, p_iIndex);
            }
        }
    }
    
    /*Übergibt einfach die Spaltenreferenz*/
    public void removeColumn(EColumnType p_oColumn) {
        if(m_oVisibleColumns.contains(p_oColumn)) {
            // The shown column is found by identifier, which CColumn sets to its type.
            super.removeColumn(super.getColumn(super.getColumnIndex(p_oColumn)));
            m_oVisibleColumns.remove(p_oColumn);
        }
    }
    
    public Vector<EColumnType> getVisibleColumTypes() {
        // Returns types in view order, not enum order. Assumes every column is a CColumn.
        int iColumnCount = super.getColumnCount();
        Vector<EColumnType> oVisibleColumns = new Vector<EColumnType>(iColumnCount);
        for(int i = 0; i < iColumnCount; i++) {
            oVisibleColumns.add(((CColumn)super.getColumn(i)).getColumnType());
        }
        return oVisibleColumns;
    }
    
    public Vector<CColumn> getColums() {
        int iColumnCount = super.getColumnCount();
        Vector<CColumn> oVisibleColumns = new Vector<CColumn>(iColumnCount);
        for(int i = 0; i < iColumnCount; i++) {
            oVisibleColumns.add((CColumn)super.getColumn(i));
        }
        return oVisibleColumns;
    }
    
    /**
     * Komplementär zu getColums() - erzeugt einen Vector<CColumn> aus den nicht benutzten Typen
     */
    public Vector<CColumn> getUnusedColumnTypes() {
        // Returns types in enum declaration order, each as a new column with its default width.
        EnumSet<EColumnType> complement = EnumSet.complementOf(m_oVisibleColumns);
        int complementsize = complement.size();
        Vector<CColumn> oUnusedtypes = new Vector<CColumn>(complementsize);
        for(EColumnType column: complement) {
            oUnusedtypes.add(new CColumn(column));
        }
        return oUnusedtypes;
    }
    
    /**
     * Setzt die Liste der benutzten Spalten
     * @param p_oColumns
     */
    public void setColums(Vector<EColumnType> p_oColumns) {
        // Es kann Spalten geben, die in <code>getVisibleColumTypes</code>
        // gefunden aber dennoch nicht in <code>p_oColumns</code> enthalten sind.
        // Diese Spalten werden entfernt.
        Vector<EColumnType> oRemainingColumnsVector = getVisibleColumTypes();
        // Remove every shown column that is not in the new list.
        oRemainingColumnsVector.removeAll(p_oColumns);
        for(EColumnType oColumnType : oRemainingColumnsVector) {
            removeColumn(oColumnType);
        }
        
        // Es kann Spalten geben, die in <code>p_oColumns</code> enthalten,
        // jedoch noch nicht in <code>getVisibleColumTypes</code> gefunden worden sind. 
        // Die entsprechenden Spalten werden neu erzeugt; alle Spalten werden
        // auf die richtige Position gesetzt.
        for(int i = 0; i < p_oColumns.size(); i++) {
            // After step i the first i+1 positions match p_oColumns. For example, shown [A,B,C]
            // and list [C,A] gives C,A once B has been removed.
            addColumnAtIndex(p_oColumns.get(i), i);
        }
    }
    
    /**
     * Klont das ColumnModel und alle darin enthaltenen <code>CColumn</code>s.
     * 
     * @return Klon.
     */
    public CColumnModel clone() {
        // Each column is cloned, so the clone's widths change independently. The visible set is
        // rebuilt through addColumn.
        final CColumnModel clone = new CColumnModel();
        Enumeration<TableColumn> en = super.getColumns();
        while(en.hasMoreElements()) {
            clone.addColumn(((CColumn)en.nextElement()).clone());
        }
        return clone;
    }
    
    // ********************************************************************************
    //                      I  M   P   L   E   M   E   N   T
    // ********************************************************************************

    // Implements IXMLizable
    public void xmlize(final CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException {
        p_oXMLStream.startElement(XML_TAG_NAME);
        CColumn column;
        // Writes columns in view order. Loading appends them in document order, so the order
        // survives a save and load.
        Enumeration<TableColumn> en = super.getColumns();
        while(en.hasMoreElements()) {
            column = (CColumn) en.nextElement();
            column.xmlize(p_oXMLStream);
        }
        p_oXMLStream.endElement(XML_TAG_NAME);
    }

    //Container class for columns
    public static class CColumnModelStoreContainer extends AXMLObjectContainer<CColumnModel> {
        /**
         * A single child container is shared by all instances of this container.
         */
        private static final CColumn.CColumnContainer COLUMN_CONTAINER;

        static {
            COLUMN_CONTAINER = new CColumn.CColumnContainer();
        }

        @Override
        protected CColumnModel createContainedObject(final Attributes p_oAttrs, final int p_iLevel) {
            return new CColumnModel();
        }

        @Override
        protected AXMLObjectContainer<?> newChildContainer(final String p_strTagName, final int p_iLevel) {
            if (p_strTagName.equals(CColumn.XML_TAG_NAME))
                return COLUMN_CONTAINER;
            return null;
        }

        @Override
        protected void childContainerCompleted(final String p_strTagName, Object p_oContainedObject, final int p_iLevel) {
            if (p_strTagName.equals(CColumn.XML_TAG_NAME)) {
                // Columns are appended in the order they appear in the file.
                m_oObject.addColumn((CColumn)p_oContainedObject);
            }
        }
        
    }
    
    /**
     * Erzeugt das Standard-Spaltenmodell.
     * @return Standard-Spaltenmodell
     */
    public static CColumnModel createDefaultColumns() {
        CColumnModel oDefaultColumns = new CColumnModel();
        
        EColumnType[] defaultColumns = DEFAULT_COLUMNS;
        // The setting picks one of two fixed lists, and the array order becomes the column order.
        if (WorkFileSettings.getAsBoolean(WorkFileSettings.EConf.ShowSecondRowPerDefault)) {
            defaultColumns = DEFAULT_COLUMNS_SECONDROW;
        }
        
        for (EColumnType defaultColumn : defaultColumns) {
            oDefaultColumns.addColumn(defaultColumn);
        }
        
        return oDefaultColumns;
    }
    
    public static EColumnType getColumnTypeByIndex(int iIndex) {
        // The index is an ordinal. Values outside 0..count-1 throw ArrayIndexOutOfBoundsException.
        return s_aeColumnTypeArray[iIndex];
    }
}
