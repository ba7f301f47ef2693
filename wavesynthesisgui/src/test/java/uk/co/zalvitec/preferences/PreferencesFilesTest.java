/*
 * Exercises the editor's wave templates, the import and export of expressions, templates and all
 * preferences, and the reset to factory preferences. Setup writes a templates file and a gain
 * expressions file to a temporary directory, writes factoryprefs.xml to the working directory,
 * then starts the application and opens the editor once. Every file action goes through
 * chooseFile: it schedules the button click with AppFixture.later, waits for the chooser dialog by
 * title, approves a file and then waits for the event thread to finish the handler. importFile
 * first answers the overwrite question that the import buttons ask. Both tests share the
 * Preferences singleton and the one editor dialog.
 */
package uk.co.zalvitec.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.wavesynthesisgui.AppFixture;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIView;

/**
 * Options ▸ Edit options: wave templates, import and export of expressions, templates and the
 * whole preferences as XML, and the reset to the factory preferences.
 */
public class PreferencesFilesTest {

    /**
     * Two templates, with Storm read-only, so the test can check that the read-only flag blocks
     * deletion.
     */
    private static final String TEMPLATES = "<templates>"
            + "<template name=\"Calm\" description=\"Gentle swell\"><data><definition/></data></template>"
            + "<template name=\"Storm\" description=\"Big waves\" readonly=\"true\"><data><definition/></data></template>"
            + "</templates>";
    /**
     * The factory file: after the reset, the test expects the GAIN expression Double with string
     * "2*$@" and the time unit "h".
     */
    private static final String FACTORY = "<preferences><expressions><GAIN>"
            + "<expression name=\"Double\" type=\"GAIN\" expressionstring=\"2*$@\"><defaults/></expression>"
            + "</GAIN></expressions><misc><preference key=\"VisTimeUnits\" value=\"h\"/></misc></preferences>";
    /**
     * The same expression name Double with a different string, so the result of importing shows
     * whether the existing entry was kept or overwritten.
     */
    private static final String EXPRESSIONS = "<expressions><GAIN>"
            + "<expression name=\"Double\" type=\"GAIN\" expressionstring=\"3*$@\"><defaults/></expression>"
            + "</GAIN></expressions>";

    private static Dialog prefs;
    private static File dir;

    @BeforeClass
    public static void openEditor() throws Exception {
        dir = Files.createTempDirectory("prefsfiles").toFile();
        Files.writeString(new File(dir, "templates.xml").toPath(), TEMPLATES);
        Files.writeString(new File(dir, "gain.xml").toPath(), EXPRESSIONS);
        // The factory file is read from the working directory
        Files.writeString(new File("factoryprefs.xml").toPath(), FACTORY);
        // The application is started only after the factory file exists.
        WaveSynthesisGUIView view = AppFixture.start();
        onEdt(() -> { AppFixture.menuItem(view.getMenuBar(), "jEditOptionsMenuItem").doClick(); return null; });
        prefs = AppFixture.dialog("Preferences");
    }

    @AfterClass
    public static void removeFactoryFile() {
        // Only the factory file is removed from the working directory; the temporary directory is
        // left.
        new File("factoryprefs.xml").delete();
    }

