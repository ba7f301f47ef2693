package uk.co.zalvitec.plot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLU;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.GuiLib.GL.GL2DAxesRenderer;
import uk.co.zalvitec.GuiLib.GL.GL2DPlot;
import uk.co.zalvitec.GuiLib.GL.GLPlotEventListener;
import uk.co.zalvitec.GuiLib.GL.GraphColourLimits;
import uk.co.zalvitec.GuiLib.GL.ScatterDiscSeries;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.data.FrontPoint;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.waves.value.Units;

public final class FrontsPlot implements GLPlotEventListener {

    /** The width of the canvas in pixels */
    private int width;
    /** The height of the canvas in pixels */
    private int height;
    /** The series data */
    private List<ScatterDiscSeries> series;
    /** The frequency histogram */
    private float[] frequencySummary = new float[0];
    /** The angle histogram */
    private float[] angleSummary = new float[0];
    /** The axis step per bar of the frequency histogram */
    private double frequencySummaryStep = 1.0;
    /** The maximum frequency for the fronts plot */
    private double frontsFrequencyMax = 2.0;
    /** The axis step per bar of the angle histogram */
    private double angleSummaryStep = 0.1;
    /** The minimum angle to use */
    private double angleMin = 0.0;
    /** The maximum angle to use */
    private double angleMax = 1.0;
    /** The maximum amplitude of the front points within the angle limits */
    private double colourMax = 0.0;
    /** The axis start of the angle histogram */
    private double angleSummaryStart = 0.0;
    /** The frequency units to use */
    private Units xParameter = Units.defaultUnits(WaveParameter.ParameterType.FREQUENCY);
    /** The angle units to use */
    private Units yParameter = Units.defaultUnits(WaveParameter.ParameterType.ANGLE);
    /** The size of the discs */
    private double discSize = 40;
    /** Value between 0 and 1 specifying amount of blending of the two series */
    private double blend = 0.5;
    /** Fraction of the canvas to draw as border around the plot */
    private double border = 0.10;
    /** Set if plot limits are fixed */
    private boolean limitsFixed = false;
    /** Set if colour limits are fixed */
    private boolean colourFixed = false;
    /** Set if the series data was set with fixed limits */
    private boolean pending = false;
    /** The GL histogram axes renderer for the angle and frequency histograms */
    private GL2DAxesRenderer summaryAxes;
    /** The GL axes renderer for the fronts plot */
    private GL2DAxesRenderer frontsAxes;
    /** The output image filename, or null if no image output is required */
    private File outputFile = null;
    /** The GL utility library instance */
    private static GLU glu = new GLU();
    /** The colour limits for the histograms */
    private GraphColourLimits colourLimits;
    /** True if this is a full 360 degree view plot */
    private boolean fullView = true;
    /** The default data series colour */
    private static final Colour defaultColour = new Colour(new float[]{0.0f, 0.0f, 1.0f, 0.5f});

    public FrontsPlot() {
        super();
        this.series = new ArrayList<ScatterDiscSeries>();
        this.summaryAxes = new GL2DAxesRenderer(true, true, true);
        this.summaryAxes.setBorder(border);
        this.frontsAxes = new GL2DAxesRenderer(true, true, false);
        this.frontsAxes.setBorder(border);
        this.frontsAxes.setDrawXAxisTicksAtBottom(true);
        this.frontsAxes.setUseFixedNumTicksY(12);
        this.frontsAxes.setUseFixedTickSpacingX(0.1, 10.0, 10, 20);
        this.frontsAxes.setFormatStringY("%.3g");
        this.frontsAxes.setFormatStringX("%.2g");
        this.colourLimits = new GraphColourLimits(defaultColour);
    }

