/*
 * Drives the Preferences dialog through its Swing components, found by name with AppFixture.find
 * on the event thread, to add, highlight, edit, lock and remove a spectrum expression, and checks
 * what the library stores at each step. The dialog is opened once in openEditor and shared through
 * the static prefs field, so each test selects the spectrum type itself. A last test goes to the
 * toolbox directly and checks that malformed expressions throw and leave no temporary definition
 * nodes behind.
 */
package uk.co.zalvitec.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.wavesynthesisgui.AppFixture;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIView;

/**
 * Options ▸ Edit options ▸ Expressions: create, edit, mark read-only and remove a library
 * expression through the expression editor, and how a malformed expression is marked.
 */
public class ExpressionLibraryTest {

    /**
     * Name of the test expression; it is removed before the dialog opens, so a copy left by an
     * earlier run cannot clash with the add.
     */
    private static final String NAME = "PrefsTestSine";
    private static Dialog prefs;

    @BeforeClass
    public static void openEditor() {
        WaveSynthesisGUIView view = AppFixture.start();
        Preferences.getInstance().removeExpression(ExpressionType.SPECTRUM, NAME);
        // The menu item is clicked on the event thread, and the dialog is then looked up by its
        // title.
        onEdt(() -> { AppFixture.menuItem(view.getMenuBar(), "jEditOptionsMenuItem").doClick(); return null; });
        prefs = AppFixture.dialog("Preferences");
    }

