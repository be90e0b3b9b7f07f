/*
 * A Swing table column bound to one EColumnType, which can be written as a column element and
 * rebuilt from that element's attributes. The constructor uses the type as both header value and
 * identifier, and its ordinal as the model index, so the column model and the table model can both
 * find the column by type. The nested container turns the ecolumnname and width attributes back
 * into a column.
 */
package com.weldenex.fred.client.model;

import com.weldenex.fred.client.exceptions.CModelException;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.model.CColumnModel.EColumnType;

import javax.swing.table.TableColumn;

import org.xml.sax.Attributes;

/**
 * Ein Spaltennachbau.
 * <br>
 */
public class CColumn extends TableColumn implements IXMLizable, Cloneable {

    public static final String XML_TAG_NAME           = "column";
    private static final String XML_ATT_ENUM_NAME = "ecolumnname";
    private static final String XML_ATT_WIDTH     = "width";
    
    
    private EColumnType m_eColumn;

    public CColumn(EColumnType eCulumn) {
        this(eCulumn, eCulumn.getDefaultColumnWidth());
    }

    public CColumn(EColumnType eCulumn, int preferedWidth) {
        super();
        m_eColumn = eCulumn;
        super.setHeaderValue(m_eColumn);
        // The model index is the enum ordinal, which the table model maps back to the type through
        // CColumnModel.getColumnTypeByIndex.
        super.setModelIndex(m_eColumn.ordinal()); // für CEffortTableModel
        super.setIdentifier(eCulumn); // für ColumnModel
        super.setPreferredWidth(preferedWidth);
    }

    /** Hilst beim sichern der Ansichtsspalten */
    public EColumnType getColumnType() {
        return m_eColumn;
    }
    
    /** Implementiert Cloneable */
    public CColumn clone() {
        final CColumn clone = new CColumn(getColumnType());
        // Copies the current width rather than the preferred width, so a column the user resized
        // keeps its size in the clone.
        clone.setPreferredWidth(super.getWidth());
        return clone;
    }
    
    /**
     * Equality depends only on the column type, so two columns with different widths compare
     * equal.
     */
    public boolean equals(Object p_oObject) {
        if (!(p_oObject instanceof CColumn)) {
            return false;
        }
        
        return m_eColumn.equals(((CColumn)p_oObject).m_eColumn);
    }
    
    public String toString() {
        return m_eColumn.getDescription();
    }
    
    public String getTooltip() {
        return m_eColumn.getTooltipText();
    }

    // ********************************************************************************
    //                      I  M   P   L   E   M   E   N   T
    // ********************************************************************************

    // Implements IXMLizable
    public void xmlize(final CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException
    {
        p_oXMLStream.startElement(XML_TAG_NAME);
        p_oXMLStream.addAttribute(XML_ATT_ENUM_NAME, m_eColumn.name());
        // Writes the current width, which becomes the preferred width of the column rebuilt when
        // the file is read back.
        p_oXMLStream.addAttribute(XML_ATT_WIDTH, String.valueOf(super.getWidth()));
        p_oXMLStream.endElement(XML_TAG_NAME);
    }
    
    public static class CColumnContainer extends AChildlessXMLObjectContainer<CColumn> {
        @Override
        protected CColumn createContainedObject(final Attributes attrs, final int p_iLevel) throws CModelException {
            final String enumName = attrs.getValue(XML_ATT_ENUM_NAME);
            final EColumnType value;
            // The stored name Duration is read as WorkDuration; any other name must match an enum
            // constant exactly, or a CModelException is thrown.
            if ("Duration".equals(enumName)) {  // Abwärtskompatibilität
                value = EColumnType.WorkDuration;
            } else try {
                value = EColumnType.valueOf(enumName);
            } catch (IllegalArgumentException ex) {
                throw new CModelException("Invalid enum name: " + enumName + "\n");
            }
            // A missing or non-numeric width makes parseInt throw NumberFormatException, which
            // this method does not wrap in a CModelException.
            final int preferedWidth = Integer.parseInt(attrs.getValue(XML_ATT_WIDTH));
            return new CColumn(value, preferedWidth);
        }
    }

}
