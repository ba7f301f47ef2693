package uk.co.zalvitec.plot;

import java.io.File;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLU;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.GuiLib.GL.GL2DAxesRenderer;
import uk.co.zalvitec.GuiLib.GL.GL2DPlot;
import uk.co.zalvitec.GuiLib.GL.GLPlotEventListener;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

public final class EnergyDensityPlot implements GLPlotEventListener {

    /** The width of the canvas in pixels */
    private int width;
    /** The height of the canvas in pixels */
    private int height;
    /** The spectrum data */
    private double[][] data;
    /** True if no data has been set */
    private boolean empty = true;
    /** The frequency units to use */
    private Units xParameter = Units.defaultUnits(WaveParameter.ParameterType.FREQUENCY);
    /** The angle units to use */
    private Units yParameter = Units.defaultUnits(WaveParameter.ParameterType.ANGLE);
    /** Fraction of the canvas to draw as border around the plot */
    private double border = 0.10;
    /** The plot axes renderer */
    private GL2DAxesRenderer axesRenderer;
    /** The output image filename, or null if no image output is required */
    private File outputFile = null;
    /** The minimum frequency on the plot */
    private WaveValue freqMin;
    /** The maximum frequency on the plot */
    private WaveValue freqMax;
    /** The minimum angle on the plot */
    private WaveValue angleMin;
    /** The maximum angle on the plot */
    private WaveValue angleMax;
    /** The GL utility library instance */
    private static GLU glu = new GLU();

    /**
     * Limits start at 0 to 2 Hz and -180 to 180 degrees, so a plot drawn before any data is set
     * still has sensible axes.
     */
    public EnergyDensityPlot() {
        this.data = new double[0][0];
        this.axesRenderer = new GL2DAxesRenderer(true, true, false);
        this.axesRenderer.setBorder(border);
        this.axesRenderer.setDrawXAxisTicksAtBottom(true);
        this.axesRenderer.setUseFixedNumTicksY(24);
        this.axesRenderer.setUseFixedNumTicksX(20);
        this.axesRenderer.setFormatStringY("%.3g");
        this.axesRenderer.setFormatStringX("%.2g");
        this.freqMin = new WaveValue(Units.intern("Hz"), 0);
        this.freqMax = new WaveValue(Units.intern("Hz"), 2);
        this.angleMin = new WaveValue(Units.intern("deg"), -180);
        this.angleMax = new WaveValue(Units.intern("deg"), 180);
    }

    /**
     * Only the angle range depends on fullCircle: true gives 0 to 360 degrees, false gives -180 to
     * 180. The frequency limits stay at 0 to 2 Hz whatever the data holds.
     */
    public final void setData(double[][] data, boolean fullCircle) {
        this.data = data;
        this.empty = false;
        // Set the angle scale
        angleMin = new WaveValue(Units.intern("deg"), (fullCircle) ? 0 : -180);
        angleMax = new WaveValue(Units.intern("deg"), (fullCircle) ? 360 : 180);
    }

    public final void setParameters(Units xParameter, Units yParameter) {
        this.xParameter = xParameter;
        this.yParameter = yParameter;
    }

    /**
     * The flag is reset and the stored array is replaced with an empty one, so a cleared plot draws
     * no data.
     */
    public final void clear() {
        this.data = new double[0][0];
        this.empty = true;
    }

    public final boolean isEmpty() {
        return empty;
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
        // Width is not guarded, so a zero width still reaches the axes renderer.
        height = (h <= 0) ? 1 : h;   // Save the dimensions and prevent divide by zero
        width = w;
        gl.glViewport(0, 0, w, height); // Set the viewport to be the entire window
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        // The projection spans a unit square from -0.5 to 0.5 on both axes whatever the window
        // shape, so plot drawing code works in these coordinates rather than pixels.
        glu.gluOrtho2D(-0.5, 0.5, -0.5, 0.5); // Viewing transformation - set the viewport to be square and centered at the origin
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL.GL_LINE_SMOOTH);
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glHint(GL.GL_LINE_SMOOTH_HINT, GL.GL_NICEST);
        axesRenderer.initialise(width, height);
    }

    @Override
    public final void display(GLAutoDrawable drawable) {
        // Calculate scale factor between the frequency units of the plot limits (Hz) and the display units
        double xScale = Units.conversionFactor(freqMax.getUnits(), xParameter);
        // Calculate scale factor between the angle units of the plot limits (deg) and the display units
        double yScale = Units.conversionFactor(angleMax.getUnits(), yParameter);
        GL gl = drawable.getGL();
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        if (data != null && data.length > 0) {
            try {
                GL2DPlot.draw2DColourGrid(gl, data, border, freqMin.getValue(), freqMax.getValue(), angleMin.getValue(), angleMax.getValue(), axesRenderer, xScale, yScale, "Energy Density", xParameter.getType(), yParameter.getType());
            } catch (Exception e) {
                EDLLogger.getInstance().log(EDLLogger.ERROR, "Can't plot energy density: " + e.getMessage());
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
