/*
 * Builds and shows modal JOptionPane dialogs whose message is a word-wrapped label and whose
 * buttons are enum values, and returns the button the user chose. Each overload fills in defaults
 * and ends in the full showOptionDlg. That method wraps the text in a panel which, when an
 * exception is attached, adds a link that opens an ExceptionDlg for it. The label wraps text by
 * measuring words with its own Graphics, so wrapping waits until the component is displayable and
 * is then rendered as HTML with line breaks. Markers written as [b] in the text toggle bold, and
 * each button caption is looked up from labels with an English fallback.
 */
package com.weldenex.mscl.mwt;

import com.weldenex.ixml.labels.LabelsCore;
import com.weldenex.mscl.mwt.widgets.CLinkText;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Comfortably shows dialogs with a custom text as content,
 * supports to attach an exception that will be accessible via a small link on the dialog.
 */
public class MessageBox
{
	private static final String LINK_TEXT = "Show attached exception";
	private static final String DIALOG_HEADER = "An exception was attached to the message. It's displayed below.";

	public static enum EIcon
	{
		NONE,
		ERROR,
		WARNING,
		INFORMATION,
		QUESTION;

		/**
		 * Maps each icon to the JOptionPane message type that selects the icon shown; with every
		 * constant handled, the default branch is not reached.
		 */
		private int _getMessageType()
		{
			switch( this )
			{
				case NONE:
					return JOptionPane.PLAIN_MESSAGE;
				case ERROR:
					return JOptionPane.ERROR_MESSAGE;
				case WARNING:
					return JOptionPane.WARNING_MESSAGE;
				case INFORMATION:
					return JOptionPane.INFORMATION_MESSAGE;
				case QUESTION:
					return JOptionPane.QUESTION_MESSAGE;
				default:
					throw new IllegalStateException();
			}
		}
	}

	public static enum EButton
	{
		/**
		 * Never offered as a button; it is returned when the dialog closes without a chosen
		 * button.
		 */
		CLOSED( "", "" ),
		OK( "Text.OK", "OK" ),
		CANCEL( "Text.Cancel", "Cancel" ),
		YES( "Text.Yes", "Yes" ),
		NO( "Text.No", "No" ),
		RETRY( "Text.Retry", "Retry" ),
		IGNORE( "Text.Ignore", "Ignore" ),;

		private final String mf_strLabel;
		private final String mf_strAlternativeText;

		private EButton( String strLabel, String strAlternativeText )
		{
			mf_strLabel = strLabel;
			mf_strAlternativeText = strAlternativeText;
		}

		/**
		 * JOptionPane shows option objects by their string form, so this is the button caption:
		 * the label looked up by key, or the English alternative text when the lookup yields null.
		 */
		@Override
		public String toString()
		{
			String strLabel = LabelsCore.getNullable( mf_strLabel );
			return strLabel == null ? mf_strAlternativeText : strLabel;
		}
	}

	public static enum EOptionButtons
	{
		OK( new EButton[]{ EButton.OK } ),
		OK_CANCEL( new EButton[]{ EButton.OK, EButton.CANCEL } ),
		YES_NO( new EButton[]{ EButton.YES, EButton.NO } ),
		YES_NO_CANCEL( new EButton[]{ EButton.YES, EButton.NO, EButton.CANCEL } ),
		RETRY_IGNORE_CANCEL( new EButton[]{ EButton.RETRY, EButton.IGNORE, EButton.CANCEL } ), ;

		/**
		 * The first button is also the dialog's initial selection.
		 */
		private final EButton m_aeButtons[];

		private EOptionButtons( EButton aeButtons[] )
		{
			m_aeButtons = aeButtons;
		}
	}

	public final static MessageBoxProps DEFAULT_PROPS = new MessageBoxProps( LINK_TEXT, DIALOG_HEADER );

	private static final int MIN_BUTTON_WIDTH = 75;

	public static class MessageBoxProps
	{
		/**
		 * Default wrap width in pixels for the message text.
		 */
		public static final int MAX_WIDTH = 500;
		
		public final String mf_strLinkText;
		public final String mf_strDialogHeader;
		public final int mf_iMaxWidth;
		
		public MessageBoxProps( String strLinkText, String strDialogHeader )
		{
			this( strLinkText, strDialogHeader, MAX_WIDTH );
		}
		
		public MessageBoxProps( String strLinkText, String strDialogHeader, int iMaxWidth )
		{
			mf_strLinkText = strLinkText;
			mf_strDialogHeader = strDialogHeader;
			mf_iMaxWidth = iMaxWidth;
		}
	}

