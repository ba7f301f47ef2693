/*
 * Draws one frame at a time of a FrameSet height grid as a 3D surface in OpenGL, moving on through
 * the frames with each display call. setData scans every frame for the value range and builds
 * quad-strip index lists. setHeightPercent turns that range into vertical scales, and
 * updatePreferences picks colours and lighting for the display mode. On each display the current
 * frame's normals come from finite differences, and the grid is drawn either through vertex and
 * index buffers with a shader program or vertex by vertex. Mouse drags set rotation angles that
 * display applies around the grid centre, and a pending screenshot file is written after the next
 * frame.
 */
package uk.co.zalvitec.plot;

import com.sun.opengl.util.j2d.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLU;
import javax.swing.JSlider;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.GuiLib.GL.GL2DPlot;
import uk.co.zalvitec.GuiLib.GL.GLPlotEventListener;
import uk.co.zalvitec.GuiLib.TextRender;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.data.FrameSet;

/**
 * GL graph renderer.
 */
public class SurfaceRenderer implements GLPlotEventListener {

    /**
     * Starts as an empty set so the constructor's call to setData has a non-null FrameSet to scan.
     */
    private FrameSet waveData = new FrameSet(new ArrayList<>(0), 8);
    private SortedMap<Integer, float[][][]> frameCache = new TreeMap<Integer, float[][][]>();
    private float sizeX;
    private float sizeY;
    /**
     * Reciprocal of the larger of sizeX and sizeY, so the longer side of the grid spans one world
     * unit.
     */
    private float scale;
    private String title;
    private float viewWidth;
    private float viewHeight;
    private GLU glu;
    private int frameIndex;
    private float angleX;
    private float angleY;
    /**
     * Rotation from a drag still in progress; display adds it to angleX, and applyDragRotation
     * folds it in and resets it to zero.
     */
    private float angleDeltaX;
    private float angleDeltaY;
    private float maxValue = 1.0f;
    private float minValue = -1.0f;
    /**
     * Set when any sample is NaN or infinite, the value range is zero, the data is null, or
     * display finds the frame index past the last frame.
     */
    private boolean invalid;
    /**
     * Target surface height in world units for the full value range, set by setHeightPercent; it
     * also divides the colour mapping and the normal slopes.
     */
    private float heightScale;
    private float fieldOfView;
    private float viewDistance;
    /**
     * Factor from raw sample value to world height, derived in setHeightPercent from heightScale
     * and the sign of the value range.
     */
    private float heightMult;
    private boolean filled = true;
    private float diffuse = 1.0f;
    private float specular = 1.0f;
    private float shininess = 80.0f;
    private boolean antiAliasLines = false;
    /**
     * Passed to the shader as pColourMult: 1 in the gradient and wireframe modes, 0 in LIT mode.
     */
    private float colourMult = 1.0f;
    /**
     * Number of frames display advances per call, wrapping modulo the frame count.
     */
    private int frameStep = 1;
    private Colour seaColour = new Colour(new float[]{0f, 0.5f, 1f, 1f});
    private Colour highColour = new Colour(new float[]{1f, 1f, 0f, 1f});
    private Colour lowColour = new Colour(new float[]{1f, 0f, 0f, 1f});
    /**
     * True only when init obtained a non-zero shader program.
     */
    private boolean shadersReady;
    private boolean useShaders = true;
    private int shaderProgram;
    /**
     * Rows-by-columns array passed to toFloatFrame in every call, reallocated by setData to the
     * new grid size.
     */
    private float[][] heights;
    /**
     * When set, display writes the rendered image to this file once and then clears it.
     */
    private File screenshotFile = null;
    private JSlider frameSlider;
    private Point dragStart;
    private DoubleBuffer modelView = DoubleBuffer.allocate(16);
    private DoubleBuffer modelMatrix = DoubleBuffer.allocate(16);
    private IntBuffer viewport = IntBuffer.allocate(16);
    private DoubleBuffer pos = DoubleBuffer.allocate(3);
    private TextRenderer textRenderer = new TextRenderer(new Font("Monospaced", Font.PLAIN, 11));
    private float[][][] normals;
    /**
     * Vertex numbers for all quad strips, two per column per row pair, laid out to match the
     * vertex order in drawImmediate.
     */
    private short[] indices;
    /**
     * Start position in indices of each strip, one per adjacent row pair.
     */
    private List<Integer> stripOffsets = new ArrayList<Integer>();
    private DisplayMode displayMode = DisplayMode.LIT;
    /**
     * Interleaved position and normal per grid point, reused across frames while the grid size
     * stays the same.
     */
    private float vertexData[];
    private int[] vertexBufferId = new int[1];
    private int[] indexBufferId = new int[1];

