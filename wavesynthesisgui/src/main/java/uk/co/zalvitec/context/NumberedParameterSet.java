package uk.co.zalvitec.context;

import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.WaveValue;

/**
 * A NumberedParameterSet is just a way to categorize a set of parameters with SortedMap<String, WaveParameter> that are necessary for some
 * wave generation.
 */
public class NumberedParameterSet {
	private String name;
	private int number;

	private SortedMap<String, WaveParameter> parameters;

	/**
	 * Constructs a NumberedParameterSet with the specified name and x/y coordinates.
	 * 
	 * @param name
	 *            the name
	 * @param number
	 *            the number
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 */
	protected NumberedParameterSet(String name, int number, WaveValue x, WaveValue y) {
		this.name = name;
		this.number = number;
		// Parameters are kept in a sorted map keyed by parameter name, so x and y are stored as
		// ordinary named parameters rather than as separate fields.
		this.parameters = new TreeMap<String, WaveParameter>();
		this.parameters.put(ParameterType.X.getParamName(), new WaveParameter(ParameterType.X.getParamName(), x));
		this.parameters.put(ParameterType.Y.getParamName(), new WaveParameter(ParameterType.Y.getParamName(), y));
	}

	/**
	 * Rebuilds the NumberedParameterSet from its stored XML data
	 * 
	 * @param xml
	 *            the element to build from
	 */
	protected NumberedParameterSet(Element xml) {
		this.name = xml.getAttribute("name");
		this.number = Integer.parseInt(xml.getAttribute("number"));
		
		// Only the presence of an "args" child is tested here; the parameters are parsed from the
		// whole element, not from that child.
		Element e = (Element) xml.getElementsByTagName("args").item(0);
		if (e != null) {
			this.parameters = WaveValue.parseParams(xml);
		} else {
			// Without an "args" element the map starts empty, so getX and getY will fail until x
			// and y are added.
			this.parameters = new TreeMap<String, WaveParameter>();
		}
	}

	/**
	 * Get the name of the NumberedParameterSet.
	 * 
	 * @return the name.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Get the x wave value
	 */
	public final WaveValue getX() {
		// Throws NullPointerException if no X parameter is present, which can happen for a set
		// rebuilt from XML without "args".
		return parameters.get(WaveParameter.ParameterType.X.getParamName()).getValue();
	}

	/**
	 * Get the y wave value
	 */
	public final WaveValue getY() {
		return parameters.get(WaveParameter.ParameterType.Y.getParamName()).getValue();
	}

	/**
	 * Get the number
	 */
	public final int getNumber() {
		return number;
	}

	/**
	 * Set the name
	 * 
	 * @param newName
	 *            the new name
	 */
	public final void setName(String newName) {
		name = newName;
	}

	/**
	 * Write the contents to an XML element
	 * 
	 * @param doc
	 *            the docuemnt being written to
	 * @param e
	 *            the element being written to
	 */
	protected final void writeXML(Document doc, Element e) {
		e.setAttribute("name", name);
		e.setAttribute("number", Integer.toString(number));
		// Parameters are written under "args", matching the element the XML constructor checks
		// for.
		e.appendChild(WaveValue.toXMLMap(parameters, doc, "args"));
	}

}
