/*
 * Drives the import items on the wave builder's Wave Specification node in the running program,
 * then checks each wave through its statistics. startProgram starts the program once and keeps the
 * frame, the builder and the builder's component tree for all tests. newWave adds a wave and
 * returns the one selected in the experiment tree, which is the wave the builder then shows.
 * importFile picks a context-menu item on Wave Specification, chooses a file in the chooser with
 * the given title and returns the wizard found by its title; finish then picks a data set and
 * clicks Finish.
 */
package uk.co.zalvitec.wavesynthesisgui;

import static org.junit.Assert.*;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.*;
import static uk.co.zalvitec.wavesynthesisgui.BuilderFixture.*;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderFrontsForm;

/**
 * Imports into a wave specification, from the program's start: fronts from a fronts file, from an
 * OCEAN log and from an OCEAN wave file through the OCEAN program; empty fronts edited in the
 * fronts table; a data series file; an energy density file.
 */
public class FrontsImportJobsTest {

    /**
     * Set once in startProgram and shared by every test; tree is the builder's component tree, not
     * the experiment tree.
     */
    private static JFrame frame;
    private static WaveComponentBuilder builder;
    private static JTree tree;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = startWithWave();
        builder = first(frame, WaveComponentBuilder.class);
        tree = find(builder, "jTree1", JTree.class);
    }

    /** A wave of its own for each job, shown in the builder. */
    private static Wave newWave(String name) {
        addWave(frame, name);
        return onEdt(() -> (Wave) find(first(frame, ExperimentTreePanel.class), "jTree1", JTree.class).getSelectionPath().getLastPathComponent());
    }

    /** Picks the import item, opens the file and returns the import dialog. */
    private static Dialog importFile(String item, String chooserTitle, File file, String wizardTitle) {
        pick(tree, row(tree, "Wave Specification"), item);
        chooseFile(chooserTitle, file);
        return dialog(wizardTitle);
    }

    /**
     * The data set is picked by its label, which is the run's heading line in a fronts or data
     * file, the run name in an OCEAN log, and the file name without .wav for an OCEAN wave file.
     */
    private static void finish(Dialog wizard, String dataSet) {
        onEdt(() -> {
            find(wizard, "jDataSetCombo", JComboBox.class).setSelectedItem(dataSet);
            button(wizard, "Finish").doClick();
            return null;
        });
    }

    @Test
    public void importsFrontsFromAFrontsFile() throws Exception {
        Wave w = newWave("From file");
        File fronts = new File("sample.fronts");
        // Two runs, each with a heading, a units line and rows; Run B gives its amplitude in mm,
        // so its 30 mm becomes the 0.03 m eta_max checked below.
        write(fronts, "Run A\nHz,m,deg,rad\n0.50,0.020,0.0,0.0\n0.75,0.010,10.0,1.2\nRun B\nHz,mm,deg,rad\n0.40,30,0.0,0.0\n");
        Dialog wizard = importFile("jAddFrontsFromFileItem", "Open Fronts file", fronts, "Fronts Import");
        assertEquals(2, onEdt(() -> find(wizard, "jDataSetCombo", JComboBox.class).getItemCount()).intValue());
        finish(wizard, "Run B");
        assertTrue(row(tree, "Run B") > 0);
        assertEquals(0.03, stat(stats(w), "eta_max"), 0.001);

        // a file without data gives nothing to import
        File empty = new File("empty.fronts");
        // A heading and units line with no rows leaves Finish disabled, and the wizard is
        // cancelled.
        write(empty, "Run C\nHz,m,deg,rad\n");
        Dialog again = importFile("jAddFrontsFromFileItem", "Open Fronts file", empty, "Fronts Import");
        assertFalse(onEdt(() -> button(again, "Finish").isEnabled()));
        onEdt(() -> {
            button(again, "Cancel").doClick();
            return null;
        });
    }

    @Test
    public void importsFrontsAfterADataSeriesImportClosedByItsWindow() throws Exception {
        newWave("After closing");
        File data = new File("closed.data");
        // The data series wizard is closed with a WINDOW_CLOSING event instead of Cancel, and a
        // fronts import after that must still open and finish.
        write(data, "Series2\ns,m\n0.0,0.0\n0.05,0.01\n0.1,0.0\n");
        Dialog series = importFile("jAddDataSeriesItem", "Open Data file", data, "Data Series Import");
        onEdt(() -> {
            series.dispatchEvent(new WindowEvent(series, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        File fronts = new File("after.fronts");
        write(fronts, "Run D\nHz,m,deg,rad\n0.50,0.020,0.0,0.0\n");
        finish(importFile("jAddFrontsFromFileItem", "Open Fronts file", fronts, "Fronts Import"), "Run D");
        assertTrue(row(tree, "Run D") > 0);
    }

    @Test
    public void importsFrontsFromAnOceanLogAndAnOceanWaveFile() throws Exception {
        Wave w = newWave("From OCEAN log");
        File log = new File("run.log");
        // Front numbers 10 and 16 over the 20 s repeat time give 0.5 and 0.8 Hz; with
        // jUpdateRepeatCheck set, the definition takes 20 s, and eta_max is expected near the 0.06
        // sum of the two amplitudes.
        write(log, "OCEAN: run \"RunA\" with \nWave repeat time = 20s\nFront Number\tx\tamp\tangle\tphase\n"
                + "10\t0.5\t0.04\t0.0\t0.0\n16\t0.8\t0.02\t0.3\t1.2\nMapping data\n");
        Dialog wizard = importFile("jAddFrontsFromOceanLogItem", "Open Ocean log file", log, "OCEAN Log File Import");
        onEdt(() -> {
            find(wizard, "jUpdateRepeatCheck", JCheckBox.class).setSelected(true);
            return null;
        });
        finish(wizard, "RunA");
        // front number / repeat time gives the frequency, and the definition takes the repeat time
        assertEquals(20.0, w.getDefinition().getParameter(ParameterType.REPEAT_TIME).getValue().getValue(), 1e-9);
        assertEquals(0.06, stat(stats(w), "eta_max"), 0.002);

        // a log whose repeat time is not whole seconds keeps OCEAN's rounded frequencies
        Wave w2 = newWave("From rounded log");
        // Front 10 over 20.5 s would be about 0.488 Hz, but tp of 2.0 s means the log's own 0.5 Hz
        // is used.
        write(log, "OCEAN: run \"RunB\" with \nWave repeat time = 20.5s\nFront Number\tx\tamp\tangle\tphase\n10\t0.5\t0.04\t0.0\t0.0\nMapping data\n");
        finish(importFile("jAddFrontsFromOceanLogItem", "Open Ocean log file", log, "OCEAN Log File Import"), "RunB");
        assertEquals(2.0, stat(stats(w2), "tp"), 0.01);

        // an OCEAN wave file goes through the OCEAN program named in the preferences
        Wave w3 = newWave("From OCEAN");
        // the stand-in launcher in the project's stubs folder, above the working directory
        File dir = new File("").getAbsoluteFile();
        // Walks up from the working directory to the first folder holding stubs/ocean, whose path
        // is then set as the OCEAN program in the preferences.
        while (dir != null && !new File(dir, "stubs/ocean").exists()) {
            dir = dir.getParentFile();
        }
        assertNotNull("stubs/ocean above the working directory", dir);
        Preferences.getInstance().setOption(Preferences.Option.PATH_OCEAN_EXECUTABLE, new File(dir, "stubs/ocean").getPath());
        File wav = new File("sea.wav");
        // Amplitudes of 0.05 and 0.02 m give the eta_max of about 0.07 checked below.
        write(wav, "# frequency amplitude angle phase\n0.5 0.05 0.0 0.0\n0.8 0.02 0.3 1.2\n");
        finish(importFile("jAddFrontsFromOceanItem", "Import Ocean file", wav, "OCEAN Import"), "sea");
        assertEquals(0.07, stat(stats(w3), "eta_max"), 0.002);
    }

    @Test
    public void importsAnOceanWaveFileWhosePathHasASpace() throws Exception {
        Wave w = newWave("From OCEAN, spaced");
        File dir = new File("").getAbsoluteFile();
        while (dir != null && !new File(dir, "stubs/ocean").exists()) {
            dir = dir.getParentFile();
        }
        Preferences.getInstance().setOption(Preferences.Option.PATH_OCEAN_EXECUTABLE, new File(dir, "stubs/ocean").getPath());
        // The space in the file name must survive the call to the OCEAN program; the data set
        // takes the file's name without its extension, and eta_max matches its single 0.05 m row.
        File wav = new File("open sea.wav");
        write(wav, "0.5 0.05 0.0 0.0\n");
        finish(importFile("jAddFrontsFromOceanItem", "Import Ocean file", wav, "OCEAN Import"), "open sea");
        assertEquals(0.05, stat(stats(w), "eta_max"), 0.002);
    }

    @Test
    public void editsEmptyFrontsInTheTable() {
        Wave w = newWave("Empty fronts");
        pick(tree, row(tree, "Wave Specification"), "jAddFrontsEmptyItem");
        WaveBuilderFrontsForm form = first(builder, WaveBuilderFrontsForm.class);
        onEdt(() -> {
            // Selecting the Fronts node shows the fronts form, where Add makes the first row; the
            // amplitude column is found by its header, since its index is not fixed, and 0.25
            // there becomes eta_max.
            tree.setSelectionRow(row(tree, "Fronts"));
            button(form, "Add").doClick();
            JTable table = find(form, "jFrontsTable", JTable.class);
            for (int c = 0; c < table.getColumnCount(); c++) {
                if (table.getColumnName(c).startsWith("Amplitude")) {
                    table.setValueAt(0.25, 0, c);
                }
            }
            return null;
        });
        assertEquals(0.25, stat(stats(w), "eta_max"), 0.001);
    }

    @Test
    public void previewsADataSeriesBelowZeroInsideThePlot() throws Exception {
        newWave("Below zero");
        File data = new File("below.data");
        StringBuilder text = new StringBuilder("Offset\ns,m\n");
        // 64 s at 20 samples a second, 1280 rows, of a 0.5 Hz sine of amplitude 0.5 around -1.5 m,
        // so the series spans -2 m to -1 m.
        for (int i = 0; i < 64 * 20; i++) {
            text.append(i / 20.0).append(',').append(-1.5 + 0.5 * Math.sin(2 * Math.PI * 0.5 * i / 20.0)).append('\n');
        }
        write(data, text.toString());
        Dialog wizard = importFile("jAddDataSeriesItem", "Open Data file", data, "Data Series Import");
        Component plot = onEdt(() -> {
            find(wizard, "jDataSetCombo", JComboBox.class).setSelectedItem("Offset");
            // Tab 1 of the wizard holds the preview plot that is captured below.
            find(wizard, "jTabbedPane1", JTabbedPane.class).setSelectedIndex(1);
            return find(wizard, "openGLPanel1", Component.class);
        });
        // The trace, in the plot colour 0,0.5,1, runs from -2 m at the bottom of the plot up to
        // -1 m half-way, so none of it is in the top third.
        int[] trace = new int[2];
        // Screen captures of the plot are taken until more than 200 pixels match the trace colour;
        // each pass counts from zero and tracks the topmost matching row, since the plot may not
        // be painted yet.
        waitFor(() -> {
            trace[0] = 0;
            trace[1] = Integer.MAX_VALUE;
            if (plot.isShowing() && plot.getHeight() > 0) {
                BufferedImage shot = robot().createScreenCapture(new Rectangle(plot.getLocationOnScreen(), plot.getSize()));
                for (int y = 0; y < shot.getHeight(); y++) {
                    for (int x = 0; x < shot.getWidth(); x++) {
                        Color c = new Color(shot.getRGB(x, y));
                        // Accepts colours near 0, 128, 255 in RGB, the plot colour 0, 0.5, 1.
                        if (c.getBlue() > 200 && c.getRed() < 80 && c.getGreen() > 80 && c.getGreen() < 180) {
                            trace[0]++;
                            trace[1] = Math.min(trace[1], y);
                        }
                    }
                }
            }
            return trace[0] > 200;
        }, "the trace in the plot");
        assertTrue(trace[1] + " of " + plot.getHeight(), trace[1] > plot.getHeight() / 3);
        onEdt(() -> {
            button(wizard, "Cancel").doClick();
            return null;
        });
    }

    /**
     * AWTException is checked, so it is rethrown unchecked to allow the call inside the polling
     * lambda.
     */
    private static Robot robot() {
        try {
            return new Robot();
        } catch (AWTException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void importsADataSeriesAndAnEnergyDensityFile() throws Exception {
        Wave w = newWave("Data series");
        File data = new File("series.data");
        StringBuilder text = new StringBuilder("Series1\ns,m\n");
        // Same 64 s at 20 samples a second, with a 0.1 m sine, so eta_max is about 0.1.
        for (int i = 0; i < 64 * 20; i++) {
            text.append(i / 20.0).append(',').append(0.1 * Math.sin(2 * Math.PI * 0.5 * i / 20.0)).append('\n');
        }
        write(data, text.toString());
        finish(importFile("jAddDataSeriesItem", "Open Data file", data, "Data Series Import"), "Series1");
        assertTrue(row(tree, "Series1") > 0);
        assertEquals(0.1, stat(stats(w), "eta_max"), 0.005);

        // energy density import is offered only with its feature on, and its file is not parsed
        int spec = row(tree, "Wave Specification");
        assertFalse(offers(tree, spec, "jAddEnergySpectrumItem"));
        // With the feature option set, the item is offered; its chooser is matched with an empty
        // title, and Finish must stay disabled.
        Preferences.getInstance().setOption(Preferences.Option.FEATURE_ENABLED_ENERGY_DENSITY_IMPORT, "true");
        File density = new File("density.txt");
        write(density, "Hz,deg,m2/Hz\n0.5,0,0.01\n");
        pick(tree, spec, "jAddEnergySpectrumItem");
        chooseFile("", density);
        Dialog wizard = dialog("Energy Density File Import");
        assertFalse(onEdt(() -> button(wizard, "Finish").isEnabled()));
        onEdt(() -> {
            button(wizard, "Cancel").doClick();
            return null;
        });
    }
}