    /** The text pane of the first showing expression part (the initial part shows only a bound). */
    private static JTextPane expressionText(Container root) {
        // Searches depth first through nested containers and returns the first pane named
        // jExpressionText that is showing, passing over hidden ones; it returns null when none is
        // found.
        for (Component c : root.getComponents()) {
            if (c instanceof JTextPane && "jExpressionText".equals(c.getName()) && c.isShowing()) {
                return (JTextPane) c;
            }
            if (c instanceof Container) {
                JTextPane found = expressionText((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Color colourAt(JTextPane pane, int offset) {
        StyledDocument doc = pane.getStyledDocument();
        // Reads the foreground colour set on the character run that contains the given offset,
        // which is a character position in the pane's text.
        return StyleConstants.getForeground(doc.getCharacterElement(offset).getAttributes());
    }

    private static Dialog openExpressionEditor(String button) {
        AbstractButton b = onEdt(() -> find(prefs, button, AbstractButton.class));
        // The button is found on the event thread but clicked through AppFixture.later, so this
        // thread can go on to wait for the editor dialog instead of waiting on the click.
        AppFixture.later(b::doClick);
        return AppFixture.dialog("Expression editor");
    }

    @Test
    public void createHighlightEditReadOnlyAndRemove() throws Exception {
        JTable table = onEdt(() -> find(prefs, "jExpressionTable", JTable.class));
        onEdt(() -> {
            find(prefs, "jExpressionTypeCombo", javax.swing.JComboBox.class).setSelectedItem(ExpressionType.SPECTRUM);
            return null;
        });

        Dialog editor = openExpressionEditor("jAddExpressionButton");
        JTextPane text = onEdt(() -> expressionText(editor));
        AbstractButton ok = onEdt(() -> find(editor, "jOKButton", AbstractButton.class));
        JLabel preview = onEdt(() -> find(editor, "jOutputPreview", JLabel.class));
        // a[m]*sin(2*pi*f[Hz])*$ : identifier, unit, function, number, variable
        onEdt(() -> {
            find(editor, "jExpNameText", JTextField.class).setText(NAME);
            text.setText("a[m]*sin(2*pi*f[Hz])*$");
            return null;
        });
        // In a[m]*sin(2*pi*f[Hz])*$ offset 21 is the $. Waiting for it to turn red waits until the
        // highlighting reaches the end of the text, and only then are the other colours read.
        AppFixture.waitFor(() -> Color.RED.equals(colourAt(text, 21)), "the highlighting");
        onEdt(() -> {
            // Offset 0 is the a, 1 the opening bracket of its unit, 5 the s of sin and 11 the p of
            // pi.
            assertEquals(Color.BLUE, colourAt(text, 0));
            assertEquals(Color.LIGHT_GRAY, colourAt(text, 1));
            assertEquals(Color.MAGENTA, colourAt(text, 5));
            assertEquals(new Color(0x8800), colourAt(text, 11));
            assertTrue(ok.isEnabled());
            JTable params = find(editor, "jParamsTable", JTable.class);
            // rows joins the name and unit columns. min_freq and max_freq are listed beside the
            // typed a and f, matching the bounds in the stored string checked below.
            assertEquals("[a, m][f, Hz][max_freq, Hz][min_freq, Hz]", rows(params, 2));
            return null;
        });

        // A malformed expression: the toolbox rejects it, the preview shows why and OK is disabled
        onEdt(() -> {
            // The bracket opened before sin is never closed, and the toolbox rejects the text.
            text.setText("a[m]*(sin");
            return null;
        });
        onEdt(() -> {
            // The preview shows a non-blank message and OK is disabled; restoring the valid text
            // enables OK again before it is clicked.
            assertFalse(preview.getText().trim().isEmpty());
            assertFalse(ok.isEnabled());
            text.setText("a[m]*sin(2*pi*f[Hz])*$");
            assertTrue(ok.isEnabled());
            ok.doClick();
            return null;
        });
        Expression stored = Preferences.getInstance().getExpressions(ExpressionType.SPECTRUM).get(NAME);
        // The stored string has three parts joined by #: the lower bound min_freq[Hz]@Hz, the
        // typed text followed by [Hz]@m2s/rad, and the upper bound max_freq[Hz]@Hz.
        assertEquals("min_freq[Hz]@Hz#a[m]*sin(2*pi*f[Hz])*$[Hz]@m2s/rad#max_freq[Hz]@Hz", stored.getExpressionString());
        assertEquals("m", stored.getParameters().get("a").getUnit().toString());

        // Edit: a default set in the defaults table is carried over to the new version
        int row = onEdt(() -> {
            int r = 0;
            // Finds the row by name in column 0; the loop has no upper bound, so the expression
            // must be in the table.
            while (!NAME.equals(table.getModel().getValueAt(r, 0))) {
                r++;
            }
            table.setRowSelectionInterval(r, r);
            JTable defaults = find(prefs, "jExpressionDefaultParamsTable", JTable.class);
            for (int d = 0; d < defaults.getRowCount(); d++) {
                // Column 0 of the defaults table holds WaveParameter objects; the default for a is
                // set to 0.5 as text through column 1.
                if ("a".equals(((WaveParameter) defaults.getModel().getValueAt(d, 0)).getParamName())) {
                    defaults.getModel().setValueAt("0.5", d, 1);
                }
            }
            return r;
        });
        Dialog editor2 = openExpressionEditor("jEditExpressionButton");
        onEdt(() -> {
            // The new text adds b, so the edit must both keep a's default of 0.5 and add b as a
            // new parameter.
            expressionText(editor2).setText("a[m]*cos(2*pi*f[Hz])*$ + b");
            find(editor2, "jOKButton", AbstractButton.class).doClick();
            return null;
        });
        stored = Preferences.getInstance().getExpressions(ExpressionType.SPECTRUM).get(NAME);
        assertTrue(stored.getExpressionString().contains("cos"));
        assertEquals(0.5, stored.getParameters().get("a").getValue().getValue(), 0.0);
        assertTrue(stored.getParameters().containsKey("b"));

        // Read-only locks edit and remove; cleared again, remove takes it out of the library
        onEdt(() -> {
            // Each click toggles the read-only check. The first locks the expression and disables
            // edit and remove, and the second unlocks it so that remove works.
            table.setRowSelectionInterval(row, row);
            AbstractButton readOnly = find(prefs, "jExpressionReadOnlyCheck", AbstractButton.class);
            readOnly.doClick();
            assertTrue(Preferences.getInstance().getExpressions(ExpressionType.SPECTRUM).get(NAME).isReadOnly());
            assertFalse(find(prefs, "jEditExpressionButton", AbstractButton.class).isEnabled());
            assertFalse(find(prefs, "jRemoveExpressionButton", AbstractButton.class).isEnabled());
            readOnly.doClick();
            find(prefs, "jRemoveExpressionButton", AbstractButton.class).doClick();
            return null;
        });
        assertNull(Preferences.getInstance().getExpressions(ExpressionType.SPECTRUM).get(NAME));
    }

    @Test
    public void editKeepsTheOutputUnitsOfTheExpression() throws Exception {
        String name = "PrefsTestUnits";
        // Adds an expression straight to the library, with the spectrum bounds and the output
        // units already in its string.
        Preferences.getInstance().addExpression(ExpressionType.SPECTRUM, name, new Expression(name,
                "min_freq[Hz]@Hz#a[m]*$[Hz]@m2s/rad#max_freq[Hz]@Hz", ExpressionType.SPECTRUM), true);
        onEdt(() -> {
            find(prefs, "jExpressionTypeCombo", javax.swing.JComboBox.class).setSelectedItem(ExpressionType.SPECTRUM);
            JTable table = find(prefs, "jExpressionTable", JTable.class);
            for (int r = 0; r < table.getRowCount(); r++) {
                if (name.equals(table.getModel().getValueAt(r, 0))) {
                    table.setRowSelectionInterval(r, r);
                }
            }
            return null;
        });
        Dialog editor = openExpressionEditor("jEditExpressionButton");
        onEdt(() -> {
            // The output units are offered as stored, and new text without a unit takes them
            assertTrue(find(editor, "jOutputUnitsCombo", javax.swing.JComboBox.class).isEnabled());
            // The new text has no unit part, so OK stores it with the existing [Hz]@m2s/rad output
            // part and the same bounds.
            expressionText(editor).setText("2*a[m]*$");
            find(editor, "jOKButton", AbstractButton.class).doClick();
            return null;
        });
        assertEquals("min_freq[Hz]@Hz#2*a[m]*$[Hz]@m2s/rad#max_freq[Hz]@Hz",
                Preferences.getInstance().getExpressions(ExpressionType.SPECTRUM).get(name).getExpressionString());
        // The expression is removed only when the assertions above pass; a failure leaves it in
        // the library.
        Preferences.getInstance().removeExpression(ExpressionType.SPECTRUM, name);
    }

    private static String rows(JTable t, int columns) {
        StringBuilder sb = new StringBuilder();
        // Each model row becomes [v0, v1, …] over the first columns values, and the rows are
        // concatenated so that a whole table compares as one string.
        for (int r = 0; r < t.getModel().getRowCount(); r++) {
            sb.append('[');
            for (int c = 0; c < columns; c++) {
                sb.append(c > 0 ? ", " : "").append(t.getModel().getValueAt(r, c));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @Test
    public void malformedExpressionThrowsAndLeavesNoTemporaryDefinition() throws Exception {
        Toolbox_Experiment expt = Experiment.getInstance().getExperimentToolbox();
        // Node ids are handed out in turn: the temporary definition gets the id after this probe.
        long probe = expt.add_definition("probe");
        expt.remove(probe);
        // There is one malformed case per expression type: an unclosed bracket in a spectrum, an
        // unclosed call in a time expression, and two operators in a row in a gain expression.
        for (Object[] bad : new Object[][] {{"min_freq#a*(#max_freq", ExpressionType.SPECTRUM},
                {"0#sin($#repeat", ExpressionType.TIME}, {"$+*2", ExpressionType.GAIN}}) {
            try {
                new Expression("bad", (String) bad[0], (ExpressionType) bad[1]);
                fail("accepted " + bad[0]);
            } catch (WaveSynthesisException expected) {
                // Each rejection must carry a non-empty message.
                assertFalse(expected.getMessage().isEmpty());
            }
        }
        // The six ids after the probe are queried. query throws IllegalArgumentException for an id
        // with no node, so any id that answers is a definition left behind.
        for (long id = probe + 1; id < probe + 7; id++) {
            try {
                expt.query(id, new Toolbox_Params());
                fail("temporary node " + id + " left in the toolbox");
            } catch (IllegalArgumentException removed) {
                // expected
            }
        }
    }
}
