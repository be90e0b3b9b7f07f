package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;
import com.weldenex.mscl.mwt.widgets.APaintHelperPanel;
import com.weldenex.mscl.mwt.widgets.CSmoothLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Titledpanel ist ein Panel, das zwei komponenten enthalten:
 * 		+ oben eine Titelzeile
 * 		+ darunter ein Contentpanel
 */
@SuppressWarnings("serial")
public class CTitledPanel extends ABoundsHelperPanel
{

	/** Titelzeile */
	private CTitleBar m_oTitleBar;
	/** Content */
	private JPanel m_oContentPanel;
	/** Rand um das Contentpanel */
	private int m_iContentMargin;

	/** Standardkonstruktor */
	public CTitledPanel(String strTitleText, String strSubtitleText, ImageIcon oIcon, 
            boolean bGradientFill, int iContentMargin)
	{
		// Delegates with a new empty JPanel as content, so callers fill it through
		// getContentPanel.
		this(strTitleText, strSubtitleText, oIcon, bGradientFill, new JPanel(), iContentMargin);
	}
	
	/** Konstruktor mit spezifischem Contentpanel  */
	public CTitledPanel(String strTitleText, String strSubtitleText, ImageIcon oIcon, 
			boolean bGradientFill, JPanel oContentPanel, int iContentMargin)
	{
		super(true);
		// Titelzeile hinzufügen
		m_oTitleBar = new CTitleBar(strTitleText, strSubtitleText, oIcon, bGradientFill);
		add(m_oTitleBar);
		// Content hinzufügen
		m_oContentPanel = oContentPanel;
		add(m_oContentPanel);
		
		m_iContentMargin = iContentMargin;
		
	}

	
	/** Liefert Referenz auf ContentPanel */
	public JPanel getContentPanel()
	{
		return m_oContentPanel;
	}


	/**
	 * Setzt error text im TItelBar
	 * @param strText
	 */
	public void setErrorText(String strText)
	{
		m_oTitleBar.setErrorText(strText);
	}

	
	/** Liefert TitleBarHeight */
	public int getTitleBarHeight()
	{
		return m_oTitleBar.getTitleBarHeight();
	}

	
	/**
	 * Callbackmethode, die bei Änderung der Panelgrösse aufgerufen wird
	 * @param iWidth
	 * @param iHeight
	 * @param oChangeType
	 */
	protected void boundsChanged(int iWidth, int iHeight, EChangeType oChangeType)
	{
		// A move alone changes no sizes, so only a resize triggers a new layout.
		if(!oChangeType.isResized()) return;

		int iTitleBarHeight = m_oTitleBar.getTitleBarHeight();
		
		m_oTitleBar.setBounds(0, 0, iWidth, iTitleBarHeight);
		// The content is inset by the margin on every side below the title bar, then validated so
		// its own layout uses the new size. Example: 545 by 400 with title height 60 and margin 10
		// gives bounds (10, 70, 525, 320).
		m_oContentPanel.setBounds(m_iContentMargin, 
				iTitleBarHeight + m_iContentMargin,
				iWidth - (2 * m_iContentMargin), 
				iHeight - (iTitleBarHeight + 2 * m_iContentMargin));
	
		// Contentpanel validieren
		m_oContentPanel.validate();
	}

	
	/** 
	 * Titelleiste mit Titel, Untertitel bzw. Fehlertext, Icon und Trennlinie
	 */
	public static class CTitleBar extends ABoundsHelperPanel 
    {
        // Konstanten für das Zeichnen des Titellayouts
		/** Hintergrundfarbe des Titels */ 
        public static final Color BG_COLOR = Color.WHITE;		
		/** Minimum Titelhöhe: 30Pixel, wenn Icon kleiner, wird trotzdem 30Pixel hoch gezeichnet */
        private static final int TITLEBAR_MIN_HEIGHT = 30;		
		/** Margin: 10Pixel, in den Eckpunkten */
        private static final int MARGIN = 10;					
		/** GAP Zwischen Titelkopf und Beschreibung */
        private static final int TITLE_SUBTITLE_GAP = 5;
		/** Fehlersymbol, das vor dem Fehlertext angezeigt wird */
        private static final ImageIcon ERROR_IMAGE;

        /**
         * ERROR_IMAGE is final, so every path must assign it or throw. A failed load makes
         * CTitleBar fail to initialize. The resource loader must be available before the first
         * title bar is created.
         */
        static
        {
            try
            {
                ERROR_IMAGE = MainController.getResLoader().getIconExcpt("images/dialog-error.gif");
            }
            catch(ResourceLoader.ResourceLoadException e)
            {
                throw new ExceptionInInitializerError(e);
            }
        }

