/*
 * Holds the state of one chart: frequency and angle bin arrays, angle-axis settings, a y-axis
 * maximum and a list of WaveSeries, all set and read through plain accessors. A new instance
 * starts with empty bin arrays and an empty series list, so hasData is false until a non-empty
 * frequency array is set. clear sets the arrays and the list to null, so resetSeries must be
 * called before getSeries is used again.
 */
package uk.co.zalvitec.waves.data;

import java.util.ArrayList;
import java.util.List;

public final class ChartData
{
        //
        // DATA
        //
        
        private float[] frequencyBins;
        private float[] angleBins;
        private double angleStep;
        private double angleAxisEnd;
        private double angleAxisStart;
        private double yMax;
        private List<WaveSeries> series;
        
        //
        // PUBLIC INTERFACE
        //
        
        public final boolean hasData()
        {
            // True only for a non-null, non-empty frequency array; angle bins and series are not
            // checked, so a chart with series but no frequency bins reports no data.
            return frequencyBins != null && frequencyBins.length != 0;
        }
        
        public final void clear()
        {
            frequencyBins = null;
            // After this, getSeries returns null until resetSeries installs a fresh list;
            // angleStep, the axis bounds and yMax keep their values.
            series = null;
            angleBins = null;
        }
        
        public final void resetSeries()
        {
            series=new ArrayList<WaveSeries>();
        }
        
        //
        // SETTERS/GETTERS
        //
        
        public final float[] getFrequencyBins()
        {
            return frequencyBins;
        }
        
        public final void setFrequencyBins(float[] frequencyBins)
        {
            this.frequencyBins = frequencyBins;
        }
        
        public final float[] getAngleBins()
        {
            return angleBins;
        }
        
        public final void setAngleBins(float[] angleBins)
        {
            this.angleBins = angleBins;
        }     
        
        public final double getAngleStep()
        {
            return angleStep;
        }
        
        public final void setAngleStep(double angleStep)
        {
            this.angleStep = angleStep;
        }
        
        public final double getAngleAxisEnd()
        {
            return angleAxisEnd;
        }
        
        public final void setAngleAxisEnd(double angleAxisEnd)
        {
            this.angleAxisEnd = angleAxisEnd;
        }
        
        public final double getAngleAxisStart()
        {
            return angleAxisStart;
        }
        
        public final void setAngleAxisStart(double angleAxisStart)
        {
            this.angleAxisStart = angleAxisStart;
        }
        
        public final double getYMax()
        {
            return yMax;
        }
        
        public final void setYMax(double yMax)
        {
            this.yMax = yMax;
        }
        
        public final List<WaveSeries> getSeries()
        {
            return series;
        }
        
        public ChartData()
        {
            frequencyBins = new float[0];
            angleBins = new float[0];
            series = new ArrayList<WaveSeries>();
        }
    }
