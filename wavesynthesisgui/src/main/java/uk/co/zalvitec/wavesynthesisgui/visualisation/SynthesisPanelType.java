package uk.co.zalvitec.wavesynthesisgui.visualisation;

/**
 * The views VisGraphicsPanel2 can show. Each constant is also the name of that view's card, so
 * setPanelType shows a card by name().
 */
public enum SynthesisPanelType {

    /** Nothing to show, e.g. a context or analysis node is selected. */
    EMPTY,
    /** A status message in place of a plot (see setStatusMessage). */
    INVALID,
    /** The queue of background jobs while a wave is being computed. */
    JOB_SCHEDULER,
    /** Time series, power spectrum and angle plot of a wave. */
    TWOD_VIS,
    /** Fronts scatter plot with its frequency and angle histograms. */
    FRONTS_VIS,
    /** Energy density grid over frequency and angle. */
    ENERGY_DENSITY_VIS,
    /** Animated 3-D surface of the wave in the tank. */
    ANIMATE_VIS,
    /** Stacked channels of imported data or of paddle motion. */
    DATA_VIS
}
