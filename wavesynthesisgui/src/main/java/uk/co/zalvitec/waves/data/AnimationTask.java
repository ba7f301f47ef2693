/*
 * Builds animation frames for a wave in the native experiment toolbox as a cancellable job, then
 * caches them on the wave. run reads the resolution, visible area and rate preferences and starts
 * a watcher thread that maps native build progress onto 0 to 80 percent. buildAnimation then
 * splits the x range into slices that are built on parallel threads under the toolbox lock. run
 * reads each frame into a short grid (80 to 100 percent), wraps the frames in a FrameSet and
 * stores it on the wave. The finally block attempts to free the native animation and remove the
 * handle, and clears the wave's primaryTask only if it still points here.
 */
package uk.co.zalvitec.waves.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorShort;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.jobs.Job;
import uk.co.zalvitec.jobs.JobException;
import uk.co.zalvitec.jobs.JobProgress;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

/**
 * This task represents the process of generating an animation for a waveform. 
 */
public final class AnimationTask implements Job {

	/**
	 * Set once the task has been cancelled.
	 */
	volatile boolean cancelled = false;
	/**
	 * Cleared by the watcher when a progress poll fails or the task is cancelled, by run once
	 * buildAnimation returns, and again in finally.
	 */
	volatile boolean progressRunning = true;
	private volatile boolean done = false;
	/**
	 * Last percentage reported: the watcher thread writes 0 to 80 while the build runs, and the
	 * frame-reading loop writes 80 and up.
	 */
	private volatile int progress = 0;
	
	private JobProgress progressListener;
	
	/**
	 * The waveform being plotted.
	 */
	private final Wave wave;
	
	/**
	 * Handler for UI responses such as status and progress updates.
	 */
	private final PaddleMotionListener view;
	
	/**
	 * Creates a new AnimationTask for the specified wave. 
	 * @param wave
	 * @param view 
	 */
	public AnimationTask(Wave wave, PaddleMotionListener view) {
		this.wave = wave;
		this.view = view;
	}

	@Override
	public final void setProgressListener(JobProgress progressListener) {
		this.progressListener = progressListener;
	}
	
	/**
	 * Called from both the watcher thread and the run thread, so the value is stored in a volatile
	 * field before it is forwarded to the optional listener.
	 */
	private void setProgress(int progress) {
		this.progress = progress;
		
		if( this.progressListener != null) {
			this.progressListener.setProgress(this.progress);
		}
	}

	@Override
	public final String getName() {
		return "Generate animation (" + this.wave.getLabel() + ")";
	}

