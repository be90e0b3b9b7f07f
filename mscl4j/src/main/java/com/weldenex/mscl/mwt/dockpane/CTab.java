package com.weldenex.mscl.mwt.dockpane;

import com.weldenex.mscl.MSCLResLoader;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * An Tab item presented by the tab bar for one single document-window.
 * This class controls it's paint and layout.
 * 
 * If the Tab gets an title/tooltip change, or it's state gets changed by a new
 * focus-document, this class updates it's paint.
 * 
 * A change of state of this Tab results in a call of
 * {@link ADockableTab#fireStateChangeEvent} of the related tab-content.
 */
class CTab extends ABoundsHelperPanel implements MouseListener, MouseMotionListener {

	private static final int PADDING_LEFT = 6;

	private static final int PADDING_TOP = 2;

	private static final int PADDING_BOTTOM = 2;

	private static final int PADDING_RIGHT = 6;

	/**
	 * The 'close' button image for normal time.
	 */
	private static final ImageIcon CLOSE_TAB_IMAGE;

	/**
	 * The 'close' button image if the mouse is over the button.
	 */
	private static final ImageIcon CLOSE_TAB_ACTIVE_IMAGE;

	/**
	 * The horizontal gap between the title and the close button.
	 */
	private static final int CLOSE_BUTTON_GAP = 6;

	/**
	 * The additional mouse space around the "close" button which is will be
	 * respected by an event. (Smaller mouse space around the icon would be
	 * hardely to hit with the mouse-cursor).
	 */
	private static final int CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE = 2;

	enum ETabState {

		/**
		 * This Tab is used by focus for key-input.
		 */
		FOCUSED,

		/**
		 * The Tab is the latest used and there are not tabs left from this
		 * tab. <br>
		 * Means: There is only one group of tabs in the CTabBar.
		 */
		CURRENT,

		/**
		 * a common tab, not used before.
		 */
		NORMAL,

		/**
		 * This Tab is the latest used tab and there is a group of tabs
		 * positioned left from this tab.
		 */
		NEXT_TO_CURRENT,
	}

	private static final Color FOCUSED_TAB_UPPER_COLOR = new Color(0x0244e4);

	private static final Color HOVER_TAB_UPPER_COLOR = Color.WHITE;

	private static final Font TAB_FONT = new Font("Dialog", Font.PLAIN, 11); //$NON-NLS-1$

	private static final Color UNFOCUSED_TEXT_COLOR = Color.BLACK;

	private static final Color FOCUSED_TEXT_COLOR = Color.WHITE;

	static {
		try {
			CLOSE_TAB_IMAGE = MSCLResLoader.LOADER.getIconExcpt("mwt/dockpane/tab-close.png"); //$NON-NLS-1$
			CLOSE_TAB_ACTIVE_IMAGE = MSCLResLoader.LOADER.getIconExcpt("mwt/dockpane/tab-close-active.png"); //$NON-NLS-1$
		} catch (final ResourceLoader.ResourceLoadException e) {
			// The image widths feed MIN_TAB_WIDTH and the close button bounds below, so a missing
			// icon makes this class fail to load instead of leaving those values unset.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * CTab guesstimates the minimum width of the title area and the width of
	 * the "close" button into this value.
	 */
	static final int MIN_TAB_WIDTH = PADDING_LEFT + CLOSE_TAB_IMAGE.getIconWidth()
			+ PADDING_RIGHT;

	/**
	 * The minimum height for the Tab, including the boxes height.
	 */
	static final int MIN_TAB_HEIGHT = 18;

	/**
	 * The tab we represent.
	 */
	private final ADockableTab mf_oTab;

	/**
	 * the caption for this tab.
	 */
	private final JLabel mf_oCaption = new JLabel();

	/**
	 * Stores the bounds of the close button in our local context.
	 */
	private final Rectangle mf_oCloseButtonRect = new Rectangle(CLOSE_TAB_IMAGE.getIconWidth(),
			CLOSE_TAB_IMAGE.getIconHeight());

	/**
	 * current state of this tab. Chaning the state requires an repaint of this
	 * tab.
	 */
	private ETabState m_eState = ETabState.NORMAL;

	private Point m_oMouseOverPoint = null;

	private BufferedImage m_oComponentImage = null;

	/**
	 * set to true by an size change or an request-repaint-call.
	 */
	private boolean m_bNeedRepaint = false;

	/**
	 * Constructor, call the {@link #propertiesChangedListener()} at the end of
	 * the constructor.
	 * @param _tab {@link ADockableTab} is the underlying data-interface for the
	 *     content and connection from this Tab to the frame that contains the
	 *     content of this tab.
	 */
	@SuppressWarnings("nls")
	CTab(final ADockableTab _tab) {
		super(true);
		mf_oTab = _tab;
		mf_oTab.setAssociatedTab(this);

		mf_oCaption.setFont(TAB_FONT);
		add(mf_oCaption);

		addMouseListener(this);
		addMouseMotionListener(this);
		mf_oCaption.addMouseListener(this);
		mf_oCaption.addMouseMotionListener(this);

		// Runs last so the caption font is already set when its preferred size is measured.
		// getParent() is still null here, so the tab bar is not rearranged yet.
		propertiesChangedListener();
	}

	/**
	 * Removes ourself from current parent (call the CTabBars method), and sets
	 * our associated {@link ADockableTab} tab to not "associated" anymore.
	 */
	void removeFromCurrentTabBar() {
		((ITabListener) getParent()).removeTab(this);
		// The tab must still be in a tab bar here. The parent is cast to ITabListener and used
		// before the association is cleared.
		mf_oTab.setAssociatedTab(null);
	}

	/**
	 * @return a reference to the {@link ADockableTab} that is associated to
	 *     this Tab.
	 */
	ADockableTab getTab() {
		return mf_oTab;
	}

	/**
	 * @return the state of this component, see {@link ETabState} for more
	 *     information.
	 */
	ETabState getState() {
		return m_eState;
	}

	/**
	 * Sets the current state of this component.
	 * @param _eState
	 */
	void setState(final ETabState _eState) {
		// Setting the same state again does nothing: no repaint and no repeated state event.
		if (m_eState == _eState) {
			return;
		}

		m_eState = _eState;

		_requestRepaint();

		// FOCUSED fires ACTIVATED and CURRENT fires FOCUS_LOST. NORMAL and NEXT_TO_CURRENT both
		// fire DEACTIVATED.
		switch (_eState) {
			case FOCUSED:
				mf_oTab.fireStateChangeEvent(ITabStateListener.EState.ACTIVATED);
				break;
			case CURRENT:
				mf_oTab.fireStateChangeEvent(ITabStateListener.EState.FOCUS_LOST);
				break;
			default:
				mf_oTab.fireStateChangeEvent(ITabStateListener.EState.DEACTIVATED);
				break;
		}
	}

	/**
	 * Reacts on a change event from the {@link ADockableTab} of this Tab.
	 * Updates the tooltip and caption text and icon.
	 */
	void propertiesChangedListener() {
		mf_oCaption.setText(mf_oTab.getCaption());
		mf_oCaption.setIcon(mf_oTab.getIcon());
		mf_oCaption.setToolTipText(mf_oTab.getTooltip());

		mf_oCaption.validate();
		Dimension preferredSize = mf_oCaption.getPreferredSize();

		// Adds the fixed space around the caption. With an 80 px caption and a 10 px icon the
		// width is 80 + 6 + 6 + 10 + 6 = 108.
		preferredSize.width += PADDING_LEFT + CLOSE_BUTTON_GAP
				+ CLOSE_TAB_IMAGE.getIconWidth() + PADDING_RIGHT;

		/* And anything around the close button, that should be not a waste of
		 * space in the ui */
		preferredSize.height = Math.max(preferredSize.height, CLOSE_TAB_IMAGE
				.getIconHeight())
				+ PADDING_TOP + PADDING_BOTTOM;

		setPreferredSize(preferredSize);

		_requestRepaint();

		// The parent is null during construction, so only tabs already in a bar trigger a
		// relayout.
		if (getParent() != null) {
			((ITabListener) getParent()).arrangeTabBar();
		}
	}

	/**
	 * Closes the tab if the close button was hit, otherwise informs the
	 * TabBar that it has to focus this tab.
	 */
	public void mouseClicked(final MouseEvent _event) {
		// Stores the click point first because _isMouseOnCloseButton reads the field, not the
		// event.
		m_oMouseOverPoint = _event.getPoint();
		if (_isMouseOnCloseButton()) {
			mf_oTab.closeTab();
		} else if (m_eState == ETabState.FOCUSED) {
			// Clicking the tab that is already focused changes nothing.
			return;
		} else {
			((ITabListener) getParent()).changeFocusedTab(this);
		}
	}

	/*
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(final MouseEvent _event) {
		// nothing to do here.
	}

	/*
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent
	 *      )
	 */
	public void mouseReleased(final MouseEvent _event) {
		// nothing to do here.
	}

	/*
	 * @see
	 * java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(final MouseEvent _event) {
		m_oMouseOverPoint = _event.getPoint();
		_requestRepaint();
	}

	/*
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(final MouseEvent _event) {
		m_oMouseOverPoint = null;
		_requestRepaint();
	}

	/*
	 * @see
	 * java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent
	 * )
	 */
	public void mouseDragged(final MouseEvent _event) {
		// nothing to do here.
	}

	/*
	 * @see
	 * java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent )
	 */
	public void mouseMoved(final MouseEvent _event) {
		/* Needed for keeping track where the mouse is (look at close
		 * button mainly). */
		m_oMouseOverPoint = _event.getPoint();
		_requestRepaint();
	}

	/**
	 * Marks the cached image as outdated and schedules a repaint.
	 */
	private void _requestRepaint() {
		m_bNeedRepaint = true;
		// Only schedules painting. The cached image is re-rendered in paintComponent because the
		// flag is set.
		super.repaint();
	}

	/*
	 * @see com.weldenex.mscl.mwt.widgets.ABoundsHelperPanel#
	 *     boundsChanged(int, int, EChangeType)
	 */
	@Override
	protected void boundsChanged(final int _iWidth, final int _iHeight, final EChangeType _eType) {

		final Rectangle capRect = new Rectangle();
		final int capHeight = mf_oCaption.getPreferredSize().height;

		if (_eType.isResized()) {
			// The image is recreated only on a resize; a move keeps the old one. It has no alpha
			// channel, so _prepaintComponent always fills the whole background first.
			m_oComponentImage = new BufferedImage(_iWidth, _iHeight, BufferedImage.TYPE_INT_RGB);
		}

		_requestRepaint();

		// Right-aligns the close button. With width 120 and a 10 px icon, x = 120 - 6 - 10 = 104.
		// Centered vertically, then shifted down by one pixel.
		mf_oCloseButtonRect.x = _iWidth - PADDING_RIGHT - mf_oCloseButtonRect.width;
		mf_oCloseButtonRect.y = (_iHeight - mf_oCloseButtonRect.height) / 2 + 1;

		capRect.x = PADDING_LEFT;
		capRect.y = (_iHeight - capHeight) / 2;
		// The caption fills the space left of the button minus the gap. With the button at 104 the
		// width is 104 - 6 - 6 = 92.
		capRect.width = mf_oCloseButtonRect.x - CLOSE_BUTTON_GAP
				- capRect.x;
		capRect.height = capHeight;

		// At 10 px or less the caption is hidden rather than squeezed.
		if (capRect.width > 10) {
			mf_oCaption.setBounds(capRect);
			mf_oCaption.setVisible(true);
		} else {
			mf_oCaption.setVisible(false);
		}
	}

	private boolean _isMouseOnCloseButton() {
		if (m_oMouseOverPoint == null) {
			return false;
		}

		// The hit area is 2 px larger than the icon on every side. For an icon at x 104, width 10,
		// x is accepted in [102, 116).
		if (m_oMouseOverPoint.x >= mf_oCloseButtonRect.x - CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE
				&& m_oMouseOverPoint.x < mf_oCloseButtonRect.x + mf_oCloseButtonRect.width
						+ CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE
				&& m_oMouseOverPoint.y >= mf_oCloseButtonRect.y - CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE
				&& m_oMouseOverPoint.y < mf_oCloseButtonRect.y + mf_oCloseButtonRect.height
						+ CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void paintComponent(final Graphics2D _graphics) {
		// Nothing is drawn until the first resize has created the image.
		if (m_oComponentImage != null) {

			if (m_bNeedRepaint && m_oComponentImage != null) {
				_prepaintComponent();
				m_bNeedRepaint = false;
			}
			_graphics.drawImage(m_oComponentImage, 0, 0, this);
		}
	}

	/**
	 * Renders the component in a cached image that is copied out by the
	 * {@link #paintComponent(Graphics2D)} method. This method will be only
	 * called on {@link #m_bNeedRepaint} once by the
	 * {@link #paintComponent(Graphics2D)} method.
	 */
	private void _prepaintComponent() {
		// Draws into the cached image, not onto the screen.
		final Graphics2D _graphics = (Graphics2D) m_oComponentImage.getGraphics();
		final int width = getWidth();
		final int height = getHeight();
		final GeneralPath shape = new GeneralPath();
		Color textColor = UNFOCUSED_TEXT_COLOR;

		_graphics.setColor(DockPaneGfxFactory.BACKGROUND_COLOR);
		_graphics.fillRect(0, 0, width, height);

		// FOCUSED and CURRENT tabs get a raised shape with rounded top corners and a gradient; all
		// other states are drawn flat.
		if (m_eState == ETabState.FOCUSED || m_eState == ETabState.CURRENT) {

			/********* checked tabs... *********/

			shape.moveTo(0f, height);
			shape.lineTo(0f, 8f);
			shape.append(DockPaneGfxFactory.createRoundedCorner(0, 0, true, true), true);
			shape.lineTo(width - 8 - 1, 0f);
			shape.append(DockPaneGfxFactory.createRoundedCorner(width - 8 - 1, 0, false, true), true);
			shape.lineTo(width - 1, height);

			final GeneralPath fillshape = (GeneralPath) shape.clone();
			fillshape.closePath();

			final Color upperColor = FOCUSED_TAB_UPPER_COLOR;
			final Color downColor = DockPaneGfxFactory.FOCUSED_FRAME_COLOR;
			textColor = FOCUSED_TEXT_COLOR;

			// The fill is drawn without antialiasing and the outline with it, so the fill does not
			// bleed past the frame line.
			_graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
			_graphics.setPaint(new GradientPaint(0f, 0f, upperColor, 0f, height, downColor));

			_graphics.fill(fillshape);

			_graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			_graphics.setColor(DockPaneGfxFactory.FRAME_COLOR);
			_graphics.draw(shape);

			// On the first tab, the top line starts at 7 so it does not cover the rounded left
			// corner.
			if (getLocation().x == 0) {
				_graphics.drawLine(7, 0, width - 1, 0);
			} else {
				_graphics.drawLine(0, 0, width - 1, 0);
			}

		} else {

			// sub group tab (not selected).

			shape.moveTo(width - 1, height - 1);
			shape.lineTo(0f, height - 1);

			// Only the tab at the left edge of the bar gets a rounded left corner.
			if (getLocation().x == 0) {
				shape.lineTo(0f, 8f);
				shape.append(DockPaneGfxFactory.createRoundedCorner(0, 0, true, true), true);
				_graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			} else {
				_graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);

				// Starts a new subpath, so a tab that is not first draws no left edge.
				shape.moveTo(0, 0);
			}
			shape.lineTo(width - 1, 0f);

			// The hover gradient is shown only while the mouse is over the tab.
			if (m_oMouseOverPoint != null) {
				final GeneralPath hoverShape;

				if (getLocation().x == 0) {
					hoverShape = (GeneralPath) shape.clone();
					hoverShape.lineTo(width - 1, height - 1);
				} else {
					hoverShape = new GeneralPath();
					hoverShape.append(new Rectangle2D.Double(0, 0, width - 1, height - 1),
							false);
				}

				final Color downColor = DockPaneGfxFactory.BACKGROUND_COLOR;

				_graphics.setPaint(new GradientPaint(0f, 0f, HOVER_TAB_UPPER_COLOR, 0f, height,
						downColor));
				_graphics.fill(hoverShape);
			}

			// A NEXT_TO_CURRENT tab leaves out its right edge line.
			if (m_eState != ETabState.NEXT_TO_CURRENT) {
				shape.lineTo(width - 1, height - 1);
			}

			_graphics.setColor(DockPaneGfxFactory.FRAME_COLOR);
			_graphics.draw(shape);
		}

		// The close button appears only on focused or current tabs, or on the tab under the mouse.
		if (m_eState == ETabState.FOCUSED || m_eState == ETabState.CURRENT
				|| m_oMouseOverPoint != null) {
			if (_isMouseOnCloseButton()) {
				CLOSE_TAB_ACTIVE_IMAGE.paintIcon(this, _graphics, mf_oCloseButtonRect.x,
						mf_oCloseButtonRect.y);
			} else {
				CLOSE_TAB_IMAGE.paintIcon(this, _graphics, mf_oCloseButtonRect.x,
						mf_oCloseButtonRect.y);
			}
		}

		// The caption is a child component painted after this image, so only its color is set
		// here.
		mf_oCaption.setForeground(textColor);

		_graphics.dispose();
	}
}
