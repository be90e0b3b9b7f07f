package de.wb.view;

import com.weldenex.fred.client.view.dialogs.textfields.CDateTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CEmptyDateTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CEmptyTimeTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CTimeTextfield;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

/**
 * This class describes a component creation manager to ease the creation of new components.
 */
public class ComponentCreator {

  /**
   * Private constructor
   */
  private ComponentCreator() {}

  /**
   * Creates a generic label, which could be added to a container with a defined size, at a defined
   * position
   * 
   * @param sLabelName Name of the new label (in the client language)
   * @param oContainer Container, the new label will be added to
   * @param bAddColon Should a colon be added to the label text
   * @param x Position of the label (x)
   * @param y Position of the label (y)
   * @param iWidth Width of the label
   * @param iHeight Height of the label
   */
  public static JLabel createLabel(String sLabelName, JPanel oContainer, boolean bAddColon, int x,
      int y, int iWidth, int iHeight) {
    JLabel oLabel = null;
    if (bAddColon) {
      // The colon is appended directly, e.g. "Name" becomes "Name:".
      oLabel = new JLabel(sLabelName + ":");
    } else {
      oLabel = new JLabel(sLabelName);
    }
    oContainer.add(oLabel);
    // The bounds only hold in a container with a null layout. A layout manager overrides them.
    oLabel.setBounds(x, y, iWidth, iHeight);
    return oLabel;
  }

  /**
   * Creates a generic combo box, which could be added to a container with a certain size, at a
   * defined position.
   * 
   * @param oContainer Container, the combo box will be added to
   * @param oComboBoxModel Combo box model (use for a existing combo box model)
   * @param x Position of the combo box (x)
   * @param y Position of the combo box (y)
   * @param iWidth Width of the combo box
   * @param iHeight Height of the combo box
   * @return The combo box
   */
  public static JComboBox createComboBoxWithModel(JPanel oContainer, ComboBoxModel oComboBoxModel,
      int x, int y, int iWidth, int iHeight) {
    // creating a new combo box
    JComboBox oComboBox = new JComboBox();

    // connect it with a given combo box model
    if (oComboBoxModel != null)
      oComboBox.setModel(oComboBoxModel);

    // With a null model, the combo box keeps its own empty default model.
    oContainer.add(oComboBox);
    oComboBox.setBounds(x, y, iWidth, iHeight);
    return oComboBox;
  }

  /**
   * Creates a generic button, which can be added to a container with a certain size, at a defined
   * size and position position
   * 
   * @param sButtonText Text for the button (the image is shown instead in case of sButtonText=="")
   * @param oImageFile Image, which could be shown on the button (type=ImageIcon)
   * @param oActionListener Action listener to fire in case of an click event
   * @param oContainer Container, the button have to be added to
   * @param x Position of the button (x)
   * @param y Position of the button (y)
   * @param iWidth Width of the button
   * @param iHeight Height of the button
   */
  public static JButton createButton(String sButtonText, ImageIcon oImageFile,
      ActionListener oActionListener, JPanel oContainer, int x, int y, int iWidth, int iHeight) {
    JButton oButton = null;
    // Text takes precedence, and the image is used only for "". A null text also takes this
    // branch, giving a button with neither text nor image.
    if (!"".equals(sButtonText)) {
      oButton = new JButton(sButtonText);
    } else {
      oButton = new JButton(oImageFile);
    }
    if (oActionListener != null) {
      // A null listener leaves the button without any listener.
      oButton.addActionListener(oActionListener);
    }
    oContainer.add(oButton);
    oButton.setBounds(x, y, iWidth, iHeight);
    return oButton;
  }

  /**
   * Creates a generic text field, which could be added to a container with a explicitly or
   * implicitly defined size, at a defined position.
   * 
   * @param oContainer Container, the text field will be added to
   * @param x Position of the text field (x)
   * @param y Position of the text field (y)
   * @param iWidth Width of the text field
   * @param iHeight Height of the text field
   * @return The text field
   */
  public static JTextField createTextField(JPanel oContainer, int x, int y, int iWidth, int iHeight) {
    // creating a new text field
    JTextField oTextField = new JTextField();

    oContainer.add(oTextField);
    oTextField.setBounds(x, y, iWidth, iHeight);
    return oTextField;
  }

  /**
   * Creates a generic bordered panel, which could be added to a container with a explicitly or
   * implicitly defined size, at a defined position.
   * 
   * @param sTitle Title of the bordered panel
   * @param oContainer Container, the bordered panel will be added to
   * @param x Position of the bordered panel (x)
   * @param y Position of the bordered panel (y)
   * @param iWidth Width of the bordered panel
   * @param iHeight Height of the bordered panel
   * @return titled border panel
   */
  public static JPanel createBorderedPanel(String sTitle, JPanel oContainer, int x, int y,
      int iWidth, int iHeight) {
    JPanel oPanel = new JPanel();
    // The title is drawn in the panel's border.
    oPanel.setBorder(BorderFactory.createTitledBorder(sTitle));
    oPanel.setBounds(x, y, iWidth, iHeight);
    oContainer.add(oPanel);
    return oPanel;
  }

  /**
   * Creates a generic date text field, which could be added to a container with a explicitly or
   * implicitly defined size, at a defined position.
   * 
   * @param oContainer Container, the text field will be added to
   * @param oCorrespondingLabel the label which is associated to this textfield
   * @param x Position of the text field (x)
   * @param y Position of the text field (y)
   * @param iWidth Width of the text field
   * @param iHeight Height of the text field
   * @return The date text field
   */
  public static CDateTextfield createDateTextfield(JPanel oContainer, JLabel oCorrespondingLabel,
      int x, int y, int iWidth, int iHeight) {
    // Only the field is sized and added. The label is neither placed nor added here, so it must be
    // created separately, e.g. with createLabel.
    CDateTextfield oDateTextField = new CDateTextfield(oCorrespondingLabel);
    oDateTextField.setBounds(x, y, iWidth, iHeight);
    oContainer.add(oDateTextField);
    return oDateTextField;
  }

