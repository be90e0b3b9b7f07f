/*
 * Builds a Swing button for the button tag. The CAPTION attribute is parsed into text plus
 * mnemonic, and the TOGGLEBUTTON attribute chooses between a JButton factory and a JToggleButton
 * factory. An optional ICON attribute adds an image. Each node holds both factories but uses only
 * one of them for each creation.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.xml.sax.Attributes;

/**
 * This class represents the definition of a button in a GUI description file.
 */
public class    IXMLButtonNode extends IXMLBaseElement {
    
    // this attribute contains the default factory for this class
    private final NodeCompFactory<JButton> mf_oNodeFactory = new NodeCompFactory<>(JButton.class, "createButton");
    // this attribute contains the default factory for a toggle button
    private final NodeCompFactory<JToggleButton> mf_oToggleNodeFactory = new NodeCompFactory<>(JToggleButton.class, "createToggleButton");
    
    // ======================= protected methods =======================
    
    public IXMLButtonNode(String p_strID) {
        super(EIXMLType.BUTTON, p_strID, false);
    }
    
    protected AbstractButton createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) throws IXMLError {
        // A caption such as "#Open" becomes the text "Open" with mnemonic O at index 0. A null
        // caption yields empty text and no mnemonic.
        AttributeParser.MnemonicCaption oMnemonic = new AttributeParser.MnemonicCaption(getAttributeAsString(EIXMLAttrib.CAPTION));
        AbstractButton oButton;
        
        // Without a TOGGLEBUTTON attribute, the default false selects a plain JButton.
        if (getAttributeAsBoolean(EIXMLAttrib.TOGGLEBUTTON, false))
            oButton = mf_oToggleNodeFactory.create(p_oCreateInfo);
        else
            oButton = mf_oNodeFactory.create(p_oCreateInfo);
        
        oMnemonic.applyTo(oButton);
        
        // The icon is optional: when ICON is absent the URL is null and no icon is set.
        URL oIconURL = getAttributeAsURL(EIXMLAttrib.ICON);
        if (oIconURL != null) oButton.setIcon(new ImageIcon(oIconURL));
        
        return oButton;
    }
    
    // ======================= visible static methods =======================
    
    public static void registerTags() {
        IXMLTagHandler.registerTag(new IXMLTagHandler("button") {
            public IXMLBaseElement create(Attributes p_oAttributes) {
                return new IXMLButtonNode(p_oAttributes.getValue("id"));
            }
        });
    }
    
}
