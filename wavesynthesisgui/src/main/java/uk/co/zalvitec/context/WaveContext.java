package uk.co.zalvitec.context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.stream.XMLStreamException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Analysis;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorParam;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

/**
 * A WaveContext is an abstraction of some opaque data object that drives the Toolbox core library. WaveContexts are used to input parameters
 * into a setup (an Experiment or Analysis), and output the parameters of the setup to XML. In addition they maintain a record of the
 * last known specified parameters required from the toolbox model to generate a wave.
 */
public abstract class WaveContext implements Comparable {
	protected String contextName = "DefaultContext";

	// Navigation identification information:
	private String identifier;
	// The category of the context - the first "::" part of the identifier:
	private String category;
	// The subject of the context - the second "::" part of the identifier:
	private String subject;
	// The kind of the context - the third "::" part of the identifier:
	private String kind;
	// The variant of the context - the part of the identifier after "#":
	private String variant;

	/**
	 * Constants retrieved from the Toolbox_Experiment object.
	 */
	private SortedMap<String, WaveParameter> constants;

	/**
	 * The last known parameters of this context. These values are taken to mean the most recent values specified by the user.
	 */
	private SortedMap<String, WaveParameter> parameters;

	/**
	 * Default values and initial values for this context.
	 */
	private SortedMap<String, WaveParameter> defaults;

	/**
	 * Any options specified for this wave context.
	 */
	private Map<String, String> options;
	
	private boolean loaded = false;
	
	public static final String DEFAULT_CONTENTS;
	
	static {
		// Reads the bundled default tank definition once, when the class loads; each line is
		// rejoined with "\n" whatever its original line ending.
		String contents = "";
		try {
			InputStream fs = Preferences.class.getResourceAsStream("/uk/co/zalvitec/preferences/resources/Default.tank");
			InputStreamReader isr;
			
			// A missing resource gives a null stream here, and the resulting NullPointerException
			// is not caught by the IOException handler below, so class initialisation fails.
			isr = new InputStreamReader(fs);
			
			
			BufferedReader in = new BufferedReader(isr);
			
			String line;

			while ((line = in.readLine()) != null)
				contents += line + "\n";
		} catch (IOException ioX) {
			// We simply rely on what has been read so far.
		}
		DEFAULT_CONTENTS = contents;
	}

	/**
	 * Construct a uninitalised WaveContext.
	 */
	protected WaveContext() {
		this.constants = new TreeMap<String, WaveParameter>();
		this.parameters = new TreeMap<String, WaveParameter>();
		this.defaults = new TreeMap<String, WaveParameter>();
		this.options = new HashMap<String, String>();
	}

	/**
	 * Constructs a WaveContext from the parameters specified in an XML Element
	 * 
	 * @param xml
	 *            the XML data specifying the Context object.
	 */
	protected WaveContext(Element xml) {
		this.contextName = xml.getAttribute("name");
		this.identifier = xml.getAttribute("identifier");

		// The identifier must be set before parsing; identifierPart splits it, so a missing
		// attribute gives an empty string rather than null.
		parseIdentifier();

		Element e = null;
		e = (Element) xml.getElementsByTagName("args").item(0);
		// Fall back to a "params" element when there is no "args" element.
		if (e == null) {
			// A shared "params" element feeds both the parameters and the defaults when the newer
			// "args" and "defaults" elements are absent.
			e = (Element) xml.getElementsByTagName("params").item(0);
		}
		if (e != null) {
			this.parameters = WaveValue.parseParams(e);
		} else {
			this.parameters = new TreeMap<String, WaveParameter>();
		}

		e = (Element) xml.getElementsByTagName("defaults").item(0);
		// Fall back to a "params" element when there is no "defaults" element.
		if (e == null) {
			e = (Element) xml.getElementsByTagName("params").item(0);
		}
		if (e != null) {
			this.defaults = WaveValue.parseParams(e);
		} else {
			this.defaults = new TreeMap<String, WaveParameter>();
		}

		e = (Element) xml.getElementsByTagName("consts").item(0);
		if (e != null) {
			this.constants = WaveValue.parseParams(e);
		} else {
			this.constants = new TreeMap<String, WaveParameter>();
		}

		Element opts = (Element) xml.getElementsByTagName("options").item(0);

		this.options = new HashMap<String, String>();

		if (opts != null) {
			NodeList ns = opts.getElementsByTagName("option");

			for (int count = 0; count < ns.getLength(); ++count) {
				Element node = (Element) ns.item(count);

				this.options.put(node.getAttribute("key"), node.getAttribute("value"));
			}
		}
		
		try {
			// Defaults are applied after the constants are read, because clamping and the geometry
			// checks look up tank constants. Failures, and constants missing from the XML, are
			// ignored so that a context still loads from XML.
			applyDefaults();
		} catch (WaveSynthesisException | NullPointerException e1) {
		}
		// Set even when applyDefaults failed; ContextList keeps only contexts reporting isLoaded.
		loaded = true;
	}

