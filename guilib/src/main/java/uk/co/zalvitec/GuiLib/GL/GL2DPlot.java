package uk.co.zalvitec.GuiLib.GL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUquadric;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;

public class GL2DPlot {

    private final static GLU sGLU = new GLU();

    public static float[] getColourAsFloatArray(Color pColour, float[] pColourArray) {
        return pColour.getColorComponents(pColourArray);
    }

    public static Colour setColourTransparency(Colour pColour, float pAlpha) {
        float[] aNewColour = new float[4];

        aNewColour[0] = pColour.getColourComponents()[0];
        aNewColour[1] = pColour.getColourComponents()[1];
        aNewColour[2] = pColour.getColourComponents()[2];
        aNewColour[3] = pAlpha;

        return new Colour(aNewColour);
    }

    public static void print2DChart(Graphics2D g2d, java.util.List<Double> pData, int pNumXTicks, int pNumYTicks, double pMinDataXVal, double pMaxDataXVal, boolean pBins, boolean pDrawXAxisTicksAtBottom) {

        double aXAxisYPos;
        double aYScale;
        double aMaxDataYVal = Double.NEGATIVE_INFINITY;
        double aMinDataYVal = Double.POSITIVE_INFINITY;

        double[] aReflect = new double[]{1, 0, 0, -1, 0, 0};
        double[] aReflectAndScaleUp = new double[]{4, 0, 0, -4, 0, 0};
        double[] aReflectAndScaleDown = new double[]{.25, 0, 0, -.25, 0, 0};

        // Moves the origin 100 right and 1100 down, then flips Y, so the plot is drawn in a
        // 2000-wide by 1000-high box with Y going upwards.
        g2d.translate(100, 1100);
        g2d.transform(new AffineTransform(aReflect));

        Colour aColour = Colour.stringToColour("1.0, 1.0, 0.0");

        g2d.setPaint(aColour.getColor());

        for (int i = 0; i < pData.size(); i++) {
            Double aVal = pData.get(i);

            if (aVal > aMaxDataYVal) {
                aMaxDataYVal = aVal;
            }

            if (aVal < aMinDataYVal) {
                aMinDataYVal = aVal;
            }
        }

        if (aMaxDataYVal < 0) {
            aXAxisYPos = 1;
            aYScale = 1.0 / (0 - aMinDataYVal);
        } else if (aMinDataYVal > 0) {
            aXAxisYPos = 0;
            aYScale = 1.0 / (aMaxDataYVal);
        } else {
            aXAxisYPos = (0 - aMinDataYVal) / (aMaxDataYVal - aMinDataYVal);
            aYScale = 1.0 / (aMaxDataYVal - aMinDataYVal);
        }

        double aDataXRange = pMaxDataXVal - pMinDataXVal;

        int aXAxisTicksAndLabelsYPos = (int) (1000 * aXAxisYPos);

        if (pDrawXAxisTicksAtBottom) {
            aXAxisTicksAndLabelsYPos = 0;
        }

        g2d.setPaint(Color.black);
        //Y Axis
        g2d.drawLine(0, 0, 0, 1000);
        //X Axis
        g2d.drawLine(0, (int) (1000 * aXAxisYPos), 2000, (int) (1000 * aXAxisYPos));

        //Ticks
        double aTickOffset = 0.0;
        double aTickGap = (double) (1) / (double) pNumXTicks;

        if (pBins) {
            aTickOffset = 0.5 / (double) pNumXTicks;
        }

        for (int i = 0; i < pNumXTicks; i++) {
            if (i == 0 && aMinDataYVal < 0) {
                continue;
            }

            int aTickXPosition = (int) (2000 * (i * aTickGap + aTickOffset));

            g2d.drawLine(aTickXPosition, aXAxisTicksAndLabelsYPos, aTickXPosition, aXAxisTicksAndLabelsYPos - 25);

            if (i != 0) {
                g2d.drawLine(aTickXPosition, 0, aTickXPosition, 1000);
            }

            // The text is drawn between two reflections so that it appears upright; each pair
            // cancels out, which keeps later lines in the flipped frame.
            g2d.transform(new AffineTransform(aReflect));

            g2d.drawString(GL2DAxesRenderer.formatDoubleAsString(pMinDataXVal + (double) i / (double) pNumXTicks * aDataXRange, "%.2f"), aTickXPosition, 0);

            g2d.transform(new AffineTransform(aReflect));
        }

        double aYAxisTickStep = 1.0 / pNumYTicks;
        // Tick counts run from the axis out to each data extreme in steps of 1/pNumYTicks of the
        // box height.
        int aNumTicksAboveXAxis = (int) (aYScale * aMaxDataYVal / aYAxisTickStep);
        int aNumTicksBelowXAxis = 0 - (int) (aYScale * aMinDataYVal / aYAxisTickStep);



        if (pNumYTicks > 0) {

            g2d.drawLine(0, aXAxisTicksAndLabelsYPos, -25, aXAxisTicksAndLabelsYPos);

            g2d.transform(new AffineTransform(aReflect));

            g2d.drawString(GL2DAxesRenderer.formatDoubleAsString(0, "%.2f"), 0, 0 - aXAxisTicksAndLabelsYPos);

            g2d.transform(new AffineTransform(aReflect));
        }

        for (int i = 1; i <= aNumTicksAboveXAxis; i++) {
            g2d.drawLine(0, (int) (aXAxisTicksAndLabelsYPos + 1000 * i * aYAxisTickStep), -25, (int) (aXAxisTicksAndLabelsYPos + 1000 * i * aYAxisTickStep));

            g2d.transform(new AffineTransform(aReflect));

            g2d.drawString(GL2DAxesRenderer.formatDoubleAsString(i * (aYAxisTickStep / aYScale), "%.2f"), 0, 0 - (int) (aXAxisTicksAndLabelsYPos + 1000 * i * aYAxisTickStep));

            g2d.transform(new AffineTransform(aReflect));
        }

        for (int i = 1; i <= aNumTicksBelowXAxis; i++) {
            g2d.drawLine(0, (int) (aXAxisTicksAndLabelsYPos - 1000 * i * aYAxisTickStep), -25, (int) (aXAxisTicksAndLabelsYPos - 1000 * i * aYAxisTickStep));

            g2d.transform(new AffineTransform(aReflect));

            g2d.drawString(GL2DAxesRenderer.formatDoubleAsString(0 - i * (aYAxisTickStep / aYScale), "%.2f"), 0, 0 - (int) (aXAxisTicksAndLabelsYPos - 1000 * i * aYAxisTickStep));

            g2d.transform(new AffineTransform(aReflect));
        }


        g2d.setPaint(aColour.getColor());

        g2d.setStroke(new BasicStroke(3.0f));

        int i = 0;

        int[] aXPoints = new int[pData.size()];

        int[] aYPoints = new int[pData.size()];

        for (Double d : pData) {
            double aDataVal = d;

            // Points are spread by index, not by X value, so the pMinDataXVal..pMaxDataXVal labels
            // assume evenly spaced samples.
            aXPoints[i] = (int) (2000 * ((double) i / (double) pData.size()));

            aYPoints[i] = (int) (1000 * (aXAxisYPos + aDataVal * aYScale));

            i++;
        }

        g2d.drawPolyline(aXPoints, aYPoints, pData.size());
    }