	@Override
	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {

		try {
			if (cancelled) {
				return;
			}
			
			int maxMultiple = 2;
			WaveContext context = Experiment.getInstance().getContext().getDefinition();
			try {
				maxMultiple = Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.VIS_X_RES_MULT));
			} catch (NumberFormatException ex) {
				// Keep the default multiplier
			}
			// A VIS_RESOLUTION value that is not an integer is not caught here, so it reaches the
			// generic Exception handler and becomes an error status.
			int gridSize = maxMultiple
				* Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.VIS_RESOLUTION, context));
			int resolution = Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.VIS_RESOLUTION, context));

			// The steps are taken from the area that buildAnimation sends, so it is clamped first
			// (a fresh context has a zero area).
			Preferences.getInstance().clampVisibleBounds(context);
			double visibleWidth = Preferences.getInstance().getVisibleWidth(context);
			double visibleHeight = Preferences.getInstance().getVisibleHeight(context);
			System.out.println(visibleWidth + " : " + visibleHeight);

			// Example: resolution 50, multiplier 2 and a visible width of 3.0 m give gridSize 100,
			// xSteps 300 and an xStep of 0.01 m.
			int xSteps = (int) Math.round(gridSize * visibleWidth);
			int ySteps = (int) Math.round(resolution * visibleHeight);
			WaveValue xStep = new WaveValue(Units.intern("m"), visibleWidth / xSteps);
			WaveValue yStep = new WaveValue(Units.intern("m"), visibleHeight / ySteps);

			// The steps are counted after the spacing is computed, so N intervals become N+1
			// sample points that include both edges (300 becomes 301).
			xSteps++;
			ySteps++;

			int rateHz = 16;
			try {
				rateHz = Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.VIS_ANIMATE_RATE, context));
			} catch (NumberFormatException ex) {
				// Keep the default rate
			}
			
			WaveValue rate = new WaveValue(Units.intern("Hz"), rateHz);
			
			// Waits 300 ms, then polls animate_progress every 10 ms until the fraction reaches
			// 0.98, reporting fraction times 80 (0.5 gives 40). A failed poll forces the fraction
			// to 1.0, which reports 80 and ends the loop. On cancel it asks the toolbox to stop
			// the animation for this handle and exits.
			Runnable progressWatcher = new Runnable() {

				@Override
				public void run() {
					double progressFraction = 0.0;
					
					try {
						Thread.sleep(300);
					} catch( InterruptedException ex) {
						// Do nothing
					}
					
					while( progressFraction < 0.98 ) {
						
						try {
							progressFraction = Experiment.getInstance().getExperimentToolbox().animate_progress(wave.getDefinition().getHandle());
						} catch( Exception ex) {
							progressRunning = false;
							progressFraction = 1.0;
						}
						
						setProgress( (int)(progressFraction * 80.0));
						
						if(cancelled) {
							EDLLogger.getInstance().log(EDLLogger.INFO, wave.getDefinition().getHandle() + " Cancel Animation "+ 
								progressFraction);
							try {
								Experiment.getInstance().getExperimentToolbox().animate_stop(wave.getDefinition().getHandle());
							} catch (WaveSynthesisException ex) {
								EDLLogger.logWarning("Could not cancel animate: " + ex.getMessage());
							}
							progressRunning = false;
							return;
						}
						
						try {
							Thread.sleep(10);
						} catch( InterruptedException ex) {
							// Do nothing
						}
					}
				}
			};
			
			Thread progressThread = new Thread(progressWatcher, "ProgressThread");

			if( cancelled ) {
				throw new JobException("Animate cancelled");
			}
			
			wave.computeStats();
			
			try {
				// Thread creation can fail with OutOfMemoryError; it is rethrown as a
				// WaveSynthesisException so it ends as an error status.
				progressThread.start();
			} catch (OutOfMemoryError ex) {
				throw new WaveSynthesisException("Cannot allocate memory for generate animate thread");
			}
				

			EDLLogger.getInstance().log(EDLLogger.INFO, wave.getDefinition().getHandle() + " Build Animation ");
			// Blocks until every slice thread has been joined, so the frame count read next
			// describes a finished build.
			buildAnimation(rate, xStep, yStep, xSteps, ySteps);
			progressRunning = false;
			
			if( cancelled ) {
				throw new JobException("Animate cancelled");
			}

			// A count of zero or less is treated as an error rather than producing an empty
			// FrameSet.
			int timeCount =(int) Experiment.getInstance().getExperimentToolbox().animate_size(wave.getDefinition().getHandle());
			if (timeCount <= 0) {
				throw new WaveSynthesisException("No data in animate");
			}
			
			List<short[][]> allTimesteps = new ArrayList<short[][]>(timeCount);

			List<short[][]> resultData = new ArrayList<short[][]>(timeCount);

			for (int i = 0; i < timeCount; i++) {

				try {
					short[][] timeStep = readTimeStep(xSteps, ySteps, i);
					allTimesteps.add(timeStep);
				} catch (Exception ex) {
					throw new WaveSynthesisException("Error getting animate data: " + ex.getMessage());
				}

				if( cancelled ) {
					throw new JobException("Animate cancelled");
				}
				
				// Frame progress fills 80 to 100: with 50 frames, i = 25 reports 90, and the last
				// frame reports 98.
				setProgress( (int)(80.0 + 20.0 * ((double)i / (double)timeCount)));
			}

			resultData.addAll(allTimesteps);

			if (resultData.size() != timeCount) {
				throw new WaveSynthesisException("Time steps mismatch: " 
					+ resultData.size() + ", " + timeCount);
			}

			FrameSet uData = new FrameSet(resultData, rateHz);
			wave.setCachedAnalysis(uData);

			// done is set before the view is told to redraw, so finished() already returns true
			// when the display reads the cached analysis.
			done = true;
			view.updateDisplay();

		} catch (WaveSynthesisException e) {
			EDLLogger.logWarning(e.getMessage());
			e.printStackTrace();
			view.setStatus("Error: " + e.getMessage());
		} catch (JobException cancelEx) {
			view.setStatus(cancelEx.getMessage());
		} catch (OutOfMemoryError ex) {
			EDLLogger.logWarning("Out of memory: " + ex.getMessage());
			view.setStatus("Out of memory: " + ex.getMessage());
		} catch (Exception e) {
			EDLLogger.logWarning("Error generating animation: " + e.getMessage());
			e.printStackTrace();
			view.setStatus("Error generating animation: " + e.getMessage());
		} finally {
			progressRunning = false;
			try {
				// Runs after success, error, cancellation and the early return, so the native
				// animation memory is released in every case; a failure here is only logged.
				Experiment.getInstance().getExperimentToolbox().animate_free(wave.getDefinition().getHandle());
				Experiment.getInstance().getExperimentToolbox().remove(wave.getDefinition().getHandle());
			} catch (WaveSynthesisException ex) {
				EDLLogger.logWarning("Could not free animate memory: " + ex.getMessage());
			}
			done = true;
			// Cleared only when this task is still registered, so a newer task already assigned to
			// the wave is left in place.
			if( wave.primaryTask == this) {
				wave.primaryTask = null;
			}
		}
	}

	@Override
	public final boolean finished() {
		return done;
	}

	/**
	 * Builds the animation frames for this wave in the native toolbox.
	 * 
	 * @param rate
	 *            The number of updates per second to animate.
	 * @param xStep
	 *            The amount of space along the x axis represented by each array
	 *            index.
	 * @param yStep
	 *            The amount of space along the y axis represented by each array
	 *            index.
	 * @param xSteps
	 *            The number of x bins to generate.
	 * @param ySteps
	 *            The number of y bins to generate.
	 * @throws WaveSynthesisException
	 */
	private void buildAnimation(WaveValue rate, WaveValue xStep, WaveValue yStep, int xSteps, int ySteps)
			throws WaveSynthesisException {

		// The lock is held for the whole build, including the joins, so other lock users wait
		// until every slice has finished; the slice threads themselves call the toolbox without
		// taking the lock.
		synchronized (WaveSynthesisGUIApp.toolboxLock) {

			Toolbox_Params p = new Toolbox_Params();

			rate.writeTo(p, "rate");
			xStep.writeTo(p, "x_step");
			yStep.writeTo(p, "y_step");
			
			WaveContext context = Experiment.getInstance().getContext().getDefinition();
			Preferences.getInstance().clampVisibleBounds(context);
			Preferences.getInstance().pushVisibleBounds(p, context);
			
			// Caps the grid at 65535 points: 301 × 201 = 60501 passes, while 301 × 301 = 90601 is
			// rejected.
			if( (xSteps*ySteps) > 0xffff ) {
				throw new WaveSynthesisException("Requested resolution exceeds max resolution");
			}
			
			// Estimate: grid points × repeat-time value × rate, with the last product truncated to
			// a long. Example: 60501 × (30 × 16) = 29,040,480, which is under the 300,000,000
			// limit.
			long resBytes = (long) (xSteps*ySteps) * (long) (wave.getDefinition().getParameter(ParameterType.REPEAT_TIME).getValue().getValue()
				* (long) rate.getValue());
			
			if( resBytes > 300000000L ) {
				throw new WaveSynthesisException("Not enough memory to animate this wave - reduce resolution, area, "
					+ "rate or repeat time");
			}

			// animate_init must run before any slice is built with the same parameters.
			Experiment.getInstance().getExperimentToolbox().animate_init(wave.getDefinition().getHandle(), p);

			long n = xSteps;

			Map<Thread, SliceBuilder> builders = new HashMap<Thread, SliceBuilder>();

			int nthreads = 1;
			int numProc = Runtime.getRuntime().availableProcessors();
			
			// With multi-threading enabled, use one more thread than there are processors.
			if( Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.VIS_MULTI_THREAD)) ) {
				nthreads = numProc + 1;
			}
			// Each thread gets n / nthreads columns and the last one also takes the remainder.
			// Example: 301 columns and 5 threads give [0,60), [60,120), [120,180), [180,240) and
			// [240,301). If there are more threads than columns, slice is 0 and the last thread
			// takes everything.
			long slice = n / nthreads;

			for (int t = 0; t < nthreads; t++) {
				long e;
				long s;
				if (t == nthreads - 1) {
					s = t * slice;
					e = n;
				} else {
					s = (t * slice); 
					e = (t + 1) * slice;
				}

				SliceBuilder b = new SliceBuilder(wave.getDefinition().getHandle(), p, s, e);

				Thread bbuilder = new Thread(b, "Build Animate Thread " + t);
				bbuilder.setPriority(Thread.MIN_PRIORITY);
				
				builders.put(bbuilder, b);

				bbuilder.start();
			}
			
			// Don't run garbage collection if there is only one processor.
			if( numProc > 1 ) {
				System.gc();
			}

			// Every builder is joined before the first reported error is thrown. An interrupt
			// while waiting is only printed, and the build is then treated as finished.
			try {
				String firstErr = null;
				for (Map.Entry<Thread, SliceBuilder> entry : builders.entrySet()) {
					Thread t = entry.getKey();
					// join also makes the builder's error field visible to this thread.
					t.join();
					String err = entry.getValue().getError();
					if (err != null && firstErr == null) {
						firstErr = err;
					}
				}
				if (firstErr != null) {
					throw new WaveSynthesisException(firstErr);
				}
			} catch (InterruptedException ex) {
				System.err.println(ex.getMessage());
			}
		}
	}

	/**
	 * The native vector is x-major, with flat index x × ySteps + y. With ySteps 201, the point x =
	 * 2, y = 5 is read from index 407. The lock is taken once per frame.
	 */
	private short[][] readTimeStep(int xSteps, int ySteps, long i) throws WaveSynthesisException {
		short[][] timesteps = new short[xSteps][ySteps];

		synchronized (WaveSynthesisGUIApp.toolboxLock) {
			Toolbox_StdVectorShort array = Experiment.getInstance().getExperimentToolbox()
				.animate_data(wave.getDefinition().getHandle(), i);

			for (int x = 0; x < xSteps; x++) {
				int offset = x * ySteps;
				for (int y = 0; y < ySteps; y++) {
					timesteps[x][y] = array.get(offset + y);
				}
			}
		}

		return timesteps;
	}

	/**
	 * Builds one range of x columns on its own thread and keeps any exception's message instead of
	 * letting it end the thread; buildAnimation reads it after join.
	 */
	final class SliceBuilder implements Runnable {
		
		private String error = null;
		private final long animHandle;
		private final Toolbox_Params p;
		private final long s;
		private final long e;

		public SliceBuilder(long animHandle, Toolbox_Params p, long s, long e) {
			this.p = p;
			this.s = s;
			this.e = e;
			this.animHandle = animHandle;
		}

		@Override
		public final void run() {
			try {
				Experiment.getInstance().getExperimentToolbox().animate_build_slice(this.animHandle, this.p, s, e);
			} catch (Exception ex) {
				this.error = ex.getMessage();
			}
		}

		public final String getError() {
			return this.error;
		}
	}
}
