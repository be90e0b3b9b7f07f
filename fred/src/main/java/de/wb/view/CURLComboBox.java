package de.wb.view;

import com.weldenex.fred.client.exceptions.CFredRuntimeException;

import de.wb.control.CNewEntryListener;
import de.wb.control.IValidable;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class describes a combo box which can verify the current user input. <br>
 * In case of a valid input, the user input is set as new content of the combo box. <br>
 * In case of an invalid input only the error status is set. <br>
 * <br>
 * A valid user input is any text which can be parsed as a URL.
 */
public class CURLComboBox extends JComboBox implements IValidable {

  /**
   * Label which is highlighted in case of invalid content
   */
  private JLabel m_oCorrespondingLabel = null;

  /**
   * Displays if the content of the current combo box is valid
   */
  private boolean m_bValid = false;

  /**
   * Allow the combo box to have no content
   */
  private boolean m_bAllowEmptyContent;

  /**
   * Foreground color of the corresponding label
   */
  private Color m_oForegroundColor = null;

  /**
   * Combo box editor
   */
  private ComboBoxEditor m_oCBE = null;

  /**
   * Text field
   */
  private JTextField m_oTextField = null;

  /**
   * Default combo box model to store the combo box entries
   */
  private DefaultComboBoxModel m_oOCBM = null;

  /**
   * Error status of the combo box
   */
  private EErrorStatus m_eErrorStatus;

  /**
   * Constructor that includes highlighting of a text field in case of invalid input. <br>
   * Additionally an ActionListener is added to the current combo box.
   * 
   * @param oComboBoxEntries combo box entries to add into the combo box
   */
  @SuppressWarnings("unchecked")
  public CURLComboBox(final Vector<URL> oComboBoxEntries, boolean bAllowEmptyContent) {
    // add an action listener
    this.addActionListener(this);

    // aquire editor and text field
    aquireEditor();
    // Caches the editor's text field. evaluateContent, setSelectedItem and
    // getCurrentSelectionAsURL read this cached field rather than asking the editor again.
    aquireTextField();

    // aquire correct color
    aquireForegroundColor();

    // add all combo box entries to the model
    m_oOCBM = new DefaultComboBoxModel(oComboBoxEntries);

    // connect the model to the combo box
    setModel(m_oOCBM);

    // set the combo box editable
    this.setEditable(true);

    // add action listener
    this.addActionListener(new CNewEntryListener());

    // set the error status
    m_eErrorStatus = EErrorStatus.WRONG_NO_ERROR;

    // is empty allowed
    this.m_bAllowEmptyContent = bAllowEmptyContent;
  }

  /**
   * For highlighting use the setCorrespondingLabelColor method
   * 
   * @param oCorrespondingLabel set a certain label, which have to be highlighted in case of invalid
   *        content
   */
  public void setCorrespondingLabel(JLabel oCorrespondingLabel) {
    // The label's current foreground becomes the reset color, so set the label's own color before
    // calling this.
    m_oCorrespondingLabel = oCorrespondingLabel;
    // aquire correct color
    aquireForegroundColor();
  }

  /**
   * Validates the current user input, sets the error status and colors the corresponding label
   */
  @Override
  public boolean evaluateContent() {
    // valid by default
    m_bValid = true;
    // Starts valid and is downgraded below, so no status from an earlier call survives.
    setErrorStatus(EErrorStatus.WRONG_NO_ERROR);

    // get the current user inputed text
    String sCurrentText = m_oTextField.getText();

    // Exact empty test without trimming. Blank text is judged as a URL and fails, since it has no
    // protocol.
    if (sCurrentText.equals("")) { // no text
      if (!m_bAllowEmptyContent) { // not allowed
        m_bValid = false;
        setErrorStatus(EErrorStatus.WRONG_EMPTY_URL);
      }
    } else if (!isValidURL(sCurrentText)) { // text is no valid URL
      m_bValid = false;
      setErrorStatus(EErrorStatus.WRONG_INVALID_URL);
    }

    // set corresponding label color
    if (m_oCorrespondingLabel != null) {
      if (m_bValid) { // valid
        // Restores the color captured by aquireForegroundColor.
        setCorrespondingLabelColor(m_oForegroundColor);
        setErrorStatus(EErrorStatus.WRONG_NO_ERROR);
      } else { // invalid
        // The red color stays on the label until a later evaluateContent finds the input valid.
        setCorrespondingLabelColor(Color.RED);
      }
    }
    return m_bValid;
  }