    /**
     * A depth-first search through nested containers for the first JFileChooser; it returns null
     * if there is none.
     */
    private static JFileChooser chooser(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof JFileChooser) {
                return (JFileChooser) c;
            }
            if (c instanceof Container && chooser((Container) c) != null) {
                return chooser((Container) c);
            }
        }
        return null;
    }

    /** Presses a button whose handler opens a modal dialog, then answers the file chooser. */
    private static void chooseFile(Container root, String button, String chooserTitle, File file) {
        AbstractButton b = onEdt(() -> find(root, button, AbstractButton.class));
        // The handler opens a modal chooser, so the click is scheduled rather than run directly.
        AppFixture.later(b::doClick);
        Dialog dialog = AppFixture.dialog(chooserTitle);
        onEdt(() -> {
            JFileChooser fc = chooser(dialog);
            // Setting the file and approving closes the chooser as if the user had picked that
            // file.
            fc.setSelectedFile(file);
            fc.approveSelection();
            return null;
        });
        // The rest of the button's handler runs on the event thread once the chooser closes
        onEdt(() -> null);
    }

    /** Import buttons first ask whether to overwrite entries of the same name. */
    private static void importFile(String button, String answer, String chooserTitle, File file) {
        // The click is scheduled because the question dialog it opens is modal.
        AbstractButton b = onEdt(() -> find(prefs, button, AbstractButton.class));
        AppFixture.later(b::doClick);
        // The whole-preferences import asks under the title "Overwrite preferences" and the others
        // under "Import"; the answer button then opens the chooser, so chooseFile is run on the
        // question dialog.
        chooseFile(AppFixture.dialog(button.equals("jImportButton") ? "Overwrite preferences" : "Import"),
                answer, chooserTitle, file);
    }

    @Test
    public void importRenameDescribeMarkReadOnlyDeleteAndExportTemplates() throws Exception {
        // Overwrite is answered, so both templates from the file are added.
        importFile("jImportTemplatesButton", "jOverwriteButton", "Import Templates", new File(dir, "templates.xml"));
        onEdt(() -> {
            JList<?> list = find(prefs, "jTemplateList", JList.class);
            list.setSelectedValue("Storm", false);
            // A read-only template can only have its read-only flag cleared
            assertFalse(find(prefs, "jDeleteTemplateButton", AbstractButton.class).isEnabled());
            assertTrue(find(prefs, "jTemplateReadOnlyCheck", AbstractButton.class).isEnabled());
            list.setSelectedValue("Calm", false);
            assertEquals("Gentle swell", find(prefs, "jDescriptionText", JTextPane.class).getText());
            find(prefs, "jDescriptionText", JTextPane.class).setText("Long gentle swell");
            find(prefs, "jTemplateNameText", JTextField.class).setText("Swell");
            // Update renames Calm to Swell and stores the new description, so the old key must be
            // gone.
            find(prefs, "jUpdateTemplateButton", AbstractButton.class).doClick();
            assertEquals("Long gentle swell", Preferences.getInstance().getTemplates().get("Swell").getDescription());
            assertFalse(Preferences.getInstance().getTemplates().containsKey("Calm"));
            list.setSelectedValue("Swell", false);
            // Marking Swell read-only must also disable its update button.
            find(prefs, "jTemplateReadOnlyCheck", AbstractButton.class).doClick();
            assertTrue(Preferences.getInstance().getTemplates().get("Swell").isReadOnly());
            assertFalse(find(prefs, "jUpdateTemplateButton", AbstractButton.class).isEnabled());
            list.setSelectedValue("Storm", false);
            // Storm's read-only flag is cleared first, which lets delete remove it and leaves
            // Swell as the one entry.
            find(prefs, "jTemplateReadOnlyCheck", AbstractButton.class).doClick();
            find(prefs, "jDeleteTemplateButton", AbstractButton.class).doClick();
            assertEquals(1, list.getModel().getSize());
            return null;
        });
        // A name without an extension gets ".xml"
        chooseFile(prefs, "jExportTemplatesButton", "Export Templates", new File(dir, "exported"));
        String exported = Files.readString(new File(dir, "exported.xml").toPath());
        // The export writes the attributes as description, name and readonly, in that order.
        assertTrue(exported, exported.contains("<templates><template description=\"Long gentle swell\" name=\"Swell\" readonly=\"true\">"));
    }

    @Test
    public void factoryResetThenImportExpressionsKeepingOrOverwritingAndExportPreferences() throws Exception {
        // The factory file names this option, so the reset must set it to "h".
        Preferences.getInstance().setOption(Preferences.Option.VIS_TIME_UNITS, "min");
        // An option and a unit that the factory file does not name go back to their built-in state
        Preferences.getInstance().setOption(Preferences.Option.RUN_TIME_MULT, "3");
        Preferences.getInstance().getDisabledUnits().add("ft");
        onEdt(() -> {
            // The question dialog is found and answered separately below.
            find(prefs, "jResetToFactoryButton", AbstractButton.class).doClick();
            return null;
        });
        Dialog question = AppFixture.dialog("Overwrite preferences");
        onEdt(() -> {
            // jButton1 confirms the reset.
            find(question, "jButton1", AbstractButton.class).doClick();
            return null;
        });
        Preferences p = Preferences.getInstance();
        assertEquals("h", p.getOption(Preferences.Option.VIS_TIME_UNITS));
        // These assertions show the reset outcome: RUN_TIME_MULT returns to "1", no unit stays
        // disabled, and no template is kept, since the factory file has none.
        assertEquals("1", p.getOption(Preferences.Option.RUN_TIME_MULT));
        assertTrue(p.getDisabledUnits().isEmpty());
        assertTrue(p.getTemplates().isEmpty());
        assertEquals("2*$@", p.getExpressions(ExpressionType.GAIN).get("Double").getExpressionString());

        // Keeping existing entries leaves the factory string "2*$@" in place.
        importFile("jImportExpressionsButton", "jKeepExistingButton", "Import Expressions", new File(dir, "gain.xml"));
        assertEquals("2*$@", p.getExpressions(ExpressionType.GAIN).get("Double").getExpressionString());
        // Overwriting replaces it with the file's "3*$@".
        importFile("jImportExpressionsButton", "jOverwriteButton", "Import Expressions", new File(dir, "gain.xml"));
        assertEquals("3*$@", p.getExpressions(ExpressionType.GAIN).get("Double").getExpressionString());

        // Exports all the preferences, which now hold "h" and "3*$@".
        chooseFile(prefs, "jExportButton", "Export Options", new File(dir, "all.xml"));
        // Both are changed in memory so that the import below has something to restore.
        p.setOption(Preferences.Option.VIS_TIME_UNITS, "s");
        p.removeExpression(ExpressionType.GAIN, "Double");
        // jButton1 answers the overwrite question, and the import brings back both the option and
        // the expression.
        importFile("jImportButton", "jButton1", "Import Options", new File(dir, "all.xml"));
        assertEquals("h", p.getOption(Preferences.Option.VIS_TIME_UNITS));
        assertEquals("3*$@", p.getExpressions(ExpressionType.GAIN).get("Double").getExpressionString());
    }
}
