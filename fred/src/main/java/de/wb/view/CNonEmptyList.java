package de.wb.view;

import de.wb.control.IValidable;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * This object describes a JList, which verifies that it contains entries. <br>
 * It is important that underlying ListModel is a DefaultListModel.
 */
public class CNonEmptyList extends JList implements IValidable {

  /**
   * Is the content valid
   */
  private boolean m_bContainsValidContent = false;

  /**
   * Constructor
   * 
   * @param oDefaultListModel DefaultListModel
   */
  public CNonEmptyList(DefaultListModel oDefaultListModel) {
    // evaluateContent casts getModel() to DefaultListModel. A later setModel with another model
    // type makes that check throw ClassCastException.
    super(oDefaultListModel);
  }

  /**
   * Checks if the list contains <b>any</b> entry
   */
  @Override
  public boolean evaluateContent() {
    m_bContainsValidContent = !((DefaultListModel)super.getModel()).isEmpty(); // constructor guarantees that it is a default list model

    if (!m_bContainsValidContent) {
      // Invalid state is shown as a red border on the list itself, since highlightControl does
      // nothing here.
      setBorder(BorderFactory.createLineBorder(Color.RED));
    } else {
      // When valid, an empty border replaces whatever border was set before.
      setBorder(BorderFactory.createEmptyBorder());
    }
    return m_bContainsValidContent;
  }

  public boolean isContainingValidContent() {
    evaluateContent();
    return m_bContainsValidContent;
  }

  @Override
  public EErrorStatus getErrorStatus() {
    // Always WRONG_EMPTY_LIST, because an empty list is the only way this check can fail.
    return EErrorStatus.WRONG_EMPTY_LIST;
  }

  @Override
  public void highlightControl(boolean bHighlight) {}
}
