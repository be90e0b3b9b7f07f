/*
 * Creates a JSlider whose orientation and range come from the slider tag's attributes. Orientation
 * is chosen before creation and handed to the factory. The range is applied afterwards, and only
 * when both bounds are given. registerTags maps the "slider" tag to a new node holding the tag's
 * id.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.JComponent;
import javax.swing.JSlider;

import org.xml.sax.Attributes;

/**
 *  Defines a slider.
 */
public class IXMLSliderNode
    extends IXMLBaseElement
{
    /**
     * Each createComponentImpl call asks this factory for a new slider, passing the create info
     * and the orientation.
     */
    private final NodeCompFactory<JSlider> mf_oNodeFactory = new NodeCompFactory<>(JSlider.class, "createSlider");

    /**
     * Creates the node.
     *
     * @param p_strID The ID of the node.
     */
    public IXMLSliderNode( final String p_strID )
    {
        super(EIXMLType.SLIDER, p_strID, false);
    }

    @Override
    protected JComponent createComponentImpl( final InfoStack p_oParentComponent, final CreateInfo p_oCreateInfo )
        throws IXMLError
    {
        final JSlider oSlider;
        // Horizontal is the default when orient is missing, so only an explicit vertical value
        // builds a vertical slider.
        if (this.getAttributeAsOption(EIXMLAttrib.ORIENT, EIXMLAttrib.ORIENT_VALUE_HORIZONTAL) == EIXMLAttrib.ORIENT_VALUE_HORIZONTAL)
            oSlider = this.mf_oNodeFactory.create(p_oCreateInfo, JSlider.HORIZONTAL);
        else
            oSlider = this.mf_oNodeFactory.create(p_oCreateInfo, JSlider.VERTICAL);

        // Check min & max.
        final Integer oMin = this.getAttributeAsInt(EIXMLAttrib.MIN);
        // The one-argument form returns null for a missing attribute, which the check below relies
        // on.
        final Integer oMax = this.getAttributeAsInt(EIXMLAttrib.MAX);
        // Both bounds must be present. Giving only min or only max leaves the range the factory
        // produced.
        if ((oMin != null) && (oMax != null))
        {
            // The minimum is set first. With min 200 and max 300, setMinimum(200) briefly lifts
            // the maximum to 200, and setMaximum(300) then widens it.
            oSlider.setMinimum(oMin);
            oSlider.setMaximum(oMax);
        }

        return oSlider;
    }

    /**
     * Registers all tags that contains this node.
     */
    public static void registerTags()
    {
        IXMLTagHandler.registerTag(new IXMLTagHandler("slider")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLSliderNode(p_oAttributes.getValue("id"));
            }
        });
    }

}