	/**
	 * Dialog content: the wrapped message in the centre and, only when an exception is attached, a
	 * link along the bottom edge.
	 */
	private static class CCustomContent extends JPanel implements CLinkText.IClickListener
	{
		private final MessageBoxProps mf_oProps;
		private final Throwable mf_oException;

		public CCustomContent( String strText, Throwable oException, MessageBoxProps oProps )
		{
			mf_oException = oException;
			mf_oProps = oProps;
			
			super.setLayout( new BorderLayout() );
			MultilineLabel mlText = new MultilineLabel( strText, oProps.mf_iMaxWidth );
			super.add( mlText, BorderLayout.CENTER );
			
			if( oException != null )
			{
				JPanel panSouth = new JPanel();
				CLinkText clink = new CLinkText( oProps.mf_strLinkText );
				clink.setListener( this );
				panSouth.setLayout( new BorderLayout() );
				panSouth.add( clink, BorderLayout.LINE_START );
				Dimension size = clink.getPreferredSize();
				size.height += 30; // just add some extra room
				panSouth.setPreferredSize( size );
				super.add( panSouth, BorderLayout.PAGE_END );
			}
		}

		@Override
		public void clickPerformed( CLinkText clink )
		{
			// Walks up the container chain to the enclosing dialog, which becomes the owner of the
			// exception dialog; if none is found, the owner passed is null.
			Container parent = getParent();
			while( parent != null && !(parent instanceof JDialog) )
				parent = parent.getParent();

			new ExceptionDlg( (JDialog)parent, mf_oProps.mf_strDialogHeader, mf_oProps.mf_strLinkText,
					mf_oException );
		}
	}

	/**
	 * <p>
	 * Text label which can display multi-line texts.
	 * </p>
	 * <p>
	 * Lines longer than the maximum width are not cut off on the right side but automatically
	 * wrapped to the next row.
	 * </p>
	 * <p>
	 * Does <b>not</b> support HTML-code in it's texts!
	 * </p>
	 */
	private static class MultilineLabel extends JComponent
	{
		public static enum ETextAlignment
		{
			START,
			CENTER,
			END
		}

		/**
		 * Stays false until wrapping has run once with a Graphics available; the preferred-size
		 * query uses it to retry wrapping lazily.
		 */
		private boolean m_bInitialized = false;
		private String m_strText = null;
		private ETextAlignment m_eAlignment = ETextAlignment.START;
		private WrappedText m_oWrappedText = null;
		/**
		 * Wrap width in pixels; zero leaves the label empty.
		 */
		private int m_iMaxWidth = Short.MAX_VALUE;
		private JLabel mf_oLabel = new JLabel();

		public MultilineLabel()
		{
			this( (String)null );
		}

		public MultilineLabel( String strText )
		{
			this( strText, Short.MAX_VALUE );
		}

		public MultilineLabel( int iMaxWidth )
		{
			this( "", iMaxWidth );
		}

		public MultilineLabel( String strText, int iMaxWidth )
		{
			setOpaque( false );
			super.setLayout( new BorderLayout() );
			super.add( mf_oLabel );
			m_strText = strText;

			// A freshly built component normally has no Graphics, so this call usually leaves
			// wrapping to the first preferred-size query.
			setMaxWidth( iMaxWidth );
		}

		public void setText( String strText )
		{
			m_strText = strText;
			_updateWrappedText();
		}

		@Override
		public void setOpaque( boolean bIsOpaque )
		{
			super.setOpaque( bIsOpaque );
			mf_oLabel.setOpaque( bIsOpaque );
		}

		public String getText()
		{
			return m_strText;
		}

		/**
		 * Negative widths are rejected; a new width takes effect at once when the component is
		 * displayable, and otherwise at the next preferred-size query.
		 */
		public void setMaxWidth( int iMaxWidth )
		{
			if( iMaxWidth < 0 )
				throw new IllegalArgumentException( "Invalid maximum width: " + iMaxWidth );
			m_iMaxWidth = iMaxWidth;
			_updateWrappedText();
		}

		private WrappedText _getWrappedText()
		{
			if( !m_bInitialized )
				_updateWrappedText();
			return m_oWrappedText;
		}

