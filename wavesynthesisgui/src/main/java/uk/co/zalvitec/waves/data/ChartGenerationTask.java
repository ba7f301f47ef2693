/*
 * Runs as a background Job that asks the native toolbox to build two-dimensional results for one
 * Wave and copies them into the Wave's MotionSeries as elevations over time, variance density over
 * frequency and a percentage angle distribution. setProgressListener must be called before run,
 * because run uses the progress object without a null check. run holds the Wave's monitor for the
 * whole build, and the shared toolbox lock for the native calls and the copying. cancel only sets
 * a flag that run checks at three points, and done is set on every exit path.
 */
package uk.co.zalvitec.waves.data;

import java.util.Collection;
import java.util.SortedMap;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorDouble;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.jobs.Job;
import uk.co.zalvitec.jobs.JobException;
import uk.co.zalvitec.jobs.JobProgress;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

final class ChartGenerationTask implements Job
{    
        //
        // DATA
        //
        
        private final Wave synthesizer;
        private final 
            PaddleMotionListener listener;
        private volatile int runCount = 0;
        /**
         * Volatile because cancel comes from a thread other than the one in run; once the check
         * after the build has passed, setting it no longer stops the copying.
         */
        private volatile boolean cancelled = false;
        /**
         * done is volatile so that finished, called from another thread, sees it once set.
         */
        private volatile boolean done = false;
        /**
         * Set through setProgressListener; run calls setIndeterminate on it before any work, so it
         * must be non-null by then.
         */
        private JobProgress progress;
        
        //
        // CONSTRUCTION
        //
        
        public ChartGenerationTask(Wave synthesizer, 
                PaddleMotionListener listener)
        {
            this.synthesizer = synthesizer;
            this.listener = listener;
        }
        
        //
        // IMPLEMENTATION
        //
        
        @Override
        public void setProgressListener(JobProgress ml)
        {
            progress = ml;
        }

        @Override
        public void cancel()
        {
            // Only sets the flag; run checks it before any work, after taking the Wave's lock, and
            // after the build.
            cancelled = true;
        }

        @Override
        public boolean finished()
        {
            return done;
        }

        @Override
        public String getName()
        {
            return "Generate Chart Data (" + synthesizer.getLabel() + ")";
        }

