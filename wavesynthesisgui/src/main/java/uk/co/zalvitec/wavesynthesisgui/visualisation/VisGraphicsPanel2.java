/*
 * Keeps one instance of every visualisation view and switches between them by card name, so a new
 * tree selection reuses the same plots instead of building new ones. The constructor only creates
 * the components and installs the CardLayout; initialise must then add the cards before any call
 * to setPanelType can show one. The panelType field records the card in front, and refreshDisplay
 * reads it to choose which plot to redraw. Callers fetch the nested panels through the getters and
 * hand them data; each nested panel wraps one plot object and passes its setters straight on to
 * it.
 */
package uk.co.zalvitec.wavesynthesisgui.visualisation;

import java.awt.CardLayout;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.GuiLib.GL.OpenGLPanel;
import uk.co.zalvitec.jobs.JobScheduler;
import uk.co.zalvitec.plot.EnergyDensityPlot;
import uk.co.zalvitec.plot.FrontsPlot;
import uk.co.zalvitec.plot.SurfaceRenderer;
import uk.co.zalvitec.plot.WaveResultPlot;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

/**
 * The drawing area of the visualisation panel: one card for each SynthesisPanelType, holding the
 * OpenGL panels of the plot classes, the job queue and a status message. Only the card of the
 * current panel type is visible, and OpenGLPanel stops its animator while hidden.
 */
public class VisGraphicsPanel2 extends JPanel {

    /**
     * Each view is created once in the constructor and kept for the life of the panel, so data set
     * on a view stays there while other cards are in front.
     */
    private final TimeSeriesPanel timeSeriesPanel;
    private final FrontsPanel frontsPanel;
    private final EnergyDensityPanel energyDensityPanel;
    private final SurfaceRenderer surfaceRenderer;
    private final OpenGLPanel animationPanel;
    private final AnalysisVisGraphicsPanel analysisPanel;
    private final JLabel statusLabel;
    private final JPanel emptyPanel;
    /**
     * Starts as EMPTY and is changed only by setPanelType, which keeps it matched to the card in
     * front.
     */
    private SynthesisPanelType panelType = SynthesisPanelType.EMPTY;

    public VisGraphicsPanel2() {
        timeSeriesPanel = new TimeSeriesPanel();
        frontsPanel = new FrontsPanel();
        energyDensityPanel = new EnergyDensityPanel();
        surfaceRenderer = new SurfaceRenderer();
        animationPanel = new OpenGLPanel(surfaceRenderer);
        analysisPanel = new AnalysisVisGraphicsPanel();
        statusLabel = new JLabel();
        emptyPanel = new JPanel();

        // No cards exist yet; CardLayout.show does nothing for a name it has not been given, so
        // setPanelType before initialise leaves the panel blank.
        setLayout(new CardLayout());
    }

    /**
     * Adds the cards; called once the panel has been placed in the visualisation panel. The empty
     * card is shown first.
     */
    public final void initialise() {
        timeSeriesPanel.setName("timeSeriesPanel"); // NOI18N
        frontsPanel.setName("frontsPanel"); // NOI18N
        energyDensityPanel.setName("energyDensityPanel"); // NOI18N
        animationPanel.setName("animationPanel"); // NOI18N
        statusLabel.setName("statusLabel"); // NOI18N
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        emptyPanel.setName("emptyPanel"); // NOI18N

        // The card names are the SynthesisPanelType names, which setPanelType shows.
        add(emptyPanel, SynthesisPanelType.EMPTY.name());
        add(statusLabel, SynthesisPanelType.INVALID.name());
        // The queue panel belongs to the JobScheduler singleton; a Swing component has one parent
        // at a time, so adding it here takes it out of any container that held it before.
        add(JobScheduler.getInstance().getQueuePanel(), SynthesisPanelType.JOB_SCHEDULER.name());
        add(timeSeriesPanel, SynthesisPanelType.TWOD_VIS.name());
        add(frontsPanel, SynthesisPanelType.FRONTS_VIS.name());
        add(energyDensityPanel, SynthesisPanelType.ENERGY_DENSITY_VIS.name());
        add(animationPanel, SynthesisPanelType.ANIMATE_VIS.name());
        add(analysisPanel, SynthesisPanelType.DATA_VIS.name());
        // Goes through setPanelType rather than CardLayout directly so panelType and the visible
        // card start out in agreement.
        setPanelType(SynthesisPanelType.EMPTY);
    }