		/** Font des Subtitles */
        private static final Font SUBTITLE_FONT = new Font("Dialog", 
                Font.PLAIN, 
                (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 11 : 12));
		/** Font des Main TitleText */
		private static final Font TITLE_FONT = SUBTITLE_FONT.deriveFont(Font.BOLD, 
				SUBTITLE_FONT.getSize2D() + (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 1 : 4));	
        
        /** Titel */
        private CSmoothLabel m_oTitle;
        /** Subtitle */
        private JLabel m_oSubTitle;
		/** ErrorText */
		private JLabel m_oErrorText = new JLabel(ERROR_IMAGE);		
        /** Bildbereich */
        private CImageField m_oImageField;
		/** Trennerlinie zwischen Title und Content der Titled panels */
        private JSeparator m_oSeperator = new JSeparator(JSeparator.HORIZONTAL);
		/** ermittelte Höhe der Titlebar */
        private int m_iPreferredHeight;

        /** 
         * Standardkonstruktor
         * @param strTitle Dialogtitle
         * @param strSubTitle Untertitelbeschreibungstext unter dem Titelfeld 
         * @param oIcon Icon, um standard zu überschreiben
         * @param withGradient Flag, Hintergrundfarbe mit Gradient
         */
        public CTitleBar(String strTitle, String strSubTitle, ImageIcon oIcon, boolean withGradient)
        {
			super(true);
            // Title einsetzen aus String
			m_oTitle = new CSmoothLabel (strTitle);
			// TITLE_FONT is bold and one point above the subtitle on Windows (11 to 12), four
			// points elsewhere (12 to 16).
			m_oTitle.setFont(TITLE_FONT);
			Dimension oSize = m_oTitle.getPreferredSize();
			// The title gets its preferred size once here. boundsChanged never resizes it.
			m_oTitle.setBounds(MARGIN, MARGIN, oSize.width, oSize.height);
            add(m_oTitle);
            
            // Subtitle einsetzen
            m_oSubTitle = new JLabel("<html>" + strSubTitle);
			m_oSubTitle.setHorizontalAlignment(SwingConstants.LEFT);
			m_oSubTitle.setVerticalAlignment(SwingConstants.TOP);
			// The subtitle starts below the title at y = 10 + title height + 5. Its size is only
			// set in boundsChanged.
			m_oSubTitle.setLocation(MARGIN, MARGIN + oSize.height + TITLE_SUBTITLE_GAP);
            m_oSubTitle.setFont(SUBTITLE_FONT);
            add(m_oSubTitle);
            
			// ErrorText einsetzen
			m_oErrorText.setVisible(false);
			// The gap between the error icon and its text reuses the 5 pixel title gap.
			m_oErrorText.setIconTextGap(TITLE_SUBTITLE_GAP);
			m_oErrorText.setHorizontalAlignment(SwingConstants.LEFT);
			m_oErrorText.setVerticalAlignment(SwingConstants.TOP);
			// Same position as the subtitle. The constructor and setErrorText keep exactly one of
			// the two visible.
			m_oErrorText.setLocation(MARGIN, MARGIN + oSize.height + TITLE_SUBTITLE_GAP);
			m_oErrorText.setFont(SUBTITLE_FONT);
			add(m_oErrorText);
			
            // ImageField
            m_oImageField = new CImageField(oIcon, withGradient);
            add(m_oImageField);

			// Separator 
			add(m_oSeperator);
            
            // Preferred height ermitteln: Höhe des ImageFields, mindestens TITLEBAR_MIN_HEIGHT,
            // plus Höhe des Separators
            m_iPreferredHeight =  	m_oImageField.getPreferredSize().height > TITLEBAR_MIN_HEIGHT
									? m_oImageField.getPreferredSize().height
									: TITLEBAR_MIN_HEIGHT;
			// Height is the image field height, at least 30, plus the separator. Title and
			// subtitle text do not affect it. Example: no icon with gradient gives 30 + 2 * 10 =
			// 50, plus the separator.
			m_iPreferredHeight +=	m_oSeperator.getPreferredSize().height;
        }


		/**
		 * Setzt den Text in der ErrorText Zeile
		 * Wenn null oder "" wird das errorPanel gelöscht, und der normale SubTitle Text wird wieder sichtbar gemacht
		 * @param strText
		 */
        public void setErrorText(String strText)
		{
			// Both null and the empty string clear the error and restore the subtitle.
			if(strText == null || "".equals(strText))
			{
				m_oErrorText.setVisible(false);
				m_oSubTitle.setVisible(true);
			}
			else
			{
				// The html prefix lets the label wrap long messages within the width set in
				// boundsChanged.
				m_oErrorText.setText("<html>" + strText);
				m_oSubTitle.setVisible(false);
				m_oErrorText.setVisible(true);
			}
			
		}


		/** Liefert Titlebarheight */
        public int getTitleBarHeight()
        {
            return m_iPreferredHeight;
        }


