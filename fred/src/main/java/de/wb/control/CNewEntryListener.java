package de.wb.control;

import de.wb.view.CURLComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.MutableComboBoxModel;

/**
 * Adds valid user input to combo box
 */
public class CNewEntryListener implements ActionListener {

  /*
   * private variables
   */
  private CURLComboBox m_oSurveyedURLComboBox = null;
  private ComboBoxEditor m_oCBE = null;
  private ComboBoxModel m_oCBM = null;
  private MutableComboBoxModel m_oMCBM = null;
  private JTextField m_oTextField = null;
  private String m_strUserInput = null;
  private URL m_oUserInputURL = null;
  private boolean m_bIsValidURL = true;
  
  /**
   * Method to catch combo box actions
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    
    // Only the edit command is handled. Other action events from the combo box pass through
    // untouched.
    if (e.getActionCommand().equals("comboBoxEdited")) {
      
      // The source must be a CURLComboBox; the cast fails for any other combo box.
      m_oSurveyedURLComboBox = (CURLComboBox)e.getSource();
      
      // get user input
      m_oCBE = ((JComboBox)e.getSource()).getEditor();
      // Assumes the editor component is a JTextField, as with the default combo box editor.
      m_oTextField = (JTextField)m_oCBE.getEditorComponent();
      m_strUserInput = m_oTextField.getText();

      // get combo box model
      m_oCBM = ((JComboBox)e.getSource()).getModel();
      // The model must be mutable, or this cast fails before any entry can be added.
      m_oMCBM = (MutableComboBoxModel)m_oCBM;
      
      // check user input
      try {
        m_bIsValidURL = true;
        // Parsing alone decides validity. On failure, the box is marked invalid and nothing is
        // added to the model.
        m_oUserInputURL = new URL(m_strUserInput);
      } catch (MalformedURLException ex) {
        m_bIsValidURL = false;
        m_oSurveyedURLComboBox.setErrorStatus(IValidable.EErrorStatus.WRONG_INVALID_URL);
        // evaluateContent recomputes the status and the label color from the editor text.
        m_oSurveyedURLComboBox.evaluateContent();
        return;
      }
      
      // if URL is valid - add URL to combo box model
      if (m_bIsValidURL) {
        m_oSurveyedURLComboBox.setErrorStatus(IValidable.EErrorStatus.WRONG_NO_ERROR);
        m_oSurveyedURLComboBox.evaluateContent();
        
        // check on already existing entry
        int iSize = m_oMCBM.getSize();
        boolean bEntryExists = false;
        for (int i = 0; i < iSize; i++) {
          // Duplicates are found by exact string match between each element's toString and the
          // typed text.
          if (m_oMCBM.getElementAt(i).toString().equals(m_strUserInput)) {
            bEntryExists = true;
          }
        }
        
        // append entry to combo box
        if (!bEntryExists) {
          // Stored as a String, while the entries passed to the CURLComboBox constructor are URL
          // objects.
          m_oMCBM.addElement(m_oUserInputURL.toString());
        }
      }
      
      // set user input
      m_oTextField.setText(m_strUserInput);
    }
  }
}