    public final void setPanelType(SynthesisPanelType type) {
        // Recorded so that a later refreshDisplay redraws the plot of this card and not the
        // previous one.
        panelType = type;
        ((CardLayout) getLayout()).show(this, type.name());
    }

    /**
     * The text is kept while other cards are in front and only appears after
     * setPanelType(INVALID).
     */
    public final void setStatusMessage(String message) {
        statusLabel.setText(message);
    }

    /**
     * Redraws the plot of the current card.
     */
    public final void refreshDisplay() {
        // Each plot card is redrawn through its own OpenGL panel; for TWOD_VIS that is the inner
        // plotPanel, because TimeSeriesPanel itself is a plain JPanel. For example, with DATA_VIS
        // in front this calls analysisPanel.refreshPlot, which calls updateDisplay.
        switch (panelType) {
            case TWOD_VIS:
                timeSeriesPanel.plotPanel.updateDisplay();
                break;
            case FRONTS_VIS:
                frontsPanel.updateDisplay();
                break;
            case ENERGY_DENSITY_VIS:
                energyDensityPanel.updateDisplay();
                break;
            case ANIMATE_VIS:
                animationPanel.updateDisplay();
                break;
            case DATA_VIS:
                analysisPanel.refreshPlot();
                break;
            // EMPTY, INVALID and JOB_SCHEDULER hold ordinary Swing components, so a plain repaint
            // is enough.
            default:
                repaint();
        }
    }

    /**
     * @param rate the frame rate in frames per second
     */
    public final void startAnimation(int rate) {
        // Only the animation card animates; the other plots are redrawn only when asked.
        animationPanel.animate(true, rate);
    }

    public final void stopAnimation() {
        animationPanel.animate(false);
    }

    /**
     * The same renderer is drawn by animationPanel, so data set on it appears in the ANIMATE_VIS
     * card.
     */
    public final SurfaceRenderer getSurfaceRenderer() {
        return surfaceRenderer;
    }

    public final AnalysisVisGraphicsPanel getAnalysisPanel() {
        return analysisPanel;
    }

    public final TimeSeriesPanel getTimeSeriesPanel() {
        return timeSeriesPanel;
    }

    public final FrontsPanel getFrontsPanel() {
        return frontsPanel;
    }

    public final EnergyDensityPanel getEnergyDensityPanel() {
        return energyDensityPanel;
    }

    /**
     * The time series plot, or a waiting message while the wave's time series is computed.
     */
    public static final class TimeSeriesPanel extends JPanel {

        /**
         * plotPanel draws this plot; setData and setUnits change the plot, and plotPanel shows the
         * change on its next redraw.
         */
        private final WaveResultPlot plot = new WaveResultPlot();
        private final OpenGLPanel plotPanel = new OpenGLPanel(plot);
        private final JLabel waitingLabel = new JLabel();

        TimeSeriesPanel() {
            ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(VisGraphicsPanel2.class);
            waitingLabel.setText(resourceMap.getString("waitingLabel.text")); // NOI18N
            waitingLabel.setName("waitingLabel"); // NOI18N
            waitingLabel.setHorizontalAlignment(SwingConstants.CENTER);
            plotPanel.setName("timeSeriesPlotPanel"); // NOI18N

            // The plot card is added first, so CardLayout shows it until setWaiting(true) is
            // called.
            setLayout(new CardLayout());
            add(plotPanel, "plot"); // NOI18N
            add(waitingLabel, "waiting"); // NOI18N
        }