        /** Callbackmethode, die bei Änderung der Panelgrösse aufgerufen wird */
        protected void boundsChanged(int iWidth, int iHeight, EChangeType oChangeType)
        {
			if(!oChangeType.isResized()) return;

            // Getting Imagefield preferred size
            Dimension oImageFieldPreferredSize = m_oImageField.getPreferredSize();
			// Subtitle and error text share this location, so its y serves both. Each is sized
			// from there to the bottom of the bar, and to the width left of the image field minus
			// both margins.
			Point oErrorTextPos = m_oErrorText.getLocation();
			// The image field sits flush right and is centred vertically in the height above the
			// separator. The separator is pinned to the bottom edge.
			int iSeperatorHeight = m_oSeperator.getPreferredSize().height;
            
            // Bounds für Imagefield berechnen
            m_oImageField.setBounds(iWidth - oImageFieldPreferredSize.width, 
                    (iHeight - oImageFieldPreferredSize.height - iSeperatorHeight) / 2, 
                    oImageFieldPreferredSize.width, 
                    oImageFieldPreferredSize.height);
            
            // SubTitle Grösse setzen
            m_oSubTitle.setSize(iWidth - oImageFieldPreferredSize.width - 2*MARGIN, 
                    iHeight - oErrorTextPos.y);

			// ErrorText anpassen
            m_oErrorText.setSize(iWidth - oImageFieldPreferredSize.width - 2*MARGIN, 
                    iHeight - oErrorTextPos.y);

			// Separator Place korrigieren
			m_oSeperator.setBounds(0, iHeight - iSeperatorHeight, iWidth, iSeperatorHeight);
        }


		/** Paintroutine */
		protected void paintComponent(Graphics2D g)
		{
			Dimension oSize = getSize();
			g.setColor(BG_COLOR);
			// Fills the whole bar. The image field paints its own background on top.
			g.fillRect(0, 0, oSize.width, oSize.height);
		}


		/** Imagefield Unterklasse */
        private static class CImageField extends APaintHelperPanel
        {
            /** Gradient Farbe */
            private static final Color GRADIENT_COLOR = new Color(222, 230, 248);
            /** Image */
            private ImageIcon m_oIcon;
            /** Gradient */
            private GradientPaint m_oGradient = null;
            
            /**
             * Konstruktor
             * @param oIcon
             */
            CImageField(ImageIcon oIcon, boolean withGradient)
            {
                m_oIcon = oIcon;

				// No layout manager, so the preferred size is set explicitly below.
				setLayout(null);

                // Preferred size berechnen, null layout
                Dimension oPreferredSize = null;
                
                if(m_oIcon != null)
                {
                    oPreferredSize = new Dimension(m_oIcon.getIconWidth(), m_oIcon.getIconHeight());
                }
                else
                {
                    // Without an icon, a 30 by 30 area is still reserved.
                    oPreferredSize = new Dimension(TITLEBAR_MIN_HEIGHT, TITLEBAR_MIN_HEIGHT);
                }

               
                if(withGradient)
                {
                    // wir müssen Image 10 Pixel verschieben und Size inkrementieren
                    oPreferredSize.width += 2 * MARGIN;
                    // With a gradient the icon is drawn 10 pixels in on both axes, so each
                    // dimension grows by 20. Example: a 32 by 32 icon gives 52 by 52. The gradient
                    // runs horizontally from white at x 0 to the light blue at the padded width.
                    oPreferredSize.height += 2 * MARGIN;
                
                    // Gradient Objekt erstellen
                    m_oGradient = new GradientPaint(0.0f, 0.0f, BG_COLOR, 
                            oPreferredSize.width, 0.0f, GRADIENT_COLOR);
                }
                else
                { 
                	// Without a gradient, the plain background is painted by super.paintComponent.
                	setBackground(BG_COLOR);
                }
                setPreferredSize(oPreferredSize);
            }
            
            
            /**
             * Paint routine
             * @param g
             */
            @Override
            protected void paintComponent(Graphics2D g)
            {
                Dimension oSize = getSize();
				
                // The icon offset must match the padding added in the constructor: MARGIN with a
                // gradient, none without.
                if(m_oGradient != null)
                {
                    // Hintergrund löschen mit gradient
                    g.setPaint(m_oGradient);
                    g.fillRect(0, 0, oSize.width, oSize.height);
                       
                    // Bildroutine
                    if(m_oIcon != null) g.drawImage(m_oIcon.getImage(), MARGIN, MARGIN, this);
                }
                else
                {
                    super.paintComponent(g);
                    
                    // Bildroutine
                    if(m_oIcon != null) g.drawImage(m_oIcon.getImage(), 0, 0, this);
                }

            }

           
        }
        
    }
}