        @Override
        public void run()
        {
            // Boxed so that null means nothing has been built yet; the catch block removes the
            // toolbox entry only when this was assigned.
            Long builtHandle = null;
            try
            {
                // A task cancelled before it starts does no toolbox work and no cleanup, but
                // finally still marks it done.
                if(!cancelled)
                {
                    progress.setIndeterminate(true);
                    synthesizer.computeStats();
                    synchronized(synthesizer)
                    {
                        // Checked again once the lock is held; if cancelled while waiting, the
                        // build is skipped but the handle removal, the done flag and updateDisplay
                        // below still run.
                        if(!cancelled)
                        {
                            try
                            {
                                SortedMap<String, WaveParameter> currentParams = 
                                    synthesizer.getParameters();
                                Toolbox_StdVectorDouble results;
                                Collection<WaveParameter> parameters = 
                                        currentParams.values();
                                Toolbox_Params params;
                                // The Toolbox_Params building, the native build and data calls,
                                // and the copying into the MotionSeries all happen while this
                                // application-wide lock is held.
                                synchronized(WaveSynthesisGUIApp.toolboxLock)
                                {
                                    params  = new Toolbox_Params();
                                    for(WaveParameter next : parameters)
                                    {
                                        next.applyToParams(params);
                                    }
                                    // Appended after all of the Wave's parameters, with its value
                                    // taken from the preferences' angle bin size; it is read back
                                    // below as delta_angle in degrees to set the angle step.
                                    new WaveParameter(ParameterType.DELTA_ANG,
                                        Preferences.getInstance().getParameter(
                                        ParameterType.ANGLE_BIN_SIZE).
                                        getValue()).applyToParams(params);
                                    long boId = 
                                        synthesizer.getDefinition().getHandle();
                                    // Recorded before twod_build, so a WaveSynthesisException
                                    // thrown by the build or by any later step still leads to
                                    // removal of this handle.
                                    builtHandle = boId;
                                    Toolbox_Experiment sweepBuilder = 
                                            Experiment.getInstance().
                                            getExperimentToolbox();
                                    sweepBuilder.twod_build(boId, params);
                                    // A cancel that arrives during the build ends the work here:
                                    // the JobException is caught just below, so no series data is
                                    // filled, yet cleanup, done and updateDisplay still follow.
                                    if(cancelled)
                                    {
                                        throw new JobException("Chart generation cancelled");
                                    }
                                    MotionSeries data = 
                                            synthesizer.getSignalData();
                                    data.initLists();
                                    
                                    results = sweepBuilder.twod_data(boId,
                                            Toolbox_Experiment.Type2D.TwoDTime);
                                    // Time step: one sample at the rate, in the repeat time's
                                    // unit (1 over the seconds in one such unit, divided by the
                                    // rate in Hz); a repeat time in s at 4 Hz gives 0.25.
                                    double timeStep = 1.0/new WaveValue(synthesizer.
                                            getDefinition().getParameter(
                                            ParameterType.REPEAT_TIME).
                                            getUnit(), 1.0).valueIn(Units.intern("s"));
                                    timeStep/=currentParams.get(
                                            ParameterType.RATE.getParamName()).
                                            getValue().valueIn(Units.intern("Hz")); 
                                    data.setTimeStep(timeStep);
                                    // Copies every TwoDTime value, in order, from the native
                                    // vector into the elevation list.
                                    for(int i=0;i<results.size();i++)
                                    {
                                        data.getElevations().add(results.get(i));
                                    }
                                    results = sweepBuilder.twod_data(boId,
                                            Toolbox_Experiment.Type2D.TwoDVariance);

                                    int i = 0;
                                    double frequency = 0;

                                    // Each variance density sample advances the running total by one over
                                    // the repeat time in seconds.
                                    data.setFrequencyStep(1.0/(synthesizer.getDefinition().getParameter(
                                            ParameterType.REPEAT_TIME)).getValue().valueIn(Units.intern("s")));
                                    double maxFreq = Experiment.getInstance().getContext().getDefinition().getConstant(
                                            ParameterType.MAX_FREQ.getParamName()).getValue().valueIn(Units.intern("Hz"));
                                    // Copies samples until the results run out or the running
                                    // total passes maxFreq, and the padding loop then adds zeros.
                                    // Example: maxFreq 1 Hz with step 0.25 copies at totals 0,
                                    // 0.25, 0.5, 0.75 and 1.0, so five samples go in and frequency
                                    // ends at 1.25; 1.25 % 0.5 is not zero, so one zero is added
                                    // and the total stops at 1.5.
                                    while(i<results.size() && frequency<=maxFreq)
                                    {
                                        data.getVarianceDensity().add(results.get(i));
                                        frequency+=data.getFrequencyStep();
                                        i++;
                                    }                                    
                                    // pad with zeros up to the next half unit, at most 2.5
                                    while(frequency%0.5!=0 && frequency< 2.5)
                                    {
                                            data.getVarianceDensity().add(Double.valueOf(0));   
                                            frequency+=data.getFrequencyStep();
                                    }
                             
                                    results = sweepBuilder.twod_data(boId,
                                            Toolbox_Experiment.Type2D.TwoDAngle);
                                    data.setAngleStep(params.get("delta_angle", "deg"));
                                    final boolean wrap = Preferences.getInstance().getOption(
                                            Preferences.Option.WRAP_ANGLES, 
                                            Experiment.getInstance().getContext().getDefinition()).
                                            equals(Boolean.toString(true));
                                    // The offset pairs with the copy order below: the wrapped
                                    // layout starts at 0, the unwrapped one at -180.
                                    data.setAngleOffset(wrap?0:-180);
                                    
                                    // without wrapping the second half of the angles comes first
                                    if(!wrap)
                                    {
                                        // Integer division splits the results into halves. For
                                        // size 4 holding a, b, c, d, the unwrapped order is c, d,
                                        // a, b and the wrapped order is a, b, c, d. For an odd
                                        // size such as 5, the later half takes indices 2 to 4, so
                                        // no value is dropped. Each value is multiplied by 100
                                        // before it is stored.
                                        for(int j=(int)results.size()/2;
                                                j<results.size();j++)
                                        {
                                            data.getAngleDistribution().add(results.get(
                                                    j)*100);
                                        }
                                    }
                                    for(int j=0;j<results.size()/2;j++)
                                    {
                                        data.getAngleDistribution().add(results.get(
                                                j)*100);
                                    }
                                    if(wrap)
                                    {
                                        for(int j=(int)results.size()/2;
                                                j<results.size();j++)
                                        {
                                            data.getAngleDistribution().add(results.get(
                                                    j)*100);
                                        }
                                    }
                                }
                                params = new Toolbox_Params();
                                params.insert("rate", 32.0, "Hz");
                                Experiment.getInstance().getExperimentToolbox();
                            }   
                            catch(JobException jx)
                            {
                                //unable to generate chart data
                            }
                        }
                        //clean up
                        Experiment.getInstance().getExperimentToolbox().remove(
                                    synthesizer.getDefinition().getHandle());
                        // Set inside the Wave's lock and before updateDisplay, so finished already
                        // reports true while the redraw runs; finally sets it again for the error
                        // path.
                        done=true;
                        if(listener != null)
                        {
                            listener.updateDisplay();
                        }
                    }
                }
            }
            catch(WaveSynthesisException wse)
            {
                // A WaveSynthesisException skips updateDisplay; any toolbox entry already built is
                // removed here, and finally still marks the job done.
                if(builtHandle != null)
                {
                    // A failure during this removal is only logged as a warning, so the original
                    // error is still logged and reported below.
                    try
                    {
                        Experiment.getInstance().getExperimentToolbox().remove(builtHandle);
                    }
                    catch(WaveSynthesisException rx)
                    {
                        EDLLogger.getInstance().log(EDLLogger.WARNING, rx.getMessage());
                    }
                }
                EDLLogger.getInstance().log(EDLLogger.WARNING, wse.getMessage());
                if(listener != null)
                {
                    listener.setStatus("Error: " + wse.getMessage());
                }
            }
            finally
            {
                done=true;
                // Clears the Wave's tertiaryTask only while it still points to this task, so a
                // newer task stored there in the meantime is left in place.
                if(synthesizer.tertiaryTask == this)
                {
                    synthesizer.tertiaryTask = null;
                }
            }
        }
}
