package uk.co.zalvitec.GuiLib.GL;

/**
 * Class to represent a scattered point on a disk
 */
public class ScatterDiscPoint implements Comparable <ScatterDiscPoint> {

    private final double mXPos;     /**< Position on the X axis */
    private final double mYPos;     /**< Position on the Y axis */
    private final double mZPos;     /**< Position on the Z axis */
    private final double mValue;    /**< Value of the data at this point */

    /**
     * Constructor for a position and value where z position is 0
     * @param pXPos Position on the X axis
     * @param pYPos Position on the Y axis
     * @param pValue Value of the data at this point
     */
    public ScatterDiscPoint(double pXPos, double pYPos, double pValue) {
        this(pXPos, pYPos, 0, pValue);
    }

    /**
     * Constructor for a position and value
     * @param pXPos Position on the X axis
     * @param pYPos Position on the Y axis
     * @param pZPos Position on the Z axis
     * @param pValue Value of the data at this point
     */
    public ScatterDiscPoint(double pXPos, double pYPos, double pZPos, double pValue) {
        mXPos = pXPos;
        mYPos = pYPos;
        mZPos = pZPos;
        mValue = pValue;
    }

    /**
     * Returns the value of the data
     * @return value of the data
     */
    public double getValue() {
        return mValue;
    }

    /**
     * return position on the X axis
     * @return position on the X axis
     */
    public double getXPos() {
        return mXPos;
    }

    /**
     * return position on the Y axis
     * @return position on the Y axis
     */
    public double getYPos() {
        return mYPos;
    }

    /**
     * return position on the Z axis
     * @return position on the Z axis
     */
    public double getZPos() {
        return mZPos;
    }

    /**
     * Used to sort the points. Compares on xPos, yPos, Zpos then value respectively
     * @param t The point to compare to
     * @return 1 if this point is greater than t; -1 if less or 0 if equal
     */
    @Override
    public int compareTo(ScatterDiscPoint t) {
        // Double.compare orders -0.0 before 0.0 and NaN last, but the != guard skips such pairs:
        // 0.0 and -0.0 fall through to the next field, while NaN always compares unequal and is
        // resolved by Double.compare.
        if (mXPos != t.mXPos) return Double.compare(mXPos, t.mXPos);
        if (mYPos != t.mYPos) return Double.compare(mYPos, t.mYPos);
        if (mZPos != t.mZPos) return Double.compare(mZPos, t.mZPos);
        if (mValue != t.mValue) return Double.compare(mValue, t.mValue);
        return 0;
    }

    /**
     * Compares the values of the positions and data values of two points. If all are nearly equal returns true
     * @param pSDP The object to compare to
     * @return true if all the components are nearly equal
     */
    public boolean equalsApprox(ScatterDiscPoint pSDP) {
        if (pSDP == null) return false;
        // Each component is rounded to float, so values that differ only beyond float precision
        // count as equal; for example 1.0 and 1.0 + 1e-12 match.
        if ((float) mXPos != (float) pSDP.mXPos) return false;
        if ((float) mYPos != (float) pSDP.mYPos) return false;
        if ((float) mZPos != (float) pSDP.mZPos) return false;
        if ((float) mValue != (float) pSDP.mValue) return false;
        return true;
    }

    /**
     * Compares the values of the positions and data values of two points. If all are equal returns true
     * @param obj The object to compare to
     * @return true if all the components are equal
     */
    @Override
    public boolean equals(Object obj) {
        // A subclass instance never equals a plain ScatterDiscPoint, because the classes must
        // match exactly.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ScatterDiscPoint other = (ScatterDiscPoint) obj;
        // Fields are compared by their bit patterns, matching hashCode, so NaN equals itself and
        // 0.0 does not equal -0.0.
        if (Double.doubleToLongBits(this.mXPos) != Double.doubleToLongBits(other.mXPos)) {
            return false;
        }
        if (Double.doubleToLongBits(this.mYPos) != Double.doubleToLongBits(other.mYPos)) {
            return false;
        }
        if (Double.doubleToLongBits(this.mZPos) != Double.doubleToLongBits(other.mZPos)) {
            return false;
        }
        if (Double.doubleToLongBits(this.mValue) != Double.doubleToLongBits(other.mValue)) {
            return false;
        }
        return true;
    }

    /**
     * HashCode method suitable for ScatterDiscPoint class
     * @return the HashCode
     */
    @Override
    public int hashCode() {
        // Each double is folded to an int by XORing its high and low 32 bits, the same way
        // Double.hashCode does.
        int hash = 7;
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.mXPos) ^ (Double.doubleToLongBits(this.mXPos) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.mYPos) ^ (Double.doubleToLongBits(this.mYPos) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.mZPos) ^ (Double.doubleToLongBits(this.mZPos) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.mValue) ^ (Double.doubleToLongBits(this.mValue) >>> 32));
        return hash;
    }

    /**
     * Returns all positions and data value in string format
     * @return All positions and data value in string format
     */
    @Override
    public String toString() {
        return "X: "+mXPos+" Y: "+mYPos+" Z: "+mZPos+" Val: "+mValue;
    }
}
