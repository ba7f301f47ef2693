/*
 * Lists the kinds of expression, each with a display label and a flag saying whether it is
 * parameterized. toString returns the label, so wherever a constant is shown as text, the label
 * appears.
 */
package uk.co.zalvitec.preferences;

public enum ExpressionType {

    SPECTRUM("Spectrum"),
    TIME("Time"),
    ANGLE_SPREAD("Angle Spread", true),
    ANGLE_SWEEP("Angle Sweep", true),
    ANGLE_CHANGE("Angle Change", true),
    GAIN("Gain Change", true),
    PHASE("Phase Change", true);

    private final String label;
    private final boolean parameterized;

    private ExpressionType(final String label) {
        this.label = label;
        parameterized = false;
    }

    /**
     * Constants created through this constructor report isParameterized as true.
     */
    private ExpressionType(final String label, boolean parameterized) {
        this.label = label;
        this.parameterized = true;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isParameterized() {
        return parameterized;
    }

    @Override
    public final String toString() {
        return label;
    }
}
