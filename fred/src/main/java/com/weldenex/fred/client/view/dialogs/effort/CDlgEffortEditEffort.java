package com.weldenex.fred.client.view.dialogs.effort;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CPersonImpl;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.CCalendarChooser;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.FredMessageBox;
import com.weldenex.fred.client.view.dialogs.textfields.CDateTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CTimeDurationTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CTimeTextfield;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.MessageBox;
import com.weldenex.mscl.mwt.widgets.button.CButtonEvent;
import com.weldenex.mscl.mwt.widgets.button.CFlatButton;
import com.weldenex.mscl.mwt.widgets.button.IButtonListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This special effort dialog is used for editing of existing efforts, or for defining new ones.
 */

public class CDlgEffortEditEffort extends ADialogEx
{
	////////////////////////////////////////////////////////////
	// <editor-fold defaultstate="collapsed" desc="constants">


	private static final int DIALOG_HEIGHT;
	private final boolean m_bAllowEditing;

	static final ImageIcon LOCK_OPEN_ICON;
	static final ImageIcon LOCK_CLOSED_ICON;

	private final CFocusListener mf_oFocusListener = new CFocusListener();

	private static final int DIALOG_WIDTH;
	private static final int DIALOG_HALF_WIDTH;

	private static final int X_OFFSET_CALENDAR = -55; // depends on the calendar layout and size
	private static final int Y_OFFSET_CALENDAR = -60;

	private static final KeyStroke OK_CTRL_ENTER_STROKE;
	private static final String OK_CTRL_BUTTON_ACTION_NAME = "OK_BUTTON_CTRL_ENTER_PRESSED";


