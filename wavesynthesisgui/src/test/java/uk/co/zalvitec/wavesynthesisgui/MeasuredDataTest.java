/*
 * Tests the measured-data jobs of the experiment tree in the running app, started on the
 * measured.experiment resource. Each test first reopens that file through the top-level panel's
 * action box, so changes made by earlier tests are dropped, and then inspects the model through
 * Experiment.getInstance. Helpers build tree paths, right-click nodes to open their popup, find
 * items by text one submenu deep, and click them while clearing the menu selection. Gated actions
 * are checked to be disabled, and then the methods behind them are called directly. saveAndReopen
 * writes the model's XML to a temporary file and opens it again, so that each test can check what
 * persists.
 */
package uk.co.zalvitec.wavesynthesisgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.ClickBoxRow;
import uk.co.zalvitec.context.ContextNode;
import uk.co.zalvitec.context.WaveGaugeBank;
import uk.co.zalvitec.experiment.AnalysisNode;
import uk.co.zalvitec.experiment.CroppedDataNode;
import uk.co.zalvitec.experiment.DataNode;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.experiment.ExperimentComponent;
import uk.co.zalvitec.experiment.ExperimentComponent.ComponentType;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.wavesynthesisgui.visualisation.AnalysisVisGraphicsPanel;
import uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanel;
import uk.co.zalvitec.xml.XMLDOM;

/**
 * The measured-data jobs of the experiment tree, on a hand-made experiment holding a wave W1 and
 * a data node probe.txt (two channels of 64 samples, 16 Hz). Add data, wave gauges and templates
 * are behind the feature gate: their actions are disabled and the tests call what they would call.
 */
public class MeasuredDataTest {

    private static File experimentFile;
    private static WaveSynthesisGUIView view;
    private static ExperimentTreePanel treePanel;
    private static JTree tree;

    @BeforeClass
    public static void startWithMeasuredData() throws Exception {
        // Turning the resource URL into a File through toURI works only while the resource is a
        // plain file and not inside a jar.
        experimentFile = new File(MeasuredDataTest.class.getResource("/uk/co/zalvitec/experiment/measured.experiment").toURI());
        view = AppFixture.start(experimentFile.getPath());
        treePanel = AppFixture.find(view.getFrame().getContentPane(), "experimentTreePanel1", ExperimentTreePanel.class);
        tree = AppFixture.find(treePanel, "jTree1", JTree.class);
    }

    /** Opens the hand-made experiment again, as File > Open does. */
    private static Experiment reopen(File file) {
        // openFile must report success, and the model is then read from the Experiment singleton
        // after the open.
        assertTrue(onEdt(() -> topLevelPanel().getActionBox().openFile(file)));
        return Experiment.getInstance();
    }

    private static WaveSynthesisTopLevelPanel topLevelPanel() {
        // The top-level panel is found as the tree panel's Swing ancestor, so no field holds it.
        return (WaveSynthesisTopLevelPanel) SwingUtilities.getAncestorOfClass(WaveSynthesisTopLevelPanel.class, treePanel);
    }

    /** Writes the experiment as Save does (Save itself is gated) and opens the file. */
    private static Experiment saveAndReopen() throws Exception {
        File file = File.createTempFile("measured", ".experiment");
        file.deleteOnExit();
        onEdt(() -> {
            Document doc = XMLDOM.getDocument();
            // This runs on the event thread: toXML builds the current model's element in doc, and
            // createXMLFile writes that element to the temporary file.
            XMLDOM.createXMLFile(file, Experiment.getInstance().toXML(doc), doc, null);
            return null;
        });
        return reopen(file);
    }

    private static TreePath path(Object... nodes) {
        return new TreePath(nodes);
    }

    private static void select(TreePath path) {
        onEdt(() -> {
            tree.setSelectionPath(path);
            return null;
        });
    }

