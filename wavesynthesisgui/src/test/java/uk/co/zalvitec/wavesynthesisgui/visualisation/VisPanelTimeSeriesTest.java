/*
 * GUI tests that start the application once on a bundled experiment and drive its visualisation
 * panel the way a user would, checking both the Wave model and what the widgets show. startApp
 * must run first because every test and helper reads the static root and vis it sets. All tests
 * share one running app and the Experiment singleton, so state a test leaves behind carries into
 * the next, such as the selected view radio or the live-update checkbox. Widget access goes
 * through onEdt. Results computed in the background are awaited with waitFor before they are
 * asserted.
 */
package uk.co.zalvitec.wavesynthesisgui.visualisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.experiment.ExperimentComponent;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.wavesynthesisgui.AppFixture;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

/**
 * Time-series view, position inputs, live update, statistics and messages, saving the plot, the
 * pop-out window and the gated CSV export, on the waves of two-sines.experiment: w1 = 0.1 m at
 * 0.5 Hz + 0.05 m at 1 Hz (30 deg), w2 = a sine and one above the tank's 2 Hz limit, w3 = zero
 * amplitudes.
 */
public class VisPanelTimeSeriesTest {

    /**
     * Content pane of the main frame, read on the event thread in startApp; every find call
     * searches under it or under vis.
     */
    private static Container root;
    private static VisPanel vis;

    @BeforeClass
    public static void startApp() throws Exception {
        // The experiment is a classpath resource beside this class, and going through a URI yields
        // a usable file path.
        File file = new File(VisPanelTimeSeriesTest.class.getResource("two-sines.experiment").toURI());
        AppFixture.start(file.getPath());
        root = onEdt(() -> WaveSynthesisGUIApp.getApp().getMainFrame().getContentPane());
        vis = onEdt(() -> find(root, "visPanel1", VisPanel.class));
    }

    /**
     * Fails the calling test with the label as message instead of returning null when no wave has
     * that label.
     */
    static Wave wave(String name) {
        for (Wave w : Experiment.getInstance().getWaves()) {
            if (w.getLabel().equals(name)) {
                return w;
            }
        }
        throw new AssertionError(name);
    }

