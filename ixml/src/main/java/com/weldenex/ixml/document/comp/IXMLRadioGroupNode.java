/*
 * Builds a panel that groups radio buttons so only one can be selected, and the radio button nodes
 * that join it. The group pushes a new InfoStack frame that holds its RadioGroupPanel before
 * filling itself. Each button created below walks up that stack to find the nearest group and
 * registers itself there. The group then selects a button by index, after all children exist.
 * registerTags registers both the "radiogroup" and "radiobutton" tags, so a button tag is only
 * valid inside a group.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.IXMLPanel;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseContainer;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.impl.RadioGroupPanel;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.JRadioButton;

import org.xml.sax.Attributes;

/**
 *  Defines a group of radio buttons.
 */
public class IXMLRadioGroupNode
    extends IXMLBaseContainer
{
    /**
     * Creates the node.
     *
     * @param p_strID The ID of the node.
     */
    public IXMLRadioGroupNode( String p_strID )
    {
        super(EIXMLType.RADIOGROUP, p_strID);
    }

    @Override
    protected IXMLPanel createComponentImpl( final InfoStack p_oInfoStack, final CreateInfo p_oCreateInfo )
        throws IXMLError, IXMLException
    {
        // Any orient value other than horizontal stacks the buttons vertically.
        final boolean bIsVerticalBox = (this.getAttributeAsOption(EIXMLAttrib.ORIENT) != EIXMLAttrib.ORIENT_VALUE_HORIZONTAL);

        final RadioGroupPanel oPanel = new RadioGroupPanel(bIsVerticalBox);

        // Pushing a frame that holds oPanel is what lets IXMLRadioButton find this group. Without
        // it the buttons would see only outer frames and throw.
        this.fillBox(oPanel, bIsVerticalBox, new InfoStack(p_oInfoStack, oPanel, null), p_oCreateInfo);

        // Select the selected button.
        oPanel.setSelectedRadioButton(this.getAttributeAsInt(EIXMLAttrib.SELECTED, -1));

        return oPanel;
    }

    /**
     * Registers all tags that contains this node.
     */
    public static void registerTags()
    {
        IXMLTagHandler.registerTag(new IXMLTagHandler("radiogroup")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLRadioGroupNode(p_oAttributes.getValue("id"));
            }
        });
        IXMLTagHandler.registerTag(new IXMLTagHandler("radiobutton")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLRadioButton(p_oAttributes.getValue("id"));
            }
        });
    }

    /**
     * This node creates a radio button.
     */
    public static class IXMLRadioButton
        extends IXMLBaseElement
    {
        /**
         * Each createComponentImpl call asks this factory for a new JRadioButton built from the
         * create info.
         */
        private final NodeCompFactory<JRadioButton> mf_oNodeFactory = new NodeCompFactory<>(JRadioButton.class, "createRadioButton");

        public IXMLRadioButton( final String p_strID )
        {
            super(EIXMLType.RADIOBUTTON, p_strID, false);
        }

        @Override
        protected JRadioButton createComponentImpl( InfoStack p_oParentComponent, final CreateInfo p_oCreateInfo )
            throws IXMLError
        {
            // The button is created before the group search. If no group is found, it is discarded
            // along with the thrown error.
            final JRadioButton oRadioButton = this.mf_oNodeFactory.create(p_oCreateInfo);

            // Try to find the radio group we will add this button to.
            RadioGroupPanel oRadioPanel = null;
            // Walks outward through the InfoStack frames and stops at the first frame whose
            // element is a radio group. With nested groups, the innermost one wins.
            while (p_oParentComponent != null)
            {
                if (p_oParentComponent.mf_oElement.getType() == EIXMLType.RADIOGROUP)
                {
                    // The cast relies on a RADIOGROUP frame always holding the RadioGroupPanel
                    // that IXMLRadioGroupNode pushed.
                    oRadioPanel = (RadioGroupPanel)p_oParentComponent.mf_oCreatedComponent;
                    oRadioPanel.addButtonToGroup(oRadioButton);
                    break;
                }
                p_oParentComponent = p_oParentComponent.getNext();
            }
            if (oRadioPanel == null)
            {
                // The message names the button by its caption, because the id may be null.
                throw new IXMLError("The radio button \""+this.getAttributeAsString(EIXMLAttrib.CAPTION)+"\" doesn't belong to a radio group.");
            }

            // Finish with the mnemonic.
            final AttributeParser.MnemonicCaption oMnemonic = new AttributeParser.MnemonicCaption(this.getAttributeAsString(EIXMLAttrib.CAPTION));
            // Caption and mnemonic are set last, after the button has joined its group.
            oMnemonic.applyTo(oRadioButton);

            return oRadioButton;
        }
    }
}