    /**
     * Returns the X at which the segment from (pPrevX, pPrevY) to (pX, pY) reaches pLimitY, by
     * linear interpolation; e.g. (0,0) to (1,2) with limit 1 gives 0.5. If pY equals pPrevY the
     * division is by zero and the result is NaN or infinite.
     */
    private static double interpolateLineLimit(double pPrevX, double pPrevY, double pX, double pY, double pLimitY) {

        double aPercentOffset = (pLimitY - pPrevY) / (pY - pPrevY);

        return ((pX - pPrevX) * aPercentOffset) + pPrevX;

    }

    public static void draw2DChart(GL gl, float[] pData, double pMin, double pMax, double pBorder, double pXStart, double pXStep,
            GL2DAxesRenderer pAxesRenderer, double pXAxisValScale, double pYAxisValScale,
            boolean pDrawBarGraph, double pBarOffset, int pDataLineWidth, String pTitle, String pXTitle, String pYTitle, GraphColourLimits pColourLimits,
            float pAlpha) throws IndexOutOfBoundsException, ArithmeticException {

        // The projection matrix and viewport are read into these buffers, but this method does not
        // use them afterwards.
        DoubleBuffer aProjectionMatrix = DoubleBuffer.allocate(16);

        IntBuffer aViewport = IntBuffer.allocate(16);

        gl.glGetDoublev(gl.GL_PROJECTION_MATRIX, aProjectionMatrix);

        gl.glGetIntegerv(gl.GL_VIEWPORT, aViewport);

        double aXAxisYPos;
        double aYScale;
        // pMin and pMax seed the range, so the plotted range always includes them and only widens
        // to fit the data.
        double aMaxDataYVal = pMax;
        double aMinDataYVal = pMin;

        // Shrinks the unit plot square so that a border of pBorder is left on each side, then
        // shifts it to be centred on the origin; with pBorder 0.1 the square is scaled by 1/1.2.
        // The matrix is not pushed, so the caller's modelview stays changed.
        gl.glScaled(1.0 / (1 + 2 * pBorder), 1.0 / (1 + 2 * pBorder), 1);

        gl.glTranslated(-0.5, -0.5, 0);

        for (int i = 0; i < pData.length; i++) {
            float aVal = pData[i];

            if (aVal > aMaxDataYVal) {
                aMaxDataYVal = aVal;
            }

            if (aVal < aMinDataYVal) {
                aMinDataYVal = aVal;
            }
        }

        // Picks where the X axis sits in the 0..1 plot box and the scale from data to that box.
        // All-negative data puts the axis at the top (1), and the scale is positive, so the
        // minimum maps to 0; all-positive data puts it at the bottom; mixed data places it at the
        // zero crossing, e.g. min -1 and max 3 give axis 0.25 and scale 0.25.
        if (aMaxDataYVal < 0) {
            aXAxisYPos = 1;
            aYScale = 1.0 / (0 - aMinDataYVal);
        } else if (aMinDataYVal > 0) {
            aXAxisYPos = 0;
            aYScale = 1.0 / (aMaxDataYVal);
        } else if (aMaxDataYVal == aMinDataYVal) {
            return;
        } else {
            aXAxisYPos = (0 - aMinDataYVal) / (aMaxDataYVal - aMinDataYVal);
            aYScale = 1.0 / (aMaxDataYVal - aMinDataYVal);
        }

        if (pAxesRenderer != null) {
            pAxesRenderer.drawAxesAndGrid(
                    gl,
                    aXAxisYPos,
                    aYScale / pYAxisValScale,
                    aMinDataYVal * pYAxisValScale,
                    aMaxDataYVal * pYAxisValScale,
                    (pXStart) * pXAxisValScale,
                    (pXStart) * pXAxisValScale + (pXStep) * pXAxisValScale * pData.length,
                    pTitle,
                    pXTitle,
                    pYTitle);
        }

        /*
         * Draw the data lines and points, first by looking over the data points to see if there's any intersection
         * with any of the z level limits and then drawing a vertex at each of those. We can then a colour vertex for each end point
         * that takes the appropriate line colour for that particular line segment.  
         */
        if (pDrawBarGraph) {
            /*
             * Use the default colour for the bars. 
             */
            float[] aColour = pColourLimits.getDefaultColour().getColourComponents();

            // The array from getColourComponents is written in place; index 3 must exist, so the
            // default colour needs four components.
            aColour[3] = pAlpha;

            gl.glBegin(gl.GL_QUADS);

            gl.glColor4fv(aColour, 0);

            for (int i = 0; i < pData.length; i++) {
                double aVal = pData[i];

                double aOffsetPosition = i + pBarOffset;

                // Bars are measured from the X axis position, so with negative data they hang
                // below the axis.
                gl.glVertex2d((aOffsetPosition) / (double) pData.length, aXAxisYPos);

                gl.glVertex2d((aOffsetPosition) / (double) pData.length, aXAxisYPos + (aYScale) * aVal);

                gl.glVertex2d((aOffsetPosition + 1) / (double) pData.length, aXAxisYPos + (aYScale) * aVal);

                gl.glVertex2d((aOffsetPosition + 1) / (double) pData.length, aXAxisYPos);
            }

            gl.glEnd();
        } else {
            gl.glLineWidth(pDataLineWidth);

            gl.glBegin(gl.GL_LINE_STRIP);
            try {
                double aPrevVal = 0;

                // Seeds the previous value with the first point so that the first limit lookup has
                // a sensible start.
                if (pData.length > 0) {
                    double aVal = pData[0];

                    aPrevVal = aVal;
                }

                /*
                 * A list of limits crossed by each line segment.  
                 */
                List<Double> aLimitsCrossed = new ArrayList<Double>(20);

                Colour aPrevColour = Colour.BLACK;

                for (int i = 0; i < pData.length; i++) {
                    double aVal = pData[i];

                    /*
                     * Draw the next data point.  However if it cross a limit, then draw a junction point so that we can effectively
                     * split up the line across different colours, thus effectively increasing the no of colours that we can apply to the line.  
                     */
                    double aXPos = (double) (i) / (double) pData.length;

                    double aYPos = aXAxisYPos + (aYScale) * aVal;

                    // Limit vertices are added from the second point on, for the segment ending
                    // at the current point.
                    if (i > 0) {
                        double aXPosPrev = (double) (i - 1) / (double) pData.length;

                        double aYPosPrev = aXAxisYPos + (aYScale) * pData[i - 1];

                        /*
                         * Get all the limits that are crossed by the current line segment, so that we can draw a vertex for each of these and 
                         * enable separate colours for each of the sub-line segments.  
                         */
                        pColourLimits.getLimitsBetween(aPrevVal, aVal, aLimitsCrossed);

                        /*
                         * Order the limits crossed so that we are traveling in the right order. 
                         */
                        if (aVal < aPrevVal) {
                            // Limits are reversed for a falling segment so the vertices are
                            // emitted in the order the line actually passes them.
                            Collections.reverse(aLimitsCrossed);
                        }

                        /*
                         * Now draw a vertex for each limit crossed, interpolated along the current line segment,
                         * and switch to the colour of the part of the segment after the limit. 
                         */
                        for (int l = 0; l < aLimitsCrossed.size(); l++) {
                            double aLimit = aLimitsCrossed.get(l);

                            double aNext = aVal;

                            if (l + 1 < aLimitsCrossed.size()) {
                                aNext = aLimitsCrossed.get(l + 1);
                            }

                            // The colour after a limit is taken at the midpoint between this limit
                            // and the next one (or the current value), so the lookup lands inside
                            // the band and not on its boundary.
                            float[] aColourAfterLimit = pColourLimits.getColour(((aNext - aLimit) / 2.0) + aLimit, pAlpha).getColourComponents();

                            double aLimitY = aXAxisYPos + (aYScale) * aLimit;

                            double aLimitX = interpolateLineLimit(aXPosPrev, aYPosPrev, aXPos, aYPos, aLimitY);

                            gl.glVertex3d(aLimitX, 
                                          aLimitY,   
                                          0);

                            gl.glColor4fv(aColourAfterLimit, 0);

                            gl.glVertex3d(aLimitX, 
                                          aLimitY,   
                                          0);

                        }
                    }

                    /*
                     * Now draw the current data point in the colour for its value.  
                     */
                    Colour aColour = pColourLimits.getColour(aVal, pAlpha);

                    /*
                     * Colour change check, currently does nothing. 
                     */
                    if (!aColour.equals(aPrevColour)) {
                    }

                    gl.glColor4fv(aColour.getColourComponents(), 0);

                    aPrevColour = aColour;

                    gl.glVertex3d(aXPos,
                            aYPos,
                            0);

                    aPrevVal = aVal;
                }

            } catch (Exception e) {
                // Any failure while emitting vertices is only printed, so that glEnd below still
                // runs and the glBegin stays balanced.
                e.printStackTrace();
                e.getMessage();
            }

            gl.glEnd();

            gl.glLineWidth(1);
        }
    }

