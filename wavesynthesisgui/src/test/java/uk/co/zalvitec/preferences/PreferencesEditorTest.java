/*
 * Drives the preferences editor dialog through its named Swing components and checks what it
 * stores in the Preferences singleton. All tests share that singleton and one editor dialog, which
 * is opened once before them, so a test's changes stay visible to any test that runs after it.
 * Each Swing interaction runs inside AppFixture.onEdt. A button whose handler opens a modal dialog
 * is clicked through AppFixture.later, and the dialog is then found by title or by component name
 * so the test thread can answer it. Class cleanup calls freshPreferences so the working directory
 * is left as a first start finds it.
 */
package uk.co.zalvitec.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.AppFixture;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIView;

/**
 * Options ▸ Edit options: tank contexts, default parameters, visualisation and feature settings
 * and units, and that what the editor stores is written to and read back from the preference files.
 */
public class PreferencesEditorTest {

    /**
     * Tank file text used by the scan tests. The scan test expects the identifier
     * Lab::Wide::Piston#2 to be listed under the key "Lab Wide Piston". It expects the x range of
     * 0 to 30 m to show as "0.00 - 30.00 m" and the 0.1 to 1.5 Hz frequency range as "0.10 - 1.50
     * Hz". It expects the two paddle lines of bank Pistons to be summarised as "Pistons, 2
     * paddles", and the [args] depth to be the first parameter row.
     */
    private static final String TANK = "name = WideTank\nidentifier = Lab::Wide::Piston#2\n[consts]\n"
            + "tank_min_x = 0 m\ntank_max_x = 30 m\ntank_min_y = -5 m\ntank_max_y = 5 m\n"
            + "min_freq = 0.1 Hz\nmax_freq = 1.5 Hz\nmin_ang = -45 deg\nmax_ang = 45 deg\n"
            + "tank_geometry = Geometry:BothSides\nbase_rate = 64 Hz\ng = 9.81 m/s2\n[args]\ndepth = 2.5 m\n"
            + "[bank Pistons]\ntype = piston\ndata_units = m\npaddle = 1 0 m -2.5 m 0 deg\npaddle = 2 0 m 2.5 m 0 deg\n";

    /**
     * Kept so showEditor can reach the menu bar again after a test has hidden the editor.
     */
    private static WaveSynthesisGUIView view;
    /**
     * The editor every test works on; lightingFractionsAreKeptWhenTheEditorOpens replaces it with
     * a newly opened one, which any later test then uses.
     */
    private static Dialog prefs;

    @BeforeClass
    public static void openEditor() {
        // The application is started once for the whole class, and the editor is opened once on
        // it.
        view = AppFixture.start();
        prefs = showEditor();
    }

    @AfterClass
    public static void removePreferenceFiles() {
        // Leave the working directory as a first start finds it
        AppFixture.freshPreferences();
    }

    /** Options ▸ Edit options, as the menu item does it. */
    private static Dialog showEditor() {
        // The lambda returns null because onEdt hands back its callable's result, as the button
        // lookups elsewhere use; dialog then waits for the window titled "Preferences".
        onEdt(() -> { AppFixture.menuItem(view.getMenuBar(), "jEditOptionsMenuItem").doClick(); return null; });
        return AppFixture.dialog("Preferences");
    }