		private void _updateWrappedText()
		{
			// getGraphics is null until the component is displayable; the Graphics obtained is
			// disposed on both exit paths below.
			Graphics graphics = getGraphics();
			if( graphics == null )
				// Not displayable yet, the text is wrapped on a later call
				return;
			m_bInitialized = true;
			// Null text, blank text or a zero width clear the label and leave no wrapped text, so
			// the preferred size falls back to the default.
			if( m_strText == null || m_strText.trim().length() == 0 || m_iMaxWidth == 0 )
			{
				m_oWrappedText = null;
				mf_oLabel.setText( null );
				graphics.dispose();
				return;
			}
			// Measures with the inner label's font, because that label renders the result.
			m_oWrappedText = new WrappedText( m_strText, mf_oLabel.getFont(), graphics, m_iMaxWidth, true );
			graphics.dispose();
			// The capacity is only an estimate: the text length, plus four characters per line for
			// the break tags, plus room for the opening markup.
			StringBuilder sbWrappedText = new StringBuilder( m_strText.length()
					+ m_oWrappedText.getLineCount() * 4 + 100 );
			String strTextAlignment;
			// START and END follow the component orientation, so in right-to-left layouts START
			// aligns right and END aligns left.
			switch( m_eAlignment )
			{
				case START:
				default:
					if( getComponentOrientation().isLeftToRight() )
						strTextAlignment = "left";
					else
						strTextAlignment = "right";
					break;
				case CENTER:
					strTextAlignment = "center";
					break;
				case END:
					if( getComponentOrientation().isLeftToRight() )
						strTextAlignment = "right";
					else
						strTextAlignment = "left";
					break;
			}
			// Each wrapped line is followed by a break tag, and the paragraph's align attribute
			// carries the chosen alignment.
			sbWrappedText.append( "<html><p align=\"" ).append( strTextAlignment ).append( "\">" );
			for( String strLine : m_oWrappedText.getLines() )
				sbWrappedText.append( strLine ).append( "<br>" );
			mf_oLabel.setText( sbWrappedText.toString() );
		}

		@Override
		public void setPreferredSize( Dimension size )
		{
			// A set preferred width also becomes the wrap width, so the text wraps inside that
			// size.
			if( size != null )
				setMaxWidth( size.width );
			super.setPreferredSize( size );
		}
		
		@Override
		public Dimension getPreferredSize()
		{
			// Initialize wrapped text, calculating it based on the maximum width
			WrappedText oText = _getWrappedText();
			
			// An explicit preferred size wins; otherwise the size is the widest wrapped line by
			// the line height times the line count. For example, 3 lines of height 16 with the
			// widest at 420 give 420 x 48.
			if( isPreferredSizeSet() || oText == null )
				return super.getPreferredSize();
			else
				return new Dimension( m_oWrappedText.getWidth(), m_oWrappedText.getHeight() );
		}

		public void setTextAlignment( ETextAlignment eAlignment )
		{
			m_eAlignment = eAlignment;
		}
	}

	/**
	 * Text wrapped to a maximum width.
	 * Makes sure the text has only the width of the longest line, rather than the width of the
	 * specified maximum.
	 */
	private static class WrappedText
	{
		/**
		 * Wrapped lines, already HTML-escaped and carrying bold tags when bold is allowed.
		 */
		private final String mf_astrLines[];
		private final int mf_iLineHeight;
		/**
		 * Width in pixels of the widest wrapped line; it may be less than the maximum, or more
		 * when a single word exceeds it.
		 */
		private final int mf_iWidth;

		public WrappedText( String strText, Font font, Graphics graphics, int iMaxWidth,
				boolean bAllowBold )
		{
			FontMetrics fm = graphics.getFontMetrics( font );
			// Bold parts are measured with a bold variant of the same font, since they render
			// wider.
			FontMetrics fmBold = bAllowBold ? graphics.getFontMetrics( font.deriveFont( Font.BOLD ) ) : null;

			mf_iLineHeight = fm.getHeight();
			if( bAllowBold )
				// Replace < and > so that they don't get interpreted as tags
				strText = strText.replace( "<", "&lt;" ).replace( ">", "&gt;" );
			// Explicit newlines always start a new line. Each piece is then wrapped on its own,
			// but all pieces share one bold state, so a [b] opened on one line carries on to the
			// next.
			String astrLines[] = strText.split( "\n" );
			Vector<String> vctXLines = new Vector<String>();
			int iMaxLineWidth = 0;
			Bold oIsBold = bAllowBold ? new Bold() : null;

			for( String strLine : astrLines )
			{
				iMaxLineWidth =
						Math.max( _wrapLine( strLine, iMaxWidth, fm, fmBold, vctXLines, oIsBold ),
								iMaxLineWidth );
			}

			mf_astrLines = vctXLines.toArray( new String[vctXLines.size()] );
			mf_iWidth = iMaxLineWidth;
		}

