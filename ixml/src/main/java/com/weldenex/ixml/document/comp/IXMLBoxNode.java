/*
 * Maps both the hbox and vbox tags onto one box container type. Each tag handler builds an
 * IXMLBoxNode from the tag's id attribute, and its finish callback then sets the ORIENT attribute
 * to horizontal or vertical, so the tag name alone decides the orientation. Building the component
 * is left to the inherited container logic, which yields a FlexPanel.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseContainer;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.impl.FlexPanel;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import org.xml.sax.Attributes;

/**
 * This class realizes the Box component in iXML tree.
 */
public class    IXMLBoxNode extends IXMLBaseContainer {
    
    // ======================= protected methods =======================
    
    public IXMLBoxNode(String p_strID) {
        super(EIXMLType.BOX, p_strID);
    }
    
    /**
     * Hands the parent stack and create info to the base container's createContainer unchanged;
     * nothing box-specific happens here.
     */
    protected FlexPanel createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) throws IXMLError, IXMLException {
        return createContainer(p_oParentComponent, p_oCreateInfo);
    }
    
    // ======================= visible static methods =======================
    
    public static void registerTags() {
        IXMLTagHandler.registerTag(new IXMLTagHandler("hbox") {
            public IXMLBaseElement create(Attributes p_oAttributes) {
                return new IXMLBoxNode(p_oAttributes.getValue("id"));
            }
            
            public void finish(IXMLBaseElement p_oElement, Attributes p_oAttributes) {
                p_oElement.setAttribute(EIXMLAttrib.ORIENT, "horizontal");
            }
        });
        
        IXMLTagHandler.registerTag(new IXMLTagHandler("vbox") {
            public IXMLBaseElement create(Attributes p_oAttributes) {
                return new IXMLBoxNode(p_oAttributes.getValue("id"));
            }
            
            // Matches the hbox handler in every respect except the orientation value it writes.
            public void finish(IXMLBaseElement p_oElement, Attributes p_oAttributes) {
                p_oElement.setAttribute(EIXMLAttrib.ORIENT, "vertical");
            }
        });
    }
    
}
