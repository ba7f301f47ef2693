/*
 * Drives the running program through its experiment tree and checks the experiment model after
 * each action. startProgram writes two tank files made from the bundled Default.tank into a search
 * folder. It then starts the program with one template and a preferences file that points at that
 * folder, and keeps the frame and experiment tree for every test; removeFiles deletes these files
 * afterwards. All tests share one program and one Experiment, so waves added by one test stay for
 * the next, and most tests add waves under their own names and find them by name. Swing reads and
 * writes go through onEdt, while actions that open a dialog go through later, with the window then
 * looked up by its title through dialog.
 */
package uk.co.zalvitec.wavesynthesisgui;

import static org.junit.Assert.*;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.*;
import static uk.co.zalvitec.wavesynthesisgui.BuilderFixture.*;

import java.awt.Dialog;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.experiment.DataNode;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.preferences.ContextPanel;
import uk.co.zalvitec.waves.component.WaveComponent;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

/**
 * The experiment tree's jobs, from the program's start: browse the tree, add a wave run (empty or
 * from a template), remove, copy, cut and paste waves, change the tank, edit the runs table and
 * the batch-mode settings.
 */
public class ExperimentTreeJobsTest {

    /**
     * Folder, relative to the working directory, that holds both tank files; the same string is
     * written as ContextSearchPaths into prefs.xml, and removeFiles deletes the folder once its
     * two files are gone.
     */
    private static final String TANKS = "tree-test-tanks";
    /** A template of the preferences: one sine of 0.2 m. */
    private static final String TEMPLATES = "<templates><template name=\"OneSine\" description=\"one sine\" readonly=\"false\"><data>"
            + "<component enabled=\"true\" name=\"OneSine\" readonly=\"false\" type=\"WAVE_DEFINITION\"><args>"
            + "<param name=\"repeat\"><value data=\"64.0\" units=\"s\"/></param>"
            + "<param name=\"dalrymple\"><value data=\"BoolFalse\" type=\"enum\" units=\"\"/></param>"
            + "<param name=\"merge\"><value data=\"WaveMergeNull\" type=\"enum\" units=\"\"/></param></args>"
            + "<component enabled=\"true\" name=\"Wave Specification\" readonly=\"false\" type=\"WAVE_SPECIFICATION\"><args>"
            + "<param name=\"t\"><value data=\"0.0\" units=\"s\"/></param><param name=\"x\"><value data=\"0.0\" units=\"m\"/></param>"
            + "<param name=\"y\"><value data=\"0.0\" units=\"m\"/></param></args>"
            + "<component enabled=\"true\" name=\"Sine\" readonly=\"false\" type=\"SINE\"><args>"
            + "<param name=\"amp\"><value data=\"0.2\" units=\"m\"/></param><param name=\"freq\"><value data=\"0.5\" units=\"Hz\"/></param>"
            + "<param name=\"angle\"><value data=\"0.0\" units=\"deg\"/></param><param name=\"phase\"><value data=\"0.0\" units=\"rad\"/></param>"
            + "</args></component></component></component></data></template></templates>";

    /**
     * Set once in startProgram and used by every test against the same program instance.
     */
    private static JFrame frame;
    /**
     * The experiment tree of ExperimentTreePanel; the wave builder has its own jTree1, so lookups
     * of this one start from the panel.
     */
    private static JTree tree;

