/*
 * Models the root of a wave tree, which holds parameters and wave specifications. A new definition
 * starts with repeat-time, Dalrymple and merge parameters taken from the preferences. build clears
 * the toolbox experiment, registers this definition, applies its parameters, builds each enabled
 * specification under it and then asks the toolbox to run the build. Helpers read the Dalrymple
 * and merge settings, gather default rate and position parameters, and switch Dalrymple off while
 * collecting warnings when the context has no side geometry.
 */
package uk.co.zalvitec.waves.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.xml.XMLException;

public class WaveDefinition extends WaveComponent {

    /**
     * Built on the first call to getAllowedTypes and reused afterwards.
     */
    private List<WaveComponentType> allowedTypesCache = null;

    public WaveDefinition(final String name) {
        super(name);
        this.addParameter(Preferences.getInstance().getParameter(ParameterType.REPEAT_TIME));
        this.addParameter(Preferences.getInstance().getParameter(ParameterType.DALRYMPLE));
        this.addParameter(Preferences.getInstance().getParameter(ParameterType.MERGE));
    }

    /**
     * Reads its parameters from the args element, so no preference defaults are added.
     */
    public WaveDefinition(org.w3c.dom.Element element) throws XMLException {
        super(element);
    }

    @Override
    public final synchronized void build(final Toolbox_Experiment exp, long parentID, long definitionID) throws WaveSynthesisException {
        try {
            // A failure to clear is logged and the build goes on; the message names the handle
            // from the earlier build.
            exp.clear();
        } catch (Exception e) {
            EDLLogger.logWarning("ID " + handle + " could not be removed: " + e.getLocalizedMessage());
            System.err.println("ID " + handle + " could not be removed: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        // The new handle replaces the previous one and is passed to each specification as both
        // parent and definition id.
        handle = exp.add_definition(this.name);

        Toolbox_Params params = new Toolbox_Params();

        // Each parameter writes itself into one Toolbox_Params, which is then sent with set for
        // the new handle.
        for (WaveParameter param : this.getParameters().values()) {
            param.applyToParams(params);
        }
        query(exp);
        exp.set(handle, params);

        // Prints the comments held in params after set, one line each.
        int commentLength = (int) params.comment_size();
        for (int i = 0; i < commentLength; ++i) {
            System.out.println("Comment " + i + ": " + params.comment(i));
        }

        // Children are sorted by type and name, so specifications are built in name order;
        // disabled ones are skipped, and parameters fall through the switch untouched.
        for (WaveComponentTreeNode node : getChildren()) {
            if (!node.isEnabled()) {
                continue;
            }
            switch (node.getType()) {
                case WAVE_SPECIFICATION:
                    ((WaveComponent) node).build(exp, handle, handle);
                    break;
                case WAVE_DEFINITION:
                    throw new IllegalStateException("Cannot add a wave definition to a wave definition");
            }
        }

        // Runs only after all enabled specifications have been built.
        exp.run_build(handle);
    }

    public final boolean isDalrymplEnabled() {
        // False when the parameter is missing or holds any choice other than BoolTrue.
        if (this.getParameter(ParameterType.DALRYMPLE) != null) {
            if (this.getParameter(ParameterType.DALRYMPLE).getValue().getEnumValue().equals(ParamChoice.BoolTrue)) {
                return true;
            }
        }
        return false;
    }

    public final void setDalrymplEnabled(boolean trueFalse) {
        // Changes the value object in place; no dataChanged is sent from here.
        WaveParameter param = this.getParameter(ParameterType.DALRYMPLE);
        if (trueFalse) {
            param.getValue().setEnumValue(ParamChoice.BoolTrue);
        } else {
            param.getValue().setEnumValue(ParamChoice.BoolFalse);
        }
    }

    /**
     * True when the toolbox changes the fronts after the sources: an enabled specification holds an
     * enabled modifier, or the fronts are merged.
     */
    public final boolean hasPostProcessing() {
        // Example: merge set to WaveMergeNull with a disabled gain modifier on an enabled
        // specification gives false, and enabling that modifier gives true; a null choice counts
        // as no merging.
        final WaveParameter merge = this.getParameter(ParameterType.MERGE);
        if (merge != null && merge.getValue().getEnumValue() != null
                && !merge.getValue().getEnumValue().equals(ParamChoice.WaveMergeNull)) {
            return true;
        }
        // Looks only one level down, at the modifiers of each enabled direct child.
        for (WaveComponentTreeNode node : getChildren()) {
            if (node.isEnabled() && node instanceof WaveComponent) {
                for (WaveModifier modifier : ((WaveComponent) node).getModifiers().values()) {
                    if (modifier.isEnabled()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final WaveComponentType getType() {
        return WaveComponentType.WAVE_DEFINITION;
    }

    public final SortedMap<String, WaveParameter> getDefaultParameters() {
        // Only the first specification in child order supplies X and Y, and only when both its X
        // and Y are valid; otherwise both come from the preferences, so the pair is never mixed.
        final List<WaveSpecification> specs = new ArrayList<>(1);
        for (WaveComponentTreeNode node : this.getChildren()) {
            if (node instanceof WaveSpecification) {
                specs.add((WaveSpecification) node);
            }
        }
        final SortedMap<String, WaveParameter> params = new TreeMap<>();
        // The rate always comes from the preferences.
        params.put(ParameterType.RATE.getParamName(), Preferences.getInstance()
                .getParameter(ParameterType.RATE));
        if (specs.size() > 0 && specs.get(0).getParameter(ParameterType.X).isValid() &&
                specs.get(0).getParameter(ParameterType.Y).isValid()) {
            params.put(ParameterType.X.getParamName(), specs.get(0).getParameter(ParameterType.X).copy());
            params.put(ParameterType.Y.getParamName(), specs.get(0).getParameter(ParameterType.Y).copy());
        } else {
            params.put(ParameterType.X.getParamName(), Preferences.getInstance()
                    .getParameter(ParameterType.X));
            params.put(ParameterType.Y.getParamName(), Preferences.getInstance()
                    .getParameter(ParameterType.Y));
        }
        return params;
    }

    @Override
    public final List<String> collectWarnings(WaveContext model) throws WaveSynthesisException {
        // Besides collecting warnings this changes the model: Dalrymple is switched off and the
        // warning records that it was.
        List<String> warnings = super.collectWarnings(model);
        if (!model.hasSideGeometry() && this.isDalrymplEnabled()) {
            this.setDalrymplEnabled(false);
            warnings.add("Dalrymple disabled");
        }
        return warnings;
    }


    @Override
    public final List<WaveComponentType> getAllowedTypes() {
        if (allowedTypesCache == null) {
            List<WaveComponentType> types = new ArrayList<>();
            // PARAM from the base class plus WAVE_SPECIFICATION.
            types.addAll(super.getAllowedTypes());
            types.add(WaveComponentType.WAVE_SPECIFICATION);
            allowedTypesCache = Collections.unmodifiableList(types);
        }

        return allowedTypesCache;
    }

    @Override
    public Element toXML(Document doc) {
        Element element = super.toXML(doc);
        // Adds the type attribute that the element constructor dispatches on when the definition
        // is read back.
        element.setAttribute("type", WaveComponentType.WAVE_DEFINITION.name());
        return element;
    }
}
