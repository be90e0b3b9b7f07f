package com.weldenex.ixml.misc;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * Panel without a layout manager that notifies subclasses whenever its size changes to a new,
 * non-empty value, so that they can position their children themselves.<br>
 * To use it, replace the parent container by this class.
 *
 */
public abstract class NullLayoutPanel
		extends JPanel
{
	/** Last size that was retrieved and sucessfully forwarded. */
	private final Dimension mf_oLastCheckedSize = new Dimension();


	/**
	 * Initializes the object.
	 */
	public NullLayoutPanel()
	{
		// Without a layout manager, children keep the bounds that sizeChanged gives them.
		super( null );
		addComponentListener( new SizeListener() );
	}



	/* ********************************************************
	 * Standard Dialog Callbacks.
	 */


	/** @see java.awt.Component#setBounds(Rectangle) */
	@Override
	public void setBounds( Rectangle p_oRect )
	{
		// Routed through the int overload so that every setBounds call reaches the notification.
		setBounds( p_oRect.x, p_oRect.y, p_oRect.width, p_oRect.height );
	}


	/** @see java.awt.Component#setBounds(int,int,int,int) */
	@Override
	public void setBounds( int p_iXPos, int p_iYPos, int p_iWidth, int p_iHeight )
	{
		super.setBounds( p_iXPos, p_iYPos, p_iWidth, p_iHeight );
		// This override and the resize listener both notify. The last-size check turns the pair
		// into a single sizeChanged call.
		_notifyBoundsChanged();
	}



	/* ********************************************************
	 * Size listener.
	 */


	/**
	 * Simple component listener to be notified about size changes of this component.
	 *
	 */
	private class SizeListener
			extends ComponentAdapter
	{
		/** Simple constructor as always — we dont need arguments. */
		public SizeListener()
		{
		}


		/** @see ComponentAdapter#componentResized */
		@Override
		public void componentResized( ComponentEvent p_oEvent )
		{
			_notifyBoundsChanged();
		}
	}



	/* ********************************************************
	 * Routines implemented by sub classes.
	 */


	/**
	 * Called whenever the component's size changes to a new non-empty value.
	 *
	 * @param p_iWidth Current width.
	 * @param p_iHeight Current Height
	 */
	protected abstract void sizeChanged( int p_iWidth, int p_iHeight );



	/* ********************************************************
	 * Helper routines.
	 */


	/**
	 * Checks if the size of this component is > 0 in width & height. In case coordinates are
	 * acceptable it check's if either the height or width changed since the last notification.
	 */
	private synchronized void _notifyBoundsChanged()
	{
		final Dimension oSize = getSize();
		// Empty sizes neither notify nor update the last size, so 200x100, then 0x0, then 200x100
		// gives only one call.
		if( oSize.width <= 0 || oSize.height <= 0 )
			return;

		// The lock makes the compare and the update one step; sizeChanged also runs while the lock
		// is held.
		if( mf_oLastCheckedSize.width != oSize.width || mf_oLastCheckedSize.height != oSize.height )
		{
			mf_oLastCheckedSize.width = oSize.width;
			mf_oLastCheckedSize.height = oSize.height;
			sizeChanged( oSize.width, oSize.height );
		}
	}
}