    @BeforeClass
    public static void startProgram() throws Exception {
        // two tanks, of different water depth, where the preferences look for tanks
        String tank;
        // The test tanks are copies of the bundled Default.tank with a few lines replaced, so they
        // differ from it only in name, depth and frequency limit.
        try (InputStream in = WaveContext.class.getResourceAsStream("/uk/co/zalvitec/preferences/resources/Default.tank")) {
            tank = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The folder must exist before write puts the two tank files into it.
        new File(TANKS).mkdirs();
        // and a lower frequency limit than the default tank's 2 Hz
        tank = tank.replace("max_freq      = 2.0 Hz", "max_freq      = 1.0 Hz");
        // String.replace matches the exact text, spacing included, so each change only takes
        // effect while Default.tank holds that line as written; the shallow tank gets 0.5 m and
        // the deep one 3.0 m of water, each with its own name, and both share the 1.0 Hz limit.
        write(new File(TANKS, "shallow.tank"), tank.replace("Default::Basin::Flap#1", "Lab::Shallow::Flap#1").replace("depth = 1.0 m", "depth = 0.5 m"));
        write(new File(TANKS, "deep.tank"), tank.replace("Default::Basin::Flap#1", "Lab::Deep::Flap#1").replace("depth = 1.0 m", "depth = 3.0 m"));
        // Template and preferences go to templates.xml and prefs.xml in the working directory,
        // which removeFiles deletes at the end.
        frame = startWithWave("templates.xml", TEMPLATES,
                "prefs.xml", "<preferences><misc><preference key=\"ContextSearchPaths\" value=\"" + TANKS + "\"/></misc></preferences>");
        tree = find(first(frame, ExperimentTreePanel.class), "jTree1", JTree.class);
    }

    @AfterClass
    public static void removeFiles() {
        // File.delete on the folder only succeeds once it is empty, so both tank files are removed
        // first.
        for (String f : new String[] {"shallow.tank", "deep.tank"}) {
            new File(TANKS, f).delete();
        }
        new File(TANKS).delete();
        new File("prefs.xml").delete();
        new File("templates.xml").delete();
    }

    /**
     * The row is looked up by the node's displayed text on the calling thread and then selected on
     * the event thread; selecting a node is what switches the page shown beside the tree.
     */
    private static void select(String node) {
        int row = row(tree, node);
        onEdt(() -> {
            tree.setSelectionRow(row);
            return null;
        });
    }

    /** Tank node ▸ Change…: another tank than the experiment's is chosen in the dialog. */
    private static void changeTank() {
        // The tank node is labelled with the context's toString, so this label both finds the node
        // and is compared with the combo items below.
        String before = onEdt(() -> Experiment.getInstance().getContext().toString());
        select(before);
        ContextPanel panel = first(frame, ContextPanel.class);
        // The click goes through later, and the dialog is then found by its title.
        later(() -> find(panel, "jChangeContextButton", JButton.class).doClick());
        Dialog d = dialog("Change tank");
        onEdt(() -> {
            JComboBox<?> combo = find(d, "jContextCombo", JComboBox.class);
            // Every item whose label differs from the current tank is selected in turn, so the
            // last such item stays selected; if no item differed, the index would not move and the
            // assertion after OK would fail.
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (!combo.getItemAt(i).toString().equals(before)) {
                    combo.setSelectedIndex(i);
                }
            }
            button(d, "OK").doClick();
            return null;
        });
        assertNotEquals(before, onEdt(() -> Experiment.getInstance().getContext().toString()));
    }

    /**
     * Counts waves with exactly this name, so copies with a shared name are seen, for example 2
     * after a paste and 0 after both are removed.
     */
    private static int waveCount(String name) {
        return onEdt(() -> (int) Experiment.getInstance().getWaves().stream().filter(w -> w.getName().equals(name)).count());
    }

    @Test
    public void showsTheSelectedNodeInThePage() {
        select("W1");
        // Selecting a wave shows FreeformWaveForm, and the builder's own tree is rooted at that
        // wave.
        assertTrue(onEdt(() -> first(frame, FreeformWaveForm.class).isShowing()));
        assertEquals("W1", onEdt(() -> find(first(frame, WaveComponentBuilder.class), "jTree1", JTree.class).getModel().getRoot().toString()));
        select("Wave Runs");
        assertTrue(onEdt(() -> find(frame, "jRunsTable", JTable.class).isShowing()));
        select(Experiment.getInstance().getContext().toString());
        assertTrue(onEdt(() -> first(frame, ContextPanel.class).isShowing()));
        select("Exp1");
        // The experiment node Exp1 has no page of its own and shows the empty item panel.
        assertTrue(onEdt(() -> find(frame, "jEmptyItemPanel", JPanel.class).isShowing()));
    }

