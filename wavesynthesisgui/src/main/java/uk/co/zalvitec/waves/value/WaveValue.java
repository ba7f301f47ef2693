/*
 * Holds one parameter value, which is either a number with units or, when enumValue is set, a
 * ParamChoice with empty units. Values are built from native Toolbox_Param objects or XML
 * elements. They are written back to Toolbox_Params or XML using the same prefixed choice keys
 * that ParamChoice indexes. The setters notify registered DataChangedListeners only when the
 * stored value changes, and numeric conversions use the factor from Toolbox_Param.convert.
 */
package uk.co.zalvitec.waves.value;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Param;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.waves.component.DataChangedListener;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.xml.XMLDOM;

public final class WaveValue {
	private Units units;
	private double value;
	private ParamChoice enumValue;
	/**
	 * Listeners belong to this instance, and copy() does not carry them over.
	 */
	private final Set<DataChangedListener> listeners
	    = new HashSet<DataChangedListener>();

	@SuppressWarnings("Duplicates")
	public WaveValue(Units units, double value) {
		this.units = units;
		this.value = value;
		this.enumValue = null;
	}

	public WaveValue(ParamChoice enumValue) {
		this.enumValue = enumValue;
		this.units = Units.EMPTY;
	}

	@SuppressWarnings("Duplicates")
	public WaveValue(Toolbox_Param p){
		if(p.is_enum()){
			units = Units.EMPTY;
			// The key is the enum type and value joined, so Ramp and Sine give RampSine. An
			// unknown key leaves enumValue null, so the object acts as the number 0 with empty
			// units.
			enumValue = ParamChoice.fromKey(p.enum_type()+p.enum_value());

		}else{
			units = Units.intern(p.units());
			double value = p.value();
			// NaN and infinite values are stored as 0.0.
			if(Double.isNaN(value) || Double.isInfinite(value)) {
				value = 0.0;
			}
			this.value = value;
		}

	}

	public WaveValue(Element e){
		String data = e.getAttribute("data");
		String u = e.getAttribute("units");
		// Attributes are read first, and the child units and valuedata elements are consulted only
		// when the matching attribute is empty.
		if(u.length()==0){
			Element units = (Element)e.getElementsByTagName("units").item(0);
			if(units!=null) u = XMLDOM.getCharacterDataFromElement(units);
		}
		if(data.length()==0){
			Element valuedata = (Element)e.getElementsByTagName("valuedata").item(0);
			if(valuedata!=null) data = XMLDOM.getCharacterDataFromElement(valuedata);
		}
		units = Units.intern(u);
		if(e.getAttribute("type").equalsIgnoreCase("enum")) {
			// fromKey expects the prefixed form that toXML writes, such as RampSine.
			enumValue = ParamChoice.fromKey(data);
		}else if(e.getAttribute("type").equalsIgnoreCase("expression")){
			value=0;
			EDLLogger.getInstance().log(EDLLogger.ERROR,
					"Expression in Value is no longer supported, cannot parse XML value");
		} else{
			try{
				value = Double.parseDouble(data);
			}catch(NumberFormatException nfe){
				EDLLogger.getInstance().log(EDLLogger.ERROR,
						"Error parsing XML value"+data);
				value=0;
			}
		}
	}

