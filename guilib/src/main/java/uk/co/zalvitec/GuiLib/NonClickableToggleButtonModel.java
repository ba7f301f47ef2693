package uk.co.zalvitec.GuiLib;

import javax.swing.JToggleButton;

/**
 * This model prevents a button to go to its "pressed" state
 */
@SuppressWarnings("serial")
public class NonClickableToggleButtonModel extends JToggleButton.ToggleButtonModel {

    /**
     * Prevent the button from being set to pressed
     */
    @Override
    public void setPressed(boolean b) {
    }
}
