/*
 * A docked toolbar window that times one working session at a time and turns it into an effort. A
 * singleton keeps the begin time plus the pause seconds, and moves through STOP, WORK and PAUSE as
 * startRecording and pauseRecording are called. stopRecording and quickSplit both go through
 * _handleEffort, which builds an effort from the elapsed seconds and either adds it to the project
 * list directly or lets the user edit it in a dialog first. The nested content panel mirrors the
 * state in its buttons and indicator, and repaints the counters on each timer tick, reading the
 * current durations back from the singleton while painting. The nested frame draws the border,
 * gradient and gripper into one image once and places the content panel inside it.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.DefaultTask;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.WorkFileSettings;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.FredMessageBox;
import com.weldenex.fred.client.view.dialogs.effort.CDlgEffortEditEffort;
import com.weldenex.fred.client.view.dialogs.quickbar.CDlgQuickbarReallocate;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.labels.LString;
import com.weldenex.ixml.labels.LabelsCore;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.grafics.GrafixFactory;
import com.weldenex.mscl.mwt.CClockTimer;
import com.weldenex.mscl.mwt.MessageBox;
import com.weldenex.mscl.mwt.widgets.APaintHelperPanel;
import com.weldenex.mscl.mwt.widgets.DockedWindow;
import com.weldenex.mscl.mwt.widgets.button.CButtonEvent;
import com.weldenex.mscl.mwt.widgets.button.CFramelessButton;
import com.weldenex.mscl.mwt.widgets.button.IButtonListener;
import com.weldenex.systeminfo.SystemInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class QuickBar extends DockedWindow {
	
	public enum EState { WORK, PAUSE, STOP }
	
	private static final Dimension				VISIBLE_BORDER_SIZE		= new Dimension(7, 3);
	/**
	 * Created eagerly with the class. Building it loads the content panel's images, so if any
	 * image fails to load, initializing QuickBar fails with an ExceptionInInitializerError.
	 */
	private static final QuickBar INSTANCE = new QuickBar();
	
	private final CQuickbarContent				mf_oQuickbarContent;
	
	private EState								m_eState				= EState.STOP;
	/**
	 * Non-null exactly while a session runs (WORK or PAUSE): set when starting from STOP, cleared
	 * in _handleEffort, and replaceable through the reallocate dialog.
	 */
	private Calendar							m_oStartTime;
	/**
	 * Epoch seconds at which the running pause began, or 0 when no pause is running;
	 * calcPauseDuration relies on 0 meaning "not paused".
	 */
	private int									m_iPauseStartTime		= 0;
	/**
	 * Seconds of pauses that have already ended in this session.
	 */
	private int									m_iPauseDuration		= 0;
	
	private QuickBar() {
		super(new CQuickbarFrame(new CQuickbarContent()), DockingBorder.TOP, VISIBLE_BORDER_SIZE);
		// The content panel is created inside the super call, so it is fetched back from the frame
		// afterwards to keep a direct reference.
		mf_oQuickbarContent = ((CQuickbarFrame)getContent()).getContent();
	}
	
	public static final QuickBar getInstance() {
		return INSTANCE;
	}
	
	/**
	 * From STOP this opens a new session with zero pause. From PAUSE it adds the finished pause to
	 * the total: a pause begun at 1000 s and resumed at 1090 s adds 90. Clearing the pause start
	 * afterwards stops calcPauseDuration from counting further pause time.
	 */
	public void startRecording() {
		if (m_eState == EState.WORK) {
			return;
		}
		
		if (m_eState == EState.STOP) {
			assert m_oStartTime == null;
			m_oStartTime = Calendar.getInstance();
			m_iPauseDuration = 0;
		} else if (m_eState == EState.PAUSE) {
			assert m_oStartTime != null;
			m_iPauseDuration += Calendar.getInstance().getTimeInMillis()/1000 - m_iPauseStartTime;  
		}
		
		m_iPauseStartTime = 0;
		m_eState = EState.WORK;
		mf_oQuickbarContent.setState(m_eState);
	}
	
	/**
	 * Ignored when already paused, and also when stopped, because then there is no start time to
	 * pause.
	 */
	public void pauseRecording() {
		if (m_eState == EState.PAUSE || m_oStartTime == null) {
			return;
		}
		
		m_iPauseStartTime = (int)(Calendar.getInstance().getTimeInMillis()/1000);
		m_eState = EState.PAUSE;
		mf_oQuickbarContent.setState(m_eState);
	}
	
	/**
	 * Stops the recording.
	 * 
	 * @param discard Set to <code>true</code> to not put the current effort into the current project.
	 * 	Set to <code>false</code> to create en effort and add it to the current project.
	 * 	If not possible the user will be asked what to do.
	 * @return Returns true if the recording has been stopped, anyway.
	 */
	public boolean stopRecording(boolean discard) {
		// Returns false when the user cancels the edit dialog, or declines to discard an effort
		// that cannot be saved because no default task is set.
		return _handleEffort(discard, false, false);
	}
	
	public boolean isRecording() {
		return m_eState != EState.STOP;
	}
	
	/**
	 * Adds the running effort without the edit dialog and restarts timing if a default task is
	 * set. With noPrompt, the method returns true as soon as the effort is added, without
	 * notifying controllers or touching the state or start time.
	 */
	public boolean quickSplit(boolean noPrompt) {
		return _handleEffort(false, true, noPrompt);
	}
	
	/**
	 * Returns true unless the user answers NO, so closing the box counts as agreeing to discard.
	 */
	private boolean _discardUnsaveableEffort() {
		if (FredMessageBox.showOptionDlg(
			Labels.get("INFORMATION_QUICKBAR_STOP"),
			Labels.get("TITLE_QUICKBAR_STOP"), 
			MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO
		) == MessageBox.EButton.NO) {
			return false;
		}
		return true;
	}
	
	/**
	 * Stopping when already stopped succeeds at once. With discard set, no effort is built and the
	 * session is just reset. All durations here are seconds until they are passed to the effort.
	 */
	private boolean _handleEffort(boolean discard, boolean quickSplit, boolean noPrompt) {
		if (m_eState == EState.STOP) {
			return true;
		}
		
		if (!discard) {
			if (!DefaultTask.isSet()) {
				// Without a default task the effort cannot be saved. Silent callers get false, and
				// others get false only if the user refuses to discard.
				if (noPrompt || !_discardUnsaveableEffort()) {
					return false;
				}
			} else {
				CEffortImpl oEft = CEffortImpl.create();
				oEft.setBegin(m_oStartTime);
				
				int iPauseDuration = calcPauseDuration(m_iPauseStartTime, m_iPauseDuration);
				
				int iWorkDuration = calcWorkDuration(m_oStartTime, iPauseDuration);
				
				// Integer division to minutes truncates, so 3599 s of work is stored as 59
				// minutes.
				oEft.setDuration(iWorkDuration/60);
				oEft.setPauseDuration(iPauseDuration/60);
				
				if (quickSplit) {
					ProjectList.getInstance().addEffort(oEft);
					
					if (noPrompt) {
						return true;
					}
					
					MainController.getInstance().notifyControllers(MainController.EUpdateMessage.EffortsCreated, Collections.singleton(oEft));
				} else {
					// Stops the counter timer and disables the buttons while the dialog is open.
					// m_eState keeps the real state, which Cancel restores below.
					mf_oQuickbarContent.setState(EState.STOP);
					CDlgEffortEditEffort oDlg = new CDlgEffortEditEffort(oEft, true, true);
					
					// Only CANCEL keeps the session; any other return value falls through to the
					// reset below, just like OK does after saving.
					switch (oDlg.showDialog()) {
					case OK:
						oEft.setTask(oDlg.getNewTask());
						oEft.setBegin(oDlg.getBegin());
						oEft.setDuration(oDlg.getWorkDuration());
						oEft.setPauseDuration(oDlg.getPauseDuration());
						ProjectList.getInstance().addEffort(oEft);
						MainController.getInstance().notifyControllers(MainController.EUpdateMessage.EffortsCreated, Collections.singleton(oEft));
						break;
					case CANCEL:
						mf_oQuickbarContent.setState(m_eState);
						return false;
					}
				}
			}
		}
		
		// The counters are cleared explicitly because painting refreshes them only outside STOP.
		m_oStartTime = null;
		m_eState = EState.STOP;
		mf_oQuickbarContent.setState(m_eState);
		mf_oQuickbarContent.clearData();
		
		// A quick split restarts timing right away with a fresh start time, but only when there is
		// a default task to book the next effort to.
		if (quickSplit) {
			if (DefaultTask.isSet()) {
				startRecording();
			}
		}
		
		return true;
	}
	
	/**
	 * Seconds of work so far; 0 when stopped.
	 */
	public int getCurrentWorkDuration() {
		if (m_oStartTime == null) {
			return 0;
		}
		
		return calcWorkDuration(m_oStartTime, getCurrentPauseDuration());
	}
	
	public int getCurrentPauseDuration() {
		if (m_oStartTime == null) {
			return 0;
		}
		
		return calcPauseDuration(m_iPauseStartTime, m_iPauseDuration);
	}
	
	/**
	 * Wall-clock seconds since the begin, minus pause seconds. For example, begun 3600 s ago with
	 * 600 s of pause gives 3000.
	 */
	public static int calcWorkDuration(Calendar oBegin, int iPauseDuration) {
		return (int)((Calendar.getInstance().getTimeInMillis()
				- oBegin.getTimeInMillis())
				/1000) - iPauseDuration;
	}
	
	/**
	 * Adds the running pause, if any, to the stored total: a total of 300 with a pause begun 45 s
	 * ago gives 345.
	 */
	public static int calcPauseDuration(int iPauseStartTime, int iPauseDuration) {
		if (iPauseStartTime != 0) {
			iPauseDuration += (int)(Calendar.getInstance().getTimeInMillis()/1000)
					- iPauseStartTime;
		}
		return iPauseDuration;
	}
	
	/**
	 * Frame with absolute layout that sizes itself around the content panel and paints from a
	 * prebuilt image.
	 */
	private static class CQuickbarFrame extends APaintHelperPanel {
		
		private static final int		GRIPPER_VERT_COUNT		= 7;
		private static final int		GRIPPER_HORZ_COUNT		= 3;
		private static final int		PADDING					= 2;
		private static final Color		GRADIENT_UPPER_COLOR	= new Color(0xEEEEEE);
		private static final Color		GRADIENT_LOWER_COLOR	= new Color(0xD0D0D0);
		
		/**
		 * Rendered once in _init; paintComponent only copies it, so the frame does not change
		 * after construction.
		 */
		BufferedImage					m_oComponentImage;
		CQuickbarContent				m_oContent;
		
		CQuickbarFrame(CQuickbarContent oContent) {
			m_oContent = oContent;
			
			setLayout(null);
			add(m_oContent);
			
			_init();
		}
		
		CQuickbarContent getContent() {
			return m_oContent;
		}
		
		@Override
		protected void paintComponent(Graphics2D g) {
			g.drawImage(m_oComponentImage, 0, 0, this);
		}
		
		private void _init() {
			BufferedImage	oGripperImg		= _createGripperImage();
			Dimension		oEffContentSize = m_oContent.getPreferredSize();
			Rectangle		oEffContentRect = new Rectangle(oEffContentSize);
			Dimension		oPreferredSize	= new Dimension(oEffContentSize);
			
			// For content width W and gripper width G, the frame is W + G + 10 wide and 8 taller.
			// With the content placed at x = 6 + G and y = 4, that leaves a 4-pixel margin on the
			// right and on the bottom.
			oPreferredSize.width += 3*PADDING + oGripperImg.getWidth() + 2*PADDING;
			oPreferredSize.height += PADDING*4;
			
			setPreferredSize(oPreferredSize);
			
			m_oComponentImage = new BufferedImage(oPreferredSize.width, oPreferredSize.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = (Graphics2D)m_oComponentImage.getGraphics();
			// The border is drawn first, and the gradient then fills only the area inside its
			// outer pixel.
			GrafixFactory.paintFlatButtonBorder(g, new Rectangle(oPreferredSize), true);
			
			g.setPaint(new GradientPaint(0f, 1f, GRADIENT_UPPER_COLOR, 0f, oPreferredSize.height - 1, GRADIENT_LOWER_COLOR));
			g.fillRect(1, 1, oPreferredSize.width - 2, oPreferredSize.height - 2);
			
			g.drawImage(oGripperImg, PADDING + 1, PADDING + 1, this);
			
			oEffContentRect.x = 3*PADDING + oGripperImg.getWidth();
			oEffContentRect.y = PADDING*2;
			m_oContent.setBounds(oEffContentRect);
			// Grown by one pixel so the sunken border frames the content panel instead of lying
			// under it.
			oEffContentRect.grow(1, 1);
			GrafixFactory.paintFlatButtonBorder(g, oEffContentRect, false);
		}
		
		private static BufferedImage _createGripperImage() {
			// Each step is one gripper point plus a one-pixel gap.
			final int					GRIPPER_HORZ_STEP		= GrafixFactory.GRIPPER_POINT_SIZE.width + 1;
			final int					GRIPPER_VERT_STEP		= GrafixFactory.GRIPPER_POINT_SIZE.height + 1;
			final int					GRIPPER_TOTAL_WIDTH		= GRIPPER_HORZ_STEP*GRIPPER_HORZ_COUNT;
			final int					GRIPPER_TOTAL_HEIGHT	= GRIPPER_VERT_STEP*GRIPPER_VERT_COUNT + 1;
			final BufferedImage			oGripperImg				= new BufferedImage(GRIPPER_TOTAL_WIDTH, GRIPPER_TOTAL_HEIGHT, BufferedImage.TYPE_INT_ARGB);
			final Graphics2D			oGripperPainter			= (Graphics2D)oGripperImg.getGraphics();
			int							iY						= 0;
			
			// Three columns of seven points each, with odd columns starting 2 pixels lower.
			for (int i = 0; i < GRIPPER_HORZ_COUNT; ++i) {
				// every other column is shifted down
				iY = 2*(i % 2);
				
				for (int j = 0; j < GRIPPER_VERT_COUNT; ++j) {
					GrafixFactory.paintGripperPoint(oGripperPainter, i*GRIPPER_HORZ_STEP, iY);
					iY += GRIPPER_VERT_STEP;
				}
			}
			
			return oGripperImg;
		}
	}
	
	/**
	 * Fixed-layout panel drawn over a background image: the buttons call into the QuickBar
	 * singleton, and the timer repaints the duration texts.
	 */
	private static class CQuickbarContent extends APaintHelperPanel implements IButtonListener, ActionListener {
		
		private static final BufferedImage	QUICKBAR_IMAGE;
		
		private static final ImageIcon		BUTTON_START;
		private static final ImageIcon		BUTTON_PAUSE;
		private static final ImageIcon		BUTTON_STOP;
		private static final ImageIcon		BUTTON_CUT;
		private static final ImageIcon		BUTTON_REALLOCATE;
		private static final ImageIcon		BUTTON_MAINWINDOW;
		private static final ImageIcon		INDICATOR_WORK;
		private static final ImageIcon		INDICATOR_PAUSE;
		private static final ImageIcon		INDICATOR_STOP;
		
		private static final Point			INDICATOR_POS			= new Point(181, 13);
		/**
		 * Start and pause share one position and size; setState shows only one of them at a time.
		 */
		private static final Point			START_PAUSE_POS			= new Point(6, 4);
		private static final Point			STOP_POS				= new Point(53, 4);
		private static final Point			CUT_POS					= new Point(88, 4);
		private static final Point			RESPLIT_POS				= new Point(117, 4);
		private static final Point			MAINWND_POS				= new Point(346, 0);
		
		private static final Dimension		START_PAUSE_DIM			= new Dimension(44, 19);
		private static final Dimension		STOP_DIM				= new Dimension(26, 19);
		private static final Dimension		CUT_DIM					= new Dimension(26, 19);
		private static final Dimension		RESPLIT_DIM				= new Dimension(26, 19);
		private static final Dimension		MAINWND_DIM				= new Dimension(24, 27);
		private static final Font			DURATION_FONT			= new Font("Dialog", Font.BOLD, 10);
		
		private static final Point			WORK_TEXT_POS			= new Point(231, 18);
		private static final Point			BREAK_TEXT_POS			= new Point(297, 18);
		/**
		 * The area from the work text to the right edge of the image at full height. It covers
		 * both counter texts, since the break text starts further right.
		 */
		private static final Dimension		MAX_TEXT_SIZE;
		
		static {
			try {
				QUICKBAR_IMAGE = MainController.getResLoader().getBufferedImageExcpt("images/quickbar.png");
				BUTTON_START = MainController.getResLoader().getIconExcpt("images/quickbar-button-start.png");
				BUTTON_PAUSE = MainController.getResLoader().getIconExcpt("images/quickbar-button-pause.png");
				BUTTON_STOP = MainController.getResLoader().getIconExcpt("images/quickbar-button-stop.png");
				BUTTON_CUT = MainController.getResLoader().getIconExcpt("images/quickbar-button-cut.png");
				BUTTON_REALLOCATE = MainController.getResLoader().getIconExcpt("images/quickbar-button-reallocate.png");
				INDICATOR_WORK = MainController.getResLoader().getIconExcpt("images/quickbar-indicator-work.gif");
				INDICATOR_PAUSE = MainController.getResLoader().getIconExcpt("images/quickbar-indicator-pause.gif");
				INDICATOR_STOP = MainController.getResLoader().getIconExcpt("images/quickbar-indicator-stop.gif");
				BUTTON_MAINWINDOW = MainController.getResLoader().getIconExcpt("images/quickbar-button-mainwnd.png");
			} catch (ResourceLoader.ResourceLoadException e) {
				// A missing image aborts class initialization, so the panel can never exist with
				// null icons.
				throw new ExceptionInInitializerError(e);
			}
			
			MAX_TEXT_SIZE = new Dimension(
					QUICKBAR_IMAGE.getWidth() - WORK_TEXT_POS.x,
					QUICKBAR_IMAGE.getHeight()
				);
		}
		
		/**
		 * A button whose tooltip comes from a label key and is refreshed whenever the labels
		 * change. It is registered with the WEAK reference type.
		 */
		private static class CFramelessButtonEx extends CFramelessButton implements LabelsCore.ILabelsChangeListener {
			
			private final LString mf_oTooltipLabel;
			
			public CFramelessButtonEx(ImageIcon oImage, int iTransparency, String strAct) {
				super(oImage, iTransparency);
				mf_oTooltipLabel = Labels.getLS(strAct);
				labelsChanged(false);
				LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
			}
			
			@Override
			@Deprecated
			public void setToolTipText(String text) {
				super.setToolTipText(text);
			}
			
			@Override
			public void labelsChanged(boolean bRebuilt) {
				super.setToolTipText(mf_oTooltipLabel.toString());
			}
		}
		
		private final CFramelessButtonEx
								mf_oStartButton,
								mf_oPauseButton,
								mf_oStopButton,
								mf_oCutButton,
								mf_oResplitButton,
								mf_oMainWndButton;
		/**
		 * Starts as null so that setState(STOP) in the constructor is not skipped by its equality
		 * check.
		 */
		private EState							m_eState					= null;
		private final JLabel					mf_oIndicator				= new JLabel();
		/**
		 * This panel is the timer's action listener. The timer runs in WORK and PAUSE.
		 */
		private final CClockTimer				mf_oDurationTimer			= new CClockTimer(this);
		/**
		 * Last shown seconds. In STOP the final values stay on screen until clearData zeroes them.
		 */
		private long							m_lCurDuration				= 0;
		private long							m_lCurPauseDuration			= 0;
		
		CQuickbarContent() {
			setLayout(null);
			setPreferredSize(new Dimension(QUICKBAR_IMAGE.getWidth(), QUICKBAR_IMAGE.getHeight()));
			
			setFont(DURATION_FONT);
			
			mf_oStartButton   = _initButton(BUTTON_START, START_PAUSE_DIM, START_PAUSE_POS, "Quickbar.Start");
			mf_oPauseButton   = _initButton(BUTTON_PAUSE, START_PAUSE_DIM, START_PAUSE_POS, "Quickbar.Pause");
			mf_oStopButton    = _initButton(BUTTON_STOP,    STOP_DIM,        STOP_POS,        "Quickbar.Stop");
			mf_oCutButton     = _initButton(BUTTON_CUT,     CUT_DIM,         CUT_POS,         "Quickbar.Quicksplit");
			mf_oResplitButton = _initButton(BUTTON_REALLOCATE, RESPLIT_DIM,         RESPLIT_POS,         "Quickbar.Reallocate");
			mf_oMainWndButton = _initButton(BUTTON_MAINWINDOW, MAINWND_DIM,         MAINWND_POS,         "Quickbar.MainWnd");
			
			// All three indicator icons share the bounds of the work icon.
			mf_oIndicator.setBounds(INDICATOR_POS.x, INDICATOR_POS.y, INDICATOR_WORK.getIconWidth(), INDICATOR_WORK.getIconHeight());
			add(mf_oIndicator);
			
			setState(EState.STOP);
		}
		
		/**
		 * Repeating the current state does nothing, so the timer is not restarted.
		 */
		void setState(EState eState) {
			if (eState == m_eState) {
				return;
			}
			
			m_eState = eState;
			
			if (m_eState == EState.STOP) {
				mf_oDurationTimer.stop();
			} else {
				mf_oDurationTimer.start();
			}
			
			switch (m_eState) {
			case WORK:
				mf_oIndicator.setIcon(INDICATOR_WORK);
				mf_oStartButton.setVisible(false);
				mf_oPauseButton.setVisible(true);
				mf_oStopButton.setEnabled(true);
				mf_oCutButton.setEnabled(true);
				mf_oResplitButton.setEnabled(true);
				break;
			case PAUSE:
				mf_oIndicator.setIcon(INDICATOR_PAUSE);
				mf_oStartButton.setVisible(true);
				mf_oPauseButton.setVisible(false);
				mf_oStopButton.setEnabled(true);
				mf_oCutButton.setEnabled(true);
				mf_oResplitButton.setEnabled(true);
				break;
			case STOP:
				mf_oIndicator.setIcon(INDICATOR_STOP);
				mf_oStartButton.setVisible(true);
				mf_oPauseButton.setVisible(false);
				mf_oStopButton.setEnabled(false);
				mf_oCutButton.setEnabled(false);
				mf_oResplitButton.setEnabled(false);
				break;
			}
			
			repaint();
		}
		
		void clearData() {
			m_lCurDuration = 0;
			m_lCurPauseDuration = 0;
			_repaintCounter();
		}
		
		@Override
		protected void paintComponent(Graphics2D g) {
			// Seconds are shown as h:mm:ss with the hours padded to two places; 3725 s gives 1,
			// 125/60 = 2 and 5, shown as " 1:02:05".
			g.drawImage(QUICKBAR_IMAGE, 0, 0, this);
			
			if (m_eState != EState.STOP) {
				m_lCurDuration = QuickBar.getInstance().getCurrentWorkDuration();
				m_lCurPauseDuration = QuickBar.getInstance().getCurrentPauseDuration();
			}
			
			String strWorkTime = String.format("%2d:%02d:%02d",
					m_lCurDuration/3600,
					(m_lCurDuration % 3600)/60,
					m_lCurDuration % 60
				);
			String strBreakTime = String.format("%2d:%02d:%02d",
					m_lCurPauseDuration/3600,
					(m_lCurPauseDuration % 3600)/60,
					m_lCurPauseDuration % 60
				);
			
			// Antialiasing is turned on only for the two texts and turned off again afterwards.
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.drawString(strWorkTime, WORK_TEXT_POS.x, WORK_TEXT_POS.y);
			g.drawString(strBreakTime, BREAK_TEXT_POS.x, BREAK_TEXT_POS.y);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
		
		@Override
		public void actionPerformed(ActionEvent oE) {
			_repaintCounter();
		}
		
		/**
		 * On Windows a missing pointer info is taken as a locked desktop; on other systems this is
		 * always false.
		 */
		private boolean isDesktopLocked() {
			if (SystemInfo.OSTYPE == SystemInfo.OperatationSystemType.Windows) {
				// no desktop is active --> locked
				return MouseInfo.getPointerInfo() == null;
			}
			return false;
		}
		
		@Override
		public void buttonActionPerformed(CButtonEvent e) {
			// Start and pause go straight to the singleton, which ignores calls that make no sense
			// in the current state.
			if (e.getSource() == mf_oStartButton) {
				QuickBar.getInstance().startRecording();
			} else if (e.getSource() == mf_oPauseButton) {
				QuickBar.getInstance().pauseRecording();
			}
			
			if (e.getSource() == mf_oStopButton) {
				QuickBar.getInstance().stopRecording(false);
			}
			
			if (e.getSource() == mf_oCutButton) {
				// The quick split is confirmed first only when the work file setting asks for it.
				if (WorkFileSettings.getAsBoolean(WorkFileSettings.EConf.ConfirmQuickSplit)) {
					if (FredMessageBox.showOptionDlg(Labels.get("OPTION_QUICKBAR_QUICKSPLIT"),
							Labels.get("TITLE_QUICKBAR_QUICKSPLIT"),
							MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO
					) == MessageBox.EButton.YES) {
						QuickBar.getInstance().quickSplit(false);
					}
				} else {
					QuickBar.getInstance().quickSplit(false);
				}
			} else if (e.getSource() == mf_oResplitButton) {
				QuickBar oQB = QuickBar.getInstance();
				// Total pause including a running pause, taken at the moment the dialog opens.
				int iPauseTime = calcPauseDuration(oQB.m_iPauseStartTime, oQB.m_iPauseDuration);
				
				CDlgQuickbarReallocate oDlg = new CDlgQuickbarReallocate(
					m_eState == EState.WORK,
					// A copy: the dialog moves it while the user types, and Cancel must keep the old one.
					(Calendar)QuickBar.getInstance().m_oStartTime.clone(),
					iPauseTime);
				
				if (oDlg.showDialog() == ADialogEx.EReturnValue.OK) {
					// The outer class's private fields are written directly, because a nested
					// class may access them.
					oQB.m_iPauseDuration = oDlg.getPauseDuration();
					oQB.m_oStartTime = oDlg.getStartTime();
					// a running pause is already included in the new pause duration
					if (oQB.m_iPauseStartTime > 0) {
						// Restarting the pause clock now keeps the pause seconds the dialog
						// already counted from being added a second time. For example, a pause
						// begun at 1000 s and saved at 1060 s starts counting again from 1060.
						oQB.m_iPauseStartTime = (int)(Calendar.getInstance().getTimeInMillis()/1000);
					}
					_repaintCounter();
				}
			} else if (e.getSource() == mf_oMainWndButton) {
				MainController.bringMainWindowToFront();
			}
		}
		
		/**
		 * Repaints only the counter region rather than the whole image.
		 */
		private void _repaintCounter() {
			repaint(WORK_TEXT_POS.x, 0, MAX_TEXT_SIZE.width, MAX_TEXT_SIZE.height);
		}
		
		/**
		 * Places the button at fixed pixel bounds, since the panel has no layout manager, and
		 * registers this panel to receive its clicks.
		 */
		private CFramelessButtonEx _initButton(ImageIcon oImg, Dimension oSize, Point oPos, String strAct) {
			CFramelessButtonEx oButton = new CFramelessButtonEx(oImg, 0x23, strAct);
			oButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
			oButton.setBounds(oPos.x, oPos.y, oSize.width, oSize.height);
			add(oButton);
			return oButton;
		}
	}
}