	public final WaveValue copy(){
		// The copy has the same choice, or the same number and units, but no listeners.
		if(isEnum()) return new WaveValue(enumValue);
		else return new WaveValue(Units.intern(units.getType()), value);
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

    @SuppressWarnings("Duplicates")
	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof WaveValue) {
			WaveValue other = (WaveValue) obj;
			// Enum values are equal only to enum values holding the same choice.
			if(other.isEnum()||isEnum())
				return other.isEnum()&&isEnum()&&other.enumValue.equals(enumValue);
			// Numbers are compared with ==, so a NaN value never equals another. Units are
			// compared by type string, so a value and its converted equivalent in other units are
			// not equal.
			return other.value==value&&
					other.units.getType().equals(units.getType());
		}
		return false;
	}

    @SuppressWarnings("Duplicates")
	@Override
	public final int hashCode() {
        int hash = 7;
		hash = 31 * hash + (units != null ? units.hashCode() : 0);
		return isEnum() ? 31 * hash + enumValue.hashCode() :
				31 * hash + (new Double(value)).hashCode();
	}

	public final boolean isEnum() {
		return enumValue != null;
	}

	public final ParamChoice getEnumValue() {
		return enumValue;
	}

	public final Units getUnits() {
		return units;
	}

	public final double getValue() {
		return value;
	}

	@SuppressWarnings("Duplicates")
	public final void setEnumValue(ParamChoice enumValue) {
		boolean changed = false;
		// Changing from null or to null counts as a change, even when both are null.
		if (this.enumValue != null && enumValue != null) {
			if (!this.enumValue.equals(enumValue)) {
				changed = true;
			}
		} else {
			changed = true;
		}
		this.enumValue = enumValue;
		if (changed) {
			dataChanged();
		}
	}

	@SuppressWarnings("Duplicates")
	public final void setValue(double value) {
		// NaN never equals itself, so setting NaN always notifies listeners.
		boolean changed = this.value != value;
		this.value = value;
		if (changed) {
			dataChanged();
		}
	}

	@SuppressWarnings("Duplicates")
	public final void setUnits(Units units) {
		// Units are compared by type string.
		boolean changed = !this.units.equals(units);

		this.units = units;
		if (changed) {
			dataChanged();
		}
	}

	public final void writeTo(Toolbox_Params p, String name) {
		if (enumValue == null) {
			p.insert(name, value, units.toString());
		} else {
			// Writes the stripped name with the group prefix passed as the units, so RampSine
			// becomes Sine and Ramp; this reverses the join done in the Toolbox_Param constructor.
			p.insert(name, enumValue.getName(), enumValue.getGroup().getPrefix());
		}
	}

	@Override
	public final String toString() {
		if(enumValue!=null) return enumValue.toString();
		if(Double.isNaN(value)) return "";
		return value+"";
	}

	public final boolean isValid(){
		// An enum value is valid when its choice is valid, and a number is valid unless it is NaN.
		if(isEnum()&&enumValue.isValid()) return true;
		if(isEnum()||Double.isNaN(value)) return false;
		return true;
	}

	public final String formatValue(int digits) {
		if(isEnum()) return enumValue.getDisplayName();
		// Units are appended without a space, so 1.5 in m with 2 digits gives 1.50m.
		return String.format("%." + digits + "f%s", value,
				units.toString());
	}

	public final Element toXML(Document d){
		Element e = d.createElement("value");
		// Enum values also write a units attribute, holding the empty type.
		e.setAttribute("units",units.toString());
		String val;
		if(isEnum()){
			e.setAttribute("type", "enum");
			val = enumValue.getGroup().getPrefix()+enumValue.getName();
		} else val = Double.toString(value);
		e.setAttribute("data", val);
		return e;
	}

	public static Element toXMLSet(SortedSet<WaveParameter> l, Document d, String name){
		Element e = d.createElement(name);
		for(WaveParameter p:l){
			e.appendChild(p.toXML(d));
		}
		return e;
	}

	public static Element toXMLMap(SortedMap<String, WaveParameter> l, Document d, String name){
		// Values are reordered by WaveParameter's natural order, and any two it judges equal
		// collapse into one element.
		return toXMLSet(new TreeSet<WaveParameter>(l.values()), d, name);
	}

	public static SortedMap<String, WaveParameter> parseParams(Element paramsblock){
		// getElementsByTagName matches param elements at any depth, and a later param with the
		// same name replaces an earlier one.
		NodeList nl = paramsblock.getElementsByTagName("param");
		SortedMap<String, WaveParameter> params = new TreeMap<String, WaveParameter>();
		for(int i=0;i<nl.getLength();i++){
			Element e = (Element) nl.item(i);
			if(e!=null) {
				WaveParameter p = new WaveParameter(e);
				params.put(p.getParamName(), p);
			}
		}
		return params;
	}

	public final void addListener(DataChangedListener l) {
		listeners.add(l);
	}

	public final void removeListener(DataChangedListener l) {
		listeners.remove(l);
	}

	private void dataChanged() {
		for (DataChangedListener l : listeners) {
			l.dataChanged();
		}
	}

	public final int compareValue(WaveValue other) {
		// For enums this only tells equal (0) from different (1) and gives no ordering.
		if(isEnum()||other.isEnum()){
			if(equals(other)) return 0;
			else return 1;
		}
		double thisd = value;
		// The other value is converted into this value's units before the two are compared.
		double otherd = other.valueIn(this.units);
		return Double.compare(thisd, otherd);
	}

	public static void convertInto(WaveValue src, WaveValue dst)
			throws WaveSynthesisException {
		// Goes through setValue, so dst's listeners fire if the converted number differs, and dst
		// keeps its own units.
		dst.setValue(src.valueIn(dst.units));
	}

	public final double valueIn(Units dst) {
		// The factor depends only on the two unit type strings.
		return value*Toolbox_Param.convert(units.getType(), dst.getType());
	}


}
