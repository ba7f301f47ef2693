package uk.co.zalvitec.context;

import uk.co.zalvitec.waves.value.WaveValue;

/**
 * Paddle element that also carries the range of wave values it can produce.
 */
public final class Paddle extends NumberedParameterSet {

    /**
     * Wave value.
     */
    private WaveValue waveRange;

    /**
     * Constructor for standard usage.
     *
     * @param name the paddle name
     * @param index the paddle index
     * @param zeroPointValue zero point wave value parameter
     * @param intrinsicOffsetValue intrinsic offset wave value parameter
     * @param waveRange wave range
     */
    public Paddle(final String name, final int index,
            final WaveValue zeroPointValue,
            final WaveValue intrinsicOffsetValue,
            final WaveValue waveRange) {
        super(name, index, zeroPointValue, intrinsicOffsetValue);
        this.waveRange = waveRange;
    }

    /**
     * Getter for wave range.
     *
     * @return wave range
     */
    public final WaveValue getWaveRange() {
        return this.waveRange;
    }
}