    /**
     * Sets the in-plane slope from a central difference: the two subtractions reduce to (below -
     * above) * zScale. For below=1 and above=3, normal[0] = -2 * zScale, and normal[1] is the grid
     * spacing.
     */
    private static void computeCentralSlope(float value, float below, float above, float zScale, float pointScale, float[] normal) {
        normal[0] = 0f;
        normal[0] -= (value - below);
        normal[0] -= (above - value);
        normal[0] *= zScale;
        normal[1] = pointScale;
    }

    /**
     * One-sided difference doubled, so it matches the scale of the central form over one step. For
     * below=1 and value=2, normal[0] = -1 * 2 * zScale = -2 * zScale.
     */
    private static void computeEdgeSlope(float below, float value, float zScale, float pointScale, float[] normal) {
        normal[0] = 0f;
        normal[0] -= (value - below);
        normal[0] *= 2 * zScale;
        normal[1] = pointScale;
    }


    /**
     * Fills normals for one frame by combining the slope along rows (x) and along columns (z). The
     * vertical component is the sum of both spacings. The result is not unit length; display
     * enables GL_NORMALIZE for that. Edge rows and columns read one neighbour, so the grid needs
     * at least two rows and two columns, and normals must match the frame size.
     */
    private void computeNormals(int frameIndex, float[][][] normals) {
        float scaleX = (scale * sizeX) / waveData.getRowCount();
        // Maps the full value range onto heightScale, so slopes are measured in the same units as
        // the drawn heights.
        float zScale = heightScale / (maxValue - minValue);
        float scaleY = (scale * sizeY) / waveData.getColumnCount();
        float[][] values = waveData.toFloatFrame(frameIndex, heights);
        float[] normal1 = new float[2];
        float[] normal2 = new float[2];

        int rowCount = values.length;
        int colCount = values[0].length;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                if (row > 0 && row < rowCount - 1) {
                    computeCentralSlope(values[row][col], values[row - 1][col], values[row + 1][col], zScale, scaleX, normal1);
                } else if (row > 0) {
                    computeEdgeSlope(values[row - 1][col], values[row][col], zScale, scaleX, normal1);
                } else {
                    computeEdgeSlope(values[row][col], values[row + 1][col], zScale, scaleX, normal1);
                }
                if (col > 0 && col < colCount - 1) {
                    computeCentralSlope(values[row][col], values[row][col - 1], values[row][col + 1], zScale, scaleY, normal2);
                } else if (col > 0) {
                    computeEdgeSlope(values[row][col - 1], values[row][col], zScale, scaleY, normal2);
                } else {
                    computeEdgeSlope(values[row][col], values[row][col + 1], zScale, scaleY, normal2);
                }
                // The column slope is stored negated in z because columns are laid out toward
                // negative z in the drawing code.
                normals[row][col][0] = normal1[0];
                normals[row][col][1] = normal1[1] + normal2[1];
                normals[row][col][2] = 0f - normal2[0];
            }
        }
    }

    /**
     * Loads the default empty data, sets the initial view, and reads the three surface colours
     * from the preferences.
     */
    public SurfaceRenderer()
    {
        setData(waveData, 1.0f, 1.0f);
        frameIndex = 0;
        heightScale = 1.0f;
        fieldOfView = 30;
        viewDistance = 1.5f;
        angleX = 40.0f;
        angleY = 320.0f;
        frameIndex = 0;
        seaColour = Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_SEA));
        highColour = Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_HIGH));
        lowColour = Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_LOW));
    }

    public final void setScreenshotFile(File screenshotFile) {
        this.screenshotFile = screenshotFile;
    }

    /**
     * Replaces the data set, derives the scale, scans every frame for the minimum and maximum, and
     * rebuilds the strip indices. A null data set only marks the renderer invalid and keeps the
     * previous sizes. For example, sizeX=200 and sizeY=100 give scale 0.005, so the grid spans 1.0
     * by 0.5.
     */
    public final void setData(FrameSet waveData, float sizeX, float sizeY) {
        this.waveData = waveData;
        if (this.waveData == null) {
            invalid = true;
            return;
        }
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        if (sizeX > sizeY) {
            scale = 1.0f / sizeX;
        } else {
            scale = 1.0f / sizeY;
        }


        float vmax = Float.NEGATIVE_INFINITY;
        float vmin = Float.POSITIVE_INFINITY;
        invalid = false;

        // Allocated before the scan so every toFloatFrame call below, and later in display, gets a
        // buffer of the current grid size.
        heights = new float[waveData.getRowCount()][waveData.getColumnCount()];
        for (int frameIndex = 0; frameIndex < this.waveData.getFrameCount(); frameIndex++) {
            float[][] frame = this.waveData.toFloatFrame(frameIndex, heights);
            for (float[] row : frame) {
                for (int col = 0; col < row.length; col++) {
                    if (row[col] > vmax) {
                        vmax = row[col];
                    }
                    if (row[col] < vmin) {
                        vmin = row[col];
                    }
                    // Keeps the flag set once any sample is not finite; later samples cannot clear
                    // it.
                    invalid = invalid || Float.isNaN(row[col]) || Float.isInfinite(row[col]);
                }
            }
        }
        if (this.waveData != null && this.waveData.getFrameCount() > 0 && this.waveData.getRowCount() > 0) {
            // Each row pair gives 2 * columns indices: two per column plus the closing pair. With
            // 3 rows and 4 columns that is 2 strips of 8, for 16 in all, with offsets 0 and 8.
            indices = new short[((this.waveData.getRowCount() - 1) * this.waveData.getColumnCount()) * 2];
            stripOffsets.clear();
            int off = 0;
            int ssize = this.waveData.getColumnCount();
            for (int r = 0; r < this.waveData.getRowCount() - 1; r++) {
                stripOffsets.add(off);
                for (int c = 0; c < ssize - 1; c++) {
                    // Vertex number is row * columns + column, cast to short. The cast keeps only
                    // the low 16 bits, so this indexing holds only for grids of up to 32768
                    // points.
                    indices[off++] = (short) ((r + 1) * ssize + c);
                    indices[off++] = (short) ((r) * ssize + c);
                    // On the last column pair the next column's vertices are added too, so the
                    // strip reaches the final column.
                    if (c == ssize - 2) {
                        indices[off++] = (short) ((r + 1) * ssize + c + 1);
                        indices[off++] = (short) ((r) * ssize + c + 1);
                    }
                }
            }
            EDLLogger.logInfo("Rendering grid of " + off + " points");
        } else {
            indices = null;
            stripOffsets.clear();
        }
        maxValue = vmax;
        minValue = vmin;
        // A zero range would make the divisions by (maxValue - minValue) in setHeightPercent and
        // computeNormals meaningless, so it also marks the data invalid.
        invalid = invalid || getValueRange() == 0.0f;
        // Keeps the current frame inside the new data, because display refuses an index past the
        // last frame.
        if (frameIndex >= this.waveData.getFrameCount()) {
            frameIndex = 0;
        }
        if (frameSlider != null) {
            frameSlider.setMaximum(this.waveData.getFrameCount() - 1);
        }
        // Clearing normals makes display reallocate them at the new grid size.
        this.normals = null;
        updatePreferences();
    }

    public int getAntiAliasingSetting() {
        return 4;
    }

    public final void setDisplayMode(final DisplayMode displayMode) {
        this.displayMode = displayMode;
        updatePreferences();
    }

    /**
     * Reloads colours, lighting factors and flags for the current display mode from the
     * preferences. WIREFRAME has no break and falls into COLOUR_GRADIENT, so it uses the same
     * colours and factors but draws outlines. The try guards only the last three parses. A bad
     * specular or diffuse value throws out of this method. If shininess cannot be parsed, the two
     * boolean flags are already updated and shininess keeps its old value.
     */
    private void updatePreferences() {
        filled = true;
        switch (displayMode) {
            case WIREFRAME:
                filled = false;
            case COLOUR_GRADIENT:
                colourMult = 1.0f;
                highColour = Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_HIGH));
                lowColour = Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_LOW));
                specular = (float) Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_CG_SPECULAR));
                diffuse = (float) Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_CG_DIFFUSE));
                break;
            case LIT:
                colourMult = 0.0f;
                seaColour = Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_SEA));
                specular = (float) Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_LIT_SPECULAR));
                diffuse = (float) Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_LIT_DIFFUSE));
                break;
        }
        try {
            antiAliasLines = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.VIS_ANTI_ALIAS_LINES));
            useShaders = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.VIS_USE_SHADERS));
            shininess = Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.VIS_LIT_SHININESS));
        } catch (NumberFormatException ex) {
            EDLLogger.logWarning("Cannot parse vis preference: " + ex.getMessage());
        }
    }

    /**
     * Synchronized with the block in display that reads and advances frameIndex. Negative values
     * become 0. Values past the last frame are not checked here; display logs them and marks the
     * data invalid.
     */
    public final void setFrameIndex(int frameIndex) {
        synchronized (this) {
            this.frameIndex = frameIndex >= 0 ? frameIndex : 0;
        }
    }

    public final void setFrameSlider(JSlider frameSlider) {
        this.frameSlider = frameSlider;
    }

    private float getValueRange() {
        return maxValue - minValue;
    }


    public final boolean isInvalid() {
        return invalid;
    }

    /**
     * Blends low to high colour linearly into the first three entries of rgba and leaves any
     * fourth entry alone. With low (1,0,0), high (1,1,0) and value 0.25 the result is (1, 0.25,
     * 0). Values outside 0..1 extrapolate past either colour.
     */
    private float[] interpolateColour(float value, float[] rgba) {
        float[] rgbaLow = lowColour.getColourComponents();
        float[] rgbaHigh = highColour.getColourComponents();
        rgba[0] = rgbaLow[0] + ((rgbaHigh[0] - rgbaLow[0]) * value);
        rgba[1] = rgbaLow[1] + ((rgbaHigh[1] - rgbaLow[1]) * value);
        rgba[2] = rgbaLow[2] + ((rgbaHigh[2] - rgbaLow[2]) * value);
        return rgba;
    }


    /**
     * Sets the shader uniforms, packs the frame into interleaved vertex data, and draws it from
     * freshly created GPU buffers that are deleted at the end of the call. It needs the shader
     * program to be in use, which display arranges, and it draws nothing when no strip indices
     * were built.
     */
    private void drawShaded(GL gl, float[][] heights, float[][][] normals) {
        if (indices == null) {
            return;
        }
        float pntWidth = (scale * sizeX) / heights.length;
        // Negative so that successive columns run toward negative z. Spacing is the full extent
        // divided by the point count.
        float pntHeight = -(scale * sizeY) / heights[0].length;
        gl.glUniform1f(gl.glGetUniformLocation(shaderProgram, "pColourScale"), (float) (1.0 / heightScale));
        gl.glUniform1f(gl.glGetUniformLocation(shaderProgram, "pHeightScale"), 1);
        gl.glUniform1f(gl.glGetUniformLocation(shaderProgram, "pColourMult"), colourMult);
        gl.glUniform1f(gl.glGetUniformLocation(shaderProgram, "pSpecMult"), specular);
        gl.glUniform1f(gl.glGetUniformLocation(shaderProgram, "pDiffMult"), diffuse);
        int seaColorLoc = gl.glGetUniformLocation(shaderProgram, "pSeaColour");
        float[] seaComp = seaColour.getColourComponents();
        float[] lowComp = lowColour.getColourComponents();
        float[] highComp = highColour.getColourComponents();
        gl.glUniform4f(seaColorLoc, seaComp[0], seaComp[1], seaComp[2], 1.0f);
        gl.glUniform4f(gl.glGetUniformLocation(shaderProgram, "pLowColour"), lowComp[0], lowComp[1], lowComp[2], 1.0f);
        gl.glUniform4f(gl.glGetUniformLocation(shaderProgram, "pHighColour"), highComp[0], highComp[1], highComp[2], 1.0f);

        // six floats (position and normal) per grid point
        int vertexElCount = heights.length * heights[0].length * 6;
        if (vertexData == null || vertexData.length != vertexElCount) {
            vertexData = new float[vertexElCount];
        }
        int vertexIdx = 0;
        for (int i = 0; i < heights.length; i++) {
            for (int j = 0; j < heights[i].length; j++) {
                float y1 = heightMult * heights[i][j];
                float pnty = j * pntHeight;
                float pntx = i * pntWidth;
                vertexData[vertexIdx++] = pntx;
                vertexData[vertexIdx++] = y1;
                vertexData[vertexIdx++] = pnty;
                float[] n1 = normals[i][j];
                vertexData[vertexIdx++] = n1[0];
                vertexData[vertexIdx++] = n1[1];
                vertexData[vertexIdx++] = n1[2];
            }
        }

        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT);
        gl.glClearColor(0.5f, 0.5f, 0.5f, 0);
        gl.glEnable(GL.GL_COLOR_MATERIAL);

        gl.glGenBuffers(1, vertexBufferId, 0);
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, vertexBufferId[0]);
        gl.glBufferData(GL.GL_ARRAY_BUFFER, vertexData.length * 4, null, GL.GL_DYNAMIC_DRAW);
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, vertexBufferId[0]);
        ByteBuffer vbb = gl.glMapBuffer(GL.GL_ARRAY_BUFFER, GL.GL_WRITE_ONLY);
        // The mapped buffer is viewed in native byte order because the GL reads the floats
        // directly as written.
        FloatBuffer vertexBuffer = vbb.order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexData);
        gl.glUnmapBuffer(GL.GL_ARRAY_BUFFER);

        gl.glGenBuffers(1, indexBufferId, 0);
        gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
        gl.glBufferData(GL.GL_ELEMENT_ARRAY_BUFFER, indices.length * 4, null, GL.GL_DYNAMIC_DRAW);
        gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
        ByteBuffer ibb = gl.glMapBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, GL.GL_WRITE_ONLY);
        ShortBuffer indexBuffer = ibb.order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices);
        gl.glUnmapBuffer(GL.GL_ELEMENT_ARRAY_BUFFER);

        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, vertexBufferId[0]);
        gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
        gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
        // Stride of 24 bytes covers six floats per point; the normal starts 12 bytes in, after the
        // three position floats.
        gl.glVertexPointer(3, GL.GL_FLOAT, 4 * 6, 0);
        gl.glNormalPointer(GL.GL_FLOAT, 4 * 6, 4 * 3);

        for (Integer offset : stripOffsets) {
            // Each call draws one strip of indices.length / strips = 2 * columns indices. The
            // offset is counted in indices, and it is doubled to give a byte offset because each
            // index is a 2-byte short.
            gl.glDrawRangeElements(GL.GL_QUAD_STRIP, 0, indices.length - 1, indices.length / stripOffsets.size(), GL.GL_UNSIGNED_SHORT, offset * 2);
        }
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);

        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
        gl.glDisable(GL.GL_COLOR_MATERIAL);
        gl.glDeleteBuffers(1, vertexBufferId, 0);
        gl.glDeleteBuffers(1, indexBufferId, 0);
    }

    /**
     * Draws the frame one quad strip per adjacent row pair, sending each vertex with its normal
     * and, outside LIT mode, a height colour. The vertex order (row+1 then row, column by column)
     * matches the index order built in setData.
     */
    private void drawImmediate(GL gl, float[][] heights, float[][][] normals) {
        float pntWidth = (scale * sizeX) / heights.length;
        float pntHeight = -(scale * sizeY) / heights[0].length;
        // Maps a height to a colour position around 0.5. With mixed-sign data this equals
        // 1/(max-min): for a range of -1..1, a height of 1 gives 1.0 (high colour), -1 gives 0.0
        // (low colour), and 0 gives the midpoint.
        float heightScale2 = heightMult * (float) (1.0 / heightScale);
        if (displayMode != DisplayMode.LIT) {
            // Without lighting the per-vertex colours are shown as given; in LIT mode lighting
            // stays on and the material colour from display applies.
            gl.glDisable(GL.GL_LIGHTING);
        }
        // calculate colour
        float[] rgba = new float[3];

        for (int rowIndex = 0; rowIndex < heights.length - 1; rowIndex++) {
            gl.glBegin(GL.GL_QUAD_STRIP);
            gl.glColor3f(0f, 1f, 0f);
            for (int colIndex = 0; colIndex < heights[rowIndex].length - 1; colIndex++) {
                // surface vertices
                //first part of the surface strip
                float y1 = heightMult * heights[rowIndex + 1][colIndex];
                float interp = 0.5f + (heightScale2 * heights[rowIndex + 1][colIndex]);
                //set the normal first, then the vertex
                gl.glNormal3fv(normals[rowIndex + 1][colIndex], 0);
                if (displayMode != DisplayMode.LIT) {
                    gl.glColor3fv(interpolateColour(interp, rgba), 0);
                }
                float pnty = (colIndex) * pntHeight;
                float pntx = (rowIndex + 1) * pntWidth;
                gl.glVertex3f(pntx, y1, pnty);
                //second part of the surface strip
                float y2 = heightMult * heights[rowIndex][colIndex];
                interp = 0.5f + (heightScale2 * heights[rowIndex][colIndex]);
                gl.glNormal3fv(normals[rowIndex][colIndex], 0);
                if (displayMode != DisplayMode.LIT) {
                    gl.glColor3fv(interpolateColour(interp, rgba), 0);
                }
                pnty = (colIndex) * pntHeight;
                pntx = rowIndex * pntWidth;
                gl.glVertex3f(pntx, y2, pnty);
                // the last pass also emits the last column's pair, which closes the strip
                if (colIndex == heights[rowIndex].length - 2) {
                    //first part of the surface strip
                    float y1a = heightMult * heights[rowIndex + 1][colIndex + 1];
                    float interpa = 0.5f + (heightScale2 * heights[rowIndex + 1][colIndex + 1]);
                    //set the normal first, then the vertex
                    gl.glNormal3fv(normals[rowIndex + 1][colIndex + 1], 0);
                    if (displayMode != DisplayMode.LIT) {
                        gl.glColor3fv(interpolateColour(interpa, rgba), 0);
                    }
                    float pnty1a = (colIndex + 1) * pntHeight;
                    float pntx1a = (rowIndex + 1) * pntWidth;
                    gl.glVertex3f(pntx1a, y1a, pnty1a);
                    //second part of the surface strip
                    float y2a = heightMult * heights[rowIndex][colIndex + 1];
                    float interp2a = 0.5f + (heightScale2 * heights[rowIndex][colIndex + 1]);
                    gl.glNormal3fv(normals[rowIndex][colIndex + 1], 0);
                    if (displayMode != DisplayMode.LIT) {
                        gl.glColor3fv(interpolateColour(interp2a, rgba), 0);
                    }
                    float pnty2a = (colIndex + 1) * pntHeight;
                    float pntx2a = rowIndex * pntWidth;
                    gl.glVertex3f(pntx2a, y2a, pnty2a);
                }
            }
            gl.glEnd();
        }
    }


    /**
     * Derives heightScale as the percentage of scale times the value range. heightMult makes the
     * value with the largest magnitude reach heightScale. With scale 1, a percentage of 100 and
     * values 2..4, heightScale is 2 and heightMult is 0.5, so the value 4 is drawn at height 2. It
     * depends on setData having set the range and scale first.
     */
    public final void setHeightPercent(int heightP) {
        float scaleP = heightP * 0.01f;
        heightScale = scaleP * scale * getValueRange();
        if (maxValue < 0) {
            heightMult = heightScale / -minValue;
        } else if (minValue > 0) {
            heightMult = heightScale / maxValue;
        } else {
            heightMult = heightScale / (maxValue - minValue);
        }
        frameCache.clear();
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setFieldOfView(float fieldOfView) {
        this.fieldOfView = fieldOfView;
    }

    public final float getFieldOfView() {
        return fieldOfView;
    }

    public final void setFrameStep(int frameStep) {
        this.frameStep = frameStep;
    }

    public final void setDragStart(Point newDragStart) {
        dragStart = newDragStart;
    }

    /**
     * Converts the drag into degrees: 100 degrees across the full view width or height. With width
     * 800, a 200-pixel horizontal drag gives 25 degrees about Y. It needs setDragStart first and a
     * prior reshape for the view size.
     */
    public final void updateDrag(Point newPoint) {

        float dx = newPoint.x - dragStart.x;
        float dy = newPoint.y - dragStart.y;
        float dragX = 100 * dx / viewWidth;
        float dragY = 100 * dy / viewHeight;
        angleDeltaY = dragX;
        angleDeltaX = dragY;
    }

    /**
     * Makes the drag permanent; display shows angle plus delta in either case.
     */
    public final void applyDragRotation() {
        angleX += angleDeltaX;
        angleY += angleDeltaY;
        angleDeltaX = 0.0f;
        angleDeltaY = 0.0f;
    }

    /**
     * A shader program id of 0 stands for no program, so a failed load leaves shadersReady false
     * and display never calls glUseProgram.
     */
    public void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();
        gl.setSwapInterval(1);
        gl.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        gl.glShadeModel(GL.GL_SMOOTH);
        shaderProgram = 0;
        try {
            shaderProgram = ColorPoint.createShaderProgram(gl);
        } catch (IOException ex) {
            EDLLogger.logWarning("Error initialising OpenGL shaders " + ex);
        }
        shadersReady = shaderProgram != 0;
    }

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        GL gl = drawable.getGL();
        // The GLU object created here is used by display, so display depends on reshape having run
        // first.
        glu = new GLU();


        // Clamped because height divides the aspect ratio passed to gluPerspective.
        if (height <= 0) { // avoid a divide by zero error!
            height = 1;
        }
        viewHeight = height;
        viewWidth = width;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        glu.gluPerspective(fieldOfView, viewWidth / viewHeight, 0.1, 5.0);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL.GL_DEPTH_TEST);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glHint(GL.GL_LINE_SMOOTH_HINT, GL.GL_NICEST);
    }

    /**
     * Renders one frame and advances the frame counter. Any exception is logged and this frame is
     * abandoned rather than passed to the caller.
     */
    public void display(GLAutoDrawable drawable) {
        try {
            int frameIndexCopy;
            final float[][] frame;
            final GL gl = drawable.getGL();

            synchronized (this) {
                if (waveData == null) {
                    return;
                }
                // The index is copied inside the lock so the normals below are computed for the
                // same frame that was fetched, even after frameIndex is advanced.
                frameIndexCopy = frameIndex;
                if (waveData.getFrameCount() <= frameIndex) {
                    EDLLogger.logWarning("GL Animate: Data size error " + waveData.getFrameCount() + " <= " + frameIndex);
                    invalid = true;
                    return;
                }
                frame = waveData.toFloatFrame(frameIndex, heights);
                if (frameSlider != null) {
                    frameSlider.setValue(frameIndex);
                }
                // Wraps modulo the frame count. With 10 frames, a step of 3 and index 8, the next
                // index is 1.
                frameIndex = (frameIndex + frameStep) % waveData.getFrameCount();
            }

            if (shadersReady) {
                if (useShaders) {
                    gl.glUseProgram(this.shaderProgram);
                } else {
                    gl.glUseProgram(0);
                }
            }


            gl.glMatrixMode(GL.GL_PROJECTION);
            gl.glLoadIdentity();
            glu.gluPerspective(fieldOfView, viewWidth / viewHeight, 0.1, 5.0);
            gl.glMatrixMode(GL.GL_MODELVIEW);
            gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelMatrix);
            gl.glGetIntegerv(GL.GL_VIEWPORT, viewport);

            // Clear color and depth buffers
            gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
            float[] white = {1.0f, 1.0f, 1.0f, 1.0f};
            float[] black = {0.0f, 0.0f, 0.0f, 0.0f};
            float[] shinyMaterial = {shininess};

            gl.glLoadIdentity();
            gl.glClearColor(1f, 1f, 1f, 0f);
            gl.glShadeModel(GL.GL_SMOOTH);
            if (specular != 0.0f) {
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, white, 0);
                gl.glLightfv(GL.GL_LIGHT1, GL.GL_SPECULAR, white, 0);
            } else {
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, black, 0);
                gl.glLightfv(GL.GL_LIGHT1, GL.GL_SPECULAR, black, 0);
            }

            gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, shinyMaterial, 0);
            gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, seaColour.getColourComponents(), 0);
            gl.glLightfv(GL.GL_LIGHT1, GL.GL_AMBIENT, black, 0);
            gl.glLightfv(GL.GL_LIGHT1, GL.GL_DIFFUSE, white, 0);

            gl.glEnable(GL.GL_NORMALIZE);
            gl.glEnable(GL.GL_LIGHT1);
            gl.glEnable(GL.GL_LIGHTING);
            if (antiAliasLines) {
                gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
                gl.glHint(GL.GL_LINE_SMOOTH_HINT, GL.GL_NICEST);
                gl.glEnable(GL.GL_LINE_SMOOTH);
                gl.glEnable(GL.GL_BLEND);
            } else {
                gl.glDisable(GL.GL_LINE_SMOOTH);
            }
            // Together with the next three transforms this rotates the surface about the centre of
            // its grid. When sizeX is the longer side, that centre lands on x = 0.
            gl.glTranslatef(-0.5f, 0.0f, -viewDistance); // Move viewpoint out
            gl.glTranslatef(0.5f * scale * sizeX, 0f, -0.5f * scale * sizeY);
            List<TextRender> textRenders = new ArrayList<TextRender>(3);

            // The live drag delta is included so rotation follows the mouse before
            // applyDragRotation is called.
            gl.glRotatef((angleDeltaX + angleX) % 360, 1.0f, 0.0f, 0.0f); //X
            gl.glRotatef((angleDeltaY + angleY) % 360, 0.0f, 1.0f, 0.0f); //Y
            gl.glTranslatef(-0.5f * scale * sizeX, 0f, 0.5f * scale * sizeY);
            // A w of 0 makes this a directional light. It is set after the rotation, so the light
            // direction turns with the surface.
            float[] lightposition = {-10f, 10f, -5f, 0};
            gl.glLightfv(GL.GL_LIGHT1, GL.GL_POSITION, lightposition, 0);
            if (filled) {
                gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
            } else {
                gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
            }
            // Allocated lazily at the frame's size and dropped by setData when the data changes.
            if (normals == null) {
                normals = new float[frame.length][frame[0].length][3];
            }
            computeNormals(frameIndexCopy, normals);
            // The choice of path follows useShaders alone, independent of whether a program was
            // created in init.
            if (useShaders) {
                drawShaded(gl, frame, normals);
            } else {
                drawImmediate(gl, frame, normals);
            }

            if (shadersReady) {
                gl.glUseProgram(0);
            }

            // Restored to fill mode so the wireframe setting does not affect the text drawn next.
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);


            textRenders.add(new TextRender(title,
                    viewWidth / 2f,
                    viewHeight - 10,
                    Color.BLACK,
                    TextRender.TextRenderSourcePos.TOP_CENTER));
            textRenderer.beginRendering((int) viewWidth, (int) viewHeight);
            for (int i = 0; i < textRenders.size(); i++) {
                textRenders.get(i).draw2D(textRenderer);
            }
            textRenderer.endRendering();

            // The screenshot is taken after the surface and title are drawn, and only once per
            // request.
            if (screenshotFile != null) {
                GL2DPlot.writePixelsToPNGFile(screenshotFile, (int) viewWidth, (int) viewHeight, gl);
                screenshotFile = null;
            }

            // Flush all drawing operations to the GL pipeline
            gl.glFlush();
        } catch (Exception ex) {
            EDLLogger.logWarning("GL Animate Exception: " + ex);
        }
    }

    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
    }

    /**
     * WIREFRAME and COLOUR_GRADIENT colour the surface by height between the low and high colours;
     * LIT shades it with the sea colour under lighting.
     */
    public enum DisplayMode {

        WIREFRAME, COLOUR_GRADIENT, LIT
    }
}
