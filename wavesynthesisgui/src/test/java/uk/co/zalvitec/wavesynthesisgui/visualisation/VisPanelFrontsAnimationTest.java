/*
 * Starts the program on two-sines.experiment and checks wave w1 in three views: the fronts plot
 * with its energy-density grid, the animated 3D surface with its play, shading, zoom, crop and
 * resolution controls, and a screenshot of the surface seen from above. A fourth test checks the
 * resolution spinner when the visible area is zero. The class set-up turns off angle wrapping and
 * RMS fronts and sets the visible area to the whole 12 m × 4 m tank. The tests then change these
 * preferences: the animation test crops the area to 6 m × 1 m, so the screenshot test sets the
 * maxima back before it draws. The tests share root and vis, switch views with the radio buttons,
 * and use waitFor for data built on other threads.
 */
package uk.co.zalvitec.wavesynthesisgui.visualisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.waitFor;
import static uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanelTimeSeriesTest.click;
import static uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanelTimeSeriesTest.select;
import static uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanelTimeSeriesTest.wave;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.plot.SurfaceRenderer;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.data.FrameSet;
import uk.co.zalvitec.waves.data.FrontPoint;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.wavesynthesisgui.AppFixture;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

/**
 * Fronts, energy density and the animated surface of w1 in two-sines.experiment (0.1 m at 0.5 Hz,
 * 0 deg + 0.05 m at 1 Hz, 30 deg; tank 12 m x 4 m).
 */
public class VisPanelFrontsAnimationTest {

    private static Container root;
    private static VisPanel vis;

    @BeforeClass
    public static void startApp() throws Exception {
        File file = new File(VisPanelFrontsAnimationTest.class.getResource("two-sines.experiment").toURI());
        AppFixture.start(file.getPath());
        root = onEdt(() -> WaveSynthesisGUIApp.getApp().getMainFrame().getContentPane());
        vis = onEdt(() -> find(root, "visPanel1", VisPanel.class));
        Preferences.getInstance().setOption(Preferences.Option.WRAP_ANGLES, "false", context());
        Preferences.getInstance().setOption(Preferences.Option.VIS_FRONTS_RMS, "false");
        // The whole tank is shown.
        Preferences.getInstance().setOption(Preferences.Option.VIS_X_MIN, "0.0", context());
        Preferences.getInstance().setOption(Preferences.Option.VIS_X_MAX, "12.0", context());
        Preferences.getInstance().setOption(Preferences.Option.VIS_Y_MIN, "0.0", context());
        Preferences.getInstance().setOption(Preferences.Option.VIS_Y_MAX, "4.0", context());
    }

    /**
     * The tank definition of the experiment's context is the key under which the per-tank options
     * are kept.
     */
    private static WaveContext context() {
        return Experiment.getInstance().getContext().getDefinition();
    }