	/**
	 * Load this Context with the parameters representing this context.
	 * 
	 * @throws WaveSynthesisException
	 *             if an error occurrs transfering data from the experiment object to this context.
	 * @throws IOException
	 */
	public final void load() throws WaveSynthesisException, FileNotFoundException, IOException {
		Toolbox_Experiment experiment = new Toolbox_Experiment();

		// The subclass fills the experiment first; the name, identifier, constants and parameters
		// below are all read back from it.
		loadFrom(experiment);

		contextName = experiment.context_name();

		identifier = experiment.context_string();

		parseIdentifier();

		// Read constants
		Toolbox_Params consts = new Toolbox_Params();
		experiment.get_consts(consts);

		// Prints the constants to standard output as a side effect of loading.
		consts.print();

		Toolbox_StdVectorParam stdParam = consts.param_list();
		for (int i = 0; i < stdParam.size(); i++) {
			String name = stdParam.get(i).name();
			WaveValue wv = new WaveValue(stdParam.get(i));

			constants.put(name, new WaveParameter(name, wv));
		}

		// Read current parameters
		Toolbox_Params params = new Toolbox_Params();
		experiment.query(params);

		stdParam = params.param_list();
		for (int i = 0; i < stdParam.size(); i++) {
			String name = stdParam.get(i).name();
			WaveValue wv = new WaveValue(stdParam.get(i));

			// Existing entries with the same name are overwritten, while entries the experiment
			// does not return are kept.
			parameters.put(name, new WaveParameter(name, wv));
		}

		// Read in all paddle bank info
		int bankCount = (int) experiment.paddle_banks();
		// Banks are rebuilt from scratch on every load, so repeated loads do not duplicate them.
		paddleBanks.clear();
		for (int i = 0; i < bankCount; i++) {
			List<Paddle> paddles = new ArrayList<Paddle>((int) experiment.paddle_bank_size(i));
			for (int j = 0; j < (int) experiment.paddle_bank_size(i); j++) {
				Toolbox_Params pParams = new Toolbox_Params();
				experiment.paddle_info(i, j, pParams);
				SortedMap<String, WaveParameter> pParamsMap = WaveParameter.createParameterMap(pParams);
				// The paddle number is a double cast to int and used both as the name and as the
				// number; for example 3.0 gives the name "3". The PADDLE_NUMBER, X, Y and ANGLE
				// entries must all be present.
				paddles.add(new Paddle(Integer.toString((int) pParamsMap.get(ParameterType.PADDLE_NUMBER.getParamName()).getValue()
						.getValue()), (int) pParamsMap.get(ParameterType.PADDLE_NUMBER.getParamName()).getValue().getValue(),
						pParamsMap.get(ParameterType.X.getParamName()).getValue(),
						pParamsMap.get(ParameterType.Y.getParamName()).getValue(),
						pParamsMap.get(ParameterType.ANGLE.getParamName()).getValue()));
			}
			Toolbox_Params bankParams = new Toolbox_Params();
			String bankName = experiment.paddle_bank_info(i, bankParams);
			PaddleBank pb = new PaddleBank(bankName, paddles, WaveParameter.createParameterMap(bankParams));
			System.out.println(pb);
			paddleBanks.add(pb);
		}

		// Frees the native experiment object; an exception thrown earlier skips this and leaves
		// loaded unchanged.
		experiment.delete();
		loaded = true;
	}