        public final void setData(List<Double> wave, double timeScale, List<Double> power, double powerScale, List<Double> angle, double angleOffset, double angleScale) {
            plot.setData(wave, timeScale, power, powerScale, angle, angleOffset, angleScale);
        }

        public final void setUnits(Units timeUnits, Units amplitudeUnits, Units frequencyUnits, Units angleUnits) {
            plot.setUnits(timeUnits, amplitudeUnits, frequencyUnits, angleUnits);
        }

        /**
         * Switches the card only; the plot keeps its data, so setWaiting(false) shows the last
         * data again.
         */
        public final void setWaiting(boolean waiting) {
            ((CardLayout) getLayout()).show(this, waiting ? "waiting" : "plot");
        }

        /**
         * Reports the plot's own state whichever inner card is showing.
         */
        public final boolean isInvalid() {
            return plot.isInvalid();
        }

        /**
         * The image is written by the next redraw of the plot.
         */
        public final void saveImage(File file) throws IOException {
            // refreshDisplay with TWOD_VIS in front calls plotPanel.updateDisplay, which is one
            // way to bring about that redraw.
            plot.setOutputFile(file);
        }
    }

    public static final class FrontsPanel extends OpenGLPanel {

        private final FrontsPlot plot;

        FrontsPanel() {
            this(new FrontsPlot());
        }

        /**
         * The plot is passed in so the same object can go to the OpenGLPanel constructor and into
         * the field, since the super call must come first.
         */
        private FrontsPanel(FrontsPlot plot) {
            super(plot);
            this.plot = plot;
        }

        public final void setData(List<WaveSeries> seriesData, float[] waveFrequencies, double waveFrequencyStep, double waveFrequencyMax, float[] waveAngles, double waveAngleStep, double waveAngleStart, double angleMin, double angleMax, boolean fullView) {
            // All arguments go to the plot unchanged; the frequency and angle arrays are read
            // together with their step, start and maximum values.
            plot.setFrontsData(seriesData, waveFrequencies, waveFrequencyStep, waveFrequencyMax, waveAngles, waveAngleStep, waveAngleStart, angleMin, angleMax, fullView);
        }

        public final void setUnits(Units frequencyUnits, Units angleUnits) {
            plot.setParameters(frequencyUnits, angleUnits);
        }

        public final boolean isEmpty() {
            return plot.isEmpty();
        }

        public final void setPointSize(int size) {
            // The size is given to the plot as the disc size of each point.
            plot.setDiscSize(size);
        }

        public final void setBlend(double blend) {
            plot.setBlend(blend);
        }

        /**
         * The image is written by the next redraw of the plot.
         */
        public final void saveImage(File file) throws IOException {
            plot.setOutputFile(file);
        }
    }

    public static final class EnergyDensityPanel extends OpenGLPanel {

        private final EnergyDensityPlot plot;

        EnergyDensityPanel() {
            this(new EnergyDensityPlot());
        }

        /**
         * Takes the plot as a parameter for the same reason as FrontsPanel, so the panel and the
         * field share one plot.
         */
        private EnergyDensityPanel(EnergyDensityPlot plot) {
            super(plot);
            this.plot = plot;
        }

        /**
         * fullCircle is passed on with the grid.
         */
        public final void setData(double[][] data, boolean fullCircle) {
            plot.setData(data, fullCircle);
        }

        public final void setUnits(Units frequencyUnits, Units angleUnits) {
            plot.setParameters(frequencyUnits, angleUnits);
        }

        public final void clear() {
            plot.clear();
        }

        /**
         * A cleared plot has nothing valid to show.
         */
        public final boolean isInvalid() {
            // After clear() this returns true until setData gives the plot data again.
            return plot.isEmpty();
        }
    }
}
