package uk.co.zalvitec.wavesynthesisgui;

import static org.junit.Assert.*;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.*;
import static uk.co.zalvitec.wavesynthesisgui.BuilderFixture.*;

import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.GuiLib.TimeEditor;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.preferences.ExpressionType;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderDefinitionForm;
import uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderLuaForm;

/**
 * The wave builder's jobs, from the program's start: add components and modifiers from the
 * pop-up menu, edit them in their forms, rename, disable, remove, copy and paste them; each
 * change is built in the toolbox stand-in through the wave's own classes.
 */
public class WaveBuilderJobsTest {

    private static JFrame frame;
    private static WaveComponentBuilder builder;
    private static JTree tree;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = startWithWave();
        builder = first(frame, WaveComponentBuilder.class);
        tree = find(builder, "jTree1", JTree.class);
    }

    /** Shows the wave in the page, as a click on it in the experiment tree does. */
    private static Wave show(String name) {
        JTree experimentTree = find(first(frame, ExperimentTreePanel.class), "jTree1", JTree.class);
        onEdt(() -> {
            experimentTree.setSelectionRow(row(experimentTree, name));
            return null;
        });
        return onEdt(() -> (Wave) experimentTree.getSelectionPath().getLastPathComponent());
    }

    private static int selectedRow() {
        return onEdt(() -> tree.getSelectionRows()[0]);
    }

    private static void assertBuilt(Wave w) {
        String stats = stats(w);
        assertFalse(stats, stats.startsWith("failed"));
    }

    @Test
    public void addsEachKindOfComponentAndModifier() {
        Wave w = show("W1");
        int spec = row(tree, "Wave Specification");
        pick(tree, spec, "jAddSineItem");
        assertEquals(0.1, stat(stats(w), "eta_max"), 0.001);
        for (String item : new String[] {"Flat", "Burst", "jAddLuaMenuItem", "Spread10", "Half", "Shift", "jAddFrontsEmptyItem"}) {
            pick(tree, spec, item);
            assertBuilt(w);
        }
        assertTrue(row(tree, "Lua") > 0 && row(tree, "Half") > 0 && row(tree, "Fronts") > 0);
        // one modifier of each kind in a specification
        assertFalse(offers(tree, spec, "Half"));
        assertFalse(offers(tree, spec, "jAddRandomPhaseModiferItem"));

        // a second specification takes the other modifiers; white noise only once its feature is on
        pick(tree, 0, "jAddWaveSpecificationItem");
        int spec2 = selectedRow();
        assertFalse(offers(tree, spec2, "jAddWhiteNoisePhaseModifierItem"));
        Preferences.getInstance().setOption(Preferences.Option.FEATURE_ENABLED_WHITE_NOISE, "true");
        pick(tree, spec2, "jAddSineItem");
        pick(tree, spec2, "Sweep5");
        pick(tree, spec2, "jAddWhiteNoisePhaseModifierItem");
        assertBuilt(w);
        pick(tree, 0, "jAddWaveSpecificationItem");
        int spec3 = selectedRow();
        pick(tree, spec3, "jAddSineItem");
        pick(tree, spec3, "Turn20");
        pick(tree, spec3, "jAddRandomPhaseModiferItem");
        assertBuilt(w);
        assertEquals(3, onEdt(() -> tree.getModel().getChildCount(tree.getModel().getRoot())).intValue());
    }

    @Test
    public void runsTheLuaProgramOfTheForm() {
        addWave(frame, "Lua wave");
        Wave w = show("Lua wave");
        pick(tree, row(tree, "Wave Specification"), "jAddLuaMenuItem");
        WaveBuilderLuaForm form = first(builder, WaveBuilderLuaForm.class);
        JTextArea program = find(form, "jProgramArea", JTextArea.class);
        JButton apply = find(form, "jApplyButton", JButton.class);
        onEdt(() -> {
            program.setText("a = {}\nfor h = 32, 32 do a[#a + 1] = Fronth(h, 0.2, 0, 0) end\nreturn a");
            apply.doClick();
            return null;
        });
        assertEquals(0.2, stat(stats(w), "eta_max"), 0.001);
        // a program that does not run is reported, and the wave is not built
        onEdt(() -> {
            program.setText("return {Front(");
            apply.doClick();
            return null;
        });
        assertTrue(stats(w).startsWith("failed"));
    }

    @Test
    public void editsParametersInTheFormsWithUnitsAndLimits() {
        addWave(frame, "Edit wave");
        Wave w = show("Edit wave");
        int spec = row(tree, "Wave Specification");
        pick(tree, spec, "jAddSineItem");
        onEdt(() -> {
            tree.setSelectionRow(row(tree, "Sine"));
            find(builder, "jAmpUnitsCombo", JComboBox.class).setSelectedItem("mm");
            JTextField amp = find(builder, "jAmpValue", JTextField.class);
            amp.setText("50");
            amp.postActionEvent();
            // a frequency of 0 or less is refused and the old value put back
            JTextField freq = find(builder, "jFreqValue", JTextField.class);
            freq.setText("-2");
            freq.postActionEvent();
            return null;
        });
        assertEquals(0.05, stat(stats(w), "eta_max"), 0.001);
        assertEquals(2.0, stat(stats(w), "tp"), 0.001);

        // the repeat time of the definition: a time of 0 is refused
        onEdt(() -> {
            tree.setSelectionRow(0);
            TimeEditor repeat = find(first(builder, WaveBuilderDefinitionForm.class), "timeEditor1", TimeEditor.class);
            // (each of the editor's three fields reports its own change, so 1 min 4 s becomes 4 s
            // before the 0 s that is refused)
            repeat.setSeconds(0);
            assertTrue(w.getDefinition().getParameter(ParameterType.REPEAT_TIME).getValue().getValue() > 0);
            repeat.setSeconds(32);
            return null;
        });
        assertEquals(32.0, w.getDefinition().getParameter(ParameterType.REPEAT_TIME).getValue().getValue(), 1e-9);

        // a position outside the tank is clamped to its limits (Default.tank: x up to 12 m)
        onEdt(() -> {
            tree.setSelectionRow(spec);
            JTextField x = find(builder, "jXPosition", JTextField.class);
            x.setText("30");
            x.postActionEvent();
            return null;
        });
        WaveComponentTreeNode specification = w.getDefinition().getChildren().get(0);
        assertEquals(12.0, specification.getParameter(ParameterType.X).getValue().getValue(), 1e-9);

        // the parameter of an expression from the library is set in the form's table
        pick(tree, spec, "Band");
        double sineOnly = stat(stats(w), "eta_rms");
        onEdt(() -> {
            JTable table = find(builder, "jExpressionParamsTable", JTable.class);
            assertEquals("level", table.getModel().getValueAt(0, 0).toString());
            table.getModel().setValueAt("0.02", 0, 1);
            return null;
        });
        // (the band lies above the sine's 0.5 Hz, so the powers add up whatever the phases)
        assertTrue(stat(stats(w), "eta_rms") > sineOnly + 0.01);
    }

    @Test
    public void renamesDisablesRemovesAndCopiesComponents() {
        addWave(frame, "Copy wave");
        Wave w = show("Copy wave");
        int spec = row(tree, "Wave Specification");
        pick(tree, spec, "jAddSineItem");
        double single = stat(stats(w), "eta_max");

        // a blank name is refused and the dialog stays open
        pick(tree, row(tree, "Sine"), "jRenameMenuItem");
        Dialog rename = dialog("Rename component");
        onEdt(() -> {
            find(rename, "jRenameTextField", JTextField.class).setText("");
            button(rename, "OK").doClick();
            return null;
        });
        assertTrue(rename.isShowing());
        onEdt(() -> {
            find(rename, "jRenameTextField", JTextField.class).setText("Swell");
            button(rename, "OK").doClick();
            return null;
        });
        assertTrue(row(tree, "Swell") > 0);

        // copy and paste doubles the sine
        pick(tree, row(tree, "Swell"), "jCopyMenuItem");
        assertEquals(WaveComponentType.SINE, Experiment.getClipboardComponentType());
        pick(tree, spec, "jPasteMenuItem");
        assertEquals(2 * single, stat(stats(w), "eta_max"), 0.001);

        // a disabled component is left out of the build
        pick(tree, row(tree, "Swell"), "jEnableMenuItem");
        assertEquals(single, stat(stats(w), "eta_max"), 0.001);
        pick(tree, row(tree, "Swell"), "jEnableMenuItem");

        // cut removes it, paste puts it back, remove takes it out
        pick(tree, row(tree, "Swell"), "jCutMenuItem");
        assertEquals(single, stat(stats(w), "eta_max"), 0.001);
        pick(tree, spec, "jPasteMenuItem");
        assertEquals(2 * single, stat(stats(w), "eta_max"), 0.001);
        pick(tree, row(tree, "Swell"), "jRemoveMenuItem");
        assertEquals(single, stat(stats(w), "eta_max"), 0.001);
        assertEquals(3, onEdt(() -> tree.getRowCount()).intValue());
    }

    @Test
    public void addsComponentsThroughTheAddDialog() {
        addWave(frame, "Dialog wave");
        Wave w = show("Dialog wave");
        String[][] adds = {{"SINE", null, null, "Swell"}, {"SPECTRUM", null, "Flat", "Sea"}, {"PHASE_MODIFIER", "Random", null, "Jitter"}, {"LUA", null, null, "Script"}};
        for (String[] add : adds) {
            click(tree, row(tree, "Wave Specification"));
            later(() -> find(find(builder, "jToolBar1", JToolBar.class), "jAddButton", JButton.class).doClick());
            Dialog d = dialog("Add component");
            onEdt(() -> {
                find(d, "jNewWaveComponentTypeCombo", JComboBox.class).setSelectedItem(WaveComponentType.valueOf(add[0]));
                JComboBox<?> sub = find(d, "jNewWaveComponentSubTypeCombo", JComboBox.class);
                for (int i = 0; add[1] != null && i < sub.getItemCount(); i++) {
                    if (sub.getItemAt(i).toString().equals(add[1])) {
                        sub.setSelectedIndex(i);
                    }
                }
                if (add[2] != null) {
                    find(d, "jNewWaveComponentExpressionCombo", JComboBox.class).setSelectedItem(add[2]);
                }
                find(d, "jNewWaveComponentNameText", JTextField.class).setText(add[3]);
                button(d, "Add").doClick();
                return null;
            });
            assertTrue(add[3], row(tree, add[3]) > 0);
        }
        assertBuilt(w);
    }

    @Test
    public void addsNothingWithoutAnExpressionOrASelection() {
        addWave(frame, "Nothing wave");
        show("Nothing wave");
        int rows = onEdt(() -> tree.getRowCount());
        JToolBar toolbar = find(builder, "jToolBar1", JToolBar.class);
        // a gain modifier is offered, but the library holds no gain expression to build it from
        Expression half = Preferences.getInstance().getExpressions(ExpressionType.GAIN).get("Half");
        Preferences.getInstance().removeExpression(ExpressionType.GAIN, "Half");
        try {
            click(tree, row(tree, "Wave Specification"));
            later(() -> find(toolbar, "jAddButton", JButton.class).doClick());
            Dialog d = dialog("Add component");
            onEdt(() -> {
                find(d, "jNewWaveComponentTypeCombo", JComboBox.class).setSelectedItem(WaveComponentType.GAIN_MODIFIER);
                button(d, "Add").doClick();
                return null;
            });
        } finally {
            Preferences.getInstance().addExpression(ExpressionType.GAIN, "Half", half, true);
        }
        assertEquals(rows, onEdt(() -> tree.getRowCount()).intValue());

        // with no node selected, the toolbar's Add and Remove do nothing
        onEdt(() -> {
            tree.clearSelection();
            find(toolbar, "jAddButton", JButton.class).doClick();
            find(toolbar, "jRemoveButton", JButton.class).doClick();
            return null;
        });
        assertEquals(rows, onEdt(() -> tree.getRowCount()).intValue());
    }
}
