package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.JSeparator;

import org.xml.sax.Attributes;

/**
 * This node defines a separator line.
 */
public class IXMLSeparatorNode
    extends IXMLBaseElement
{
    /**
     * Creates the node.
     */
    public IXMLSeparatorNode()
    {
        // A separator never has an ID; the tag handler ignores all attributes.
        super(EIXMLType.SEPARATOR, null, false);
    }

    /**
     * This always returns null. The actual component comes from createSeparator, which needs the
     * orientation of the box the separator sits in.
     */
    @Override
    protected JSeparator createComponentImpl( final InfoStack p_oParentComponent, final CreateInfo p_oCreateInfo )
    {
        // Don't do anything, we can't return anything.
        return null;
    }

    /**
     * Creates a separator.
     *
     * @param p_bIsVerticalBox The box orientation.
     *
     * @return The separator.
     */
    public JSeparator createSeparator( final boolean p_bIsVerticalBox )
    {
        // The line runs across the box direction, so a vertical box gets a horizontal line and a
        // horizontal box gets a vertical one.
        return new JSeparator(p_bIsVerticalBox ? JSeparator.HORIZONTAL : JSeparator.VERTICAL);
    }

    /**
     * Registers all tags that contains this node.
     */
    public static void registerTags()
    {
        IXMLTagHandler.registerTag(new IXMLTagHandler("separator")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLSeparatorNode();
            }
        });
    }
}