		private static int _wrapLine( String strInput, int iMaxWidth, FontMetrics fm,
				FontMetrics fmBold, Vector<String> vctXLines, Bold oIsBold )
		{
			// Words are split on single spaces, so consecutive spaces yield empty words that still
			// cost one space width each.
			String astrWords[] = strInput.split( " " );
			int iSpaceWidth = fm.charWidth( ' ' );
			int iLineLength = Math.min( 150, strInput.length() );
			StringBuilder sbLine = new StringBuilder( iLineLength );
			int iWorkLineWidth = 0;
			int iMaxLineWidth = iWorkLineWidth;

			for( String strWithTags : astrWords )
			{
				String strWordWithoutTags;
				boolean bWordContainsBoldTag;
				int iWordWidth;
				if( oIsBold != null )
				{
					// The word is cut at each [b] marker; every part after the first toggles the
					// shared bold state, emits the matching HTML tag and is measured in the font
					// for its state. For example, "a[b]bc" while not bold gives "a<b>bc", with the
					// width of "a" regular plus "bc" bold.
					String astrWords4Calc[] = strWithTags.split( "\\[b\\]" );
					// split drops trailing empty strings, so a marker at the word's end yields no
					// part and is handled after the loop.
					bWordContainsBoldTag = strWithTags.endsWith( "[b]" );
					strWordWithoutTags = "";
					iWordWidth = -1;

					for( String strPart : astrWords4Calc )
					{
						// Every part after the first one was preceded by a [b] marker
						if( iWordWidth == -1 )
							iWordWidth = 0;
						else
						{
							strWordWithoutTags += oIsBold.m_bIsBold ? "</b>" : "<b>";
							oIsBold.m_bIsBold = !oIsBold.m_bIsBold;
						}

						strWordWithoutTags += strPart;
						if( !oIsBold.m_bIsBold )
							iWordWidth += fm.stringWidth( strPart.replace( "&lt;", "<" ).replace( "&gt;", ">" ) );
						else
							iWordWidth += fmBold.stringWidth( strPart.replace( "&lt;", "<" ).replace( "&gt;", ">" ) );
					}

					// A word made only of markers splits into no parts and has no width.
					iWordWidth = Math.max( iWordWidth, 0 );
					if( bWordContainsBoldTag )
					{
						strWordWithoutTags += oIsBold.m_bIsBold ? "</b>" : "<b>";
						oIsBold.m_bIsBold = !oIsBold.m_bIsBold;
					}
				}
				else
				{
					strWordWithoutTags = strWithTags;
					iWordWidth = fm.stringWidth( strWordWithoutTags );
				}

				// When the word plus a space would reach the maximum, a non-empty line is flushed
				// and the word starts a new one, even if the word alone is wider than the maximum.
				// For example, a max of 100, a line at 60, a word of 30 and a space of 10 reach
				// 100, so the word wraps.
				if( iWorkLineWidth + iWordWidth + iSpaceWidth >= iMaxWidth )
				{
					if( iWorkLineWidth != 0 )
					{
						vctXLines.add( sbLine.toString() );
						if( iWorkLineWidth > iMaxLineWidth )
							iMaxLineWidth = iWorkLineWidth;
						iLineLength = Math.min( 150, strInput.length() );
						sbLine = new StringBuilder( iLineLength );
					}
					sbLine.append( strWordWithoutTags );
					iWorkLineWidth = iWordWidth;
				}
				else
				{
					if( iWorkLineWidth == 0 )
					{
						sbLine.append( strWordWithoutTags );
						iWorkLineWidth += iWordWidth;
					}
					else
					{
						sbLine.append( " " + strWordWithoutTags );
						iWorkLineWidth += iSpaceWidth + iWordWidth;
					}
				}
			}
			// The last, possibly empty, line is always added, so an empty input line becomes an
			// empty wrapped line; the result is the widest line produced.
			vctXLines.add( sbLine.toString() );
			return Math.max( iWorkLineWidth, iMaxLineWidth );
		}

		public int getLineCount()
		{
			return mf_astrLines.length;
		}

		public int getLineHeight()
		{
			return mf_iLineHeight;
		}

		public int getWidth()
		{
			return mf_iWidth;
		}

		/**
		 * Height assumes every line has the regular font's height.
		 */
		public int getHeight()
		{
			return mf_iLineHeight * mf_astrLines.length;
		}

		public String[] getLines()
		{
			return mf_astrLines;
		}