    public static void draw2DMultiLivePlot(GL gl, List<? extends DataPlotSeries> pData, double pMaxY, double pMinY, double pBorder, double pXStart, double pXStep,
            int pNumXTicks, int pNumYTicks, double pXAxisValScale, double pYAxisValScale, String pYFormatString, boolean pXGridLines, boolean pYGridLines, int pDataLineWidth, String pTitle, String pXTitle, String pYTitle, int pPixelWidth, int pPixelHeight) throws IndexOutOfBoundsException, ArithmeticException {

        double aXAxisYPos;
        double aYScale;
        double aMaxDataYVal = pMaxY;

        double aMinDataYVal = pMinY;

        DoubleBuffer aProjectionMatrix = DoubleBuffer.allocate(16);

        IntBuffer aViewport = IntBuffer.allocate(16);

        gl.glGetDoublev(gl.GL_PROJECTION_MATRIX, aProjectionMatrix);

        gl.glGetIntegerv(gl.GL_VIEWPORT, aViewport);

        // The Y range here comes only from pMaxY and pMinY; series values outside it are drawn
        // outside the box.
        gl.glScaled(1.0 / (1 + 2 * pBorder), 1.0 / (1 + 2 * pBorder), 1);

        gl.glTranslated(-0.5, -0.5, 0);

        if (aMaxDataYVal < 0) {
            aXAxisYPos = 1;
            aYScale = 1.0 / (0 - aMinDataYVal);
        } else if (aMinDataYVal > 0) {
            aXAxisYPos = 0;
            aYScale = 1.0 / (aMaxDataYVal);
        } else if (aMaxDataYVal == aMinDataYVal) {
            return;
        } else {
            aXAxisYPos = (0 - aMinDataYVal) / (aMaxDataYVal - aMinDataYVal);
            aYScale = 1.0 / (aMaxDataYVal - aMinDataYVal);
        }

        for (DataPlotSeries aDataSeries : pData) {

            List<Double> aDataValues = aDataSeries.getDataPoints();

            gl.glLineWidth(pDataLineWidth);

            gl.glBegin(gl.GL_LINE_STRIP);

            gl.glColor4fv(aDataSeries.getPlotColourArray().getColourComponents(), 0);

            for (int i = 0; i < aDataValues.size(); i++) {
                Double aVal = aDataValues.get(i);

                /*
                 * End the strip if the value is null, since the line has no value.
                 */
                if (aVal != null) {
                    // X is the index over the series size, so each series is spread over the full
                    // width whatever its length.
                    gl.glVertex3d((double) (i) / (double) aDataValues.size(),
                            aXAxisYPos + (aYScale) * aVal,
                            0);
                } else {
                    gl.glEnd();
                    gl.glBegin(gl.GL_LINE_STRIP);
                }

            }

            gl.glEnd();

            gl.glLineWidth(1);
        }
    }

