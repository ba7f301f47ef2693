/*
 * Builds a Wave holding one sine component on the tank selected in Preferences, runs two of its
 * background jobs, and checks their output; a third test checks FrameSet.binValues on its own.
 * Before each test the Experiment singleton is discarded and recreated with that tank, and the
 * wave is added to it. run hands each job a listener whose callbacks release a latch, then fails
 * the test if the job reported a status message.
 */
package uk.co.zalvitec.waves.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import uk.co.zalvitec.context.ContextNode;
import uk.co.zalvitec.context.PaddleBank;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.data.DataChannel;
import uk.co.zalvitec.data.SampleData;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.SineWaveComponent;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSpecification;

/**
 * A wave of one sine, run through the background jobs the visualisation starts on it
 * (Wave.startTimeTask: ChartGenerationTask; Wave.startPowerTask: PaddleMotionGenerator), on the
 * default tank.
 */
public class WaveJobsTest {

    /**
     * A 0.2 amplitude at 0.5 Hz gives the 2 s period that the tests expect.
     */
    private static final double AMPLITUDE = 0.2;
    private static final double FREQUENCY = 0.5;

    private Wave wave;

    @Before
    public void sineWave() {
        // A fresh Experiment for each test, so waves added by earlier tests are not carried over.
        Experiment.discardInstance();
        Experiment.getInstance().setContext(new ContextNode(Preferences.getInstance().getContexts().getSelectedContext()));
        wave = new Wave("Sine");
        SineWaveComponent sine = new SineWaveComponent("S");
        sine.getParameter(ParameterType.AMPLITUDE).getValue().setValue(AMPLITUDE);
        sine.getParameter(ParameterType.FREQUENCY).getValue().setValue(FREQUENCY);
        ((WaveSpecification) wave.getDefinition().getChildren().get(0)).add(sine);
        Experiment.getInstance().getWaves().add(wave);
    }

    @Test
    public void chartGenerationGivesTheTimeSeriesOfTheSine() throws Exception {
        run(listener -> wave.startTimeTask(listener));

        List<Double> eta = wave.getTimeSamples();
        double dt = wave.getTimeStep();
        // 1/32 s per sample, so 32 samples a second.
        assertEquals(1.0 / 32, dt, 1e-12);
        // One repeat of 64 s at 32 Hz.
        assertEquals(64 * 32, eta.size());
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (double v : eta) {
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        // Samples may miss the exact crest, hence the 1e-3 tolerance on the peaks.
        assertEquals(AMPLITUDE, max, 1e-3);
        assertEquals(-AMPLITUDE, min, 1e-3);
        assertEquals(1 / FREQUENCY, period(eta, dt), 1e-6);
        assertTrue(wave.hasSignalData());
    }

    @Test
    public void paddleMotionGeneratorFillsTheMotionOfEveryPaddle() throws Exception {
        run(listener -> wave.startPowerTask(listener));

        assertTrue(wave.hasAnimation());
        WaveContext tank = Experiment.getInstance().getContext().getDefinition();
        // The test expects the first bank of the default tank to have 8 paddles, each with its own
        // channel of motion.
        PaddleBank flaps = tank.getPaddleBank(0);
        Map<DataChannel, SampleData> motion = wave.getAnimationData().motionFor(flaps);
        assertEquals(8, motion.size());
        double max = 0;
        for (SampleData paddle : motion.values()) {
            double[] angle = paddle.toDoubleArray();
            assertEquals(64 * 32, angle.length);
            for (double a : angle) {
                max = Math.max(max, a);
            }
            // Each flap swings at the period of the sine.
            assertEquals(1 / FREQUENCY, period(angle, 1.0 / wave.getAnimationData().getRate()), 1e-6);
        }
        // The largest angle over all paddles must show real movement, above 0.01.
        assertTrue(max > 0.01);
        // The bank's statistics are those of the motion copied for its paddles.
        assertEquals(max, wave.getAnimationData().statsByWave.get(flaps).get("motion_max").getValue().getValue(), 1e-6);
    }

    @Test
    public void frontsBinsAreFilledPastAFrontBelowTheFirstBin() {
        // A 0 Hz front lies below the first bin, which starts half a bin above zero.
        SortedMap<Double, Double> fronts = new TreeMap<Double, Double>();
        fronts.put(0.0, 1.0);
        fronts.put(0.5, 0.2);
        fronts.put(0.75, 0.1);
        // The test expects four bins: the values at 0.5 and 0.75 land in the second and third, and
        // the 0 Hz value lands in none.
        assertArrayEquals(new float[] {0f, 0.2f, 0.1f, 0f}, FrameSet.binValues(fronts, 0.25, 0.125, 1.0, false), 1e-6f);
    }

    /**
     * Lets run take either startTimeTask or startPowerTask as a lambda.
     */
    private interface Start {
        void start(PaddleMotionListener listener);
    }

    /** Starts the job as the visualisation does and waits for it to report back. */
    private static void run(Start job) throws InterruptedException {
        // A count of one, so the first callback of either kind releases the wait.
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array, so the anonymous listener can record the message.
        String[] status = {null};
        job.start(new PaddleMotionListener() {
            public void updateDisplay() {
                done.countDown();
            }

            public void setStatus(String message) {
                status[0] = message;
                done.countDown();
            }
        });
        // Waits at most 60 s; a timeout fails with "job did not finish".
        assertTrue("job did not finish", done.await(60, TimeUnit.SECONDS));
        // Any status message means the job reported something instead of a display update, and the
        // assertion shows that message.
        assertEquals(null, status[0]);
    }

    private static double period(List<Double> samples, double dt) {
        // The samples are unboxed into an array for the crossing count.
        return period(samples.stream().mapToDouble(Double::doubleValue).toArray(), dt);
    }

    /** Mean time between upward zero crossings, interpolated between samples. */
    private static double period(double[] v, double dt) {
        // -1 marks "not yet set"; crossing times are never negative, so the first crossing always
        // sets first.
        double first = -1;
        double last = -1;
        int crossings = 0;
        for (int i = 1; i < v.length; i++) {
            // An upward crossing: the previous sample is below zero and the current one is at or
            // above it.
            if (v[i - 1] < 0 && v[i] >= 0) {
                // Linear interpolation within the step: for v[i-1] = -0.1 and v[i] = 0.3, the
                // fraction is 0.1 / 0.4 = 0.25, so t = (i - 1 + 0.25) * dt.
                double t = (i - 1 + v[i - 1] / (v[i - 1] - v[i])) * dt;
                if (first < 0) {
                    first = t;
                }
                last = t;
                crossings++;
            }
        }
        // n crossings span n - 1 periods. With one crossing the result is NaN (0/0), and with none
        // it is -0.0.
        return (last - first) / (crossings - 1);
    }
}