    @Test
    public void addsWaveRunsEmptyOrFromATemplate() {
        // The action is run with a null event through later, and the New wave dialog is then
        // looked up by its title.
        later(() -> first(frame, ExperimentTreePanel.class).addWaveAction.actionPerformed(null));
        Dialog d = dialog("New wave");
        // a wave needs a name
        onEdt(() -> {
            JTextField name = find(d, "jWaveNameText", JTextField.class);
            // A name of blanks only, committed with postActionEvent, must leave Create disabled.
            name.setText("   ");
            name.postActionEvent();
            assertFalse(button(d, "Create").isEnabled());
            name.setText("From template");
            find(d, "jTemplateCombo", JComboBox.class).setSelectedItem("OneSine");
            button(d, "Create").doClick();
            return null;
        });
        assertEquals(1, waveCount("From template"));
        Wave w = onEdt(() -> (Wave) tree.getSelectionPath().getLastPathComponent());
        assertEquals("From template", w.getName());
        // eta_max of 0.2 matches the amplitude of the template's single sine, which shows the wave
        // was built from OneSine and is not empty.
        assertEquals(0.2, stat(stats(w), "eta_max"), 0.001);
    }

    @Test
    public void removesCopiesCutsAndPastesWaves() {
        // Copy then Paste on Wave Runs gives a second wave of the same name; Cut removes one and
        // the next Paste brings it back, so the count goes 1, 2, 1, 2 and finally 0.
        addWave(frame, "Copied");
        pick(tree, row(tree, "Copied"), "Copy");
        pick(tree, row(tree, "Wave Runs"), "Paste");
        assertEquals(2, waveCount("Copied"));
        pick(tree, row(tree, "Copied"), "Cut");
        assertEquals(1, waveCount("Copied"));
        // a wave is pasted among the waves, not on the experiment
        assertFalse(offers(tree, row(tree, "Exp1"), "Paste"));
        pick(tree, row(tree, "Wave Runs"), "Paste");
        assertEquals(2, waveCount("Copied"));
        // Each Remove acts on the first row labelled Copied, so two removals take out both copies,
        // and the selection is then expected on Wave Runs.
        pick(tree, row(tree, "Copied"), "Remove");
        pick(tree, row(tree, "Copied"), "Remove");
        assertEquals(0, waveCount("Copied"));
        assertEquals("Wave Runs", onEdt(() -> tree.getSelectionPath().getLastPathComponent().toString()));
    }

    @Test
    public void removeWithNothingSelectedDoesNothing() {
        addWave(frame, "Kept");
        select("Kept");
        ExperimentTreePanel panel = first(frame, ExperimentTreePanel.class);
        // a ctrl-click on the selected node leaves nothing selected; Component > Remove stays on
        onEdt(() -> {
            tree.clearSelection();
            // The action is checked and run in the same event-thread task as clearSelection, so no
            // other event can reselect a node in between; the count of one afterwards shows
            // nothing was removed.
            assertTrue(panel.removeAction.isEnabled());
            panel.removeAction.actionPerformed(null);
            return null;
        });
        assertEquals(1, waveCount("Kept"));
    }