    /** Right-clicks the node, as the user opens the tree's popup menu, and returns the menu. */
    private static JPopupMenu popup(TreePath path) {
        onEdt(() -> {
            Rectangle r = tree.getPathBounds(path);
            // The click lands 5 pixels inside the node's bounds; getPathBounds is null for a path
            // the tree isn't showing, so every path passed here must be visible.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
            return null;
        });
        // After the right-click, the first element of the menu selection path is the open popup;
        // this lookup fails if no menu opened.
        return onEdt(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
    }

    /** The item with the text in the menu or its Add submenu. */
    private static AbstractButton item(JPopupMenu menu, String text) {
        return onEdt(() -> {
            for (Component c : menu.getComponents()) {
                if (c instanceof JMenu) {
                    for (Component s : ((JMenu) c).getMenuComponents()) {
                        // Submenu components are cast to AbstractButton without a check, so the
                        // Add submenu must hold only buttons.
                        if (text.equals(((AbstractButton) s).getText())) {
                            return (AbstractButton) s;
                        }
                    }
                } else if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                    return (AbstractButton) c;
                }
            }
            // No match gives null, and the caller then fails on its first use of the item.
            return null;
        });
    }

    private static void click(AbstractButton button) {
        onEdt(() -> {
            button.doClick();
            // Clearing the selection path closes the open popup, so the next popup call reads a
            // fresh menu at index 0.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
    }

    private static DataNode probe(Experiment e) {
        // probe.txt is taken as the experiment's third child, which ties this helper to the layout
        // of the resource.
        return (DataNode) e.getChildren().get(2);
    }

    @Test
    public void addDataIsGatedAndImportsTheChosenChannels() throws Exception {
        Experiment e = reopen(experimentFile);
        select(path(e));
        // The gate is checked in three places: the action, the toolbar button and the popup item
        // must all be disabled.
        assertFalse(treePanel.addDataAction.isEnabled());
        assertFalse(AppFixture.find(treePanel, "jAddDataButton", JButton.class).isEnabled());
        assertFalse(item(popup(path(e)), "Add data").isEnabled());
        onEdt(() -> {
            // item only looks the entry up, so the popup is still open and is closed here.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });

        File edl = File.createTempFile("run7", ".txt");
        edl.deleteOnExit();
        // The EDL text gives a header, the handler row, the sample rate 32 with the gauge names,
        // the channel names, the units, and then rows timed 10.0 s and 10.03125 s, one step of
        // 1/32 s apart.
        Files.write(edl.toPath(), Arrays.asList("#EDL", "Handler\tEnc1\t\tEnc1", "32\tProbe\t\tPaddle", "Time\teta1\teta2\tangle",
                "s\tm\tm\trad", "00:00:10.0\t0.1\t0.2\t0.01", "00:00:10.03125\t0.2\t0.3\t0.02"), StandardCharsets.UTF_8);

        // What the Add data action does: the wizard, its file chooser, the channel grid.
        Window wizard = addDataWizardWith(edl);
        JButton next = AppFixture.find(wizard, "jNext_FinishButton", JButton.class);
        // The first Next leaves the file stage and must leave the button enabled; the second Next
        // reaches the channel grid.
        click(next);
        assertTrue(onEdt(next::isEnabled));
        click(next);
        // One grid for handler Enc1: rows Paddle and Probe, columns angle, eta1, eta2. Untick eta2.
        onEdt(() -> {
            ClickBoxRow probeRow = null;
            // The last ClickBoxRow among the grid's rows is taken as the Probe row, since the rows
            // run Paddle then Probe.
            for (Component c : AppFixture.first(wizard, ClickBoxRow.class).getParent().getComponents()) {
                if (c instanceof ClickBoxRow) {
                    probeRow = (ClickBoxRow) c;
                }
            }
            // Cell 2 of the row is the eta2 column, given the column order angle, eta1, eta2, and
            // its first child is the check box.
            JCheckBox eta2 = (JCheckBox) ((Container) probeRow.getComponent(2)).getComponent(0);
            assertTrue(eta2.isSelected());
            eta2.doClick();
            return null;
        });
        assertEquals("Finish", onEdt(next::getText));
        click(next);

        // The one imported node makes four children, with the new node at index 3 and selected in
        // the tree.
        assertEquals(4, e.getChildren().size());
        DataNode data = (DataNode) e.getChildren().get(3);
        assertEquals(data, onEdt(() -> tree.getSelectionPath().getLastPathComponent()));
        assertEquals(edl.getName(), data.getName());
        // Each name is handler, gauge and channel; eta2 is gone because it was unticked, and the
        // units follow the same order, m for eta1 and rad for angle.
        assertEquals(Arrays.asList("Enc1 Probe eta1", "Enc1 Paddle angle"), data.getChannelNames());
        assertEquals("[m, rad]", data.getChannelUnits().toString());
        // A rate of 32 gives a step of 1/32 = 0.03125 s, "00:00:10.0" gives the start of 10.0 s,
        // and series 1 (angle) has 0.02 as its second sample.
        assertEquals(1 / 32.0, data.getDeltaTime().getValue(), 1e-12);
        assertEquals(10.0, data.getStartTime().getValue(), 1e-12);
        assertEquals(0.02, data.getSeriesList().get(1).toDoubleArray()[1], 1e-12);
    }

    @Test
    public void addDataImportsAgainAfterBackWithOneChannelGrid() throws Exception {
        reopen(experimentFile);
        File edl = File.createTempFile("run8", ".txt");
        edl.deleteOnExit();
        Files.write(edl.toPath(), Arrays.asList("#EDL", "Handler\tEnc1\t\tEnc1", "32\tProbe\t\tPaddle", "Time\teta1\teta2\tangle",
                "s\tm\tm\trad", "00:00:10.0\t0.1\t0.2\t0.01"), StandardCharsets.UTF_8);
        // What the gated Add data action does, then Next, Back, Next: the file is imported again.
        Window wizard = addDataWizardWith(edl);
        JButton next = AppFixture.find(wizard, "jNext_FinishButton", JButton.class);
        click(next);
        // Next, Back, Next and Next read the file a second time before reaching the channel stage.
        click(AppFixture.find(wizard, "jBackButton", JButton.class));
        click(next);
        click(next);
        // the channel stage shows the one grid of the import that Finish hands on
        assertEquals(1, onEdt(() -> AppFixture.find(wizard, "jSelectChannelsStage", JPanel.class).getComponentCount()).intValue());
        onEdt(() -> {
            // The wizard is hidden without Finish, so nothing is added to the model.
            wizard.setVisible(false);
            return null;
        });
    }

    @Test
    public void waveGaugesAreGatedAndSavedWithTheExperiment() throws Exception {
        Experiment e = reopen(experimentFile);
        ContextNode context = e.getContext();
        JPopupMenu menu = popup(path(e, context));
        assertFalse(item(menu, "Add wave gauge bank").isEnabled());
        onEdt(() -> {
            // The popup is hidden first, then the gated method is called directly while the
            // context node is the one that was right-clicked.
            menu.setVisible(false);
            // What the gated actions do, for a bank on the context and a gauge in the bank.
            treePanel.addWavegaugeBank();
            return null;
        });
        WaveGaugeBank bank = (WaveGaugeBank) context.getChildren().get(0);
        JPopupMenu bankMenu = popup(path(e, context, bank));
        assertFalse(item(bankMenu, "Add wave gauge").isEnabled());
        onEdt(() -> {
            bankMenu.setVisible(false);
            // The right-click on the bank comes just before this call, and the assertion below
            // shows that the gauge went into that bank.
            treePanel.addWavegauge();
            return null;
        });
        assertEquals(1, bank.getElements().size());
        // The gauge's number is kept so that it can be compared after the save and reopen.
        int number = bank.getElements().get(0).getNumber();

        Experiment read = saveAndReopen();
        WaveGaugeBank readBank = (WaveGaugeBank) read.getContext().getChildren().get(0);
        assertEquals("New wavegauge bank", readBank.getName());
        assertEquals("New wavegauge", readBank.getElements().get(0).getName());
        assertEquals(number, readBank.getElements().get(0).getNumber());
        assertEquals(0.0, readBank.getElements().get(0).getX().getValue(), 0);
        // The bank's own arguments stay empty: its gauges' positions are not read into them.
        Element args = (Element) readBank.toXML(XMLDOM.getDocument()).getElementsByTagName("args").item(0);
        assertEquals(0, args.getElementsByTagName("param").getLength());
    }

    @Test
    public void saveAsTemplateIsGatedAndAddsTheWaveToTheTemplates() throws Exception {
        Experiment e = reopen(experimentFile);
        ExperimentComponent wave = e.getWaves().get(0);
        select(path(e, e.getWaves(), wave));
        assertFalse(treePanel.addWaveAsTemplateAction.isEnabled());
        // The nanoTime suffix keeps the name unique, so a template left in the preferences by an
        // earlier run cannot make it count as taken.
        String name = "W1 template " + System.nanoTime();

        // The action is queued with later so that the dialog can block without holding up the test
        // thread, and it receives a null event.
        AppFixture.later(() -> treePanel.addWaveAsTemplateAction.actionPerformed(null));
        Dialog dialog = AppFixture.dialog("Save as template");
        // The dialog opens with the selected wave's name already filled in.
        assertEquals("W1", onEdt(() -> AppFixture.find(dialog, "jNameText", JTextField.class).getText()));
        onEdt(() -> {
            AppFixture.find(dialog, "jNameText", JTextField.class).setText(name);
            AppFixture.find(dialog, "jDescriptionText", JTextField.class).setText("one sine");
            AppFixture.find(dialog, "jAddButton", JButton.class).doClick();
            return null;
        });
        // The dialog closing is what shows that the template was accepted.
        AppFixture.waitFor(() -> !dialog.isShowing(), "the dialog to close");
        assertEquals("one sine", Preferences.getInstance().getTemplates().get(name).getDescription());
        assertEquals("W1", Preferences.getInstance().getTemplateDefinition(name).getName());

        // A name already taken is refused and the dialog stays open.
        AppFixture.later(() -> treePanel.addWaveAsTemplateAction.actionPerformed(null));
        // The same dialog object is shown again, so the test waits on that object rather than
        // looking it up anew.
        AppFixture.waitFor(dialog::isShowing, "the dialog again");
        onEdt(() -> {
            AppFixture.find(dialog, "jNameText", JTextField.class).setText(name);
            AppFixture.find(dialog, "jDescriptionText", JTextField.class).setText("other");
            AppFixture.find(dialog, "jAddButton", JButton.class).doClick();
            return null;
        });
        assertTrue(onEdt(dialog::isShowing));
        assertFalse(onEdt(() -> AppFixture.find(dialog, "jMessageLabel", JLabel.class).getText()).trim().isEmpty());
        // The unchanged description shows that the duplicate name was not stored.
        assertEquals("one sine", Preferences.getInstance().getTemplates().get(name).getDescription());
        onEdt(() -> {
            AppFixture.find(dialog, "jCancelButton", JButton.class).doClick();
            return null;
        });
    }

    @Test
    public void dataNodeIsShownAndACroppedSubsetIsSavedAndCopied() throws Exception {
        Experiment e = reopen(experimentFile);
        DataNode probe = probe(e);
        select(path(e, probe));
        VisPanel vis = AppFixture.find(view.getFrame().getContentPane(), "visPanel1", VisPanel.class);
        AnalysisVisGraphicsPanel plot = vis.getGraphicsPanel().getAnalysisPanel();
        AppFixture.waitFor(plot::isShowing, "the data view");

        // Drag a time range across the plot, then Crop from the popup menu of the range.
        onEdt(() -> {
            // Button 1 is pressed at 30% of the width, dragged and released at 60%, and then a
            // button-3 press flagged as a popup trigger at 45%, inside the range, opens the
            // range's menu.
            int w = plot.getWidth();
            int y = plot.getHeight() / 2;
            long t = System.currentTimeMillis();
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, w * 3 / 10, y, 1, false, MouseEvent.BUTTON1));
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, w * 6 / 10, y, 0, false, MouseEvent.NOBUTTON));
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_RELEASED, t, 0, w * 6 / 10, y, 1, false, MouseEvent.BUTTON1));
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON3_DOWN_MASK, w * 45 / 100, y, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        ColorPoint range = plot.getSelections().get(0);
        // The range's x and y are read as fractions of the 64 samples: for example, 0.3 gives from
        // = 19 and 0.6 gives to = 1 + 38 = 39, which is 20 samples and stays inside both ends.
        int from = (int) Math.floor(range.getXPos() * 64);
        int to = 1 + (int) Math.floor(range.getYPos() * 64);
        assertTrue(from > 0 && to < 64);
        // The first item of the open popup is Crop.
        click((AbstractButton) onEdt(() -> ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponent(0)));

        CroppedDataNode crop = (CroppedDataNode) probe.getChildren().get(0);
        assertEquals(crop, onEdt(() -> tree.getSelectionPath().getLastPathComponent()));
        AppFixture.waitFor(plot::isShowing, "the cropped data shown");
        assertEquals(to - from, crop.getSeriesList().get(0).size());
        assertEquals(probe.getSeriesList().get(1).toDoubleArray()[from], crop.getSeriesList().get(1).toDoubleArray()[0], 0);
        // At 16 Hz each sample lasts 0.0625 s, so a crop starting at sample 19 starts at 1.1875 s.
        assertEquals(from * 0.0625, crop.getStartTime().getValue(), 1e-12);
        assertEquals(probe.getChannelNames(), crop.getChannelNames());

        // Copy the subset and paste it on the experiment: it becomes a data node of its own.
        click(item(popup(path(e, probe, crop)), "Copy"));
        click(item(popup(path(e)), "Paste"));
        DataNode pasted = (DataNode) e.getChildren().get(3);
        assertEquals(ComponentType.DATA, pasted.getType());
        assertEquals(to - from, pasted.getSeriesList().get(0).size());

        // After the round trip the crop is still under probe with the same length and start, and
        // index 3 is still DATA.
        Experiment read = saveAndReopen();
        CroppedDataNode readCrop = (CroppedDataNode) probe(read).getChildren().get(0);
        assertEquals(to - from, readCrop.getSeriesList().get(0).size());
        assertEquals(from * 0.0625, readCrop.getStartTime().getValue(), 1e-12);
        assertEquals(ComponentType.DATA, read.getChildren().get(3).getType());
    }

