/*
 * Renders sampled traces with OpenGL, either stacked around one focused trace or split into equal
 * panels. setData must run first. It records each trace's range, a shared range for normalised
 * mode and a table of stack positions and scales, and it resets colour limits to the preference
 * colour. display reads these fields, with setOffsetIndex choosing the focused or first shown
 * trace and setStacked the mode and visible count, and then draws marker spans and lines over
 * trace bands. fractionAt and indexAt map mouse pixels back to plot positions.
 */
package uk.co.zalvitec.plot;

import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLU;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.GL.GL2DAxesRenderer;
import uk.co.zalvitec.GuiLib.GL.GL2DPlot;
import uk.co.zalvitec.GuiLib.GL.GLPlotEventListener;
import uk.co.zalvitec.GuiLib.GL.GraphColourLimits;
import uk.co.zalvitec.data.SampleData;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.preferences.Preferences.Option;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.Units;

public final class StackedWavePlot implements GLPlotEventListener
{
    private List <SampleData> traces = new ArrayList<>();
    /**
     * Per-trace ranges in trace order, rebuilt by setData and read at index i when normalise is
     * off.
     */
    private List <Double> maxValues = new ArrayList<>();
    private List <Double> minValues = new ArrayList<>();

    /**
     * Extremes over all traces, used instead when normalise is true so that every trace shares one
     * vertical scale.
     */
    private double globalMax;
    private double globalMin;
    private boolean normalise = true;
    private List <String> labels = new ArrayList<>();
    private double amplitudeScale = 1;
    private double offset = 0;
    /**
     * In stacked mode, traces fewer than this many steps from offsetIndex are drawn; otherwise it
     * is the number of panels the view is split into.
     */
    private int visibleCount = 1;
    private boolean stacked = true;
    private Units xParameter = Units.defaultUnits(ParameterType.T);
    private List <Units> yParameters = new ArrayList<>();
    /**
     * Focused trace in stacked mode, or the first panel's trace otherwise; it must lie in [0,
     * traces.size()) for the scroll table lookup to stay inside its 2n entries.
     */
    private int offsetIndex = 0;
    private List <GraphColourLimits> colourLimitsList;
    private GraphColourLimits colourLimits;
    private boolean useColourList;
    private List <ColorPoint> markers = new ArrayList<>();
    private double padding = 0.1;
    private final GL2DAxesRenderer axesRenderer;
    private int width;
    private int height;
    /**
     * Vertical offset and scale per stack slot, with 2n entries for n traces; slot n is the centre
     * position.
     */
    private List <Double> scrollOffsets = new ArrayList<>();
    private List <Double> scrollScales = new ArrayList<>();
    private float [] colourBuffer = new float[4];
    private static GLU glu = new GLU();

    public StackedWavePlot() {
        axesRenderer = new GL2DAxesRenderer(true, true, false);

        axesRenderer.setUseFixedTickSpacingX(1, 10, 8, 15);
        axesRenderer.setUseFixedTickSpacingY(1, 10, 8, 12);
        axesRenderer.setFormatStringX("%.3g");
        axesRenderer.setFormatStringY("%.3g");
        axesRenderer.setDrawXAxisTicksAtBottom(true);
    }

    //scale 'y' in curve 'y = x^(1/a) '
    private static double scaleCurve(int numValues, int index, double a, double size) { //returns value between (size, 0)
        // x runs from 0 to 1 as index goes from 0 to numValues, so the result runs from 0 to size,
        // and a large a makes it climb almost at once. Example: numValues 4, index 1, a 25, size
        // 0.5 gives 0.25^0.04 * 0.5, about 0.473.
        double x = index / (double) numValues;
        return Math.pow(x, 1/a) * size;
    }