	public abstract void loadFrom(Toolbox_Experiment e) throws WaveSynthesisException;

	public abstract void loadFrom(Toolbox_Analysis a) throws WaveSynthesisException;

	/**
	 * Factory method to create the correct type of context for the input XML.
	 * 
	 * @param xml
	 *            the XML to build from.
	 * @return the correct Context for the XML.
	 * @throws XMLStreamException
	 */
	public static WaveContext createContext(Element xml) throws XMLStreamException {
		// "contextfile" takes precedence when both attributes are present.
		if (xml.hasAttribute("contextfile")) {
			return new FileContext(xml);
		} else if (xml.hasAttribute("contextfilecontents")) {
			return new TempFileContext(xml);
		} else {
			throw new XMLStreamException("Cannot create context - XML contains neither a context file path or a context string definition");
		}
	}

	/**
	 * Apply default values to all neccessary defaults.
	 * @throws WaveSynthesisException 
	 */
	protected final void applyDefaults() throws WaveSynthesisException {
		// Only missing defaults are filled in; existing entries are never clamped or replaced.
		if (!defaults.containsKey(ParameterType.X.getParamName())) {
			WaveParameter x = Preferences.getInstance().findParameter(ParameterType.X, false);
			// Clamping changes the value held by the preference parameter in place before it is
			// stored.
			clampToTankX(x.getValue());
			defaults.put(ParameterType.X.getParamName(), x);
		}

		if (isThreeDimensional()) {
			// DALRYMPLE is added only for 3D tanks with side geometry, and both checks treat a
			// missing geometry constant as true.
			if (hasSideGeometry() && (!defaults.containsKey(ParameterType.DALRYMPLE.getParamName()))) {
				WaveParameter dalr = Preferences.getInstance().findParameter(ParameterType.DALRYMPLE, false);
				defaults.put(ParameterType.DALRYMPLE.getParamName(), dalr);
			}

			if (!defaults.containsKey(ParameterType.Y.getParamName())) {
				WaveParameter y = Preferences.getInstance().findParameter(ParameterType.Y, false);
				clampToTankY(y.getValue());
				defaults.put(ParameterType.Y.getParamName(), y);
			}
			
			if (!defaults.containsKey(ParameterType.ANGLE.getParamName())) {
				WaveParameter ang = Preferences.getInstance().findParameter(ParameterType.ANGLE, false);
				clampAngle(ang.getValue());
				defaults.put(ParameterType.ANGLE.getParamName(), ang);
			}
		}
	}

	/**
	 * Send this context to an Experiment object.
	 * 
	 * @param e
	 *            the Toolbox_Experiment to send data to.
	 * @throws WaveSynthesisException
	 *             if there is a error converting this contexts parameters into the experiment.
	 */
	public final void sendToExperiment(Toolbox_Experiment e) throws WaveSynthesisException {
		Toolbox_Params params = new Toolbox_Params();

		// Every parameter is sent in key order; a writeTo failure aborts before set is called, so
		// the experiment receives nothing.
		for (Iterator<Map.Entry<String, WaveParameter>> it = parameters.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, WaveParameter> entry = it.next();
			entry.getValue().getValue().writeTo(params, entry.getKey());
		}

		e.set(params);
	}

	/**
	 * Send this context to an Analysis object.
	 * 
	 * @param a
	 *            the Toolbox_Analysis to send data to.
	 * @throws WaveSynthesisException
	 *             if there is a error converting this contexts parameters into the analysis.
	 */
	public final void sendToAnalysis(Toolbox_Analysis a) throws WaveSynthesisException {
		Toolbox_Params params = new Toolbox_Params();

		for (Iterator<Map.Entry<String, WaveParameter>> it = parameters.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, WaveParameter> entry = it.next();
			entry.getValue().getValue().writeTo(params, entry.getKey());
		}

		a.set(params);
	}

