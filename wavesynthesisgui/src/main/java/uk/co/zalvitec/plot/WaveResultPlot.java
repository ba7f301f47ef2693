/*
 * Draws one wave result as up to three OpenGL charts: amplitude over time, power over frequency
 * and, for three-dimensional definitions, angle. setData copies the sample lists into float
 * arrays, flags data that cannot be plotted and reads the line width and angle switch. setUnits
 * sets unit labels, tick formats and the conversion factors used while drawing. reshape sizes the
 * three axes renderers, and display places the charts in the unit square, showing only the time
 * chart when singlePlot is set, and can save one frame to a PNG file.
 */
package uk.co.zalvitec.plot;

import java.io.File;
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
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.preferences.Preferences.Option;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.Units;

public final class WaveResultPlot implements GLPlotEventListener
{
    private float [] waveSamples = new float[0];
    private float [] powerSamples = new float[0];
    /**
     * Replaced wholesale by setData; power and angle stay empty arrays when not supplied.
     */
    private float [] angleSamples = new float[0];
    private double timeScale = 1.0;
    private double powerScale = 1.0;
    private double angleOffset = 0.0;
    private double angleScale = 1.0;
    private Units repeatTime = Units.defaultUnits(ParameterType.REPEAT_TIME);
    private Units frequency = Units.defaultUnits(ParameterType.FREQUENCY);
    private Units amplitude = Units.defaultUnits(ParameterType.AMPLITUDE);
    private Units angle = Units.defaultUnits(ParameterType.ANGLE);
    private Units powerUnit = Units.EMPTY;

    private double maxValue;
    private double minValue;
    /**
     * Set by setData when any wave sample is NaN or infinite or the samples span no range; read
     * through isInvalid.
     */
    private boolean invalid;
    private boolean singlePlot = false;
    private boolean showAngle = true;
    /**
     * Base chart border; the power chart adds 0.1 when the angle chart is shown, and the angle
     * chart always adds 0.1.
     */
    private double borderWidth = 0.1;
    private int lineWidth = 1;
    private boolean useAltColours = false;
    private int viewWidth;
    private int viewHeight;
    private GraphColourLimits colourLimits;
    private File outputFile;
    private static GLU glu = new GLU();

    private static final Colour defaultColour = new Colour(new float[] {0.0f, 0.5f, 1.0f, 1.0f});
    /**
     * Used in place of colourLimits when useAltColours is set.
     */
    private final GraphColourLimits greyLimits;
    private GL2DAxesRenderer timeAxes;
    private GL2DAxesRenderer powerAxes;
    private GL2DAxesRenderer angleAxes;

    //rendering scales
    private double timeUnitScale = 1.0;
    /**
     * These factors, between the base units s, m, Hz and deg and the chosen units, are passed to
     * draw2DChart as axis scales, and all stay 1 until setUnits runs.
     */
    private double amplitudeUnitScale = 1.0;
    private double frequencyUnitScale = 1.0;
    private double angleUnitScale = 1.0;
    private double powerUnitScale = 1.0;


    public WaveResultPlot() {
        colourLimits = new GraphColourLimits(defaultColour);
        greyLimits = new GraphColourLimits(Colour.GREY);

        timeAxes = new GL2DAxesRenderer(true, true, false);
        timeAxes.setUseFixedTickSpacingX(1, 10, 8, 16);
        timeAxes.setUseFixedTickSpacingY(1, 10, 8, 16);
        timeAxes.setDrawXAxisTicksAtBottom(true);
        timeAxes.setBorder(borderWidth);
        timeAxes.setFormatStringY("%.3g");


        powerAxes = new GL2DAxesRenderer(true, true, false);
        powerAxes.setUseFixedNumTicksX(5);
        powerAxes.setUseFixedTickSpacingY(1, 10, 6, 12);
        powerAxes.setDrawXAxisTicksAtBottom(false);
        // showAngle still holds its initial true here, so this border is set to borderWidth + 0.1
        // at construction.
        powerAxes.setBorder(borderWidth + (showAngle ? 0.1 : 0.0));
        powerAxes.setFormatStringY("%.3g");

        angleAxes = new GL2DAxesRenderer(true, true, true);
        angleAxes.setUseFixedNumTicksX(8);
        angleAxes.setUseFixedTickSpacingY(1, 10, 5, 15);
        angleAxes.setDrawXAxisTicksAtBottom(false);
        angleAxes.setBorder(borderWidth + 0.1);
        angleAxes.setFormatStringY("%.2f");
    }

