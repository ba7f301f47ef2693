/*
 * Checks the context that ContextList selects when none is set up: it loads the bundled default
 * tank with its constants, paddle bank and defaults. The clamp methods pull a wave value back
 * inside the tank's limits, keep the value's own units, and return true when they changed it and
 * false when they did not. A two-dimensional variant is built from WaveContext.DEFAULT_CONTENTS by
 * text replacement, and a bare context element shows that loading from XML needs no constants.
 */
package uk.co.zalvitec.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

/**
 * The tank context the program falls back on when no context is set up (the bundled
 * Default.tank), and the limits it puts on the values of a wave.
 */
public class WaveContextTest {

    /**
     * A file named DefaultContext is written in the working directory before the context list is
     * built, and its bytes are compared afterwards, so the test fails if loading the default
     * writes over a file of that name; the finally block deletes it whether or not the check
     * passes.
     */
    @Test
    public void theDefaultContextLoadsDefaultTank() throws Exception {
        // A file of the user's named as the context is before it loads is left alone.
        Path notes = Paths.get("DefaultContext");
        Files.write(notes, "my notes".getBytes(StandardCharsets.UTF_8));
        WaveContext tank;
        try {
            tank = new ContextList().getSelectedContext();
            assertEquals("my notes", new String(Files.readAllBytes(notes), StandardCharsets.UTF_8));
        } finally {
            Files.delete(notes);
        }

        assertTrue(tank.isLoaded());
        assertEquals("Default::Basin::Flap#1", tank.getIdentifier());
        assertEquals("Default Basin Flap", tank.getName());
        // The limits are read through valueIn with metres, so the asserted 12 and 4 hold whatever
        // units the tank stores them in.
        assertEquals(12.0, tank.getConstant(ParameterType.TANK_MAX_X).getValue().valueIn(Units.intern("m")), 0);
        assertEquals(4.0, tank.getConstant(ParameterType.TANK_MAX_Y).getValue().valueIn(Units.intern("m")), 0);
        assertEquals(1.0, tank.getParameters().get("depth").getValue().getValue(), 0);
        assertTrue(tank.isThreeDimensional());
        assertTrue(tank.hasSideGeometry());
        assertEquals(1, tank.getPaddleBankCount());
        PaddleBank flaps = tank.getPaddleBank(0);
        assertEquals("Flaps", flaps.getName());
        // The single bank holds eight paddles; index 7 is the last of them, and its y position is
        // 3.75.
        assertEquals(8, tank.getPaddleCount(0));
        assertEquals("rad", flaps.getDataUnits().toString());
        assertEquals(3.75, flaps.getPaddles().get(7).getY().getValue(), 0);
        assertTrue(tank.getDefaults().containsKey(ParameterType.X.getParamName()));
    }

    /**
     * Each clamp call changes the WaveValue in place and returns whether it moved it. The expected
     * numbers give the limits: frequency 0.2 to 2 Hz, angle plus or minus 60 degrees, x from 0 to
     * 12 m, and y at most 4 m.
     */
    @Test
    public void valuesAreClampedToTheTankLimitsInTheirOwnUnits() throws Exception {
        WaveContext tank = new ContextList().getSelectedContext();

        WaveValue f = value("Hz", 5);
        assertTrue(tank.clampFrequency(f));
        assertEquals(2.0, f.getValue(), 1e-12);
        // 0.5 rad/s is about 0.08 Hz, below the 0.2 Hz floor, so it comes back as 0.2 Hz converted
        // to rad/s, that is 0.2·2π, and its units stay rad/s rather than becoming Hz.
        f = value("rad/s", 0.5);
        assertTrue(tank.clampFrequency(f));
        assertEquals(0.2 * 2 * Math.PI, f.getValue(), 1e-12);
        assertEquals("rad/s", f.getUnits().toString());
        f = value("Hz", 1);
        assertFalse(tank.clampFrequency(f));
        assertEquals(1, f.getValue(), 0);
        // A NaN frequency is reported as not clamped; its value is not asserted.
        f = value("Hz", Double.NaN);
        assertFalse(tank.clampFrequency(f));

        WaveValue a = value("deg", 75);
        assertTrue(tank.clampAngle(a));
        assertEquals(60, a.getValue(), 1e-12);
        a = value("rad", -1.5);
        assertTrue(tank.clampAngle(a));
        assertEquals(-Math.PI / 3, a.getValue(), 1e-12);
        a = value("rad", 0.5);
        assertFalse(tank.clampAngle(a));

        // 13000 mm is 13 m, over the 12 m length, so it becomes 12000 in millimetres rather than
        // 12 in metres.
        WaveValue x = value("mm", 13000);
        assertTrue(tank.clampToTankX(x));
        assertEquals(12000, x.getValue(), 1e-9);
        x = value("m", -1);
        assertTrue(tank.clampToTankX(x));
        assertEquals(0, x.getValue(), 0);
        x = value("m", 6);
        assertFalse(tank.clampToTankX(x));

        // 500 cm is 5 m, over the 4 m width, so it comes back as 400 cm.
        WaveValue y = value("cm", 500);
        assertTrue(tank.clampToTankY(y));
        assertEquals(400, y.getValue(), 1e-9);
        y = value("m", 2);
        assertFalse(tank.clampToTankY(y));
    }

    @Test
    public void aTwoDimensionalTankAllowsOnlyTheCentreLineAndNoAngle() throws Exception {
        // The default tank text with its geometry switched to TwoDimensional and its name replaced
        // gives a flume. There clampToTankY forces any y to 0 and clampAngle forces any angle to
        // 0, returning false only when the value is already 0.
        WaveContext flume = new TempFileContext(WaveContext.DEFAULT_CONTENTS
                .replace("Geometry:BothSides", "Geometry:TwoDimensional").replace("DefaultTank", "Flume"));
        assertFalse(flume.isThreeDimensional());
        assertFalse(flume.hasSideGeometry());

        WaveValue y = value("m", 2);
        assertTrue(flume.clampToTankY(y));
        assertEquals(0, y.getValue(), 0);
        WaveValue a = value("deg", 20);
        assertTrue(flume.clampAngle(a));
        assertEquals(0, a.getValue(), 0);
        assertFalse(flume.clampAngle(value("deg", 0)));
    }

    @Test
    public void aContextWithoutConstantsStillLoadsFromXml() throws Exception {
        // A context element carrying only a name and a file-contents attribute, with no constant
        // children, is enough for createContext to produce a loaded context.
        Element bare = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<context name=\"Bare\" contextfilecontents=\"x\"/>")))
                .getDocumentElement();
        assertTrue(WaveContext.createContext(bare).isLoaded());
    }

    /**
     * Builds a value in the named units through Units.intern.
     */
    private static WaveValue value(String units, double v) {
        return new WaveValue(Units.intern(units), v);
    }
}