    public final void setData(List<SampleData> traces, List <String> labels, double amplitudeScale, double offset) {

        this.traces = traces;
        this.labels = labels;
        this.amplitudeScale = amplitudeScale;
        this.offset = offset;
        this.globalMax = Double.NEGATIVE_INFINITY;
        this.globalMin = Double.POSITIVE_INFINITY;
        this.maxValues.clear();
        this.minValues.clear();

        for(SampleData trace : this.traces) {
            double localMax = Double.NEGATIVE_INFINITY;
            double localMin = Double.POSITIVE_INFINITY;
            for(float value : trace.toFloatArray()) {
                if(value > localMax)
                    localMax = value;
                if(value < localMin)
                    localMin = value;
            }

            // Each range is widened to include zero, so samples from 2 to 5 give 0 to 5 and
            // samples from -3 to -1 give -3 to 0.
            if(localMax < 0) {
                localMax = 0;
            }
            if(localMin > 0) {
                localMin = 0;
            }

            //test for flat trace
            if(localMax == localMin) {
                // After widening, equal bounds mean every sample is zero or the trace is empty.
                // The stored range becomes -1 to 1 so the trace keeps a non-zero span, while the
                // global range still sees the zeros.
                maxValues.add(1.0);
                minValues.add(-1.0);
            }else {
                maxValues.add(localMax);
                minValues.add(localMin);
            }

            if(localMax > globalMax)
                globalMax = localMax;
            if(localMin < globalMin)
                globalMin = localMin;
        }

        //generate scroll (offset) positions
        scrollOffsets = new ArrayList<>(traces.size() << 1);
        scrollScales = new ArrayList<>(traces.size() << 1);

        //generate positive scrollOffsets (above zero)
        for(int i = this.traces.size() - 1; i >= 0; i--) {
            // As i counts down, index runs from n to 1, so entry k uses index n - k. Example n =
            // 4: entry 3 uses index 1, giving an offset of about 0.473 and a scale of 1 / (1 + 25
            // * 0.25^0.2), about 0.050.
            int index = i + 1;
            double x = scaleCurve(this.traces.size(), index, 25, 0.5f);
            scrollOffsets.add(x);
            scrollScales.add(1 / (1 + scaleCurve(this.traces.size(), index, 5, 25)));
        }

        //now generate negative scrollOffsets (below zero)
        double offsetCorrection = scaleCurve(this.traces.size(), 0, 25, 0.5f);
        // offsetCorrection is scaleCurve at index 0, which is 0, so entry n gets offset 0 and
        // scale 1 and the focused trace sits at the centre at full height; later entries mirror
        // the upper half below zero.
        for(int i = 0; i < this.traces.size(); i++) {
            int index = i;
            double x = scaleCurve(this.traces.size(), index, 25, 0.5f);
            scrollOffsets.add(-x - offsetCorrection);
            scrollScales.add(1 / (1 + scaleCurve(this.traces.size(), index, 5, 25)));
        }

        // This turns any colour list off, so a list must be passed to setColourLimits after each
        // setData.
        setColourLimits(false, null);
    }

    public final void setNormalise(boolean normalise) {
        this.normalise = normalise;
    }

    public final void setColourLimits(boolean useColourList, List<GraphColourLimits> colourLimits) {
        this.useColourList = useColourList;
        // With the list on, display indexes it by trace number, so it needs an entry per trace;
        // otherwise the list argument is ignored and one limit is rebuilt from the preference
        // colour.
        if (this.useColourList)
            this.colourLimitsList = colourLimits;
        else
             this.colourLimits = new GraphColourLimits(Colour.stringToColour(Preferences.getInstance().getOption(Option.COLOUR_2D_PLOT)));
    }

    public final void setStacked(boolean stacked, int visibleCount) {
        this.stacked = stacked;
        this.visibleCount = visibleCount;

        if(!this.stacked && visibleCount > 1) {
            axesRenderer.setUseFixedTickSpacingY(0.01, 2, 4, 6);
        } else {
            axesRenderer.setUseFixedTickSpacingY(0.01, 10, 4, 12);
        }
    }

    public final void setMarkers(List <ColorPoint> markers) {
        this.markers = markers;
    }

    public final void setUnits(Units xUnits, List <Units> yUnits) {
        xParameter = xUnits;
        yParameters = yUnits;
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

        this.height = h;
        this.width = w;

        gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();

        glu.gluOrtho2D(-0.5, 0.5, -0.5, 0.5);

        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL.GL_LINE_SMOOTH);
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA,GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glHint(GL.GL_LINE_SMOOTH_HINT, GL.GL_NICEST);