    @Test
    public void oneFrontPerComponentAndTheirEnergyDensity() throws Exception {
        Wave w1 = wave("w1");
        select(root, w1);
        click(vis, "jFrontsRadio");
        // Front data is built after the radio click, so the test waits for it and for the fronts
        // panel.
        waitFor(() -> w1.hasFrontData() && vis.getGraphicsPanel().getFrontsPanel().isShowing(), "the fronts plot");

        List<WaveSeries> fronts = w1.getFronts();
        // There is one front series for the wave, with one point per sine: 0.5 Hz at 0.1 m and 0
        // rad, and 1 Hz at 0.05 m and π/6 rad (30 degrees).
        assertEquals(1, fronts.size());
        List<FrontPoint> points = fronts.get(0).getData();
        assertEquals(2, points.size());
        assertEquals(0.5, points.get(0).getFrequency(), 1e-9);
        assertEquals(0.1, points.get(0).getAmplitude(), 1e-9);
        assertEquals(0.0, points.get(0).getAngle(), 1e-9);
        assertEquals(1.0, points.get(1).getFrequency(), 1e-9);
        assertEquals(0.05, points.get(1).getAmplitude(), 1e-9);
        assertEquals(Math.PI / 6, points.get(1).getAngle(), 1e-9);
        assertEquals("rad", fronts.get(0).getAngUnits().toString());

        // 2/41 Hz by 9 deg cells from 0 Hz and -180 deg, normalised to the largest energy a^2/2.
        click(vis, "jDensityRadio");
        waitFor(() -> vis.getGraphicsPanel().getEnergyDensityPanel().isShowing(), "the energy-density plot");
        // With 2/41 Hz by 9 degree cells, 0.5 Hz at 0 degrees falls in cell [10][20] (0.5/(2/41) =
        // 10.25, and (0+180)/9 = 20) and holds 1, the largest energy 0.1²/2; 1 Hz at 30 degrees
        // falls in [20][23] (20.5 and 23.3) with 0.05²/2 over 0.1²/2 = 0.25.
        double[][] grid = ColorPoint.toDensityGrid(fronts.get(0), 42, 41, false);
        assertEquals(1.0, grid[10][20], 1e-9);
        assertEquals(0.25, grid[20][23], 1e-9);
        assertEquals(0.0, grid[20][20], 0);
        // A front above the grid's 2 Hz leaves it empty: every cell 0, none NaN.
        WaveSeries above = new WaveSeries(List.of(new FrontPoint(3.0, 0.1, 0.0, 0.0)), Colour.BLACK, "3 Hz",
                Units.intern("Hz"), Units.intern("rad"), Units.intern("rad"), Units.intern("m"));
        assertEquals(0.0, ColorPoint.toDensityGrid(above, 42, 41, false)[20][20], 0);

        // The RMS box is kept as the preference and as the wave's parameter, and the fronts are
        // built again.
        click(vis, "jFrontsRadio");
        waitFor(() -> find(vis, "jRMSCheck", AbstractButton.class).isShowing(), "the fronts toolbar");
        // The one click is stored both as the global preference and as the wave's "rms" parameter;
        // a new fronts list, compared by reference, shows that the fronts were built again.
        click(vis, "jRMSCheck");
        assertEquals("true", Preferences.getInstance().getOption(Preferences.Option.VIS_FRONTS_RMS));
        assertEquals(ParamChoice.BoolTrue, w1.getParameters().get("rms").getValue().getEnumValue());
        waitFor(() -> w1.hasFrontData() && w1.getFronts() != fronts, "the fronts rebuilt");
    }

