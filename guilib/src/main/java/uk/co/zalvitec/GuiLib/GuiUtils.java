/*
 * Static Swing helper that appends a value to a combo box only when no equal item is already
 * there.
 */
package uk.co.zalvitec.GuiLib;

import javax.swing.JComboBox;

/**
 * General purpose static functions for the GUI
 *
 */
public class GuiUtils {

    /**
     * Adds an item to a combo box "history".  The method returns without updating
     * anything if an item equal to pNewItem is already in the combo box items.
     * 
     * @param pBox The combo box to update
     * @param pNewItem The item to add to the combo box
     */
    public static void updateHistory(JComboBox pBox, Object pNewItem) {

        int aNumItems = pBox.getItemCount();

        for (int i = 0; i < aNumItems; i++) {
            // Equality is judged by each stored item's equals; a match stops the scan and leaves
            // the box unchanged.
            if (pBox.getItemAt(i).equals(pNewItem)) {
                return;
            }
        }

        pBox.addItem(pNewItem);
    }
}