    /**
     * Draw the live plot with 10 ticks on each axis, grid lines and a line width of 1.
     */
    public static void draw2DMultiLivePlot(GL gl, List<? extends DataPlotSeries> pData, double pMaxY, double pMinY, double pBorder, double pXStart, double pXStep,
            double pXAxisValScale, double pYAxisValScale, int pPixelWidth, int pPixelHeight) throws IndexOutOfBoundsException, ArithmeticException {

        // Uses 10 ticks on each axis, the "%.3g" Y format, grid lines on, a line width of 1 and
        // empty titles.
        draw2DMultiLivePlot(gl, pData, pMaxY, pMinY, pBorder, pXStart, pXStep, 10, 10, pXAxisValScale, pYAxisValScale, "%.3g", true, true, 1, "", "", "", pPixelWidth, pPixelHeight);
    }

    /**
     * Draw a 2D scatter plot using disks.
     *
     * @param pData The data Series to plot.
     * @param pAutoMaxVal Automatically detect the maximum value to be assigned
     * to points from the pData objects. Only used for determining size of circles.
     * @param pMinX The minimum X point to plot.
     * @param pMaxX The maximum X point to plot.
     * @param pMinY The minimum Y point to plot.
     * @param pMaxY The maximum Y point to plot.
     * @param pMaxVal The maximum value of the points to be plotted. This determines the radius of the disk
     * on the plot area drawn.
     * @param pAxisRenderer This is the animal that draws the axes.
     * @param pXYRatio The ratio of the X axis to the Y axis used to draw the disks. This ratio will be given
     * to the vertex drawing part of the algorithm so that the disk can be scaled right.
     * @param pDataPointAreaDivider The divider to the calculated disk radius.
     */
    public static void draw2DScatterDiscs(GL gl, List<ScatterDiscSeries> pData, double pBorder,
            boolean pAutoMaxMinX,
            boolean pAutoMaxMinY,
            boolean pAutoMaxVal,
            double pMinX,
            double pMaxX,
            double pMinY,
            double pMaxY,
            double pMaxVal,
            GL2DAxesRenderer pAxisRenderer,
            double pXAxisValScale,
            double pYAxisValScale,
            String pTitle,
            String pXTitle,
            String pYTitle,
            double pXYRatio,
            double pDataPointAreaDivider) {

        double aXAxisYPos;
        double aYScale;
        double aMaxDataYVal = Double.NEGATIVE_INFINITY;
        double aMinDataYVal = Double.POSITIVE_INFINITY;
        double aMaxDataXVal = Double.NEGATIVE_INFINITY;
        double aMinDataXVal = Double.POSITIVE_INFINITY;
        double aMaxDataValue = Double.NEGATIVE_INFINITY;

        /*
         * If we are not auto detecting, then set the max Y/X values thus ensuring
         * that we ignore the values detected below.
         */
        if (!pAutoMaxMinX) {
            aMaxDataXVal = pMaxX;
            aMinDataXVal = pMinX;

        }

        if (!pAutoMaxMinY) {
            aMaxDataYVal = pMaxY;
            aMinDataYVal = pMinY;
        }

        if (!pAutoMaxVal) {
            aMaxDataValue = pMaxVal;
        }

        for (ScatterDiscSeries aSeries : pData) {
            if (pAutoMaxMinX) {
                if (aSeries.getMaxVals().getXPos() > aMaxDataXVal) {
                    aMaxDataXVal = aSeries.getMaxVals().getXPos();
                }

                if (aSeries.getMinVals().getXPos() < aMinDataXVal) {
                    aMinDataXVal = aSeries.getMinVals().getXPos();
                }
            }
            if (pAutoMaxMinY) {
                if (aSeries.getMaxVals().getYPos() > aMaxDataYVal) {
                    aMaxDataYVal = aSeries.getMaxVals().getYPos();
                }

                if (aSeries.getMinVals().getYPos() < aMinDataYVal) {
                    aMinDataYVal = aSeries.getMinVals().getYPos();
                }
            }

            if (pAutoMaxVal) {
                if (aSeries.getMaxVals().getValue() > aMaxDataValue) {

                    aMaxDataValue = aSeries.getMaxVals().getValue();
                }
            }
        }

        // If the Y range collapses to one value, the given pMinY and pMaxY are used instead, so
        // the Y scale does not divide by zero.
        if (aMaxDataYVal == aMinDataYVal) {
            aMaxDataYVal = pMaxY;

            aMinDataYVal = pMinY;
        }

        if (aMaxDataYVal < 0) {
            aXAxisYPos = 1;
            aYScale = 1.0 / (0 - aMinDataYVal);
        } else if (aMinDataYVal > 0) {
            aXAxisYPos = 0;
            aYScale = 1.0 / (aMaxDataYVal);
        } else {
            aXAxisYPos = (0 - aMinDataYVal) / (aMaxDataYVal - aMinDataYVal);
            aYScale = 1.0 / (aMaxDataYVal - aMinDataYVal);
        }

        // An X range of zero, or a maximum value of zero, makes these scales infinite.
        double aXScale = 1.0 / (aMaxDataXVal - aMinDataXVal);

        double aValueScale = 1.0 / (aMaxDataValue);

        gl.glScaled(1.0 / (1 + 2 * pBorder), 1.0 / (1 + 2 * pBorder), 0);

        gl.glTranslated(-0.5, -0.5, 0);

        pAxisRenderer.drawAxesAndGrid(
                gl,
                aXAxisYPos,
                aYScale / pYAxisValScale,
                aMinDataYVal * pYAxisValScale,
                aMaxDataYVal * pYAxisValScale,
                aMinDataXVal * pXAxisValScale,
                aMaxDataXVal * pXAxisValScale,
                pTitle,
                pXTitle,
                pYTitle);


        for (ScatterDiscSeries aDataSeries : pData) {

            gl.glColor4fv(aDataSeries.getColour().getColourComponents(), 0);

            GLUquadric aQuadric = sGLU.gluNewQuadric();

            List<ScatterDiscPoint> aList = aDataSeries.getData();

            float[] aReturn = new float[4];

            aReturn[3] = aDataSeries.getColour().getColourComponents()[3];

            gl.glColor4fv(aDataSeries.getColour().getColourComponents(), 0);

            // Fully transparent series are skipped; a new quadric has already been created for
            // them.
            if (aDataSeries.getColour().getColourComponents()[3] == 0) {
                continue;
            }

            for (ScatterDiscPoint aPoint : aList) {

                // Points whose Y lies outside the range are not drawn, but X is not checked.
                if (aPoint.getYPos() <= aMaxDataYVal && aPoint.getYPos() >= aMinDataYVal) {

                    gl.glPushMatrix();

                    // X is measured from the minimum X, while Y is measured from the axis
                    // position, so Y must be in the same units as the scale found above.
                    gl.glTranslated((aPoint.getXPos() - aMinDataXVal) * aXScale, aXAxisYPos + (aPoint.getYPos()) * aYScale, 0);

                    /*
                     * Stretch the disc by the X/Y ratio.
                     */
                    gl.glScaled(pXYRatio, 1, 1);

                    // The radius grows with the square root of the value, so the disc area grows
                    // in proportion to it; the slice count grows with the radius and is at least
                    // 10.
                    double aSize = Math.sqrt(aPoint.getValue() * aValueScale) / pDataPointAreaDivider;

                    int aSlices = (int) (aSize * (double) 512);

                    sGLU.gluDisk(aQuadric, 0, aSize, (aSlices > 10 ? aSlices : 10), 1);

                    gl.glPopMatrix();
                }
            }
        }
    }

