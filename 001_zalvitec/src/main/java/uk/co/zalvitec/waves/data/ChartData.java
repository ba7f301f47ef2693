package uk.co.zalvitec.waves.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for axis arrays, scaling values and series handed to a chart.
 */
public final class ChartData
{
        //
        // DATA
        //
        
        private float[] xAxis;
        private float[] yAxis;
        private double xStep;
        private double xOffset;
        private double yMin;
        private double yMax;
        private List<WaveSeries> series;
        
        //
        // PUBLIC INTERFACE
        //
        
        public final boolean hasData()
        {
            // Returns false both after clear and for the empty arrays set by the constructor.
            return xAxis != null && xAxis.length != 0;
        }
        
        public final void clear()
        {
            // Leaves series null, so getSeries returns null until resetSeries is called.
            xAxis = null;
            series = null;
            yAxis = null;
        }
        
        public final void resetSeries()
        {
            series=new ArrayList<WaveSeries>();
        }
        
        //
        // SETTERS/GETTERS
        //
        
        public final float[] getXAxis()
        {
            return xAxis;
        }
        
        public final void setXAxis(float[] xAxis)
        {
            this.xAxis = xAxis;
        }
        
        public final float[] getYAxis()
        {
            return yAxis;
        }
        
        public final void setYAxis(float[] yAxis)
        {
            this.yAxis = yAxis;
        }     
        
        public final double getXStep()
        {
            return xStep;
        }
        
        public final void setXStep(double xStep)
        {
            this.xStep = xStep;
        }
        
        public final double getXOffset()
        {
            return xOffset;
        }
        
        public final void setXOffset(double xOffset)
        {
            this.xOffset = xOffset;
        }
        
        public final double getYMin()
        {
            return yMin;
        }
        
        public final void setYMin(double yMin)
        {
            this.yMin = yMin;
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
            xAxis = new float[0];
            yAxis = new float[0];
            series = new ArrayList<WaveSeries>();
        }
    }
