package uk.co.zalvitec.context;

import java.util.List;
import java.util.SortedMap;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.GL.GraphColourLimits;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.value.Units;

/**
 * A named bank of paddles with its parameters.
 */
public final class PaddleBank implements ElementContainer {

    /**
     * Paddle bank name.
     */
    private final String name;
    /**
     * Paddles in the bank.
     */
    private final List<Paddle> paddles;
    /**
     * Parameter set for this paddle bank.
     */
    private final SortedMap<String, WaveParameter> parameters;

    /**
     * Standard constructor.
     *
     * @param name paddle bank name
     * @param paddles paddles in paddle bank
     * @param parameters parameter class holding limit values
     */
    public PaddleBank(final String name, final List<Paddle> paddles,
        final SortedMap<String, WaveParameter> parameters) {
        this.name = name;
        this.paddles = paddles;
        this.parameters = parameters;
    }

    /**
     * Build graph colour limits from the paddle motion parameters.
     *
     * @param normalColour colour within the clip range
     * @param warningColour colour between clip and motion limits
     * @param errorColour colour beyond the motion limits
     * @return colour limits
     */
    public final GraphColourLimits computeLimits(final Colour normalColour,
        final Colour warningColour, final Colour errorColour) {
        // Values below the first limit, and above each later limit up to the next, take that
        // limit's colour, so the bands run from minus infinity up to positive infinity.
        final GraphColourLimits retVal = new GraphColourLimits(normalColour);
        // All three limits are converted into the bank's data units so they match the plotted
        // data.
        final Units units = getDataUnits();
        // Each required parameter must be present in the map, or get(...) returns null and a
        // NullPointerException follows.
        final double motionMax = this.parameters.get(
            WaveParameter.ParameterType.PADDLE_MOTION_MAX.getParamName())
            .getValue().valueIn(units);
        final double motionMin = this.parameters.get(
            WaveParameter.ParameterType.PADDLE_MOTION_MIN.getParamName())
            .getValue().valueIn(units);
        final double motionClip = this.parameters.get(
            WaveParameter.ParameterType.PADDLE_MOTION_CLIP.getParamName())
            .getValue().valueIn(units);
        retVal.addLimit(motionMin, errorColour);
        // The clip band is symmetric about zero: with a clip of 0.2, values from -0.2 to 0.2 are
        // drawn in the normal colour.
        retVal.addLimit(0 - motionClip, warningColour);
        retVal.addLimit(motionClip, normalColour);
        retVal.addLimit(motionMax, warningColour);
        retVal.addLimit(Double.POSITIVE_INFINITY, errorColour);
        return retVal;
    }

    /**
     * Get units used for internal data.
     *
     * @return data units
     */
    public final Units getDataUnits() {
        // Only the unit of the data-units parameter is used; its numeric value is ignored.
        return this.parameters.get(WaveParameter.ParameterType.DATA_UNITS.
            getParamName())
            .getUnit();
    }

    /**
     * Get paddle bank name.
     *
     * @return paddle bank name
     */
    public final String getName() {
        return name;
    }

    /**
     * Get paddles.
     *
     * @return paddles
     */
    public final List<Paddle> getPaddles() {
        return this.paddles;
    }

    @Override
    public final String toString() {
        return "Paddle Bank: " + this.name + " (" + this.paddles.size()
            + " paddles)";
    }

    @Override
    public final List<? extends NumberedParameterSet> getElements() {
        // The same list as getPaddles is returned, not a copy.
        return this.paddles;
    }

}