    private static float[] blendColour(float pBlend, float[] pReturn) {

        // Maps a blend of 0..1 to hue 1-(0.333+0.8*blend), that is from about 0.667 down to about
        // -0.133; HSBtoRGB keeps only the fractional part of the hue. pReturn is overwritten and
        // returned, so callers share one array.
        int aRGB = Color.HSBtoRGB(1 - ((pBlend * 0.8f) + .333f), 1.0f, 1.0f);

        float[] aColour = pReturn;

        aColour[0] = ((aRGB >>> 16) & 0xFF) / 255f;
        aColour[1] = ((aRGB >>> 8) & 0xFF) / 255f;
        aColour[2] = ((aRGB >>> 0) & 0xFF) / 255f;

        return aColour;
    }

    /**
     * Draw a colour grid.
     */
    public static void draw2DColourGrid(
            GL gl,
            double[][] pData,
            double pBorder,
            double pMinX,
            double pMaxX,
            double pMinY,
            double pMaxY,
            GL2DAxesRenderer pAxisRenderer,
            double pXAxisValScale,
            double pYAxisValScale,
            String pTitle,
            String pXTitle,
            String pYTitle) {

        double aXAxisYPos;
        double aYScale;

        double aMaxDataXVal = pMaxX;
        double aMaxDataYVal = pMaxY;

        double aMinDataXVal = pMinX;
        double aMinDataYVal = pMinY;

        if (aMaxDataYVal < 0) {
            aXAxisYPos = 1;
            aYScale = 1.0 / (0 - aMinDataYVal);
        } else if (aMinDataYVal > 0) {
            aXAxisYPos = 0;
            aYScale = 1.0 / (aMaxDataYVal);
        } else {
            aXAxisYPos = (0 - aMinDataYVal) / (aMaxDataYVal - aMinDataYVal);
            aYScale = 1.0 / (aMaxDataYVal - aMinDataYVal);
        }

        gl.glScaled(1.0 / (1 + 2 * pBorder), 1.0 / (1 + 2 * pBorder), 0);

        gl.glTranslated(-0.5, -0.5, 0);

        pAxisRenderer.drawAxesAndGrid(
                gl,
                aXAxisYPos,
                aYScale / pYAxisValScale,
                aMinDataYVal * pYAxisValScale,
                aMaxDataYVal * pYAxisValScale,
                aMinDataXVal * pXAxisValScale,
                aMaxDataXVal * pXAxisValScale,
                pTitle,
                pXTitle,
                pYTitle);

        // Needs at least two columns and three rows; with exactly two rows the Y step divides by
        // zero.
        double aXStep = 1.0 / (double) (pData.length - 1);

        double aYStep = 1.0 / (double) (pData[0].length - 2);

        float aColourScale = 1;

        float[] aReturn = new float[3];

        gl.glShadeModel(gl.GL_FLAT);

        for (int i = 0; i < pData.length - 1; i++) {
            gl.glBegin(gl.GL_QUAD_STRIP);

            gl.glColor3f(0, 1f, 0);

            for (int j = 0; j < pData[i].length - 1; j++) {
                float aColour = aColourScale * (float) pData[i + 1][j];

                gl.glColor3fv(blendColour(aColour, aReturn), 0);

                gl.glVertex2d((i + 1) * aXStep, j * aYStep);

                aColour = aColourScale * (float) pData[i][j];

                gl.glColor3fv(blendColour(aColour, aReturn), 0);

                gl.glVertex2d(i * aXStep, j * aYStep);

                // j never reaches the last index inside this loop, so this block does not run and
                // the last row of each strip is never drawn.
                if (j == pData[i].length - 1) {
                    aColour = aColourScale * (float) pData[i + 1][j + 1];

                    gl.glColor3fv(blendColour(aColour, aReturn), 0);

                    gl.glVertex2d((i + 1) * aXStep, (j + 1) * aYStep);

                    aColour = aColourScale * (float) pData[i][j + 1];

                    gl.glColor3fv(blendColour(aColour, aReturn), 0);

                    gl.glVertex2d(i * aXStep, (j + 1) * aYStep);
                }
            }

            gl.glEnd();
        }
    }

