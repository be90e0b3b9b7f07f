package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.CViewController;
import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CColumn;
import com.weldenex.fred.client.model.CColumnModel;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialogfenster, in dem die Spalten einer View customized werden können
 *
 */
@SuppressWarnings("serial")
public class CDlgViewCustomizeColumns extends ADialogEx implements ActionListener
{
    
    /** Button, der das selektierte Spalte in der aktuellen View nach oben verschiebt */
    private JButton m_oUpButton = null;
    /** Button, der das selektierte Spalte in der aktuellen View nach unten verschiebt */
    private JButton m_oDownButton = null;
    /** Button, der das selektiere Spalte in der aktuellen View nach links verschiebt */
    private JButton m_oLeftButton = null;
    /** Button, der das selektierte Spalte aus der aktuellen View nach recht verschiebt */
    private JButton m_oRightButton = null;
    /** Vector für die im Dialogfenster ausgewählten Spaltentypen */
    private Vector<CColumnModel.EColumnType> m_oSelectedColumnsVector = null;
    /** Model für die Liste mit den zur Auswahl verfügbaren Spalten */
    private DefaultListModel m_oAvailableModel;
    /** Model für die Liste mit den im Baum angezeigten Spalten */
    private DefaultListModel m_oSelectedModel;
    /** Textfeld in dem der neue Name der View eingetragen werden soll */
    private CNonEmptyTextfield m_oNameTextfield;
    /** Name der View im Datensatz */
    private String m_strViewName;

    
    /**
     * Standard Konstruktor.
     * @param oSelectedColumnsVector Vector mit den bereits in der View ausgewählten Spalten Modellen
     * @param oAvailableColumnsVector Vector mit den zur Auswahl verfügbaren Spalten Modellen
     * @param strViewName View Name
     */
    public CDlgViewCustomizeColumns(Vector<CColumn> oSelectedColumnsVector, Vector<CColumn> oAvailableColumnsVector, 
    		String strViewName)
    {
        // The dialog is parented to the main window, so MainController must already hold one when
        // this dialog is built.
        super((MainController.getInstance().getMainWindow()), Labels.get("CDLGVIEWCUSTOMIZECOLUMNS"), 
        		Labels.get("CDLGVIEWCUSTOMIZECOLUMNS_SUBTITLE"), 
                "images/dialog-icon-customize-view.png", 
                true, OK_BUTTON_TEXT.toString(), OKCANCEL_BUTTON_FLAG, new Dimension(545, 285));

		// With no layout manager, every child below needs explicit bounds. That is why each widget
		// call carries x, y, width and height.
		getContentPanel().setLayout(null);

        // Name Textfeld
        JLabel oLabel = addLabel(Labels.get("VIEW_NAME"), getContentPanel(), true, 0, 0, 150, 20);
        // Prefilled with the current view name. The edited text is only copied out in onOK.
        m_oNameTextfield = addNonEmptyTextfield(getContentPanel(), oLabel, CViewController.MAX_VIEW_NAME_LENGTH, 120, 0, 330, 20);
        m_oNameTextfield.setText(strViewName);
        
        // zur Auswahl verfügbare Spalten
        addLabel(Labels.get("AVAILABLE_COLUMNS"), getContentPanel(), true, 0, 30, 150, 20);
        m_oAvailableModel = new DefaultListModel();
        // The available list keeps the order of the passed vector. The same CColumn objects are
        // later moved between both models.
        for(Iterator<CColumn> oIter = oAvailableColumnsVector.iterator(); oIter.hasNext();)
        {
            m_oAvailableModel.addElement(oIter.next());
        }
        m_oAvailableColumnsList = addList(m_oAvailableModel);
        m_oAvailableColumnsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane oScrollPane1 = new JScrollPane(m_oAvailableColumnsList);
        oScrollPane1.setBounds(0, 55, 190, 230);
        getContentPanel().add(oScrollPane1);
        
        // angezeigte Spalten
        addLabel(Labels.get("DISPLAYED_COLUMNS"), getContentPanel(), true, 305, 30, 150, 20);
        m_oSelectedModel = new DefaultListModel();
        // The displayed list starts in the view's current column order, and this order is what
        // onOK returns.
        for(Iterator<CColumn> oIter = oSelectedColumnsVector.iterator(); oIter.hasNext();)
        {
            m_oSelectedModel.addElement(oIter.next());
        }
        m_oSelectedColumnsList = addNonEmptyList(m_oSelectedModel);
        m_oSelectedColumnsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane oScrollPane2 = new JScrollPane(m_oSelectedColumnsList);
        oScrollPane2.setBounds(305, 55, 190, 230);
        getContentPanel().add(oScrollPane2);
        
        // Buttons
        m_oRightButton = addButtonWithIcon("images/arrow-right.png", ">", this, getContentPanel(), 215, 135, 60);
        m_oLeftButton = addButtonWithIcon("images/arrow-left.png", "<", this, getContentPanel(), 215, 165, 60);
        m_oUpButton = addButtonWithIcon("images/arrow-up.png", "^", this, getContentPanel(), 520, 130, 25);
        m_oDownButton = addButtonWithIcon("images/arrow-down.png", "v", this, getContentPanel(), 520, 185, 25);

    }
    