    @Test
    public void changesTheTankOfTheExperiment() {
        addWave(frame, "Tank wave");
        select("Tank wave");
        // Row 1 of the builder tree gets a sine through its context menu.
        pick(find(first(frame, WaveComponentBuilder.class), "jTree1", JTree.class), 1, "jAddSineItem");
        Wave w = onEdt(() -> Experiment.getInstance().getWaves().stream().filter(x -> x.getName().equals("Tank wave")).findFirst().get());
        String before = onEdt(() -> Experiment.getInstance().getContext().toString());
        // The test keeps this WaveValue and reads it again after changeTank, expecting the clamped
        // 1.0 Hz there instead of the 1.5 Hz set now, which is above the 1.0 Hz limit of both test
        // tanks.
        WaveValue freq = WaveComponent.findParameters(w.getDefinition(), ParameterType.FREQUENCY.getParamName()).get(0).getValue();
        freq.setValue(1.5);
        // Paddle motion is measured before the change so it can be compared with the value in
        // water of the other depth, where it must differ by more than 1e-4.
        double motion = stat(stats(w), "motion_rms");
        changeTank();
        // the sine is brought within the new tank's frequency limit
        assertEquals(1.0, freq.valueIn(Units.intern("Hz")), 1e-9);
        // the same wave needs another paddle motion in water of another depth
        assertNotEquals(motion, stat(stats(w), "motion_rms"), 1e-4);
    }

    @Test
    public void theSineFormShownAfterATankChangeKeepsTheClampedFrequency() {
        addWave(frame, "Form wave");
        select("Form wave");
        Wave w = onEdt(() -> (Wave) tree.getSelectionPath().getLastPathComponent());
        WaveComponentBuilder builder = first(frame, WaveComponentBuilder.class);
        JTree components = find(builder, "jTree1", JTree.class);
        pick(components, 1, "jAddSineItem");
        JTextField freq = find(builder, "jFreqValue", JTextField.class);
        // The frequency is entered through the sine form, committed with postActionEvent while the
        // Sine row is selected, so the change runs through the form and not directly on the model.
        onEdt(() -> {
            components.setSelectionRow(row(components, "Sine"));
            freq.setText("1.5");
            freq.postActionEvent();
            return null;
        });
        changeTank();
        // After the tank change the wave is selected again and the Sine row clicked, so the form
        // is filled in again from the model.
        select("Form wave");
        click(components, row(components, "Sine"));
        // the form shows the frequency clamped to the tank's 1 Hz, and does not write 1.5 back
        assertEquals(1.0, Double.parseDouble(onEdt(freq::getText)), 1e-9);
        // tp of 1.0 s is the period of a 1 Hz sine, so the model also holds the clamped 1 Hz and
        // not the 1.5 Hz the field held before.
        assertEquals(1.0, stat(stats(w), "tp"), 0.001);
    }

    @Test
    public void keepsTheWaveGaugeBanksOnATankChange() {
        select(Experiment.getInstance().getContext().toString());
        ExperimentTreePanel panel = first(frame, ExperimentTreePanel.class);
        // what the gated Add wave gauge bank and Add wave gauge actions do
        onEdt(() -> {
            // The bank and gauge are added with the tank node selected; after changeTank exactly
            // one bank with one gauge must remain, listed below the tank node.
            panel.addWavegaugeBank();
            panel.addWavegauge();
            return null;
        });
        changeTank();
        assertEquals(1, Experiment.getInstance().getContext().getGauges().size());
        assertEquals(1, Experiment.getInstance().getContext().getGauges().get(0).getElements().size());
        assertTrue(row(tree, "New wavegauge bank (1 gauges)") > row(tree, Experiment.getInstance().getContext().toString()));
    }

