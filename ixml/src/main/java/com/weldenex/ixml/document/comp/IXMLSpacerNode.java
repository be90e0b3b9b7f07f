package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.xml.sax.Attributes;

/**
 * This node defines an empty space between the components of a box.
 */
public class IXMLSpacerNode
    extends IXMLBaseElement
{
    /**
     * Creates the node.
     *
     * @param p_strID The ID of the node, may be null.
     */
    public IXMLSpacerNode( final String p_strID )
    {
        super(EIXMLType.SPACER, p_strID, false);
    }

    /**
     * This always returns null. The actual component comes from createSpacer, which needs the
     * orientation of the box the spacer sits in.
     */
    @Override
    protected JComponent createComponentImpl( final InfoStack p_oParentComponent, final CreateInfo p_oCreateInfo )
    {
        return null;
    }

    /**
     * Creates a spacer. The box sizes it from the width, height and flex attributes.
     *
     * @param p_bIsVerticalBox The box orientation.
     *
     * @return An empty, transparent component.
     */
    public JComponent createSpacer( final boolean p_bIsVerticalBox )
    {
        final JPanel oSpacer = new JPanel(null);
        oSpacer.setOpaque(false);
        return oSpacer;
    }

    /**
     * Registers all tags that contains this node.
     */
    public static void registerTags()
    {
        IXMLTagHandler.registerTag(new IXMLTagHandler("spacer")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLSpacerNode(p_oAttributes.getValue("id"));
            }
        });
    }
}
