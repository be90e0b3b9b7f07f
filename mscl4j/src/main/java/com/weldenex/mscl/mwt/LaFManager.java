/*
 * Switches Swing's look and feel from a class name, a predefined style or a ready instance, either
 * globally through UIManager or for one component tree only. Styles and class names become
 * LookAndFeel instances by reflection, and any failure gives null. Every change method returns
 * false for null instead of throwing. The per-component variants briefly install the new look and
 * feel, restyle the given tree and then put the previous one back, so components created later
 * still get the old look.
 */
package com.weldenex.mscl.mwt;

import com.weldenex.mscl.JavaHelper;

import java.awt.Component;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * A manager for looks and feels.
 * Provides a way for changing the LaF and restoring it afterwards.
 */
public class LaFManager
{
	public static enum EStyles
	{
		System( UIManager.getSystemLookAndFeelClassName() ),
		CrossPlattform( UIManager.getCrossPlatformLookAndFeelClassName() ),
		CrossPlattformJava( "javax.swing.plaf.metal.MetalLookAndFeel" ),
		CrossPlattformMotif("com.sun.java.swing.plaf.motif.MotifLookAndFeel" ),
		WindowsXP( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" ),
		WindowsClassic( "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel" ),
		GTK( "com.sun.java.swing.plaf.gtk.GTKLookAndFeel" );

		/**
		 * Null when the class could not be loaded or instantiated, or when it reports itself
		 * unsupported on this platform; this is resolved once, when the enum class initialises.
		 */
		private final LookAndFeel mf_oLookAndFeel;

		private EStyles( String strLookAndFeelClass )
		{
			LookAndFeel oLookAndFeel = _createInstance( strLookAndFeelClass );
			if( oLookAndFeel != null && oLookAndFeel.isSupportedLookAndFeel() )
				mf_oLookAndFeel = oLookAndFeel;
			else
				mf_oLookAndFeel = null;
		}
		
		public boolean isSupported()
		{
			return mf_oLookAndFeel != null;
		}

		public LookAndFeel getLookAndFeel()
		{
			return mf_oLookAndFeel;
		}

		@Override
		public String toString()
		{
			return mf_oLookAndFeel == null ? "null" : mf_oLookAndFeel.getName();
		}
	}

	/**
	 * Returns null on any exception, including a missing class or a class that is not a
	 * LookAndFeel (ClassCastException), so callers only need a null check.
	 */
	private static LookAndFeel _createInstance( String strLookAndFeelName )
	{
		try
		{
			return (LookAndFeel)JavaHelper.loadClassByName( strLookAndFeelName ).newInstance();
		}
		catch( Exception e )
		{
			return null;
		}
	}

	public static boolean changeLookAndFeel( Component comParent, String strLookAndFeel )
	{
		return changeLookAndFeel( comParent, _createInstance( strLookAndFeel ) );
	}

	public static boolean changeLookAndFeel( Component comParent, EStyles eLookAndFeel )
	{
		return changeLookAndFeel( comParent, eLookAndFeel.getLookAndFeel() );
	}

	public static boolean changeLookAndFeel( Component comParent, LookAndFeel oLookAndFeel )
	{
		if (oLookAndFeel == null)
			return false;
		
		// The current global look and feel is captured so it can be restored once the tree is
		// restyled; if none is installed, the method gives up before changing anything.
		LookAndFeel laf = UIManager.getLookAndFeel();
		if( laf == null )
			return false;
		
		try
		{
			UIManager.setLookAndFeel( oLookAndFeel );
			SwingUtilities.updateComponentTreeUI( comParent );
			UIManager.setLookAndFeel( laf );
			
			return true;
		}
		catch( UnsupportedLookAndFeelException e )
		{
			return false;
		}
	}

	public static boolean changeLookAndFeel( String strLookAndFeel )
	{
		return changeLookAndFeel( _createInstance( strLookAndFeel ) );
	}

	public static boolean changeLookAndFeel( EStyles eLookAndFeel )
	{
		return changeLookAndFeel( eLookAndFeel.getLookAndFeel() );
	}

	/**
	 * Changes only the global default; components that already exist keep their UI until they are
	 * updated.
	 */
	public static boolean changeLookAndFeel( LookAndFeel oLookAndFeel )
	{
		if( oLookAndFeel == null )
			return false;
		
		try
		{
			UIManager.setLookAndFeel( oLookAndFeel );
			return true;
		}
		catch( UnsupportedLookAndFeelException e )
		{
			return false;
		}
	}
	
	public static LookAndFeel getCurLookAndFeel()
	{
		return UIManager.getLookAndFeel();
	}

	public static void main( String[] astrArgs )
	{
		UIManager.LookAndFeelInfo aoLafList[] = UIManager.getInstalledLookAndFeels();
		for( int iLookAndFeel = 0; iLookAndFeel < aoLafList.length; ++iLookAndFeel )
		{
			String strName = aoLafList[iLookAndFeel].getName();
			String strClassName = aoLafList[iLookAndFeel].getClassName();
			System.out.print( strName + " - " + strClassName + "\n" );
		}
	}
}
