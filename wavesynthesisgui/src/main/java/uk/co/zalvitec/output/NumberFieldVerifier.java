package uk.co.zalvitec.output;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * This class implements a simple input verifier which checks if the content
 * of the field is parseable as a double.
 */

public final class NumberFieldVerifier extends InputVerifier {


    /**
     * Assumes the component is a JTextField; any other component throws ClassCastException.
     */
    @Override
    public final boolean verify( JComponent component ) {
        JTextField field = (JTextField)component;

        try {
            // An empty field does not parse, so verification fails and focus is held.
            Double.parseDouble( field.getText() );
            return true;
        } catch( NumberFormatException nfe ) {
            return false;
        }
    }
}
