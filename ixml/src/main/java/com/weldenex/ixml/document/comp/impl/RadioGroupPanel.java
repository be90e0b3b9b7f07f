package com.weldenex.ixml.document.comp.impl;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JRadioButton;

/**
 * Groups JRadioButtons in panel so only one can be active
 */
public class RadioGroupPanel extends FlexPanel {
    /**
     * The group enforces single selection, but its selection is only a ButtonModel. The parallel
     * list supplies the buttons and their indices.
     */
    private final ButtonGroupEx mf_oButtonGroup = new ButtonGroupEx();

    /**
     * Creates new radio group panel.
     * @param p_bIsVerticalBox true for vertical panel, false for horizontal panel
     */
    public RadioGroupPanel(boolean p_bIsVerticalBox) {
        super(p_bIsVerticalBox);
    }

    /**
     * Add a button to the group.
     * @param p_oRadioButton the button to add
     */

    public void addButtonToGroup(JRadioButton p_oRadioButton){
        mf_oButtonGroup.addRadioButton(p_oRadioButton);
    }

    /**
     * Return the index of the selected button.
     * If there is no button selected this function returns -1.
     * @return index of the selected button in the radio button list
     */

    public int getSelectedRadioButtonIndex(){

        // get the selection model of the underlying button group object

        ButtonModel oSelectedButton = mf_oButtonGroup.mf_oButtonGroup.getSelection();
        // Indices count from 0 in insertion order. Models are compared by identity.
        int iIndex = 0;

        // iterate over all buttons of the button group and compare each
        // button model with the one that is currently selected

        for (JRadioButton oButton : mf_oButtonGroup.mf_oButtonList) {

            // the buttons are in the order they were added

            if (oButton.getModel()==oSelectedButton) return iIndex;

            iIndex++;
        }

        // -1 is returned if no button is selected

        return -1; // -1 = no button selected
    }

    /**
     * Return the selected button.
     * If there is no button selected this function returns null.
     * @return the selected button of the group
     */

    public JRadioButton getSelectedRadioButton(){
        ButtonModel oSelectedButton = mf_oButtonGroup.mf_oButtonGroup.getSelection();

        for (JRadioButton oButton : mf_oButtonGroup.mf_oButtonList) {
            if (oButton.getModel()==oSelectedButton) return oButton;
        }

        // null is returned if no button is selected

        return null;
    }

    /**
     * Set the selected radio button.
     * If the index is -1 the selection will be cleared.
     * @param p_iIndex index of the button that will be selected
     */

    public void setSelectedRadioButton(int p_iIndex){

        if (p_iIndex==-1) {

            // clear selection

            ButtonModel oSelection = mf_oButtonGroup.mf_oButtonGroup.getSelection();
            if (oSelection != null) mf_oButtonGroup.mf_oButtonGroup.clearSelection();
            return;
        }

        // Any index other than -1 that is out of range, other negatives included, is silently
        // ignored.
        try {
            JRadioButton oButton = mf_oButtonGroup.mf_oButtonList.get(p_iIndex);
            // Selecting through the button lets the ButtonGroup deselect the previously selected
            // one.
            oButton.setSelected(true);
        }
        catch(IndexOutOfBoundsException oException) {
            // wrong index, no action
        }

    }

    /**
     * Return the list of radio buttons.
     * The list is a linked list.
     * This function should be handled read-only. So don't change the list.
     * Use addButtonToGroup() if you need to add a radio button to the group.
     * @return link list of all buttons in this group
     */

    public List<JRadioButton> getRadioButtons(){
        // Returns the live internal list, not a copy. Changes to it bypass the ButtonGroup and
        // shift the indices used above.
        return mf_oButtonGroup.mf_oButtonList;
    }

    /**
     * Return the number of radio buttons.
     * @return number of buttons in the group
     */

    public int getRadioButtonCount(){
        return mf_oButtonGroup.mf_oButtonList.size();
    }

    // button group that also keeps the list of its radio buttons

    private static class ButtonGroupEx {

        public final ButtonGroup mf_oButtonGroup = new ButtonGroup();
        public final LinkedList<JRadioButton> mf_oButtonList = new LinkedList<JRadioButton>();

        /**
         * Add a radio button to the button group
         * @param p_oButton Radio Button instance
         */

        public void addRadioButton(JRadioButton p_oButton)
        {
            // Both collections are updated together, so list order matches the reported indices.
            // Adding the same button twice lists it twice, and the first position wins in index
            // lookups.
            mf_oButtonGroup.add(p_oButton);
            mf_oButtonList.add(p_oButton);
        }
    }

}