    /** A showing window by component name (the add-parameter and colour dialogs have no title). */
    private static Dialog window(String name) {
        // An AtomicReference lets the polling lambda record a match, since it cannot assign a
        // local; if several showing windows match, the last one found is kept.
        AtomicReference<Dialog> found = new AtomicReference<Dialog>();
        // The condition is polled until a showing window has this name; the name is passed along
        // with the condition.
        AppFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && name.equals(w.getName())) {
                    // A showing window of that name that is not a Dialog would end the wait with a
                    // ClassCastException.
                    found.set((Dialog) w);
                }
            }
            return found.get() != null;
        }, name);
        return found.get();
    }

    private static void click(java.awt.Container root, String name) {
        onEdt(() -> {
            find(root, name, AbstractButton.class).doClick();
            return null;
        });
    }

    @Test
    public void scanForTankFilesAndChooseTheDefaultContext() throws Exception {
        // The tank file goes into a subfolder, so finding it depends on the scan searching below
        // the path it is given.
        File dir = Files.createTempDirectory("tanks").toFile();
        new File(dir, "sub").mkdir();
        Files.writeString(new File(dir, "sub/Wide.tank").toPath(), TANK);
        onEdt(() -> {
            find(prefs, "jContextScanPathsText", JTextField.class).setText(dir.getPath());
            find(prefs, "jScanForContextsButton", AbstractButton.class).doClick();
            return null;
        });
        // Pressing scan also stores the text field's path as the CONTEXT_SEARCH_PATHS option.
        assertEquals(dir.getPath(), Preferences.getInstance().getOption(Preferences.Option.CONTEXT_SEARCH_PATHS));
        // Looked up by the key derived from the identifier; it is null if the scan missed the
        // file, and the later assertions then fail.
        WaveContext wide = Preferences.getInstance().getContexts().getContexts().get("Lab Wide Piston");

        click(prefs, "jChangeContextButton");
        // The change button's dialog is found by its title "Change tank"; its combo lists the
        // scanned contexts.
        Dialog change = AppFixture.dialog("Change tank");
        onEdt(() -> {
            find(change, "jContextCombo", JComboBox.class).setSelectedItem(wide);
            find(change, "jChangeContextOK", AbstractButton.class).doClick();
            return null;
        });
        // OK makes the chosen context the selected one in Preferences, and the editor's labels are
        // refreshed from it.
        assertEquals(wide, Preferences.getInstance().getContexts().getSelectedContext());
        onEdt(() -> {
            assertEquals("Lab", find(prefs, "jSiteLabel", JLabel.class).getText());
            assertEquals("0.00 - 30.00 m", find(prefs, "jXRangeLabel", JLabel.class).getText());
            assertEquals("0.10 - 1.50 Hz", find(prefs, "jFreqRangeLabel", JLabel.class).getText());
            // The text area may end with a line break, so it is trimmed before comparing.
            assertEquals("Pistons, 2 paddles", find(prefs, "jPadBanksText", javax.swing.JTextArea.class).getText().trim());
            assertEquals("Tank depth", find(prefs, "jParametersTable", JTable.class).getValueAt(0, 0).toString());
            assertTrue(find(prefs, "jTankDefaultsTable", JTable.class).getRowCount() > 0);
            return null;
        });
    }

    @Test
    public void aScanKeepsTheChosenDefaultContext() throws Exception {
        // Whatever is selected now, which is the Wide tank if the scan test ran first.
        WaveContext chosen = Preferences.getInstance().getContexts().getSelectedContext();
        File dir = Files.createTempDirectory("tanks").toFile();
        // a tank whose name sorts before every other
        Files.writeString(new File(dir, "Early.tank").toPath(), TANK.replace("Lab::Wide::Piston#2", "Aaa::Early::Piston#1"));
        onEdt(() -> {
            find(prefs, "jContextScanPathsText", JTextField.class).setText(dir.getPath());
            find(prefs, "jScanForContextsButton", AbstractButton.class).doClick();
            return null;
        });
        // The new tank is added to the known contexts, but the selection must not move to it even
        // though its key sorts first.
        assertTrue(Preferences.getInstance().getContexts().getContexts().containsKey("Aaa Early Piston"));
        assertEquals(chosen, Preferences.getInstance().getContexts().getSelectedContext());
    }

    @Test
    public void changeDialogOkWithNoContextShownChangesNothing() {
        // A panel whose context never loaded has none to preselect in the change dialog
        java.util.List<WaveContext> told = new java.util.ArrayList<WaveContext>();
        onEdt(() -> {
            // A fresh ContextPanel outside the editor, so no context has been loaded into it.
            ContextPanel panel = new ContextPanel();
            // Collects every context the panel reports as changed.
            panel.addContextChangedListener(told::add);
            find(panel, "jChangeContextButton", AbstractButton.class).doClick();
            return null;
        });
        // The change dialog has no title here, so it is found by its component name.
        Dialog change = window("jChangeContextDialog");
        onEdt(() -> {
            assertNull(find(change, "jContextCombo", JComboBox.class).getSelectedItem());
            find(change, "jChangeContextOK", AbstractButton.class).doClick();
            // OK with nothing selected just closes the dialog.
            assertFalse(change.isShowing());
            return null;
        });
        // No listener call means pressing OK without a choice changed no context.
        assertTrue(told.isEmpty());
    }

    @Test
    public void lightingFractionsAreKeptWhenTheEditorOpens() {
        onEdt(() -> {
            // The editor is hidden so that reopening it fills its controls from the options set
            // below.
            prefs.setVisible(false);
            return null;
        });
        // 100 * 0.29 is 28.999..., which must still show as 29 and so store 0.29 again
        Preferences.getInstance().setOption(Preferences.Option.VIS_CG_DIFFUSE, "0.29");
        // 0.57 is a second such value: 100 * 0.57 is 56.99999999999999 in double arithmetic.
        Preferences.getInstance().setOption(Preferences.Option.VIS_LIT_SPECULAR, "0.57");
        // Opening fills the controls and writes them back, so the options checked below show
        // whether the round trip kept both fractions.
        prefs = showEditor();
        assertEquals("0.29", Preferences.getInstance().getOption(Preferences.Option.VIS_CG_DIFFUSE));
        assertEquals("0.57", Preferences.getInstance().getOption(Preferences.Option.VIS_LIT_SPECULAR));
    }

    @Test
    public void addAndRemoveCustomDefaultParameters() {
        // The add dialog is modal: open it without waiting
        AbstractButton add = onEdt(() -> find(prefs, "jAddDefaultParamButton", AbstractButton.class));
        // later schedules the click without waiting, because doClick would not return until the
        // modal dialog closed.
        AppFixture.later(add::doClick);
        // The add-parameter dialog has no title and is found by component name.
        Dialog dialog = window("jAddParamDialog");
        onEdt(() -> {
            find(dialog, "jAddParamNameText", JTextField.class).setText("my_gain");
            find(dialog, "jAddParamDisplayNameText", JTextField.class).setText("My gain");
            find(dialog, "jAddParamValueText", JTextField.class).setText("abc");
            find(dialog, "jAddParamOK", AbstractButton.class).doClick();
            // A value that is no number is shown and nothing is stored
            assertEquals("For input string: \"abc\"", find(dialog, "jAddParamErrorText", JLabel.class).getText());
            // With a numeric value, OK stores the parameter, which then appears in the fixed
            // defaults table.
            find(dialog, "jAddParamValueText", JTextField.class).setText("1.5");
            find(dialog, "jAddParamOK", AbstractButton.class).doClick();
            return null;
        });
        onEdt(() -> {
            // The table's model holds a WaveParameter in column 0 and its WaveValue in column 1.
            JTable table = find(prefs, "jFixedDefaultsTable", JTable.class);
            AbstractButton remove = find(prefs, "jRemoveDefaultParamButton", AbstractButton.class);
            // Stays -1 if my_gain was not added, and the value lookup below then fails the test.
            int custom = -1;
            for (int r = 0; r < table.getRowCount(); r++) {
                String name = ((WaveParameter) table.getModel().getValueAt(r, 0)).getParamName();
                table.setRowSelectionInterval(r, r);
                // Only custom parameters can be removed
                assertEquals(name, ParameterType.forName(name) == null, remove.isEnabled());
                custom = "my_gain".equals(name) ? r : custom;
            }
            // The stored value must be exactly 1.5, hence the zero tolerance.
            assertEquals(1.5, ((WaveValue) table.getModel().getValueAt(custom, 1)).getValue(), 0.0);
            table.setRowSelectionInterval(custom, custom);
            remove.doClick();
            // After removal, no row may still hold my_gain.
            for (int r = 0; r < table.getRowCount(); r++) {
                assertFalse("my_gain".equals(((WaveParameter) table.getModel().getValueAt(r, 0)).getParamName()));
            }
            return null;
        });
    }

    @Test
    public void visualisationFeatureAndUnitSettingsAreStoredAndReadBackFromTheFiles() {
        onEdt(() -> {
            JComboBox<?> time = find(prefs, "jVisTimeUnits", JComboBox.class);
            // The unit combos offer the units the toolbox converts between
            assertEquals("s", time.getItemAt(0));
            // Stores the time unit "min", which must survive the save and load below.
            time.setSelectedItem("min");
            // Index 2 of the layout combo; after loading, the test expects VIS_FRONTS_NO_SUMMARIES
            // to be "true" and VIS_FRONTS_THIRD_ANGLE to be "false".
            find(prefs, "jFrontsLayoutCombo", JComboBox.class).setSelectedIndex(2);
            find(prefs, "jAnimateRateCombo", JComboBox.class).setSelectedItem("24");
            AbstractButton lua = find(prefs, "jEnableLuaCheck", AbstractButton.class);
            // setSelected(true) followed by doClick leaves the box cleared, so the Lua option ends
            // as "false" whatever its earlier state.
            lua.setSelected(true);
            lua.doClick();
            find(prefs, "jDefRunTimeMultText", JTextField.class).setText("2");
            // Metric only: inches and feet are no longer offered in unit combos
            find(prefs, "jSetMetricButton", AbstractButton.class).doClick();
            // A new combo filled by Units.fillComboBox shows what every unit combo now offers;
            // after the metric switch, "m" is its first entry.
            JComboBox<String> amplitude = new JComboBox<String>();
            Units.fillComboBox(amplitude, ParameterType.AMPLITUDE);
            assertEquals(-1, ((javax.swing.DefaultComboBoxModel<String>) amplitude.getModel()).getIndexOf("in"));
            assertEquals(-1, ((javax.swing.DefaultComboBoxModel<String>) amplitude.getModel()).getIndexOf("ft"));
            assertEquals(0, ((javax.swing.DefaultComboBoxModel<String>) amplitude.getModel()).getIndexOf("m"));
            return null;
        });
        // A colour from the shared colour dialog
        AbstractButton high = onEdt(() -> find(prefs, "jHighColourButton", AbstractButton.class));
        AppFixture.later(high::doClick);
        Dialog colours = window("jColourSelectorDialog");
        onEdt(() -> {
            // Green is stored as the three fractions "0.0,1.0,0.0", as the assertion after OK
            // checks.
            find(colours, "jColorChooser1", JColorChooser.class).setColor(Color.GREEN);
            find(colours, "jColourSelectedButton", AbstractButton.class).doClick();
            return null;
        });
        // OK commits the editor's pending values to the options read straight after it.
        click(prefs, "jOKButton");
        Preferences p = Preferences.getInstance();
        assertEquals("0.0,1.0,0.0", p.getOption(Preferences.Option.COLOUR_HIGH));
        assertEquals("2", p.getOption(Preferences.Option.RUN_TIME_MULT));

        // Written on exit, read at the next start
        p.save();
        // These changes in memory differ from what was saved, so the assertions after load show
        // that the file's values came back.
        p.setOption(Preferences.Option.VIS_TIME_UNITS, "s");
        p.setOption(Preferences.Option.FEATURE_ENABLED_LUA, "true");
        p.getDisabledUnits().clear();
        p.load();
        assertEquals("min", p.getOption(Preferences.Option.VIS_TIME_UNITS));
        assertEquals("false", p.getOption(Preferences.Option.FEATURE_ENABLED_LUA));
        assertEquals("true", p.getOption(Preferences.Option.VIS_FRONTS_NO_SUMMARIES));
        assertEquals("false", p.getOption(Preferences.Option.VIS_FRONTS_THIRD_ANGLE));
        assertEquals("24", p.getOption(Preferences.Option.VIS_ANIMATE_RATE));
        // The metric switch left exactly "in" and "ft" disabled; comparing as a Set ignores their
        // order.
        assertEquals(java.util.Set.of("in", "ft"), p.getDisabledUnits());
        // An unknown expression name gives null rather than an error.
        assertNull(p.getExpressions(ExpressionType.SPECTRUM).get("no such expression"));

        // Shown again when the editor is opened next
        Dialog again = showEditor();
        onEdt(() -> {
            assertEquals("min", find(again, "jVisTimeUnits", JComboBox.class).getSelectedItem());
            assertFalse(find(again, "jEnableLuaCheck", AbstractButton.class).isSelected());
            assertEquals(2, find(again, "jFrontsLayoutCombo", JComboBox.class).getSelectedIndex());
            return null;
        });
    }
}