    /** Selects the node in the experiment tree, as a click on it does. */
    static void select(Container root, ExperimentComponent node) {
        onEdt(() -> {
            JTree tree = find(root, "jTree1", JTree.class);
            // Collapsed children have no rows, so every row is expanded first; getRowCount is
            // re-read each pass, so rows revealed by expanding are expanded too.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            for (int i = 0; i < tree.getRowCount(); i++) {
                // Compares by identity, so only the very node object held by the experiment
                // matches.
                if (tree.getPathForRow(i).getLastPathComponent() == node) {
                    tree.setSelectionRow(i);
                    // onEdt takes a value-returning task, hence the null.
                    return null;
                }
            }
            throw new AssertionError("not in the tree: " + node);
        });
    }

    /** Clicks the button once it is enabled, as a user waits for it. */
    static void click(Container root, String name) {
        // waitFor polls the condition until it holds; the text names what was awaited.
        waitFor(() -> find(root, name, AbstractButton.class).isEnabled(), name + " enabled");
        onEdt(() -> {
            find(root, name, AbstractButton.class).doClick();
            return null;
        });
    }

    /**
     * setText alone fires nothing; postActionEvent notifies the field's action listeners as
     * pressing Enter would.
     */
    private static void typeX(String text) {
        onEdt(() -> {
            JTextField field = find(vis, "jPosXText", JTextField.class);
            field.setText(text);
            field.postActionEvent();
            return null;
        });
    }

    /**
     * Gives an empty list while the wave has no signal data, so wait conditions test isEmpty
     * before reading get(0).
     */
    private static List<Double> times(Wave w) {
        return w.hasSignalData() ? w.getTimeSamples() : Collections.<Double>emptyList();
    }

    @Test
    public void timeSeriesShowsBothSinesAtThePosition() {
        Wave w1 = wave("w1");
        select(root, w1);
        click(vis, "jTimeRadio");
        waitFor(() -> w1.hasSignalData() && vis.getGraphicsPanel().getTimeSeriesPanel().isShowing(), "the time series");

        // eta(t) = 0.1 cos(pi t) + 0.05 cos(2 pi t) at x = y = 0, sampled at 32 Hz for 64 s.
        List<Double> eta = w1.getTimeSamples();
        // 64 s at 1/32 s per sample gives 2048 samples.
        assertEquals(1.0 / 32, w1.getTimeStep(), 1e-12);
        assertEquals(64 * 32, eta.size());
        // At t = 0: 0.1 + 0.05 = 0.15; sample 32 is t = 1 s: -0.1 + 0.05 = -0.05; sample 64 is t =
        // 2 s: 0.15 again.
        assertEquals(0.15, eta.get(0), 1e-6);
        assertEquals(-0.05, eta.get(32), 1e-6);
        assertEquals(0.15, eta.get(64), 1e-6);
        // With c = cos(pi t), eta = 0.1c^2 + 0.1c - 0.05, lowest at c = -0.5: 0.025 - 0.05 - 0.05
        // = -0.075.
        assertEquals(-0.075, Collections.min(eta), 1e-3);
        // Spectral density a^2/2 / df with df = 1/64 Hz, at 0.5 Hz and 1 Hz.
        assertEquals(1.0 / 64, w1.getPowerStep(), 1e-12);
        // Index 32 is 32/64 = 0.5 Hz: 0.1^2/2 * 64 = 0.32; index 64 is 1 Hz: 0.05^2/2 * 64 = 0.08.
        assertEquals(0.32, w1.getPowerSamples().get(32), 1e-6);
        assertEquals(0.08, w1.getPowerSamples().get(64), 1e-6);
        // Energy by direction in %: 80 at 0 deg, 20 at 30 deg.
        assertEquals(80, Collections.max(w1.getAngleSamples()), 1e-6);
        assertEquals(100, w1.getAngleSamples().stream().mapToDouble(Double::doubleValue).sum(), 1e-6);

        // A position typed in is put on the wave and, with live update on, redrawn there; text
        // that is no number is ignored.
        typeX("3");
        // The first sample stops being 0.15 once the trace has been recomputed at the new
        // position.
        waitFor(() -> !times(w1).isEmpty() && Math.abs(times(w1).get(0) - 0.15) > 1e-3, "the trace at x = 3 m");
        assertEquals(3.0, w1.getParameters().get("x").getValue().getValue(), 0);
        // Kept to prove later that nothing was recomputed.
        double atThree = times(w1).get(0);
        typeX("three");
        // Non-numeric text leaves x at 3 and the field is not reset to the stored value.
        assertEquals(3.0, w1.getParameters().get("x").getValue().getValue(), 0);
        assertEquals("three", onEdt(() -> find(vis, "jPosXText", JTextField.class).getText()));

        // With live update off a change waits for the refresh button.
        click(vis, "jAutoUpdateCheckBox");
        typeX("0");
        assertEquals(0.0, w1.getParameters().get("x").getValue().getValue(), 0);
        // An exact match shows the trace is still the one computed at x = 3.
        assertEquals(atThree, times(w1).get(0), 0);
        click(vis, "jRefreshVisButton");
        // Back at x = 0 the first sample is 0.15 again.
        waitFor(() -> !times(w1).isEmpty() && Math.abs(times(w1).get(0) - 0.15) < 1e-6, "the refreshed trace at x = 0");
    }

    @Test
    public void statisticsAndToolboxMessages() {
        Wave w1 = wave("w1");
        select(root, w1);
        JTextArea stats = onEdt(() -> find(root, "jStatsPane", JTextArea.class));
        JTextArea messages = onEdt(() -> find(root, "jMessagePane", JTextArea.class));
        // Statistics fill in after selection, so the test waits for the hm0 line.
        waitFor(() -> stats.getText().contains("hm0"), "the statistics of w1");
        String text = onEdt(stats::getText);
        assertTrue(text, text.contains("eta_max: 0.150m"));
        assertTrue(text, text.contains("eta_min: -0.075m"));
        // hm0 = 4 sqrt(m0) with m0 = 0.005 + 0.00125 = 0.00625, giving 4 * 0.0791 = 0.316.
        assertTrue(text, text.contains("hm0: 0.316m"));
        assertTrue(text, text.contains("No clipping"));
        assertEquals("", onEdt(messages::getText).trim());

        select(root, wave("w2"));
        waitFor(() -> messages.getText().contains("outside the tank's frequency range"), "the toolbox message of w2");
        // The count label reads one message, written with a leading space and parentheses.
        assertEquals(" (1)", onEdt(() -> find(root, "jNumMessages", JLabel.class).getText()));
    }

    @Test
    public void flatWaveIsReportedInsteadOfPlotted() {
        // With zero amplitudes both views show a status text in place of a plot.
        select(root, wave("w3"));
        click(vis, "jTimeRadio");
        JLabel status = onEdt(() -> find(vis, "statusLabel", JLabel.class));
        waitFor(() -> status.isShowing() && status.getText().startsWith("Invalid data"), "the invalid-data status");
        click(vis, "jFrontsRadio");
        waitFor(() -> status.isShowing() && status.getText().equals("No non-zero-amplitude fronts were generated"), "the no-fronts status");
    }

    @Test
    public void savePlotAsPngAndPopOut() throws Exception {
        Wave w1 = wave("w1");
        select(root, w1);
        click(vis, "jTimeRadio");
        // The save button is awaited too, as it is enabled separately from the plot being shown.
        waitFor(() -> vis.getGraphicsPanel().getTimeSeriesPanel().isShowing() && find(vis, "jSaveImageButton", AbstractButton.class).isEnabled(), "the time series");

        // In a folder with a dot in its name, the file's name still gets the extension.
        File png = new File(Files.createTempDirectory("j.smith").toFile(), "plot");
        // Queued rather than run through onEdt, because showing the modal chooser does not return
        // until it closes.
        AppFixture.later(() -> find(vis, "jSaveImageButton", AbstractButton.class).doClick());
        java.awt.Dialog saveDialog = AppFixture.dialog("Save Image");
        JFileChooser chooser = onEdt(() -> AppFixture.first(saveDialog, JFileChooser.class));
        onEdt(() -> {
            chooser.setSelectedFile(png);
            chooser.approveSelection();
            return null;
        });
        // The written file is the chosen path with .png appended.
        File written = new File(png.getPath() + ".png");
        waitFor(() -> {
            try {
                // A file still being written may be empty or unreadable, so errors count as not
                // yet.
                return written.length() > 0 && javax.imageio.ImageIO.read(written).getWidth() > 0;
            } catch (Exception notYet) {
                return false;
            }
        }, "plot.png");

        // Moves the graphics panel into its own window, detected by its window ancestor differing
        // from the panel's.
        click(vis, "jNewWindowCheck");
        waitFor(() -> SwingUtilities.getWindowAncestor(vis.getGraphicsPanel()) != SwingUtilities.getWindowAncestor(vis), "the pop-out window");
        assertTrue(onEdt(() -> SwingUtilities.getWindowAncestor(vis.getGraphicsPanel()).isShowing()));
        // jButton1 returns the plot to the main window, which the next wait checks.
        click(vis, "jButton1");
        waitFor(() -> SwingUtilities.getWindowAncestor(vis.getGraphicsPanel()) == SwingUtilities.getWindowAncestor(vis), "the plot back in place");
    }

    @Test
    public void exportIsGatedButWritesCsv() throws Exception {
        Wave w1 = wave("w1");
        select(root, w1);
        click(vis, "jTimeRadio");
        waitFor(() -> w1.hasSignalData() && vis.getGraphicsPanel().getTimeSeriesPanel().isShowing(), "the time series");
        // The button stays disabled, so the export is exercised directly on the model.
        assertFalse(onEdt(() -> find(vis, "jSaveDataButton", AbstractButton.class).isEnabled()));

        File csv = File.createTempFile("time", ".csv");
        assertTrue(w1.exportData(csv, Wave.DataKind.TIME));
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(64 * 32, lines.size());
        String[] second = lines.get(1).split(",");
        assertEquals(1.0 / 32, Double.parseDouble(second[0]), 1e-12);
        // Zero tolerance checks the written value parses back to exactly the stored sample.
        assertEquals(w1.getTimeSamples().get(1), Double.parseDouble(second[1]), 0);

        assertTrue(w1.exportData(csv, Wave.DataKind.POWER));
        String[] half = Files.readAllLines(csv.toPath()).get(32).split(",");
        assertEquals(0.5, Double.parseDouble(half[0]), 1e-9);
        assertEquals(0.32, Double.parseDouble(half[1]), 1e-6);

        // Fronts have not been built for this wave yet.
        assertFalse(w1.exportData(csv, Wave.DataKind.FRONTS));
    }
}