    @Test
    public void editsRunPropertiesInTheRunsTableAndTheBatchModeDialog() throws Exception {
        addWave(frame, "Run A");
        addWave(frame, "Run B");
        select("Wave Runs");
        JTable runs = find(frame, "jRunsTable", JTable.class);
        // The test uses this index as Run A's row in both the runs table and the batch-mode table,
        // so it relies on their rows following the experiment's wave order.
        int a = onEdt(() -> Experiment.getInstance().getWaves().indexOf(Experiment.getInstance().getWaves().stream().filter(x -> x.getName().equals("Run A")).findFirst().get()));
        Wave runA = wave(a);
        onEdt(() -> {
            // Column 2 takes the run time and column 6 the enabled flag, as the run-properties
            // assertions below show; column 1 must not be editable.
            runs.setValueAt(120.0, a, 2);
            runs.setValueAt(false, a, 6);
            assertFalse(runs.isCellEditable(a, 1));
            return null;
        });
        assertEquals(120.0, runA.getRunProperties().getRunTime(), 1e-9);
        assertFalse(runA.getRunProperties().isEnabled());

        // batch mode: move run A down, import a gain correction for it, then remove it again
        later(() -> find(frame, "jRunPropertiesButton", JButton.class).doClick());
        Dialog d = dialog("Batch mode");
        JTable table = first(d, JTable.class);
        onEdt(() -> {
            // Up is disabled while no row is selected, and Remove gain correction stays disabled
            // for a run that has no correction.
            assertFalse(find(d, "jUpButton", JButton.class).isEnabled());
            table.setRowSelectionInterval(a, a);
            assertFalse(find(d, "jRemoveGainCorrectionButton", JButton.class).isEnabled());
            // Down moves Run A from index a to a+1, which the assertion on the wave list checks.
            find(d, "jDownButton", JButton.class).doClick();
            find(d, "jLoopCheck", JCheckBox.class).doClick();
            return null;
        });
        assertEquals(a + 1, Experiment.getInstance().getWaves().indexOf(runA));
        onEdt(() -> {
            // the loop flag marks the runs changed, and the table drops its selection
            table.setRowSelectionInterval(a + 1, a + 1);
            return null;
        });
        File gain = new File("paddle-gain.csv");
        // Rows at 3, 4 and 5 Hz give a 1 Hz step, and the imported correction holds 6 points,
        // padded down from 0 Hz: 0, 1, 2, 3, 4 and 5.
        write(gain, "Paddle gain\nHz,,rad\n3,1.02,0.01\n4,1.03,0.02\n5,1.05,0.03\n");
        later(() -> find(d, "jAddGainCorrectionButton", JButton.class).doClick());
        chooseFile("Add gain correction", gain);
        // The import ends after the chooser, so the test polls until the correction is set; column
        // 7 of the runs table then shows the file name.
        waitFor(() -> runA.getRunProperties().getGainCorrection() != null, "the gain correction");
        assertEquals("paddle-gain.csv", runs.getValueAt(a + 1, 7));
        assertEquals(6, runA.getRunProperties().getGainCorrection().getData().size());
        // a file with a single row gives no frequency step and is not taken
        File one = new File("one-row.csv");
        write(one, "Paddle gain\nHz,,rad\n0.5,1.02,0.01\n");
        onEdt(() -> {
            // each change of the runs clears the selection; the user selects the run again
            table.setRowSelectionInterval(a + 1, a + 1);
            return null;
        });
        later(() -> find(d, "jAddGainCorrectionButton", JButton.class).doClick());
        chooseFile("Add gain correction", one);
        onEdt(() -> {
            // The first file's name is still there, so the one-row file was not taken; Remove then
            // clears the correction of the reselected run.
            assertEquals("paddle-gain.csv", runA.getRunProperties().getGainCorrection().getName());
            table.setRowSelectionInterval(a + 1, a + 1);
            find(d, "jRemoveGainCorrectionButton", JButton.class).doClick();
            find(d, "jCloseButton", JButton.class).doClick();
            return null;
        });
        assertNull(runA.getRunProperties().getGainCorrection());
        gain.delete();
        one.delete();
    }