    public final void setOutputFile(File file) {
        outputFile = file;
    }

    public final void setData(List <Double> wave, double timeScale, List <Double> power,
            double powerScale, List <Double> angle, double angleOffset, double angleScale) {
        // Samples are narrowed to float for drawing, while the validity scan below reads the
        // original doubles.
        waveSamples = new float[wave.size()];
        for(int i = 0; i < wave.size(); i++)
            waveSamples[i] = wave.get(i).floatValue();

        // A null list gives an empty array, so display never receives null samples.
        if(power == null)
            powerSamples = new float[0];
        else {
            powerSamples = new float[power.size()];
            for(int i = 0; i < power.size(); i++)
                powerSamples[i] = power.get(i).floatValue();
        }

        if(angle == null)
            angleSamples = new float[0];
        else {
            angleSamples = new float[angle.size()];
            for(int i = 0; i < angle.size(); i++)
                angleSamples[i] = angle.get(i).floatValue();
        }

        this.timeScale = timeScale;
        this.powerScale = powerScale;
        this.angleOffset = angleOffset;
        this.angleScale = angleScale;

        maxValue = Double.NEGATIVE_INFINITY;
        minValue = Double.POSITIVE_INFINITY;
        invalid = false;

        // NaN fails both comparisons and never moves the extremes, so it is caught by the separate
        // check.
        for(int i = 0; i < wave.size(); i++) {
            if(wave.get(i) > maxValue)
                maxValue = wave.get(i);
            if(wave.get(i) < minValue)
                minValue = wave.get(i);

            invalid = invalid || wave.get(i).isNaN() || wave.get(i).isInfinite();
        }

        // A zero span, as when all samples are equal, also marks the data invalid.
        invalid = invalid || (maxValue - minValue) == 0;

        // Integer.parseInt throws NumberFormatException out of setData if the line width
        // preference is not a whole number.
        lineWidth = Integer.parseInt(Preferences.getInstance().getOption(Option.VIS_PLOT_LINE_WIDTH));
        // Re-read on each setData, so the lower chart layout follows the current experiment
        // definition.
        showAngle = Experiment.getInstance().getContext().getDefinition().isThreeDimensional();
    }
    
    public final void setUnits(Units rt, Units ampU, Units freqU, Units  angU) {
        repeatTime = rt;
        amplitude = ampU;
        frequency = freqU;
        angle = angU;

        // Degrees get whole-number labels on the angle X axis; any other unit gets two decimals.
        if(angle.equals(Units.intern("deg")))
            angleAxes.setFormatStringX("%.0f");
        else
            angleAxes.setFormatStringX("%.2f");

        // For rad/s, power values are scaled by 1 / (2π), about 0.159, under the unit m2s/rad, and
        // the X tick setting starts at 0.2 instead of 0.5.
        if(frequency.equals(Units.intern("rad/s"))) {
            powerUnit = Units.intern("m2s/rad");
            powerUnitScale = 1.0 / (2.0 * Math.PI);
            powerAxes.setUseFixedTickSpacingX(0.2, 10, 4, 8);
        }else {
            powerUnit = Units.intern("m2s");
            powerUnitScale = 1.0;
            powerAxes.setUseFixedTickSpacingX(0.5, 10, 4, 8);
        }

        // Time labels use one decimal for s, three for min and five for anything else.
        if(repeatTime.equals(Units.intern("s")))
            timeAxes.setFormatStringX("%.1f");
        else if(repeatTime.equals(Units.intern("min")))
            timeAxes.setFormatStringX("%.3f");
        else
            timeAxes.setFormatStringX("%.5f");

        timeUnitScale = Units.conversionFactor(Units.intern("s"), this.repeatTime);
        amplitudeUnitScale = Units.conversionFactor(Units.intern("m"), this.amplitude);
        frequencyUnitScale = Units.conversionFactor(Units.intern("Hz"), this.frequency);
        angleUnitScale = Units.conversionFactor(Units.intern("deg"), this.angle);
        
        // The plot colour preference is re-read on each call, replacing the constructor's default
        // colour.
        colourLimits = new GraphColourLimits(Colour.stringToColour(Preferences.getInstance().getOption(Option.COLOUR_2D_PLOT)));
    }

    public final boolean isInvalid() {
        return invalid;
    }

    public final void setUseAltColours(boolean flag) {
        useAltColours = flag;
    }

