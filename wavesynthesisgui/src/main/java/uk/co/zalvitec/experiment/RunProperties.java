package uk.co.zalvitec.experiment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.waves.data.GainCorrection;

/**
 * Encapsulates a set of run properties.
 */
public final class RunProperties {

	/** The amplitude gain to apply to this experiment. */
	private double gain;
	/** The run time for each experiment in seconds. */
	private double runTime;
	/** Whether or not the run corresponding to these properties should be executed. */
	private boolean enabled;
	/** The time in seconds to sample before starting the wave. */
	private double preRunTime;
	/** The offset time in seconds; may be negative. */
	private double offsetTime;
	/** Optional additional gain correction; may be null. */
	private GainCorrection gainCorrection;
	
	
	/**
	 * Constructor.
	 *
	 * @param rt - The run time in seconds
	 */
	public RunProperties(double rt) {
		
		// Defaults used until fromXML or a setter overrides them; the gain correction stays null.
		runTime = rt;
		gain = 100.0;
		enabled = true;
		offsetTime = 0.0;
		preRunTime = 0.0;
		
	}
	
	/**
	 * Sets the gain value for this experiment.
	 *
	 * @param valueG - The gain of the system.
	 */
	public final void setGain(double valueG) { gain = valueG; }
	
	/**
	 * Sets the run time for this experiment.
	 *
	 * @param valueT - The new run time, in seconds
	 */
	public final void setRunTime(double valueT) { runTime = valueT; }
	
	/**
	 * Determines if this experiment should run.
	 *
	 * @param choice - Whether this experiment should run.
	 */
	public final void setEnabled(boolean choice) { enabled = choice; }
	
	
	/**
	 * Returns the current gain of the system.
	 *
	 * @return The gain
	 */
	public final double getGain() { return gain; }
	
	/**
	 * Returns the experiment duration.
	 *
	 * @return The experiment duration, in seconds.
	 */
	public final double getRunTime() { return runTime; }
	
	/**
	 * Returns whether or not the experiment should run.
	 *
	 * @return True if the experiment should run.
	 */
	public final boolean isEnabled() { return enabled; }
	
	public final double getOffsetTime() { return offsetTime; }
	
	public final void setOffsetTime(double offsetTime) { this.offsetTime = offsetTime; }
	
	public final double getPreRunTime() { return preRunTime; }
	
	public final void setPreRunTime(double preRunTime) { this.preRunTime = preRunTime; }
	
	public final void setGainCorrection(GainCorrection corr) { gainCorrection = corr; }
	
	public final GainCorrection getGainCorrection() { return gainCorrection; }
	
	/**
	 * Initialises the object properties from a supplied XML element.
	 * Attributes that are missing or cannot be parsed leave the current value unchanged.
	 *
	 * @param xml - The XML element to read properties from.
	 */
	public final void fromXML(Element xml) {
		
		// Each attribute is parsed on its own so one bad value does not stop the rest; an absent
		// attribute yields an empty string, which fails to parse and keeps the current value.
		try {
			double newRunTime = Double.parseDouble(xml.getAttribute("run_time"));
			this.runTime = newRunTime;
		}
		catch (NumberFormatException e) {
			
		}
		try {
			double newGain = Double.parseDouble(xml.getAttribute("gain"));
			this.gain = newGain;
		}
		catch (NumberFormatException e) {
			
		}
		try {
			double newPreRunTime = Double.parseDouble(xml.getAttribute("pre_run_time"));
			this.preRunTime = newPreRunTime;
		}
		catch (NumberFormatException e) {
			
		}
		try {
			double newOffsetTime = Double.parseDouble(xml.getAttribute("offset_time"));
			this.offsetTime = newOffsetTime;
		}
		catch (NumberFormatException e) {
			
		}
		
		
		String enabled;
		// Only a non-empty attribute is applied; any text other than "true" (case-insensitive)
		// disables the run.
		if ((enabled = xml.getAttribute("enabled")) != null && !enabled.isEmpty()) {
			this.enabled = Boolean.parseBoolean(enabled);
		}
		
		Element gce;
		// Only the first gain_correction element is read, and it is searched among all
		// descendants, not just direct children; with none, any existing correction is kept.
		if ((gce = (Element) xml.getElementsByTagName("gain_correction").item(0)) != null) {
			this.gainCorrection = new GainCorrection(gce);
		}
		
	}
	
	
	/**
	 * Writes the properties of this object to an XML file.
	 *
	 * @param doc - The XML file document to add properties to.
	 *
	 * @return An 'Element' object representing a node to add to the XML document.
	 */
	public final Element toXML(Document doc) {
		
		// Attribute names here must match those read by fromXML so a written element can be read
		// back.
		Element propertiesNode = doc.createElement("run_properties");
		
		propertiesNode.setAttribute("run_time", Double.toString(this.runTime));
		propertiesNode.setAttribute("gain", Double.toString(this.gain));
		propertiesNode.setAttribute("enabled", Boolean.toString(this.enabled));
		propertiesNode.setAttribute("pre_run_time", Double.toString(this.preRunTime));
		propertiesNode.setAttribute("offset_time", Double.toString(this.offsetTime));
		// The correction child is written only when set, matching fromXML, which keeps the old
		// value when it is absent.
		if (this.gainCorrection != null) {
			propertiesNode.appendChild(this.gainCorrection.toXML(doc));
		}
		
		
		return propertiesNode;
		
	}
	
	
	
}
