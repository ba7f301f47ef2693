package uk.co.zalvitec.GuiLib.GL;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.Colour;

/**
  * A data series class to be plotted.  The class stores the data values that are
  * to be plotted and keeps track of various colour and scaling parameters.
  *
  */
public class DataPlotSeries
{
	/** A series of objects to be plotted */
	private List<Double> mDataPoints;
	
	/** The next default colour scheme to use when creating a new {@link DataPlotSeries} */
	private static int mNextDefaultColour = 0;
	
	/** The set of default colours for different plots */
	private static final List<Colour> mDefaultColours = new ArrayList<Colour>(10);
	
	/** The colour that the plot line will drawn in */
	private Colour mPlotColour;
	
	/** Offset of the plot value away from the origin */
	private double mOffset = 0.0;
	
	/** Scaling applied to plot values when drawing. */
	private double mScale = 1.0;
	
	/** Should this series be included when plotting? */
	private boolean mIsEnabled = true;
	
	
	/**
	 * Create a new series with all default settings.
	 */
	public DataPlotSeries()
	{
		mDataPoints = new ArrayList<Double>();
		
		// Choose this series' default colour
		mPlotColour = mDefaultColours.get(mNextDefaultColour++ % mDefaultColours.size());
	}
	
	
	// Static initialiser to initialise default colours.
	static
	{
		// The default data plot colours.
		mDefaultColours.add(new Colour(0.0F, 0.5F, 1.0F));
		mDefaultColours.add(Colour.RED);
		mDefaultColours.add(new Colour(0.0F, 0.8F, 0.0F));
		mDefaultColours.add(new Colour(0.8F, 0.0F, 0.8F));
		mDefaultColours.add(Colour.ORANGE);
		mDefaultColours.add(new Colour(0.0F, 0.6F, 0.6F));
		mDefaultColours.add(Colour.DARK_GREY);
	}
	
	
	/**
	 * Get the plot points.
	 * 
	 * @return {@link List} of Doubles representing the y values of the data series.
	 */
	public List<Double> getDataPoints()
	{
		// Returns the internal list itself, so changes made through it change this series.
		return mDataPoints;
	}
	
	
	/**
	 * Set the line colour for the series in the plot.
	 * 
	 * @param pColour The colour to draw the line in.
	 */
	public void setPlotColour( Colour pColour )
	{
		mPlotColour = pColour;
	}
	
	
	/**
	 * Get the line colour for the series in the plot.
	 * 
	 * @return The colour to in which to draw the line.
	 */
	public Colour getPlotColour()
	{
		return mPlotColour;
	}

	
	/**
	 * Get the line colour for the series in the plot.
	 * 
	 * @return The colour to in which to draw the line.
	 */
	public Colour getPlotColourArray()
	{
		// Returns the same value as getPlotColour. It is used when writing XML.
		return mPlotColour;
	}
	
	
	public double getOffset()
	{
		return mOffset;
	}
	
	
	public void setOffset( double pOffset )
	{
		mOffset = pOffset;
	}
	
	
	public double getScale()
	{
		return mScale;
	}
	
	
	/**
	 * Any value is stored, including zero or negative.
	 */
	public void setScale( double pScale )
	{
		mScale = pScale;
	}
	
	
	public boolean isEnabled()
	{
		return mIsEnabled;
	}
	
	
	public void setEnabled( boolean pIsEnabled )
	{
		mIsEnabled = pIsEnabled;
	}
	
	
	/**
	 * Add settings for this {@link DataPlotSeries} to the XML element passed.
	 * 
	 * @param pElement An XML {@link Element} tag to add this {@link DataPlotSeries} settings to.
	 */
	protected void addToXMLElement( Element pElement )
	{
		// These attribute names must match the ones read back in fromXMLElement.
		pElement.setAttribute("colour", Colour.colourToString(this.getPlotColourArray()));
		pElement.setAttribute("enabled", Boolean.toString(this.mIsEnabled));
		pElement.setAttribute("offset", Double.toString(this.mOffset));
		pElement.setAttribute("scale", Double.toString(this.mScale));
	}
	
	
	/**
	 * Populate settings of this {@link DataPlotSeries} from the XML element passed.
	 * 
	 * @param pXMLElement An XML {@link Element} tag to get settings from.
	 */
	protected void fromXMLElement( Element pXMLElement )
	{
		// A non-numeric scale or offset throws NumberFormatException, leaving the fields parsed
		// before it already updated. Enabled is true only for a case-insensitive "true".
		mScale = Double.parseDouble(pXMLElement.getAttribute("scale"));
		mOffset = Double.parseDouble(pXMLElement.getAttribute("offset"));
		mIsEnabled = Boolean.parseBoolean(pXMLElement.getAttribute("enabled"));
		setPlotColour(Colour.stringToColour(pXMLElement.getAttribute("colour")));
	}
}