    public final void setSinglePlot(boolean flag) {
        singlePlot = flag;
    }

    @Override
    public final void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();

        gl.setSwapInterval(1);
        gl.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        gl.glShadeModel(GL.GL_SMOOTH);
    }

    @Override
    public final void reshape(GLAutoDrawable drawable, int x, int y, int w, int h) {
        final GL gl = drawable.getGL();

        if (h <= 0) { // avoid a divide by zero error!
            h = 1;
        }

        viewHeight = h;
        viewWidth = w;

        gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();

        // Both axes map onto -0.5 to 0.5, and display positions each chart by scaling and
        // translating inside this square.
        glu.gluOrtho2D(-0.5, 0.5, -0.5, 0.5);

        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL.GL_LINE_SMOOTH);
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA,GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glHint(GL.GL_LINE_SMOOTH_HINT, GL.GL_NICEST);
        // All three renderers get the new size, including those for charts that are currently
        // hidden.
        timeAxes.initialise(viewWidth, viewHeight);
        powerAxes.initialise(viewWidth, viewHeight);
        angleAxes.initialise(viewWidth, viewHeight);
    }

    @Override
    public final void display(GLAutoDrawable drawable) {
        final GL gl = drawable.getGL();
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();

        GraphColourLimits limits;
        // Alternative colours switch every chart to the grey limits.
        if (!useAltColours)
             limits = colourLimits;
        else
             limits = greyLimits;

       // GL applies the scale before the translate, so in split mode the time chart's y range of
       // -0.5 to 0.5 becomes 0 to 0.5, the top half; singlePlot's identity transforms keep the
       // full square.
       if(singlePlot) {
            gl.glTranslated(0, 0, 0);
            gl.glScaled(1, 1, 1);
        }else {
            gl.glTranslated(0, 0.25, 0);
            gl.glScaled(1, 0.5, 1);
        }

        // Each chart has its own try block, so a failure is logged and the other charts still
        // draw.
        try {
            GL2DPlot.draw2DChart(gl, waveSamples, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                    borderWidth, 0.0, timeScale, timeAxes, timeUnitScale, amplitudeUnitScale, false, 0,
                    lineWidth, "Time", repeatTime.getType(), amplitude.getType(), limits, 1.0f);
        }catch (Exception e) {
            EDLLogger.getInstance().log(EDLLogger.WARNING, e.getMessage());
            System.err.println(e);
        }


        if(!singlePlot) {
            gl.glLoadIdentity();
            // With angle shown, power takes the bottom-left quadrant, with x and y from -0.5 to 0,
            // and angle takes the bottom-right; otherwise power spans the whole bottom half.
            if(showAngle) {
                gl.glTranslated(-0.25, -0.25, 0);
                gl.glScaled(0.5, 0.5, 1);
            }else {
                gl.glTranslated(0, -0.25, 0);
                gl.glScaled(1, 0.5, 1);
            }
            try {
                GL2DPlot.draw2DChart(gl, powerSamples, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, borderWidth + (showAngle ? 0.1 : 0.0),
                        0.0, powerScale, powerAxes, frequencyUnitScale, powerUnitScale, false, 0,
                        lineWidth, "Power", frequency.getType(), powerUnit.getType(), limits, 1.0f);
            }catch (Exception e) {
                EDLLogger.getInstance().log(EDLLogger.WARNING, e.getMessage());
                System.err.println(e);
            }
            
            if(showAngle) {
                gl.glLoadIdentity();
                gl.glTranslated(0.25, -0.25, 0);
                gl.glScaled(0.5, 0.5, 1);
                try {
                    GL2DPlot.draw2DChart(gl, angleSamples, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, borderWidth + 0.1,
                    angleOffset, angleScale, angleAxes, angleUnitScale, 1, true, -0.5f, 1,
                    "Angle", angle.getType(), "%", limits, 1.0f);
                }catch (Exception e) {
                    EDLLogger.getInstance().log(EDLLogger.WARNING, e.getMessage());
                    System.err.println(e);
                }
            }
        }

        // The capture follows all chart drawing, and clearing the field means one setOutputFile
        // call saves one frame.
        if(outputFile != null) {
    		GL2DPlot.writePixelsToPNGFile(outputFile, viewWidth, viewHeight, gl);
    		outputFile = null;
    	}
        gl.glFlush();
    }

    @Override
    public final void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {}

    @Override
    public final int getAntiAliasingSetting() {
        return 0;
    }
}
