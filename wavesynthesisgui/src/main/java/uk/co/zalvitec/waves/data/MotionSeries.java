package uk.co.zalvitec.waves.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Elevation, variance density and angle distribution samples, with the time, frequency and angle
 * steps and the angle offset of their axes.
 */
public final class MotionSeries {

	private List<Double> elevations = new ArrayList<Double>();
	private List<Double> varianceDensity = new ArrayList<Double>();
	private List<Double> angleDistribution = new ArrayList<Double>();

	/**
	 * The steps and the offset are only stored here, never computed from the lists, so callers must keep
	 * them in step.
	 */
	private double timeStep;
	private double frequencyStep;
	private double angleStep;
	private double angleOffset;

	public final boolean hasData() {
		// Also covers the state after clear(), when all three lists are null.
		if (varianceDensity == null || varianceDensity.isEmpty() || angleDistribution == null || angleDistribution.isEmpty() || elevations == null || elevations.isEmpty()) {
			return false;
		}
		return true;
	}

	public final void clear() {
		// After this, the getters return null until initLists() is called.
		elevations = null;
		varianceDensity = null;
		angleDistribution = null;
	}

	public final void initLists() {
		varianceDensity = new ArrayList<Double>();
		elevations = new ArrayList<Double>();
		angleDistribution = new ArrayList<Double>();
	}

	public final List<Double> getElevations() {
		return elevations;
	}

	public final List<Double> getVarianceDensity() {
		return varianceDensity;
	}

	public final List<Double> getAngleDistribution() {
		return angleDistribution;
	}

	public final double getTimeStep() {
		return timeStep;
	}

	public final double getFrequencyStep() {
		return frequencyStep;
	}

	public final double getAngleStep() {
		return angleStep;
	}

	public final double getAngleOffset() {
		return angleOffset;
	}

	public final void setTimeStep(double timeStep) {
		this.timeStep = timeStep;
	}

	public final void setFrequencyStep(double frequencyStep) {
		this.frequencyStep = frequencyStep;
	}

	public final void setAngleStep(double angleStep) {
		this.angleStep = angleStep;
	}

	public final void setAngleOffset(double angleOffset) {
		this.angleOffset = angleOffset;
	}
}
