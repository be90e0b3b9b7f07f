/*
 * Builds a JCheckBox for the checkbox tag through its factory, then applies the parsed CAPTION, so
 * the text, mnemonic key and underlined index all come from one caption string.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.xml.sax.Attributes;

/**
 * This class represents the definition of a checkbox in a GUI description file.
 */
public class    IXMLCheckBoxNode extends IXMLBaseElement {
    
    // this attribute contains the default factory for this class
    private final NodeCompFactory<JCheckBox> mf_oNodeFactory = new NodeCompFactory<>(JCheckBox.class, "createCheckBox");
    
    // ======================= protected methods =======================
    
    public IXMLCheckBoxNode(String p_strID) {
        super(EIXMLType.CHECKBOX, p_strID, true);
    }
    
    protected JComponent createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) throws IXMLError {
        JCheckBox oCheckBox = mf_oNodeFactory.create(p_oCreateInfo);
        // The caption is parsed after the check box is created, so its text replaces whatever text
        // the factory set. For example, "Save ##1" becomes "Save #1" with no mnemonic.
        AttributeParser.MnemonicCaption oMnemonic = new AttributeParser.MnemonicCaption(getAttributeAsString(EIXMLAttrib.CAPTION));
        
        // When the caption has no usable mark, applyTo sets the mnemonic to 0 and the displayed
        // index to -1.
        oMnemonic.applyTo(oCheckBox);
        
        return oCheckBox;
    }
    
    // ======================= visible static methods =======================
    
    public static void registerTags() {
        IXMLTagHandler.registerTag(new IXMLTagHandler("checkbox") {
            public IXMLBaseElement create(Attributes p_oAttributes) {
                return new IXMLCheckBoxNode(p_oAttributes.getValue("id"));
            }
        });
    }
    
}
