/*
 * Maps a value to a colour by threshold. Each limit colours the values strictly below it, the
 * smallest limit above a value wins, and values at or above every limit get the default colour.
 * addLimit rebuilds a sorted key list that both lookups and getLimitsBetween walk.
 */
package uk.co.zalvitec.GuiLib.GL;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import uk.co.zalvitec.GuiLib.Colour;

public class GraphColourLimits
{
	private final Colour mDefaultColour;
	private final SortedMap<Double, Colour> aLimits = new TreeMap<Double, Colour>();
	private List<Double> aSortedKeys = new ArrayList<Double>();

	public GraphColourLimits(Colour pDefaultColour)
	{
		mDefaultColour = pDefaultColour;
	}

	public void addLimit(final double pLimitVal, Colour pColour)
	{
		// Re-adding an existing limit replaces its colour, and the key list is rebuilt in
		// ascending order from the map.
		aLimits.put(pLimitVal, pColour);
		aSortedKeys.clear();
		for (Double aLimit: aLimits.keySet())
		{
			aSortedKeys.add(aLimit);
		}
	}

	private Colour getColourInternal(final double pVal)
	{

		// With limits 0 (blue) and 10 (red), -5 gives blue, 0 and 5 give red, and 10 gives the
		// default.
		for (int i=0; i<aSortedKeys.size(); i++)
		{
			Double aLimit = aSortedKeys.get(i);
			if (pVal < aLimit)
			{
				return aLimits.get(aLimit);
			}
		}
		return mDefaultColour;
	}

	public Colour getColour(double pVal)
	{
		return getColourInternal(pVal);
	}

	public Colour getColour(double pVal, float pAlpha)
	{
		Colour aColour = getColour(pVal);
		// Writes pAlpha into the fourth component of the returned colour.
		aColour.getColourComponents()[3] = pAlpha;
		return aColour;
	}

	public Colour getDefaultColour()
	{
		return mDefaultColour;
	}

	public void getLimitsBetween(final double pOne, final double pTwo, List<Double> pLimitsCrossed)
	{
		// The endpoints may come in either order; the output list is cleared, then only limits
		// strictly inside the range are added, in ascending order.
		final double aTopOfRange = (pOne > pTwo) ? pOne : pTwo;
		final double aBottomOfRange = (pTwo > pOne) ? pOne : pTwo;
		pLimitsCrossed.clear();
		for (int i=0; i < aSortedKeys.size(); i++)
		{
			Double aLimit = aSortedKeys.get(i);
			if (aLimit > aBottomOfRange && aLimit < aTopOfRange)
			{
				pLimitsCrossed.add(aLimit);
			}
		}
	}
}
