/*
 * Checks how a WaveSpecification orders, replaces and removes its children, and which measuring
 * position a Wave's definition reports. The first test builds a specification by hand. The second
 * uses the definition that a new Wave creates, whose first child is a WaveSpecification.
 */
package uk.co.zalvitec.waves.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;

import org.junit.Test;

import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.preferences.ExpressionType;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

/**
 * The order of a component's children, and the parameters a wave is measured with.
 */
public class WaveDefinitionTest {

    @Test
    public void childrenAreOrderedByTypeThenNameAndParametersAndModifiersAreReplaced() throws Exception {
        // A new specification already holds the Time, X position and Y position parameters, as the
        // name lists below show.
        WaveSpecification spec = new WaveSpecification("Spec");
        spec.add(new SineWaveComponent("B"));
        // add returns the index where the child was placed: "A" sorts before "B", so 0.
        assertEquals(0, spec.add(new SineWaveComponent("A")));
        PhaseModifier first = new PhaseModifier("Random", ParamChoice.WaveModPhaseRandom, new Expression("", "", ExpressionType.PHASE));
        PhaseModifier second = new PhaseModifier("Noise", ParamChoice.WaveModPhaseWNoise, new Expression("", "", ExpressionType.PHASE));
        spec.add(first);
        // A second modifier of the same type replaces the first, so Random is no longer among the
        // children.
        spec.add(second);
        // Sine components come first, sorted by name, then the phase modifier, then the
        // parameters.
        assertEquals(Arrays.asList("A", "B", "Noise", "Time", "X position", "Y position"), names(spec));
        assertSame(second, spec.getModifiers().get(WaveComponentType.PHASE_MODIFIER));

        // A parameter of the same name takes the place of the old one.
        spec.add(new WaveParameter(ParameterType.X, new WaveValue(Units.intern("m"), 3)));
        // Still six children: the new X parameter replaced the old one rather than being added.
        assertEquals(6, spec.getChildren().size());
        assertEquals(3, spec.getParameter(ParameterType.X).getValue().getValue(), 0);

        // remove returns the index the child held, 0 for "A".
        assertEquals(0, spec.remove(spec.getChildren().get(0)));
        assertEquals(Arrays.asList("B", "Noise", "Time", "X position", "Y position"), names(spec));
    }

    @Test
    public void aWaveIsMeasuredWhereItsFirstSpecificationIs() {
        Wave wave = new Wave("W");
        WaveDefinition definition = wave.getDefinition();
        // A new Wave has a repeat time of 64 s, and its run time follows from it.
        assertEquals(64, definition.getParameter(ParameterType.REPEAT_TIME).getValue().valueIn(Units.intern("s")), 0);
        assertEquals(64, wave.getRunProperties().getRunTime(), 0);

        WaveSpecification spec = (WaveSpecification) definition.getChildren().get(0);
        spec.getParameter(ParameterType.X).getValue().setValue(3);
        spec.getParameter(ParameterType.Y).getValue().setValue(1.5);
        SortedMap<String, WaveParameter> where = definition.getDefaultParameters();
        // The keys come back sorted: rate, x, y.
        assertEquals(Arrays.asList("rate", "x", "y"), new ArrayList<String>(where.keySet()));
        assertEquals(3, where.get("x").getValue().getValue(), 0);
        assertEquals(1.5, where.get("y").getValue().getValue(), 0);
        // They are copies: the wave's shown parameters do not move the specification.
        where.get("x").getValue().setValue(5);
        assertEquals(3, spec.getParameter(ParameterType.X).getValue().getValue(), 0);

        // A position that is not set falls back to the preferred one, for x and y together.
        spec.getParameter(ParameterType.Y).getValue().setValue(Double.NaN);
        where = definition.getDefaultParameters();
        // With y set to NaN, x and y are both taken from the preferred position, and they are
        // still not the specification's own objects.
        assertTrue(where.get("x").isValid() && where.get("y").isValid());
        assertTrue(where.get("x") != spec.getParameter(ParameterType.X));
    }

    private static List<String> names(WaveComponent component) {
        List<String> names = new ArrayList<String>();
        for (WaveComponentTreeNode child : component.getChildren()) {
            names.add(child.getName());
        }
        return names;
    }
}
