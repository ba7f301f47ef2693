/*
 * Defines the selectable choice values, each tagged with a ChoiceGroup, a key name, a display
 * label and valid and listed flags. A static block runs once after the constants exist and indexes
 * them by prefixed key and by display label. It also builds per-group lists that the combo model
 * factories read, and those lists hold only the choices whose listed flag is false. Keys are the
 * group prefix followed by getName(), and fromKey is the lookup used when values are parsed.
 */
package uk.co.zalvitec.waves.value;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public enum ParamChoice {

	BoolFalse(ChoiceGroup.BOOL, "BoolFalse", "False", true),
	BoolTrue(ChoiceGroup.BOOL, "BoolTrue", "True", true),
	BoolUninitialised(ChoiceGroup.BOOL, "BoolUninitialised", "Uninitialised", false),
	RanGenDefault(ChoiceGroup.RAN_GEN, "RanGenDefault", "Default", true, true),
	RanGenFullRandom(ChoiceGroup.RAN_GEN, "RanGenFullRandom", "Full Random", true),
	RanGenDistribute(ChoiceGroup.RAN_GEN, "RanGenDistribute", "Distribute", true, true),
	RanGenUninitialised(ChoiceGroup.RAN_GEN, "RanGenUninitialised", "Uninitialised", false),
	RampNull(ChoiceGroup.RAMP, "RampNull", "Null", true),
	RampSine(ChoiceGroup.RAMP, "RampSine", "Sine", true),
	RampLinear(ChoiceGroup.RAMP, "RampLinear", "Linear", true),
	RampUninitialised(ChoiceGroup.RAMP, "RampUninitialised", "Uninitialised", false),
	WaveModGainAdjust(ChoiceGroup.WAVE_MOD, "WaveModGainAdjust", "Gain Adjust", true),
	WaveModAngleSet(ChoiceGroup.WAVE_MOD, "WaveModAngleSet", "Angle Set", true),
	WaveModAngleChange(ChoiceGroup.WAVE_MOD, "WaveModAngleChange", "Angle Change", true),
	WaveModAngleSweep(ChoiceGroup.WAVE_MOD, "WaveModAngleSweep", "Sweep", true),
	WaveModAngleSpread(ChoiceGroup.WAVE_MOD, "WaveModAngleSpread", "Spread", true),
	WaveModPhaseChange(ChoiceGroup.WAVE_MOD, "WaveModPhaseChange", "Phase Change", true),
	WaveModPhaseSet(ChoiceGroup.WAVE_MOD, "WaveModPhaseSet", "Phase Set", true),
	WaveModPhaseRandom(ChoiceGroup.WAVE_MOD, "WaveModPhaseRandom", "Random", true),
	WaveModPhaseWNoise(ChoiceGroup.WAVE_MOD, "WaveModPhaseWNoise", "White Noise", true),
	WaveModUninitialised(ChoiceGroup.WAVE_MOD, "WaveModUninitialised", "Uninitialised", false),
	WaveMergeNull(ChoiceGroup.WAVE_MERGE, "WaveMergeNull", "No Merging", true),
	WaveMergeRMS(ChoiceGroup.WAVE_MERGE, "WaveMergeRMS", "RMS", true),
	WaveMergeRandom(ChoiceGroup.WAVE_MERGE, "WaveMergeRandom", "Random", true),
	WaveMergeUninitialised(ChoiceGroup.WAVE_MERGE, "WaveMergeUninitialised", "Uninitialised", false),
	GeometryNoSides(ChoiceGroup.GEOMETRY, "GeometryNoSides", "No Sides", true),
	GeometryLeftSide(ChoiceGroup.GEOMETRY, "GeometryLeftSide", "Left Side Only", true),
	GeometryRightSide(ChoiceGroup.GEOMETRY, "GeometryRightSide", "Right Side Only", true),
	GeometryBothSides(ChoiceGroup.GEOMETRY, "GeometryBothSides", "Both Sides", true),
	GeometryTwoDimensional(ChoiceGroup.GEOMETRY, "GeometryTwoDimensional", "2D", true),
	GeometryUninitialised(ChoiceGroup.GEOMETRY, "GeometryUninitialised", "Uninitialised", false),

	WindowBarlett(ChoiceGroup.WINDOW, "WindowBarlett", "Barlett", true),
	WindowBarlettHann(ChoiceGroup.WINDOW, "WindowBarlettHann", "Barlett-Hann", true),
	WindowBlackman(ChoiceGroup.WINDOW, "WindowBlackman", "Blackman", true),
	WindowBlackmanHarris(ChoiceGroup.WINDOW, "WindowBlackmanHarris", "Blackman-Harris", true),
	WindowBlackmanNuttall(ChoiceGroup.WINDOW, "WindowBlackmanNuttall", "Blackman-Nuttall", true),
	WindowHamming(ChoiceGroup.WINDOW, "WindowHamming", "Hamming", true),
	WindowNuttall(ChoiceGroup.WINDOW, "WindowNuttall", "Nuttall", true),
	WindowTriangular(ChoiceGroup.WINDOW, "WindowTriangular", "Triangular", true),
	WindowRectangular(ChoiceGroup.WINDOW, "WindowRectangular", "Rectangular", true),
	WindowLimit(ChoiceGroup.WINDOW, "WindowLimit", "Limit", true),
	WindowUninitialised(ChoiceGroup.WINDOW, "WindowUninitialised", "Uninitialised", false),
	SpreadFuncCosS(ChoiceGroup.SPREADING_FUNCTION, "CosS", "CosS", true),
	SpreadFuncCos2S(ChoiceGroup.SPREADING_FUNCTION, "Cos2S", "Cos2S", true),
	SpreadFuncUninitialised(ChoiceGroup.SPREADING_FUNCTION, "SpreadUninitialised", "Uninitialised", false);
	private final ChoiceGroup group;
	private final String name;
	private final String displayName;
	private final Boolean valid;
	private final Boolean listed;

	/**
	 * valid marks whether a choice counts as a real setting, and each Uninitialised constant
	 * passes false. listed, when true, keeps the choice out of the per-group combo lists built in
	 * the static block.
	 */
	ParamChoice(ChoiceGroup g, String n, String dn, boolean valid, boolean listed){
		group = g;
		name = n;
		displayName = dn;
		this.valid = valid;

		this.listed = listed;
	}

	/**
	 * listed defaults to false, so a constant built with four arguments appears in its group's
	 * combo lists.
	 */
	ParamChoice(ChoiceGroup g, String n, String dn, boolean valid){
		this(g, n, dn, valid, false);
	}

	/**
	 * Removes every occurrence of the group prefix from the stored name. RampSine with prefix Ramp
	 * gives Sine, while CosS in group SpreadFunc has no prefix and stays CosS.
	 */
	public final String getName() {
		return name.replace(group.getPrefix(), "");
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final boolean isValid() {
		return valid;
	}

	public final boolean isListed() {
		return listed;
	}

	@Override
	public final String toString(){
		return displayName;
	}

	/**
	 * Both maps are sized to the number of constants, and the static block fills them.
	 */
	private static final Map<String, ParamChoice> byKey = new HashMap<String, ParamChoice>(
	    values().length);
	private static final Map<String, ParamChoice> byDisplayName = new HashMap<String, ParamChoice>(
	    values().length);

	/**
	 * Maps each group to its choices, kept in the declaration order of the constants because
	 * values() is iterated in that order.
	 */
	private static final Map<ChoiceGroup, List<ParamChoice>> byGroup
	    = new EnumMap<ChoiceGroup, List<ParamChoice>>(ChoiceGroup.class);

	static {
		// Every group gets a list first, including DATA_MOD and LIMIT, which no constant uses.
		// This means byGroup.get never returns null, and those two groups yield empty combo
		// models.
		for (ChoiceGroup g : ChoiceGroup.values()) {
			byGroup.put(g, new ArrayList<ParamChoice>());
		}
		for (ParamChoice o : values()) {
			// The key joins the prefix and the stripped name, so Ramp plus Sine gives RampSine and
			// SpreadFunc plus CosS gives SpreadFuncCosS; this is the same form WaveValue writes to
			// XML.
			byKey.put(o.group.getPrefix() + o.getName(), o);
			// Display labels repeat across groups, such as Uninitialised and Random, so a later
			// constant replaces an earlier one under the same label.
			byDisplayName.put(o.displayName, o);
			// Only choices with listed false go into the group list, so RanGenDefault and
			// RanGenDistribute, which are built with listed true, are left out.
			if (!o.listed) {
				byGroup.get(o.group).add(o);
			}
		}
	}

	/**
	 * Expects the prefixed key form, and a key not in the map gives null.
	 */
	public static ParamChoice fromKey(String name) {
		return byKey.get(name);
	}

	public static ComboBoxModel createComboModel(ChoiceGroup g) {
		// toArray copies the shared list, so the model cannot change byGroup.
		return new DefaultComboBoxModel(byGroup.get(g).toArray());
	}

	public static ComboBoxModel createComboModelWith(
	    ChoiceGroup g, ParamChoice extra
	) {
		// vals is the shared group list; it is only read here, and the extra choice is appended to
		// a new array instead.
		List<ParamChoice> vals = byGroup.get(g);

		// Appends extra only when it belongs to g and is not already in the list, as with
		// RanGenDefault for RAN_GEN; otherwise the plain group model is returned. extra must not
		// be null, since its group is read.
		if (!vals.contains(extra) && extra.group.equals(g)) {
			ParamChoice[] valsA = new ParamChoice[vals.size() + 1];
			vals.toArray(valsA);
			valsA[valsA.length - 1] = extra;
			return new DefaultComboBoxModel(valsA);
		}

		return createComboModel(g);
	}

	/**
	 * Each group supplies the prefix that both builds the lookup keys and is stripped by getName.
	 */
	public enum ChoiceGroup {
		BOOL("Bool"), WINDOW("Window"), RAMP("Ramp"),
		RAN_GEN("RanGen"), WAVE_MOD("WaveMod"), DATA_MOD("DataMod"),
		WAVE_MERGE("WaveMerge"), GEOMETRY("Geometry"), LIMIT("Limit"),
		SPREADING_FUNCTION("SpreadFunc");

		private final String prefix;

		private ChoiceGroup(String p) {
			prefix = p;
		}

		public final String getPrefix() {
			return prefix;
		}
	}

	public final ChoiceGroup getGroup() {
		return group;
	}
}
