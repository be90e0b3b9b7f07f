package com.weldenex.mscl.mwt.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * This class represents a container which auto-fits its size to add up the 
 * component contained in it. It is mainly used to host a component junk or
 * a new component inside a {@link JViewport}.
 *
 */
public abstract class AutoFillViewContainer
 extends APaintHelperPanel
 implements Scrollable {
	/**
	 * This represents the viewport which contains this component.  {@code null}
	 * when this component is not added yet to a ViewPort.
	 */
	private JViewport m_oViewport;
	/**
	 * The contained {@link Component}, if any.
	 */
	private Component m_oComponent;
	/**
	 * The last known size.
	 */
	private Dimension m_oLastKnownSize;
	
	/**
	 * This creates an {@link AutoFillViewContainer} with no content and a {@code null} layout.
	 */
	public AutoFillViewContainer() {
		// With a null layout the content keeps the location and size set here; nothing else sizes
		// it.
		super();
		// Set up for its use internally to be added to viewport.
		this.setLayout(null);
		// Listen to the hierarchy changes, we need to know
		// if we are inside a JViewport.
		this.addHierarchyListener(new ParentChangedListener());
	}
	
	//
	// Public functions
	//
	
	/**
	 * Sets the content of this {@link AutoFillViewContainer}.  This method can
	 * be called also to reset the contents of this {@link AutoFillViewContainer}
	 * ({@code null}).
	 * 
	 * @param oContent The content to be displayed. This parameter can be
	 * {@code null} which empties all the contents.
	 */
	public void setContent(final Component oContent) {
		// The old content has to be removed first, because addImpl refuses a second child.
		if (null != m_oComponent) {
			this.remove(m_oComponent);
			m_oComponent = null;
		}
		if (null != oContent) {
			m_oComponent = oContent;
			// Let us make so it adapts to take as many room as it takes at first.
			oContent.setLocation(0, 0);
			// No layout manager will size the child, so it starts at its preferred size.
			oContent.setSize(oContent.getPreferredSize());
			this.add(oContent);
			// Inside a viewport this resizes the content again and records the size; outside one
			// it does nothing more.
			this._update();
		}
	}
	
	/**
	 * @return The contained component. This can be {@code null} if no content
	 * is set yet.
	 */
	public Component getContent() {
		return m_oComponent;
	}
	
	//
	// Protected functions
	//
	
	@Override
	protected void addImpl(
		final Component oComponent,
		final Object oConstraints,
		final int iIndex
	) {
		// Check that we limit the contents to just one element.
		if (this.getComponentCount() == 1) {
			// This also applies to direct add calls. Only setContent removes the previous child
			// before adding.
			throw new IllegalStateException("You can add only one component to this container.");
		}
		super.addImpl(oComponent, oConstraints, iIndex);
	}
	
	/**
	 * This function is called to update all the contents and arrange the
	 * component according to the currently available space
	 */
	protected void _update() {
		// Check that we have contents.
		if (null == m_oComponent) {
			return;
		}
		// Check that we are in a viewport.
		final Container _oParent = this.getParent();
		if (!(_oParent instanceof JViewport)) {
			// Outside a viewport both tracking methods return false, and m_oLastKnownSize is not
			// updated.
			m_oViewport = null;
			return;
		}
		m_oViewport = (JViewport)_oParent;
		// Re-set the first component size to its preferred size.
		m_oLastKnownSize = (Dimension)m_oComponent.getPreferredSize().clone();
		m_oComponent.setSize(m_oLastKnownSize);
		
		// Repaint myself as well ...
		this.repaint();
	}
	
	//
	// Overriden super class functions
	//
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		if (null == m_oComponent) {
			// An empty container asks for no space.
			return new Dimension(0, 0);
		}
		final Dimension _oSize = m_oComponent.getPreferredSize();
		// If the content's preferred size has changed since the last update, the content is
		// resized here, during layout queries.
		if (!_oSize.equals(m_oLastKnownSize)) {
			this._update();
		}
		return (null == m_oLastKnownSize) ? _oSize : m_oLastKnownSize;
	}
	
	//
	// Overriden Scrollable functions
	//
	
	/* (non-Javadoc)
	 * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 */
	public boolean getScrollableTracksViewportHeight() {
		// If I'm without my viewport, I have an infinite height.
		if (null == m_oViewport) {
			return false;
		}
		// The height is stretched to the viewport only while the content is shorter. For example,
		// preferred 300 in a 400 high viewport tracks; 500 scrolls instead.
		return (this.getPreferredSize().height < m_oViewport.getHeight()) ? true : false;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 */
	public boolean getScrollableTracksViewportWidth() {
		// If I'm without my viewport, I have an infinite width.
		if (null == m_oViewport) {
			return false;
		}
		// The same rule applies to the width: narrower content is stretched, wider content
		// scrolls.
		return (this.getPreferredSize().width < m_oViewport.getWidth()) ? true : false;
	}
	
	//
	// Internal classes
	//
	
	/**
	 * This class is used to capture the hybrid Swing way of implementing containers:
	 * a universal way to detect when a component is added to the parent container.
	 * 
	 *
	 */
	private class ParentChangedListener
	 implements HierarchyListener {
		/* (non-Javadoc)
		 * @see java.awt.event.HierarchyListener#hierarchyChanged(java.awt.event.HierarchyEvent)
		 */
		public void hierarchyChanged(final HierarchyEvent oEvent) {
			final long _lChangeFlags = oEvent.getChangeFlags();
			// Only parent changes trigger an update. Other hierarchy events, such as showing
			// state, are ignored.
			if ((_lChangeFlags & HierarchyEvent.PARENT_CHANGED) != 0L) {
				AutoFillViewContainer.this._update();
			}
		}
		
	}
}