    /**
     * Gibt den neuen View Namen.
     * @return neuer View Name
     */
    public String getNewViewName()
    {
        // Stays null until onOK has accepted the input, so a cancelled dialog yields null here.
        return m_strViewName;
    }
    
    /**
     * Gibt den Vector mit den ausgewählten Spaltentypen.
     * @return Vektor mit den ausgewählten Spaltentypen
     */
    public Vector<CColumnModel.EColumnType> getColumns()
    {
        // Also null until onOK succeeds. Each accepted OK replaces it with a new vector built from
        // the displayed list.
        return m_oSelectedColumnsVector;
    }
    
    /**
     * Callbackmethode, die vor dem Schliessen aufgerufen wird.
     * @return true, wenn das Dialogfenster geschlossen werden soll
     */
    @Override
    protected boolean onOK()
    {
        // suche ungültigen Eintrag je nach Dialog aus der Liste der Prüfbuttons
        if(evaluateValidationList(true, true) == null)
        {
            // alle Validationbuttons "grün" -> ok
            m_strViewName = m_oNameTextfield.getText();
            // A fresh vector is built for every accepted OK, so a vector returned earlier does not
            // see later changes.
            m_oSelectedColumnsVector = new Vector<CColumnModel.EColumnType>();
            
            for(int i = 0; i < m_oSelectedModel.getSize(); i++)
            {
                CColumn oColumn = (CColumn) m_oSelectedModel.get(i);
                // Only the column type is kept, in the top-to-bottom order of the displayed list.
                // An empty list gives an empty vector.
                m_oSelectedColumnsVector.add(oColumn.getColumnType());
            }

            return true;
        }
        
        // Validationbutton bringt Warnung -> nicht schließen
        return false;
    }
    
    /**
     * Behandelt die Actionevents der Dialogbuttons.
     * @param oEvent Actionevent
     */
    @Override
    public void actionPerformed(ActionEvent oEvent)
    {
        if(oEvent.getSource().equals(m_oUpButton))
        {            
            if(m_oSelectedColumnsList.isSelectionEmpty())
            {
                return;
            }
            
            Object oSelected = m_oSelectedColumnsList.getSelectedValue();
            // The index is read before the model changes, since removing the element shifts or
            // clears the selection.
            int iIndex = m_oSelectedColumnsList.getSelectedIndex();

            if(iIndex == 0)
            {
                // ganz oben, nicht verschiebbar
                return;
            }
            
            // Removing at i leaves the slots before i unchanged, so inserting at i - 1 swaps the
            // element with its predecessor. Example: [A, B, C] with C selected becomes [A, C, B].
            m_oSelectedModel.removeElementAt(iIndex);
            // an der Position des Vorgängers wieder einfügen
            m_oSelectedModel.add(iIndex - 1, oSelected);
            // setzt Selection auf neues Element
            m_oSelectedColumnsList.setSelectedIndex(iIndex - 1);

        }
        else if(oEvent.getSource().equals(m_oDownButton))
        {
            if(m_oSelectedColumnsList.isSelectionEmpty())
            {
                return;
            }
            
            Object oSelected = m_oSelectedColumnsList.getSelectedValue();
            int iIndex = m_oSelectedColumnsList.getSelectedIndex();

            // The last index cannot move further down.
            if(iIndex == m_oSelectedModel.size() - 1)
            {
                // ganz unten, nicht verschiebbar
                return;
            }
            
            // After the removal the former successor sits at i, so inserting at i + 1 puts the
            // element behind it. Example: [A, B, C] with A selected becomes [B, A, C].
            m_oSelectedModel.removeElementAt(iIndex);
            // bekommt nun Nachfolgerindex (also das Columnobjekt mit dem entsprechenen Index)
            m_oSelectedModel.add(iIndex + 1, oSelected);
            // setzt Selection auf neues Element
            m_oSelectedColumnsList.setSelectedIndex(iIndex + 1);
        }
        else if(oEvent.getSource().equals(m_oLeftButton))
        {
            if(m_oSelectedColumnsList.isSelectionEmpty())
            {
                return;
            }
            
            Object oSelected = m_oSelectedColumnsList.getSelectedValue();

            // removeElement drops the first equal entry. The column is appended at the end of the
            // available list, not at its former position, and no selection is set afterwards.
            m_oSelectedModel.removeElement(oSelected);
            m_oAvailableModel.addElement(oSelected);
        }
        else if(oEvent.getSource().equals(m_oRightButton))
        {
            if(m_oAvailableColumnsList.isSelectionEmpty())
            {
                return;
            }
            
            Object oSelected = m_oAvailableColumnsList.getSelectedValue();

            m_oAvailableModel.removeElement(oSelected);
            // Added columns always go to the bottom of the displayed list and can then be moved
            // with the up and down buttons.
            m_oSelectedModel.addElement(oSelected);
        }
        else
        {
            // Only the four arrow buttons register this listener, so any other source is
            // unexpected and only logged.
            LOGGER.error("CDlgViewCustomizeColumns unbekanntes ActionEvent");
        }
    }
    
    /** Liste für die zur Auswahl verfügbaren Spalten */
    private JList m_oAvailableColumnsList = null;
    /** Liste für die im Baum angezeigten Spalten */
    private JList m_oSelectedColumnsList = null;
}
