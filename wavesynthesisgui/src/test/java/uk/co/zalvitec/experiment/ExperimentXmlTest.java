/*
 * Round-trips an experiment through the same calls the Save and Open actions use. It checks that
 * the waves come back with the same names, flags, parameters, units and modifiers, and that each
 * reloaded wave serialises to exactly the XML written before loading. Two smaller checks cover the
 * context written for a fresh experiment and the component type names the reader accepts.
 * Experiment is a singleton, so each test calls discardInstance first, and loading replaces the
 * instance that getInstance returns.
 */
package uk.co.zalvitec.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import uk.co.zalvitec.context.ContextNode;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.preferences.ExpressionType;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.PhaseModifier;
import uk.co.zalvitec.waves.component.SineWaveComponent;
import uk.co.zalvitec.waves.component.WaveComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSpecification;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.xml.XMLDOM;
import uk.co.zalvitec.xml.XMLException;

/**
 * An experiment saved as the Save action does (Experiment.toXML, XMLDOM.createXMLFile) and opened
 * again as the Open action does (XMLDOM.getDocument, Experiment.load) gives the same waves.
 */
public class ExperimentXmlTest {

    @Test
    public void savedExperimentReadsBackWithTheSameWavesAndParameters() throws Exception {
        // Drops any experiment left by an earlier test, so the one built here starts with no
        // waves.
        Experiment.discardInstance();
        Experiment experiment = Experiment.getInstance();
        experiment.setName("RoundTrip");
        experiment.setContext(new ContextNode(Preferences.getInstance().getContexts().getSelectedContext()));

        Wave wave = new Wave("Sine run");
        // A new Wave's definition already holds a wave specification as its first child, and the
        // components are added to that.
        WaveSpecification spec = (WaveSpecification) wave.getDefinition().getChildren().get(0);
        SineWaveComponent sine = new SineWaveComponent("S1");
        sine.getParameter(ParameterType.AMPLITUDE).getValue().setValue(0.25);
        sine.getParameter(ParameterType.FREQUENCY).getValue().setValue(0.8);
        sine.getParameter(ParameterType.ANGLE).getValue().setValue(15);
        spec.add(sine);
        SineWaveComponent off = new SineWaveComponent("S2");
        // S2 is disabled and a phase modifier is added so that the reload exercises both the
        // enabled flag and the modifier map.
        off.setEnabled(false);
        spec.add(off);
        spec.add(new PhaseModifier("Random phase", ParamChoice.WaveModPhaseRandom, new Expression("", "", ExpressionType.PHASE)));
        wave.getDefinition().setDalrymplEnabled(true);
        wave.getRunProperties().setGain(0.5);
        experiment.getWaves().add(wave);
        experiment.getWaves().add(new Wave("Empty run"));

        File file = File.createTempFile("roundtrip", ".experiment");
        file.deleteOnExit();
        Document doc = XMLDOM.getDocument();
        // A null schema skips validation, so the file is written exactly as toXML built it.
        XMLDOM.createXMLFile(file, experiment.toXML(doc), doc, null);
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Opening replaces the experiment and clears its waves, so they are written out first.
        String[] written = {xml(experiment.getWaves().get(0)), xml(experiment.getWaves().get(1))};

        Element root = XMLDOM.getDocument(file).getDocumentElement();
        // load takes the root element and its name attribute and makes the result the instance
        // that the next getInstance call returns.
        Experiment.load(root, root.getAttribute("name"));
        Experiment loaded = Experiment.getInstance();

        assertEquals("RoundTrip", loaded.getName());
        // The contexts are compared by their definitions' identifiers, because the loaded context
        // is a different object.
        assertEquals(experiment.getContext().getDefinition().getIdentifier(),
                loaded.getContext().getDefinition().getIdentifier());
        assertEquals(2, loaded.getWaves().size());
        Wave back = loaded.getWaves().get(0);
        assertEquals("Sine run", back.getName());
        assertEquals("Empty run", loaded.getWaves().get(1).getName());
        assertTrue(back.getDefinition().isDalrymplEnabled());
        assertEquals(0.5, back.getRunProperties().getGain(), 0);

        WaveComponent backSpec = (WaveComponent) back.getDefinition().getChildren().get(0);
        WaveComponent backSine = (WaveComponent) backSpec.getChildren().get(0);
        assertEquals(WaveComponentType.SINE, backSine.getType());
        assertEquals(0.25, backSine.getParameter(ParameterType.AMPLITUDE).getValue().getValue(), 0);
        // The amplitude's unit was never set here, yet it comes back as m, so the default unit is
        // written and read along with the value.
        assertEquals("m", backSine.getParameter(ParameterType.AMPLITUDE).getUnit().toString());
        assertEquals(0.8, backSine.getParameter(ParameterType.FREQUENCY).getValue().getValue(), 0);
        assertEquals(15, backSine.getParameter(ParameterType.ANGLE).getValue().getValue(), 0);
        assertFalse(backSpec.getChildren().get(1).isEnabled());
        assertNotNull(backSpec.getModifiers().get(WaveComponentType.PHASE_MODIFIER));

        // Everything the writer puts out, the reader takes back: each wave written again is the
        // same XML.
        for (int i = 0; i < 2; i++) {
            // Both waves were serialised with the same helper before loading, so any attribute the
            // writer emits but the reader drops shows up here as a text difference.
            assertEquals(written[i], xml(loaded.getWaves().get(i)));
        }
        // The raw file text must contain transfer_front, which the per-wave comparison above does
        // not look at.
        assertTrue(saved.contains("transfer_front"));
    }

