/*
 * An expression token for a unit, with the kind chosen by endOfUnit.
 */
package uk.co.zalvitec.preferences;

public class ExpressionUnitComponent extends ExpressionComponent {

    public ExpressionUnitComponent(boolean endOfUnit, String text, int start) {
        super(endOfUnit?ExpressionComponent.Type.ENDUNIT:ExpressionComponent.Type.UNIT, text, start);
    }

    /**
     * UNIT text drops its first and last characters; ENDUNIT text drops only its first. For "abcd"
     * that gives "bc" and "bcd".
     */
    public final String getUnitName() {
        if (getType() == Type.ENDUNIT) {
            return getText().substring(1);
        } else {
            return getText().substring(1, getText().length() - 1);
        }
    }
}