    @Test
    public void analysisNodeIsAddedUnderDataAndSavedWithTheExperiment() throws Exception {
        Experiment e = reopen(experimentFile);
        DataNode probe = probe(e);
        click(item(popup(path(e, probe)), "Add analysis"));

        AnalysisNode analysis = (AnalysisNode) probe.getChildren().get(0);
        assertEquals(analysis, onEdt(() -> tree.getSelectionPath().getLastPathComponent()));
        assertEquals(probe, analysis.getParent());
        // Non-null bounds mean that the tree shows the new node's path.
        assertNotNull(onEdt(() -> tree.getPathBounds(path(e, probe, analysis))));

        AnalysisNode read = (AnalysisNode) probe(saveAndReopen()).getChildren().get(0);
        // A new analysis node carries the default name "New Analysis".
        assertEquals("New Analysis", read.toString());
        assertEquals("probe.txt", read.getParent().getName());
    }

    /** The Add data wizard, as its action opens it, with the file chosen in its chooser. */
    private static Window addDataWizardWith(File edl) throws Exception {
        onEdt(() -> {
            treePanel.showAddDataWizard();
            return null;
        });
        // The wizard is the showing AddDataWizard window; get throws if none is open.
        Window wizard = onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof AddDataWizard && w.isShowing()).findFirst().get());
        // Import is queued with later because it opens the file chooser dialog, which is then
        // found by its title.
        AppFixture.later(() -> AppFixture.find(wizard, "jImportButton", JButton.class).doClick());
        Dialog chooserDialog = AppFixture.dialog("Import Data");
        onEdt(() -> {
            JFileChooser chooser = AppFixture.first(chooserDialog, JFileChooser.class);
            chooser.setSelectedFile(edl);
            // approveSelection accepts the file as the dialog's approve button would.
            chooser.approveSelection();
            return null;
        });
        // Next becoming enabled shows that the chosen file was read.
        AppFixture.waitFor(AppFixture.find(wizard, "jNext_FinishButton", JButton.class)::isEnabled, "a readable file");
        return wizard;
    }
}