    @Test
    public void aNewExperimentIsSavedWithTheDefaultContext() throws Exception {
        Experiment.discardInstance();
        // With discardInstance called and no setContext, the saved experiment_context element
        // names the context the preferences currently select.
        Element saved = Experiment.getInstance().toXML(XMLDOM.getDocument());
        assertEquals(Preferences.getInstance().getContexts().getSelectedContext().getName(),
                ((Element) saved.getElementsByTagName("experiment_context").item(0)).getAttribute("name"));
    }

    @Test
    public void componentsAreReadUnderTheTypeNamesTheyAreWrittenWith() throws Exception {
        // Energy density components come only from files: nothing else creates them.
        WaveSpecification spec = new WaveSpecification(parse("<component type='WAVE_SPECIFICATION' name='S'>"
                + "<component type='ENERGY_DENSITY' name='E' enabled='false'><args/></component></component>"));
        // The energy density child is built from its XML, keeps enabled=false and writes its type
        // back as ENERGY_DENSITY, the same name it was read under.
        WaveComponent energy = (WaveComponent) spec.getChildren().get(0);
        assertEquals(WaveComponentType.ENERGY_DENSITY, energy.getType());
        assertFalse(energy.isEnabled());
        assertEquals("ENERGY_DENSITY", energy.toXML(XMLDOM.getDocument()).getAttribute("type"));

        try {
            // Sine is not the name the writer uses, so the reader throws XMLException for it;
            // reaching fail would mean the name was accepted.
            new WaveSpecification(parse("<component type='WAVE_SPECIFICATION' name='S'><component type='Sine' name='X'/></component>"));
            fail("a type the writer never writes stops the load");
        } catch (XMLException expected) {
        }
    }

    /**
     * Parses a string with a plain DocumentBuilderFactory and returns its root element, so
     * components can be built straight from XML text.
     */
    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * Serialises one wave's buildXML output to a string with a default Transformer, giving text
     * that can be compared before and after a save and load.
     */
    private static String xml(Wave wave) throws Exception {
        Document doc = XMLDOM.getDocument();
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(wave.buildXML(doc, false)), new StreamResult(out));
        return out.toString();
    }
}