        axesRenderer.initialise(width, height);
    }

    /**
     * Band k of n traces runs from 0.5 - k/n at the top to 0.5 - (k+1)/n, so index 1 of 4 spans
     * 0.25 to 0. An index of -1, or zero traces, gives the full height, with lowerEdge returning
     * 0.5 and upperEdge -0.5.
     */
    private static double lowerEdge(ColorPoint point, int traceCount) {
        if(point.getIndex() != -1 && traceCount != 0)
            return 0.5 - ((point.getIndex() + 1.0) / traceCount);
        else
            return 0.5;
    }

    private static double upperEdge(ColorPoint point, int traceCount) {
        if(point.getIndex() != -1 && traceCount != 0)
            return 0.5 - (point.getIndex() / (double) traceCount);
        else
            return -0.5;
    }

    public final double fractionAt(int xPos, boolean clamp) {
        // Inverts the marker transform, in which each margin is padding / (1 + 2 * padding) of the
        // width. Example width 1200, padding 0.1: paddingPx is 100, so xPos 700 gives 600 / 1000 =
        // 0.6. With clamp, margin positions return 0 or 1; without it they fall outside [0, 1].
        int paddingPx =  (int) (((padding / (2 * padding + 1)) * width));
        if(xPos <= paddingPx && clamp)
            return 0;
        else if(xPos >= width - paddingPx && clamp)
            return 1;
        else
            return (xPos - paddingPx) / ((double)width - 2 * paddingPx);
    }

    public final int indexAt(int yPos) {
        if(traces != null && traces.size() > 0) {
            // The height is split into one equal band per trace, so height 400 with 4 traces maps
            // yPos 150 to floor(1.5) = 1.
            double fraction = yPos / (double) height; //fraction of the drawable's height
            return (int) Math.floor(fraction * traces.size());
        }
        return -1;
    }

    public final void setOffsetIndex(int offsetIndex) {
        this.offsetIndex = offsetIndex;
    }
    
    @Override
    public final void display(GLAutoDrawable drawable) {
        final GL gl = drawable.getGL();
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

        if(traces == null)
            return;



        // Spans are filled before the traces and marker lines are drawn after them, so by draw
        // order the fill lies under the waves and the lines lie on top. A marker whose two
        // positions match gets no fill.
        for(ColorPoint p : markers) {
            if(p.getXPos() == p.getYPos())
                continue;    //means we only have one point selected

            gl.glLoadIdentity();
            // GL applies the translate first, so x becomes (x - 0.5) / (1 + 2 * padding) and
            // marker positions in [0, 1] cover the area inside the padding, as fractionAt assumes.
            gl.glScaled(1 / (1+ 2 * padding), 1, 1);
            gl.glTranslated(-0.5, 0, 0);

            //calc box co-ordinates
            double topX = upperEdge(p, traces.size());
            double bottomX = lowerEdge(p, traces.size());

            gl.glBegin(GL.GL_QUADS);
            colourBuffer[3] = 0.1f;
            gl.glColor4fv(GL2DPlot.getColourAsFloatArray(p.getTertiaryColor(), colourBuffer), 0);
            gl.glVertex3d(p.getXPos(), topX, -0.1);
            gl.glVertex3d(p.getXPos(), bottomX, -0.1);
            gl.glVertex3d(p.getYPos(), bottomX, -0.1);
            gl.glVertex3d(p.getYPos(), topX, -0.1);
            gl.glEnd();
        }
        if(stacked) {
            for(int i = 0; i < traces.size(); i++) {
                SampleData wave = traces.get(i);
                double wMax = normalise ? globalMax : maxValues.get(i);
                double wMin = normalise ? globalMin : minValues.get(i);
                gl.glLoadIdentity();
                // Trace i takes slot n - i + offsetIndex: the focused trace gets slot n, later
                // traces take upper slots and earlier ones take lower slots.
                gl.glTranslated(0, scrollOffsets.get(traces.size() - i + offsetIndex), 0);
                gl.glScaled(1, 0.7 * scrollScales.get(traces.size() - i + offsetIndex) , 1);
                 int jumps = offsetIndex - i > 0 ? offsetIndex - i : i - offsetIndex;

                try {
                    // Only the focused trace draws axes, with the label and units at offsetIndex.
                    // Neighbours closer than visibleCount draw as bare lines with alpha 1 / (2 *
                    // jumps), which is 0.5 at one step and 0.25 at two, and farther traces are
                    // skipped.
                    if(jumps == 0) {
                        GL2DPlot.draw2DChart(gl, wave.toFloatArray(), wMin, wMax, padding, offset, amplitudeScale, axesRenderer, 1, 1, false, 0, 1, labels.get(offsetIndex),
                            xParameter.getType(), yParameters.get(offsetIndex).getType(), useColourList ? colourLimitsList.get(i) : colourLimits, 1.0f);
                    }else if(jumps < visibleCount) {
                        //draw just the line, without axes, fading with distance
                        GL2DPlot.draw2DChart(gl, wave.toFloatArray(), wMin, wMax, padding, offset, amplitudeScale, null, 1, 1, false, 0, 1, "", "", "", useColourList ? colourLimitsList.get(i) : colourLimits, 1.0f / (jumps << 1));
                    }
                }catch(Exception e) {
                    System.err.println(e);
                }
            }
        }else {
            // Panels are 1 / visibleCount tall, and translate starts at the top panel's centre.
            // Example visibleCount 4: centres are 0.375, 0.125, -0.125 and -0.375, each scaled by
            // (1 - 0.12) / 4 = 0.22, leaving a gap between panels.
            double translate = 0.5 - (0.5 / visibleCount);
            for(int i = offsetIndex; i < visibleCount + offsetIndex && i < traces.size(); i++) {
                SampleData wave = traces.get(i);
                double wMax = normalise ? globalMax : maxValues.get(i);
                double wMin = normalise ? globalMin : minValues.get(i);

                gl.glLoadIdentity();
                gl.glTranslated(0, translate, 0);
                gl.glScaled(1, (1 - (0.03 * visibleCount)) / (visibleCount), 1);
                translate -= 1 / (double) visibleCount;

                try {
                    GL2DPlot.draw2DChart(gl, wave.toFloatArray(), wMin, wMax, padding, offset, amplitudeScale, axesRenderer, 1, 1, false, 0, 1, labels.get(i),
                            xParameter.getType(), yParameters.get(i).getType(), useColourList ? colourLimitsList.get(i) : colourLimits, 1.0f);
                }catch(Exception e) {
                    System.err.println(e);
                }
            }
        }

        for(ColorPoint p : markers) {
            gl.glLoadIdentity();
            gl.glScaled(1 / (1+ 2 * padding), 1, 1);
            gl.glTranslated(-0.5, 0, 0);

            //calc box co-ordinates
            double topX = upperEdge(p, traces.size());
            double bottomX = lowerEdge(p, traces.size());


            // Lines are opaque. XPos gets a primary-coloured line, and YPos gets a
            // secondary-coloured one only when the marker is a span.
            colourBuffer[3] = 1.0f;
            //line
            gl.glBegin(GL.GL_LINES);
            gl.glColor3fv(GL2DPlot.getColourAsFloatArray(p.getPrimaryColor(), colourBuffer), 0);
            gl.glVertex3d(p.getXPos(), topX, 0.2);
            gl.glVertex3d(p.getXPos(), bottomX, 0.2);

            if(p.getXPos() != p.getYPos()) {
                gl.glColor3fv(GL2DPlot.getColourAsFloatArray(p.getSecondaryColor(), colourBuffer), 0);
                gl.glVertex3d(p.getYPos(), topX, 0.2);
                gl.glVertex3d(p.getYPos(), bottomX, 0.2);
            }
            gl.glEnd();
        }

        gl.glFlush();
    }

    @Override
    public final void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {}

    @Override
    public final int getAntiAliasingSetting() {
        return 0;
    }

    static {
        float [] primaryMarkerColour = new float[] {0.0f, 0.5f, 1.0f, 1.0f};
        float [] secondaryMarkerColour = new float[] {1.0f, 0, 0, 1};
        float [] tertiaryMarkerColour = new float[] {0.9f, 0.9f, 0.9f, 1.0f};
    }
}
