package uk.co.zalvitec.waves.data;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import uk.co.zalvitec.data.DataChannel;
import uk.co.zalvitec.data.SampleData;
import uk.co.zalvitec.context.PaddleBank;
import uk.co.zalvitec.waves.component.WaveParameter;

/**
 * Per-bank paddle motion channels and wave statistics for one wave. Both maps become null after
 * clear() and must be reassigned before reuse.
 */
public final class PaddleMotionData {

	Map<PaddleBank, Map<DataChannel, SampleData>> motionData = new HashMap<PaddleBank, Map<DataChannel, SampleData>>(
			1);
	Map<PaddleBank, SortedMap<String, WaveParameter>> statsByWave = new HashMap<PaddleBank, SortedMap<String, WaveParameter>>(
			1);

	/**
	 * Default sample rate in Hz, matching the rate the generator requests.
	 */
	private double rate = 32d;

	/**
	 * Return a map of animation data for this {@link PaddleBank}
	 * 
	 * @param paddles
	 *            the paddle bank
	 * @return the bank's channel data, created empty if not yet present
	 */
	public final Map<DataChannel, SampleData> motionFor(PaddleBank paddles) {

		// Fails with a NullPointerException if called after clear() and before the maps are
		// recreated.
		Map<DataChannel, SampleData> motion = motionData.get(paddles);
		// if no motion data is returned return an empty map
		if (motion == null) {
			// Sized to the bank's paddle count, since one channel is stored per paddle.
			motion = new HashMap<DataChannel, SampleData>(paddles.getPaddles().size());
			motionData.put(paddles, motion);
		}

		return motion;
	}

	public final String describe() {
		// Guesses about 100 characters per bank; the builder grows if more are needed.
		StringBuilder b = new StringBuilder(statsByWave.size() * 100);
		for (Map.Entry<PaddleBank, SortedMap<String, WaveParameter>> stats : statsByWave
				.entrySet()) {
			b.append(stats.getKey().toString());
			b.append(":");
			b.append(System.lineSeparator());
			for (WaveParameter p : stats.getValue().values()) {
				b.append(p.getDisplayName());
				b.append(": ");
				b.append(p.getValue().formatValue(3));
				// Bank headers use the platform line separator while parameter lines always end in
				// "\n".
				b.append("\n");
			}
		}
		return b.toString();
	}

	/**
	 * Clear the data from this object. Call this method if the animation data
	 * is no longer needed and the storage space should be freed for other
	 * objects, without requiring that this object be disposed of.
	 */
	public final void clear() {
		// Nulled rather than emptied, so describe() and motionFor() throw until new maps are
		// assigned.
		motionData = null;
		statsByWave = null;
	}

	public final double getRate() {
		return rate;
	}

	public final void setRate(double rate) {
		this.rate = rate;
	}

}
