package com.weldenex.mscl.mwt.popup;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * This class represents the popup content component in an layout like a tooltip.
 */
public class CTooltipStyledPopup extends APopupContentAdapter
{
    /**
     * The components background color.
     */
    private static Color TOOLTIP_COLOR = new Color(255, 255, 225);

    /**
     * The border for the components.
     */
    private static Border TOOLTIP_BORDER = BorderFactory.createCompoundBorder(
        BorderFactory.createLineBorder(Color.BLACK),
        BorderFactory.createEmptyBorder(5, 5, 5, 5));

    /**
     * Constructs a new instance.
     */
    public CTooltipStyledPopup()
    {
        // Color and border are static and shared by all instances; the empty border puts 5 pixels
        // of padding inside the black line on every side.
        setBackground(TOOLTIP_COLOR);
        setBorder(TOOLTIP_BORDER);
    }

    /**
     * @inheritDoc
     */
    protected void onShowPopup()
    {
    }

    /**
     * @inheritDoc
     */
    protected void onHidePopup()
    {
    }
}
