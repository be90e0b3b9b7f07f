package de.wb.view;

import de.wb.control.IValidable;

import java.awt.Color;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * This object describes a JList, which provides simpler content validation by using IValidable <br>
 * <br>
 * (1) SelectionMode = SINGLE_SELECTION, only one item selectable <br>
 * (2) SelectionMode = SINGLE_INTERVAL_SELECTION, all in one row are selectable <br>
 * (3) SelectedMode = MULTIPLE_INTERVAL_SELECTION, all are selectable <br>
 * <br>
 * For changing this use the setSelectionMode method from the JList
 */
public class CSelectedList extends JList implements IValidable {

  /**
   * Is the content valid
   */
  private boolean m_bContainsValidContent = false;

  /**
   * Constructor
   */
  public CSelectedList() {
    // Starts with an empty model.
    this(null);
  }

  /**
   * Constructor
   * 
   * @param oList List to use as a model
   */
  public CSelectedList(List<?> oList) {
    // update the underlying model for this list
    DefaultListModel oModel = new DefaultListModel();
    // A null list gives an empty model. Elements are copied into the model, so later changes to
    // oList do not show up in the list.
    if (oList != null) {
      for (Object oVal : oList)
        oModel.addElement(oVal);
    }
    setModel(oModel);
  }

  /**
   * Checks if the list contains at least one selected entry
   */
  @Override
  public boolean evaluateContent() {
    // Valid means at least one row is selected, whatever the selection mode.
    m_bContainsValidContent = !isSelectionEmpty();

    if (!m_bContainsValidContent) {
      // Invalid state is shown as a red border, since highlightControl does nothing. When valid,
      // an empty border replaces any previous border.
      setBorder(BorderFactory.createLineBorder(Color.RED));
    } else {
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
    // Failures are reported as UNSPECIFIC, because EErrorStatus has no selection-specific value.
    return EErrorStatus.UNSPECIFIC;
  }

  @Override
  public void highlightControl(boolean bHighlight) {}
}
