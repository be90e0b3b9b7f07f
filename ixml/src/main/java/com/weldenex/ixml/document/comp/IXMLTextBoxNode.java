/*
 * Creates a text entry component whose kind depends on the row count and the textbox type. One row
 * gives a number field, a password field or a plain formatted text field. Any other row count
 * gives a word-wrapping JTextArea wrapped in a scroll pane. Columns and editability are applied
 * the same way to every kind. Each kind has its own factory, and registerTags maps the "textbox"
 * tag to a new node holding the tag's id.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.impl.NumberTextfield;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.xml.sax.Attributes;

/**
 * Defines a textbox.
 */
public class IXMLTextBoxNode
    extends IXMLBaseElement
{
    /**
     * There is one factory per component kind, and each createComponentImpl call uses exactly one
     * of them.
     */
    private final NodeCompFactory<JFormattedTextField> mf_oNodeFactory = new NodeCompFactory<>(JFormattedTextField.class, "createTextbox");
    private final NodeCompFactory<NumberTextfield> mf_oNumberNodeFactory = new NodeCompFactory<>(NumberTextfield.class, "createNumberTextbox");
    private final NodeCompFactory<JPasswordField> mf_oPasswordNodeFactory = new NodeCompFactory<>(JPasswordField.class, "createPasswordTextbox");
    private final NodeCompFactory<JTextArea> mf_oMLNodeFactory = new NodeCompFactory<>(JTextArea.class, "createMultilineTextbox");

    /**
     * Creates the node.
     *
     * @param p_strID The ID of the node.
     */
    public IXMLTextBoxNode( final String p_strID )
    {
        super(EIXMLType.TEXTBOX, p_strID, false);
    }

    @Override
    protected JComponent createComponentImpl( final InfoStack p_oParentComponent, final CreateInfo p_oCreateInfo )
        throws IXMLError
    {
        // Rows default to 1, so a textbox without rows is single-line.
        final int iRowCount = this.getAttributeAsInt(EIXMLAttrib.ROWS, 1);
        // Columns are null when absent, and the width is then left as the factory built it.
        final Integer oColCount = this.getAttributeAsInt(EIXMLAttrib.COLS);
        // Every kind is editable unless editable is explicitly false.
        final boolean bIsEditable = this.getAttributeAsBoolean(EIXMLAttrib.EDITABLE, true);

        final JComponent oComponent;
        // Only exactly 1 selects a single-line field. 0 or any larger value goes to the text area,
        // and a negative value makes JTextArea.setRows throw IllegalArgumentException.
        if (iRowCount == 1)
        {
            // The type is only read for single-line boxes; a multi-line box ignores it.
            final int iOption = this.getAttributeAsOption(EIXMLAttrib.TEXTBOX_TYPE);

            if (iOption == EIXMLAttrib.TEXTBOX_TYPE_VALUE_NUMBER)
            {
                final NumberTextfield oNumberField = this.mf_oNumberNodeFactory.create(p_oCreateInfo);

                Integer oValue = this.getAttributeAsInt(EIXMLAttrib.MIN);
                // A missing bound widens to the int extreme. With min 5 and no max, the range is 5
                // to Integer.MAX_VALUE.
                int iMin = (oValue != null) ? oValue : Integer.MIN_VALUE;
                oValue = this.getAttributeAsInt(EIXMLAttrib.MAX);
                int iMax = (oValue != null) ? oValue : Integer.MAX_VALUE;
                oValue = this.getAttributeAsInt(EIXMLAttrib.INCREMENT);
                // The increment defaults to 1.
                int iIncrement = (oValue != null) ? oValue : 1;

                oNumberField.setData(0, iMin, iMax, iIncrement);

                if (oColCount != null)
                    oNumberField.setColumns(oColCount);
                oNumberField.setEditable(bIsEditable);

                oComponent = oNumberField;
            }
            else
            {
                final JTextField oTextField;
                // Any type other than number or password, including a missing one, gives the plain
                // formatted field.
                if (iOption == EIXMLAttrib.TEXTBOX_TYPE_VALUE_PASSWORD)
                    oTextField = this.mf_oPasswordNodeFactory.create(p_oCreateInfo);
                else
                    oTextField = this.mf_oNodeFactory.create(p_oCreateInfo);

                if (oColCount != null)
                    oTextField.setColumns(oColCount);
                oTextField.setEditable(bIsEditable);

                oComponent = oTextField;
            }
        }
        else
        {
            final JTextArea oTextArea = this.mf_oMLNodeFactory.create(p_oCreateInfo);

            // Apply row/col count.
            oTextArea.setRows(iRowCount);
            if (oColCount != null)
                oTextArea.setColumns(oColCount);

            // Line wrapping.
            oTextArea.setLineWrap(this.getAttributeAsBoolean(EIXMLAttrib.WRAP, true));
            // Word wrapping is always on, but it only takes effect when line wrap is on; wrap
            // defaults to true.
            oTextArea.setWrapStyleWord(true);

            oTextArea.setEditable(bIsEditable);

            // Add a scrollpane and we are done.
            final JScrollPane oScrollPane;
            oScrollPane = new JScrollPane(oTextArea,
                                          ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            // The scroll pane, not the text area, is returned, so the caller gets the JScrollPane
            // as this node's component.
            oComponent = oScrollPane;
        }

        return oComponent;
    }

    /**
     * Registers all tags that contains this node.
     */
    public static void registerTags()
    {
        IXMLTagHandler.registerTag(new IXMLTagHandler("textbox")
        {
            @Override
            public IXMLBaseElement create( final Attributes p_oAttributes )
            {
                return new IXMLTextBoxNode(p_oAttributes.getValue("id"));
            }
        });
    }
}
