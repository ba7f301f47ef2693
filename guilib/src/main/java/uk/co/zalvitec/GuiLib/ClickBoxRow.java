/*
 * Shows a fixed number of check boxes in one row and gives index-based access to their state,
 * icons, tooltips and action listeners. When built non-editable, each box loses its rollover
 * highlight and gets a NonClickableToggleButtonModel in place of its default model.
 */
package uk.co.zalvitec.GuiLib;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A row of checkboxes.
 * The user can toggle checkboxes if the row is editable.
 */
public class ClickBoxRow extends JPanel {

    /**
     * Length is fixed at construction; valid indexes are 0 to pSize-1, and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private JCheckBox mCheckBoxes[];

    public ClickBoxRow(int pSize, boolean pEditable) {
        mCheckBoxes = new JCheckBox[pSize];
        setLayout(new GridLayout(1, pSize));    /* 1 row and pSize columns */
        for (int i = 0; i < pSize; i++) {
            mCheckBoxes[i] = new JCheckBox();
            // Each box sits alone in a GridBagLayout panel, which centres it within its grid cell.
            JPanel aPanel = new JPanel();
            aPanel.setLayout(new GridBagLayout());
            aPanel.add(mCheckBoxes[i]);
            add(aPanel);
        }
        if (!pEditable) {
            for (JCheckBox aCheckBox : mCheckBoxes) {
                aCheckBox.setRolloverEnabled(false);
                aCheckBox.setModel(new NonClickableToggleButtonModel());
            }
        }
    }

    /**
     * The same listener is added to every box; CheckGrid uses this to resync after any single-box
     * click.
     */
    public void addActionListener(ActionListener pListener) {
        for (JCheckBox aBox : mCheckBoxes) {
            aBox.addActionListener(pListener);
        }
    }

    public void removeActionListener(ActionListener pListener) {
        for (JCheckBox aBox : mCheckBoxes) {
            aBox.removeActionListener(pListener);
        }
    }

    public void setSelected(int pNum, boolean pSelect) {
        mCheckBoxes[pNum].setSelected(pSelect);
    }

    public boolean isSelected(int pNum) {
        return mCheckBoxes[pNum].isSelected();
    }

    @Override
    public void setToolTipText(String pToolTipText) {
        for (JCheckBox aCheckBox : mCheckBoxes) {
            aCheckBox.setToolTipText(pToolTipText);
        }
    }

    @Override
    public void setEnabled(boolean pEnabled) {
        for (JCheckBox aBox : mCheckBoxes) {
            aBox.setEnabled(pEnabled);
        }
    }

    /**
     * Sets the unselected icon of every box.
     */
    public void setIcon(Icon pIcon) {
        for (JCheckBox aCheckBox : mCheckBoxes) {
            aCheckBox.setIcon(pIcon);
        }
    }

    /**
     * Set selected icon according to value of each element's bit in pBitmask
     * @param pTrueIcon icon for elements whose bit is set
     * @param pFalseIcon icon for elements whose bit is clear
     * @param pBitmask bit i selects the icon of element i
     */
    public void setIcon(Icon pTrueIcon, Icon pFalseIcon, byte pBitmask) {
        // Changes the selected icon, not the normal one: pBitmask 0x05 gives boxes 0 and 2
        // pTrueIcon and the rest pFalseIcon.
        int i = 0;
        for (JCheckBox aCheckBox : mCheckBoxes) {
            if (((pBitmask >> i) & 0x01) != 0) {
                aCheckBox.setSelectedIcon(pTrueIcon);
            } else {
                aCheckBox.setSelectedIcon(pFalseIcon);
            }
            i++;
        }
    }

    public void setSelectedIcon(Icon pIcon) {
        for (JCheckBox aCheckBox : mCheckBoxes) {
            aCheckBox.setSelectedIcon(pIcon);
        }
    }
}
