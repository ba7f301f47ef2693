package uk.co.zalvitec.waves.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_RunData;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorFront;
import uk.co.zalvitec.lua.LuaFrontProgram;
import uk.co.zalvitec.waves.data.FrontPoint;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.xml.XMLException;

/**
 * WaveComponent that uses Lua code for a spectrum.
 */
public class LuaComponent extends WaveComponent {
    // The LuaProgram that will generate the spectrum (a table of Fronts)
    private LuaFrontProgram luaProgram;

    // The series of fronts that is the spectrum -- this is only valid after build is called
    private WaveSeries fronts;

    /**
     * Create a new LuaComponent
     *
     * @param name Name of this object
     */
    public LuaComponent(String name) {
        // The default program returns a single front with every value zero, so a new component
        // builds even before the user writes any Lua.
        super(name);
        this.luaProgram = new LuaFrontProgram();
        this.luaProgram.setProgram("array = {Front(0, 0, 0, 0)}\nreturn array");
    }

    /**
     * Load Spectrum description from an XML list
     *
     * @param root Root element of the XML
     * @throws XMLException Thrown if there is an error reading the XML
     */
    public LuaComponent(Element root) throws XMLException {
        super(root);

        // Only the first LuaProgram tag is read; with none, luaProgram stays null and build, toXML
        // and setLuaProgram would then fail on it.
        NodeList programTags = root.getElementsByTagName("LuaProgram");
        if (programTags.getLength() > 0) {
            this.luaProgram = new LuaFrontProgram((Element) programTags.item(0));
        }
    }

    @Override
    public final void build(Toolbox_Experiment experiment, long parent, long repeat) throws WaveSynthesisException {
        try {// Run the Lua program for this component
            // Parameters
            Toolbox_RunData runData = experiment.repeat(repeat);
            // Harmonic limits and the repeat time are passed to Lua as doubles under fixed names,
            // which the program reads as globals.
            Double maxHarmonic = (double) runData.harmonic(Toolbox_RunData.Type.Max);
            Double minHarmonic = (double) runData.harmonic(Toolbox_RunData.Type.Min);
            Double time = runData.value();

            // Arrange them in a map
            Map<String, Object> parametersMap = new HashMap<>();
            parametersMap.put("max_harmonic", maxHarmonic);
            parametersMap.put("min_harmonic", minHarmonic);
            parametersMap.put("repeat_time", time);

            // User parameters go in after the fixed names, so a parameter called max_harmonic,
            // min_harmonic or repeat_time replaces the run value.
            for (Map.Entry<String, WaveParameter> param : this.getParameters().entrySet()) {
                parametersMap.put(param.getKey(), param.getValue().getValue().getValue());
            }

            // Contains a table whose values each describe one front
            LuaTable outerTable = luaProgram.evaluateFronts(parametersMap);

            List<FrontPoint> temp = new ArrayList<>();

            // Walk through all entries of the table
            for (Varargs entry = outerTable.next(LuaValue.NIL); !entry.arg1().eq_b(LuaValue.NIL);
                    entry = outerTable.next(entry.arg1())) {
                LuaValue currentEntry = entry.arg(2);
                // A non-table entry is only logged and skipped, so one bad entry does not stop the
                // others from being built.
                if (!(currentEntry instanceof LuaTable)) {
                    EDLLogger.logWarning("Lua program returned a " +
                            currentEntry.getClass().toString() + " in the fronts table when a LuaTable was expected");
                    continue;
                }

                LuaTable frontList = (LuaTable) currentEntry;

                // Get the frequency of this front
                double freq;
                LuaValue frequency = frontList.get("freq");
                // freq wins over harmonic; a harmonic is turned into a frequency by the run data
                // for this repeat, and with neither the whole build fails.
                if (frequency.isnil()) {
                    // Sometimes the program uses a harmonic instead -- try to get one
                    LuaValue harmonic = frontList.get("harmonic");
                    if (harmonic.isnil()) {
                        throw new WaveSynthesisException("Lua program generated return front that has no frequency or harmonic number");
                    } else {
                        freq = runData.freq(harmonic.toint());
                    }
                } else {
                    freq = frequency.todouble();
                }

                // A front whose amp, angle or phase cannot be read is dropped with a warning
                // rather than failing the build.
                try {
                    temp.add(new FrontPoint(freq, frontList.get("amp").checkdouble(), frontList.get("angle").checkdouble(), frontList.get("phase").checkdouble()));
                } catch (Exception ex) {
                    EDLLogger.logWarning("Discarding incomplete front from Lua: " + freq + "Hz - " + ex.getMessage());
                }
            }

            this.fronts = new WaveSeries(temp, Colour.BLACK, "LuaFronts");
        } catch (WaveSynthesisException ex) {
            throw ex;
        } catch (Exception ex) {
            // Any other failure, including a Lua error, is turned into a WaveSynthesisException so
            // callers handle a single type.
            throw new WaveSynthesisException("LuaComponent build threw an uncaught exception: " + ex.getMessage());
        }

        // Have filled the series so can also add it to the experiment
        Toolbox_StdVectorFront toolboxFronts = this.fronts.toToolboxVector();
        // Add a fronts to the experiment
        long fronts_handle = experiment.add_fronts(parent, toolboxFronts);
        // The fronts are sent with an empty parameter set.
        Toolbox_Params params = new Toolbox_Params();
        experiment.set(fronts_handle, params);

        toolboxFronts.capacity();
        params.clear();
    }

    /**
     * Return the Lua program for this component
     *
     * @return The Lua program
     */
    public final LuaFrontProgram getLuaProgram() {
        return this.luaProgram;
    }

    /**
     * Set the string for this Lua program
     *
     * @param program The new program string
     */
    public final void setLuaProgram(String program) {
        this.luaProgram.setProgram(program);
        // Marks the component as changed so dependents see the new program.
        this.dataChanged();
    }

    @Override
    public final WaveComponentTreeNode.WaveComponentType getType() {
        return WaveComponentTreeNode.WaveComponentType.LUA;
    }

    @Override
    public Element toXML(Document document) {
        Element node = super.toXML(document);

        node.setAttribute("type", WaveComponentTreeNode.WaveComponentType.LUA.name());

        node.appendChild(this.luaProgram.toXML(document));

        return node;
    }

    /**
     * Return the Front series of this component
     *
     * @return The Front series calculated by build
     */
    public final WaveSeries getFronts() {
        return this.fronts;
    }
}
