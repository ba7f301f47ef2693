/*
 * Drives the running program's start page through its real Swing components. The three tests run
 * in name order because each one starts from the state the one before it leaves: a leaves the
 * start page showing, and b creates the experiment "Demo" that c still expects to see after its
 * cancelled New. The view and frame are started once, after fresh preferences, and are shared by
 * all the tests. Components are looked up by name with find, Swing state is read and changed on
 * the event thread through onEdt, and dialogs are waited for by their title with dialog.
 */
package uk.co.zalvitec.wavesynthesisgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanel;

/**
 * The start page of a start without arguments: Open keeps the page for a file that is no
 * experiment, and New (also File > New) asks a name, refusing an empty one, and a tank, and leads
 * to the synthesis page with the new experiment in the tree.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartPageJobsTest {

    private static WaveSynthesisGUIView view;
    private static JFrame frame;

    @BeforeClass
    public static void start() {
        // This runs before the program starts, so the program reads the preferences it leaves.
        AppFixture.freshPreferences();
        view = AppFixture.start();
        frame = view.getFrame();
    }

    @Test
    public void a_openOfAFileThatIsNoExperimentKeepsTheStartPage() throws Exception {
        // The suffix lets the file be picked in the open dialog, but its content is not an
        // experiment, so the open ends in the "Cannot open experiment" dialog.
        File bad = File.createTempFile("notes", ".experiment");
        bad.deleteOnExit();
        Files.write(bad.toPath(), "<notes/>".getBytes(StandardCharsets.UTF_8));
        ExperimentFileJobsTest.chooseInOpenDialog(find(frame, "jOpenButton", JButton.class), bad);
        Dialog error = AppFixture.dialog("Cannot open experiment");
        onEdt(() -> { AppFixture.button(error, "OK").doClick(); return null; });
        // After the failed open, the start page stays up, the title carries no experiment name,
        // and the file is kept out of the recent files.
        assertTrue(onEdt(() -> find(frame, "StartPage", JPanel.class).isShowing()));
        assertEquals("Wave Synthesis", frame.getTitle());
        assertFalse(Preferences.getInstance().getRecentFiles().contains(bad));
    }

    @Test
    public void b_newAsksANameAndATankAndRefusesAnEmptyName() {
        assertEquals("Welcome to Wave Synthesis", find(frame, "jWelcomeLabel", JLabel.class).getText());
        assertTrue(onEdt(() -> find(frame, "jRecentFileList", JList.class).isShowing()));
        // The click is queued with later, so this thread goes on to wait for the wizard dialog
        // instead of running the click itself.
        AppFixture.later(find(frame, "jNewButton", JButton.class)::doClick);
        Dialog wizard = AppFixture.dialog("New experiment");
        JTextField name = find(wizard, "jExpNameText", JTextField.class);
        JButton create = find(wizard, "jCreateButton", JButton.class);
        // The tank combo is read on the event thread and must start at the context selected in the
        // preferences.
        String tank = onEdt(() -> (String) find(wizard, "jContextCombo", JComboBox.class).getSelectedItem());
        assertEquals(Preferences.getInstance().getContexts().getSelectedContext().getName(), tank);
        assertFalse(create.isEnabled());

        // one typed letter is a name; blanks are not, and Enter then creates nothing
        onEdt(() -> { type(name, 'a'); return null; });
        assertEquals("a", name.getText());
        assertTrue(create.isEnabled());
        // A typed blank follows setText so that the field's key handling checks the name again; a
        // name of blanks only turns Create off, and the Enter sent by postActionEvent leaves the
        // wizard open.
        onEdt(() -> { name.setText("  "); type(name, ' '); name.postActionEvent(); return null; });
        assertFalse(create.isEnabled());
        assertTrue(onEdt(wizard::isShowing));

        // The typed 'o' makes "Demo", the name checked next, and enables Create before it is
        // clicked.
        onEdt(() -> { name.setText("Dem"); type(name, 'o'); create.doClick(); return null; });
        assertShowsNew("Demo", tank);
    }

    @Test
    public void c_fileNewCanBeCancelled() {
        AppFixture.later(AppFixture.menuItem(view.getMenuBar(), "jNewMenuItem")::doClick);
        Dialog cancelled = AppFixture.dialog("New experiment");
        onEdt(() -> { find(cancelled, "jCancelButton", JButton.class).doClick(); return null; });
        // Cancel changes nothing, so the experiment from test b is still shown with its own
        // context as the tank.
        assertShowsNew("Demo", Experiment.getInstance().getContext().toString());

        AppFixture.later(AppFixture.menuItem(view.getMenuBar(), "jNewMenuItem")::doClick);
        Dialog wizard = AppFixture.dialog("New experiment");
        onEdt(() -> {
            JTextField name = find(wizard, "jExpNameText", JTextField.class);
            name.setText("Second");
            // Enter in the name field creates the experiment without a Create click, with the tank
            // left at its default.
            name.postActionEvent();
            return null;
        });
        assertShowsNew("Second", Experiment.getInstance().getContext().toString());
    }

    /**
     * The page counts as showing a new experiment when the tree and the visualisation panel are on
     * screen, the tree root carries the name, the root's first child is the tank, its second child
     * is empty, and the title ends in the name.
     */
    private static void assertShowsNew(String name, String tank) {
        onEdt(() -> {
            JTree tree = find(frame, "jTree1", JTree.class);
            assertTrue(tree.isShowing());
            assertTrue(find(frame, "visPanel1", VisPanel.class).isShowing());
            Object root = tree.getModel().getRoot();
            assertEquals(name, root.toString());
            assertEquals(tank, tree.getModel().getChild(root, 0).toString());
            assertEquals(0, tree.getModel().getChildCount(tree.getModel().getChild(root, 1)));
            assertEquals("Wave Synthesis - " + name, frame.getTitle());
            return null;
        });
    }

    /** Types the character into the field as the keyboard does: press, typed, release. */
    private static void type(JTextField field, char c) {
        long now = System.currentTimeMillis();
        int code = KeyEvent.getExtendedKeyCodeForChar(c);
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, now, 0, code, c));
        // An AWT KEY_TYPED event carries VK_UNDEFINED as its key code and the character as its key
        // char; a text component inserts the character from this event, not from the press or the
        // release.
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c));
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, now, 0, code, c));
    }
}