    @Test
    public void animatedSurfaceMovesAndFollowsItsControls() throws Exception {
        Wave w1 = wave("w1");
        select(root, w1);
        onEdt(() -> {
            // The resolution is set before the view opens, so the first surface is built at 4.
            find(vis, "j4DResSpinner", JSpinner.class).setValue(4);
            return null;
        });
        click(vis, "j4DRadio");
        waitFor(() -> w1.hasCachedAnalysis() && vis.getGraphicsPanel().getSurfaceRenderer() != null
                && find(vis, "animationPanel", java.awt.Component.class).isShowing(), "the animation");

        FrameSet frames = w1.getCachedAnalysis();
        // The surface panel asks for the renderer's four samples per pixel.
        assertEquals(4, (int) onEdt(() -> AppFixture.first(find(vis, "animationPanel", Container.class),
                javax.media.opengl.GLJPanel.class).getDelegate().getRequestedGLCapabilities().getNumSamples()));
        int rate = frames.getFrameRate();
        int mult = Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.VIS_X_RES_MULT));
        // There are 64 frames for each unit of the frame rate, so the count follows the rate.
        assertEquals(64 * rate, frames.getFrameCount());
        // Rows run along x, columns along y.
        assertEquals(mult * 4 * 12 + 1, frames.getRowCount());
        // Each axis has resolution × extent + 1 points: 4 × 4 + 1 = 17 columns over 4 m, and rows
        // of the multiplier × 4 × 12 + 1 over 12 m.
        assertEquals(4 * 4 + 1, frames.getColumnCount());
        // At the tank corner (0, 0): 0.15 m at t = 0 and -0.05 m half a second later.
        assertEquals(0.15, frames.toFloatFrame(0, null)[0][0], 1e-3);
        assertEquals(-0.05, frames.toFloatFrame(rate / 2, null)[0][0], 1e-3);

        // Play moves the time slider; stop holds it.
        JSlider time = onEdt(() -> find(vis, "jAnimateTimeSlider", JSlider.class));
        int before = onEdt(time::getValue);
        waitFor(() -> time.getValue() != before, "the animation to play");
        click(vis, "jAnimateButton");
        // A frame already being drawn may still move it once.
        Thread.sleep(300);
        // Once the pause above has let a frame in progress finish, the slider must not move for
        // another 500 ms.
        int stopped = onEdt(time::getValue);
        Thread.sleep(500);
        assertEquals(stopped, (int) onEdt(time::getValue));
        click(vis, "jAnimateButton");
        waitFor(() -> time.getValue() != stopped, "the animation to play again");

        // One shading at a time.
        click(vis, "jWireframeButton");
        // Choosing wireframe clears the lit button.
        assertTrue(onEdt(() -> find(vis, "jWireframeButton", AbstractButton.class).isSelected()
                && !find(vis, "jLitButton", AbstractButton.class).isSelected()));

        // The mouse wheel zooms within 5 to 90 degrees.
        wheel(-500);
        // Rotations of ±500 run the field of view to its limits: down to 5 degrees, then up to 90.
        assertEquals(5, vis.getGraphicsPanel().getSurfaceRenderer().getFieldOfView(), 0);
        wheel(500);
        assertEquals(90, vis.getGraphicsPanel().getSurfaceRenderer().getFieldOfView(), 0);

        // The crop dialog narrows the visible area; the resolution is raised to give at least 4
        // points across it, and at most 50.
        AppFixture.later(() -> find(vis, "jCropButton", AbstractButton.class).doClick());
        // The dialog was opened with later, so it is waited for here by its title.
        Dialog crop = AppFixture.dialog("Crop");
        onEdt(() -> {
            // The maximum sliders are set to 1 for y and 6 for x, and jButton1 applies them; this
            // gives the 6 m × 1 m visible area asserted below.
            find(crop, "jMaxYSlider", JSlider.class).setValue(1);
            find(crop, "jMaxXSlider", JSlider.class).setValue(6);
            find(crop, "jButton1", AbstractButton.class).doClick();
            return null;
        });
        assertEquals(6.0, Preferences.getInstance().getVisibleWidth(context()), 0);
        assertEquals(1.0, Preferences.getInstance().getVisibleHeight(context()), 0);
        onEdt(() -> {
            // A resolution of 1 is asked for, but the stored resolution becomes 5, so the surface
            // is rebuilt with 5 × 1 + 1 = 6 columns and the multiplier × 5 × 6 + 1 rows.
            find(vis, "j4DResSpinner", JSpinner.class).setValue(1);
            return null;
        });
        assertEquals("5", Preferences.getInstance().getOption(Preferences.Option.VIS_RESOLUTION, context()));
        waitFor(() -> w1.hasCachedAnalysis() && w1.getCachedAnalysis() != frames && w1.getCachedAnalysis().getColumnCount() == 5 * 1 + 1, "the cropped surface");
        assertEquals(mult * 5 * 6 + 1, w1.getCachedAnalysis().getRowCount());
        onEdt(() -> {
            find(vis, "j4DResSpinner", JSpinner.class).setValue(80);
            return null;
        });
        // A request of 80 is stored as the cap of 50, and the crop dialog is already closed by its
        // button.
        assertEquals("50", Preferences.getInstance().getOption(Preferences.Option.VIS_RESOLUTION, context()));
        assertFalse(onEdt(crop::isShowing));
    }

    @Test
    public void surfaceIsDrawnUpToItsLastColumn() throws Exception {
        // The maxima are set back to the full tank, so the surface spans 12 m × 4 m whatever area
        // an earlier test left.
        Preferences.getInstance().setOption(Preferences.Option.VIS_X_MAX, "12.0", context());
        Preferences.getInstance().setOption(Preferences.Option.VIS_Y_MAX, "4.0", context());
        Wave w1 = wave("w1");
        select(root, w1);
        onEdt(() -> {
            find(vis, "j4DResSpinner", JSpinner.class).setValue(1);
            return null;
        });
        click(vis, "j4DRadio");
        click(vis, "jLitButton");
        // At resolution 1, the 4 m depth gives 1 × 4 + 1 = 5 columns.
        waitFor(() -> w1.hasCachedAnalysis() && w1.getCachedAnalysis().getColumnCount() == 5
                && find(vis, "animationPanel", java.awt.Component.class).isShowing(), "the 12 m x 4 m surface");

        // Seen from straight above, the 25 x 5 grid spans 24/25 of 12 m by 4/5 of 4 m: 3.6 times
        // as wide as deep (4.8 without its last column of quads).
        SurfaceRenderer renderer = vis.getGraphicsPanel().getSurfaceRenderer();
        java.awt.Component panel = onEdt(() -> find(vis, "animationPanel", java.awt.Component.class));
        renderer.setFieldOfView(30);
        // A drag of 2/5 of the width and 1/2 of the height turns the view from 40 and 320 degrees
        // to 90 and 0.
        renderer.setDragStart(new Point(0, 0));
        // The drag start, the drag update and the rotation are applied in this order to turn the
        // view.
        renderer.updateDrag(new Point(panel.getWidth() * 2 / 5, panel.getHeight() / 2));
        renderer.applyDragRotation();
        // The multisampled panel is read as its last finished frame, so one frame is drawn with the
        // new view before the screenshot.
        File turned = File.createTempFile("surface", ".png");
        turned.delete();
        renderer.setScreenshotFile(turned);
        waitFor(turned::exists, "a frame with the new view");
        turned.delete();
        File shot = File.createTempFile("surface", ".png");
        shot.delete();
        renderer.setScreenshotFile(shot);
        AtomicReference<BufferedImage> image = new AtomicReference<>();
        waitFor(() -> {
            try {
                // While the file is still being written, the read either throws or gives null, so
                // the test keeps polling until a decoded image comes back.
                image.set(ImageIO.read(shot));
            } catch (IOException notYetWritten) {
                return false;
            }
            return image.get() != null;
        }, "the screenshot");
        int left = Integer.MAX_VALUE, right = -1, top = Integer.MAX_VALUE, bottom = -1;
        for (int y = 0; y < image.get().getHeight(); y++) {
            for (int x = 0; x < image.get().getWidth(); x++) {
                Color c = new Color(image.get().getRGB(x, y));
                // The box is drawn around every pixel whose blue exceeds its red by more than 60,
                // and its width over height must be 3.6 ± 0.3, which is 11.52 m over 3.2 m.
                if (c.getBlue() - c.getRed() > 60) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        shot.delete();
        assertEquals(3.6, (right - left + 1) / (double) (bottom - top + 1), 0.3);
    }

    @Test
    public void freshAreaKeepsTheSpinnersResolution() {
        // A fresh context has a zero visible area; it is brought within the tank before the
        // spinner's resolution is checked against it.
        for (Preferences.Option o : new Preferences.Option[] {Preferences.Option.VIS_X_MIN, Preferences.Option.VIS_X_MAX,
                Preferences.Option.VIS_Y_MIN, Preferences.Option.VIS_Y_MAX}) {
            // All four bounds at zero give a zero visible area.
            Preferences.getInstance().setOption(o, "0.0", context());
        }
        onEdt(() -> {
            find(vis, "j4DResSpinner", JSpinner.class).setValue(3);
            return null;
        });
        // The spinner's 3 is kept, and the width is brought to the tank's 12 m.
        assertEquals("3", Preferences.getInstance().getOption(Preferences.Option.VIS_RESOLUTION, context()));
        assertEquals(12.0, Preferences.getInstance().getVisibleWidth(context()), 0);
    }

    private static void wheel(int rotation) {
        onEdt(() -> {
            VisGraphicsPanel2 g = vis.getGraphicsPanel();
            // Dispatches, on the event thread, a unit-scroll wheel event at (10, 10) with a scroll
            // amount of 1 and the given rotation.
            g.dispatchEvent(new MouseWheelEvent(g, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 10, 10, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
            return null;
        });
    }
}
