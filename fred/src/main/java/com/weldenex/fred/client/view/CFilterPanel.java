/*
 * Provides a Swing panel that builds a task filter from several inputs: list selections, a comment
 * search text, a begin and end date/time range, four Yes/No/Irrelevant state choices and an
 * acceptance combo box, all placed at absolute coordinates. setFilter copies an AFilter into the
 * controls, and getFilter builds a new AFilter back from them. Each choice is stored as a pair of
 * mask bits, a relevant bit and a data bit, and "Irrelevant" clears the bit in the relevant mask.
 * Only one of the task and category lists is shown at a time; setListMode picks it from the filter
 * subtype, and getFilter chooses the subtype from that same mode. Applying, or switching the
 * filter on, first validates the date/time fields through _checkFields and then calls the view
 * controller's incomingFilterRequest, while the reset button only restores the controls.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.controller.CViewController;
import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.AFilter;
import com.weldenex.fred.client.model.CPersonImpl;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.textfields.CEmptyDateTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CEmptyTimeTextfield;

import de.wb.control.IValidable;
import de.wb.view.ComponentCreator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens to its own apply and reset buttons; a custom focus policy set in the constructor governs
 * Tab order inside it.
 */
public class CFilterPanel extends JPanel implements ActionListener
{
	/**
	 * Selects which of the two lists is visible and which AFilter subtype getFilter creates:
	 * ShowTasks yields a CCategoriesInTreeFilter built from selected tasks, ShowCategories a
	 * CTasksInTreeFilter built from selected categories.
	 */
	public static enum	EListMode	{ ShowTasks, ShowCategories };

	/**
	 * Size of the status label strip at the top; its height also sets the top matte border and,
	 * plus 5, TOP_MARGIN.
	 */
	private static final Dimension	FILTER_LABEL_SIZE				= new Dimension(200, 18);
	/**
	 * Fill colour of the top border strip that the status label is drawn over.
	 */
	private static final Color		FILTER_LABEL_BACKGROUND			= new Color(0xFF, 0xF7, 0xC2);
	/**
	 * Colour of the one-pixel line drawn under the top strip.
	 */
	private static final Color		FILTER_FRAME_COLOR				= new Color(0xAA, 0xAA, 0xAA);

	private static final Color		FILTER_LABEL_ENABLED			= Color.BLACK;
	private static final String		FILTER_LABEL_ENABLED_TEXT;
	private static final ImageIcon	FILTER_LABEL_ENABLED_ICON;

	/**
	 * Text colour of the status label while the filter is off; FILTER_LABEL_ENABLED is used while
	 * it is on.
	 */
	private static final Color FILTER_LABEL_DISABLED = new Color(18, 89, 188);

	private static final String		FILTER_LABEL_DISABLED_TEXT;
	private static final ImageIcon	FILTER_LABEL_DISABLED_ICON;

	private static final int		LEFT_MARGIN						= 5;

	/**
	 * Vertical offset of the control rows below the status strip: 18 + 5 = 23 pixels.
	 */
	private static final int		TOP_MARGIN						= FILTER_LABEL_SIZE.height + 5;

	/**
	 * With TOP_MARGIN of 23 the preferred height is 150 + 23 = 173 pixels; it is set explicitly
	 * because the panel has no layout manager to compute one.
	 */
	private static final Dimension	PREFERRED_SIZE					= new Dimension(740, 150 + TOP_MARGIN);

	/**
	 * Combo box indices for the acceptance choice; they must match the order in which
	 * createStateArea adds the four items, since getFilter and setFilter translate between these
	 * indices and the mask bits.
	 */
	private static final int		ACCEPTEDPOSSIBILITY_YES			= 0;
	private static final int		ACCEPTEDPOSSIBILITY_NO			= 1;
	private static final int		ACCEPTEDPOSSIBILITY_NOTYET		= 2;
	private static final int		ACCEPTEDPOSSIBILITY_NA			= 3;

	private static final Logger		LOGGER							= LoggerFactory.getLogger(CFilterPanel.class);

	/**
	 * Runs once at class initialisation and reads label texts and icons, so Labels and
	 * MainController's resource loader must be usable before the first panel is created.
	 */
	static
	{
		FILTER_LABEL_ENABLED_TEXT = Labels.get("FILTERDIALOG_ENABLED_FILTER");
		FILTER_LABEL_ENABLED_ICON = MainController.getResLoader().getIcon("images/filter-icon-enabled.png");
		FILTER_LABEL_DISABLED_TEXT = Labels.get("FILTERDIALOG_DISABLED_FILTER");
		FILTER_LABEL_DISABLED_ICON = MainController.getResLoader().getIcon("images/filter-icon-disabled.png");
	}

	/**
	 * Whether the filter is switched on; copied into every built filter by getFilter and shown by
	 * the status label. Changed only through _enableFilterInternal.
	 */
	private boolean				m_bEnabled					= false;

	/**
	 * Status label placed inside the top border strip; its text, icon and colour follow
	 * m_bEnabled.
	 */
	private JLabel				m_oFilterEnabledLabel		= new JLabel();

	/**
	 * Caption above the task/category list; its text switches with the list mode.
	 */
	private JLabel				m_oTaskCategoryLabel		= null;

	/**
	 * Red label for date/time validation messages, filled by _checkFields and emptied on success
	 * or reset.
	 */
	private JLabel				m_oSearchTimeErrorLabel		= null;