  /**
   * Creates a empty date text field, which could be added to a container with a explicitly or
   * implicitly defined size, at a defined position.
   * 
   * @param oContainer Container, the text field will be added to
   * @param oCorrespondingLabel the label which is associated to this textfield
   * @param x Position of the text field (x)
   * @param y Position of the text field (y)
   * @param iWidth Width of the text field
   * @param iHeight Height of the text field
   * @return The date text field
   */
  public static CEmptyDateTextfield createEmptyDateTextfield(JPanel oContainer,
      JLabel oCorrespondingLabel, int x, int y, int iWidth, int iHeight) {
    // Only the field is sized and added. The label is neither placed nor added here.
    CEmptyDateTextfield oDateTextField = new CEmptyDateTextfield(oCorrespondingLabel);
    oDateTextField.setBounds(x, y, iWidth, iHeight);
    oContainer.add(oDateTextField);
    return oDateTextField;
  }

  /**
   * Creates a generic time text field, which could be added to a container with a explicitly or
   * implicitly defined size, at a defined position.
   * 
   * @param oContainer Container, the text field will be added to
   * @param oCorrespondingLabel the label which is associated to this textfield
   * @param x Position of the text field (x)
   * @param y Position of the text field (y)
   * @param iWidth Width of the text field
   * @param iHeight Height of the text field
   * @return The time text field
   */
  public static CTimeTextfield createTimeTextfield(JPanel oContainer, JLabel oCorrespondingLabel,
      int x, int y, int iWidth, int iHeight) {
    // A null label is allowed and turns off label highlighting for this field.
    CTimeTextfield oTimeField = new CTimeTextfield(oCorrespondingLabel);
    oContainer.add(oTimeField);
    oTimeField.setBounds(x, y, iWidth, iHeight);
    return oTimeField;
  }

  /**
   * Creates an empty time text field, which could be added to a container with a explicitly or
   * implicitly defined size, at a defined position.
   * 
   * @param oContainer Container, the text field will be added to
   * @param oCorrespondingLabel the label which is associated to this textfield
   * @param x Position of the text field (x)
   * @param y Position of the text field (y)
   * @param iWidth Width of the text field
   * @param iHeight Height of the text field
   * @return The time text field
   */
  public static CEmptyTimeTextfield createEmptyTimeTextfield(JPanel oContainer,
      JLabel oCorrespondingLabel, int x, int y, int iWidth, int iHeight) {
    CEmptyTimeTextfield oTimeField = new CEmptyTimeTextfield(oCorrespondingLabel);
    oContainer.add(oTimeField);
    oTimeField.setBounds(x, y, iWidth, iHeight);
    return oTimeField;
  }

  /**
   * Creates a generic radio button, which could be added to a container with a explicitly or
   * implicitly defined size, at a defined position. <br>
   * If <code>oButtonGroup</code> is <code>not null</code> then the current (this) button will be
   * added to the <code>oButtonGroup</code> too
   * 
   * @param sText Text label of the radio button
   * @param oContainer Container, the radio button will be added to
   * @param oButtonGroup Button group instance (could be <code>null</code>)
   * @param x Position of the radio button (x)
   * @param y Position of the radio button (y)
   * @param iWidth Width of the radio button
   * @param iHeight Height of the radio button
   * @return the radio button
   */
  public static JRadioButton createRadioButton(String sText, JPanel oContainer,
      ButtonGroup oButtonGroup, int x, int y, int iWidth, int iHeight) {
    JRadioButton oRadioButton = new JRadioButton(sText);
    if (oButtonGroup != null) {
      // The group makes the button mutually exclusive with the others in it. The group is not a
      // container, so the button is still added to oContainer.
      oButtonGroup.add(oRadioButton);
    }
    oRadioButton.setBounds(x, y, iWidth, iHeight);
    oContainer.add(oRadioButton);
    return oRadioButton;
  }

  /**
   * Creates a generic scroll pane, which could be added to a container with a explicitly or
   * implicitly defined size, at a defined position.
   * 
   * @param oContainer Container, the scroll pane will be added to
   * @param oScrollPaneContent Content of the scroll pane
   * @param x Position of the scroll pane (x)
   * @param y Position of the scroll pane (y)
   * @param iWidth Width of the scroll pane
   * @param iHeight Height of the scroll pane
   * @return The scroll pane
   */
  public static JScrollPane createScrollPane(JPanel oContainer, JComponent oScrollPaneContent,
      int x, int y, int iWidth, int iHeight) {
    // Combined with HORIZONTAL_SCROLLBAR_NEVER below, content wider than the pane is cut off on
    // the right.
    JScrollPane oScrollPane = new JScrollPane(oScrollPaneContent);
    // avoids horizontal scrollbar
    oScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    oContainer.add(oScrollPane);
    oScrollPane.setBounds(x, y, iWidth, iHeight);
    return oScrollPane;
  }

  /**
   * Creates a generic list with a certain model.
   * 
   * @param oListModel List model
   * @return Generated JList
   */
  public static JList createListWithModel(ListModel oListModel) {
    // Unlike the other methods, this neither adds the list to a container nor sets bounds. The
    // caller places it, e.g. inside createScrollPane.
    JList oList = new JList();
    if (oListModel != null) {
      oList.setModel(oListModel);
    }
    return oList;
  }
}
