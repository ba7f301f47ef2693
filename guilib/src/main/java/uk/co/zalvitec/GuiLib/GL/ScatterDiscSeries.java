package uk.co.zalvitec.GuiLib.GL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import uk.co.zalvitec.GuiLib.Colour;

/**
 * Holds a single data series of scattered data for plotting onto a disk
 */
public class ScatterDiscSeries <E extends ScatterDiscPoint> implements TableModel, Iterable <E> {

    /**
     * The list passed in is kept, not copied, so later changes by the caller show through here.
     */
    protected final List<E> mData;
    private Colour mColour;
    private final String mName;
    private ScatterDiscPoint mMaxVals = null;
    private ScatterDiscPoint mMinVals = null;
    private static final String[] sColumnHeadings = {"X", "Y", "Z", "Value"};
    private final List<TableModelListener> mListeners = new ArrayList<TableModelListener>();

    /**
     * Basic class constructor
     * @param pData the points of the series
     * @param pColour the colour of the series
     * @param pName the name of the series
     */
    public ScatterDiscSeries(List<E> pData, Colour pColour, String pName) {
        // The cached maximum and minimum are cleared only by dataChanged, so otherwise they reflect
        // the data at the time of the first call to getMaxVals or getMinVals.
        mData = pData;
        mColour = pColour;
        mName = pName;
    }

    /**
     * return the colour of the series
     * @return the colour of the series
     */
    public Colour getColour() {
        return mColour;
    }

    /**
     * Sets the colour of the series
     * @param pColour the colour of the series
     */
    public void setColour(Colour pColour) {
        mColour = pColour;
    }

    /**
     * return the series data
     * @return an unmodifiable view of the series data
     */
    public List<E> getData() {
        return Collections.unmodifiableList(mData);
    }

    /**
     * Returns the name of the series
     * @return the name of the series
     */
    public String getName() {
        return mName;
    }

    /**
     * calculate the maximum and minumum values of the series
     */
    private void calcMaxMinVals() {
        // Z is not tracked; the results are built with the three argument constructor, so their Z
        // is always 0.
        double aXMin = Double.POSITIVE_INFINITY, aYMin = Double.POSITIVE_INFINITY, aValMin = Double.POSITIVE_INFINITY;
        double aXMax = Double.NEGATIVE_INFINITY, aYMax = Double.NEGATIVE_INFINITY, aValMax = Double.NEGATIVE_INFINITY;
        for (ScatterDiscPoint aPoint : mData) {
            if (aPoint.getXPos() < aXMin) aXMin = aPoint.getXPos();
            if (aPoint.getXPos() > aXMax) aXMax = aPoint.getXPos();
            if (aPoint.getYPos() < aYMin) aYMin = aPoint.getYPos();
            if (aPoint.getYPos() > aYMax) aYMax = aPoint.getYPos();
            if (aPoint.getValue() < aValMin) aValMin = aPoint.getValue();
            if (aPoint.getValue() > aValMax) aValMax = aPoint.getValue();
        }
        // For an empty series no point changes the starting values, so the maximum holds negative
        // infinity and the minimum positive infinity.
        mMaxVals = new ScatterDiscPoint(aXMax, aYMax, aValMax);
        mMinVals = new ScatterDiscPoint(aXMin, aYMin, aValMin);
    }

    /**
     * calculate the maximum values of the series
     * @return the maximum values of the series
     */
    public ScatterDiscPoint getMaxVals() {
        if (mMaxVals == null)
            calcMaxMinVals();
        return mMaxVals;
    }

    /**
     * calculate the minimum values of the series
     * @return the minimum values of the series
     */
    public ScatterDiscPoint getMinVals() {
        if (mMinVals == null)
            calcMaxMinVals();
        return mMinVals;
    }

    /**
     * The TableModel Interface.
     * see TableModel.getRowCount()
     * @return The number of rows in the Table Model
     */
    @Override
    public int getRowCount() {
        return mData.size();
    }

    /**
     * The TableModel Interface.
     * see TableModel.getColumnCount()
     * @return The number of columns in the Table Model
     */
    @Override
    public int getColumnCount() {
        // Must stay in step with sColumnHeadings, which getColumnName indexes directly.
        return 4;
    }

    /**
     * The TableModel Interface.
     * see TableModel.getColumnName(int columnIndex)
     * @return The name of the column identified by columnIndex
     */
    @Override
    public String getColumnName(int columnIndex) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return sColumnHeadings[columnIndex];
    }

    /**
     * The TableModel Interface.
     * see TableModel.getColumnClass(int columnIndex)
     * @return the class of the column identified by columnIndex
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Double.class;
    }

    /**
     * The TableModel Interface.
     * see TableModel.isCellEditable(int rowIndex, int columnIndex)
     * @return false. Cannot edit cells
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * The TableModel Interface.
     * see TableModel.getValueAt(int rowIndex, int columnIndex)
     * @return The value at position described by rowIndex and columnIndex
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Columns 0 to 3 match the order of sColumnHeadings; any other index returns an empty
        // string, not a Double.
        switch (columnIndex) {
            case 0:
                return mData.get(rowIndex).getXPos();
            case 1:
                return mData.get(rowIndex).getYPos();
            case 2:
                return mData.get(rowIndex).getZPos();
            case 3:
                return mData.get(rowIndex).getValue();
            default:
                return "";
        }
    }

    /**
     * The TableModel Interface.
     * see TableModel.setValueAt(Object aValue, int rowIndex, int columnIndex)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The TableModel Interface.
     * see TableModel.addTableModelListener(TableModelListener l)
     */
    @Override
    public void addTableModelListener(TableModelListener l) {
        mListeners.add(l);
    }

    /**
     * The TableModel Interface.
     * see TableModel.removeTableModelListener(TableModelListener l)
     */
    @Override
    public void removeTableModelListener(TableModelListener l) {
        mListeners.remove(l);
    }

    /**
     * Called to inform listeners that the data has changed. Should be called
     * after mData has been modified so that tables etc. can redraw
     */
    protected void dataChanged() {
        mMaxVals = null;
        mMinVals = null;
        // A new event is created for each listener and covers all rows, so tables redraw
        // everything.
        for (TableModelListener aListener : mListeners) {
            aListener.tableChanged(new TableModelEvent(this));
        }
    }

    /**
     * The iterator comes from the backing list itself, so its remove() changes the series data.
     */
    @Override
    public Iterator<E> iterator() {
        return mData.iterator();
    }
}
