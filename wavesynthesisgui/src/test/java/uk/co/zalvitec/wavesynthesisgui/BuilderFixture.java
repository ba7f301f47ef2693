package uk.co.zalvitec.wavesynthesisgui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.jobs.Job;
import uk.co.zalvitec.jobs.JobProgress;
import uk.co.zalvitec.jobs.JobScheduler;
import uk.co.zalvitec.waves.data.Wave;

import static uk.co.zalvitec.wavesynthesisgui.AppFixture.*;

/**
 * Test helper for the synthesis-page jobs: starts the program with an expression library, makes
 * an experiment with one wave through the New experiment and New wave dialogs, and drives the
 * pop-up menus of the experiment tree and the wave builder.
 */
final class BuilderFixture {

    /** One expression of each kind; Band has a parameter, level, that the toolbox cannot fill. */
    static final String EXPRESSIONS = "<expressions>"
            + "<SPECTRUM><expression name=\"Flat\" type=\"SPECTRUM\" readonly=\"false\" expressionstring=\"min_freq#0.01@m#max_freq\"/>"
            + "<expression name=\"Band\" type=\"SPECTRUM\" readonly=\"false\" expressionstring=\"0.6@Hz#level[m]@m#0.9@Hz\"/></SPECTRUM>"
            + "<TIME><expression name=\"Burst\" type=\"TIME\" readonly=\"false\" expressionstring=\"0#0.05*sin(2*pi*0.5*$)@m#64\"/></TIME>"
            + "<ANGLE_SPREAD><expression name=\"Spread10\" type=\"ANGLE_SPREAD\" readonly=\"false\" expressionstring=\"10@deg\"/></ANGLE_SPREAD>"
            + "<ANGLE_SWEEP><expression name=\"Sweep5\" type=\"ANGLE_SWEEP\" readonly=\"false\" expressionstring=\"5@deg\"/></ANGLE_SWEEP>"
            + "<ANGLE_CHANGE><expression name=\"Turn20\" type=\"ANGLE_CHANGE\" readonly=\"false\" expressionstring=\"20@deg\"/></ANGLE_CHANGE>"
            + "<GAIN><expression name=\"Half\" type=\"GAIN\" readonly=\"false\" expressionstring=\"0.5\"/></GAIN>"
            + "<PHASE><expression name=\"Shift\" type=\"PHASE\" readonly=\"false\" expressionstring=\"1.0@rad\"/></PHASE>"
            + "</expressions>";

    private BuilderFixture() {
    }

    /**
     * Starts the program with the expression library, no other preferences but the files given
     * (name, text, ...), and makes the experiment "Exp1" on the selected tank with the wave "W1",
     * which the page then shows.
     */
    static JFrame startWithWave(String... files) throws IOException {
        for (String f : new String[] {"prefs.xml", "factoryprefs.xml", "templates.xml", "contexts.xml"}) {
            new File(f).delete();
        }
        write(new File("expressions.xml"), EXPRESSIONS);
        for (int i = 0; i < files.length; i += 2) {
            write(new File(files[i]), files[i + 1]);
        }
        start();
        JFrame frame = WaveSynthesisGUIApp.getApp().getMainFrame();
        later(() -> button(frame, "New experiment...").doClick());
        Dialog d = dialog("New experiment");
        onEdt(() -> {
            JTextField name = find(d, "jExpNameText", JTextField.class);
            name.setText("Exp1");
            name.postActionEvent();
            return null;
        });
        waitFor(() -> first(frame, ExperimentTreePanel.class) != null && first(frame, ExperimentTreePanel.class).isShowing(), "the synthesis page");
        addWave(frame, "W1");
        return frame;
    }

    /** Adds a wave through the tree's Add run action and the New wave dialog. */
    static void addWave(JFrame frame, String name) {
        later(() -> first(frame, ExperimentTreePanel.class).addWaveAction.actionPerformed(null));
        Dialog d = dialog("New wave");
        onEdt(() -> {
            JTextField field = find(d, "jWaveNameText", JTextField.class);
            field.setText(name);
            field.postActionEvent();
            return null;
        });
        waitFor(() -> !d.isShowing(), "the New wave dialog to close");
    }

