package com.weldenex.ixml.document.comp.base;

import com.weldenex.ixml.misc.NullLayoutPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Container which wraps an component to make it accept the size hints.
 * Be sure to call the super's sizeChanged implementation in your own implementation if you add your own and change
 * the size of the wrapped component. Call it in the very beginning before you do the size hints stuff.
 */
public class IXMLComponentContainer extends NullLayoutPanel {
	/**
	 * START and END in the horizontal direction follow the component orientation; in the vertical
	 * direction START is always the top.
	 */
	public enum EAlign {
		START,
		CENTER,
		END,
		STRETCH;
	}
	
	/** The wrapped component instance */
	protected final JComponent mf_oComponent;
	/** The maximum size of the contained component */
	private final Dimension mf_oMaxSize = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);

	/** The horizontal alignment of the component */
	private EAlign m_eHAlign = EAlign.START;
	/** The vertical alignment of the component */
	private EAlign m_eVAlign = EAlign.CENTER;
	
	/**
	 * Transparent, so only the wrapped component and the optional debug frame are visible.
	 */
	public IXMLComponentContainer(JComponent p_oComponent) {
		this.setOpaque(false);
		mf_oComponent = p_oComponent;
		this.add(p_oComponent);
	}
	
	// ******  public layout methods ******** //
	
	/**
	 * Sets the horizontal alignment of the component inside the container (from {@link EAlign#START} to {@link EAlign#END}).
	 * The default value is {@link EAlign#START}. The align {@link EAlign#STRETCH} makes the component fill the container's width.
	 */
	public void setHorzAlign(EAlign p_eAlignment) {
		m_eHAlign = p_eAlignment;
	}
	
	/**
	 * Sets the vertical alignment of the component inside the container (from {@link EAlign#START} to {@link EAlign#END}).
	 * The default value is {@link EAlign#CENTER}. The align {@link EAlign#STRETCH} makes the component fill the container's height.
	 */
	public void setVertAlign(EAlign p_eAlignment) {
		m_eVAlign = p_eAlignment;
	}
	
	/** Returns the contained component instance */
	public JComponent getComponent() {
		return mf_oComponent;
	}

	// ******  public layout hints setters  ****** //
	
	public void setMaximumSize(Integer p_oMaxWidth, Integer p_oMaxHeight) {
		// A null dimension resets that side to unlimited.
		mf_oMaxSize.setSize((p_oMaxWidth != null) ? p_oMaxWidth : Short.MAX_VALUE, (p_oMaxHeight != null) ? p_oMaxHeight : Short.MAX_VALUE);
	}
	

	// ******  overriden methods ******* //
	

	@Override
	public Dimension getMinimumSize() {
		return mf_oComponent.getMinimumSize();
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension oSize = mf_oComponent.getPreferredSize();
		if (oSize.width > mf_oMaxSize.width) {
			oSize.width = mf_oMaxSize.width;
		}
		if (oSize.height > mf_oMaxSize.height) {
			oSize.height = mf_oMaxSize.height;
		}
		return oSize;
	}
	
	@Override
	public Dimension getMaximumSize() {
		// Always unbounded, whatever maximum was set, so parent layouts may grow the container
		// while the component is placed by alignment inside it.
		return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
	}

	@Override
	protected void paintComponent(Graphics p_oDC) {
		super.paintComponent(p_oDC);
		if (IXMLBaseElement.s_oDebugFrameColor != null) {
			Dimension oSize = this.getSize();
			p_oDC.setColor(IXMLBaseElement.s_oDebugFrameColor);
			// Width and height minus one keep the one-pixel frame inside the container's bounds.
			p_oDC.drawRect(0, 0, oSize.width - 1, oSize.height - 1);
		}
	}

	@Override
	protected void sizeChanged(int p_iWidth, int p_iHeight) {
		Dimension oContainerSize = getSize();
		// Alignment uses the component's own preferred size, not the capped value from this
		// container's getPreferredSize.
		Dimension oComponentSize = mf_oComponent.getPreferredSize(); // we know the real preferred size
		
		Rectangle oBounds = new Rectangle(); // the bounds of the component
		
		// initialize the horizontal values according to the horizontal align
		if ((m_eHAlign == EAlign.STRETCH) || (oContainerSize.width <= oComponentSize.width)) {
			oBounds.x = 0;
			oBounds.width = oContainerSize.width;
		} else {
			// In right-to-left orientation START and END swap sides. With a 200-pixel container
			// and a 50-pixel component, START gives x = 0 in LTR and x = 150 in RTL.
			boolean bIsLTROrientation = mf_oComponent.getComponentOrientation().isLeftToRight(); 
			oBounds.width = oComponentSize.width;
			switch (m_eHAlign) {
			case START:
				oBounds.x = bIsLTROrientation ? 0 : (oContainerSize.width - oBounds.width);
				break;
			case CENTER:
				// For example, 200 and 50 give x = 75. Integer division puts odd leftover pixels
				// on the right.
				oBounds.x = (oContainerSize.width - oBounds.width) / 2;
				break;
			case END:
				oBounds.x = bIsLTROrientation ? (oContainerSize.width - oBounds.width) : 0;
				break;
			default:
				break; // just ignore the stretch align (we should never reach it because of the first if condition)
			}
		}
		
		// initialize the vertical values according to the vertical align
		if ((m_eVAlign == EAlign.STRETCH) || (oContainerSize.height <= oComponentSize.height)) {
			oBounds.y = 0;
			oBounds.height = oContainerSize.height;
		} else {
			oBounds.height = oComponentSize.height;
			switch (m_eVAlign) {
			case START:
				oBounds.y = 0;
				break;
			case CENTER:
				oBounds.y = (oContainerSize.height - oBounds.height) / 2;
				break;
			case END:
				oBounds.y = oContainerSize.height - oBounds.height;
				break;
			default:
				break; // just ignore the stretch align (we should never reach it because of the first if condition)
			}
		}
		
		// if debugging is enabled: keep the component inside the debug frame
		if (IXMLBaseElement.s_oDebugFrameColor != null) {
			// A component touching the left edge moves right by one and loses one pixel of width.
			// A stretched 100-pixel width first becomes x = 1, width 99, and then width 98 below,
			// leaving one pixel on each side for the frame.
			if (oBounds.x == 0) {
				oBounds.x++;
				oBounds.width--;
			} else {
				// For example, END in a 200-pixel container with a 50-pixel component moves from x
				// = 150 to 149, so it ends at 198, clear of the frame at 199.
				oBounds.x--;
			}
			if (oBounds.x + oBounds.width >= oContainerSize.width) {
				oBounds.width--;
			}
			if (oBounds.y == 0) {
				oBounds.y++;
				oBounds.height--;
			} else {
				oBounds.y--;
			}
			if (oBounds.y + oBounds.height >= oContainerSize.height) {
				oBounds.height--;
			}
		}
		
		// update the child
		mf_oComponent.setBounds(oBounds);
		// Swing doesn't lay out the component's children from setBounds alone, so validate is
		// called here.
		mf_oComponent.validate(); // cause the children to layout
	}

}
