/*
 * Starts the program once on the two-sines.experiment resource and checks three jobs of the
 * visualisation panel. The first is the paddle-motion clipping view of wave w1. The second is a
 * data node that the test builds, which is cropped through a drag selection on the plot and the
 * plot's pop-up menu. The third is the job queue, which shows a chart job while that job is held
 * back. root and vis are set in the class set-up and shared by the tests. Swing reads and events
 * go through onEdt, and waitFor polls for results that the program builds on its own threads. The
 * data test adds its node to the shared experiment.
 */
package uk.co.zalvitec.wavesynthesisgui.visualisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.waitFor;
import static uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanelTimeSeriesTest.click;
import static uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanelTimeSeriesTest.select;
import static uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanelTimeSeriesTest.wave;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.GuiLib.GL.GraphColourLimits;
import uk.co.zalvitec.context.PaddleBank;
import uk.co.zalvitec.data.DataChannel;
import uk.co.zalvitec.data.SampleData;
import uk.co.zalvitec.data.StringChannelSource;
import uk.co.zalvitec.experiment.CroppedDataNode;
import uk.co.zalvitec.experiment.DataNode;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.jobs.JobScheduler;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.waves.data.PaddleMotionListener;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.AppFixture;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisTopLevelPanel;

/**
 * Paddle-motion clipping view, imported data with a cropped time range, and the job queue, on
 * two-sines.experiment (Default.tank: one bank of 8 flaps, clip 0.2 rad, limits +-0.25 rad).
 */
public class VisPanelClippingDataTest {

    private static Container root;
    private static VisPanel vis;

    @BeforeClass
    public static void startApp() throws Exception {
        // start takes a path, so the test resource's URL is turned into a file first.
        File file = new File(VisPanelClippingDataTest.class.getResource("two-sines.experiment").toURI());
        AppFixture.start(file.getPath());
        root = onEdt(() -> WaveSynthesisGUIApp.getApp().getMainFrame().getContentPane());
        vis = onEdt(() -> find(root, "visPanel1", VisPanel.class));
    }

    @Test
    public void clippingShowsEveryPaddleWithItsBankLimits() {
        Wave w1 = wave("w1");
        select(root, w1);
        click(vis, "jClippingRadio");
        // The animation data is built after the radio click, so the test waits both for the data
        // and for the analysis panel to be on screen.
        waitFor(() -> w1.hasAnimation() && vis.getGraphicsPanel().getAnalysisPanel().isShowing(), "the clipping view");

        PaddleBank bank = Experiment.getInstance().getContext().getDefinition().getPaddleBank(0);
        Map<DataChannel, SampleData> motion = w1.getAnimationData().motionFor(bank);
        // There is one motion channel for each of the bank's 8 flaps.
        assertEquals(8, motion.size());
        assertEquals(32.0, w1.getAnimationData().getRate(), 0);
        double max = 0;
        for (Map.Entry<DataChannel, SampleData> paddle : motion.entrySet()) {
            double[] samples = paddle.getValue().toDoubleArray();
            // Each paddle has 64 × 32 = 2048 samples, which is 64 times the rate of 32 asserted
            // above.
            assertEquals(64 * 32, samples.length);
            for (double s : samples) {
                max = Math.max(max, Math.abs(s));
            }
            // Normal within the clip, warning up to the motion limit, error beyond it.
            GraphColourLimits limits = paddle.getKey().getColourLimits();
            float[] normal = limits.getColour(0.1).getColourComponents();
            // 0.22 rad lies between the 0.2 rad clip and the 0.25 rad limit, so on both signs it
            // takes the warning colour, checked here as red 1 and green 0.7.
            assertEquals(1.0f, limits.getColour(0.22).getColourComponents()[0], 0);
            assertEquals(0.7f, limits.getColour(-0.22).getColourComponents()[1], 0);
            assertEquals(0.0f, limits.getColour(0.3).getColourComponents()[1], 0);
            assertEquals(0.0f, limits.getColour(-0.3).getColourComponents()[1], 0);
            assertFalse(normal[0] == 1.0f && normal[1] == 0.0f);
        }
        // motion_max of the statistics, below the 0.2 rad clip.
        assertEquals(0.181, max, 1e-3);
        // One paddle a plot: the slider picks the first of the 8.
        assertEquals(7, (int) onEdt(() -> find(vis, "jClippingPaddleSlider", JSlider.class).getMaximum()));
        // The tooltip is passed as the failure message, so a failed check shows the text that was
        // found.
        assertTrue(vis.getToolTipText(), vis.getToolTipText().contains("Flaps"));
    }

