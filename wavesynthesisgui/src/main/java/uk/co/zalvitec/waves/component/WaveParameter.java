/*
 * Models one named, typed value of a wave component as a leaf of the component tree, and
 * catalogues the known parameter kinds with their default values. Parameters are built from code,
 * from a saved "param" XML element, or from a native parameter list through fillParameterMap, and
 * toXML writes the same attributes that the Element constructor reads back. During a build,
 * applyToParams copies each value into a native parameter set under its paramName. Listeners are
 * registered both on the parameter and on its value, so value edits reach them directly.
 */
package uk.co.zalvitec.waves.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.InputVerifier;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Param;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorParam;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.output.NumberFieldVerifier;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.StringRepository;

public class WaveParameter implements WaveComponentTreeNode {

    /**
     * Key used to look up the ParameterType and to write into native parameter sets; fixed for the
     * life of the parameter.
     */
    private final String paramName;
    /**
     * Text shown to users; getName and toString return this rather than paramName.
     */
    private String displayName;
    private WaveValue value;
    private boolean hidden = false;
    private boolean readOnly = false;
    /**
     * HashSet, so adding the same listener twice keeps a single entry here.
     */
    private final Set<DataChangedListener> listeners = new HashSet<DataChangedListener>();

    /**
     * Each constant pairs a native parameter name and display name with a default value and two
     * flags: listed, and derived (true only where the five-argument constructor passes it).
     */
    public enum ParameterType {

