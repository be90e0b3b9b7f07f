/*
 * Dialog that moves seconds between a work duration and a pause duration while a clock keeps one
 * of them growing. Two pairs of values are kept: the raw durations before any transfer and the
 * "Transfered" durations after the transfer amount is applied in the chosen direction;
 * refreshFields writes only the latter into the fields. Timer ticks grow the running raw duration;
 * edits to the work or pause field fold the difference back into the raw values and shift the
 * start time; edits to the transfer field reapply the transfer. Each path ends in
 * updateAfterTransferChange, and dispose stops the timer.
 */
package com.weldenex.fred.client.view.dialogs.quickbar;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.QuickBar;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.mscl.mwt.CClockTimer;
import com.weldenex.mscl.mwt.widgets.APaintHelperPanel;
import com.weldenex.mscl.mwt.widgets.inputcontols.CTimeDurationEditField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.GeneralPath;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CDlgQuickbarReallocate extends ADialogEx
{
	private JButton m_oLeftButton;
	private JButton m_oRightButton;

	private CTimeDurationEditField m_oWorkDuration;
	private CTimeDurationEditField m_oPauseDuration;
	private CTimeDurationEditField m_oTransferDuration;

	/**
	 * True when the clock counts toward work; otherwise each tick recomputes the pause.
	 */
	private final boolean m_bIsWorkRecording;
	/**
	 * The moment of the last tick, used as "now" when the start time is recomputed from edited
	 * durations.
	 */
	private Calendar m_oLastTimerTimestamp;
	/**
	 * The reference is final but updateAfterDurationChange changes its time, and getStartTime
	 * returns this same object.
	 */
	private final Calendar m_oStartTime;
	
	/**
	 * Raw pause before transfer; the Transfered fields hold the values shown after the transfer is
	 * applied.
	 */
	private int m_iPauseDuration;
	private int m_iPauseDurationTransfered;
	private int m_iWorkDuration;
	private int m_iWorkDurationTransfered;
	private int m_iTransferDuration;
	
	private final CClockTimer m_oTimer;
	/**
	 * Guard set while refreshFields writes the fields, so change events fired by those writes
	 * return early from the update methods.
	 */
	private boolean m_bCurrentlyinRefreshFields;

	public CDlgQuickbarReallocate(final boolean bIsWorkRecording, final Calendar oStartTime, final int iPauseDuration)
	{
		// Konstruktor von ADialogEx aufrufen
		super(determineParentFrame(), 
				Labels.get("CDLGQUICKBARRESPLITTIME"),
				Labels.get("CDLGQUICKBARRESPLITTIME_SUBTITLE"),
				"images/dialog-icon-resplit.png",
				true,
				OK_BUTTON_TEXT.toString(),
				OKCANCEL_BUTTON_FLAG,
				new Dimension(460, 160));
		
		//=== Lokale Variablen initialisieren
		
		m_bIsWorkRecording = bIsWorkRecording;
		// Set before any tick so an edit made before the first tick still has a base time.
		m_oLastTimerTimestamp = Calendar.getInstance();
		m_oStartTime = oStartTime;
		m_iPauseDuration = iPauseDuration;
		// Transferred values start equal to the raw ones because the transfer amount starts at 0.
		m_iPauseDurationTransfered = m_iPauseDuration;
		m_iWorkDuration = QuickBar.calcWorkDuration(m_oStartTime, m_iPauseDuration);
		m_iWorkDurationTransfered = m_iWorkDuration;
		m_iTransferDuration = 0;
		m_bCurrentlyinRefreshFields = false;
		
		//=== Dialog aufbauen
		
		createControls();
		// Runs before the listeners are installed, so these initial writes trigger no update.
		refreshFields();
		
		//=== Listener instalieren

		final CUpdateTransferListener oTransferListener = new CUpdateTransferListener();
		m_oTransferDuration.addChangeListener(oTransferListener);
		m_oTransferDuration.addFocusListener(oTransferListener);
		
		final CUpdateDurationListener oDurationListener = new CUpdateDurationListener();
		m_oWorkDuration.addChangeListener(oDurationListener);
		m_oWorkDuration.addFocusListener(oDurationListener);
		m_oPauseDuration.addChangeListener(oDurationListener);
		m_oPauseDuration.addFocusListener(oDurationListener);

		//=== Timer erzeugen und starten
		
		m_oTimer = new CClockTimer(new CUpdateTimerListener());
		// Started last because its callback reads the fields and values set up above.
		m_oTimer.start();
	}
	
	
	private static JFrame determineParentFrame()
	{
		// The main window becomes the parent only when it is visible and not iconified; otherwise
		// null is passed.
		if (MainController.getInstance().getMainWindow().isVisible() && MainController.getInstance().getMainWindow().getExtendedState() != Frame.ICONIFIED)
			return MainController.getInstance().getMainWindow();
		else
			return null;
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------
	// ACCESSOR METHODS
	//---------------------------------------------------------------------------------------------------------------------
	
	public int getPauseDuration()
	{
		// Returns the pause after the transfer, not the raw pause.
		return m_iPauseDurationTransfered;
	}
	
	public Calendar getStartTime()
	{
		return m_oStartTime;
	}
	
	@Override
	protected boolean onOK()
	{
		// No check is made here.
		return true;
	}	
	
	
	//---------------------------------------------------------------------------------------------------------------------
	// BUSINESS METHODS
	//---------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void dispose()
	{
		// The timer is stopped so no further tick updates the fields of the disposed dialog.
		m_oTimer.stop();
		super.dispose();
	}
	
	
	class CButtonListener implements ActionListener
	{
		@Override
		public void actionPerformed(final ActionEvent arg0)
		{
			// Both arrow buttons use this listener; each click flips the direction and recomputes
			// the transfer.
			setDirection(!isDirectionToWorkDuration());
		}	
	}
	
	
	class CUpdateTimerListener implements ActionListener
	{

		@Override
		public void actionPerformed(final ActionEvent arg0)
		{
			updateAfertTimerSignal();
		}
	}

	
	//--- UPDATE OPERATIONS ----------------------------------------------------------------------------------------------
	
	
	void createControls()
	{
		// General settings
		JPanel oPanel = super.getContentPanel();
		JPanel oBorderedPanel;

		oBorderedPanel = super.addBorderedPanel(Labels.get("Text.WorkTime"), oPanel, 0, 0, 190, 50);
		m_oWorkDuration = super.addTimeDurationTextfield(oBorderedPanel, true, 10, 20, 80);
		super.addLabel("hh:mm:ss", oBorderedPanel, false, 100, 19, 80, 20);
		
		oBorderedPanel = super.addBorderedPanel(Labels.get("Text.BreakTime"), oPanel, 270, 0, 190, 50);
		m_oPauseDuration = super.addTimeDurationTextfield(oBorderedPanel, true, 10, 20, 80);
		super.addLabel("hh:mm:ss", oBorderedPanel, false, 100, 19, 90, 20);

		oBorderedPanel = super.addBorderedPanel(Labels.get("CDLGQUICKBARRESPLITTIME.Reallocate"), oPanel, 135, 80, 190, 80);
		// The two buttons share the same bounds and only one is visible at a time, so they act as
		// one toggle; a visible left arrow means the transfer goes into work.
		m_oLeftButton = super.addButtonWithIcon("images/arrow-left.png", "Links", new CButtonListener(), oBorderedPanel, 10, 20, 170);
		m_oRightButton = super.addButtonWithIcon("images/arrow-right.png", "Rechts", new CButtonListener(), oBorderedPanel, 10, 20, 170);
		
		m_oTransferDuration = super.addTimeDurationTextfield(oBorderedPanel, true, 10, 50, 80);
		super.addLabel("hh:mm:ss", oBorderedPanel, false, 100, 49, 80, 20);

		// Besides showing the left arrow, this computes the first transferred values and refreshes
		// the fields.
		setDirection(true);
		
		// Connector lines drawn between the top fields and the transfer panel.
		CConnector oLeftConnector = new CConnector(true);
		oLeftConnector.setBounds(60, 50, 90, 75);
		oPanel.add(oLeftConnector);		

		CConnector oRightConnector = new CConnector(false);
        oRightConnector.setBounds(310, 50, 90, 75);
        oPanel.add(oRightConnector);		
	}
	
	
	void refreshFields()
	{
		m_bCurrentlyinRefreshFields = true;
		
		// Each field is written only when its value differs, avoiding needless writes and change
		// events.
		if(m_iPauseDurationTransfered != m_oPauseDuration.getSecondsCount())
			m_oPauseDuration.setSecondsCount(m_iPauseDurationTransfered);
		if(m_iWorkDurationTransfered != m_oWorkDuration.getSecondsCount())
			m_oWorkDuration.setSecondsCount(m_iWorkDurationTransfered);
		if(m_iTransferDuration != m_oTransferDuration.getSecondsCount())
			m_oTransferDuration.setSecondsCount(m_iTransferDuration);

		m_bCurrentlyinRefreshFields = false;
	}
	
	
	/**
	 * All update methods are synchronized on the dialog, so tick-driven and edit-driven updates
	 * never interleave.
	 */
	synchronized void updateAfertTimerSignal()
	{
		m_oLastTimerTimestamp = Calendar.getInstance();
		
		// Only the running duration is recomputed from the start time and the other raw duration;
		// the other stays as it is.
		if(m_bIsWorkRecording)
			m_iWorkDuration = QuickBar.calcWorkDuration(m_oStartTime, m_iPauseDuration);
		else
			m_iPauseDuration = QuickBar.calcWorkDuration(m_oStartTime, m_iWorkDuration);
		
		updateAfterTransferChange();
	}
	
	
	synchronized void updateAfterDurationChange()
	{
		if(m_bCurrentlyinRefreshFields)
			return;

		// The edit is applied as a delta to the raw value: with raw work 3000 and 600 moved into
		// work, the field shows 3600; typing 3700 makes raw work 3100 and the transfer stays at
		// 600.
		m_iWorkDuration += m_oWorkDuration.getSecondsCount() - m_iWorkDurationTransfered;
		m_iPauseDuration += m_oPauseDuration.getSecondsCount() - m_iPauseDurationTransfered;
		
		// The start time is moved so that the last tick minus start equals raw work plus pause; a
		// tick at 12:00:00 with 3100 s work and 900 s pause gives 10:53:20.
		m_oStartTime.setTimeInMillis(m_oLastTimerTimestamp.getTimeInMillis() - (m_iWorkDuration + m_iPauseDuration) * 1000);

		updateAfterTransferChange();
	}
	
	
	synchronized void updateAfterTransferChange()
	{
		if(m_bCurrentlyinRefreshFields)
			return;
		
		// The transfer is capped at the source duration so neither result goes negative: pause 300
		// and transfer 500 toward work give work + 300 and pause 0, and the capped 300 is written
		// back by refreshFields.
		m_iTransferDuration = m_oTransferDuration.getSecondsCount();
		
		if(isDirectionToWorkDuration())
		{
			if(m_iPauseDuration < m_iTransferDuration)
				m_iTransferDuration = m_iPauseDuration;
			
			m_iWorkDurationTransfered = m_iWorkDuration + m_iTransferDuration;
			m_iPauseDurationTransfered = m_iPauseDuration - m_iTransferDuration;
		}
		else
		{
			if(m_iWorkDuration < m_iTransferDuration)
				m_iTransferDuration = m_iWorkDuration;
			
			m_iWorkDurationTransfered = m_iWorkDuration - m_iTransferDuration;
			m_iPauseDurationTransfered = m_iPauseDuration + m_iTransferDuration;
		}

		refreshFields();
	}
	
	
	void setDirection(final boolean toWorkDuration)
	{
		m_oLeftButton.setVisible(toWorkDuration);
		m_oRightButton.setVisible(!toWorkDuration);
		
		updateAfterTransferChange();
	}
	
	
	boolean isDirectionToWorkDuration()
	{
		// The direction is not stored separately; which arrow button is visible encodes it.
		return m_oLeftButton.isVisible();
	}
	
	
	//--- HELPER CLASSES -------------------------------------------------------------------------------------------------
	
	
	class CUpdateTransferListener extends FocusAdapter implements ChangeListener
	{
		
		@Override
		public void stateChanged(final ChangeEvent arg0)
		{
			updateAfterTransferChange();
		}
		
		
		@Override
		public void focusLost(FocusEvent e)
		{
			updateAfterTransferChange();
		}
		
	}
	
	
	class CUpdateDurationListener extends FocusAdapter implements ChangeListener
	{
		
		@Override
		public void stateChanged(final ChangeEvent arg0)
		{
			updateAfterDurationChange();
		}
		
		
		@Override
		public void focusLost(FocusEvent e)
		{
			updateAfterDurationChange();
		}
		
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------
	// HELPER CLASSES
	//---------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Component zum Drawing der visuellen Verbindung zwischen den Arbeitszeit- und Pausedauerfeldern im Splittime-Dialog.
	 *
	 */
	class CConnector extends APaintHelperPanel 
	{
		private static final int LINE_WIDTH = 3;
		private final BasicStroke m_oStroke = new BasicStroke(LINE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		private final boolean m_bLeftConnector;
		
		
		//---------------------------------------------------------------------------------------------------------------------
		// CONSTRUCTORS
		//---------------------------------------------------------------------------------------------------------------------

		CConnector(final boolean bLeftConnector)
		{
			m_bLeftConnector = bLeftConnector;
		}
		
		
		//---------------------------------------------------------------------------------------------------------------------
		// BUSINESS METHODS
		//---------------------------------------------------------------------------------------------------------------------

		@Override
		protected void paintComponent(Graphics2D oGraphics2D)
		{
			// An L-shaped line inset by LINE_WIDTH: the left connector runs down its left edge,
			// then along the bottom to the right; the right connector mirrors it.
			final Dimension oSize = getSize();
			
			GeneralPath oPath = new GeneralPath();
			
			// The base panel is painted first so the line is drawn on top of it.
			super.paintComponent(oGraphics2D);
			
			if (m_bLeftConnector)	
			{
				oPath.moveTo(LINE_WIDTH, LINE_WIDTH);
				// The -1 keeps the stroke inside the panel, because the last pixel row and column
				// lie at height - 1 and width - 1.
				oPath.lineTo(LINE_WIDTH, oSize.height - LINE_WIDTH - 1);
				oPath.lineTo(oSize.width - LINE_WIDTH - 1, oSize.height - LINE_WIDTH - 1);				
			}
			else
			{
				oPath.moveTo(oSize.width - LINE_WIDTH - 1, LINE_WIDTH);
				oPath.lineTo(oSize.width - LINE_WIDTH - 1, oSize.height - LINE_WIDTH - 1);
				oPath.lineTo(LINE_WIDTH, oSize.height - LINE_WIDTH - 1);
			}
			
			oGraphics2D.setColor(Color.BLACK);
			oGraphics2D.setStroke(m_oStroke);
			oGraphics2D.draw(oPath);
		}
	}
	
}
