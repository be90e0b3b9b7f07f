/*
 * Supplies the Swing and custom components from which a document's panel is built, each call
 * returning a new, unconfigured component. Warnings go through the inherited handleWarning
 * methods, which throw IXMLError unless a subclass overrides them, and a subclass can likewise
 * override any create method to return a different component of the same type.
 */
package com.weldenex.ixml.document;

import com.weldenex.ixml.common.BaseFactory;
import com.weldenex.ixml.document.comp.impl.MultiPageBox;
import com.weldenex.ixml.document.comp.impl.MultilineLabel;
import com.weldenex.ixml.document.comp.impl.NumberTextfield;
import com.weldenex.ixml.document.comp.impl.TabBox;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

public class DocumentCompFactory
    extends BaseFactory
{
    
    // METHODS

    public JButton createButton()
    {
        return new JButton();
    }
    
    public JToggleButton createToggleButton()
    {
        return new JToggleButton();
    }

    public JCheckBox createCheckBox()
    {
        return new JCheckBox();
    }

    /**
     * A null item array gives an empty combo box instead of passing null to the array constructor.
     */
    public JComboBox createComboxBox( Object[] p_aoItems )
    {
        return p_aoItems != null ? new JComboBox( p_aoItems ) : new JComboBox();
    }
    
    /**
     * Icons are shown with a plain JLabel, so this returns the same kind of component as
     * createLabel; the separate method lets a subclass treat icons differently.
     */
    public JLabel createIcon()
    {
        return new JLabel();
    }

    public JLabel createLabel()
    {
        return new JLabel();
    }

    public MultilineLabel createMultiLineLabel( int p_iMaxWidth )
    {
        return new MultilineLabel( p_iMaxWidth );
    }

    public MultiPageBox createMultiPageBox()
    {
        return new MultiPageBox();
    }

    public JProgressBar createProgressBar()
    {
        return new JProgressBar();
    }

    public JRadioButton createRadioButton()
    {
        return new JRadioButton();
    }

    public JSlider createSlider( int p_iOrientation )
    {
        // The orientation goes straight to JSlider, which accepts only its horizontal or vertical
        // constant and rejects other values.
        return new JSlider( p_iOrientation );
    }

    public TabBox createTabBox()
    {
        return new TabBox();
    }

    public JFormattedTextField createTextbox()
    {
        return new JFormattedTextField();
    }

    public NumberTextfield createNumberTextbox()
    {
        return new NumberTextfield();
    }

    public JPasswordField createPasswordTextbox()
    {
        return new JPasswordField();
    }

    public JTextArea createMultilineTextbox()
    {
        return new JTextArea();
    }

}