	private JComboBox			m_oAcceptedComboBox			= null;
	private JList				m_oTaskList					= null;
	private JList				m_oCategoryList				= null;
	private JList				m_oPersonList				= null;
	/**
	 * Models supplied by the caller and shared with the lists; setFilter looks entries up in them
	 * and resetFilterPanel selects all their rows.
	 */
	private DefaultListModel	m_oTaskListModel			= null;
	private DefaultListModel	m_oCategoryListModel		= null;
	private DefaultListModel	m_oPersonListModel			= null;
	/**
	 * Whichever of the task and category scroll panes is visible; setListMode hides it before
	 * swapping in the other. Starts as the category pane.
	 */
	private JScrollPane			m_oCurrentlyVisibleScrollPane;
	private JScrollPane			m_oTaskScrollPane;
	private JScrollPane			m_oCategoryScrollPane;
	private JScrollPane			m_oPersonScrollPane;
	private JTextField			m_oSearchTextField;

	private CEmptyDateTextfield	m_oBeginDateTextfield;
	private CEmptyTimeTextfield	m_oBeginTimeTextfield;
	private CEmptyDateTextfield	m_oEndDateTextfield;
	private CEmptyTimeTextfield	m_oEndTimeTextfield;

	private JButton				m_oSubmitButton				= null;
	private JButton				m_oAbortButton				= null;

	private JRadioButton		m_oCompleteYesRadioButton	= null;

	private JRadioButton		m_oCompleteNoRadioButton	= null;
	private JRadioButton		m_oCompleteNARadioButton	= null;

	private JRadioButton		m_oErrorYesRadioButton		= null;
	private JRadioButton		m_oErrorNoRadioButton		= null;
	private JRadioButton		m_oErrorNARadioButton		= null;

	private JRadioButton		m_oIgnoredYesRadioButton	= null;
	private JRadioButton		m_oIgnoredNoRadioButton		= null;
	private JRadioButton		m_oIgnoredNARadioButton		= null;

	private JRadioButton		m_oReplicatedYesRadioButton	= null;
	private JRadioButton		m_oReplicatedNoRadioButton	= null;
	private JRadioButton		m_oReplicatedNARadioButton	= null;

	private ButtonGroup			m_oBGComplete				= null;
	private ButtonGroup			m_oBGError					= null;
	private ButtonGroup			m_oBGIgnored				= null;
	private ButtonGroup			m_oBGReplicated				= null;

	/**
	 * The four date and time fields, checked in this order by _checkFields and unhighlighted by
	 * resetFilterPanel.
	 */
	private Vector<IValidable>	m_oValidationList;

	private CViewController		m_oViewController;

	/**
	 * Null until setFilter sees one of the two filter subtypes and calls setListMode.
	 */
	private EListMode			m_eListMode;

	/**
	 * Builds the controls, then shows oStartFilter. The order matters: the validation list must
	 * exist before createBeginEndArea adds to it, the focus policy stores component references so
	 * it comes after every create call, and setFilter needs the lists and the initial visible
	 * scroll pane.
	 */
	public CFilterPanel(DefaultListModel oTasks, DefaultListModel oCategories, DefaultListModel oPersons, AFilter oStartFilter, CViewController oViewController)
	{

		m_oViewController = oViewController;

		m_oTaskListModel = oTasks;
		m_oCategoryListModel = oCategories;
		m_oPersonListModel = oPersons;

		// GUI initialisieren
		super.setLayout(null);
		m_oValidationList = new Vector<IValidable>();
		super.setPreferredSize(PREFERRED_SIZE);
		createFilterLabel();
		createTaskCategoryShortName();
		createSearchTextfield();
		createBeginEndArea();
		createStateArea();
		createButtons();
		setFocusTraversalPolicy();

		// Puts the status label into a defined state first; setFilter below then replaces it with
		// the start filter's useThisFilter value.
		_enableFilterInternal(false);
		setFilter(oStartFilter);
	}

