/*
 * Represents a unit by its type string, with one shared instance per string held in an intern
 * cache and equality decided by that string. Alternative units come from the native Toolbox_Param
 * library and are cached per parameter type. They are then used to fill combo boxes, leaving out
 * any units disabled in preferences. A conversion factor is found by converting a value of 1.0
 * through WaveValue.
 */
package uk.co.zalvitec.waves.value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Param;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorString;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter;

public final class Units {

	/**
	 * Filled lazily by unitsFor, and the cached lists are handed straight to callers.
	 */
	private static final Map<WaveParameter.ParameterType, List<Units>> unitsByType =
	    new HashMap<WaveParameter.ParameterType, List<Units>>();

	public static List<Units> unitsFor(WaveParameter.ParameterType p) {
		List<Units> ret = unitsByType.get(p);
		if (ret == null) {
			ret = new ArrayList<Units>();
			// Uses the alternates of the units on a copy of the parameter type's value.
			ret.addAll( p.getValueCopy().getUnits().getAlternates());
			unitsByType.put(p, ret);
		}
		return ret;
	}

	public static Units defaultUnits(WaveParameter.ParameterType p) {
		// Takes the first alternate, so the list must not be empty.
		return unitsFor(p).get(0);
	}

	/**
	 * Combo items are the unit strings, not Units objects, and disabled units are skipped.
	 */
	public static void fillComboBox(JComboBox b, WaveParameter.ParameterType p) {
		b.removeAllItems();
		List<Units> unitList = unitsFor(p);
		Set<String> ds = Preferences.getInstance().getDisabledUnits();
		for(Units u:unitList){
			if(!ds.contains(u.toString()))
				b.addItem(u.toString());
		}
	}

	public static void fillComboBoxFrom(
	    JComboBox b, Units defaultUnits, boolean keepExisting
	) {
		Set<Object> present = new HashSet<Object>();
		if (!keepExisting) {
			b.removeAllItems();
		} else {
			for (int i = 0; i < b.getItemCount(); i++) {
				present.add(String.valueOf(b.getItemAt(i)));
			}
		}
		List<Units> unitList = defaultUnits.getAlternates();
		Set<String> ds = Preferences.getInstance().getDisabledUnits();
		for (Units u : unitList) {
			// present holds the string form of box items plus the strings added here, so a Units
			// is found whether it was already in the box or added in this same call.
			if (!ds.contains(u.toString()) && !present.contains(u.toString())) {
				b.addItem(u.toString());
				present.add(u.toString());
			}
		}
	}

	public static void fillComboBoxFromUnits(JComboBox b, Units u) {
		fillComboBoxFrom(b, u, false);
	}

	private final String type;

	/**
	 * EMPTY is not placed in the cache, so intern("") returns a separate instance that still
	 * equals EMPTY by type.
	 */
	public static final Units EMPTY = new Units("");

	private static final Map<String, Units> cache = new HashMap<String, Units>();

	/**
	 * Creates the instance on the first request, and later calls with the same string return that
	 * same object.
	 */
	public static Units intern(String type) {
		if (!cache.containsKey(type)) {
			cache.put(type, new Units(type));
		}
		return cache.get(type);
	}

	private Units(String type) {
		// A null type becomes the empty string, and a stack trace is printed so the null shows up
		// in the output.
		if (type == null) {
			this.type = "";
		} else {
			this.type = type;
		}
		if (type == null) {
			new IllegalStateException("Null units created").printStackTrace();
		}
	}

	public final String getType() {
		return type;
	}

	@Override
	public final boolean equals(Object obj) {
		return (obj instanceof Units) && type.equals(((Units) obj).type);
	}


	@Override
	public final int hashCode() {
		return 69 + (type != null ? type.hashCode() : 0);
	}

	@Override
	public final String toString(){
		return type;
	}

	public final List<Units> getAlternates() {
		// Any failure, including one from the native call, gives a one-element list holding EMPTY.
		try {
			Toolbox_StdVectorString v =
			    Toolbox_Param.alternate(type);
			List<Units> ret = new ArrayList<Units>((int) v.size());
			for (int i = 0; i < v.size(); i++) {
				ret.add(intern(v.get(i)));
			}
			return ret;
		} catch (Throwable t) {
			ArrayList<Units> ret = new ArrayList<Units>(1);
			ret.add(EMPTY);
			return ret;
		}
	}

	/**
	 * Converts 1.0 from one unit to the other, so the result is the multiplier itself.
	 */
	public static double conversionFactor(Units from, Units to) {
		WaveValue temp = new WaveValue(from, 1.0);
		return temp.valueIn(to);
	}
}