        FREQUENCY(StringRepository.FREQUENCY_PARAM.getString(),
                StringRepository.FREQUENCY_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("Hz"), 0.5), true),
        AMPLITUDE(StringRepository.AMPLITUDE_PARAM.getString(),
                StringRepository.AMPLITUDE_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("m"), 0.1), true),
        ANGLE(StringRepository.ANGLE_PARAM.getString(),
                StringRepository.ANGLE_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("deg"), 0.0), true),
        GAIN(StringRepository.GAIN_PARAM.getString(),
                StringRepository.GAIN_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.EMPTY, 1.0), true),
        PHASE(StringRepository.PHASE_PARAM.getString(),
                StringRepository.PHASE_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("rad"), 0.0), true),
        REPEAT_TIME(StringRepository.REPEAT_TIME_PARAM.getString(),
                StringRepository.REPEAT_TIME_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("s"), 64.0), true),
        MAX_FREQ(StringRepository.MAX_FREQ_PARAM.getString(),
                StringRepository.MAX_FREQ_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("Hz"), 2.0), true),
        MIN_FREQ(StringRepository.MIN_FREQ_PARAM.getString(),
                StringRepository.MIN_FREQ_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("Hz"), 0.1), true),
        X(StringRepository.X_PARAM.getString(),
                StringRepository.X_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("m"), 0.0), true),
        Y(StringRepository.Y_PARAM.getString(),
                StringRepository.Y_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("m"), 0.0), true),
        T(StringRepository.T_PARAM.getString(),
                StringRepository.T_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("s"), 0.0), true),
        START_TIME(StringRepository.START_TIME_PARAM.getString(),
                StringRepository.START_TIME_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("s"), 0.0), true),
        STOP_TIME(StringRepository.STOP_TIME_PARAM.getString(),
                StringRepository.STOP_TIME_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("s"), 0.0), true),
        DELTA_TIME(StringRepository.DELTA_TIME_PARAM.getString(),
                StringRepository.DELTA_TIME_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("s"), 1.0), true),
        MIN_ANG(StringRepository.MIN_ANG_PARAM.getString(),
                StringRepository.MIN_ANG_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("deg"), -60.0), true),
        MAX_ANG(StringRepository.MAX_ANG_PARAM.getString(),
                StringRepository.MAX_ANG_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("deg"), 60.0), true),
        SEED(StringRepository.SEED_PARAM.getString(),
                StringRepository.SEED_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.EMPTY, 1.0), true),
        RAMP(StringRepository.RAMP_PARAM.getString(),
                StringRepository.RAMP_PARAM_DISPLAYNAME.getString(),
                new WaveValue(ParamChoice.RampLinear), true),
        RAMP_TIME(StringRepository.RAMP_TIME_PARAM.getString(),
                StringRepository.RAMP_TIME_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("s"), 0.), true),
        RAMP_ANGLE(StringRepository.RAMP_ANGLE_PARAM.getString(),
                StringRepository.RAMP_ANGLE_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("deg"), 0.), true),
        TAPER_TIME(StringRepository.TAPER_TIME_PARAM.getString(),
                StringRepository.TAPER_TIME_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("s"), 0.), true),
        OFFSET_TIME(StringRepository.OFFSET_TIME_PARAM.getString(),
                StringRepository.OFFSET_TIME_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("s"), 0.), true),
        SCALE_RATIO(StringRepository.SCALE_RATIO_PARAM.getString(),
                StringRepository.SCALE_RATIO_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.EMPTY, 1.), true),
        DALRYMPLE(StringRepository.DALRYMPLE_PARAM.getString(),
                StringRepository.DALRYMPLE_PARAM_DISPLAYNAME.getString(),
                new WaveValue(ParamChoice.BoolFalse), true),
        RMS(StringRepository.RMS_PARAM.getString(),
                StringRepository.RMS_PARAM_DISPLAYNAME.getString(),
                new WaveValue(ParamChoice.BoolFalse), true),
        MERGE(StringRepository.MERGE_PARAM.getString(),
                StringRepository.MERGE_PARAM_DISPLAYNAME.getString(),
                new WaveValue(ParamChoice.WaveMergeNull), true),
        SPREADINGFUNC(StringRepository.SPREADINGFUNC_PARAM.getString(),
                StringRepository.SPREADINGFUNC_PARAM_DISPLAYNAME.getString(),
                new WaveValue(ParamChoice.SpreadFuncCos2S), true),
        @Deprecated
        WAIT_TIME(StringRepository.WAIT_TIME_PARAM.getString(),
                StringRepository.WAIT_TIME_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("s"), 0.0), true),
        RAND(StringRepository.RAND_PARAM.getString(),
                StringRepository.RAND_PARAM_DISPLAYNAME.getString(),
                new WaveValue(ParamChoice.RanGenFullRandom), false, true),
        TANK_DEPTH(StringRepository.DEPTH_PARAM.getString(),
                StringRepository.DEPTH_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("m"), 1.), false),
        RATE(StringRepository.RATE_PARAM.getString(),
                StringRepository.RATE_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("Hz"), 32.), true),
        DELTA_ANG(StringRepository.DELTA_ANG_PARAM.getString(),
                StringRepository.DELTA_ANG_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("deg"), 1.), true, true),
        ANGLE_BIN_SIZE(StringRepository.ANGLE_BIN_PARAM.getString(),
                StringRepository.ANGLE_BIN_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("rad"), 0.1), true, true),
        TANK_MAX_Y(StringRepository.TANK_MAX_Y_PARAM.getString(),
                StringRepository.TANK_MAX_Y_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("m"), 10.), false),
        TANK_MAX_X(StringRepository.TANK_MAX_X_PARAM.getString(),
                StringRepository.TANK_MAX_X_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("m"), 10.), false),
        TANK_MIN_Y(StringRepository.TANK_MIN_Y_PARAM.getString(),
                StringRepository.TANK_MIN_Y_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("m"), 10.), false),
        TANK_MIN_X(StringRepository.TANK_MIN_X_PARAM.getString(),
                StringRepository.TANK_MIN_X_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("m"), 10.), false),
        BASE_RATE(StringRepository.BASE_RATE_PARAM.getString(),
                StringRepository.BASE_RATE_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("Hz"), 32.), false),
        TANK_GEOMETRY(StringRepository.TANK_GEOMETRY_PARAM.getString(),
                StringRepository.TANK_GEOMETRY_PARAM_DISPLAYNAME.getString(),
                new WaveValue(ParamChoice.GeometryNoSides), false),
        PADDLE_MOTION_CLIP(StringRepository.PADDLE_MOTION_CLIP_PARAM.getString(),
                StringRepository.PADDLE_MOTION_CLIP_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("rad"), 0.3), false),
        PADDLE_MOTION_MAX(StringRepository.PADDLE_MOTION_MAX_PARAM.getString(),
                StringRepository.PADDLE_MOTION_MAX_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("rad"), 0.25), false),
        PADDLE_MOTION_MIN(StringRepository.PADDLE_MOTION_MIN_PARAM.getString(),
                StringRepository.PADDLE_MOTION_MIN_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("rad"), -0.25), false),
        DATA_UNITS(StringRepository.DATA_UNITS_PARAM.getString(),
                StringRepository.DATA_UNITS_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("rad"), 0.), false),
        PADDLE_NUMBER(StringRepository.PADDLE_NUMBER_PARAM.getString(),
                StringRepository.PADDLE_NUMBER_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.EMPTY, 0.), false),
        CLIP_PEAK_RATIO(StringRepository.CLIP_PEAK_RATIO_PARAM.getString(),
                StringRepository.CLIP_PEAK_RATIO_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.EMPTY, 0.), false),
        CLIP_POWER_RATIO(StringRepository.CLIP_POWER_RATIO_PARAM.getString(),
                StringRepository.CLIP_POWER_RATIO_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.EMPTY, 0.), false),
        G(StringRepository.G_PARAM.getString(),
                StringRepository.G_PARAM_DISPLAYNAME.getString(),
                new WaveValue(Units.intern("m/s2"), 9.81), false);
        /**
         * Every constant holds one shared default value instance; getValueCopy hands out
         * value.copy() rather than this instance.
         */
        private final String paramName;
        private final String displayName;
        private final WaveValue value;
        private final boolean listed;
        private final boolean derived;
        /**
         * Sized to the number of constants and filled once by the static block below.
         */
        private static final Map<String, ParameterType> byName = new HashMap<String, ParameterType>(values().length);

        static {
            // Runs once at class initialisation, after every constant exists, so values() is
            // complete here.
            Set<ParameterType> set = new HashSet<ParameterType>();
            ParameterType previous;
            for(ParameterType type: values()){
                // The default's units are reset from Units.defaultUnits for this type, after the
                // unit passed to the constructor was set.
                type.value.setUnits(Units.defaultUnits(type));
                // put returns the constant already stored under this name, so a non-null result
                // means two constants share a paramName; the thrown exception fails class
                // initialisation.
                previous = byName.put(type.paramName, type);
                if(previous != null){
                    throw new IllegalStateException("Duplicate parameter specified: "+previous+" = "+type);
                }

                if(type.listed){
                    set.add(type);
                }
            }
            Collections.unmodifiableSet(set);
        }

        /**
         * Four-argument form for the common case where the parameter is not derived.
         */
        private ParameterType(String paramName, String displayName, WaveValue value, boolean listed) {
            this(paramName, displayName, value, listed, false);
        }

        private ParameterType(String paramName, String displayName, WaveValue value, boolean listed, boolean derived) {
            this.paramName = paramName;
            this.displayName = displayName;
            this.value = value;
            this.listed = listed;
            this.derived = derived;
        }

        /**
         * Returns null for a name no constant uses, which computeDisplayName relies on.
         */
        public static ParameterType forName(String name){
            return byName.get(name);
        }

        public final String getDisplayName() {
            return displayName;
        }

        public final String getParamName() {
            return paramName;
        }

        /**
         * Returns value.copy() rather than the shared default instance held by the constant.
         */
        public final WaveValue getValueCopy() {
            return value.copy();
        }

        public final boolean isDerived() {
            return derived;
        }

    }

    /**
     * Takes the value object as given, without copying it.
     */
    public WaveParameter(String paramName, WaveValue value, String displayName) {
        this.value = value;
        this.paramName = paramName;
        this.displayName = displayName;

    }

    /**
     * Names come from the type; the value is taken as given rather than from the type's default.
     */
    public WaveParameter(ParameterType p, WaveValue value) {
        this.value = value;
        this.paramName = p.getParamName();
        this.displayName = p.getDisplayName();
    }

    /**
     * Display name is looked up from the known types, falling back to the raw name.
     */
    public WaveParameter(String paramName, WaveValue v) {
        this.paramName = paramName;
        this.value = v;
        displayName = computeDisplayName();
    }

    /**
     * Reads the layout written by toXML: a "name" attribute, optional "hidden", "readonly" and
     * "displayname" attributes, and the first descendant "value" element.
     */
    public WaveParameter(Element e) {
        paramName = e.getAttribute("name");
        value = new WaveValue((Element) e.getElementsByTagName("value").item(0));
        // DOM returns an empty string for a missing attribute, so an absent flag takes the empty
        // branch and stays false.
        String hiddenAttribute = e.getAttribute("hidden");
        if (hiddenAttribute == null || hiddenAttribute.isEmpty()) {
            hidden = false;
        } else {
            // parseBoolean gives true only for "true" in any case; any other text such as "yes"
            // gives false.
            hidden = Boolean.parseBoolean(hiddenAttribute);
        }

        String readOnly = e.getAttribute("readonly");
        if (readOnly == null || readOnly.isEmpty()) {
            this.readOnly = false;
        } else {
            this.readOnly = Boolean.parseBoolean(readOnly);
        }

        // An empty or missing display name is replaced by the looked-up one, so files without the
        // attribute still get a readable label.
        displayName = e.getAttribute("displayname");
        if (displayName.isEmpty()) {
            displayName = computeDisplayName();
        }
    }

    //private constructor, only called by fillParameterMap(.) in this class.
    private WaveParameter(Toolbox_Param p) {
        // Name and value both come from the native parameter; the display name is then looked up
        // by that name.
        paramName = p.name();
        this.value = new WaveValue(p);
        displayName = computeDisplayName();
    }

    /**
     * For example, a name matching a ParameterType's paramName gets that type's display name; an
     * unknown name such as one only the native side defines is shown as itself.
     */
    private String computeDisplayName() {
        ParameterType p = ParameterType.forName(paramName);
        if(p != null){
            return p.getDisplayName();
        } else {
            return paramName;
        }
    }

    /**
     * Parameters are leaves; structural edits always throw.
     */
    @Override
    public final int add(WaveComponentTreeNode element, Set<WaveComponentType> enabledElements) {
        throw new IllegalStateException("Param cannot have children");
    }

    @Override
    public final int remove(WaveComponentTreeNode element, Set<WaveComponentType> enabledElements) {
        throw new IllegalStateException("Param cannot have children");
    }

    @Override
    public final boolean isLeaf() {
        return true;
    }

    /**
     * A new empty list each call, so callers may modify it without affecting the parameter.
     */
    @Override
    public final List<WaveComponentTreeNode> getChildren() {
        return new ArrayList<WaveComponentTreeNode>(0);
    }

    @Override
    public final List<WaveComponentTreeNode> getChildrenExcluding(Set<WaveComponentType> exclude) {
        return getChildren();
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String name) {
        displayName = name;
    }

    /**
     * Renaming is refused; only the display name can be changed, through setDisplayName.
     */
    @Override
    public final void setName(String name) {
        throw new UnsupportedOperationException(
                "Not supported yet.");
    }

    /**
     * Returns the display name, so tree labels follow setDisplayName rather than paramName.
     */
    @Override
    public final String getName() {
        return displayName;
    }

    public final String getParamName() {
        return paramName;
    }

    public final WaveValue getValue() {
        return value;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Validity is delegated entirely to the value.
     */
    @Override
    public final boolean isValid() {
        return value.isValid();
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    public final Units getUnit() {
        return value.getUnits();
    }

    /**
     * Parameters cannot be switched off; setEnabled ignores its argument.
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // no-op
    }

    @Override
    public final boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Shared default verifier, used by setValueFromField when a field has none of its own.
     */
    public static final InputVerifier numericVerifier = new NumberFieldVerifier();

    /**
     * Called for each parameter by WaveModifier.build before the set is applied to the modifier's
     * handle, so the value is stored under paramName.
     */
    public final void applyToParams(Toolbox_Params ps) {
        value.writeTo(ps, paramName);

    }

    @Override
    public final WaveComponentType getType() {
        return WaveComponentType.PARAM;
    }

    @Override
    public final List<WaveComponentType> getAllowedTypes() {
        // Empty and unmodifiable: no component type may be added under a parameter.
        return Collections.unmodifiableList(new ArrayList<WaveComponentType>(0));
    }

    @Override
    public final WaveParameter getParameter(ParameterType type) {
        throw new IllegalStateException("Parameter has no Parameters.");
    }

    @Override
    public final List<String> collectWarnings(WaveContext context) throws WaveSynthesisException {
        return new ArrayList<String>();
    }

    @Override
    public final Map<WaveComponentType, WaveModifier> getModifiers() {
        return Collections.unmodifiableMap(new HashMap<WaveComponentType, WaveModifier>());
    }

    /**
     * Always writes all four attributes, including false flags, and nests the value's own XML as a
     * child.
     */
    @Override
    public Element toXML(Document doc) {
        Element e = doc.createElement("param");
        e.setAttribute("name", paramName);
        e.setAttribute("hidden", Boolean.toString(hidden));
        e.setAttribute("readonly", Boolean.toString(readOnly));
        e.setAttribute("displayname", displayName);
        e.appendChild(value.toXML(doc));
        return e;
    }

    /**
     * Registered on the value too, so changes made directly on the WaveValue notify the listener.
     */
    @Override
    public final void addListener(DataChangedListener x) {
        listeners.add(x);
        value.addListener(x);
    }

    @Override
    public final void removeListener(DataChangedListener x) {
        listeners.remove(x);
        value.removeListener(x);
    }

    /**
     * The copy gets a copied value, the same name and display name, and the hidden flag.
     */
    public final WaveParameter copy() {
        WaveParameter p = new WaveParameter(this.paramName, this.value.copy(), displayName);
        p.hidden = this.hidden;

        return p;
    }

    /**
     * Fetches the target with n.getParameter(p), so the node must hold a parameter of type p.
     * Three outcomes: text accepted by the verifier is parsed and stored, blank text stores NaN,
     * and other text is rejected by rewriting the field. For example, "abc" fails verification and
     * is not blank, so the field is reset to the parameter's current value text and nothing is
     * stored.
     */
    public static void setValueFromField(JTextField field, WaveComponentTreeNode n, ParameterType p) {
        boolean valid;
        // The field's own verifier wins; numericVerifier is used only when none is installed.
        if (field.getInputVerifier() == null) {
            valid = numericVerifier.verify(field);
        } else {
            valid = field.getInputVerifier().verify(field);
        }
        if (valid) {
            // Reached only after verification, on the assumption that accepted text parses as a
            // double.
            double rat = Double.parseDouble(field.getText());
            n.getParameter(p).value.setValue(rat);
        } else if (field.getText().trim().isEmpty()) {
            // Blank input is treated as an unset value and stored as NaN rather than rejected.
            n.getParameter(p).value.setValue(Double.NaN);
        } else {
            field.setText("" + n.getParameter(p).value);
        }

    }

    /**
     * Adds one entry per native parameter, keyed by its name, and returns the map it was given, or
     * a new TreeMap when given null. An existing entry with the same name is replaced, so calling
     * it again with a second parameter set overlays it: if the map holds "a" and "b" and the set
     * lists "b" and "c", the result has the old "a" and new "b" and "c".
     */
    public static SortedMap<String, WaveParameter> fillParameterMap(Toolbox_Params ps, SortedMap<String, WaveParameter> uninit_m) {
        //can be called multiple times.
        Toolbox_StdVectorParam params = ps.param_list();
        SortedMap<String, WaveParameter> m = uninit_m;
        if(m == null){
        	m = new TreeMap<String, WaveParameter>();
        }

        for (int i = 0; i < params.size(); i++) {
            Toolbox_Param p = params.get(i);
            m.put(p.name(), new WaveParameter(p));
        }

        return m;
    }

    /**
     * Convenience form that always starts from an empty sorted map.
     */
    public static SortedMap<String, WaveParameter> createParameterMap(Toolbox_Params ps) {;
        return fillParameterMap(ps, null);
    }

    /**
     * Returns copy() instead of using Object.clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Parameters sort among themselves by paramName; against any other node the order is decided
     * by comparing PARAM with that node's component type.
     */
    @Override
    public int compareTo(WaveComponentTreeNode n) {
        if (n instanceof WaveParameter) {
            WaveParameter p = (WaveParameter) n;
            return this.paramName.compareTo(p.paramName);
        } else {
            return WaveComponentType.PARAM.compareTo(n.getType());
        }
    }
}
