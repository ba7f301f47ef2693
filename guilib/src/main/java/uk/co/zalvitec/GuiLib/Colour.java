/*
 * Holds a colour as an array of float components in red, green, blue, alpha order, normally in the
 * range 0 to 1, and converts it to and from AWT Color and comma-separated text. The static
 * constants, the constructors and stringToColour all wrap a float array, and getColourComponents
 * hands that same array back. Equality and the text form use only the first three components, so
 * alpha never takes part in comparisons or text round trips.
 */
package uk.co.zalvitec.GuiLib;

import java.awt.Color;

/**
 * Defines a colour.  Contains helper methods for converting to and from Strings too.
 *
 */
public class Colour
{
    //
    // STATIC CONSTANTS
    //
    public static final Colour BLACK = new Colour(new float[]{0.0f, 0.0f, 0.0f, 1.0f});
    public static final Colour WHITE = new Colour(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
    public static final Colour GREY = new Colour(new float[]{0.9f, 0.9f, 0.9f, 1.0f});
    public static final Colour RED = new Colour(new float[]{1.0f, 0.0f, 0.0f, 1.0f});
    public static final Colour GREEN = new Colour(new float[]{0.0f, 1.0f, 0.0f, 1.0f});
    public static final Colour BLUE = new Colour(new float[]{0.0f, 0.0f, 1.0f, 1.0f});
    public static final Colour CYAN = new Colour(new float[]{0.0f, 1.0f, 1.0f, 1.0f});
    public static final Colour MAGENTA = new Colour(new float[]{1.0f, 0.0f, 1.0f, 1.0f});
    public static final Colour YELLOW = new Colour(new float[]{1.0f, 1.0f, 0.0f, 1.0f});
    public static final Colour ORANGE = new Colour(new float[]{1.0f, 0.5f, 0.0f, 1.0f});
    public static final Colour DARK_GREY = new Colour(new float[]{0.5f, 0.5f, 0.5f, 1.0f});
    
    /**
     * The RGBA values for this colour
     */
    private final float[] mColourVals;

    /**
     * Constructs a Colour from a pre-built float array.
     *
     * @param pColourVals The RGBA colour to use
     */
    public Colour(float pColourVals[]) {
        // The array is kept as given, not copied, and getColourComponents returns it, so a later
        // write to it by either side changes this colour, the shared constants above included.
        mColourVals = pColourVals;
    }

    /**
     * Constructs a Colour from a Java Colour.
     *
     * @param pColor The Java Colour to use
     */
    public Colour(Color pColor) {
        // getRGBColorComponents fills a new three-element array with RGB only, so a Colour built
        // this way has no alpha entry and index 3 is out of range.
        this(pColor.getRGBColorComponents(null));
    }

    /**
     * Constructs a Colour from values for the RGBA components.
     *
     * @param pRed The red value.
     * @param pGreen The green value.
     * @param pBlue The blue value.
     * @param pAlpha The alpha value.
     */
    public Colour(float pRed, float pGreen, float pBlue, float pAlpha) {

        float[] aCol = new float[4];
        aCol[0] = pRed;
        aCol[1] = pGreen;
        aCol[2] = pBlue;
        aCol[3] = pAlpha;

        mColourVals = aCol;

    }

    /**
     * Constructs a Colour from values for the RGB components.
     *
     * @param pRed The red value.
     * @param pGreen The green value.
     * @param pBlue The blue value.
     */
    public Colour(float pRed, float pGreen, float pBlue) {
        this(pRed, pGreen, pBlue, 1.0f);
    }

    /**
     * Returns the colour components array.
     *
     * @return An array of the RGB(A) values for this colour.
     */
    public float[] getColourComponents() {
        return mColourVals;
    }

    /**
     * Returns a Java colour object
     */
    public Color getColor()
    {
    	// Alpha is dropped, so the result is opaque; AWT throws IllegalArgumentException for any
    	// component outside 0 to 1.
    	return new Color(mColourVals[0], mColourVals[1], mColourVals[2]);
    }
    /**
     * Converts a string of colour values to a Colour object.
     * The string should be in the format RRR,GGG,BBB.  The RR, GG and BB
     * are floating point numbers in the range [0.0, 1.0]
     */
    static public Colour stringToColour(String pColour) {

        // Starts as four zeros, so a parse failure keeps only the components parsed before it,
        // e.g. "0.5,x,1" gives 0.5, 0, 0, 0.
        float[] aColour = new float[4];
        String[] aColourComponents = pColour.split(",");

        // Fewer than three parts returns the all-zero colour without logging; parts beyond the
        // third are ignored.
        if (aColourComponents.length < 3) {
            return new Colour(aColour);
        }

        try {
            aColour[0] = Float.parseFloat(aColourComponents[0]);
            aColour[1] = Float.parseFloat(aColourComponents[1]);
            aColour[2] = Float.parseFloat(aColourComponents[2]);
            // Alpha is always 1.0 here because the text carries none, so colourToString followed
            // by this loses the original alpha, which equals ignores anyway.
            aColour[3] = 1.0f;
        } catch (NumberFormatException e) {
            EDLLogger.getInstance().log(EDLLogger.WARNING,
                    "Error parsing colour " + pColour);
        }

        return new Colour(aColour);

    }

    /**
     * Converts a Colour object to a string representation of the colour.  The string
     * is in the format RRR,GGG,BBB.  RR, GG and BB are floating point numbers in the range [0, 1].
     */
    static public String colourToString(Colour pColour) {
        // Example: RED gives "1.0,0.0,0.0", using Java's default float-to-text form.
        return (pColour.getColourComponents()[0] + "," +
                pColour.getColourComponents()[1] + "," +
                pColour.getColourComponents()[2]);
    }

    /**
     * Compares two Colour objects, returns true if the RGB components are the same
     * (alpha is ignored)
     */
    private static boolean coloursEqual(Colour pColour1, Colour pColour2) {

        // Exact float comparison, so 0.5f and a value parsed from "0.50001" differ; index 3 is
        // never read, so three-element colours from the AWT constructor compare normally.
        return (pColour1.getColourComponents()[0] == pColour2.getColourComponents()[0] &&
                pColour1.getColourComponents()[1] == pColour2.getColourComponents()[1] &&
                pColour1.getColourComponents()[2] == pColour2.getColourComponents()[2]);
    }

    /**
     * Overrides the default equals() method to check that 2 colours are equal if their
     * RGB components match.  The Alpha channel is ignored.
     */
    @Override
    public boolean equals(Object pColour) {

        // Any two Colours with the same RGB are equal whatever their alpha, e.g. RED and
        // stringToColour("1,0,0").
        if (pColour == null || !(pColour instanceof Colour)) {
            return false;
        }

        return coloursEqual(this, (Colour) pColour);
    }

    /**
     * Hash code consistent with equals(): uses only the RGB components.
     */
    @Override
    public int hashCode() {
        float[] aVals = getColourComponents();
        int aHash = 17;
        for (int i = 0; i < 3; i++) {
            // Adding 0.0f maps -0.0f to 0.0f, matching the == comparison in equals.
            aHash = 31 * aHash + Float.floatToIntBits(aVals[i] + 0.0f);
        }
        return aHash;
    }

}
