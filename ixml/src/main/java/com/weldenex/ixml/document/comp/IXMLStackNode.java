/*
 * Builds a panel on a StackLayout where the child components lie on top of each other at explicit
 * coordinates. The children are turned into components by createBoxComponents under a new
 * InfoStack frame for this panel. Each one is then added with a Point made from its own xpos and
 * ypos attributes, plus its id. registerTags maps the "stack" tag to a new node holding the tag's
 * id.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.IXMLPanel;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseContainer;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;
import com.weldenex.ixml.misc.StackLayout;

import java.awt.Point;
import java.util.LinkedList;

import javax.swing.JComponent;

import org.xml.sax.Attributes;

/**
 * Defines a group that allows to place elements above each other.
 */
public class IXMLStackNode
    extends IXMLBaseContainer
{

    /**
     * Creates the node.
     *
     * @param p_strID The ID of the node.
     */
    public IXMLStackNode( final String p_strID )
    {
        super(EIXMLType.STACK, p_strID);
    }

    @Override
    protected JComponent createComponentImpl( final InfoStack p_oParentInfo, final CreateInfo p_oCreateInfo )
        throws IXMLError, IXMLException
    {
        final IXMLPanel oPanel = new IXMLPanel(new StackLayout());

        // The orientation is only passed on to createBoxComponents; child placement here comes
        // from coordinates, not from the box direction.
        final boolean bIsVerticalBox = (this.getAttributeAsOption(EIXMLAttrib.ORIENT) != EIXMLAttrib.ORIENT_VALUE_HORIZONTAL);

        final LinkedList<BoxComponent> oElementList = this.createBoxComponents(this.getChildElements(),
                                                                               bIsVerticalBox,
                                                                               new InfoStack(p_oParentInfo, oPanel, false),
                                                                               p_oCreateInfo);

        // Children are added in document order, so later children come after earlier ones in the
        // panel.
        for (final BoxComponent oComponent: oElementList)
        {
            // A child with no xpos or ypos goes to 0 on that axis. Children with no position all
            // land at (0,0) and overlap.
            final Point oPosition = new Point(oComponent.mf_oElement.getAttributeAsInt(EIXMLAttrib.XPOS, 0),
                                              oComponent.mf_oElement.getAttributeAsInt(EIXMLAttrib.YPOS, 0));

            // The child's id is passed along with its position, so it may be null if the tag had
            // no id.
            oPanel.add(oComponent.mf_oComponent, oPosition, oComponent.mf_oElement.getID());
        }

        return oPanel;
    }

    /**
     * Registers all tags that contains this node.
     */
    public static void registerTags()
    {
        IXMLTagHandler.registerTag(new IXMLTagHandler("stack")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLStackNode(p_oAttributes.getValue("id"));
            }
        });
    }
}
