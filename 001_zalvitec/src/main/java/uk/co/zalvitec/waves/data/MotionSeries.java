package uk.co.zalvitec.waves.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Time, position and velocity samples with summary values; the lists are meant to be parallel, one
 * entry per time.
 */
public final class MotionSeries {

	private List<Double> times = new ArrayList<Double>();
	private List<Double> positions = new ArrayList<Double>();
	private List<Double> velocities = new ArrayList<Double>();

	/**
	 * Summary values are only stored here, never computed from the lists, so callers must keep
	 * them in step.
	 */
	private double minValue;
	private double maxValue;
	private double meanValue;
	private double duration;

	public final boolean hasData() {
		// Also covers the state after clear(), when all three lists are null.
		if (positions == null || positions.isEmpty() || velocities == null || velocities.isEmpty() || times == null || times.isEmpty()) {
			return false;
		}
		return true;
	}

	public final void clear() {
		// After this, the getters return null until initLists() is called.
		times = null;
		positions = null;
		velocities = null;
	}

	public final void initLists() {
		positions = new ArrayList<Double>();
		times = new ArrayList<Double>();
		velocities = new ArrayList<Double>();
	}

	public final List<Double> getTimes() {
		return times;
	}

	public final List<Double> getPositions() {
		return positions;
	}

	public final List<Double> getVelocities() {
		return velocities;
	}

	public final double getMinValue() {
		return minValue;
	}

	public final double getMaxValue() {
		return maxValue;
	}

	public final double getMeanValue() {
		return meanValue;
	}

	public final double getDuration() {
		return duration;
	}

	public final void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public final void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public final void setMeanValue(double meanValue) {
		this.meanValue = meanValue;
	}

	public final void setDuration(double duration) {
		this.duration = duration;
	}
}