	/**
	 * Liefert den in der View eingestellten Filter zurück.
	 */
	public AFilter getFilter()
	{
		// A new filter is built on each call; the list mode decides the subtype and which list's
		// selection feeds it, while the person list feeds both subtypes.
		AFilter oRet = null;
		CPersonImpl oPerson = null;

		// Filter aus den Auswahlen zusammensetzen
		switch (this.getListMode())
		{
			case ShowTasks:
				oRet = new AFilter.CCategoriesInTreeFilter();
				// getSelectedValues returns the selected entries in ascending index order; each is
				// cast to the element type, so the models must hold CTaskImpl, CCategory and
				// CPersonImpl objects respectively.
				Object[] aSelectedTasks = m_oTaskList.getSelectedValues();

				for (int i = 0; i < aSelectedTasks.length; i++)
				{
					((AFilter.CCategoriesInTreeFilter) oRet).addTask((CTaskImpl) aSelectedTasks[i]);
				}
				break;

			case ShowCategories:
				oRet = new AFilter.CTasksInTreeFilter();
				Object[] aSelectedCategories = m_oCategoryList.getSelectedValues();

				for (int i = 0; i < aSelectedCategories.length; i++)
				{
					((AFilter.CTasksInTreeFilter) oRet).addCategory((CategoryList.CCategory) aSelectedCategories[i]);
				}
				break;

			default:
				// Only reachable if EListMode gains a value without a case here.
				throw new IllegalStateException("Unknown list mode: " + this.getListMode());
		}

		// Suchtext setzen
		oRet.setSearchString(m_oSearchTextField.getText());

		// Startdatum setzen
		oRet.setStart(m_oBeginDateTextfield.getText(), m_oBeginTimeTextfield.getText());

		// Enddatum setzen
		oRet.setEnd(m_oEndDateTextfield.getText(), m_oEndTimeTextfield.getText());

		// Each acceptance choice sets two bits: the relevant mask says which bits the filter tests
		// and the data mask gives their required values. NOTYET tests only that the acceptance
		// state is unset, so BIT_ACCEPTED stays out of the relevant mask; NA tests neither bit and
		// leaves the data bits as the new filter has them.
		switch (m_oAcceptedComboBox.getSelectedIndex())
		{
			case ACCEPTEDPOSSIBILITY_YES:
				oRet.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
				oRet.setRelevantMaskBit(AFilter.BIT_ACCEPTED, true);
				oRet.setDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
				oRet.setDataMaskBit(AFilter.BIT_ACCEPTED, true);
				break;

			case ACCEPTEDPOSSIBILITY_NO:
				oRet.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
				oRet.setRelevantMaskBit(AFilter.BIT_ACCEPTED, true);
				oRet.setDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
				oRet.setDataMaskBit(AFilter.BIT_ACCEPTED, false);
				break;

			case ACCEPTEDPOSSIBILITY_NOTYET:
				oRet.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
				oRet.setRelevantMaskBit(AFilter.BIT_ACCEPTED, false);
				oRet.setDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, false);
				break;

			case ACCEPTEDPOSSIBILITY_NA:
				oRet.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, false);
				oRet.setRelevantMaskBit(AFilter.BIT_ACCEPTED, false);
				break;
		}

		// Irrelevant removes the bit from the relevant mask; otherwise the bit is tested and its
		// required value is whether Yes is selected, so No gives false. The other three groups
		// follow the same pattern.
		if (m_oCompleteNARadioButton.isSelected() == true)
		{
			oRet.setRelevantMaskBit(AFilter.BIT_APPROVED, false);
		} else
		{
			oRet.setRelevantMaskBit(AFilter.BIT_APPROVED, true);
			oRet.setDataMaskBit(AFilter.BIT_APPROVED, m_oCompleteYesRadioButton.isSelected());
		}

		if (m_oReplicatedNARadioButton.isSelected() == true)
		{
			oRet.setRelevantMaskBit(AFilter.BIT_REPLICATED, false);
		} else
		{
			oRet.setRelevantMaskBit(AFilter.BIT_REPLICATED, true);
			oRet.setDataMaskBit(AFilter.BIT_REPLICATED, m_oReplicatedYesRadioButton.isSelected());
		}

		if (m_oErrorNARadioButton.isSelected() == true)
		{
			oRet.setRelevantMaskBit(AFilter.BIT_COLLIDATIONS, false);
		} else
		{
			oRet.setRelevantMaskBit(AFilter.BIT_COLLIDATIONS, true);
			oRet.setDataMaskBit(AFilter.BIT_COLLIDATIONS, m_oErrorYesRadioButton.isSelected());
		}

		if (m_oIgnoredNARadioButton.isSelected() == true)
		{
			oRet.setRelevantMaskBit(AFilter.BIT_IGNORE_MISTAKES, false);
		} else
		{
			oRet.setRelevantMaskBit(AFilter.BIT_IGNORE_MISTAKES, true);
			oRet.setDataMaskBit(AFilter.BIT_IGNORE_MISTAKES, m_oIgnoredYesRadioButton.isSelected());
		}

		// Persons are added in both list modes; an empty selection adds none.
		Object[] aSelectedPersons = m_oPersonList.getSelectedValues();

		for (int i = 0; i < aSelectedPersons.length; i++)
		{
			oPerson = (CPersonImpl) aSelectedPersons[i];
			oRet.addPerson(oPerson);
		}

		// The filter is built even when switched off; useThisFilter tells the receiver whether it
		// is meant to apply.
		oRet.setUseThisFilter(m_bEnabled);

		return oRet;
	}

	/**
	 * Stores the flag and updates the status label only; unlike enableFilter it neither validates
	 * nor notifies the controller, which is why the constructor and setFilter use it.
	 */
	private void _enableFilterInternal(boolean bEnable)
	{
		m_bEnabled = bEnable;
		if (bEnable == true)
		{
			m_oFilterEnabledLabel.setText(FILTER_LABEL_ENABLED_TEXT);
			m_oFilterEnabledLabel.setIcon(FILTER_LABEL_ENABLED_ICON);
			m_oFilterEnabledLabel.setForeground(FILTER_LABEL_ENABLED);
		} else
		{
			m_oFilterEnabledLabel.setText(FILTER_LABEL_DISABLED_TEXT);
			m_oFilterEnabledLabel.setIcon(FILTER_LABEL_DISABLED_ICON);
			m_oFilterEnabledLabel.setForeground(FILTER_LABEL_DISABLED);
		}
	}

	/**
	 * Switching off always succeeds; switching on first requires _checkFields to pass. On success
	 * the state is stored, the view controller is notified and the new state is returned; on
	 * failed validation nothing changes and false is returned. Example: enableFilter(true) with an
	 * end date before the begin date shows the search-time error and returns false.
	 */
	public boolean enableFilter(boolean bEnable)
	{

		if (bEnable == false || _checkFields())
		{
			_enableFilterInternal(bEnable);
			m_oViewController.incomingFilterRequest();
			return bEnable;
		} else
		{
			return false;
		}
	}

	/**
	 * Setzt das angegebene Objekt des Typs Filter als Filter in der View.
	 * 
	 * @param oFilter
	 */
	public void setFilter(AFilter oFilter)
	{
		// Overwrites the controls from oFilter, reversing getFilter's encoding. The list mode
		// changes only when oFilter is one of the two subtypes.
		CategoryList.CCategory oCategory = null;
		CTaskImpl oTask = null;
		CPersonImpl oPerson = null;
		int iIndex = -1;

		Object oCatTaskData = null;

		// Personen als selektiert markieren

		m_oPersonList.removeSelectionInterval(0, m_oPersonListModel.getSize() - 1);
		// Persons are matched with the model's indexOf, which uses equals; persons not in the
		// model are skipped silently. The previous person selection is cleared first.
		Iterator oPersonIterator = oFilter.getPersonIterator();
		while (oPersonIterator.hasNext() == true)
		{
			oPerson = (CPersonImpl) oPersonIterator.next();
			iIndex = m_oPersonListModel.indexOf(oPerson);

			if (iIndex != -1)
			{
				m_oPersonList.addSelectionInterval(iIndex, iIndex);
			}
		}

		// Categories come as one flag per category index; each set flag is turned into its
		// CCategory through CategoryList.getCategory and then located in the list model, so the
		// list order need not match the category indices.
		if (oFilter instanceof AFilter.CTasksInTreeFilter)
		{
			// Kategorien als selektiert markieren

			m_oCategoryList.removeSelectionInterval(0, m_oCategoryListModel.getSize() - 1);
			boolean[] aSelectedCategories = ((AFilter.CTasksInTreeFilter) oFilter).getCategories();

			Vector<CategoryList.CCategory> oSelectedCategories = new Vector<CategoryList.CCategory>();

			for (int i = 0; i < aSelectedCategories.length; i++)
			{
				if (aSelectedCategories[i] == true)
				{
					oCategory = CategoryList.getCategory(i);
					oSelectedCategories.add(oCategory);
				}
			}

			Iterator oCatIterator = oSelectedCategories.iterator();

			while (oCatIterator.hasNext())
			{
				oCatTaskData = oCatIterator.next();

				iIndex = m_oCategoryListModel.indexOf(oCatTaskData);

				if (iIndex != -1)
				{
					m_oCategoryList.addSelectionInterval(iIndex, iIndex);
				}
			}

			setListMode(EListMode.ShowCategories);
		}
		else if (oFilter instanceof AFilter.CCategoriesInTreeFilter)
		{
			// Aufgaben als selektiert markieren

			Vector<Integer> oSelectedTasks = new Vector<Integer>();

			// Tasks are matched by reference in a scan of the whole model, not with equals; a task
			// appearing more than once gets every one of its indices selected.
			Iterator oTaskIterator = oFilter.getTaskIterator();
			while (oTaskIterator.hasNext() == true)
			{
				oTask = (CTaskImpl) oTaskIterator.next();
				for (int i = 0; i < m_oTaskListModel.getSize(); i++)
				{
					if (m_oTaskListModel.getElementAt(i) == oTask)
					{
						oSelectedTasks.add(new Integer(i));
					}
				}
			}

			int[] aSelectionIndices = new int[oSelectedTasks.size()];
			for (int i = 0; i < oSelectedTasks.size(); i++)
			{
				aSelectionIndices[i] = oSelectedTasks.get(i).intValue();
			}

			// setSelectedIndices replaces the old task selection, so no separate clearing is
			// needed here.
			m_oTaskList.setSelectedIndices(aSelectionIndices);

			setListMode(EListMode.ShowTasks);
		}

		// Suchbegriff angeben.
		m_oSearchTextField.setText(oFilter.getSearchString());

		// Startdatum und Uhrzeit eintragen
		Calendar oStart = oFilter.getStart();
		// A missing start or end leaves both of its fields empty, which _checkFields treats as no
		// bound.
		if (oStart == null)
		{
			m_oBeginDateTextfield.setText("");
			m_oBeginTimeTextfield.setText("");
		} else
		{
			m_oBeginDateTextfield.setText(DateTime.getDateString(oStart));
			m_oBeginTimeTextfield.setText(DateTime.getTimeString(oStart));
		}

		Calendar oEnd = oFilter.getEnd();
		if (oEnd == null)
		{
			m_oEndDateTextfield.setText("");
			m_oEndTimeTextfield.setText("");
		} else
		{
			m_oEndDateTextfield.setText(DateTime.getDateString(oEnd));
			m_oEndTimeTextfield.setText(DateTime.getTimeString(oEnd));
		}

		// States-Area
		if (oFilter.getRelevantMaskBit(AFilter.BIT_APPROVED) == false)
		{
			m_oCompleteNARadioButton.setSelected(true);
		} else if (oFilter.getDataMaskBit(AFilter.BIT_APPROVED) == true)
		{
			m_oCompleteYesRadioButton.setSelected(true);
		} else
		{
			m_oCompleteNoRadioButton.setSelected(true);
		}

		if (oFilter.getRelevantMaskBit(AFilter.BIT_COLLIDATIONS) == false)
		{
			m_oErrorNARadioButton.setSelected(true);
		} else if (oFilter.getDataMaskBit(AFilter.BIT_COLLIDATIONS) == true)
		{
			m_oErrorYesRadioButton.setSelected(true);
		} else
		{
			m_oErrorNoRadioButton.setSelected(true);
		}

		if (oFilter.getRelevantMaskBit(AFilter.BIT_IGNORE_MISTAKES) == false)
		{
			m_oIgnoredNARadioButton.setSelected(true);
		} else if (oFilter.getDataMaskBit(AFilter.BIT_IGNORE_MISTAKES) == true)
		{
			m_oIgnoredYesRadioButton.setSelected(true);
		} else
		{
			m_oIgnoredNoRadioButton.setSelected(true);
		}

		if (oFilter.getRelevantMaskBit(AFilter.BIT_REPLICATED) == false)
		{
			m_oReplicatedNARadioButton.setSelected(true);
		} else if (oFilter.getDataMaskBit(AFilter.BIT_REPLICATED) == true)
		{
			m_oReplicatedYesRadioButton.setSelected(true);
		} else
		{
			m_oReplicatedNoRadioButton.setSelected(true);
		}

		// Decodes the acceptance bits in the reverse order of getFilter: not relevant gives
		// Irrelevant, relevant but unset gives Not yet, otherwise BIT_ACCEPTED picks Yes or No.
		if (oFilter.getRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET) == false)
		{
			m_oAcceptedComboBox.setSelectedIndex(ACCEPTEDPOSSIBILITY_NA);
		} else if (oFilter.getDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET) == false)
		{
			m_oAcceptedComboBox.setSelectedIndex(ACCEPTEDPOSSIBILITY_NOTYET);
		} else if (oFilter.getDataMaskBit(AFilter.BIT_ACCEPTED) == true)
		{
			m_oAcceptedComboBox.setSelectedIndex(ACCEPTEDPOSSIBILITY_YES);
		} else
		{
			m_oAcceptedComboBox.setSelectedIndex(ACCEPTEDPOSSIBILITY_NO);
		}

		// Applied last so the status label matches the shown filter; no controller notification
		// happens here.
		_enableFilterInternal(oFilter.useThisFilter());
	}

	/**
	 * Both scroll panes share the same bounds, so only one may be visible: hide the current one,
	 * pick the pane for the new mode and show it. The caption gets a trailing colon here, unlike
	 * the one created at construction.
	 */
	private void setListMode(EListMode eNewListMode)
	{
		m_eListMode = eNewListMode;

		m_oCurrentlyVisibleScrollPane.setVisible(false);

		switch (m_eListMode)
		{
			case ShowTasks:
				m_oCurrentlyVisibleScrollPane = m_oTaskScrollPane;
				m_oTaskCategoryLabel.setText(Labels.get("TASKS") + ":");
				break;

			case ShowCategories:
				m_oCurrentlyVisibleScrollPane = m_oCategoryScrollPane;
				m_oTaskCategoryLabel.setText(Labels.get("CATEGORIES") + ":");
				break;

		}

		m_oCurrentlyVisibleScrollPane.setVisible(true);
	}

	private EListMode getListMode()
	{
		return m_eListMode;
	}

	/**
	 * The compound border draws an 18 pixel strip at the top in FILTER_LABEL_BACKGROUND with a
	 * one-pixel frame line beneath; with no layout manager the status label is placed at y 0,
	 * directly over that strip.
	 */
	private void createFilterLabel()
	{
		// Abstand oben setzen und Linie für Frame unten einzeichnen
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(FILTER_LABEL_SIZE.height, 0, 0, 0, FILTER_LABEL_BACKGROUND),
				BorderFactory.createMatteBorder(1, 0, 0, 0, FILTER_FRAME_COLOR)));
		
		m_oFilterEnabledLabel.setBounds(LEFT_MARGIN, 0, FILTER_LABEL_SIZE.width,
				FILTER_LABEL_SIZE.height);
		
		add(m_oFilterEnabledLabel);
	}

	/**
	 * Legt die Listen für Kategorien, Aufgaben und Personen in der View an.
	 */
	private void createTaskCategoryShortName()
	{
		// Oberer Bereich links
		if (m_eListMode == EListMode.ShowTasks)
		{
			// At construction m_eListMode is still null, so the categories caption is created;
			// setListMode replaces the text once setFilter picks a mode.
			m_oTaskCategoryLabel = ComponentCreator.createLabel(Labels.get("TASKS"), this, true, LEFT_MARGIN, TOP_MARGIN, 100, 20);
		} else
		{
			m_oTaskCategoryLabel = ComponentCreator.createLabel(Labels.get("CATEGORIES"), this, true, LEFT_MARGIN, TOP_MARGIN, 100, 20);
		}

		// Kategorien und Aufgaben anlegen
		m_oCategoryList = ComponentCreator.createListWithModel(m_oCategoryListModel);
		// All three lists allow several selection ranges, so several entries can be combined in
		// one filter.
		m_oCategoryList.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Task and category panes use identical bounds, starting 21 pixels below TOP_MARGIN under
		// the caption; only the category pane starts visible, matching
		// m_oCurrentlyVisibleScrollPane below.
		m_oCategoryScrollPane = ComponentCreator.createScrollPane(this, m_oCategoryList, LEFT_MARGIN, TOP_MARGIN + 21, 120, 99);
		m_oCategoryScrollPane.setVisible(true);
		m_oCategoryScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		m_oTaskList = ComponentCreator.createListWithModel(m_oTaskListModel);
		m_oTaskList.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_oTaskScrollPane = ComponentCreator.createScrollPane(this, m_oTaskList, LEFT_MARGIN, TOP_MARGIN + 21, 120, 99);
		m_oTaskScrollPane.setVisible(false);
		m_oTaskScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		m_oCurrentlyVisibleScrollPane = m_oCategoryScrollPane;

		// Personen Anlegen
		ComponentCreator.createLabel(Labels.get("FILTERDIALOG_PERSONS"), this, true, 130, TOP_MARGIN, 120, 20);
		m_oPersonList = ComponentCreator.createListWithModel(m_oPersonListModel);
		m_oPersonList.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The person list sits in its own column at x 130 and stays visible in both modes.
		m_oPersonScrollPane = ComponentCreator.createScrollPane(this, m_oPersonList, 130, TOP_MARGIN + 21, 120, 99);
		m_oPersonScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	private void createSearchTextfield()
	{
		// The search row sits under the lists: the lists end at 23 + 21 + 99 = 143 and this row
		// starts at 23 + 125 = 148.
		ComponentCreator.createLabel("Kommentarsuche", this, true, LEFT_MARGIN, TOP_MARGIN + 125, 120, 20);

		m_oSearchTextField = ComponentCreator.createTextField(this, 130, TOP_MARGIN + 125, 295, 20);
	}

	private void createBeginEndArea()
	{
		JPanel oPanel = null;

		// Begin and end panels stack in the column at x 253, each holding a date and a time field
		// side by side.
		oPanel = ComponentCreator.createBorderedPanel("Suchzeitraum - Begin", this, 253, TOP_MARGIN + 1, 175, 50);
		oPanel.setLayout(null);

		m_oBeginDateTextfield = ComponentCreator.createEmptyDateTextfield(oPanel, null, 10, 20, 75, 20);
		m_oBeginTimeTextfield = ComponentCreator.createEmptyTimeTextfield(oPanel, null, 95, 20, 70, 20);

		oPanel = ComponentCreator.createBorderedPanel("Suchzeitraum - Ende", this, 253, TOP_MARGIN + 72, 175, 50);
		oPanel.setLayout(null);

		m_oEndDateTextfield = ComponentCreator.createEmptyDateTextfield(oPanel, null, 10, 20, 75, 20);
		m_oEndTimeTextfield = ComponentCreator.createEmptyTimeTextfield(oPanel, null, 95, 20, 70, 20);

		// Registration order decides which invalid field _checkFields reports first: begin date,
		// begin time, end date, end time.
		m_oValidationList.add(m_oBeginDateTextfield);
		m_oValidationList.add(m_oBeginTimeTextfield);
		m_oValidationList.add(m_oEndDateTextfield);
		m_oValidationList.add(m_oEndTimeTextfield);

		// The error label sits in the gap between the begin and end panels and starts empty.
		m_oSearchTimeErrorLabel = ComponentCreator.createLabel("", this, false, 260, TOP_MARGIN + 50, 175, 20);
		m_oSearchTimeErrorLabel.setForeground(Color.RED);
	}

	private void createStateArea()
	{
		JPanel oPanel = null;

		// Each state row holds a label and a Yes/No/Irrelevant button group at the same x
		// positions; Irrelevant is preselected, so a fresh panel tests none of these bits.
		oPanel = ComponentCreator.createBorderedPanel(Labels.get("FILTERDIALOG_STATES"), this, 435, TOP_MARGIN + 1, 300, 120);
		oPanel.setLayout(null);

		// Freigegeben
		ComponentCreator.createLabel(Labels.get("FILTERDIALOG_APPROVED"), oPanel, true, 20, 15, 130, 20);
		m_oBGComplete = new ButtonGroup();
		m_oCompleteYesRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_YES"), oPanel, m_oBGComplete, 140, 15, 40, 20);
		m_oCompleteNoRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_NO"), oPanel, m_oBGComplete, 180, 15, 55, 20);
		m_oCompleteNARadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_IRRELEVANT"), oPanel, m_oBGComplete, 235, 15, 55, 20);
		m_oCompleteNARadioButton.setSelected(true);

		// Kollision
		ComponentCreator.createLabel(Labels.get("FILTERDIALOG_COLLISION"), oPanel, true, 20, 35, 130, 20);
		m_oBGError = new ButtonGroup();
		m_oErrorYesRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_YES"), oPanel, m_oBGError, 140, 35, 40, 20);
		m_oErrorNoRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_NO"), oPanel, m_oBGError, 180, 35, 55, 20);
		m_oErrorNARadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_IRRELEVANT"), oPanel, m_oBGError, 235, 35, 55, 20);
		m_oErrorNARadioButton.setSelected(true);

		// Überschrieben
		ComponentCreator.createLabel(Labels.get("FILTERDIALOG_IGNORE_COLLISION"), oPanel, true, 20, 55, 130, 20);
		m_oBGIgnored = new ButtonGroup();
		m_oIgnoredYesRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_YES"), oPanel, m_oBGIgnored, 140, 55, 40, 20);
		m_oIgnoredNoRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_NO"), oPanel, m_oBGIgnored, 180, 55, 55, 20);
		m_oIgnoredNARadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_IRRELEVANT"), oPanel, m_oBGIgnored, 235, 55, 55, 20);
		m_oIgnoredNARadioButton.setSelected(true);

		// Repliziert
		ComponentCreator.createLabel(Labels.get("FILTERDIALOG_REPLICATED"), oPanel, true, 20, 75, 130, 20);
		m_oBGReplicated = new ButtonGroup();
		m_oReplicatedYesRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_YES"), oPanel, m_oBGReplicated, 140, 75, 40, 20);
		m_oReplicatedNoRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_NO"), oPanel, m_oBGReplicated, 180, 75, 55, 20);
		m_oReplicatedNARadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_IRRELEVANT"), oPanel, m_oBGReplicated, 235, 75, 55, 20);
		m_oReplicatedNARadioButton.setSelected(true);

		// Akzeptiert
		ComponentCreator.createLabel(Labels.get("FILTERDIALOG_ACCEPTED"), oPanel, true, 20, 95, 130, 20);
		// Item order here defines the ACCEPTEDPOSSIBILITY_* indices: Accepted 0, NotAccepted 1,
		// NotYetAccepted 2, Irrelevant 3.
		Vector oAcceptedVector = new Vector();
		oAcceptedVector.add(Labels.get("EACCEPTED_Accepted"));
		oAcceptedVector.add(Labels.get("EACCEPTED_NotAccepted"));
		oAcceptedVector.add(Labels.get("EACCEPTED_NotYetAccepted"));
		oAcceptedVector.add(Labels.get("FILTERDIALOG_IRRELEVANT"));
		m_oAcceptedComboBox = ComponentCreator.createComboBoxWithModel(oPanel, new DefaultComboBoxModel(oAcceptedVector), 140, 95, 150, 20);
		m_oAcceptedComboBox.setSelectedIndex(ACCEPTEDPOSSIBILITY_NA);
	}

	private void createButtons()
	{
		// Both buttons report to this panel's actionPerformed, which tells them apart by source.
		m_oSubmitButton = ComponentCreator.createButton(Labels.get("FILTERDIALOG_APPLY"), null, this, this, 435, TOP_MARGIN + 126, 147, 20);
		m_oAbortButton = ComponentCreator.createButton(Labels.get("FILTERDIALOG_RESET"), null, this, this, 586, TOP_MARGIN + 126, 147, 20);
	}

	private void setFocusTraversalPolicy()
	{
		// Fixed Tab order with indices 0 to 22 for the 23 components. Both lists are included; the
		// hidden one is skipped at run time.
		final ArrayList oFocusComponents = new ArrayList();
		oFocusComponents.add(m_oTaskList);
		oFocusComponents.add(m_oCategoryList);
		oFocusComponents.add(m_oPersonList);
		oFocusComponents.add(m_oBeginDateTextfield);
		oFocusComponents.add(m_oBeginTimeTextfield);
		oFocusComponents.add(m_oEndDateTextfield);
		oFocusComponents.add(m_oEndTimeTextfield);
		oFocusComponents.add(m_oSearchTextField);
		oFocusComponents.add(m_oCompleteYesRadioButton);
		oFocusComponents.add(m_oCompleteNoRadioButton);
		oFocusComponents.add(m_oCompleteNARadioButton);
		oFocusComponents.add(m_oErrorYesRadioButton);
		oFocusComponents.add(m_oErrorNoRadioButton);
		oFocusComponents.add(m_oErrorNARadioButton);
		oFocusComponents.add(m_oIgnoredYesRadioButton);
		oFocusComponents.add(m_oIgnoredNoRadioButton);
		oFocusComponents.add(m_oIgnoredNARadioButton);
		oFocusComponents.add(m_oReplicatedYesRadioButton);
		oFocusComponents.add(m_oReplicatedNoRadioButton);
		oFocusComponents.add(m_oReplicatedNARadioButton);
		oFocusComponents.add(m_oAcceptedComboBox);
		oFocusComponents.add(m_oSubmitButton);
		oFocusComponents.add(m_oAbortButton);

		// Captured once as final for the anonymous policy; the list is not changed afterwards.
		final int iComponentCount = oFocusComponents.size();

		super.setFocusTraversalPolicy(new FocusTraversalPolicy()
				{
					public Component getFirstComponent(Container oCont)
					{
						return _adjustTraversability(0, true);
					}

					public Component getLastComponent(Container oCont)
					{
						return _adjustTraversability(iComponentCount - 1, false);
					}

					// Components outside the list yield null. Moving forward wraps with modulo,
					// e.g. from the reset button at 22 to (22 + 1) % 23 = 0.
					public Component getComponentAfter(Container oCont, Component oComp)
					{
						int iIndex = oFocusComponents.indexOf(oComp);
						if (iIndex == -1)
						{
							return null;
						}

						return _adjustTraversability((iIndex + 1) % iComponentCount, true);
					}

					public Component getComponentBefore(Container oCont, Component oComp)
					{
						int iIndex = oFocusComponents.indexOf(oComp);
						if (iIndex == -1)
						{
							return null;
						}

						// Adding iComponentCount before the modulo keeps the index non-negative:
						// from 0 it gives (0 - 1 + 23) % 23 = 22.
						return _adjustTraversability((iIndex - 1 + iComponentCount) % iComponentCount, false);
					}

					public Component getDefaultComponent(Container oCont)
					{
						return _adjustTraversability(0, true);
					}

					public Component getInitialComponent(Window oWindow)
					{
						return _adjustTraversability(0, true);
					}

					// Überspringt unsichtbare Komponenten und die gerade nicht angezeigte Liste
					private Component _adjustTraversability(int iIndex, boolean bForward)
					{
						Component oComp = (Component) oFocusComponents.get(iIndex);

						if (oComp.isVisible() == true && (oComp != m_oTaskList || m_eListMode == EListMode.ShowTasks) && (oComp != m_oCategoryList || m_eListMode == EListMode.ShowCategories))
						{
							return oComp;
						} else if (bForward == true)
						{
							return _adjustTraversability((iIndex + 1) % iComponentCount, bForward);
						} else
						{
							return _adjustTraversability((iIndex - 1 + iComponentCount) % iComponentCount, bForward);
						}
					}
				});

		// Swing consults a container's traversal policy only when the container is a focus cycle
		// root, so the panel is made one.
		super.setFocusCycleRoot(true);
	}

	/**
	 * Reset selects every entry in all three lists rather than clearing them, empties the text
	 * fields, sets all state groups and the combo box to Irrelevant, and clears highlights and the
	 * error text. It leaves the enabled flag and the list mode alone and does not notify the
	 * controller.
	 */
	private void resetFilterPanel()
	{
		// The size check skips empty models, so no interval ending at -1 is passed.
		if (m_oTaskListModel.getSize() > 0)
		{
			m_oTaskList.setSelectionInterval(0, m_oTaskListModel.getSize() - 1);
		}
		if (m_oCategoryListModel.getSize() > 0)
		{
			m_oCategoryList.setSelectionInterval(0, m_oCategoryListModel.getSize() - 1);
		}
		if (m_oPersonListModel.getSize() > 0)
		{
			m_oPersonList.setSelectionInterval(0, m_oPersonListModel.getSize() - 1);
		}

		m_oSearchTextField.setText("");
		m_oBeginDateTextfield.setText("");
		m_oBeginTimeTextfield.setText("");
		m_oEndDateTextfield.setText("");
		m_oEndTimeTextfield.setText("");

		m_oCompleteNARadioButton.setSelected(true);
		m_oErrorNARadioButton.setSelected(true);
		m_oIgnoredNARadioButton.setSelected(true);
		m_oReplicatedNARadioButton.setSelected(true);
		m_oAcceptedComboBox.setSelectedIndex(ACCEPTEDPOSSIBILITY_NA);

		for (int i = 0; i < m_oValidationList.size(); i++)
		{
			m_oValidationList.elementAt(i).highlightControl(false);
		}

		m_oSearchTimeErrorLabel.setText("");
	}

	/**
	 * Returns true only if every registered field passes evaluateContent and the end is not before
	 * the start. The first failing field is highlighted and reported, and later ones are not
	 * checked; highlights are removed by resetFilterPanel.
	 */
	private boolean _checkFields()
	{
		IValidable oValidable;
		Calendar oStart = null;
		Calendar oEnd = null;

		for (int i = 0; i < m_oValidationList.size(); i++)
		{
			oValidable = m_oValidationList.elementAt(i);
			if (oValidable.evaluateContent() == false)
			{
				m_oSearchTimeErrorLabel.setText(Labels.get("FILTERDIALOG_INPUT_ERROR"));
				oValidable.highlightControl(true);
				return false;
			}
		}

		// A begin date without a time is parsed by the date-only DateTime.getCalendar; a time
		// without a date is ignored here.
		if (m_oBeginDateTextfield.getText().length() > 0)
		{
			if (m_oBeginTimeTextfield.getText().length() == 0)
			{
				oStart = DateTime.getCalendar(m_oBeginDateTextfield.getText());
			} else
			{
				oStart = DateTime.getCalendar(m_oBeginDateTextfield.getText(), m_oBeginTimeTextfield.getText());
			}
		}

		if (m_oEndDateTextfield.getText().length() > 0)
		{
			if (m_oEndTimeTextfield.getText().length() == 0)
			{
				// An end given as a date alone is widened to the last millisecond before the next
				// day: one day is added and one millisecond taken off.
				oEnd = DateTime.getCalendar(m_oEndDateTextfield.getText());
				oEnd.add(Calendar.DAY_OF_YEAR, 1);
				oEnd.add(Calendar.MILLISECOND, -1);
			} else
			{
				// An end with a time is widened to the end of that minute, e.g. a parsed
				// 14:30:00.000 becomes 14:31:00.000 minus 1 ms, 14:30:59.999, so equal begin and
				// end minutes still pass.
				oEnd = DateTime.getCalendar(m_oEndDateTextfield.getText(), m_oEndTimeTextfield.getText());
				oEnd.add(Calendar.MINUTE, 1);
				oEnd.add(Calendar.MILLISECOND, -1);
			}
		}

		// The order check runs only when both bounds are set; an open-ended range always passes.
		if (oStart != null && oEnd != null)
		{
			if (oEnd.before(oStart) == true)
			{
				m_oSearchTimeErrorLabel.setText(Labels.get("FILTERDIALOG_SEARCHTIME_ERROR"));
				return false;
			}
		}

		// Clears any earlier error text once every check passes.
		m_oSearchTimeErrorLabel.setText("");
		return true;
	}

	/**
	 * Apply re-validates and notifies the controller without changing the enabled flag; on failure
	 * the error label is already set and only a log line is written.
	 */
	private void incomingSubmit()
	{
		if (_checkFields() == true)
		{
			m_oViewController.incomingFilterRequest();
		} else
		{
			LOGGER.info("CFilterDialog - incomingSubmit() - _checkFields() == false");
		}
	}

	private void incomingAbort()
	{
		resetFilterPanel();
	}

	/**
	 * Events from any other source are ignored.
	 */
	public void actionPerformed(ActionEvent oAE)
	{
		if (oAE.getSource() == m_oSubmitButton)
		{
			incomingSubmit();
		} else if (oAE.getSource() == m_oAbortButton)
		{
			incomingAbort();
		}
	}
}