    static
    {
        try
        {
			LOCK_OPEN_ICON = MainController.getResLoader().getIconExcpt("images/lock-open.png");
			LOCK_CLOSED_ICON = MainController.getResLoader().getIconExcpt("images/lock-closed.png");
		}
        catch (final ResourceLoader.ResourceLoadException f_oEx)
        {
            // A missing icon makes loading the class fail. Later uses of the class then fail with
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(f_oEx);
        }

        DIALOG_HEIGHT = 490;

        DIALOG_WIDTH = SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 510 : 560;
        // The two half panels leave a 10 px gap. For example, (510 - 10) / 2 = 245 on Windows and
        // (560 - 10) / 2 = 275 elsewhere.
        DIALOG_HALF_WIDTH = (CDlgEffortEditEffort.DIALOG_WIDTH - 10) / 2;
		// The last argument true makes the stroke fire on key release, not on key press.
		OK_CTRL_ENTER_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK, true);
    }


	// </editor-fold>
	///////////////////////////////////////////////////////////
	// <editor-fold defaultstate="collapsed" desc="members">


	/**
	 * Has the current effort inputed in this dialog a valid con figuration,
	 * so that it can be submited to the database layer?
	 */
	private boolean m_bIsValidEffort = false;

	/**
	 * Empty ComboBoxModel for the category and task comboboxes, used when the
	 * selected project does not contain any task.
	 */
	private final DefaultComboBoxModel m_oEmptyModel = new DefaultComboBoxModel();

	// combo boxes

	private JComboBox m_oProjectComboBox;
	private JComboBox m_oTaskComboBox;
	private JComboBox m_oCategoryComboBox;
	private JComboBox m_oAcceptedComboBox;

	// combo box models

	private ComboBoxModel m_oProjectComboBoxModel;
	private ComboBoxModel m_oTaskComboBoxModel;
	private ComboBoxModel m_oCategoryComboBoxModel;

	// date / time fields

	private CTimeTextfield m_oStartTimeTextfield;
	private CDateTextfield m_oStartDateTextfield;
	private JButton        m_oStartTimeCalendarButton;

	private CTimeTextfield m_oEndTimeTextfield;
	private CDateTextfield m_oEndDateTextfield;
	private JButton        m_oEndTimeCalendarButton;

	// duration

	private CLockButton m_oWorkLockButton;
	private CTimeDurationTextfield m_oWorkDurationTextfield;
	private CLockButton m_oPauseLockButton;
	private CTimeDurationTextfield m_oPauseDurationTextfield;

	// other widgets

	private JTextArea m_oCommentTextArea;
	private JCheckBox m_oApprovedCheckBox;
	private JCheckBox m_oErrorIgnoredCheckBox;
	private JCheckBox m_oHasErrorCheckBox;
	private JCheckBox m_oReplicatedCheckBox;

	/**
	 * Variable to handle recursive updates, when changes to widgets cause changes to other widgets.
	 * This variable is asserted during such updates.
	 */
	private boolean m_bAutoComputeTimesLock = false;

	/**
	 * If the start date is not the same as the initial end date, then the end date
	 * will not be visually effected by changes to the start date. The same is true for
	 * the start / end time fields. This variable holds the state of the end date on startup.
	 */
	private long m_lInitialEndDate = -1;
	private long m_lInitialEndTime = -1;

	/**
	 * The currently selected project.
	 */
	private CProjectImpl m_oCurrentlySelectedProject = null;

	/**
	 * The currently selected task, returned by getNewTask().
	 */
	private CTaskImpl m_oCurrentlySelectedTask = null;

	private CEffortImpl m_oEffortToEdit = null;

	/**
	 * Contains the id of the category of the edited effort.
	 * This variable is used to preselect the appropriate category in the category combobox.
	 */
	private int m_iCurrentlySelectedCategory = -1;



	// </editor-fold>
	///////////////////////////////////////////////////////////
	// <editor-fold defaultstate="collapsed" desc="construction">


	public CDlgEffortEditEffort(final CEffortImpl oEffortToEdit, final boolean bAllowCancel, final boolean bNew)
	{
		super
		(
			MainController.getInstance().getMainWindow(),
			Labels.get(bNew ? "CDLGEFFORTEDITEFFORTTITLE_NEW" : "CDLGEFFORTEDITEFFORTTITLE_EDIT"),
			Labels.get(bNew ? "CDLGEFFORTEDITEFFORTTITLE_SUBTITLE_NEW" : "CDLGEFFORTEDITEFFORTTITLE_SUBTITLE_EDIT"),
			"images/dialog-icon-edit-effort.png",
			true, ADialogEx.OK_BUTTON_TEXT.toString(), bAllowCancel ? OKCANCELDISCARD_BUTTON_FLAG : OKCANCEL_BUTTON_FLAG,
			new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT)
		);

		m_oEffortToEdit = oEffortToEdit;

		// A closed project makes the effort read-only: every edit widget is disabled, except the
		// collision-ignore checkbox.
		m_bAllowEditing = ! m_oEffortToEdit.getProject().isClosed();

		// With a null layout, every widget is placed by the explicit bounds given to it.
		getContentPanel().setLayout(null);

		// With no projects the dialog is aborted, and every later widget stays null.
		// _insertTaskComboBox always returns true, so only the project check can stop
		// construction.
		if (_insertProjectComboBox() == false)
		{
			return;
		}
		if (_insertTaskComboBox() == false)
		{
			return;
		}

		_insertCategoryComboBox();
		_insertStartDateTime();
		_insertEndDateTime();
		_insertDurationArea();
		_insertStateArea();
		_insertCommentArea();

		// check initial state

		m_bIsValidEffort = _validateEffort();

		// install CTRL + ENTER to submit the dialog

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(OK_CTRL_ENTER_STROKE, CDlgEffortEditEffort.OK_CTRL_BUTTON_ACTION_NAME);
		// Ctrl+Enter anywhere in the window is routed to COkHandler, which calls incomingSubmit.
		getRootPane().getActionMap().put(CDlgEffortEditEffort.OK_CTRL_BUTTON_ACTION_NAME, new COkHandler());

		getOkButton().setToolTipText(Labels.get("CDLGEFFORTEDITEFFORTTITLE_OK_TOOLTIP"));
	}



	// </editor-fold>
	///////////////////////////////////////////////////////////
	// <editor-fold defaultstate="collapsed" desc="wiget insertion">


	@Override
	protected Component getDefaultComponent()
	{
		// Focus starts on the project combobox.
		return m_oProjectComboBox;
	}

	private boolean _insertProjectComboBox()
	{
		addLabel(Labels.get("PROJECT"), getContentPanel(), true, 0, 0, 90, 20);
		m_oProjectComboBoxModel = ProjectList.getInstance().getProjectComboBoxModel();

		if (m_oProjectComboBoxModel.getSize() == 0)
		{
			this.incomingAbort();
			return false;
		}

        m_oCurrentlySelectedProject = m_oEffortToEdit.getProject();

		m_oProjectComboBox = addComboBox(getContentPanel(), m_oProjectComboBoxModel, 100, 0, DIALOG_WIDTH - 100, 20);
		m_oProjectComboBox.setEnabled(m_bAllowEditing);

		// The selection is made before the listener is added, so filling the dialog does not run
		// handleProjectSelectionChange.
		m_oProjectComboBox.setSelectedItem(m_oCurrentlySelectedProject);
		m_oProjectComboBox.addItemListener(new CProjectItemListener());
		m_oProjectComboBox.addFocusListener(mf_oFocusListener);
		return true;
	}

    private boolean _insertTaskComboBox()
    {
        addLabel(Labels.get("TASK"), getContentPanel(), true, 0, 25, 90, 20);

        // The project is read back from the model rather than taken from the effort. If the
        // effort's project is not in the list, a non-editable JComboBox keeps its previous
        // selection, and that project's tasks are shown.
        m_oCurrentlySelectedProject = (CProjectImpl)m_oProjectComboBoxModel.getSelectedItem();
        m_oTaskComboBoxModel = m_oCurrentlySelectedProject.getTaskComboBoxModel();

        m_oTaskComboBox = addComboBox(getContentPanel(), m_oTaskComboBoxModel, 100, 25, DIALOG_WIDTH - 100, 20);

        m_oCurrentlySelectedTask = m_oEffortToEdit.getTask();
        m_oTaskComboBox.setEnabled(m_bAllowEditing);
        // The task is selected before the listener is attached, so filling the dialog does not
        // overwrite the category with the task's default.
        m_oTaskComboBox.setSelectedItem(m_oCurrentlySelectedTask);
        m_oTaskComboBox.addItemListener(new CTaskItemListener());
        m_oTaskComboBox.addFocusListener(mf_oFocusListener);
	    return true;
    }



	private void _insertCategoryComboBox()
	{
		addLabel(Labels.get("CATEGORY"), getContentPanel(), true, 0, 50, 90, 20);
		m_oCategoryComboBoxModel = new DefaultComboBoxModel(CategoryList.getCategories());

		m_oCategoryComboBox = addComboBox(getContentPanel(), m_oCategoryComboBoxModel, 100, 50, DIALOG_WIDTH - 100, 20);
		m_oCategoryComboBox.setEnabled(m_bAllowEditing);

		// select the category of the effort, or the first category if its id is unknown

        m_iCurrentlySelectedCategory = m_oEffortToEdit.getCategory();
		final CategoryList.CCategory oCCategory = CategoryList.getCategoryByID(m_iCurrentlySelectedCategory);

		if (oCCategory == null)
		{
			// An unknown category id falls back to the first category.
			m_oCategoryComboBox.setSelectedItem(CategoryList.getCategory(0));
		}
		else
		{
			m_oCategoryComboBox.setSelectedItem(oCCategory);
		}

		m_oCategoryComboBox.addFocusListener(mf_oFocusListener);
	}

	private void _insertStartDateTime()
	{
		final JPanel oStartDateJPanel = addBorderedPanel(Labels.get("STARTPOINTINTIME"), getContentPanel(), 0, 75, DIALOG_HALF_WIDTH, 80);
		oStartDateJPanel.setLayout(null);

		// date

		final JLabel oDateLabel = addLabel(Labels.get("DATE"), oStartDateJPanel, true, 10, 20, 55, 20);
		m_oStartDateTextfield = addDateTextfield(oStartDateJPanel, oDateLabel, 65, 20, 75);
		m_oStartDateTextfield.setEnabled(m_bAllowEditing);
		m_oStartDateTextfield.addFocusListener(mf_oFocusListener);

		_addDatePattern(oStartDateJPanel, 150, 20, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 55 : 60, 20);
		m_oStartTimeCalendarButton = addButtonWithIcon("images/calendar.png", "Cal", null, oStartDateJPanel, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 210 : 225, 18, 28);
		m_oStartTimeCalendarButton.setEnabled(m_bAllowEditing);
		m_oStartTimeCalendarButton.setFocusable(false);
		m_oStartTimeCalendarButton.addActionListener(new CCalendarActionListener());

		// time

		final JLabel oStartTimeLabel = addLabel(Labels.get("TIME"), oStartDateJPanel, true, 10, 50, 55, 20);
		m_oStartTimeTextfield = addTimeTextfield(oStartDateJPanel, oStartTimeLabel, 65, 50, 75);
		m_oStartTimeTextfield.setEnabled(m_bAllowEditing);
		m_oStartTimeTextfield.addFocusListener(mf_oFocusListener);

		_addTimePattern(oStartDateJPanel, 150, 50, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 55 : 60, 20);

        final Calendar oStartTime = m_oEffortToEdit.getBegin();

		// The values are set before the change listeners are attached. Otherwise the initial fill
		// would call autoComputeTimes, which reads end and duration fields that are created later.
		m_oStartDateTextfield.setFromCalendar(oStartTime);
		m_oStartTimeTextfield.setFromCalendar(oStartTime);

		m_oStartDateTextfield.getModel().addChangeListener(new CChangeListener(m_oStartDateTextfield));
		m_oStartTimeTextfield.getModel().addChangeListener(new CChangeListener(m_oStartTimeTextfield));
	}

	private void _insertEndDateTime()
	{
		final JPanel oEndDateJPanel = addBorderedPanel(Labels.get("ENDPOINTINTIME"), getContentPanel(), DIALOG_HALF_WIDTH + 10, 75, DIALOG_HALF_WIDTH, 80);
		oEndDateJPanel.setLayout(null);

		// date

		final JLabel oEndDateLabel = addLabel(Labels.get("DATE"), oEndDateJPanel, true, 10, 20, 55, 20);
		m_oEndDateTextfield = addDateTextfield(oEndDateJPanel, oEndDateLabel, 65, 20, 75);
		m_oEndDateTextfield.setEnabled(m_bAllowEditing);
		m_oEndDateTextfield.addFocusListener(mf_oFocusListener);

		_addDatePattern(oEndDateJPanel, 150, 20, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 55 : 60, 20);
		m_oEndTimeCalendarButton = addButtonWithIcon("images/calendar.png", "Cal", null, oEndDateJPanel, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 210 : 225, 18, 28);
		m_oEndTimeCalendarButton.setEnabled(m_bAllowEditing);
		m_oEndTimeCalendarButton.setFocusable(false);
		m_oEndTimeCalendarButton.addActionListener(new CCalendarActionListener());

		// time

		final JLabel oEndTimeLabel = addLabel(Labels.get("TIME"), oEndDateJPanel, true, 10, 50, 55, 20);
		m_oEndTimeTextfield = addTimeTextfield(oEndDateJPanel, oEndTimeLabel, 65, 50, 75);
		m_oEndTimeTextfield.setEnabled(m_bAllowEditing);
		m_oEndTimeTextfield.addFocusListener(mf_oFocusListener);

		_addTimePattern(oEndDateJPanel, 150, 50, 55, 20);

        final Calendar oEndTime = m_oEffortToEdit.getEnd();

		m_oEndDateTextfield.setFromCalendar(oEndTime);
		m_oEndTimeTextfield.setFromCalendar(oEndTime);

		// check if start and end date is the same on start. Only then, changes of the start date will effect the
		// end date too.

		m_lInitialEndDate = m_oEndDateTextfield.getAsMilliseconds();
		// The end date follows later start-date changes only if both dates were equal when the
		// dialog opened. Otherwise -1 disables the link.
		if (m_lInitialEndDate != m_oStartDateTextfield.getAsMilliseconds())
		{
			m_lInitialEndDate = -1;
		}

		// check if start and end time is the same on start. Only then, changes of the start time will effect the
		// end time too.

		m_lInitialEndTime = m_oEndTimeTextfield.getAsMilliseconds(true);
		// The time follows the start only if the date also follows and both times were equal at
		// startup.
		if ((m_lInitialEndDate == -1) || (m_lInitialEndTime != m_oStartTimeTextfield.getAsMilliseconds(true)))
		{
			m_lInitialEndTime = -1;
		}

		m_oEndDateTextfield.getModel().addChangeListener(new CChangeListener(m_oEndDateTextfield));
		m_oEndTimeTextfield.getModel().addChangeListener(new CChangeListener(m_oEndTimeTextfield));
	}

	private void _insertDurationArea()
	{
		final JPanel oDurationJPanel = addBorderedPanel("", getContentPanel(), 0, 165, DIALOG_WIDTH, 50);

		// work duration

		m_oWorkDurationTextfield = addTimeDurationTextfield(oDurationJPanel, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 90 : 100, 15, 75);
		m_oWorkDurationTextfield.setEnabled(m_bAllowEditing);
		m_oWorkDurationTextfield.addFocusListener(mf_oFocusListener);

		_addDurationPattern(oDurationJPanel, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 175 : 180, 15, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 35 : 43, 20);
		// The effort stores minutes and the field stores seconds. The getters divide by 60 and
		// truncate, so 90 seconds reads back as 1 minute.
		m_oWorkDurationTextfield.setSecondsCount(m_oEffortToEdit.getDuration() * 60);

		m_oWorkLockButton = new CLockButton(true);
		m_oWorkLockButton.setBounds(SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 220 : 240, 13, 22, 22);
		m_oWorkLockButton.setEnabled(m_bAllowEditing);

		oDurationJPanel.add(m_oWorkLockButton);

		m_oWorkDurationTextfield.getModel().addChangeListener(new CChangeListener(m_oWorkDurationTextfield));

		// pause duration

		m_oPauseDurationTextfield = addTimeDurationTextfield(oDurationJPanel, DIALOG_HALF_WIDTH + (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 100 : 110), 15, 75);
		// The pause field starts disabled because the work lock starts active. The lock buttons
		// later switch which of the two fields is editable.
		m_oPauseDurationTextfield.setEnabled(false);
		m_oPauseDurationTextfield.addFocusListener(mf_oFocusListener);

		_addDurationPattern(oDurationJPanel, DIALOG_HALF_WIDTH + (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 185 : 190), 15, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 35 : 43, 20);

		m_oPauseLockButton = new CLockButton(false);
		m_oPauseLockButton.setBounds(DIALOG_HALF_WIDTH + (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 230 : 250), 13, 22, 22);
		m_oPauseLockButton.setEnabled(m_bAllowEditing);

		oDurationJPanel.add(m_oPauseLockButton);

		m_oPauseDurationTextfield.setSecondsCount(m_oEffortToEdit.getPauseDuration() * 60);
		m_oPauseDurationTextfield.getModel().addChangeListener(new CChangeListener(m_oPauseDurationTextfield));
	}

	private void _insertStateArea()
	{
		final JPanel oStateJPanel = addBorderedPanel("", getContentPanel(), 0, 225, DIALOG_WIDTH, 100);
		oStateJPanel.setLayout(null);

		// this label is used to display the now not editable full user name and his initials

        final CPersonImpl oActor = this.m_oEffortToEdit.getPerson();

		addLabel(String.format("%s (%s)", oActor.getFullName(), oActor.getInitials()),
				 oStateJPanel, false, 10, 15, DIALOG_HALF_WIDTH - 5, 20);

		m_oAcceptedComboBox = addComboBox(oStateJPanel, CEffortImpl.getEAcceptedComboBoxModel(), DIALOG_HALF_WIDTH + 10, 15, DIALOG_HALF_WIDTH - 10, 20);
		m_oAcceptedComboBox.setEnabled(m_bAllowEditing);

		m_oApprovedCheckBox = addCheckBox(null, oStateJPanel,
									addLabel(Labels.get("APPROVED"), oStateJPanel, true, 35, 40, DIALOG_HALF_WIDTH - 45, 20),
									10, 43);

		m_oApprovedCheckBox.setEnabled(false);

		m_oErrorIgnoredCheckBox = addCheckBox(null, oStateJPanel,
									addLabel(Labels.get("DONT_HIGHLIGHT_COLLISION"), oStateJPanel, true, DIALOG_HALF_WIDTH + 35, 40, DIALOG_HALF_WIDTH - 45, 20),
									DIALOG_HALF_WIDTH + 10, 43);

		m_oErrorIgnoredCheckBox.setEnabled(true);

		m_oHasErrorCheckBox = addCheckBox(null, oStateJPanel,
								addLabel(Labels.get("COLLISION"), oStateJPanel, true, 35, 65, DIALOG_HALF_WIDTH - 45, 20),
								10, 68);

		m_oHasErrorCheckBox.setEnabled(false);

		m_oReplicatedCheckBox = addCheckBox(null, oStateJPanel,
								addLabel(Labels.get("REPLICATED"), oStateJPanel, true, DIALOG_HALF_WIDTH + 35, 65, DIALOG_HALF_WIDTH - 45, 20),
								DIALOG_HALF_WIDTH + 10, 68);

		m_oReplicatedCheckBox.setEnabled(false);

		m_oApprovedCheckBox.setSelected(m_oEffortToEdit.isApproved());
		m_oErrorIgnoredCheckBox.setSelected(m_oEffortToEdit.ignoresMistake());
        m_oHasErrorCheckBox.setSelected(m_oEffortToEdit.isColliding());
        m_oReplicatedCheckBox.setSelected(m_oEffortToEdit.isReplicated());
		m_oReplicatedCheckBox.setEnabled(false);

        // The accepted state is selected by its description text.
        m_oAcceptedComboBox.setSelectedItem(m_oEffortToEdit.getAccepted().getDescription());
	}

	private void _insertCommentArea()
	{
		addLabel(Labels.get("Dlg.Label.Description"), getContentPanel(), true, 0, 335, 90, 20);

		m_oCommentTextArea = super.addTextarea(getContentPanel(), true, 0, 360, DIALOG_WIDTH, 130);

		m_oCommentTextArea.setEnabled(m_bAllowEditing);
		m_oCommentTextArea.setLineWrap(true);
		m_oCommentTextArea.setWrapStyleWord(true);
		m_oCommentTextArea.addFocusListener(mf_oFocusListener);

        m_oCommentTextArea.setText(m_oEffortToEdit.getDescription());
	}


	// </editor-fold>
	///////////////////////////////////////////////////////////
	// <editor-fold defaultstate="collapsed" desc="getters and setters">

	/**
	 * Mainly enters date format pattern in panel to help user
	 */
    private JLabel _addDatePattern(final JPanel oPanel, final int x, final int y, final int width, final int height)
    {
		final JLabel oDateTimePattern = new JLabel(DateTime.getReadableDateFormatPattern());
        oDateTimePattern.setBounds(x, y, width, height);
        oPanel.add(oDateTimePattern);

		return oDateTimePattern;
    }

	/**
	 * Enters time format pattern in panel to help user
	 */
	private JLabel _addTimePattern(final JPanel oPanel, final int x, final int y, final int width, final int height)
	{
		final JLabel oTimePattern = new JLabel(DateTime.getReadableTimeFormatPattern());

		oPanel.add(oTimePattern);
		oTimePattern.setBounds(x, y, width, height);

		return oTimePattern;
	}

	/**
	 * Enters duration format pattern in panel to help user
	 */
    private JLabel _addDurationPattern(JPanel oPanel, final int x, final int y, final int width, final int height)
    {
		final JLabel oDurationPattern = new JLabel(DateTime.getDurationFormatPattern());

		oPanel.add(oDurationPattern);
        oDurationPattern.setBounds(x, y, width, height);
		return oDurationPattern;
    }

	/**
	 * Returns the task selected by the user.
	 */
	public CTaskImpl getNewTask()
	{
		return m_oCurrentlySelectedTask;
	}

	public Calendar getBegin()
	{
		return DateTime.getCalendar(m_oStartDateTextfield, m_oStartTimeTextfield);
	}

	public int getWorkDuration()
	{
		return m_oWorkDurationTextfield.getSecondsCount() / 60;
	}

	public int getPauseDuration()
	{
		return m_oPauseDurationTextfield.getSecondsCount() / 60;
	}

	/**
	 * Validates the input and writes it into the edited effort.
	 */
	@Override
	protected boolean onOK()
	{
		// On failure the dialog stays open. The extra message appears only when the selected
		// project has no tasks, since that case leaves the task combobox empty.
		if (checkDialogHealth(true) == false)
		{
			if (m_oCurrentlySelectedProject.getTaskCount() == 0)
			{
				FredMessageBox.showInfoDlg(Labels.get("INFORMATION_EMPTY_PROJEKT"), Labels.get("TITLE_ERROR"), MessageBox.EIcon.WARNING);
			}

			return false;
		}

        m_oEffortToEdit.setCategory((CategoryList.CCategory)m_oCategoryComboBox.getSelectedItem());
        m_oEffortToEdit.setDescription(m_oCommentTextArea.getText());
        m_oEffortToEdit.setIgnoreMistake(m_oErrorIgnoredCheckBox.isSelected());
        // The index of the selected entry is stored, so the order of the accepted model matters.
        m_oEffortToEdit.setAccepted(m_oAcceptedComboBox.getSelectedIndex());
		m_oEffortToEdit.setReplicated(m_oReplicatedCheckBox.isSelected());
        // Every effort submitted through this dialog is marked approved, whatever the read-only
        // approved checkbox shows.
        m_oEffortToEdit.setApproved(true);

		return true;
	}

	private boolean _validateEffort()
	{
		////////////////////////////////////////////////////////////
		// check the local fields values

		m_bIsValidEffort = true;

		// The checks short-circuit, so fields after the first invalid one are not evaluated.
		m_bIsValidEffort = m_bIsValidEffort && m_oStartDateTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oStartTimeTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oEndDateTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oEndTimeTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oWorkDurationTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oPauseDurationTextfield.evaluateContent();

		if (m_bIsValidEffort == false)
		{
			return false;
		}

		final int iEffortDurationMinutes = DateTime.calculateDurationInt(DateTime.getCalendar(m_oStartDateTextfield, m_oStartTimeTextfield),
									       							       DateTime.getCalendar(m_oEndDateTextfield, m_oEndTimeTextfield));

		final int iDiffMinutes;

		if (m_oWorkLockButton.isToggleButtonActivated())
		{
			iDiffMinutes = iEffortDurationMinutes - m_oPauseDurationTextfield.getSecondsCount() / 60;
		}
		else
		{
			iDiffMinutes = iEffortDurationMinutes - m_oWorkDurationTextfield.getSecondsCount() / 60;
		}

		if (iDiffMinutes < 0)
		{
			m_bIsValidEffort = false;
			setErrorText(Labels.get("WRONG_END_TIME"));
			m_oEndDateTextfield.highlightControl(true);
			m_oEndTimeTextfield.highlightControl(true);

			return false;
		}

		setErrorText(null);
		m_oEndDateTextfield.highlightControl(false);
		m_oEndTimeTextfield.highlightControl(false);
		return true;
	}

	private boolean checkDialogHealth(boolean bShowMessages)
	{
		// check base constraints

		if (evaluateValidationList(bShowMessages, true) != null)
		{
			return false;
		}

		// check the selected task

		if (m_oTaskComboBox.getSelectedItem() == null)
		{
			// The selection is null when an empty project has swapped in the empty model.
			return false;
		}

		// check local effort attributes

		if (_validateEffort() == false)
		{
			return false;
		}

		return true;
	}

	/**
	 * Performs automatic computation of dependend variables.
	 *
	 * @param oChangedComponent the component which value was changed on which
	 * the computation of the other components will be based.
	 */
	private void autoComputeTimes(Component oChangedComponent)
	{
		// Setting a date, time or duration field below fires that field's change listener, which
		// calls this method again. While the lock is set, those nested calls return at once, so
		// only the field the user changed drives the rules and no loop occurs.
		if (m_bAutoComputeTimesLock)
		{
			return;
		}

        // If any field does not hold a valid value, nothing is recomputed. This keeps half-typed
        // input from overwriting other fields. The lock is not yet set here, so this early return
        // leaves it false.
        if (!m_oStartDateTextfield.evaluateContent() || !m_oStartTimeTextfield.evaluateContent() || !m_oEndDateTextfield.evaluateContent() ||
			!m_oEndTimeTextfield.evaluateContent() || !m_oWorkDurationTextfield.evaluateContent() || !m_oPauseDurationTextfield.evaluateContent())
		{
			return;
		}

		m_bAutoComputeTimesLock = true;

		// True while the work lock is active. In that state the work field is editable and the
		// pause is treated as fixed, so the work duration is the value that gets recomputed.
		final boolean bWork = m_oWorkLockButton.isToggleButtonActivated();

        final Calendar oBegin = DateTime.getCalendar(m_oStartDateTextfield, m_oStartTimeTextfield);
        final Calendar oEnd = DateTime.getCalendar(m_oEndDateTextfield, m_oEndTimeTextfield);

		final int iWorkDurationMinutes = m_oWorkDurationTextfield.getSecondsCount() / 60;
        final int iPauseDurationMinutes = m_oPauseDurationTextfield.getSecondsCount() / 60;

		// A negative span (end before start) counts as zero, so the comparisons below never see a
		// negative value.
		final int iSpanMinutes = Math.max(DateTime.calculateDurationInt(oBegin, oEnd), 0);

		// check if start- and enddate was intintially equal. If not, any change to the startdate will not affect the end date.

		if ((oChangedComponent == m_oEndDateTextfield) && (m_lInitialEndDate != -1) && (m_lInitialEndDate != m_oEndDateTextfield.getAsMilliseconds()))
		{
			m_lInitialEndDate = -1;
			m_lInitialEndTime = -1;
		}

		// Editing only the end time stops the time from following the start. The date link is
		// kept.
		if ((oChangedComponent == m_oEndTimeTextfield) && (m_lInitialEndTime != -1) && (m_lInitialEndTime != m_oEndTimeTextfield.getAsMilliseconds(true)))
		{
			m_lInitialEndTime = -1;
		}

		// ruleset :

		// 1. if start and end were initially equal, a changed start date or time is copied to the end date or time.
		//
		// 2. a changed start or end recomputes the duration which is not fixed. If the span is too short for the
		//    fixed duration, start or end is moved and the other duration is set to zero.
		//
		// 3. a changed work or pause duration moves the end to start plus both durations.

		final boolean bEndTimeChanged = ((oChangedComponent == m_oEndDateTextfield) || (oChangedComponent == m_oEndTimeTextfield));
		final boolean bStartTimeChanged = ((oChangedComponent == m_oStartDateTextfield) || (oChangedComponent == m_oStartTimeTextfield));
		final boolean bTotalTimesChanged = ((oChangedComponent == m_oWorkDurationTextfield) || (oChangedComponent == m_oPauseDurationTextfield));

		// The branches are exclusive. When a start change is copied to the end, no duration is
		// recomputed in this call. The nested change fired by the copy is swallowed by the lock.
		if ((oChangedComponent == m_oStartDateTextfield) && (m_lInitialEndDate != -1))
		{
			// user modified start date and start and end time point was at the same day in the beginning,
			// so the end date is set to the start date.

			m_oEndDateTextfield.setFromCalendar(oBegin);
		}
		else if ((oChangedComponent == m_oStartTimeTextfield) && (m_lInitialEndTime != -1))
		{
			// user modified start time and both were the same in the beginning, so the end time is updated too

			m_oEndTimeTextfield.setFromCalendar(oBegin);
		}
		else if (bEndTimeChanged)
		{
			//----------------------------------------------------------------------------------
			// end date or time changed.

			if (bWork)
			{
				// pause duration is fixed -> update work duration

				if (iSpanMinutes <= iPauseDurationMinutes)
				{
					// The span is no longer than the fixed pause. With work already zero, start is
					// moved back so the span equals the pause. For example, end 10:20 with pause
					// 30 gives start 09:50. Otherwise end is moved to start plus pause: start
					// 10:00 and pause 30 give end 10:30. Either way work ends up zero.
					if (iWorkDurationMinutes == 0)
					{
						// the case that no both constraints can be met

						Calendar oNewStart = (Calendar) oEnd.clone();
						oNewStart.add(Calendar.MINUTE, -iPauseDurationMinutes);

						m_oStartDateTextfield.setFromCalendar(oNewStart);
						m_oStartTimeTextfield.setFromCalendar(oNewStart);
					}
					else
					{
						// assume the default - move the end time

						Calendar oNewEnd = (Calendar) oBegin.clone();
						oNewEnd.add(Calendar.MINUTE, iPauseDurationMinutes);

						m_oEndDateTextfield.setFromCalendar(oNewEnd);
						m_oEndTimeTextfield.setFromCalendar(oNewEnd);
					}

					m_oWorkDurationTextfield.setSecondsCount(0);
				}
				else
				{
					// Fields hold seconds while the rules work in minutes. For example, span 480
					// and pause 30 give work 450 minutes, stored as 27000 seconds.
					m_oWorkDurationTextfield.setSecondsCount((iSpanMinutes - iPauseDurationMinutes) * 60);
			}
			}
			else
			{
				// work is fixed, update pause

				if (iSpanMinutes <= iWorkDurationMinutes)
				{
					// This mirrors the work case with work fixed. If pause is already zero, start
					// moves back by the work time. Otherwise end moves to start plus work, and
					// pause becomes zero.
					if (iPauseDurationMinutes == 0)
					{
						// the case that no both constraints can be met

						Calendar oNewStart = (Calendar) oEnd.clone();
						oNewStart.add(Calendar.MINUTE, -iWorkDurationMinutes);

						m_oStartDateTextfield.setFromCalendar(oNewStart);
						m_oStartTimeTextfield.setFromCalendar(oNewStart);
					}
					else
					{
						// assume the default - move the end time

						Calendar oNewEnd = (Calendar) oBegin.clone();
						oNewEnd.add(Calendar.MINUTE, iWorkDurationMinutes);

						m_oEndDateTextfield.setFromCalendar(oNewEnd);
						m_oEndTimeTextfield.setFromCalendar(oNewEnd);
					}

					m_oPauseDurationTextfield.setSecondsCount(0);
				}
				else
				{
					m_oPauseDurationTextfield.setSecondsCount((iSpanMinutes - iWorkDurationMinutes) * 60);
			}
		}
		}
		else if (bStartTimeChanged)
		{
			//----------------------------------------------------------------------------------
			// start date or time changed

			if (bWork)
			{
				// update work in most important case

				if (iSpanMinutes <= iPauseDurationMinutes)
				{
					// Start changed, so the adjustment is the reverse of the end case. If work is
					// zero, end moves forward to start plus pause. Otherwise start moves back to
					// end minus pause.
					if (iWorkDurationMinutes == 0)
					{
						// the case that no both constraints can be met

						Calendar oNewEnd = (Calendar) oBegin.clone();
						oNewEnd.add(Calendar.MINUTE, iPauseDurationMinutes);

						m_oEndDateTextfield.setFromCalendar(oNewEnd);
						m_oEndTimeTextfield.setFromCalendar(oNewEnd);
					}
					else
					{
						// assume the default - move the start time

						Calendar oNewStart = (Calendar) oEnd.clone();
						oNewStart.add(Calendar.MINUTE, -iPauseDurationMinutes);

						m_oStartDateTextfield.setFromCalendar(oNewStart);
						m_oStartTimeTextfield.setFromCalendar(oNewStart);
					}

					m_oWorkDurationTextfield.setSecondsCount(0);
				}
				else
				{
					m_oWorkDurationTextfield.setSecondsCount((iSpanMinutes - iPauseDurationMinutes) * 60);
				}
			}
			else
			{
				if (iSpanMinutes <= iWorkDurationMinutes)
				{
					// If pause is zero, end moves to start plus work. Otherwise start moves back
					// to end minus work. In both cases pause is then cleared.
					if (iPauseDurationMinutes == 0)
					{
						// the case that no both constraints can be met

						Calendar oNewEnd = (Calendar) oBegin.clone();
						oNewEnd.add(Calendar.MINUTE, iWorkDurationMinutes);

						m_oEndDateTextfield.setFromCalendar(oNewEnd);
						m_oEndTimeTextfield.setFromCalendar(oNewEnd);
					}
			else
			{
						// assume the default - move the start time

						Calendar oNewStart = (Calendar) oEnd.clone();
						oNewStart.add(Calendar.MINUTE, -iWorkDurationMinutes);

						m_oStartDateTextfield.setFromCalendar(oNewStart);
						m_oStartTimeTextfield.setFromCalendar(oNewStart);
					}

					m_oPauseDurationTextfield.setSecondsCount(0);
				}
				else
				{
					m_oPauseDurationTextfield.setSecondsCount((iSpanMinutes - iWorkDurationMinutes) * 60);
			}
		}
	}
		else if (bTotalTimesChanged)
		{
			//----------------------------------------------------------------------------------
			// total duration changed

			// update end time from start time plus computed duration.

			Calendar oNewEnd = DateTime.getEndDateByDuration(oBegin, iWorkDurationMinutes + iPauseDurationMinutes);

			// The new end is start plus both durations. For example, start 08:00 with work 450 and
			// pause 30 gives end 16:00.
			m_oEndDateTextfield.setFromCalendar(oNewEnd);
			m_oEndTimeTextfield.setFromCalendar(oNewEnd);

			// reset those values, so that no end date recomputation on further changes will be done if a different start date was choose

			m_lInitialEndDate = -1;
			m_lInitialEndTime = -1;
		}

		// This runs while the lock is still held, so the error text and highlighting reflect the
		// values just computed.
		_validateEffort();

		m_bAutoComputeTimesLock = false;
	}

	private void openCalendarChooser(JButton button)
	{
		Point oButtonLocation = new Point();
		// Converting (0,0) gives the button's top-left corner on screen. The offsets then shift
		// the chooser relative to it.
		SwingUtilities.convertPointToScreen(oButtonLocation, button);

		oButtonLocation.x += X_OFFSET_CALENDAR;
		oButtonLocation.y += Y_OFFSET_CALENDAR;

		final Calendar oInitialDate;

		// Only the start fields are checked, even for the end button. If they are invalid, the
		// chooser opens on the current date.
		if ((m_oStartDateTextfield.evaluateContent() == false) || (m_oStartTimeTextfield.evaluateContent() == false))
		{
			// date/time fields are empty or contain wrong user date

			oInitialDate = Calendar.getInstance();
		}
		else
		{
			if (button == m_oStartTimeCalendarButton)
			{
				// if start date was open, set the calendar with the start date from textfield

				oInitialDate = m_oStartDateTextfield.getAsCalendar();
			}
			else
			{
				// if end date was open, set the calendar with the end date from textfield

				oInitialDate = m_oEndDateTextfield.getAsCalendar();
			}
		}

		final Calendar oCalendar = CCalendarChooser.chooseDate(CDlgEffortEditEffort.this, oButtonLocation.x, oButtonLocation.y, oInitialDate);

		if (oCalendar != null)
		{
			if (button == m_oStartTimeCalendarButton)
			{
				// set the start date and recompute the dependent fields

				m_oStartDateTextfield.setFromCalendar(oCalendar);
				// The chosen date goes through the same rules as a typed change.
				autoComputeTimes(m_oStartDateTextfield);
			}
			else
			{
				// set the end date and recompute the dependent fields
				m_oEndDateTextfield.setFromCalendar(oCalendar);
				autoComputeTimes(m_oEndDateTextfield);
			}
		}

		// This revalidates without messages so the error text matches the new date.
		checkDialogHealth(false);
	}

	/**
	 * Handles changes to the current selected project combobox.
	 * Loads the appropriate set of tasks into the task combobox.
	 */
	private void handleProjectSelectionChange()
	{
		final CProjectImpl oProject = (CProjectImpl) m_oProjectComboBox.getSelectedItem();
		m_oCurrentlySelectedProject = oProject;

		// An empty project gets the shared empty model for both task and category.
		// m_oCurrentlySelectedTask keeps the previously selected task.
		if (oProject.getTaskCount() == 0)
		{
			// if the project is empty, no editing of task and category is allowed

			m_oCategoryComboBox.setEnabled(false);
			m_oCategoryComboBox.setModel(m_oEmptyModel);

			m_oTaskComboBox.setEnabled(false);
			m_oTaskComboBox.setModel(m_oEmptyModel);
		}
		else
		{
			// This restores the real category model that an earlier empty project replaced.
			m_oCategoryComboBox.setModel(m_oCategoryComboBoxModel);
			m_oCategoryComboBox.setEnabled(true);

			m_oTaskComboBoxModel = oProject.getTaskComboBoxModel();
			m_oTaskComboBox.setModel(m_oTaskComboBoxModel);
			m_oTaskComboBox.setEnabled(true);

			// folgt dem änderungsmodell der tasks, d. h. auch die kategorie wird entsprechend gesetzt
			handleTaskSelectionChange();
			return;
		}
	}

	/**
	 * Handles changes to the current selected task combobox.
	 * Loads the appropriate category of the task into the category combobox.
	 */
	private void handleTaskSelectionChange()
	{
		// The task is read from the model field rather than the combobox. It is null when nothing
		// is selected, and then the category stays unchanged.
		final CTaskImpl oTask = (CTaskImpl) m_oTaskComboBoxModel.getSelectedItem();
		if (oTask == null)
		{
			return;
		}

		m_oCurrentlySelectedTask = oTask;
		final CategoryList.CCategory oCategory = oTask.getDefaultCCategory();
		m_oCategoryComboBox.setSelectedItem(oCategory);
	}



	// </editor-fold>
	///////////////////////////////////////////////////////////
	// <editor-fold defaultstate="collapsed" desc="inner cassses">


	/**
	 * If the project changes, the task combobox gets the tasks of the new project.
	 */
	private class CProjectItemListener implements ItemListener
	{
		public CProjectItemListener()
		{
		}

		@Override
		public void itemStateChanged(ItemEvent stateEvent)
		{
			// ItemListener reports both DESELECTED and SELECTED. Reacting only to SELECTED handles
			// each change once.
			if (stateEvent.getStateChange() == ItemEvent.SELECTED)
			{
				handleProjectSelectionChange();
			}
		}
	}

	/**
	 * If task changes, then category get changed automatically.
	 */
	private class CTaskItemListener implements ItemListener
	{
		public CTaskItemListener()
		{
		}

		@Override
		public void itemStateChanged(ItemEvent stateEvent)
		{
			if (stateEvent.getStateChange() == ItemEvent.SELECTED)
			{
				handleTaskSelectionChange();
			}
		}
	}

	private class CFocusListener implements java.awt.event.FocusListener
	{
		public CFocusListener()
		{
		}

		@Override
		public void focusGained(FocusEvent focusEvent)
		{
		}

		/**
		 * If user is leaving a comboboxe or the date/Time fields,
		 * check and validate entered input.
		 */
		@Override
		public void focusLost(FocusEvent focusEvent)
		{
			// Leaving any field revalidates the whole dialog silently, without showing messages.
			checkDialogHealth(false);
		}
	}

	/**
	 * Listens to changes to the date, time and duration widgets in the dialog.
	 */
	private class CChangeListener implements ChangeListener
	{
		Component oOwner;

		CChangeListener(Component oOwner)
		{
			this.oOwner = oOwner;
		}

		@Override
		public void stateChanged(ChangeEvent e)
		{
			// Each listener passes its own field, so autoComputeTimes knows which value drove the
			// change.
			autoComputeTimes(oOwner);
		}
	}

	private class CCalendarActionListener implements ActionListener
	{
		public CCalendarActionListener()
		{
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			openCalendarChooser((JButton) e.getSource());
		}
	}

	private class CLockButton extends CFlatButton implements IButtonListener
	{
		CLockButton(final boolean bActivated)
		{
			// The button starts with the closed icon. Activation through the override switches it
			// to the open icon.
			super(LOCK_CLOSED_ICON);

			setToggleButton(true);
			addButtonListener(this, BaseEventManager.ERefType.REGULAR);

			if (bActivated)
			{
				activateToggleButton(true, false);
			}
		}

		@Override
		public void activateToggleButton(boolean bActivate, boolean bEvaluateKeysAndNotify)
		{
			super.activateToggleButton(bActivate, bEvaluateKeysAndNotify);
			// The icon always tracks the toggle state: the open icon when active, the closed icon
			// when inactive.
			_setCorrectIcon();
		}

		@Override
		public void buttonActionPerformed(CButtonEvent buttonEvent)
		{
			final boolean bNew;

			// The work button's state has already toggled when this runs. The pause button's state
			// is inverted instead. Either way the two buttons end up in opposite states, and only
			// the duration field of the active side is editable.
			if (buttonEvent.getSource() == m_oWorkLockButton)
			{
				bNew = m_oWorkLockButton.isToggleButtonActivated();
			}
			else
			{
				// button has been set to inactive before performing event

				bNew = !m_oPauseLockButton.isToggleButtonActivated();
			}

			m_oWorkLockButton.activateToggleButton(bNew, false);
			m_oPauseLockButton.activateToggleButton(!bNew, false);

			m_oWorkDurationTextfield.setEnabled(bNew);
			m_oPauseDurationTextfield.setEnabled(!bNew);
		}

		private void _setCorrectIcon()
		{
			if (this.isToggleButtonActivated())
			{
				// lock on work

				this.setIcon(LOCK_OPEN_ICON);
			}
			else
			{
				// lock on pause

				this.setIcon(LOCK_CLOSED_ICON);
			}
		}
	}

	private class COkHandler extends AbstractAction
	{
		public COkHandler()
		{
		}

		@Override
		public void actionPerformed(final ActionEvent oAe)
		{
			incomingSubmit();
		}
	}


	// </editor-fold>
	///////////////////////////////////////////////////////////
} // CDlgEffortEditEffort
