/*
 * Runs as a background job that has the native toolbox build paddle motion for a wave and copies
 * the result into the wave's animation data. run refreshes the wave's statistics and asks the
 * toolbox to build motion at 32 Hz. For each paddle bank it then turns each paddle's native sample
 * vector into a coloured data channel and reads the bank's statistics into a name-sorted parameter
 * map. Cancellation is checked before starting, before the toolbox phase and at each bank. At the
 * end the native wave is removed, the listener is told to redraw, and the wave's secondary task
 * slot is released.
 */
package uk.co.zalvitec.waves.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.GuiLib.GL.GraphColourLimits;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorDouble;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.data.DataChannel;
import uk.co.zalvitec.data.SampleData;
import uk.co.zalvitec.data.StringChannelSource;
import uk.co.zalvitec.context.Paddle;
import uk.co.zalvitec.context.PaddleBank;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.jobs.Job;
import uk.co.zalvitec.jobs.JobException;
import uk.co.zalvitec.jobs.JobProgress;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveSynthesisException;

public final class PaddleMotionGenerator implements Job {

	//////////////////////////////////////////////
	// PRIVATE VARS
	//////////////////////////////////////////////

	private volatile boolean cancelled = false;
	private volatile int progress = 0;
	/**
	 * Volatile so that a thread polling finished() sees the value written by the thread running
	 * the job.
	 */
	private volatile boolean finished = false;

	private JobProgress progressMonitor;

	private final Wave model;
	private final PaddleMotionListener listener;

	//////////////////////////////////////////////
	// CONSTRUCTORS
	//////////////////////////////////////////////

	public PaddleMotionGenerator(Wave model, PaddleMotionListener listener) {
		this.model = model;
		this.listener = listener;
	}

	//////////////////////////////////////////////
	// INTERFACE Job
	//////////////////////////////////////////////

	@Override
	public final void setProgressListener(JobProgress progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

	@Override
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final boolean finished() {
		return this.finished;
	}

	@Override
	public final String getName() {
		return "Generate Paddle Motion Data (" + model.getLabel() + ")";
	}

	@Override
	public final void run() {
		try {
			if (cancelled)
				return;
			// setProgressListener must be called before run, because the monitor is used here
			// without a null check.
			this.progressMonitor.setIndeterminate(true);
			// update the descriptors of the wave
			model.computeStats();
			if (!cancelled) {
				try {
					// get data from C++ Toolbox
					Toolbox_Params p = new Toolbox_Params();
					// This rate must match the 32 Hz stored with setRate below, or playback would
					// be timed against the wrong sample spacing.
					p.insert("rate", 32.0, "Hz");
					Toolbox_Experiment e = Experiment.getInstance().getExperimentToolbox();
					e.paddle_motion_build(model.getDefinition().getHandle(), p);
					WaveContext ctxt = Experiment.getInstance().getContext().getDefinition();
					int nBanks = ctxt.getPaddleBankCount();

					// clear old data from the model
					model.getAnimationData().clear();

					PaddleMotionData data = model.getAnimationData();
					// clear() above leaves both maps null, and motionFor would fail on a null map,
					// so both are recreated before any channel is stored.
					data.motionData = new HashMap<PaddleBank, Map<DataChannel, SampleData>>(
							1);
					data.statsByWave = new HashMap<PaddleBank, SortedMap<String, WaveParameter>>(
							1);

					Colour cStart = Colour
							.stringToColour(Preferences.getInstance().getOption(
									Preferences.Option.COLOUR_2D_PLOT));
					Colour cEnd = new Colour(new float[] { 1.0f, 0.0f, 0.0f, 0.0f });
					Colour cPlateau = new Colour(new float[] { 1.0f, 0.7f, 0.0f, 0.0f });

					for (int bank = 0; bank < nBanks; bank++) {
						if (cancelled) {
							// The catch below clears the partly filled maps, and the native wave
							// is still removed afterwards.
							throw new JobException("Paddle motion cancelled");
						}
						int nPaddles = ctxt.getPaddleCount(bank);
						PaddleBank paddleBank = ctxt.getPaddleBank(bank);
						// The limits are computed once per bank and shared by every channel of
						// that bank.
						GraphColourLimits limits = paddleBank.computeLimits(cStart,
								cPlateau, cEnd);
						for (int gauge = 0; gauge < nPaddles; gauge++) {
							Toolbox_StdVectorDouble data_cpp = e
									.paddle_motion_data(model.getDefinition()
											.getHandle(), bank, gauge);
							// convert the C++ array to Java
							float[] java_data = new float[(int) data_cpp.size()];
							for (int i = 0; i < data_cpp.size(); i++) {
								java_data[i] = (float) (data_cpp.get(i));
							}
							// now create a new DataChannel to store the data
							List<Paddle> paddles = paddleBank.getPaddles();
							Paddle paddle = paddles.get(gauge);
							DataChannel dc = new DataChannel(
									new StringChannelSource(paddle.getName(),
											paddleBank.getDataUnits()), Integer
											.valueOf(paddle.getNumber()), paddle
											.getX(), paddle.getY(), paddle.getWaveRange());
							dc.setColourLimits(limits);
							// and add the data
							model.getAnimationData().motionFor(paddleBank)
									.put(dc, SampleData.of(java_data));
							model.getAnimationData().setRate(32.0);
						}
						// Fresh params keep the bank's statistics from mixing with the build
						// parameters passed earlier.
						p = new Toolbox_Params();
						e.paddle_motion_stats(model.getDefinition().getHandle(),
								bank, p);
						// update/create the wave descriptors
						SortedMap<String, WaveParameter> stats = model
								.getAnimationData().statsByWave.get(paddleBank);
						// The map was recreated at the start of this run, so each bank normally
						// gets a new TreeMap, which keeps parameters sorted by name for describe.
						if (stats == null) {
							stats = new TreeMap<String, WaveParameter>();
							model.getAnimationData().statsByWave.put(paddleBank, stats);
						}
						WaveParameter.fillParameterMap(p, stats);
					}
				} catch (JobException ex) {
					// On a cancel part way through, the partly filled maps are dropped, leaving
					// both null instead of half a result.
					model.getAnimationData().clear();
				}
			}
			// The native wave is removed whether or not the build was cancelled, so its toolbox
			// resources are always released on these paths.
			Experiment.getInstance().getExperimentToolbox().remove(model.getDefinition().getHandle());
			finished = true;
			if (listener != null) {
				listener.updateDisplay();
			}
		} catch (WaveSynthesisException ex) {
			// On this path the listener is not notified, but finally still marks the job finished.
			EDLLogger.getInstance().log(EDLLogger.WARNING, ex.getMessage());
			ex.printStackTrace();
		} finally {
			finished = true;
			// this prevents destruction of a newer task which is arrives before
			// the old one finishes (interleaving)
			if (model.secondaryTask == this) {
				// The slot is only cleared when it still holds this job, so a newer job that
				// replaced it stays in place.
				model.secondaryTask = null;
			}
		}
	}
}