    @Test
    public void gainCorrectionInTenthsOfAHertzIsPaddedExactlyToZero() throws Exception {
        File tenths = new File("tenths.csv");
        // Rows at 0.5, 0.6 and 0.7 Hz give a 0.1 Hz step, so padding from 0.0 Hz adds 0.0 to 0.4
        // Hz, eight points in all.
        write(tenths, "Paddle gain\nHz,,rad\n0.5,1.02,0.01\n0.6,1.03,0.02\n0.7,1.05,0.03\n");
        // Wave 0 is the first run, which is row 0 selected in the batch-mode table below.
        Wave w = wave(0);
        later(() -> find(frame, "jRunPropertiesButton", JButton.class).doClick());
        Dialog d = dialog("Batch mode");
        onEdt(() -> {
            first(d, JTable.class).setRowSelectionInterval(0, 0);
            return null;
        });
        later(() -> find(d, "jAddGainCorrectionButton", JButton.class).doClick());
        chooseFile("Add gain correction", tenths);
        // The name is checked as well because, in the shared program, this wave may already hold a
        // correction from another test.
        waitFor(() -> w.getRunProperties().getGainCorrection() != null
                && w.getRunProperties().getGainCorrection().getName().equals("tenths.csv"), "the gain correction");
        // 0.0 to 0.7 Hz in steps of 0.1 Hz
        assertEquals(8, w.getRunProperties().getGainCorrection().getData().size());
        onEdt(() -> {
            find(d, "jCloseButton", JButton.class).doClick();
            return null;
        });
        tenths.delete();
    }

    @Test
    public void savesAWaveAsATemplateThoughTheActionIsGated() {
        addWave(frame, "Template source");
        select("Template source");
        ExperimentTreePanel panel = first(frame, ExperimentTreePanel.class);
        // Save as template needs the full edition; the code behind it still saves the template
        assertFalse(panel.addWaveAsTemplateAction.isEnabled());
        later(() -> panel.addWaveAsTemplateAction.actionPerformed(null));
        Dialog d = dialog("Save as template");
        onEdt(() -> {
            // OneSine is taken by the template loaded at start, so Save must leave the dialog
            // open; a new name then saves and appears among the preferences' templates.
            find(d, "jNameText", JTextField.class).setText("OneSine");
            button(d, "Save").doClick();
            // the name is taken
            assertTrue(d.isShowing());
            find(d, "jNameText", JTextField.class).setText("Saved wave");
            button(d, "Save").doClick();
            return null;
        });
        assertTrue(Preferences.getInstance().getTemplates().containsKey("Saved wave"));
    }

    @Test
    public void addsAnAnalysisToDataPastedIntoTheExperiment() throws Exception {
        // data on the clipboard, as a copy of a data node of another experiment leaves it
        String xml = "<data_component name=\"probe.txt\" crop=\"false\"><data_sets><data_set>"
                + "<data_channel index=\"0\" enabled=\"true\"><encore_channel handler=\"Enc1\" element=\"Probe\" channel=\"eta1\" units=\"m\"/>"
                + "<args><param name=\"x\"><value units=\"m\" data=\"0.0\"/></param><param name=\"y\"><value units=\"m\" data=\"0.0\"/></param></args>"
                + "</data_channel><data_series size=\"1\">AAAAAAAAAAA=</data_series></data_set></data_sets>"
                + "<args><param name=\"start_time\"><value units=\"s\" data=\"0.0\"/></param>"
                + "<param name=\"delta_time\"><value units=\"s\" data=\"0.015625\"/></param></args></data_component>";
        // The XML is parsed into a DOM element, wrapped in a DataNode and put on the experiment
        // clipboard.
        org.w3c.dom.Element element = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Experiment.copyToClipboard(new DataNode(element));
        // data is pasted on the experiment, not among the waves
        assertFalse(offers(tree, row(tree, "Wave Runs"), "Paste"));
        // Paste is offered on Exp1 and not on Wave Runs, the reverse of a copied wave.
        pick(tree, row(tree, "Exp1"), "Paste");
        assertTrue(row(tree, "probe.txt") > 0);
        // Add analysis puts New Analysis below the pasted data node; both are removed again and
        // must no longer have a row.
        pick(tree, row(tree, "probe.txt"), "Add analysis");
        assertTrue(row(tree, "New Analysis") > row(tree, "probe.txt"));
        pick(tree, row(tree, "New Analysis"), "Remove");
        assertEquals(-1, row(tree, "New Analysis"));
        pick(tree, row(tree, "probe.txt"), "Remove");
        assertEquals(-1, row(tree, "probe.txt"));
    }
}