    @Test
    public void dataViewCropsTheSelectedTimeRange() {
        DataNode gauges = new DataNode("Gauges");
        gauges.setDeltaTime(new WaveValue(Units.intern("s"), 0.05));
        // Channel c holds c·i at index i, so any value gives back its index (G2 holds 2i), and the
        // 0.05 s spacing gives each sample the time i·0.05 s.
        for (int c = 1; c <= 2; c++) {
            double[] s = new double[400];
            for (int i = 0; i < s.length; i++) {
                s[i] = c * i;
            }
            gauges.putSeries(new DataChannel(new StringChannelSource("G" + c, Units.intern("m")), c,
                    new WaveValue(Units.intern("m"), c), new WaveValue(Units.intern("m"), 1.0)), SampleData.of(s));
        }
        onEdt(() -> {
            // The node is added and the tree refreshed on the event thread, before select can pick
            // the node in the tree.
            Experiment.getInstance().addChild(gauges);
            find(root, "Form", WaveSynthesisTopLevelPanel.class).refreshTree();
            return null;
        });
        select(root, gauges);
        AnalysisVisGraphicsPanel plot = vis.getGraphicsPanel().getAnalysisPanel();
        // The drag positions below are fractions of the plot's size, so the width must already be
        // laid out.
        waitFor(() -> plot.isShowing() && plot.getWidth() > 0, "the data view");
        assertFalse(onEdt(() -> find(vis, "jTimeRadio", AbstractButton.class).isEnabled()));

        // Drag across the middle of the plot, then right-click inside the range and crop.
        int y = plot.getHeight() / 2;
        // Pressing at 1/3 of the width, dragging and releasing at 1/2 makes one selection; its x
        // and y positions are its start and end, as fractions of the series.
        mouse(plot, MouseEvent.MOUSE_PRESSED, plot.getWidth() / 3, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false);
        mouse(plot, MouseEvent.MOUSE_DRAGGED, plot.getWidth() / 2, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON, false);
        mouse(plot, MouseEvent.MOUSE_RELEASED, plot.getWidth() / 2, y, 0, MouseEvent.BUTTON1, false);
        ColorPoint range = plot.getSelections().get(0);
        assertTrue(range.getXPos() < range.getYPos());
        // 5/12 of the width lies between 4/12 and 6/12, so the right-click falls inside the
        // selection; the true flag marks it as a pop-up trigger.
        mouse(plot, MouseEvent.MOUSE_PRESSED, (plot.getWidth() * 5) / 12, y, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, true);
        onEdt(() -> {
            // The open pop-up is the first element of the menu selection path, and its first item
            // is the crop.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            ((JMenuItem) menu.getComponent(0)).doClick();
            return null;
        });

        // The crop ends on another thread, so the test waits until the new child node appears.
        waitFor(() -> !gauges.getChildren().isEmpty(), "the cropped node");
        CroppedDataNode cropped = (CroppedDataNode) gauges.getChildren().get(0);
        // from = floor(start·400) and to = 1 + floor(end·400); for a selection from 0.3335 to 0.5
        // this gives from = 133 and to = 201, so 68 samples.
        int from = (int) Math.floor(range.getXPos() * 400);
        int to = 1 + (int) Math.floor(range.getYPos() * 400);
        List<SampleData> series = cropped.getSeriesList();
        assertEquals(2, series.size());
        assertEquals(to - from, series.get(0).size());
        // G2 holds 2i, so its first cropped value is 2·from; the start time is from·0.05 s, which
        // is 6.65 s when from is 133.
        assertEquals(from * 2.0, series.get(1).toDoubleArray()[0], 0);
        assertEquals(from * 0.05, cropped.getStartTime().getValue(), 1e-9);
        assertEquals(0.05, cropped.getDeltaTime().getValue(), 0);
        // The tree shows the new node, and the view shows its data.
        waitFor(() -> plot.getSelections().isEmpty(), "the cropped data shown");
    }

    @Test
    public void jobQueueShowsTheRunningJobAndCancelsIt() throws Exception {
        // With the context shown, the visualisation starts no jobs of its own.
        select(root, Experiment.getInstance().getContext());
        Wave w2 = wave("w2");
        // After the reset, w2 has no signal data, so its chart data has to be generated by a job.
        w2.reset();
        CountDownLatch locked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // This thread holds WaveSynthesisGUIApp.toolboxLock until release counts down, and locked
        // makes sure the lock is taken before the job is started.
        Thread holder = new Thread(() -> {
            synchronized (WaveSynthesisGUIApp.toolboxLock) {
                locked.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        holder.start();
        locked.await();

        AtomicInteger updates = new AtomicInteger();
        // The listener counts updateDisplay calls and ignores status messages.
        w2.startTimeTask(new PaddleMotionListener() {
            public void updateDisplay() {
                updates.incrementAndGet();
            }

            public void setStatus(String message) {
            }
        });
        // The running job is listed, and the panel shows the queue while it runs.
        Container queue = JobScheduler.getInstance().getQueuePanel();
        waitFor(() -> JobScheduler.getInstance().getCurrentJob() != null && queue.isShowing(), "the job queue");
        JLabel label = onEdt(() -> find(queue, "jJobLabel", JLabel.class));
        assertEquals("Generate Chart Data (w2)", onEdt(label::getText));
        // Cancel is clicked while the lock is still held, and the lock is only released
        // afterwards.
        click(queue, "jJobCancelButton");
        release.countDown();

        // After the cancel, the test expects exactly one display update, the job label gone from
        // the queue, no signal data for w2 and no current job.
        waitFor(() -> updates.get() == 1 && find(queue, "jJobLabel", JLabel.class) == null, "the cancelled job to end");
        assertFalse(w2.hasSignalData());
        assertNull(JobScheduler.getInstance().getCurrentJob());
    }

    /**
     * Builds a mouse event with a click count of 1 and dispatches it on the event thread; popup
     * marks it as a pop-up trigger.
     */
    private static void mouse(AnalysisVisGraphicsPanel plot, int id, int x, int y, int modifiers, int button, boolean popup) {
        onEdt(() -> {
            plot.dispatchEvent(new MouseEvent(plot, id, System.currentTimeMillis(), modifiers, x, y, 1, popup, button));
            return null;
        });
    }
}