    static Wave wave(int index) {
        return onEdt(() -> Experiment.getInstance().getWaves().get(index));
    }

    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The row of the tree whose node prints as the text, or -1. */
    static int row(JTree tree, String text) {
        if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
            return onEdt(() -> row(tree, text));
        }
        for (int i = 0; i < tree.getRowCount(); i++) {
            if (text.equals(tree.getPathForRow(i).getLastPathComponent().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the row with the left button, as a user selects a node. */
    static void click(JTree tree, int row) {
        onEdt(() -> {
            Rectangle r = tree.getRowBounds(row);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
    }

    /** Right-clicks the row, as a user opens a node's pop-up menu, and returns the menu. */
    static JPopupMenu popup(JTree tree, int row) {
        return onEdt(() -> {
            Rectangle r = tree.getRowBounds(row);
            // the wave builder opens its menu on the press, the experiment tree on the click
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                        r.x + 5, r.y + 5, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
            }
            for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath()) {
                if (m instanceof JPopupMenu) {
                    return (JPopupMenu) m;
                }
            }
            return tree.getComponentPopupMenu();
        });
    }

    /** The item of the menu, or of its sub-menus, whose name or text is the one given. */
    static JMenuItem item(MenuElement menu, String nameOrText) {
        for (MenuElement m : menu.getSubElements()) {
            if (m instanceof JMenuItem && (nameOrText.equals(((JMenuItem) m).getName()) || nameOrText.equals(((JMenuItem) m).getText()))) {
                return (JMenuItem) m;
            }
            JMenuItem found = item(m, nameOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the pop-up menu of the row offers the item, visible and enabled. */
    static boolean offers(JTree tree, int row, String item) {
        JPopupMenu menu = popup(tree, row);
        return onEdt(() -> {
            JMenuItem i = item(menu, item);
            boolean offered = i != null;
            // the item and each menu it sits in must be visible
            for (java.awt.Component c = i; offered && c instanceof JMenuItem; c = ((JPopupMenu) c.getParent()).getInvoker()) {
                offered = c.isVisible() && c.isEnabled();
            }
            menu.setVisible(false);
            return offered;
        });
    }

    /** Picks the item from the row's pop-up menu; later, for items that open a modal dialog. */
    static void pick(JTree tree, int row, String item) {
        JPopupMenu menu = popup(tree, row);
        later(() -> {
            JMenuItem i = item(menu, item);
            menu.setVisible(false);
            i.doClick();
        });
        onEdt(() -> null);
    }

    /** Waits for the file dialog of that title and opens the file in it, as the user does. */
    static void chooseFile(String title, File file) {
        Dialog d = dialog(title);
        onEdt(() -> {
            JFileChooser chooser = first(d, JFileChooser.class);
            chooser.setSelectedFile(file.getAbsoluteFile());
            chooser.approveSelection();
            return null;
        });
    }

    /**
     * Builds the wave in the toolbox stand-in, as the statistics panel's job does, and returns the
     * statistics text, or "failed: " and the reason. It runs as a job of the program's job thread,
     * after the page's own jobs, which share the toolbox.
     */
    static String stats(Wave wave) {
        CompletableFuture<String> result = new CompletableFuture<String>();
        Job job = new Job() {
            public void run() {
                String[] out = new String[2];
                wave.setOutputs(m -> out[0] = m, m -> out[1] = m);
                try {
                    wave.computeStats();
                    result.complete(out[0] + out[1]);
                } catch (Exception e) {
                    result.complete("failed: " + e.getMessage());
                }
            }

            public boolean finished() {
                return result.isDone();
            }

            public void cancel() {
            }

            public String getName() {
                return "Test statistics";
            }

            public void setProgressListener(JobProgress progress) {
            }
        };
        onEdt(() -> {
            JobScheduler.getInstance().addJob(job);
            return null;
        });
        try {
            return result.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("the statistics job did not end", e);
        }
    }

    /** The value of a statistic, e.g. "eta_rms", in the statistics text (in m, s or rad). */
    static double stat(String stats, String key) {
        for (String line : stats.split("\\R")) {
            if (line.startsWith(key + ": ")) {
                return Double.parseDouble(line.substring(key.length() + 2).replaceAll("[a-z]+$", ""));
            }
        }
        return Double.NaN;
    }
}
