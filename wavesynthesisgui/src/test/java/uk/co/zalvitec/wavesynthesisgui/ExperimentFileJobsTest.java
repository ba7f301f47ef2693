package uk.co.zalvitec.wavesynthesisgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Document;

import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.xml.XMLDOM;

/**
 * The main window's file jobs from a start with an experiment named on the command line: File >
 * Open (also of files that are no experiment), File > Open Recent, File > Rename, and the gated
 * Save and Save As.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExperimentFileJobsTest {

    private static WaveSynthesisGUIView view;
    /**
     * Temporary folder holding the sample copy and every file the tests write or save.
     */
    private static File folder;
    private static File sample;

    @BeforeClass
    public static void startWithAnExperimentOnTheCommandLine() throws Exception {
        // The sample resource is copied out to a temporary folder so the tests open, rename and
        // save real files.
        folder = Files.createTempDirectory("experiments").toFile();
        sample = new File(folder, "sine.experiment");
        try (InputStream in = ExperimentFileJobsTest.class.getResourceAsStream("sine.experiment")) {
            Files.copy(in, sample.toPath());
        }
        // Deletes the preference files in the working directory, so the recent list holds only
        // what this run adds and assertShows can expect the sample at its head.
        AppFixture.freshPreferences();
        view = AppFixture.start(sample.getPath());
    }

    /** Starts from the factory preferences: removes the preference files of earlier runs. */
    @Test
    public void a_theFileOnTheCommandLineIsShownWithItsWaveAndTank() {
        assertShows("Sine demo", sample);
        // Looks, on the event thread, through the children of the first wave's first definition
        // child for its sine component, so the asserts can check the amplitude and frequency read
        // from the file reached its parameters.
        WaveComponent sine = onEdt(() -> {
            Wave wave = Experiment.getInstance().getWaves().get(0);
            WaveComponent spec = (WaveComponent) wave.getDefinition().getChildren().get(0);
            for (WaveComponentTreeNode node : spec.getChildren()) {
                if (node.getType() == WaveComponentType.SINE) {
                    return (WaveComponent) node;
                }
            }
            return null;
        });
        assertEquals(0.05, sine.getParameter(ParameterType.AMPLITUDE).getValue().getValue(), 0);
        assertEquals(0.5, sine.getParameter(ParameterType.FREQUENCY).getValue().getValue(), 0);
    }

    @Test
    public void b_fileOpenReportsWhatIsNoExperimentAndKeepsThePage() throws Exception {
        // Three ways a .experiment file can fail: the wrong root element, XML cut off mid-element,
        // and a component type that does not exist, made by replacing SINE in the sample text.
        File notExperiment = write("prefs.experiment", "<preferences/>");
        File broken = write("broken.experiment", "<experiment name=\"Broken\"><waves>");
        String text = new String(Files.readAllBytes(sample.toPath()), StandardCharsets.UTF_8);
        File unknown = write("unknown.experiment", text.replace("type=\"SINE\"", "type=\"NO_SUCH_TYPE\""));
        for (File bad : new File[] {notExperiment, broken, unknown}) {
            chooseInOpenDialog(AppFixture.menuItem(view.getMenuBar(), "jOpenMenuItem"), bad);
            // Each failure must show the Cannot open experiment dialog, leave the Sine demo page
            // as it was, and keep the bad file out of the recent list.
            Dialog error = AppFixture.dialog("Cannot open experiment");
            onEdt(() -> { AppFixture.button(error, "OK").doClick(); return null; });
            assertShows("Sine demo", sample);
            assertFalse(Preferences.getInstance().getRecentFiles().contains(bad));
        }
        // A valid file that differs only in its name, which the open must then show.
        File other = write("other.experiment", text.replace("Sine demo", "Other demo"));
        chooseInOpenDialog(AppFixture.menuItem(view.getMenuBar(), "jOpenMenuItem"), other);
        // The load goes on after the modal chooser returns, in a later event than the one that
        // approved the file, so the title is polled rather than asserted at once.
        AppFixture.waitFor(() -> title().endsWith("Other demo"), "the other experiment");
        assertShows("Other demo", other);
    }

    @Test
    public void c_fileOpenRecentOpensTheListedFile() {
        // Finds the recent menu's item whose text is the sample path; b has just opened
        // other.experiment, so this switches back.
        JMenuItem item = onEdt(() -> {
            JMenu recent = (JMenu) AppFixture.menuItem(view.getMenuBar(), "jOpenRecentMenu");
            for (int i = 0; i < recent.getItemCount(); i++) {
                if (recent.getItem(i).getText().equals(sample.toString())) {
                    return recent.getItem(i);
                }
            }
            return null;
        });
        onEdt(() -> { item.doClick(); return null; });
        assertShows("Sine demo", sample);
    }

    @Test
    public void d_renameIsFollowedByTreeAndTitle() {
        String longName = "Sine demo with a much longer name";
        Dialog rename = openRenameDialog(view);
        // Width of the root row before the rename; the longer name must widen it.
        int before = onEdt(() -> tree().getRowBounds(0).width);
        onEdt(() -> {
            find(rename, "jRenameExpText", JTextField.class).setText(longName);
            find(rename, "jRenameExpOK", JButton.class).doClick();
            return null;
        });
        assertEquals(longName, Experiment.getInstance().getName());
        assertEquals(longName, onEdt(() -> tree().getModel().getRoot().toString()));
        assertTrue(onEdt(() -> tree().getRowBounds(0).width) > before);
        // The rename leaves a trailing " *" on the title; the save in g must remove it.
        assertTrue(title().endsWith(" - " + longName + " *"));

        // A second rename is cancelled: the typed name must not reach the experiment.
        Dialog again = openRenameDialog(view);
        onEdt(() -> {
            find(again, "jRenameExpText", JTextField.class).setText("Cancelled");
            find(again, "jRenameExpCancel", JButton.class).doClick();
            return null;
        });
        assertEquals(longName, Experiment.getInstance().getName());
    }

    @Test
    public void g_saveIsGatedAndWhatItsJobWritesOpensAgain() throws Exception {
        assertFalse(onEdt(() -> AppFixture.menuItem(view.getMenuBar(), "jSaveMenuItem").isEnabled()));
        assertFalse(onEdt(() -> AppFixture.menuItem(view.getMenuBar(), "jSaveAsMenuItem").isEnabled()));
        // Both menu items are disabled here, so the test calls the private saveExperiment(boolean,
        // boolean) through reflection.
        Method saveExperiment = WaveSynthesisGUIView.class.getDeclaredMethod("saveExperiment", boolean.class, boolean.class);
        saveExperiment.setAccessible(true);
        String name = Experiment.getInstance().getName();
        // The experiment's XML before saving; each reload must give back the same text, so
        // anything lost on the way out or back in fails the test.
        String content = onEdt(() -> xml(Experiment.getInstance()));

        // Save of an experiment that has a file: written at once, no chooser
        File saved = new File(folder, "saved.experiment");
        onEdt(() -> {
            // With a file set and false for both arguments, the save writes straight to
            // saved.experiment; that file then heads the recent list and the title loses the " *"
            // left by d.
            Experiment.getInstance().setFile(saved);
            return saveExperiment.invoke(view, false, false);
        });
        assertEquals(saved, Preferences.getInstance().getRecentFiles().get(0));
        assertTrue(title().endsWith(" - " + name));
        onEdt(() -> { view.loadExperiment(saved); return null; });
        assertEquals(content, onEdt(() -> xml(Experiment.getInstance())));

        // Save As: the chooser's name gets the suffix, and the queued job writes the file
        showSaveAs(saveExperiment, true);
        File copy = new File(folder, "copy.experiment");
        onEdt(() -> {
            JFileChooser chooser = WaveSynthesisTopLevelPanel.getFileChooser();
            // The name is given without a suffix; the wait below expects copy.experiment, so the
            // save must add .experiment.
            chooser.setSelectedFile(new File(folder, "copy"));
            chooser.approveSelection();
            return null;
        });
        // The write runs as a queued job, so the test polls the recent list until the copy heads
        // it.
        AppFixture.waitFor(() -> Preferences.getInstance().getRecentFiles().get(0).equals(copy), "the saved copy");
        assertEquals(copy, Experiment.getInstance().getFile());
        onEdt(() -> { view.loadExperiment(copy); return null; });
        assertEquals(content, onEdt(() -> xml(Experiment.getInstance())));

        // Save As, then Cancel: nothing is written, not even over the current file
        assertTrue(copy.delete());
        showSaveAs(saveExperiment, false);
        onEdt(() -> {
            WaveSynthesisTopLevelPanel.getFileChooser().cancelSelection();
            return null;
        });
        // The file is checked only once the chooser has closed.
        AppFixture.waitFor(() -> !WaveSynthesisTopLevelPanel.getFileChooser().isShowing(), "the chooser to close");
        assertFalse(onEdt(copy::exists));
    }

    /** Save As as the gated action would run it, up to its chooser. */
    private static void showSaveAs(Method saveExperiment, boolean immediate) {
        // invokeLater, because the chooser is modal: run through onEdt, the call would not return
        // until the chooser closed.
        AppFixture.later(() -> {
            try {
                saveExperiment.invoke(view, true, immediate);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Returns once a showing dialog titled Save Experiment is up, so the caller can then drive
        // the shared chooser.
        AppFixture.dialog("Save Experiment");
    }

    /** Checks the experiment in memory, the tree, the title and the recent list are those read from the file. */
    private static void assertShows(String name, File file) {
        // The asserts run on the event thread; a failing one is an Error that onEdt's inner catch
        // does not take, so invokeAndWait reports it and onEdt throws an IllegalStateException
        // wrapping it.
        onEdt(() -> {
            TreeModel model = tree().getModel();
            Object root = model.getRoot();
            assertEquals(name, root.toString());
            // The tree's root is the experiment; its first child is the tank, Default Basin Flap,
            // and its second is the wave list, which must hold W1 alone.
            assertEquals("Default Basin Flap", model.getChild(root, 0).toString());
            Object waves = model.getChild(root, 1);
            assertEquals(1, model.getChildCount(waves));
            assertEquals("W1", model.getChild(waves, 0).toString());
            assertTrue(title().endsWith(" - " + name));
            assertEquals(file, Experiment.getInstance().getFile());
            assertEquals(name, Experiment.getInstance().getName());
            assertEquals(1, Experiment.getInstance().getWaves().size());
            assertEquals(file, Preferences.getInstance().getRecentFiles().get(0));
            return null;
        });
    }

    private static String title() {
        return WaveSynthesisGUIApp.getApp().getMainFrame().getTitle();
    }

    static JTree tree() {
        // The experiment tree, found by its component name jTree1 in the main frame.
        return find(WaveSynthesisGUIApp.getApp().getMainFrame(), "jTree1", JTree.class);
    }

    private static File write(String name, String text) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Clicks the button or menu item that shows the open chooser, and picks the file in it. */
    static void chooseInOpenDialog(AbstractButton opener, File file) {
        // invokeLater for the same reason as in showSaveAs: the opener shows a modal chooser.
        AppFixture.later(opener::doClick);
        AppFixture.dialog("Open Experiment");
        onEdt(() -> {
            JFileChooser chooser = WaveSynthesisTopLevelPanel.getFileChooser();
            // The shared chooser is filled in and approved as a user would; the open itself
            // follows once the modal call returns.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    static Dialog openRenameDialog(WaveSynthesisGUIView view) {
        AppFixture.later(() -> AppFixture.menuItem(view.getMenuBar(), "jRenameExperimentMenuItem").doClick());
        return AppFixture.dialog("Rename experiment");
    }

    private static String xml(Experiment experiment) throws Exception {
        Document doc = XMLDOM.getDocument();
        StringWriter out = new StringWriter();
        // Serialises the experiment's toXML element with a default Transformer, so two experiments
        // give equal strings only if their XML matches.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(experiment.toXML(doc)), new StreamResult(out));
        return out.toString();
    }
}