    /**
     * Set the output filename for saving the plot as an image
     * @param outputFile The output image filename or null
     */
    public final void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Set the series data
     * @param seriesData The series data
     * @param waveFrequencies The frequency histogram bar values
     * @param waveFrequencyStep The axis step per bar of the frequency histogram
     * @param waveFrequencyMax The maximum frequency of the plot
     * @param waveAngles The angle histogram bar values
     * @param waveAngleStep The axis step per bar of the angle histogram
     * @param waveAngleStart The axis start of the angle histogram
     * @param angleMin The minimum angle to use in the displayed plot
     * @param angleMax The maximum angle to use in the displayed plot
     * @param fullView True for a full circle angle view, false for a half circle
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void setFrontsData(List<WaveSeries> seriesData, float[] waveFrequencies, double waveFrequencyStep, double waveFrequencyMax, float[] waveAngles, double waveAngleStep, double waveAngleStart, double angleMin, double angleMax, boolean fullView) {
        // The list is cast without copying or checking, so every element must also be a
        // ScatterDiscSeries or the drawing code will fail when it reads an element.
        this.series = (List<ScatterDiscSeries>) (List) seriesData;
        this.frequencySummary = waveFrequencies;
        this.frontsFrequencyMax = waveFrequencyMax;
        this.frequencySummaryStep = waveFrequencyStep;
        this.angleSummary = waveAngles;
        this.angleSummaryStep = waveAngleStep;
        this.angleSummaryStart = waveAngleStart;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
        this.fullView = fullView;
        // The histogram colour is reread from preferences on every data set, so a preference
        // change shows up at the next call here rather than at once.
        colourLimits = new GraphColourLimits(Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_2D_PLOT)));
        // Unset the fixed limits flags
        limitsFixed = false;
        colourFixed = false;
        // Find the maximum amplitude within the angle limits
        colourMax = 0;
        for (WaveSeries series : seriesData) {
            for (FrontPoint point : series.getData()) {
                if (point.getAngle() > angleMin && point.getAngle() < angleMax) {
                    colourMax = (point.getAmplitude() > colourMax) ? point.getAmplitude() : colourMax;
                }
            }
        }
        pending = false;
    }

    /**
     * Set the series data and fix the limits
     * @param seriesData The series data
     */
    public final void setSeries(List<WaveSeries> seriesData) {
        // Null histograms turn off both summary charts in display, and the -1 to 1 angle range is
        // only a placeholder, since the fixed flags and pending set below tell the drawer to keep
        // its limits.
        setFrontsData(seriesData, null, 0.0, 0.0, null, 0.0, 0.0, -1.0, 1.0, true);
        limitsFixed = true;
        colourFixed = true;
        pending = true;
    }

    public final boolean isEmpty() {
        // With pending set, a zero colourMax does not count as empty, because setSeries always
        // leaves colourMax computed against the placeholder angle range.
        if (series.isEmpty() || (!pending && colourMax == 0.0)) {
            return true;
        }
        return false;
    }

    public final void setParameters(Units xParameter, Units yParameter) {
        this.xParameter = xParameter;
        this.yParameter = yParameter;
    }

    /**
     * Set the blending value for the front plot
     * @param blend A value between 0 and 1
     */
    public final void setBlend(double blend) {
        this.blend = blend;
    }

    /**
     * Set the size of the discs
     * @param discSize The size of the discs
     */
    public final void setDiscSize(double discSize) {
        this.discSize = discSize;
    }

    @Override
    public final void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();
        gl.setSwapInterval(1);
        gl.glClearColor(1.0f, 1.0f, 1.0f, 0.4f);
        gl.glShadeModel(GL.GL_SMOOTH);
    }

    @Override
    public final void reshape(GLAutoDrawable drawable, int x, int y, int w, int h) {
        GL gl = drawable.getGL();
        // Save the dimensions and prevent divide by zero
        height = (h <= 0) ? 1 : h;
        width = (w <= 0) ? 1 : w;
        // Set the viewport to be the entire window
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        // Viewing transformation - set the viewport to be square and centered at the origin
        glu.gluOrtho2D(-0.5, 0.5, -0.5, 0.5);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL.GL_LINE_SMOOTH);
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glHint(GL.GL_LINE_SMOOTH_HINT, GL.GL_NICEST);
        summaryAxes.initialise(width, height);
        frontsAxes.initialise(width, height);
    }

    @Override
    public final void display(GLAutoDrawable drawable) {
        // Calculate scale factor between internal frequency units (Hz) and the display units
        double xScale = Units.conversionFactor(Units.intern("Hz"), xParameter);
        // Calculate scale factor between internal angle units (rad) and the display units
        double yScale = Units.conversionFactor(Units.intern("rad"), yParameter);
        GL gl = drawable.getGL();
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        // Check if the plot area needs to be reduced to accommodate a histogram
        final boolean noSummaries = !(Preferences.getInstance().getOption(Preferences.Option.VIS_FRONTS_NO_SUMMARIES).equals(Boolean.TRUE.toString()));
        // Check which side the angle summary histogram is drawn on
        final boolean thirdAngle = noSummaries && (Preferences.getInstance().getOption(Preferences.Option.VIS_FRONTS_THIRD_ANGLE).equals(Boolean.TRUE.toString()));
        gl.glLoadIdentity();
        if (series != null && series.size() > 0) {
            // Widen the angle limits when they are equal
            if (angleMax == angleMin) {
                angleMax++;
                angleMin--;
                fullView = false;
            }
            // Shrink the plot view area to leave room for the summary histograms
            if (frequencySummary != null && noSummaries) {
                // With a full view the fronts plot takes 90% of the width and the top 80% of the
                // height, leaving strips for the angle and frequency histograms.
                if (fullView) {
                    gl.glTranslated((thirdAngle) ? -0.05 : 0.05, 0.1, 0.0);
                    gl.glScaled(0.9, 0.8, 1.0);
                } else {
                    gl.glTranslated(0.0, 0.1, 0.0);
                    gl.glScaled(1.0, 0.8, 1.0);
                }
            }
            // Calculate the new alphas
            Colour wind = null;
            Colour seaswell = null;
            if (blend > 0.5) {
                wind = GL2DPlot.setColourTransparency(series.get(0).getColour(), (float) 1.5 * 0.25f);
                if (series.size() > 1) {
                    seaswell = GL2DPlot.setColourTransparency(series.get(1).getColour(), 0.75f * (float) (1.0 - blend));
                }
            } else {
                wind = GL2DPlot.setColourTransparency(series.get(0).getColour(), 0.75f * (float) blend);
                if (series.size() > 1) {
                    seaswell = GL2DPlot.setColourTransparency(series.get(1).getColour(), (float) 1.5 * 0.25f);
                }
            }
            // The series colours are overwritten in place, so the alpha computed here stays with
            // the series objects after this frame.
            series.get(0).setColour(wind);
            if (series.size() > 1) {
                series.get(1).setColour(seaswell);
            }
            try {
                // Calculate the y axis scaling to ensure the x axis and y axis scales are equal
                final double circleScale = ((noSummaries) ? ((fullView) ? 0.888888888888889 : 0.8) : 1.0) * height / width;
                GL2DPlot.draw2DScatterDiscs(gl, series, border, limitsFixed, colourFixed, pending, 0, frontsFrequencyMax, angleMin, angleMax, colourMax, frontsAxes, xScale, yScale, "Fronts", xParameter.getType(), (fullView) ? yParameter.getType() : "", circleScale, discSize);
            } catch (Exception e) {
                EDLLogger.logWarning("Can't plot fronts: " + e.getMessage());
            }
            // Draw the wave frequency chart
            if (frequencySummary != null && noSummaries) {
                gl.glLoadIdentity();
                if (fullView) {
                    gl.glTranslated((thirdAngle) ? -0.05 : 0.05, -0.4, 0.0);
                    gl.glScaled(0.9, 0.2, 1.0);
                } else {
                    gl.glTranslated(0.0, -0.4, 0.0);
                    gl.glScaled(1.0, 0.2, 1.0);
                }
                try {
                    GL2DPlot.draw2DChart(gl, frequencySummary, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, border, 0, frequencySummaryStep, summaryAxes, 1, 1, true, 0.5, 1, "", "", "", colourLimits, 1.0f);
                } catch (Exception e) {
                    EDLLogger.logWarning("Can't plot fronts frequency summary: " + e.getMessage());
                }
            }
            // Draw the wave direction chart
            if (angleSummary != null && fullView && noSummaries) {
                // The chart is rotated 90 degrees so its bars run sideways. The negative x scale
                // on the left side mirrors it so the bars grow toward the fronts plot.
                gl.glLoadIdentity();
                gl.glTranslated((thirdAngle) ? 0.45 : -0.45, 0.1, 0.0);
                gl.glScaled((thirdAngle) ? 0.1 : -0.1, 0.8, 1.0);
                gl.glRotated(90.0, 0.0, 0.0, 1.0);
                try {
                    GL2DPlot.draw2DChart(gl, angleSummary, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, border, angleSummaryStart, angleSummaryStep, summaryAxes, 1, 1.0, true, 0.0, 1, "", "", "", colourLimits, 1.0f);
                } catch (Exception e) {
                    EDLLogger.logWarning("Can't plot fronts angle summary: " + e.getMessage());
                }
            }
            // The image is written after all three charts are drawn, so it holds the whole frame,
            // and it is written only once for each setOutputFile call.
            if (outputFile != null) {
                GL2DPlot.writePixelsToPNGFile(outputFile, width, height, gl);
                outputFile = null;
            }
            gl.glFlush();
        } else {
            gl.glFlush();
        }
    }

    @Override
    public final void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
    }

    @Override
    public final int getAntiAliasingSetting() {
        return 0;
    }
}
