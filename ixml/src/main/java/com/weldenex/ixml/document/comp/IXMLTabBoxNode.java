/*
 * Creates a TabBox and turns each child page node into one tab. Only PAGE children are accepted.
 * Each child's created component is cast to PagePanel so its stored caption, icon, tooltip and
 * mnemonic can be copied into the tab. registerTags maps the "tabbox" tag to a new node holding
 * the tag's id.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.impl.PagePanel;
import com.weldenex.ixml.document.comp.impl.TabBox;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import org.xml.sax.Attributes;

/**
 * This node creates a tab box.
 */
public class IXMLTabBoxNode
    extends IXMLBaseElement
{
    /**
     * Each createComponentImpl call asks this factory for a new TabBox built from the create info.
     */
    private final NodeCompFactory<TabBox> mf_oNodeFactory = new NodeCompFactory<>(TabBox.class, "createTabBox");

    /**
     * Creates the node.
     *
     * @param p_strID The ID of the node.
     */
    public IXMLTabBoxNode( final String p_strID )
    {
        super(EIXMLType.TABBOX, p_strID, true);
    }

    @Override
    protected TabBox createComponentImpl( final InfoStack p_oInfoStack, final CreateInfo p_oCreateInfo )
        throws IXMLError, IXMLException
    {
        final TabBox oTabBox = this.mf_oNodeFactory.create(p_oCreateInfo);

        // The pages are created under a frame that holds the tab box, not the caller's frame.
        final InfoStack oPInfo = new InfoStack(p_oInfoStack, oTabBox, false);

        int iIndex = 0;
        for (final IXMLBaseElement oElement: this.getChildElements())
        {
            // The cast holds because allowToAddChildElement admits only PAGE children, and
            // IXMLPageNode returns a PagePanel.
            final PagePanel oPage = (PagePanel)oElement.createComponent(oPInfo, p_oCreateInfo);

            oTabBox.addTab(oElement.getID(),
                           oPage.mf_strCaption,
                           oPage.mf_oIcon,
                           oPage,
                           oPage.mf_strTooltip);
            // A key code of 0 means the caption had no mnemonic, so the tab keeps none.
            if (oPage.mf_iMnemonicKeyCode != 0)
            {
                // iIndex counts pages in order, so it matches the position of the tab just added;
                // e.g. the third page sets its mnemonic on tab 2.
                oTabBox.setMnemonicAt(iIndex, oPage.mf_iMnemonicKeyCode);
                oTabBox.setDisplayedMnemonicIndexAt(iIndex, oPage.mf_iMnemonicIndex);
            }

            ++iIndex;
        }

        return oTabBox;
    }

    @Override
    protected boolean allowToAddChildElement( final IXMLBaseElement p_oNewChildElement )
    {
        // Rejecting every other type here is what makes the PagePanel cast above hold.
        return (p_oNewChildElement.getType() == EIXMLType.PAGE);
    }

    /**
     * Registers all tags that contains this node.
     */
    public static void registerTags()
    {
        IXMLTagHandler.registerTag(new IXMLTagHandler("tabbox")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLTabBoxNode(p_oAttributes.getValue("id"));
            }
        });
    }
}
