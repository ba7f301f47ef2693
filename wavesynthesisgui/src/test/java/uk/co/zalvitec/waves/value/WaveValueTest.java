/*
 * Checks WaveValue and Units without a window: amounts convert between units of one kind through
 * the interned units, each ParameterType offers its default unit first, and values and parameter
 * maps come back unchanged from a write to XML and a read back. Values are built through the value
 * helper, and hand-written XML through the parse helper, which returns the root element of the
 * text.
 */
package uk.co.zalvitec.waves.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.SortedMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.xml.XMLDOM;

/**
 * Values with units: conversion through the toolbox's unit tables, the units offered for each
 * parameter, and the value XML.
 */
public class WaveValueTest {

    @Test
    public void valuesConvertBetweenUnitsOfOneKind() throws Exception {
        // A quarter turn: 90 deg times π/180 gives π/2 rad, checked to within 1e-12.
        assertEquals(Math.PI / 2, value("deg", 90).valueIn(Units.intern("rad")), 1e-12);
        // One cycle a second is 2π radians a second, so Hz and rad/s convert as one kind.
        assertEquals(2 * Math.PI, value("Hz", 1).valueIn(Units.intern("rad/s")), 1e-12);
        assertEquals(1.5, value("mm", 1500).valueIn(Units.intern("m")), 1e-12);
        assertEquals(120, value("min", 2).valueIn(Units.intern("s")), 1e-12);
        // conversionFactor(from, to) is the multiplier taking an amount in the first unit into the
        // second: 1 mm is 0.001 m.
        assertEquals(0.001, Units.conversionFactor(Units.intern("mm"), Units.intern("m")), 1e-15);

        // convertInto keeps the target's units.
        WaveValue target = value("cm", 0);
        // 0.25 m lands in the target as 25, and the target stays in cm.
        WaveValue.convertInto(value("m", 0.25), target);
        assertEquals(25, target.getValue(), 1e-12);
        assertEquals("cm", target.getUnits().toString());

        // compareValue compares the amounts, whatever the units.
        assertEquals(0, value("m", 1).compareValue(value("mm", 1000)));
        // 90 deg is about 1.571 rad, more than 1 rad, so the result is positive.
        assertTrue(value("deg", 90).compareValue(value("rad", 1)) > 0);
    }

    @Test
    public void eachParameterOffersItsDefaultUnitFirst() {
        // The list order matters: its first entry is the default unit, here Hz.
        assertEquals(Arrays.asList(Units.intern("Hz"), Units.intern("rad/s")), Units.unitsFor(ParameterType.FREQUENCY));
        assertEquals(Units.intern("deg"), Units.defaultUnits(ParameterType.ANGLE));
        assertTrue(Units.unitsFor(ParameterType.ANGLE).contains(Units.intern("rad")));
        // A parameter type's value copy carries its default unit.
        assertEquals(Units.intern("m"), ParameterType.AMPLITUDE.getValueCopy().getUnits());
        assertEquals(Units.intern("s"), ParameterType.REPEAT_TIME.getValueCopy().getUnits());
        // A unit of no kind the toolbox knows is offered alone.
        assertEquals(Arrays.asList(Units.intern("furlong")), Units.intern("furlong").getAlternates());
    }

    @Test
    public void valuesReadBackFromTheXmlTheyWrite() throws Exception {
        Document doc = XMLDOM.getDocument();
        // Writes a number with its units into an element of the document, then builds a new value
        // from that element.
        WaveValue number = new WaveValue(new WaveValue(Units.intern("mm"), 12.5).toXML(doc));
        assertEquals(12.5, number.getValue(), 0);
        assertEquals("mm", number.getUnits().toString());
        WaveValue choice = new WaveValue(new WaveValue(ParamChoice.SpreadFuncCos2S).toXML(doc));
        assertEquals(ParamChoice.SpreadFuncCos2S, choice.getEnumValue());

        // The older form with units and data in child elements, and data that is not a number.
        assertEquals(2.5, new WaveValue(parse("<value><units>m</units><valuedata>2.5</valuedata></value>")).getValue(), 0);
        // Data that is not a number reads as 0 and the value still reports valid, whereas a NaN
        // amount reports invalid.
        WaveValue broken = new WaveValue(parse("<value units='m' data='abc'/>"));
        assertEquals(0, broken.getValue(), 0);
        assertTrue(broken.isValid());
        assertFalse(new WaveValue(Units.intern("m"), Double.NaN).isValid());

        // A parameter block keeps each parameter's name, flags and value.
        WaveParameter hidden = new WaveParameter(ParameterType.SEED, new WaveValue(Units.EMPTY, 7));
        hidden.setHidden(true);
        SortedMap<String, WaveParameter> params = new java.util.TreeMap<String, WaveParameter>();
        params.put(hidden.getParamName(), hidden);
        // toXMLMap writes the map under an element named args, and parseParams rebuilds a map
        // keyed by parameter name, here seed.
        SortedMap<String, WaveParameter> back = WaveValue.parseParams(WaveValue.toXMLMap(params, doc, "args"));
        assertEquals(7, back.get("seed").getValue().getValue(), 0);
        assertTrue(back.get("seed").isHidden());
        assertEquals(ParameterType.SEED.getDisplayName(), back.get("seed").getDisplayName());
    }

    private static WaveValue value(String units, double v) {
        return new WaveValue(Units.intern(units), v);
    }

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }
}