  /**
   * Test if a given String is a valid URL.
   * 
   * @param strUrl URL as string
   * @return true: valid false: not
   */
  public static boolean isValidURL(String strUrl) {
    // Only checks syntax that java.net.URL accepts, which needs a protocol it knows, such as http,
    // https, file or ftp. No connection is made.
    try {
      new URL(strUrl);
      return true;
    } catch (MalformedURLException e) {
      return false;
    }
  }

  /**
   * Set error status
   * 
   * @param eErrorStatus error status
   */
  public void setErrorStatus(EErrorStatus eErrorStatus) {
    // Only stores the value; the label color changes only in evaluateContent.
    m_eErrorStatus = eErrorStatus;
  }

  /**
   * Get error status
   */
  @Override
  public EErrorStatus getErrorStatus() {
    return m_eErrorStatus;
  }

  /**
   * Checks the current user input and performs the actual highlighting
   * 
   * @return is the current user input valid
   */
  public boolean isContainingValidContent() {
    // Besides returning the result, this updates the error status and the label color.
    return this.evaluateContent();
  }

  /**
   * Aquires the editor and stores it for later use
   */
  private void aquireEditor() {
    m_oCBE = this.getEditor();
  }

  /**
   * Aquires the text field and stores it for later use
   */
  private void aquireTextField() {
    aquireEditor();
    // The cast holds for the default combo box editor, whose component is a JTextField.
    m_oTextField = (JTextField)m_oCBE.getEditorComponent();
  }

  /**
   * Aquires the foreground color for a possible corresponding label and stores it for later use
   */
  private void aquireForegroundColor() {
    /*
     * Determining the correct color to use This is important for the color reset to the default
     * label color because of various systems or user adjustments
     */
    if (m_oCorrespondingLabel != null) { // certain label set
      // Captured when the label is set, so that the label's look-and-feel or user color can be
      // restored after red highlighting.
      m_oForegroundColor = m_oCorrespondingLabel.getForeground();
    } else { // ...else set to light grey
      // Without a label this color is never applied, because setCorrespondingLabelColor ignores a
      // missing label.
      m_oForegroundColor = Color.LIGHT_GRAY;
    }
  }

  /**
   * Get the current selection as an URL
   * 
   * @return the URL of the current selection
   */
  public URL getCurrentSelectionAsURL() {
    try {
      // Reads the editor text, not the selected item, so text that has been typed but not
      // confirmed is included.
      return new URL(m_oTextField.getText());
    } catch (MalformedURLException ex) {
      // Invalid text becomes an unchecked CFredRuntimeException. isContainingValidContent tells
      // beforehand whether this will happen.
      throw new CFredRuntimeException("MalformedURLException:" + ex.getMessage());
    }
  }

  /*
   * Implementation of the ActionListener interface
   */
  /**
   * Mimics the edit action
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Replaces the JComboBox handling of editor actions. The event is re-fired tagged
    // "comboBoxEdited", so that CNewEntryListener validates the text and adds it.
    String sTmp = this.getActionCommand();
    this.setActionCommand("comboBoxEdited");
    this.fireActionEvent();
    // The previous command is restored, so later events keep their usual command.
    this.setActionCommand(sTmp);
  }

  /**
   * Implementation of a special behavior to accept the value set (e.g. by pressing the arrow)
   */
  @Override
  public void setSelectedItem(Object anObject) {
    // The item's text is also written into the editor, so choosing with the arrow keys updates the
    // text field.
    super.setSelectedItem(anObject);
    m_oCBE.setItem(anObject == null ? "" : anObject.toString());
    // scroll view to the text start - Or better Cut-off end
    m_oTextField.setCaretPosition(0);
  }

  /*
   * setter / getter
   */
  /**
   * Sets the corresponding label's color
   */
  public void setCorrespondingLabelColor(Color oColor) {
    if (this.m_oCorrespondingLabel != null) {
      // Does nothing when no label is set.
      m_oCorrespondingLabel.setForeground(oColor);
    }
  }

  /**
   * Does nothing.<br>
   * To highlight corresponding label's components use the
   * CC.setCorrespondingLabelColor method!
   */
  @Override
  public void highlightControl(boolean bHighlight) {}

  /**
   * Returns if an empty content is allowed
   */
  public boolean aAllowEmptyContent() {
    return m_bAllowEmptyContent;
  }

  /**
   * Sets if an empty combo box entry is allowed
   */
  public void setAllowEmptyContent(boolean bAllowEmptyContent) {
    m_bAllowEmptyContent = bAllowEmptyContent;
  }
}