	/**
	 * Returns if this context has been loaded yet.
	 * @return boolean
	 */
	public final boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Gets a collection with the defaults of this wave context.
	 * 
	 * @return the collection.
	 */
	public final SortedMap<String, WaveParameter> getDefaults() {
		// Returns the live map, so callers' changes alter this context directly.
		return defaults;
	}
	
	
	/**
	 * Gets a collection with the parameters of this wave context.
	 * 
	 * @return the collection.
	 */
	public final SortedMap<String, WaveParameter> getParameters() {
		return parameters;
	}

	/**
	 * Gets a constant parameter by parameter name
	 * 
	 * @param name
	 *            the parameter name
	 * @return the constant
	 */
	public final WaveParameter getConstant(String name) {
		return constants.get(name);
	}

	/**
	 * Gets a constant parameter by parameter type
	 * 
	 * @param type
	 *            the parameter type
	 * @return the constant
	 */
	public final WaveParameter getConstant(ParameterType type) {
		return constants.get(type.getParamName());
	}

	/**
	 * Get the option with the specified key
	 * 
	 * @param key
	 *            the key of the option
	 * @return the value of the option
	 */
	public final String getOption(String key) {
		return options.get(key);
	}

	/**
	 * Sets an option on this context.
	 * 
	 * @param key
	 *            the key (label) of the option
	 * @param value
	 *            the value
	 */
	public final void setOption(String key, String value) {
		options.put(key, value);
	}
	
	/**
	 * Checks if this context's tank geometry is three-dimensional.
	 * @return boolean
	 */
	public final boolean isThreeDimensional() {
		try {
			// A missing TANK_GEOMETRY constant is caught as a NullPointerException and treated as
			// three-dimensional; only GeometryTwoDimensional returns false.
			switch (getConstant(ParameterType.TANK_GEOMETRY).getValue().getEnumValue()) {
				case GeometryTwoDimensional:
					return false;
			}
		} catch (NullPointerException ignored) {}
		return true;
	}
	
	/**
	 * Checks if this context has side geometry
	 * @return boolean
	 */
	public final boolean hasSideGeometry() {
		try {
			switch (getConstant(ParameterType.TANK_GEOMETRY).getValue().getEnumValue()) {
				case GeometryBothSides:
				case GeometryRightSide:
				case GeometryLeftSide:
					return true;
			}
		} catch (NullPointerException ignored) {
			// Unknown geometry counts as having side geometry, consistent with the 3D assumption
			// above.
			return true;
		}
		return false;
	}