    /**
     * Read the pixels of the already rendered GL buffer and save them to the file provided as a PNG image.
     * @param pFile The file to write the image into.
     * @return true if the image was written, false otherwise.
     */
    public static boolean writePixelsToPNGFile(File pFile, int pPixelWidth, int pPixelHeight, GL gl) {
        // Four bytes per pixel to match the GL_RGBA/GL_UNSIGNED_BYTE read below; a 100x50 read
        // needs 20000 bytes.
        ByteBuffer aPixels = ByteBuffer.allocate(pPixelHeight * pPixelWidth * 4);

        gl.glReadPixels(0, 0, pPixelWidth, pPixelHeight, gl.GL_RGBA, gl.GL_UNSIGNED_BYTE, aPixels);

        try {
            ImageIO.write(
                    transformPixelsRGBBuffer2ARGB_ByHand(aPixels, pPixelWidth, pPixelHeight),
                    "png", pFile);
        } catch (IOException e) {
            EDLLogger.getInstance().log(EDLLogger.WARNING, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Expects the buffer filled by glReadPixels as tightly packed RGBA rows, pWidth * 4 bytes
     * each, with the first row at the bottom of the picture.
     */
    private static BufferedImage transformPixelsRGBBuffer2ARGB_ByHand(ByteBuffer pixelsRGB, int pWidth, int pHeight) {
        int[] pixelInts = new int[pWidth * pHeight];

        // Convert RGBA bytes to ARGB ints. Flip image vertically by reading the
        // rows of pixels in the byte buffer in reverse - (0,0) is at bottom left in OpenGL.

        int aRowStartIndex = pWidth * pHeight * 4; // Points to first byte (red) in each row.
        int aByteBufferIndex;                      // Index into ByteBuffer
        int i = 0;                                 // Index into target int[]
        int aNumBytesInRow = pWidth * 4;           // Number of bytes in each row

        // Rows are copied bottom-up because glReadPixels returns row 0 at the bottom of the image;
        // each pass first steps aRowStartIndex back one row, so for a 2x2 image it reads from byte
        // 8 and then from byte 0.
        for (int row = 0; row < pHeight; row++) {
            aRowStartIndex -= aNumBytesInRow;
            aByteBufferIndex = aRowStartIndex;
            for (int col = 0; col < pWidth; col++) {
                int iR = pixelsRGB.get(aByteBufferIndex++);
                int iG = pixelsRGB.get(aByteBufferIndex++);
                int iB = pixelsRGB.get(aByteBufferIndex++);
                int iA = pixelsRGB.get(aByteBufferIndex++);
                // Bytes are masked with 0xFF because ByteBuffer.get returns a signed byte; without
                // the mask a channel of 200 would sign-extend to -56 and flood the higher channels
                // with ones.
                pixelInts[i++] = (iA & 0xFF) << 24 | ((iR & 0xFF) << 16) | ((iG & 0xFF) << 8) | (iB & 0xFF);
            }
        }

        BufferedImage bufferedImage = new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_INT_ARGB);

        bufferedImage.setRGB(0, 0, pWidth, pHeight, pixelInts, 0, pWidth);

        return bufferedImage;
    }
}
