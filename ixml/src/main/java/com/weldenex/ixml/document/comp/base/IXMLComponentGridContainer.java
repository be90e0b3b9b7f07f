package com.weldenex.ixml.document.comp.base;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Container which wraps an component for a grid cell and lets its preferred size be overridden.
 */
public class IXMLComponentGridContainer extends JPanel {
	/** The wrapped component instance. Must be an JComponent in which the wrapped component should be aligned */
	private final JComponent mf_oComponent;
	
	/** The preferred width of the container */
	private int m_iPrefWidth = -1;
	/** The preferred height of the container */
	private int m_iPrefHeight = -1;
	
	public IXMLComponentGridContainer(JComponent p_oComponent) {
		// BorderLayout.CENTER gives the component the whole cell. Alignment within the cell is
		// left to the wrapped component, for example an IXMLComponentContainer.
		super(new BorderLayout());
		this.setOpaque(false);
		this.add(p_oComponent, BorderLayout.CENTER); // center it inside it's cell
		mf_oComponent = p_oComponent;
	}
	
	// ******  public layout methods ******** //
	
	/**
	 * Returns the contained component instance (or instance it contains).
	 */
	public JComponent getComponent() {
		// Unwraps only one level, so callers get the real control rather than the alignment
		// wrapper.
		if (mf_oComponent instanceof IXMLComponentContainer) {
			return ((IXMLComponentContainer) mf_oComponent).getComponent();
		} else {
			return mf_oComponent;
		}
	}


	/**
	 * A negative value keeps the wrapped component's preferred size for that side. Zero is a valid
	 * override.
	 */
	public void setPreferredContainerSize(int p_iWidth, int p_iHeight) {
		m_iPrefWidth = p_iWidth;
		m_iPrefHeight = p_iHeight;
	}
	
	// ******  overriden methods ******* //
	

	@Override
	public Dimension getMinimumSize() {
		return mf_oComponent.getMinimumSize();
	}

	@Override
	public Dimension getPreferredSize() {
		// Only the preferred size is overridden. The minimum and maximum sizes still come from the
		// wrapped component.
		Dimension oSize = mf_oComponent.getPreferredSize();
		if (m_iPrefWidth >= 0) {
			oSize.width = m_iPrefWidth;
		}
		if (m_iPrefHeight >= 0) {
			oSize.height = m_iPrefHeight;
		}
		return oSize;
	}

	@Override
	public Dimension getMaximumSize() {
		return mf_oComponent.getMaximumSize();
	}

}
