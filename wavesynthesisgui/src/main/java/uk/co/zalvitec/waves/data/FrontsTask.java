/*
 * Builds the fronts chart data for a wave from the native toolbox. run runs a 2-D build with the
 * wave's parameters and the angle bin size, then reads the fronts into a sorted pre-processing
 * series and accumulates per-frequency and per-angle totals. It bins those totals into the wave's
 * ChartData along with the angle axis range. When the wave has post-processing, it adds a post
 * series only if that series differs from the pre series. The wave's monitor and then the toolbox
 * lock are held throughout, and the native handle is removed afterwards on success or
 * cancellation.
 */
package uk.co.zalvitec.waves.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_DisplayFront;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorDisplayFront;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.jobs.Job;
import uk.co.zalvitec.jobs.JobException;
import uk.co.zalvitec.jobs.JobProgress;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.wavesynthesisgui.StringRepository;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

public final class FrontsTask implements Job {
	
	/**
	 * Checked before any work, again before the locks are taken, and again after twod_build.
	 */
	private volatile boolean cancelled = false;
	private volatile int progress = 0;
	private volatile boolean done = false;
	/**
	 * run uses this without a null check, so it must be set before run starts.
	 */
	private JobProgress progressListener;
	
	private final Wave wave;
	
	private final PaddleMotionListener view;

	public FrontsTask(Wave wave, PaddleMotionListener view) {
		this.wave = wave;
		this.view = view;
	}

