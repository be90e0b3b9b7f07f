/*
 * Builds a JComboBox for the combobox tag from its child elements. Each child's VALUE attribute
 * becomes one entry, in child order, and the EDITABLE attribute decides whether the user may type
 * a value. allowToAddChildElement accepts only ITEM elements as children.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.JComboBox;

import org.xml.sax.Attributes;

/**
 * This class realizes the ComboBox in iXML tree.
 */
public class    IXMLComboBoxNode extends IXMLBaseElement {
    
    // this attribute contains the default factory for this class
    private final NodeCompFactory<JComboBox> mf_oNodeFactory = new NodeCompFactory<>(JComboBox.class, "createComboxBox");
    
    // ======================= protected methods =======================
    
    public IXMLComboBoxNode(String p_strID) {
        super(EIXMLType.COMBOBOX, p_strID, true);
    }
    
    protected JComboBox createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) throws IXMLError {
        String[] astrItems;
        
        // With no children, a null array rather than an empty one is handed to the factory.
        if (getChildElements().size() == 0)
            astrItems = null;
        else {
            int iIndex = 0;
            astrItems = new String[getChildElements().size()];
            
            for (IXMLBaseElement oElement: getChildElements()) {
                String strValue = oElement.getAttributeAsString(EIXMLAttrib.VALUE);
                // A child without a VALUE becomes an empty entry, so the array length always
                // equals the child count.
                astrItems[iIndex] = (strValue != null) ? strValue : "";
                iIndex++;
            }
        }
        
        // the item array is passed as a single constructor argument
        JComboBox oComboBox = mf_oNodeFactory.create(p_oCreateInfo, new Object[]{astrItems});
        // Editing stays off unless EDITABLE is given.
        oComboBox.setEditable(getAttributeAsBoolean(EIXMLAttrib.EDITABLE, false));
        
        return oComboBox;
    }
    
    /**
     * Returns true only for ITEM elements; every other child type is refused.
     */
    protected boolean allowToAddChildElement(IXMLBaseElement p_oNewChildElement) {
        return (p_oNewChildElement.getType() == EIXMLType.ITEM);
    }
    
    // ======================= visible static methods =======================
    
    public static void registerTags() {
        IXMLTagHandler.registerTag(new IXMLTagHandler("combobox") {
            public IXMLBaseElement create(Attributes p_oAttributes) {
                return new IXMLComboBoxNode(p_oAttributes.getValue("id"));
            }
        });
    }
    
}
