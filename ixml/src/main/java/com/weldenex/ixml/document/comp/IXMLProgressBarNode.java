/*
 * Creates a JProgressBar from the progressbar tag and sets its orientation and mode from
 * attributes. The bar is either indeterminate or a fixed bar showing a value of 50 with an
 * optional percentage string. registerTags maps the "progressbar" tag to a new node holding the
 * tag's id.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.JProgressBar;

import org.xml.sax.Attributes;

/**
 * A node that creates a progress bar.
 */
public class IXMLProgressBarNode
    extends IXMLBaseElement
{
    /**
     * Each createComponentImpl call asks this factory for a new bar built from the create info.
     */
    private final NodeCompFactory<JProgressBar> mf_oNodeFactory = new NodeCompFactory<>(JProgressBar.class, "createProgressBar");

    /**
     * Creates the node.
     *
     * @param p_strID The ID of the node.
     */
    public IXMLProgressBarNode( String p_strID )
    {
        super(EIXMLType.PROGRESSBAR, p_strID, false);
    }

    @Override
    protected JProgressBar createComponentImpl( final InfoStack p_oParentComponent, final CreateInfo p_oCreateInfo )
        throws IXMLError
    {
        // Orientation only becomes vertical when the attribute explicitly says vertical; any other
        // value keeps the bar as the factory built it.
        final JProgressBar oProgressBar = this.mf_oNodeFactory.create(p_oCreateInfo);

        // Check orientation.
        if (this.getAttributeAsOption(EIXMLAttrib.ORIENT) == EIXMLAttrib.ORIENT_VALUE_VERTICAL)
            oProgressBar.setOrientation(JProgressBar.VERTICAL);

        // Check mode.
        if (this.getAttributeAsOption(EIXMLAttrib.PROGRESSBAR_MODE) == EIXMLAttrib.PROGRESSBAR_MODE_VALUE_UNDETERMINED)
            oProgressBar.setIndeterminate(true);
        else
        {
            // A determinate bar always shows 50, e.g. half full on the 0 to 100 range of a plain
            // JProgressBar. The value is never taken from an attribute.
            oProgressBar.setValue(50);

            // Check if we need to draw the percentage.
            if (this.getAttributeAsBoolean(EIXMLAttrib.SHOWPERCENT,false))
                oProgressBar.setStringPainted(true);
        }

        // The percent string is only turned on in determinate mode; an indeterminate bar ignores
        // showpercent.
        return oProgressBar;
    }

    /**
     * Register all tags that contains this node.
     */
    public static void registerTags()
    {
        IXMLTagHandler.registerTag(new IXMLTagHandler("progressbar")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLProgressBarNode(p_oAttributes.getValue("id"));
            }
        });
    }
}