	/**
	 * Enforces the tank length clamping rules on the specified x coordinate.
	 * @param x the x wave value
	 * @throws WaveSynthesisException 
	 */
	public final boolean clampToTankX(WaveValue x) throws WaveSynthesisException {
		// Invalid values are never changed. The return value is true only when x was moved to a
		// limit.
		if (x.isValid()) {
			double max = getConstant(ParameterType.TANK_MAX_X).getValue().valueIn(x.getUnits());
			double min = getConstant(ParameterType.TANK_MIN_X).getValue().valueIn(x.getUnits());
			boolean isValid = x.getValue() >= min && x.getValue() <= max;
			if (!isValid) {
				Units un = x.getUnits();
				if (x.getValue() < getConstant(ParameterType.TANK_MIN_X).getValue().valueIn(un)) {
					// The limit is converted into x's units in place; for example, a value below a
					// minimum of 1 m becomes that minimum expressed in x's units.
					WaveValue.convertInto(getConstant(ParameterType.TANK_MIN_X).getValue(), x);
				} else {
					WaveValue.convertInto(getConstant(ParameterType.TANK_MAX_X).getValue(), x);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Enforces the tank width clamping rules on the specified y coordinate.
	 * @param y the y wave value
	 * @throws WaveSynthesisException 
	 */
	public final boolean clampToTankY(WaveValue y) throws WaveSynthesisException {
		if (y.isValid()) {
			boolean isValid;
			// A 2D tank only allows y = 0; any other y is forced to 0, and 0 itself is still
			// checked against the tank's y limits.
			if (isThreeDimensional() || (y.getValue() == 0)) {
				double max = getConstant(ParameterType.TANK_MAX_Y).getValue().valueIn(y.getUnits());
				double min = getConstant(ParameterType.TANK_MIN_Y).getValue().valueIn(y.getUnits());
				isValid = y.getValue() >= min && y.getValue() <= max;
			} else {
				isValid = false;
			}
			if (!isValid) {
				if (isThreeDimensional() || (y.getValue() == 0)) { 
					Units un = y.getUnits();
					if (y.getValue() < getConstant(ParameterType.TANK_MIN_Y).getValue().valueIn(un)) {
						WaveValue.convertInto(getConstant(ParameterType.TANK_MIN_Y).getValue(), y);
					} else {
						WaveValue.convertInto(getConstant(ParameterType.TANK_MAX_Y).getValue(), y);
					}
				} else {
					y.setValue(0);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Enforces the angle clamping rules on the specified angle coordinate.
	 * @param a the angle
	 * @throws WaveSynthesisException 
	 */
	public final boolean clampAngle(WaveValue a) throws WaveSynthesisException {
		if (a.isValid()) {
			if (isThreeDimensional() || (a.getValue() == 0)) {
				// Clamping is applied only when MAX_ANG is greater than MIN_ANG; otherwise the
				// angle is left as given.
				if (getConstant(ParameterType.MAX_ANG).getValue().compareValue(getConstant(ParameterType.MIN_ANG).getValue()) > 0) {
					if (getConstant(ParameterType.MAX_ANG).getValue().compareValue(a) < 0) {
						WaveValue.convertInto(getConstant(ParameterType.MAX_ANG).getValue(), a);
						return true;
					} else if (getConstant(ParameterType.MIN_ANG).getValue().compareValue(a) > 0) {
						WaveValue.convertInto(getConstant(ParameterType.MIN_ANG).getValue(), a);	
						return true;					
					}
				}
			} else {
				// In a 2D tank, any non-zero angle is reset to 0.
				a.setValue(0);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Wraps an angle, described by a double, by adding 2 pi to negative angles.
	 * @param angle the angle to wrap
	 * @return the wrapped angle
	 */
	public static double wrapAngle(double angle) {
		// Only a single turn is added, so values below -2π stay negative; for example, -π/2
		// becomes 3π/2. Values of 2π and above are left unchanged.
		if (angle < 0) {
			angle += Math.PI * 2;
		}
		return angle;
	}
	
	/**
	 * Enforces the frequency clamping rules on the specified frequency coordinate.
	 * @param f the frequency
	 * @throws WaveSynthesisException 
	 */
	public final boolean clampFrequency(WaveValue f) throws WaveSynthesisException {
		if (f.isValid()) {
			// Requires both MAX_FREQ and MIN_FREQ constants; a missing one throws
			// NullPointerException.
			if (getConstant(ParameterType.MAX_FREQ).getValue().compareValue(f) < 0) {
				WaveValue.convertInto(getConstant(ParameterType.MAX_FREQ).getValue(), f);
				return true;
			} else if (getConstant(ParameterType.MIN_FREQ).getValue().compareValue(f) > 0) {
				WaveValue.convertInto(getConstant(ParameterType.MIN_FREQ).getValue(), f);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The various paddle banks of this context
	 */
	private List<PaddleBank> paddleBanks = new ArrayList<PaddleBank>(2);
	
	/**
	 * Returns a list of all of the paddle banks in this context
	 * @return a list of all paddle banks
	 */
	public final List<PaddleBank> getPaddleBanks() {
		return Collections.unmodifiableList(paddleBanks);
	}
	
	/**
	 * Gets the number of banks in this context
	 * @return the number of banks
	 */
	public final int getPaddleBankCount() {
		return paddleBanks.size();
	}
	
	/**
	 * Gets the number of paddles in this context, within the bank specified.
	 * @param bankIndex the bank to return the number of paddles from
	 * @return the number of paddles
	 */
	public final int getPaddleCount(int bankIndex) {
		return paddleBanks.get(bankIndex).getPaddles().size();
	}
	
	/**
	 * Retrieves the specified bank
	 * @param bankIndex the bank to retrieve
	 * @return the Bank
	 */
	public final PaddleBank getPaddleBank(int bankIndex) {
		return paddleBanks.get(bankIndex);
	}
	
	/**
	 * Creates a String representation describing the paddle banks
	 * @return the String representation
	 */
	public final String describePaddleBanks() {
		StringBuilder sb = new StringBuilder(100);
		for (PaddleBank bank : paddleBanks) {
			sb.append(bank.getName());
			sb.append(", ");
			sb.append(bank.getPaddles().size());
			sb.append(" paddles");
			sb.append(System.getProperty("line.separator"));
		}
		return sb.toString();
	}

	
	
	@Override
	public String toString() {
		return getName();
	}
	
	/**
	 * Gets the human readable name
	 * @return the name
	 */
	public final String getName() {
		// Parts that are missing from the identifier fall back to the whole identifier, so the
		// name can repeat it.
		return category + " " + subject + " " + kind;
	}
	
	private String identifierPart(int part) {
		String[] parsed = identifier.split("#");
		// Parts are split out only when there is exactly one "#"; otherwise every part is the full
		// identifier.
		if (parsed.length == 2) {
			if (part == 3) {
				return parsed[1];
			}
			String[] general = parsed[0].split("::");
			// With fewer than part+1 "::" sections, the whole identifier is returned.
			if (general.length > part) {
				return general[part];
			}			
		}
		return identifier;
	}

	/**
	 * Gets the identifier of the context
	 * @return the identifier
	 */
	public final String getIdentifier() {
		return identifier;
	}
	
	private void parseIdentifier() {
		category = identifierPart(0);
		subject = identifierPart(1);
		kind = identifierPart(2);
		variant = identifierPart(3);
	}

	/**
	 * Gets the category of the context
	 * @return the category
	 */
	public final String getCategory() {
		return category;
	}
	/**
	 * Gets the subject of the context
	 * @return the subject
	 */
	public final String getSubject() {
		return subject;
	}
	/**
	 * Gets the kind of the context
	 * @return the kind
	 */
	public final String getKind() {
		return kind;
	}
	/**
	 * Gets the variant of the context
	 * @return the variant
	 */
	public final String getVariant() {
		return variant;
	}
	
	public Element toXML(Document doc) {
		Element self = doc.createElement("context");
		self.setAttribute("name", contextName);
		self.setAttribute("identifier", identifier);
		self.appendChild(WaveValue.toXMLMap(parameters, doc, "args"));
		self.appendChild(WaveValue.toXMLMap(defaults, doc, "defaults"));
		self.appendChild(WaveValue.toXMLMap(constants, doc, "consts"));
		
		Element opts = doc.createElement("options");
		
		Element o;
		for (Map.Entry<String, String> e : options.entrySet()) {
			o = doc.createElement("option");
			o.setAttribute("key", e.getKey());
			o.setAttribute("value", e.getValue());
			opts.appendChild(o);
		}
		
		self.appendChild(opts);
		
		return self;
	}

	@Override
	public int compareTo(Object o) {
		WaveContext other = (WaveContext) o;

		int comparison = this.toString().compareTo(other.toString());
		
		if (comparison == 0) {
			// Equal names are ordered by hash code so that distinct contexts rarely compare as
			// equal; a hash collision still returns 0.
			return Integer.valueOf(this.hashCode()).compareTo(other.hashCode());
		}
		return comparison;
	}


}
