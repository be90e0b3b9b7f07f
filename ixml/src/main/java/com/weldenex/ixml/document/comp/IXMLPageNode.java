/*
 * Builds one tab page as a PagePanel that carries the caption, icon and tooltip a tab box later
 * reads back when it adds the tab. The page's orientation is fixed once from the orient attribute
 * and used both to build the panel and to fill it with the child elements. Unlike the radio group,
 * the page passes its parent's InfoStack to fillBox unchanged. registerTags maps the "page" tag to
 * a new node holding the tag's id.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseContainer;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.impl.PagePanel;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import java.net.URL;

import javax.swing.BorderFactory;

import org.xml.sax.Attributes;

/**
 * Defines a page in a tabbox.
 */
public class IXMLPageNode
    extends IXMLBaseContainer
{
    /**
     * Creates the node.
     *
     * @param p_strID The ID of the node.
     */
    public IXMLPageNode( String p_strID )
    {
        super(EIXMLType.PAGE, p_strID);
    }

    @Override
    protected PagePanel createComponentImpl( final InfoStack p_oParentInfo, final CreateInfo p_oCreateInfo )
        throws IXMLError, IXMLException
    {
        // Any orient option other than horizontal gives a vertical box, so only an explicit
        // horizontal value changes the layout.
        final boolean bIsVerticalBox = (this.getAttributeAsOption(EIXMLAttrib.ORIENT) != EIXMLAttrib.ORIENT_VALUE_HORIZONTAL);
        final URL oIconURL = this.getAttributeAsURL(EIXMLAttrib.ICON);

        // The caption goes through MnemonicCaption, so the mnemonic key and its index stay with
        // the panel for the tab box to apply.
        final PagePanel oPage = new PagePanel(new AttributeParser.MnemonicCaption(this.getAttributeAsString(EIXMLAttrib.CAPTION)),
                                              oIconURL,
                                              this.getAttributeAsString(EIXMLAttrib.TOOLTIP),
                                              bIsVerticalBox);

        // fillBox gets the same orientation flag that built the panel, so the two always agree.
        this.fillBox(oPage, bIsVerticalBox, p_oParentInfo, p_oCreateInfo);

        // Not opaque, so the tab's background shows through, and the 7-pixel empty border on every
        // side keeps the children off the tab's edges.
        oPage.setOpaque(false);
        oPage.setBorder(BorderFactory.createEmptyBorder(7,7,7,7));

        return oPage;
    }

    /**
     * Register all tags that contains this node.
     */
    public static void registerTags()
    {
        IXMLTagHandler.registerTag(new IXMLTagHandler("page")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLPageNode(p_oAttributes.getValue("id"));
            }
        });
    }
}