		private static class Bold
		{
			public boolean m_bIsBold = false;
		}
	}

	/*
	 * Make constructor inaccessible
	 */
	private MessageBox()
	{
	}

	public static void showInfoDlg( Window wParent, String strMessage, String strTitle, EIcon eIcon )
	{
		showInfoDlg( wParent, strMessage, strTitle, eIcon, DEFAULT_PROPS );
	}

	public static void showInfoDlg( Window wParent, String strMessage, String strTitle, EIcon eIcon,
			MessageBoxProps oProps )
	{
		showInfoDlg( wParent, strMessage, strTitle, eIcon, null, oProps );
	}

	public static void showInfoDlg( Window parent, String strMessage, String strTitle, EIcon eIcon,
			Throwable oAttachedException )
	{
		showInfoDlg( parent, strMessage, strTitle, eIcon, oAttachedException, DEFAULT_PROPS );
	}

	public static void showInfoDlg( Window parent, String strMessage, String strTitle, EIcon eIcon,
			Throwable oAttachedException, MessageBoxProps oProps )
	{
		showOptionDlg( parent, strMessage, strTitle, eIcon, EOptionButtons.OK, oAttachedException, oProps );
	}

	public static EButton showOptionDlg( Window wParent, String strMessage, String strTitle,
			EIcon eIcon, EOptionButtons eOptions )
	{
		return showOptionDlg( wParent, strMessage, strTitle, eIcon, eOptions, DEFAULT_PROPS );
	}

	public static EButton showOptionDlg( Window wParent, String strMessage, String strTitle,
			EIcon eIcon, EOptionButtons eOptions, MessageBoxProps oProps )
	{
		return showOptionDlg( wParent, strMessage, strTitle, eIcon, eOptions, null, oProps );
	}

	public static EButton showOptionDlg( Window parent, String strMessage, String strTitle,
			EIcon eIcon, EOptionButtons eOptions, Throwable oAttachedException )
	{
		return showOptionDlg( parent, strMessage, strTitle, eIcon, eOptions, oAttachedException, DEFAULT_PROPS );
	}

	public static EButton showOptionDlg( Window wParent, String strMessage, String strTitle,
			EIcon eIcon, EOptionButtons eOptions, Throwable oAttachedException, MessageBoxProps oProps )
	{
		EButton aeButtons[] = eOptions.m_aeButtons;

		JComponent comCustomContent = new CCustomContent( strMessage, oAttachedException, oProps );
		// The enum constants serve directly as option objects, so the value the pane reports is
		// one of them; the first is the initial value.
		JOptionPane jopane = new JOptionPane( comCustomContent, eIcon._getMessageType(),
				JOptionPane.DEFAULT_OPTION, null, aeButtons, aeButtons[0] );

		// Enforce a minimum width for the option buttons
		Component aComOptions[] = jopane.getComponents();
		// The second child is treated as the button row only when the pane has exactly two
		// children and that child is a JPanel; otherwise the buttons keep their own sizes.
		if( aComOptions.length == 2 && aComOptions[1] instanceof JPanel )
		{
			JPanel jpOptions = (JPanel)aComOptions[1];
			Component aComButtons[] = jpOptions.getComponents();
			for( int iButton = 0; iButton < aComButtons.length; ++iButton )
			{
				Component comButton = aComButtons[iButton];
				if( comButton instanceof Button || comButton instanceof JButton )
				{
					Dimension dmButton = comButton.getPreferredSize();
					// Buttons narrower than 75 pixels are widened to 75; wider ones keep their
					// preferred width, which is also pinned as the minimum.
					if( dmButton.width < MIN_BUTTON_WIDTH )
						dmButton.width = MIN_BUTTON_WIDTH;
					comButton.setMinimumSize( dmButton );
					comButton.setPreferredSize( dmButton );
				}
			}
		}

		JDialog dlgContent = jopane.createDialog( wParent, strTitle );
		// Gives the initial button the focus; the modal dialog then blocks here until it is closed
		// and is disposed afterwards.
		jopane.selectInitialValue();
		dlgContent.setVisible( true );
		dlgContent.dispose();

		// A null value, or one matching no button, yields CLOSED, as when the dialog is closed
		// without pressing a button.
		Object oValue = jopane.getValue();
		if( oValue != null )
			for( int iOption = 0; iOption < aeButtons.length; ++iOption )
				if( aeButtons[iOption].equals( oValue ) )
					return eOptions.m_aeButtons[iOption];
		return EButton.CLOSED;
	}
}