	@Override
	public final void setProgressListener(JobProgress progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final boolean finished() {
		return done;
	}

	@Override
	public final String getName() {
		return "Generate Fronts Data (" + this.wave.getLabel() + ")";
	}

	@Override
	public final void run() {
		try {
			if (cancelled) {
				return;
			}
			
			// No percentage is reported by this task, so the progress bar is switched to
			// indeterminate.
			progressListener.setIndeterminate(true);
			
			wave.computeStats();
	
			// Held across the build, the handle removal and the display update, so other blocks
			// synchronized on the same wave wait for the whole update.
			synchronized (this.wave) {
			
				if( !cancelled ) {
					
					try {
						
						SortedMap<?, WaveParameter> params = wave.getParameters();
						FrontsTask job = this;
						
						synchronized( WaveSynthesisGUIApp.toolboxLock) {
							
							WaveContext context = Experiment.getInstance().getContext().getDefinition();
							
							Toolbox_Params p = new Toolbox_Params();

							// Each wave parameter writes itself into p, then the angle bin size is
							// added as DELTA_ANG.
							for (WaveParameter param : params.values()) {
								param.applyToParams(p);
							}
							
							WaveParameter delta = new WaveParameter(ParameterType.DELTA_ANG, 
								Preferences.getInstance().getParameter(ParameterType.ANGLE_BIN_SIZE).getValue());
							
							delta.applyToParams(p);
							
							long bl = job.wave.getDefinition().getHandle();
							
							Toolbox_Experiment etb = Experiment.getInstance().getExperimentToolbox();
							
							etb.twod_build(bl, p);
							
							if( cancelled ) {
								throw new JobException("Fronts build cancelled");
							}
							// The true call supplies the pre series; the post series below comes
							// from the same build with false.
							Toolbox_StdVectorDisplayFront toolboxFronts 
								= etb.fronts(bl, true);
	
							List<FrontPoint> prefronts = new ArrayList<FrontPoint>((int)toolboxFronts.size());
							SortedMap<Double, Double> freqMap = new TreeMap<Double, Double>();
							SortedMap<Double, Double> angMap = new TreeMap<Double, Double>();
	
							boolean RMS;
							
							// A missing or unreadable RMS parameter falls back to plain summing.
							try {
								RMS = 	
									params.get(ParameterType.RMS.getParamName()).getValue().getEnumValue()
									.equals(ParamChoice.BoolTrue);
							} catch (Exception ex) {
								RMS = false;
							}
	
							boolean wrapA = Preferences.getInstance().getOption(Preferences.Option.WRAP_ANGLES, 
								context)
								.equals(Boolean.TRUE.toString());
	
							for( int i=0; i<toolboxFronts.size(); ++i) {
								
								Toolbox_DisplayFront front = toolboxFronts.get(i);
								
								// Amplitudes are taken as absolute values. Angles use WaveContext
								// wrapping when WRAP_ANGLES is the text "true", and ColorPoint
								// wrapping otherwise.
								FrontPoint next = new FrontPoint(front.get_freq(), Math.abs(front.get_amp()),
									wrapA ? 
									WaveContext.wrapAngle(front.get_angle()) : ColorPoint.wrapAngle(front.get_angle()),
									front.get_phase());
								
								prefronts.add(next);
								double currentFreqVal = 0.0;
								double currentAngVal = 0.0;
								
								// Fronts that share an exact frequency or angle are merged. In RMS
								// mode the amplitudes combine as the square root of the sum of
								// squares, so 3 and 4 give 5; otherwise they are added, giving 7.
								if( freqMap.containsKey(next.getXPos()) ) {
									currentFreqVal = freqMap.get(next.getXPos());
								}
								
								if( angMap.containsKey(next.getYPos())) {
									currentAngVal = angMap.get(next.getYPos());
								}
								
								if( RMS ) {
									freqMap.put(next.getXPos(), Math.hypot(currentFreqVal, next.getValue()));
									angMap.put(next.getYPos(), Math.hypot(currentAngVal, next.getValue()));
								} else {
									freqMap.put(next.getXPos(), currentFreqVal + next.getValue());
									angMap.put(next.getYPos(), currentAngVal + next.getValue());
								}
							}
	
							// Sorting puts both series in the same order, which the
							// element-by-element post comparison below depends on.
							Collections.sort(prefronts);
							
							WaveSeries pre = new WaveSeries(prefronts, 
								Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_FRONTS_PRE)),
								StringRepository.FRONTS_PRE_DISPLAYNAME.getString(),
								Units.intern("Hz"), Units.intern("rad"), Units.intern("rad"), Units.intern("m"));
						
							ChartData chartData = job.wave.getFrontData();
							// The existing series are cleared, and the new ones are added straight
							// into the list returned by getSeries.
							chartData.resetSeries();
							List<WaveSeries> fronts = chartData.getSeries();
							fronts.add(pre);
	
							// Frequency bins are one over the repeat time wide and centred: a 20 s
							// repeat gives 0.05 Hz steps starting at 0.025 Hz.
							double freqStep = 1.0 / job.wave.getDefinition().getParameter(ParameterType.REPEAT_TIME).getValue().valueIn(Units.intern("s"));
							double freqStart = 0.0 + freqStep / 2.0;
							WaveValue maxFreq = context.getConstant(ParameterType.MAX_FREQ).getValue();
	
							chartData.setFrequencyBins(FrameSet.binValues(freqMap, freqStep, 
								freqStart, maxFreq.valueIn(Units.intern("Hz")), RMS));
							chartData.setYMax(freqStep);
	
							double angStep = Preferences.getInstance().getParameter(ParameterType.ANGLE_BIN_SIZE).getValue()
								.valueIn(Units.intern("rad"));
							
							WaveValue minAngle = context.getConstant(ParameterType.MIN_ANG).getValue();
							double lAngValue = minAngle.valueIn(Units.intern("rad"));
	
							WaveValue maxAngle = context.getConstant(ParameterType.MAX_ANG).getValue();
							double uAngValue = maxAngle.valueIn(Units.intern("rad"));
							
							double yAxisEnd;
							double yAxisStart;
							
							double startPoint = 0.0;
							 
							// A range spanning zero without wrapping uses the wrapped range limits.
							if( uAngValue > 0.0 && lAngValue < 0.0 && !wrapA ) {							
								
								yAxisEnd = ColorPoint.wrapAngle(uAngValue);
								yAxisStart = ColorPoint.wrapAngle(lAngValue);
							
								// Wrapped angles run from 0 to 2.PI.
							} else if (wrapA ) {						
								yAxisStart = 0.0;
								yAxisEnd = 2*Math.PI;
								
								// Otherwise the axis covers -PI to PI.
							} else {
								yAxisEnd = Math.PI;							
								yAxisStart = -1*Math.PI;
							}
							
							// Bins are centred on zero; the first bin reaches down past the axis start.
							if( wrapA ) {
								startPoint = 0.0;
							} else {
								startPoint -= 0.5*angStep;
								// Example: with a 0.1 rad step and a start of −π, (π / 0.1)
								// truncates to 31, plus 1 gives 32 steps. The start is then −0.05
								// − 3.2 = −3.25, so one bin spans −0.05 to 0.05 around zero.
								startPoint -= ((int)((0.0 - yAxisStart) / angStep) + 1) * angStep;
							}
							
							// Angle entries below the first bin edge are dropped before binning;
							// because the keys are sorted, removal stops at the first entry in
							// range.
							while( !angMap.isEmpty() ) {
								if( angMap.firstKey() < startPoint ) {
									angMap.remove(angMap.firstKey());
								} else {
									break;
								}
							}
	
							chartData.setAngleBins(FrameSet.binValues(angMap, angStep, startPoint, yAxisEnd, RMS));
							chartData.setAngleStep(angStep);
							
							chartData.setAngleAxisStart(yAxisStart);
							chartData.setYMax(startPoint);
							chartData.setAngleAxisEnd(yAxisEnd);
	
							if (job.wave.getDefinition().hasPostProcessing()) {
								
								Toolbox_StdVectorDisplayFront tbDisplayArray 
									= etb.fronts(bl, false);
	
								List<FrontPoint> postfronts 
									= new ArrayList<FrontPoint>((int)tbDisplayArray.size());
	
								// The post series is shown only if its count differs from the pre
								// series or any sorted point fails equalsApprox; otherwise only
								// the pre series appears.
								boolean sameSize = tbDisplayArray.size() == toolboxFronts.size();
	
								for( int i=0; i<tbDisplayArray.size(); ++i) {
									
									Toolbox_DisplayFront front = tbDisplayArray.get(i);
									
									FrontPoint next = new FrontPoint(front.get_freq(), Math.abs(front.get_amp()),
										wrapA ? WaveContext.wrapAngle(front.get_angle()) : front.get_angle(),
										front.get_phase());
									
									postfronts.add(next);
								}
	
								Collections.sort(postfronts);
	
								if (sameSize == true) {
									for (int i = 0; sameSize == true && i < postfronts.size(); ++i) {
										sameSize = prefronts.size() > i && postfronts.get(i).equalsApprox(prefronts.get(i));
									}
								}
	
								if (!sameSize) {
									WaveSeries post = new WaveSeries(postfronts, 
										Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_FRONTS_POST)),
										StringRepository.FRONTS_POST_DISPLAYNAME.getString(),
										Units.intern("Hz"), Units.intern("rad"), Units.intern("rad"), Units.intern("m")); 
									
									fronts.add(post);
								}
							}
	
						}
						
					} catch( JobException cancel) {
						// Cancellation only sets the status, so handle removal, done and the
						// display update below still run.
						view.setStatus("Fronts build cancelled");
					}
				}
				
				// A WaveSynthesisException thrown inside the block skips this removal and the
				// display update, because it goes straight to the outer handler.
				Experiment.getInstance().getExperimentToolbox().remove(wave.getDefinition().getHandle());
				
				// done is set before the view redraws from the new chart data.
				done = true;
				
				if (view != null) {
					view.updateDisplay();
				}
			}
	
		} catch (WaveSynthesisException e) {
			// Only WaveSynthesisException is caught here; anything else propagates, though finally
			// still marks the task done.
			EDLLogger.getInstance().log(EDLLogger.WARNING, e.getMessage());
			if (view != null) {
				view.setStatus("Error: " + e.getMessage());
			}
		} finally {
			done = true;
		}
	}
}
