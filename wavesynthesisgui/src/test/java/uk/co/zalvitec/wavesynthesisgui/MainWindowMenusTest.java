/*
 * Drives the running application through Swing with an experiment open: a copy of the
 * sine.experiment resource is opened once, with fresh preferences, and both tests share that one
 * view. One test works the right-click text menu of the rename dialog's field against the system
 * clipboard. The other clicks View and Help menu items and checks the dialogs they open and what
 * Help > Contents prints. All widget work goes through AppFixture.onEdt so that it runs on the
 * event thread, and textMenuItem and click wrap that.
 */
package uk.co.zalvitec.wavesynthesisgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's other menus, with an experiment open: the text context menu (Edit), View >
 * Synthesis, and Help > Memory, About and Contents.
 */
public class MainWindowMenusTest {

    private static WaveSynthesisGUIView view;

    @BeforeClass
    public static void startWithAnExperiment() throws Exception {
        // The copy goes into a new temporary directory, so Files.copy never meets an existing
        // target and the test opens its own file rather than the resource.
        File sample = new File(Files.createTempDirectory("experiments").toFile(), "sine.experiment");
        try (InputStream in = MainWindowMenusTest.class.getResourceAsStream("sine.experiment")) {
            Files.copy(in, sample.toPath());
        }
        AppFixture.freshPreferences();
        view = AppFixture.start(sample.getPath());
    }

    @Test
    public void theTextContextMenuCutsCopiesPastesDeletesAndSelects() throws Exception {
        Dialog rename = ExperimentFileJobsTest.openRenameDialog(view);
        JTextField field = find(rename, "jRenameExpText", JTextField.class);
        // The text is set and selected on the event thread, so Copy has a selection to act on.
        onEdt(() -> { field.setText("wave"); field.selectAll(); return null; });
        assertTrue(textMenuItem(field, "jCopyMenuItem").isEnabled());
        click(textMenuItem(field, "jCopyMenuItem"));
        assertEquals("wave", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // Delete removes the selected "wave" from the field only, so the clipboard still holds
        // "wave" for the paste below.
        click(textMenuItem(field, "jDeleteMenuItem"));
        assertEquals("", field.getText());

        // with no text only paste is offered
        assertFalse(textMenuItem(field, "jCutMenuItem").isEnabled());
        assertFalse(textMenuItem(field, "jSelectAllMenuItem").isEnabled());
        // Paste brings back the "wave" that Copy put on the clipboard.
        click(textMenuItem(field, "jPasteMenuItem"));
        assertEquals("wave", field.getText());
        onEdt(() -> { field.setText("sea"); return null; });
        click(textMenuItem(field, "jSelectAllMenuItem"));
        assertEquals("sea", field.getSelectedText());
        // Cut after Select All empties the field and replaces the clipboard contents with "sea".
        click(textMenuItem(field, "jCutMenuItem"));
        assertEquals("", field.getText());
        assertEquals("sea", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // Cancelling closes the rename dialog, so the shared view is left without it for the other
        // test.
        onEdt(() -> { find(rename, "jRenameExpCancel", JButton.class).doClick(); return null; });
    }

    @Test
    public void viewAndHelpMenus() throws Exception {
        // Choosing the Synthesis view must show the experiment tree and enable the Component menu.
        onEdt(() -> { AppFixture.menuItem(view.getMenuBar(), "jSynthesisRadioMenu").doClick(); return null; });
        assertTrue(onEdt(() -> ExperimentFileJobsTest.tree().isShowing() && AppFixture.menuItem(view.getMenuBar(), "jComponentMenu").isEnabled()));

        onEdt(() -> { AppFixture.menuItem(view.getMenuBar(), "jMemoryItem").doClick(); return null; });
        Dialog memory = AppFixture.dialog("Memory");
        // The figures are polled because they can arrive after the dialog shows; the pattern needs
        // a non-zero total and any free count, such as "total: 256000k free: 1200k".
        AppFixture.waitFor(() -> find(memory, "jMemSizeText", JLabel.class).getText().matches("total: [1-9][0-9]*k free: [0-9]+k"), "the memory figures");
        onEdt(() -> { find(memory, "jCloseButton", JButton.class).doClick(); return null; });
        assertFalse(onEdt(memory::isShowing));

        // The click is queued with later rather than run through onEdt, because if the dialog is
        // modal doClick would not return until it closed; the dialog is then found by its title.
        AppFixture.later(() -> AppFixture.menuItem(view.getMenuBar(), "aboutMenuItem").doClick());
        Dialog about = AppFixture.dialog("About");
        assertEquals("Wave Synthesis", onEdt(() -> find(about, "appTitleLabel", JLabel.class).getText()));
        assertEquals("1.0", onEdt(() -> find(about, "appVersionLabel", JLabel.class).getText()));
        onEdt(() -> { find(about, "closeButton", JButton.class).doClick(); return null; });
        assertFalse(onEdt(about::isShowing));

        // Help > Contents says so when manual/<file> is missing, and opens it when it is there
        File manual = new File("manual", "index.html");
        // Deleting first makes the missing-manual case hold whatever an earlier run left.
        manual.delete();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing buffer to read the report, and the finally
        // block restores it even when an assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            onEdt(() -> { AppFixture.menuItem(view.getMenuBar(), "jHelpContentsItem").doClick(); return null; });
            AppFixture.waitFor(() -> printed.toString().contains(manual.getAbsolutePath() + " does not exist"), "the missing manual report");
            manual.getParentFile().mkdirs();
            Files.write(manual.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
            // Clearing the buffer means only output from the second click is checked.
            printed.reset();
            onEdt(() -> { AppFixture.menuItem(view.getMenuBar(), "jHelpContentsItem").doClick(); return null; });
            // Opening the manual prints no message to wait for, so a fixed pause lets the action
            // finish before its absence is asserted.
            Thread.sleep(1000);
            assertFalse(printed.toString().contains("does not exist"));
        } finally {
            System.setOut(out);
            manual.delete();
        }
    }

    /** Right-clicks the text field, as the user does, and returns the named item of the menu shown. */
    private static JMenuItem textMenuItem(JTextField field, String name) {
        return onEdt(() -> {
            // The right-click is sent as a single MOUSE_CLICKED with button 3 at (5, 5); each
            // showing window is then searched for a showing item of that name, because the popup
            // may sit in a window of its own.
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON3));
            for (Window window : Window.getWindows()) {
                JMenuItem item = window.isShowing() ? find(window, name, JMenuItem.class) : null;
                if (item != null && item.isShowing()) {
                    return item;
                }
            }
            throw new AssertionError("no text menu item " + name);
        });
    }

    private static void click(AbstractButton button) {
        onEdt(() -> { button.doClick(); return null; });
    }
}
