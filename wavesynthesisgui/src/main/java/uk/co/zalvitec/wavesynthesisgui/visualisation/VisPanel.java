/*
 * Swing panel that shows analysis results for the selected experiment component, either a Wave or
 * a data node, in one of several views: time series, fronts, energy density, animated surface,
 * clipping and plain data. setDataSource moves the shared change listener onto the new component,
 * picks the view and calls updateDisplay. updateDisplay either loads a wave's cached results into
 * the matching sub-panel of graphicsPanel or starts one of the wave's tasks, passing this panel as
 * its PaddleMotionListener. A background thread started by the constructor waits on changeListener
 * and, while liveUpdate is on, resets and refreshes the source and then redraws on the event
 * thread. enableActions keeps the toggles, save actions and context toolbar card in step with
 * hasData and currentVisType, and the whole visualisation can be moved into a separate frame and
 * back.
 */
package uk.co.zalvitec.wavesynthesisgui.visualisation;

import java.awt.CardLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.context.PaddleBank;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.jobs.JobScheduler;
import uk.co.zalvitec.data.DataChannel;
import uk.co.zalvitec.data.SampleData;
import uk.co.zalvitec.experiment.CroppedDataNode;
import uk.co.zalvitec.experiment.ComponentVisitor;
import uk.co.zalvitec.experiment.DataNode;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.experiment.ExperimentComponent;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.plot.SurfaceRenderer;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.data.PaddleMotionData;
import uk.co.zalvitec.waves.data.PaddleMotionListener;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.AbstractSynthesisAction;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;
import uk.co.zalvitec.wavesynthesisgui.IconRepository;
import uk.co.zalvitec.wavesynthesisgui.StringRepository;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIView;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisTopLevelPanel;

/**
 * Panel in which visualisation results are displayed.
 */
public class VisPanel extends JPanel implements PaddleMotionListener {

    /**
     * Shared monitor and change flag. The current Wave has it registered as a component listener;
     * the resolution spinner, position fields, RMS box and refresh action call dataChanged on it;
     * the update thread waits on it and clears its flag after each redraw.
     */
    private final ExperimentComponentChangedListener changeListener =
            new ExperimentComponentChangedListener();
    /**
     * Receives each CroppedDataNode that CropAction creates; it stays null until
     * setSelectionHandler is called.
     */
    private ComponentVisitor selectionHandler;
    /**
     * Last pointer position seen while dragging on the graphics panel. Shift-drag zoom measures
     * vertical movement from it, and it goes back to null when a drag ends by release or by the
     * pointer leaving the panel.
     */
    private Point dragPoint = null;
    /**
     * Turned on by setDataSource for waves and by RefreshVisAction, written from the auto-update
     * toggle, and turned off for data nodes and empty selections; the update thread reads it on
     * every wake-up.
     */
    private boolean liveUpdate; // controls whether to redraw automatically on program state change
    /**
     * Written only through setHasData, so each change to it also re-runs enableActions.
     */
    private boolean hasData = false; // are there valid data available?
    private boolean constructed = false; // guards enableActions until the components exist
    /**
     * Component currently shown; null when nothing is selected, in which case updateDisplay
     * returns at once.
     */
    private ExperimentComponent dataSource;
    /**
     * Time series X position, edited in place by commitXPosition and sent to the wave by
     * applyPositionParameters. refreshSettings loads it from preferences and setDataSource from
     * the wave's own X parameter.
     */
    private WaveValue xPosition;
    /**
     * Same role as xPosition for the Y coordinate, filled from the Y preference or the wave's Y
     * parameter.
     */
    private WaveValue yPosition;
    /**
     * Boolean WaveValue for the fronts RMS option. It is BoolFalse when a wave has no RMS
     * parameter, and rmsCheckActionPerformed changes it in place.
     */
    private WaveValue rmsFlag;
    /**
     * Frame rate passed to startAnimation. refreshSettings reads it from preferences, keeping 16
     * when the text is not an integer, and a valid animation view replaces it with the cached
     * analysis's own frame rate.
     */
    private int animateRate = 0;
    /**
     * Last value worked out by updateResolution, which also saves it as the VIS_RESOLUTION
     * preference.
     */
    private int resolution;
    /**
     * Holds only cropAction; the constructor attaches it to every kind of selection on the
     * analysis panel.
     */
    private JPopupMenu cropPopupMenu = new JPopupMenu();
    /**
     * Final and assigned in the constructor only after initComponents has run, like the three
     * other actions.
     */
    private final CropAction cropAction;
    // Polls for data changes and refreshes the display while live updating is on
    private Runnable updateListener = new Runnable() {
        @Override
        public void run() {
            // The loop has no exit condition, so the thread keeps polling for as long as the
            // program runs. The one-second timed wait means a recorded change is seen within about
            // a second even if nothing calls notify on changeListener, and an interrupt only
            // starts the next check early.
            for (;;) {
                try {
                    synchronized (changeListener) {
                        changeListener.wait(1000);
                    }
                } catch (InterruptedException ex) {
                }
                // A change recorded while liveUpdate is off is not cleared, so it is handled on
                // the first wake-up after live updating is turned on again, for example by the
                // refresh action.
                if (changeListener.hasChanged() && liveUpdate) {
                    // Cached analysis is dropped before the data are refreshed so that
                    // updateDisplay rebuilds from the new data, not from results of the old ones.
                    // The source is read once, as the event thread may clear or replace it.
                    final ExperimentComponent source = dataSource;
                    if (source != null) {
                        source.reset();
                        source.refresh();
                    }
                    // The flag is cleared before the redraw, so a change that arrives while
                    // updateDisplay runs sets it again and causes one more pass on a later
                    // wake-up.
                    changeListener.setChanged(false);
                    // Interruption, or an exception thrown inside updateDisplay, ends in the empty
                    // catch below, so one failed redraw does not stop the loop.
                    try {
                        // Called on the Swing event thread; this background thread waits for it.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                updateDisplay();
                            }
                        });
                    } catch (InterruptedException | InvocationTargetException ex) {
                    }
                } else {
                    // On every wake-up without a handled change, a job held by the scheduler
                    // switches the display to the job view and stops any running animation.
                    if (JobScheduler.getInstance().getCurrentJob() != null) {
                        graphicsPanel.setPanelType(SynthesisPanelType.JOB_SCHEDULER);
                        graphicsPanel.stopAnimation();
                    }
                }
            }
        }
    };
    /**
     * Last wave view the user chose. DATA is not stored here, so setDataSource can bring back the
     * previous wave view after a data node has been shown.
     */
    private VisType preferredVisType = VisType.TWOD;
    /**
     * View currently drawn; updateDisplay and enableActions both branch on it.
     */
    private VisType currentVisType = VisType.TWOD;
    /**
     * Kind of data exportData writes; set just before each call by the output dialog's OK handler
     * or by SaveDataAction.
     */
    Wave.DataKind exportType;

    /**
     * Views the panel can show. The first five are chosen by the time, fronts, density, animation
     * and clipping toggles; DATA is set only by setDataSource for data nodes.
     */
    enum VisType {

        TWOD,
        FRONTS,
        ENERGY_DENSITY,
        ANIMATION,
        CLIPPING,
        DATA
    }

    /**
     * Creates new form VisPanel
     */
    public VisPanel() {
        // Creates every component, including graphicsPanel, so it has to run before anything below
        // touches them.
        initComponents();
        externalFrame.setIconImage(WaveSynthesisGUIView.appIcon.getImage());

        timeRadio.setSelected(true);

        // The surface renderer is given the time slider; the slider's own mouse handlers also
        // write its value back into the renderer's frame index.
        graphicsPanel.getSurfaceRenderer().setFrameSlider(animateTimeSlider);

        // default 4D selection
        litToggle.setSelected(true);

        // Play starts selected; playButtonActionPerformed maps selected to a frame step of 1 and
        // unselected to 0.
        playButton.setSelected(true);

        // default to not automatically analysing whenever data changes
        liveUpdate = false;

        // default to lit shading
        setShadingMode(SurfaceRenderer.DisplayMode.LIT);

        // default to toggling automatic refreshing off
        autoUpdateToggle.setSelected(false);

        // liveUpdate is false at this point, so the thread's first passes only check the job
        // scheduler and cannot reach updateDisplay before the actions below are assigned.
        Thread t = new Thread(updateListener, "UpdateListenerThread");
        t.start();

        // Inside the anonymous window adapter this would refer to the adapter, so the panel is
        // captured under another name.
        final VisPanel self = this;

        Preferences pp = Preferences.getInstance();

        // Closing the external frame undoes newWindowToggle's move: the visualisation comes back
        // into this panel, the placeholder goes back to the frame and the toggle is cleared, so
        // the next press opens the frame again.
        externalFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                externalPanel.remove(visPanelWithToolbar);
                self.add(visPanelWithToolbar);
                self.remove(openElsewherePanel);
                externalPanel.add(openElsewherePanel);
                self.validate();
                externalPanel.validate();
                newWindowToggle.setSelected(false);
            }
        });

        // Each action drives both a toolbar button and a popup menu item. Clearing the button text
        // after setAction keeps the toolbar icon-only while the menu item keeps the action's
        // label.
        saveDataAction = new SaveDataAction(StringRepository.SAVE_DATA_ACTION.getString(),
                IconRepository.SAVE_DATA.getIcon(),
                StringRepository.SAVE_DATA_TOOLTIP.getString());
        saveDataButton.setAction(saveDataAction);
        saveDataButton.setText("");
        saveDataMenuItem.setAction(saveDataAction);
        saveImageAction = new SaveImageAction(StringRepository.SAVE_IMAGE_ACTION.getString(),
                IconRepository.SAVE_IMAGE.getIcon(),
                StringRepository.SAVE_IMAGE_TOOLTIP.getString());
        saveImageButton.setAction(saveImageAction);
        saveImageButton.setText("");
        saveImageMenuItem.setAction(saveImageAction);
        refreshVisAction = new RefreshVisAction(StringRepository.REFRESH_VIS_ACTION.getString(),
                IconRepository.UPDATE.getIcon(),
                StringRepository.REFRESH_VIS_TOOLTIP.getString());
        refreshButton.setAction(refreshVisAction);
        refreshButton.setText("");
        refreshMenuItem.setAction(refreshVisAction);
        // The crop action is reachable only through cropPopupMenu, not the toolbar.
        cropAction = new CropAction("Crop", IconRepository.CROP.getIcon(), "Crop");
        cropPopupMenu.add(cropAction);

        // From here enableActions can use the save, refresh and crop actions, which were null
        // until the lines above assigned them.
        constructed = true;

        // Right-clicking the graphics panel opens the refresh and save menu, and the analysis
        // panel shows the crop menu over any of its selections.
        graphicsPanel.setComponentPopupMenu(visPopupMenu);
        graphicsPanel.getAnalysisPanel().setSelectionPopupMenu(AnalysisVisGraphicsPanel.SelectionType.ALL, cropPopupMenu);

    }

    /**
     * Reloads the position, RMS, animation rate and resolution settings from Preferences and
     * redraws the current view. The RMS flag becomes BoolTrue only when the stored option text
     * equals "true".
     */
    public final void refreshSettings() {

        xPosition = Preferences.getInstance().getParameter(WaveParameter.ParameterType.X).getValue();
        yPosition = Preferences.getInstance().getParameter(WaveParameter.ParameterType.Y).getValue();
        rmsFlag = Preferences.getInstance().getOption(Preferences.Option.VIS_FRONTS_RMS).equals(Boolean.TRUE.toString()) ? new WaveValue(ParamChoice.BoolTrue) : new WaveValue(ParamChoice.BoolFalse);

        // The rate and resolution options are read for the current experiment definition.
        WaveContext c = Experiment.getInstance().getContext().getDefinition();

        // 16 is kept when the stored rate is not an integer; unlike the resolution below, the bad
        // value is not written back.
        int rate = 16;
        try {
            rate = Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.VIS_ANIMATE_RATE, c));
        } catch (NumberFormatException ex) {
        }

        animateRate = rate;

        // A stored resolution that does not parse, such as "abc", is replaced by 4 and that value
        // is saved.
        try {
            resolution = Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.VIS_RESOLUTION, c));
        } catch (NumberFormatException ex) {
            resolution = 4;
            Preferences.getInstance().setOption(Preferences.Option.VIS_RESOLUTION, "" + resolution);
        }
        // Setting the spinner fires its change listener only when the value differs, and that
        // listener already calls updateResolution and marks the data changed; the direct call
        // below covers an unchanged value. updateResolution may save a higher resolution than the
        // spinner shows.
        resolutionSpinner.setValue(resolution);
        updateResolution(c);

        posXUnitsLabel.setText(xPosition.getUnits().toString());
        // Units labels and fields are filled the same way setDataSource fills them for a wave.
        posYUnitsLabel.setText(yPosition.getUnits().toString());

        posXField.setText("" + xPosition);
        posYField.setText("" + yPosition);

        // Selecting the current view again redraws it with the new settings and refreshes the
        // toolbar state.
        setVisType(currentVisType);

    }

    /**
     * CropAction passes each cropped subset to this visitor.
     */
    public final void setSelectionHandler(ComponentVisitor v) {
        selectionHandler = v;
    }

    /**
     * Used by updateDisplay for invalid or empty results and, through the listener interface, from
     * outside. It shows the message on the INVALID panel and disables both save actions, which
     * also hides their menu items, but leaves hasData and the view toggles unchanged.
     */
    @Override
    public final void setStatus(String status) {
        graphicsPanel.setStatusMessage(status);
        graphicsPanel.setPanelType(SynthesisPanelType.INVALID);
        saveDataAction.setEnabled(false);
        saveImageAction.setEnabled(false);
    }

    /**
     * Also used by CropAction to read the analysis panel's selections.
     */
    public final VisGraphicsPanel2 getGraphicsPanel() {
        return graphicsPanel;
    }

    /**
     * The id must be one of the names used in the toolbarCards.add calls in initComponents;
     * CardLayout does nothing for an unknown name.
     */
    private void showToolbarCard(String id) {
        CardLayout layout = (CardLayout) (toolbarCards.getLayout());
        layout.show(toolbarCards, id);
    }

    /**
     * Records the view and redraws it. DATA is kept out of preferredVisType so a later wave
     * selection returns to the last wave view. updateDisplay runs before enableActions so the
     * toggles reflect the hasData value the redraw has just set.
     */
    private void setVisType(VisType newMode) {

        currentVisType = newMode;

        switch (currentVisType) {
            case DATA:
                break;
            default:
                preferredVisType = newMode;
        }

        updateDisplay();

        enableActions();

    }

    /**
     * Update the currently-displayed visualisation with data from the current
     * selection.
     */
    @Override
    public final void updateDisplay() {

        // The context supplies the maximum frequency, 3D flag, paddle banks and visible area used
        // by the wave views.
        WaveContext context = Experiment.getInstance().getContext().getDefinition();

        // With no source nothing is redrawn; setDataSource clears the display itself when it is
        // given null.
        if (dataSource == null) {
            return;
        }

        // Dispatch is first by component type and then, for waves, by the chosen view.
        switch (dataSource.getType()) {
            case WAVE:

                // A WAVE type is taken to mean the component is a Wave, just as DATA and
                // CROPPED_DATA below are taken to mean a DataNode.
                final Wave wave = (Wave) dataSource;

                // panel is the listener handed to the wave's tasks started below.
                final VisPanel panel = this;

                // The view is read once, so every check in this pass, including the FRONTS test
                // further down, sees the same value.
                final VisType visType = currentVisType;

                switch (visType) {
                    case TWOD:
                        // With signal data present the time series panel is filled straight away;
                        // otherwise it is marked waiting, repainted and the wave's time task is
                        // started with this panel as its listener.
                        if (wave.hasSignalData()) {

                            // The argument order is fixed by setData; the angle offset and step come
                            // last, after the angle samples.
                            graphicsPanel.getTimeSeriesPanel().setData(wave.getTimeSamples(),
                                    wave.getTimeStep(),
                                    wave.getPowerSamples(),
                                    wave.getPowerStep(),
                                    wave.getAngleSamples(),
                                    wave.getAngleOffset(),
                                    wave.getAngleStep());

                            // Axis units are read from the preferences on each redraw, so a change
                            // of units shows the next time the view is drawn.
                            graphicsPanel.getTimeSeriesPanel().setUnits(Units.intern(Preferences.getInstance().getOption(Preferences.Option.VIS_TIME_UNITS)),
                                    Units.intern(Preferences.getInstance().getOption(Preferences.Option.VIS_AMPLITUDE_UNITS)),
                                    Units.intern(Preferences.getInstance().getOption(Preferences.Option.VIS_FREQUENCY_UNITS)),
                                    Units.intern(Preferences.getInstance().getOption(Preferences.Option.VIS_ANGLE_UNITS)));

                            // Clears the waiting state set when the time task was started.
                            graphicsPanel.getTimeSeriesPanel().setWaiting(false);

                            // The panel judges validity only after setData; valid data switch to
                            // the time view and mark the panel as having data.
                            if (graphicsPanel.getTimeSeriesPanel().isInvalid()) {
                                setStatus("Invalid data (all data is zero or contains invalid values)");
                            } else {
                                graphicsPanel.setPanelType(SynthesisPanelType.TWOD_VIS);
                                setHasData(true);
                            }
                        } else {
                            graphicsPanel.getTimeSeriesPanel().setWaiting(true);
                            graphicsPanel.refreshDisplay();
                            wave.startTimeTask(panel);
                        }
                        break;
                    case FRONTS:
                    case ENERGY_DENSITY:
                        // Both views are built from the same front data, so the fronts panel and
                        // the energy density panel are filled together whichever one is selected.
                        if (wave.hasFrontData()) {

                            // The maximum frequency is converted to hertz before it is passed on,
                            // whatever units the context holds it in.
                            graphicsPanel.getFrontsPanel().setData(wave.getFronts(),
                                    wave.getFrontFrequencyBins(),
                                    wave.getReserved(),
                                    context.getConstant(WaveParameter.ParameterType.MAX_FREQ).getValue().valueIn(Units.intern("Hz")),
                                    wave.getFrontAngleBins(),
                                    wave.getFrontAngleStep(),
                                    wave.getFrontTotal(),
                                    wave.getFrontAngleStart(),
                                    wave.getFrontAngleEnd(),
                                    context.isThreeDimensional());

                            graphicsPanel.getFrontsPanel().setUnits(Units.intern(Preferences.getInstance().getOption(Preferences.Option.VIS_FREQUENCY_UNITS)),
                                    Units.intern(Preferences.getInstance().getOption(Preferences.Option.VIS_ANGLE_UNITS)));

                            try {
                                // The density grid is built from the first element of getFronts
                                // only. An empty list clears the density panel instead, and a
                                // WaveSynthesisException while building the grid clears it too
                                // without touching the fronts panel.
                                if (wave.getFronts().size() > 0) {
                                    // The wrap flag is read for the current context and passed to
                                    // both the grid builder and the density panel, so the two
                                    // handle angles the same way.
                                    boolean wrapAngles = Preferences.getInstance().getOption(Preferences.Option.WRAP_ANGLES, Experiment.getInstance().getContext().getDefinition()).equals(Boolean.TRUE.toString());
                                    double[][] colourPoints = ColorPoint.toDensityGrid(wave.getFronts().get(0), 42, 41, wrapAngles);

                                    // The density panel gets the grid together with the same wrap
                                    // flag and the preferred frequency and angle units.
                                    graphicsPanel.getEnergyDensityPanel().setData(colourPoints, wrapAngles);
                                    graphicsPanel.getEnergyDensityPanel().setUnits(Units.intern(Preferences.getInstance().getOption(Preferences.Option.VIS_FREQUENCY_UNITS)),
                                            Units.intern(Preferences.getInstance().getOption(Preferences.Option.VIS_ANGLE_UNITS)));
                                } else {
                                    graphicsPanel.getEnergyDensityPanel().clear();
                                }
                            } catch (WaveSynthesisException e) {
                                // fall back to an empty energy density view
                                graphicsPanel.getEnergyDensityPanel().clear();
                            }

                            // Order matters: an empty fronts panel gives a status message in both
                            // views, the fronts view needs nothing more, and only the density view
                            // also checks that its grid is valid.
                            if (graphicsPanel.getFrontsPanel().isEmpty()) {
                                setStatus("No non-zero-amplitude fronts were generated");
                            } else if (visType == VisType.FRONTS) {
                                graphicsPanel.setPanelType(SynthesisPanelType.FRONTS_VIS);
                                setHasData(true);
                            } else if (graphicsPanel.getEnergyDensityPanel().isInvalid()) {
                                setStatus("Invalid data for Energy Density view");
                            } else {
                                graphicsPanel.setPanelType(SynthesisPanelType.ENERGY_DENSITY_VIS);
                                setHasData(true);
                            }
                        } else {
                            // Without front data the wave's runAnimationTask is started with this
                            // panel as listener; no panel type is set, so whatever is on screen
                            // stays until the next redraw.
                            wave.runAnimationTask(panel);
                        }
                        break;
                    case ANIMATION:
                        // The animated surface needs the wave's cached analysis; the renderer gets
                        // it with the visible width and height of the current context as floats.
                        if (wave.hasCachedAnalysis()) {

                            double usableWidth = Preferences.getInstance().getVisibleWidth(context);
                            double usableHeight = Preferences.getInstance().getVisibleHeight(context);
                            System.out.println(usableWidth + " : " + usableHeight);

                            graphicsPanel.getSurfaceRenderer().setData(wave.getCachedAnalysis(),
                                    (float) usableWidth,
                                    (float) usableHeight);

                            // applyFrameRate sets the renderer's height percentage from the height
                            // combo.
                            applyFrameRate();

                            graphicsPanel.getSurfaceRenderer().setTitle(wave.getLabel());
                            graphicsPanel.invalidate();

                            // An invalid surface leaves a status message and a stopped animation.
                            // A valid one plays at the analysis's own frame rate, which is also
                            // stored in animateRate so the time slider restarts at that rate.
                            if (graphicsPanel.getSurfaceRenderer().isInvalid()) {
                                setStatus("Invalid data (all data is zero or contains invalid values)");
                                graphicsPanel.stopAnimation();
                            } else {
                                graphicsPanel.setPanelType(SynthesisPanelType.ANIMATE_VIS);
                                animateRate = wave.getCachedAnalysis().getFrameRate();
                                graphicsPanel.startAnimation(animateRate);
                                setHasData(true);
                            }
                        } else {
                            // While the wave still has tasks, the job view is shown rather than
                            // starting another one.
                            if (wave.hasTasks()) {
                                graphicsPanel.setPanelType(SynthesisPanelType.JOB_SCHEDULER);
                                graphicsPanel.stopAnimation();
                            } else {
                                // Otherwise the renderer's old surface is dropped, the resolution
                                // preference is recomputed for the current visible area, and the
                                // fronts task is started with the job view shown in the meantime.
                                graphicsPanel.getSurfaceRenderer().setData(null, 1, 1);

                                double usableWidth = Preferences.getInstance().getVisibleWidth(context);
                                double usableHeight = Preferences.getInstance().getVisibleHeight(context);
                                System.out.println(usableWidth + " : " + usableHeight);

                                updateResolution(context);

                                wave.startFrontsTask(panel);
                                graphicsPanel.setPanelType(SynthesisPanelType.JOB_SCHEDULER);
                                graphicsPanel.stopAnimation();
                            }
                        }
                        break;
                    case CLIPPING:
                        // The clipping view merges every paddle bank's motion channels into one
                        // DataNode named "Clipping" so the analysis panel can plot them together.
                        if (wave.hasAnimation()) {

                            PaddleMotionData clippingData = wave.getAnimationData();

                            DataNode node = new DataNode("Clipping");

                            List<PaddleBank> banks = context.getPaddleBanks();

                            // The description gains clippingData.describe() and a line break once
                            // per bank and ends up as this panel's tooltip.
                            StringBuilder descriptionBuilder = new StringBuilder(100);

                            for (PaddleBank bank : banks) {
                                for (Map.Entry<DataChannel, SampleData> entry : clippingData.motionFor(bank).entrySet()) {
                                    node.putSeries(entry.getKey(), entry.getValue());
                                }

                                descriptionBuilder.append(clippingData.describe());
                                descriptionBuilder.append(System.lineSeparator());

                            }
                            this.setToolTipText(descriptionBuilder.toString());
                            // Samples are spaced 1/rate seconds apart from time zero, so a rate of
                            // 50 gives 0.02 s. The division is in double, so a rate of 0 gives an
                            // infinite step rather than an exception.
                            node.setDeltaTime(new WaveValue(Units.intern("s"), 1.0D / clippingData.getRate()));
                            node.setStartTime(new WaveValue(Units.intern("s"), 0));

                            AnalysisVisGraphicsPanel p = graphicsPanel.getAnalysisPanel();
                            // Unlike the data view, the node's colour limits are passed here, and
                            // clipping mode is switched on below.
                            p.setData(node.getSeriesList(),
                                    node.getChannelNames(),
                                    node.getColourLimits(),
                                    node.getStartTime().getValue(),
                                    node.getDeltaTime().getValue(),
                                    node.getChannelUnits(),
                                    Units.intern("s"));

                            // Series are shown in windows as wide as the paddle count chosen in
                            // the combo, without grouping.
                            p.setGrouping(false, getClippingPaddleCount());
                            p.setClippingMode(true);

                            // The slider chooses the first series of the window, so its top is the
                            // series count minus the window size, floored at 0 with the slider
                            // disabled. With 10 series and 4 paddles the maximum is 6; an earlier
                            // value of 8 resets to 0, while 3 is kept.
                            int maxClippings = node.getSeriesList().size() - getClippingPaddleCount();
                            int clippingsValue = this.clippingPaddleSlider.getValue();
                            if (maxClippings <= 0) {
                                maxClippings = 0;
                                clippingPaddleSlider.setEnabled(false);
                            } else {
                                clippingPaddleSlider.setEnabled(true);
                            }
                            clippingPaddleSlider.setMaximum(maxClippings);
                            if (clippingsValue > maxClippings) {
                                clippingPaddleSlider.setValue(0);
                            } else {
                                clippingPaddleSlider.setValue(clippingsValue);
                            }

                            // The chosen window is applied before the ranges are reset and the
                            // axes shown.
                            applyClippingPaddles();

                            // Ranges are reset after the data and window change so the axes fit
                            // the new series.
                            p.resetXRange();
                            p.resetYRange();
                            p.setXAxisVisible(true);
                            p.setYAxisVisible(true);

                            graphicsPanel.setPanelType(SynthesisPanelType.DATA_VIS);
                            setHasData(true);
                        } else {
                            if (wave.hasTasks()) {
                                graphicsPanel.setPanelType(SynthesisPanelType.JOB_SCHEDULER);
                            } else {
                                wave.startPowerTask(panel);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Data nodes use the same analysis panel without colour limits or clipping mode, and
            // the paddle slider starts again at the first series on every redraw.
            case DATA:
            case CROPPED_DATA:
                DataNode d = (DataNode) dataSource;

                AnalysisVisGraphicsPanel p = graphicsPanel.getAnalysisPanel();
                p.setData(d.getSeriesList(),
                        d.getChannelNames(), null,
                        d.getStartTime().getValue(),
                        d.getDeltaTime().getValue(),
                        d.getChannelUnits(),
                        Units.intern("s"));

                // Same windowing by paddle count as the clipping view.
                p.setGrouping(false, getClippingPaddleCount());
                p.setClippingMode(false);

                this.clippingPaddleSlider.setMaximum(d.getSeriesList().size() - getClippingPaddleCount());
                this.clippingPaddleSlider.setValue(0);
                applyClippingPaddles();

                p.resetXRange();
                p.resetYRange();
                p.setXAxisVisible(true);
                p.setYAxisVisible(true);

                // Data nodes have no change listener (setDataSource registers it only on waves),
                // so live updating is switched off together with its toggle.
                liveUpdate = false;
                autoUpdateToggle.setSelected(false);
                setHasData(true);
                graphicsPanel.setPanelType(SynthesisPanelType.DATA_VIS);
                break;
            // Any other component type empties the display and turns live updating off.
            default:
                liveUpdate = false;
                autoUpdateToggle.setSelected(false);
                setHasData(false);
                graphicsPanel.setPanelType(SynthesisPanelType.EMPTY);
        }

        // Every branch ends with one repaint; only the early return for a null source skips it.
        graphicsPanel.refreshDisplay();
        
    }

    /**
     * All writes to hasData go through here so the enabled state of every control follows it.
     */
    private void setHasData(boolean b) {
        hasData = b;
        enableActions();
    }

    /**
     * Sets each control's enabled and selected state from hasData and currentVisType. The view
     * toggles share no ButtonGroup, so each case below selects its own toggle and clears the other
     * four by hand.
     */
    private void enableActions() {

        /*
         * Quit processing if UI fields are not yet constructed: 
         */
        if (!constructed) {
            return;
        }

        // These enables from hasData are the base state; the DATA case below overrides them.
        autoUpdateToggle.setEnabled(hasData);
        refreshVisAction.setEnabled(hasData);
        timeRadio.setEnabled(hasData);
        animateToggle.setEnabled(hasData);
        densityToggle.setEnabled(hasData);
        frontsToggle.setEnabled(hasData);
        clippingToggle.setEnabled(hasData);
        // Saving is off in the animation view, and images are saved only from the time and fronts
        // views. SaveImageAction handles the animation case, but it is never enabled here while
        // that view is selected.
        saveDataAction.setEnabled(hasData && !animateToggle.isSelected());
        saveImageAction.setEnabled(hasData
                && (currentVisType == VisType.TWOD || currentVisType == VisType.FRONTS));
        // Crop stays off unless the DATA case turns it back on with data present.
        cropAction.setEnabled(false);

        switch (currentVisType) {
            // Data nodes have no wave views, so every view toggle is cleared and disabled and crop
            // is the only extra action offered.
            case DATA:
                timeRadio.setSelected(false);
                animateToggle.setSelected(false);
                frontsToggle.setSelected(false);
                densityToggle.setSelected(false);
                clippingToggle.setSelected(false);

                timeRadio.setEnabled(false);
                animateToggle.setEnabled(false);
                densityToggle.setEnabled(false);
                frontsToggle.setEnabled(false);
                clippingToggle.setEnabled(false);

                cropAction.setEnabled(hasData);

                if (hasData) {
                    // The clipping card also serves the data view, since its slider and paddle
                    // combo drive the same analysis panel.
                    showToolbarCard("ClippingToolbar");
                }
                break;
            case TWOD:
                timeRadio.setSelected(true);
                animateToggle.setSelected(false);
                frontsToggle.setSelected(false);
                densityToggle.setSelected(false);
                clippingToggle.setSelected(false);
                if (hasData) {
                    showToolbarCard("TimeToolbar");
                }
                break;
            case FRONTS:
                timeRadio.setSelected(false);
                animateToggle.setSelected(false);
                frontsToggle.setSelected(true);
                densityToggle.setSelected(false);
                clippingToggle.setSelected(false);
                // The RMS box is set again from the stored preference, and the fronts panel takes
                // its point size from the slider, inverted: a slider value of 20 gives size 80.
                this.rmsCheck.setSelected(Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.VIS_FRONTS_RMS)));
                if (hasData) {
                    showToolbarCard("FrontsToolbar");
                }
                graphicsPanel.getFrontsPanel().setPointSize(100 - this.pointSizeSlider.getValue());

                break;
            case ENERGY_DENSITY:
                timeRadio.setSelected(false);
                animateToggle.setSelected(false);
                frontsToggle.setSelected(false);
                densityToggle.setSelected(true);
                clippingToggle.setSelected(false);
                if (hasData) {
                    // The density view has no settings of its own, so it shows the empty card.
                    showToolbarCard("EmptyToolbar");
                }
                break;
            case ANIMATION:
                timeRadio.setSelected(false);
                animateToggle.setSelected(true);
                frontsToggle.setSelected(false);
                densityToggle.setSelected(false);
                clippingToggle.setSelected(false);
                if (hasData) {
                    // The animation view uses the card with shading, resolution, crop, play, time
                    // and height controls.
                    showToolbarCard("4DToolbar");
                }
                break;
            case CLIPPING:
                timeRadio.setSelected(false);
                animateToggle.setSelected(false);
                frontsToggle.setSelected(false);
                densityToggle.setSelected(false);
                clippingToggle.setSelected(true);
                if (hasData) {
                    showToolbarCard("ClippingToolbar");
                }
                break;
        }

        // Without data the empty card replaces any card chosen above.
        if (!hasData) {
            showToolbarCard("EmptyToolbar");
        }
    }

    /**
     * Switches the displayed component. The view is chosen before updateDisplay runs, so the first
     * redraw already uses it.
     */
    public final void setDataSource(ExperimentComponent c) {

        // Removing the listener from the old source keeps changes to a component that is no longer
        // shown from triggering redraws.
        if (dataSource != null) {
            dataSource.removeComponentListener(changeListener);
        }

        dataSource = c;

        if (dataSource != null) {
            switch (dataSource.getType()) {
                case WAVE:
                    // Only waves get the listener, and live updating is turned on together with
                    // its toggle.
                    dataSource.addComponentListener(changeListener);
                    setHasData(true);
                    autoUpdateToggle.setSelected(true);
                    // setHasData has just enabled the save actions; they are switched off again
                    // until updateDisplay finds valid data and calls setHasData(true) once more.
                    saveDataAction.setEnabled(false);
                    saveImageAction.setEnabled(false);
                    liveUpdate = true;
                    // The wave's own X, Y and RMS parameters replace the preference values loaded
                    // by refreshSettings; X and Y are expected to be present.
                    Map<String, WaveParameter> params = ((Wave) dataSource).getParameters();
                    xPosition = params.get(WaveParameter.ParameterType.X.getParamName()).getValue();
                    yPosition = params.get(WaveParameter.ParameterType.Y.getParamName()).getValue();
                    try {
                        rmsFlag = params.get(WaveParameter.ParameterType.RMS.getParamName()).getValue();
                    } catch (NullPointerException e) {
                        // rms parameter does not exist
                        rmsFlag = new WaveValue(ParamChoice.BoolFalse);
                    }

                    // The fields show the wave's values and units, so edits start from what the
                    // wave holds.
                    posXField.setText("" + xPosition);
                    posYField.setText("" + yPosition);

                    // The RMS box is ticked only when the flag holds BoolTrue.
                    rmsCheck.setSelected(rmsFlag.getEnumValue().equals(ParamChoice.BoolTrue));

                    posXUnitsLabel.setText(xPosition.getUnits().toString());
                    posYUnitsLabel.setText(yPosition.getUnits().toString());

                    // A wave brings back the last wave view, even if a data node was shown just
                    // before.
                    currentVisType = preferredVisType;

                    break;
                case DATA:
                case CROPPED_DATA:
                    // Data nodes always use the DATA view and get no listener.
                    currentVisType = VisType.DATA;
                    break;
                // Other types keep the current view, and updateDisplay then shows the empty panel.
                default:
                    break;
            }
            // This redraw is the first one for the new source and uses the view chosen above.
            updateDisplay();
        } else {
            // With no source the panel is emptied directly, since updateDisplay returns at once
            // for null.
            liveUpdate = false;
            autoUpdateToggle.setSelected(false);
            setHasData(false);
            graphicsPanel.setPanelType(SynthesisPanelType.EMPTY);
        }
    }

    /**
     * Only the visualisation with its toolbar is removed from this panel; the update thread and
     * the external frame are left as they are.
     */
    public final void close() {
        this.remove(visPanelWithToolbar);
    }

    /**
     * Called from within the constructor to initialise the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // All components are created before any is configured, because the listeners and layouts
        // below refer to several of them; graphicsPanel is created last, after the layouts.
        externalFrame = new javax.swing.JFrame();
        externalPanel = new javax.swing.JPanel();
        openElsewherePanel = new javax.swing.JPanel();
        openLabel = new javax.swing.JLabel();
        openButton = new javax.swing.JButton();
        visPopupMenu = new javax.swing.JPopupMenu();
        refreshMenuItem = new javax.swing.JMenuItem();
        saveDataMenuItem = new javax.swing.JMenuItem();
        saveImageMenuItem = new javax.swing.JMenuItem();
        cropDialog = new uk.co.zalvitec.preferences.VisCropDialog();
        outputTypeDialog = new javax.swing.JDialog();
        timeSeriesRadio = new javax.swing.JRadioButton();
        powerRadio = new javax.swing.JRadioButton();
        outputOkButton = new javax.swing.JButton();
        outputCancelButton = new javax.swing.JButton();
        visPanelWithToolbar = new javax.swing.JPanel();
        toolbarPanel = new javax.swing.JPanel();
        mainToolbar = new javax.swing.JToolBar();
        timeRadio = new javax.swing.JToggleButton();
        frontsToggle = new javax.swing.JToggleButton();
        densityToggle = new javax.swing.JToggleButton();
        animateToggle = new javax.swing.JToggleButton();
        clippingToggle = new javax.swing.JToggleButton();
        firstSeparator = new javax.swing.JToolBar.Separator();
        autoUpdateToggle = new javax.swing.JToggleButton();
        refreshButton = new javax.swing.JButton();
        thirdSeparator = new javax.swing.JToolBar.Separator();
        newWindowToggle = new javax.swing.JToggleButton();
        secondSeparator = new javax.swing.JToolBar.Separator();
        saveDataButton = new javax.swing.JButton();
        saveImageButton = new javax.swing.JButton();
        toolbarCards = new javax.swing.JPanel();
        frontsToolbarPanel = new javax.swing.JPanel();
        frontsToolbar = new javax.swing.JToolBar();
        pointSizeLabel = new javax.swing.JLabel();
        pointSizeSlider = new javax.swing.JSlider();
        blendLabel = new javax.swing.JLabel();
        blendSlider = new javax.swing.JSlider();
        rmsCheck = new javax.swing.JCheckBox();
        animateToolbarPanel = new javax.swing.JPanel();
        animateToolbar = new javax.swing.JToolBar();
        wireframeToggle = new javax.swing.JToggleButton();
        colourGradientToggle = new javax.swing.JToggleButton();
        litToggle = new javax.swing.JToggleButton();
        fifthSeparator = new javax.swing.JToolBar.Separator();
        resolutionLabel = new javax.swing.JLabel();
        resolutionSpinner = new javax.swing.JSpinner();
        cropButton = new javax.swing.JButton();
        fourthSeparator = new javax.swing.JToolBar.Separator();
        playButton = new javax.swing.JToggleButton();
        animateTimeSlider = new javax.swing.JSlider();
        sixthSeparator = new javax.swing.JToolBar.Separator();
        heightLabel = new javax.swing.JLabel();
        heightCombo = new javax.swing.JComboBox<>();
        timeToolbarPanel = new javax.swing.JPanel();
        timeToolbar = new javax.swing.JToolBar();
        posXLabel = new javax.swing.JLabel();
        posXField = new javax.swing.JTextField();
        posXUnitsLabel = new javax.swing.JLabel();
        posSpacerPanel = new javax.swing.JPanel();
        posYLabel = new javax.swing.JLabel();
        posYField = new javax.swing.JTextField();
        posYUnitsLabel = new javax.swing.JLabel();
        timeSpacerPanel = new javax.swing.JPanel();
        emptyToolbarPanel = new javax.swing.JPanel();
        clippingToolbarPanel = new javax.swing.JPanel();
        clippingToolbar = new javax.swing.JToolBar();
        clippingLabel = new javax.swing.JLabel();
        clippingPaddleSlider = new javax.swing.JSlider();
        clippingPaddlesLabel = new javax.swing.JLabel();
        clippingPaddlesCombo = new javax.swing.JComboBox<>();
        internalPanel = new javax.swing.JPanel();

        // Titles, texts and tooltips come from VisPanel's resource map in the application
        // framework, looked up by the keys shown.
        externalFrame.setTitle(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jExternalVisFrame.title")); // NOI18N
        externalFrame.setName("jExternalVisFrame"); // NOI18N

        externalPanel.setName("jExternalVisTopLevelPanel"); // NOI18N
        externalPanel.setLayout(new javax.swing.BoxLayout(externalPanel, javax.swing.BoxLayout.LINE_AXIS));

        javax.swing.GroupLayout externalFrameLayout = new javax.swing.GroupLayout(externalFrame.getContentPane());
        externalFrame.getContentPane().setLayout(externalFrameLayout);
        externalFrameLayout.setHorizontalGroup(
            externalFrameLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(externalPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
        );
        externalFrameLayout.setVerticalGroup(
            externalFrameLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(externalPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
        );

        // openElsewherePanel is the placeholder shown in the main window while the visualisation
        // sits in the external frame, and kept in the frame while it is docked.
        openElsewherePanel.setName("jVisOpenElsewherePanel"); // NOI18N

        openLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jLabel1.text")); // NOI18N
        openLabel.setName("jLabel1"); // NOI18N

        openButton.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jButton1.text")); // NOI18N
        openButton.setName("jButton1"); // NOI18N
        openButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout openElsewherePanelLayout = new javax.swing.GroupLayout(openElsewherePanel);
        openElsewherePanel.setLayout(openElsewherePanelLayout);
        openElsewherePanelLayout.setHorizontalGroup(
            openElsewherePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(openElsewherePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(openElsewherePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(openLabel)
                    .addComponent(openButton))
                .addContainerGap(49, Short.MAX_VALUE))
        );
        openElsewherePanelLayout.setVerticalGroup(
            openElsewherePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(openElsewherePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(openLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(openButton)
                .addContainerGap(46, Short.MAX_VALUE))
        );

        // The popup menu holds the refresh and save items; the constructor later gives them their
        // actions.
        visPopupMenu.setName("jVisPopupMenu"); // NOI18N

        refreshMenuItem.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jRefreshVisMenuItem.text")); // NOI18N
        refreshMenuItem.setName("jRefreshVisMenuItem"); // NOI18N
        visPopupMenu.add(refreshMenuItem);

        saveDataMenuItem.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jSaveFrontsMenuItem.text")); // NOI18N
        // Both save items start disabled; the actions hide them whenever they are disabled.
        saveDataMenuItem.setEnabled(false);
        saveDataMenuItem.setName("jSaveFrontsMenuItem"); // NOI18N
        visPopupMenu.add(saveDataMenuItem);

        saveImageMenuItem.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jSaveImageMenuItem.text")); // NOI18N
        saveImageMenuItem.setEnabled(false);
        saveImageMenuItem.setName("jSaveImageMenuItem"); // NOI18N
        visPopupMenu.add(saveImageMenuItem);

        cropDialog.setName("visCropDialog1"); // NOI18N

        outputTypeDialog.setTitle(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jOutputFileTypeDialog.title")); // NOI18N
        // The output type dialog is modal, so setVisible(true) in SaveDataAction blocks until OK
        // or Cancel hides it.
        outputTypeDialog.setModal(true);
        outputTypeDialog.setName("jOutputFileTypeDialog"); // NOI18N

        // The two output radios share no ButtonGroup; their handlers clear each other by hand, and
        // time series is the default.
        timeSeriesRadio.setSelected(true);
        timeSeriesRadio.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jOutputTimeSeriesRadio.text")); // NOI18N
        timeSeriesRadio.setName("jOutputTimeSeriesRadio"); // NOI18N
        timeSeriesRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                timeSeriesRadioActionPerformed(evt);
            }
        });

        powerRadio.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jOutputPowerRadio.text")); // NOI18N
        powerRadio.setName("jOutputPowerRadio"); // NOI18N
        powerRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                powerRadioActionPerformed(evt);
            }
        });

        outputOkButton.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jOutputDataOK.text")); // NOI18N
        outputOkButton.setName("jOutputDataOK"); // NOI18N
        outputOkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outputOkButtonActionPerformed(evt);
            }
        });

        outputCancelButton.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jOutputDataCancel.text")); // NOI18N
        outputCancelButton.setName("jOutputDataCancel"); // NOI18N
        outputCancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outputCancelButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout outputTypeDialogLayout = new javax.swing.GroupLayout(outputTypeDialog.getContentPane());
        outputTypeDialog.getContentPane().setLayout(outputTypeDialogLayout);
        outputTypeDialogLayout.setHorizontalGroup(
            outputTypeDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(outputTypeDialogLayout.createSequentialGroup()
                .addGroup(outputTypeDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(outputTypeDialogLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(timeSeriesRadio)
                        .addGap(18, 18, 18)
                        .addComponent(powerRadio))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, outputTypeDialogLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(outputOkButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(outputCancelButton)))
                .addContainerGap())
        );

        outputTypeDialogLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {outputCancelButton, outputOkButton});

        outputTypeDialogLayout.setVerticalGroup(
            outputTypeDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(outputTypeDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(outputTypeDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(timeSeriesRadio)
                    .addComponent(powerRadio))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                .addGroup(outputTypeDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(outputCancelButton)
                    .addComponent(outputOkButton))
                .addContainerGap())
        );

        setName("Form"); // NOI18N
        // A one-row grid makes the single child fill the panel, whether that child is
        // visPanelWithToolbar or the placeholder swapped in by newWindowToggle.
        setLayout(new java.awt.GridLayout(1, 0));

        visPanelWithToolbar.setName("jVisPanelWithToolbar"); // NOI18N

        // The toolbar row holds the main toolbar followed by the card panel of view-specific
        // toolbars.
        toolbarPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        toolbarPanel.setMinimumSize(new java.awt.Dimension(169, 34));
        toolbarPanel.setName("jToolbarPanel"); // NOI18N
        toolbarPanel.setPreferredSize(new java.awt.Dimension(645, 32));
        toolbarPanel.setRequestFocusEnabled(false);
        toolbarPanel.setLayout(new javax.swing.BoxLayout(toolbarPanel, javax.swing.BoxLayout.LINE_AXIS));

        mainToolbar.setFloatable(false);
        mainToolbar.setRollover(true);
        mainToolbar.setName("jMainVisToolbar"); // NOI18N

        // The view buttons are toggle buttons without a ButtonGroup; enableActions keeps their
        // selection in step with the current view.
        timeRadio.setIcon(IconRepository.VIS_TIME.getIcon());
        timeRadio.setSelected(true);
        timeRadio.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jTimeRadio.toolTipText")); // NOI18N
        timeRadio.setName("jTimeRadio"); // NOI18N
        timeRadio.setPreferredSize(new java.awt.Dimension(26, 26));
        // Each view toggle only calls setVisType, which redraws and then sets the selection of all
        // five toggles.
        timeRadio.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisType(VisType.TWOD);
            }
        });
        mainToolbar.add(this.timeRadio);

        frontsToggle.setIcon(IconRepository.VIS_FRONTS.getIcon());
        frontsToggle.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jFrontsRadio.toolTipText")); // NOI18N
        frontsToggle.setName("jFrontsRadio"); // NOI18N
        frontsToggle.setPreferredSize(new java.awt.Dimension(26, 26));
        frontsToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisType(VisType.FRONTS);
            }
        });
        mainToolbar.add(this.frontsToggle);

        densityToggle.setIcon(IconRepository.VIS_ENERGY.getIcon());

        this.densityToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisType(VisType.ENERGY_DENSITY);
            }
        });

        densityToggle.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jDensityRadio.toolTipText")); // NOI18N
        densityToggle.setFocusable(false);
        densityToggle.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        densityToggle.setName("jDensityRadio"); // NOI18N
        densityToggle.setPreferredSize(new java.awt.Dimension(26, 26));
        densityToggle.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mainToolbar.add(this.densityToggle);

        animateToggle.setIcon(IconRepository.VIS_ANIMATE.getIcon());

        animateToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisType(VisType.ANIMATION);
            }
        });
        animateToggle.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("j4DRadio.toolTipText")); // NOI18N
        animateToggle.setName("j4DRadio"); // NOI18N
        animateToggle.setPreferredSize(new java.awt.Dimension(26, 26));
        mainToolbar.add(this.animateToggle);

        clippingToggle.setIcon(IconRepository.VIS_CLIPPING.getIcon());

        clippingToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisType(VisType.CLIPPING);
            }
        });
        clippingToggle.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jClippingRadio.toolTipText")); // NOI18N
        clippingToggle.setFocusable(false);
        clippingToggle.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        clippingToggle.setName("jClippingRadio"); // NOI18N
        clippingToggle.setPreferredSize(new java.awt.Dimension(26, 26));
        clippingToggle.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mainToolbar.add(this.clippingToggle);

        firstSeparator.setName("jSeparator1"); // NOI18N
        mainToolbar.add(this.firstSeparator);

        autoUpdateToggle.setIcon(uk.co.zalvitec.wavesynthesisgui.IconRepository.AUTO_UPDATE.getIcon());

        // The auto-update toggle writes liveUpdate directly; the update thread sees the new value
        // on its next wake-up.
        autoUpdateToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                liveUpdate = autoUpdateToggle.isSelected();
            }
        });

        autoUpdateToggle.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jAutoUpdateCheckBox.toolTipText")); // NOI18N
        autoUpdateToggle.setFocusable(false);
        autoUpdateToggle.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        autoUpdateToggle.setName("jAutoUpdateCheckBox"); // NOI18N
        autoUpdateToggle.setPreferredSize(new java.awt.Dimension(26, 26));
        autoUpdateToggle.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mainToolbar.add(this.autoUpdateToggle);

        refreshButton.setIcon(uk.co.zalvitec.wavesynthesisgui.IconRepository.UPDATE.getIcon());
        refreshButton.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jRefreshVisButton.toolTipText")); // NOI18N
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        refreshButton.setName("jRefreshVisButton"); // NOI18N
        refreshButton.setPreferredSize(new java.awt.Dimension(26, 26));
        refreshButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mainToolbar.add(this.refreshButton);

        thirdSeparator.setName("jSeparator3"); // NOI18N
        mainToolbar.add(this.thirdSeparator);

        newWindowToggle.setIcon(IconRepository.NEW_WINDOW.getIcon());
        newWindowToggle.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jNewWindowCheck.toolTipText")); // NOI18N
        newWindowToggle.setFocusable(false);
        newWindowToggle.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        newWindowToggle.setName("jNewWindowCheck"); // NOI18N
        newWindowToggle.setPreferredSize(new java.awt.Dimension(26, 26));
        newWindowToggle.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        newWindowToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newWindowToggleActionPerformed(evt);
            }
        });
        mainToolbar.add(this.newWindowToggle);

        secondSeparator.setName("jSeparator2"); // NOI18N
        mainToolbar.add(this.secondSeparator);

        saveDataButton.setIcon(uk.co.zalvitec.wavesynthesisgui.IconRepository.SAVE.getIcon());
        saveDataButton.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jSaveDataButton.toolTipText")); // NOI18N
        saveDataButton.setEnabled(false);
        saveDataButton.setFocusable(false);
        saveDataButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        saveDataButton.setName("jSaveDataButton"); // NOI18N
        saveDataButton.setPreferredSize(new java.awt.Dimension(26, 26));
        saveDataButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mainToolbar.add(this.saveDataButton);

        saveImageButton.setIcon(uk.co.zalvitec.wavesynthesisgui.IconRepository.SAVE.getIcon());
        saveImageButton.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jSaveImageButton.toolTipText")); // NOI18N
        saveImageButton.setEnabled(false);
        saveImageButton.setFocusable(false);
        saveImageButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        saveImageButton.setName("jSaveImageButton"); // NOI18N
        saveImageButton.setPreferredSize(new java.awt.Dimension(26, 26));
        saveImageButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mainToolbar.add(this.saveImageButton);

        toolbarPanel.add(this.mainToolbar);

        toolbarCards.setName("jContextToolbarPanel"); // NOI18N
        // showToolbarCard selects cards by the names given in the toolbarCards.add calls below.
        toolbarCards.setLayout(new java.awt.CardLayout());

        frontsToolbarPanel.setName("jFrontsToolbarPanel"); // NOI18N
        frontsToolbarPanel.setLayout(new java.awt.GridLayout(1, 0));

        frontsToolbar.setFloatable(false);
        frontsToolbar.setRollover(true);
        frontsToolbar.setName("jFrontsToolbar"); // NOI18N

        pointSizeLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jPointSizeLabel.text")); // NOI18N
        pointSizeLabel.setName("jPointSizeLabel"); // NOI18N
        frontsToolbar.add(this.pointSizeLabel);

        // With a maximum of 95 and a point size of 100 minus the slider value, the size stays
        // between 5 and 100.
        pointSizeSlider.setMaximum(95);
        pointSizeSlider.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jPointSizeSlider.toolTipText")); // NOI18N
        pointSizeSlider.setName("jPointSizeSlider"); // NOI18N
        pointSizeSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                pointSizeSliderMouseReleased(evt);
            }
        });
        pointSizeSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                pointSizeSliderMouseDragged(evt);
            }
        });
        frontsToolbar.add(this.pointSizeSlider);

        blendLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jBlendLabel.text")); // NOI18N
        blendLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 0));
        blendLabel.setName("jBlendLabel"); // NOI18N
        frontsToolbar.add(this.blendLabel);

        blendSlider.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jBlendSlider.toolTipText")); // NOI18N
        blendSlider.setName("jBlendSlider"); // NOI18N
        blendSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                blendSliderMouseReleased(evt);
            }
        });
        blendSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                blendSliderMouseDragged(evt);
            }
        });
        frontsToolbar.add(this.blendSlider);

        rmsCheck.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jRMSCheck.text")); // NOI18N
        rmsCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 0));
        rmsCheck.setFocusable(false);
        rmsCheck.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        rmsCheck.setMaximumSize(new java.awt.Dimension(75, 20));
        rmsCheck.setName("jRMSCheck"); // NOI18N
        rmsCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rmsCheckActionPerformed(evt);
            }
        });
        frontsToolbar.add(this.rmsCheck);

        frontsToolbarPanel.add(this.frontsToolbar);

        toolbarCards.add(frontsToolbarPanel, "FrontsToolbar");

        animateToolbarPanel.setName("j4DToolbarPanel"); // NOI18N
        animateToolbarPanel.setLayout(new java.awt.GridLayout(1, 0));

        animateToolbar.setFloatable(false);
        animateToolbar.setRollover(true);
        animateToolbar.setName("j4DToolbar"); // NOI18N

        wireframeToggle.setIcon(IconRepository.ANIMATE_WIREFRAME.getIcon());

        // Each shading toggle calls setShadingMode, which also clears the other two.
        wireframeToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setShadingMode(SurfaceRenderer.DisplayMode.WIREFRAME);
            }
        });
        wireframeToggle.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jWireframeButton.toolTipText")); // NOI18N
        wireframeToggle.setFocusable(false);
        wireframeToggle.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        wireframeToggle.setName("jWireframeButton"); // NOI18N
        wireframeToggle.setPreferredSize(new java.awt.Dimension(26, 26));
        wireframeToggle.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        animateToolbar.add(this.wireframeToggle);

        colourGradientToggle.setIcon(IconRepository.ANIMATE_HEIGHT.getIcon());

        colourGradientToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setShadingMode(SurfaceRenderer.DisplayMode.COLOUR_GRADIENT);
            }
        });
        colourGradientToggle.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jColourGradientButton.toolTipText")); // NOI18N
        colourGradientToggle.setFocusable(false);
        colourGradientToggle.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        colourGradientToggle.setName("jColourGradientButton"); // NOI18N
        colourGradientToggle.setPreferredSize(new java.awt.Dimension(26, 26));
        colourGradientToggle.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        animateToolbar.add(this.colourGradientToggle);

        litToggle.setIcon(IconRepository.ANIMATE_LIT.getIcon());

        litToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setShadingMode(SurfaceRenderer.DisplayMode.LIT);
            }
        });
        litToggle.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jLitButton.toolTipText")); // NOI18N
        litToggle.setFocusable(false);
        litToggle.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        litToggle.setName("jLitButton"); // NOI18N
        litToggle.setPreferredSize(new java.awt.Dimension(26, 26));
        litToggle.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        animateToolbar.add(this.litToggle);

        fifthSeparator.setName("jSeparator5"); // NOI18N
        animateToolbar.add(this.fifthSeparator);

        resolutionLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jLabel6.text")); // NOI18N
        resolutionLabel.setName("jLabel6"); // NOI18N
        animateToolbar.add(this.resolutionLabel);

        // The spinner starts at 5, has a minimum of 1, no maximum and steps by 1; refreshSettings
        // replaces the value from preferences.
        resolutionSpinner.setModel(new javax.swing.SpinnerNumberModel(5, 1, null, 1));
        resolutionSpinner.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("j4DResSpinner.toolTipText")); // NOI18N
        resolutionSpinner.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 20));
        resolutionSpinner.setName("j4DResSpinner"); // NOI18N
        resolutionSpinner.setPreferredSize(new java.awt.Dimension(50, 20));
        // A new spinner value recomputes the resolution preference and marks the data changed, so
        // with live updating on the update thread redraws within about a second.
        resolutionSpinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                updateResolution(Experiment.getInstance().getContext().getDefinition());
                changeListener.dataChanged();
            }
        });
        animateToolbar.add(this.resolutionSpinner);

        cropButton.setIcon(IconRepository.CROP_AREA.getIcon());
        cropButton.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jCropButton.text")); // NOI18N
        cropButton.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jCropButton.toolTipText")); // NOI18N
        cropButton.setFocusable(false);
        cropButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cropButton.setName("jCropButton"); // NOI18N
        cropButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cropButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cropButtonActionPerformed(evt);
            }
        });
        animateToolbar.add(this.cropButton);

        fourthSeparator.setName("jSeparator4"); // NOI18N
        animateToolbar.add(this.fourthSeparator);

        playButton.setIcon(IconRepository.PLAY.getIcon());
        playButton.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jAnimateButton.toolTipText")); // NOI18N
        playButton.setFocusable(false);
        playButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        playButton.setName("jAnimateButton"); // NOI18N
        playButton.setPreferredSize(new java.awt.Dimension(26, 26));
        playButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        playButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                playButtonActionPerformed(evt);
            }
        });
        animateToolbar.add(this.playButton);

        animateTimeSlider.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jAnimateTimeSlider.toolTipText")); // NOI18N
        animateTimeSlider.setName("jAnimateTimeSlider"); // NOI18N
        animateTimeSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                animateTimeSliderMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                animateTimeSliderMouseReleased(evt);
            }
        });
        animateTimeSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                animateTimeSliderMouseDragged(evt);
            }
        });
        animateToolbar.add(this.animateTimeSlider);

        sixthSeparator.setName("jSeparator6"); // NOI18N
        animateToolbar.add(this.sixthSeparator);

        heightLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jLabel7.text")); // NOI18N
        heightLabel.setName("jLabel7"); // NOI18N
        animateToolbar.add(this.heightLabel);

        // The height combo is editable, so typed text reaches applyFrameRate and is parsed there;
        // index 3 selects "100".
        heightCombo.setEditable(true);
        heightCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "25", "50", "75", "100", "150", "200", "250", "300" }));
        heightCombo.setSelectedIndex(3);
        heightCombo.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jHeightCombo.toolTipText")); // NOI18N
        heightCombo.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 20));
        heightCombo.setMinimumSize(new java.awt.Dimension(60, 20));
        heightCombo.setName("jHeightCombo"); // NOI18N
        heightCombo.setPreferredSize(new java.awt.Dimension(60, 20));
        heightCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                heightComboActionPerformed(evt);
            }
        });
        animateToolbar.add(this.heightCombo);

        animateToolbarPanel.add(this.animateToolbar);

        toolbarCards.add(animateToolbarPanel, "4DToolbar");

        timeToolbarPanel.setName("jTimeToolbarPanel"); // NOI18N
        timeToolbarPanel.setLayout(new java.awt.GridLayout(1, 0, 2, 0));

        timeToolbar.setFloatable(false);
        timeToolbar.setRollover(true);
        timeToolbar.setName("jTimeToolbar"); // NOI18N

        posXLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jLabel5.text")); // NOI18N
        posXLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        posXLabel.setName("jLabel5"); // NOI18N
        timeToolbar.add(posXLabel);

        posXField.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jPosXText.text")); // NOI18N
        posXField.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jPosXText.toolTipText")); // NOI18N
        posXField.setMaximumSize(new java.awt.Dimension(50, 20));
        posXField.setName("jPosXText"); // NOI18N
        posXField.setPreferredSize(new java.awt.Dimension(50, 20));
        posXField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                posXFieldActionPerformed(evt);
            }
        });
        posXField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                posXFieldFocusLost(evt);
            }
        });
        timeToolbar.add(this.posXField);

        posXUnitsLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jPosUnits1.text")); // NOI18N
        posXUnitsLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        posXUnitsLabel.setName("jPosUnits1"); // NOI18N
        timeToolbar.add(posXUnitsLabel);

        posSpacerPanel.setMaximumSize(new java.awt.Dimension(10, Short.MAX_VALUE));
        posSpacerPanel.setName("jPanel2"); // NOI18N
        posSpacerPanel.setPreferredSize(new java.awt.Dimension(10, 26));

        javax.swing.GroupLayout posSpacerPanelLayout = new javax.swing.GroupLayout(posSpacerPanel);
        posSpacerPanel.setLayout(posSpacerPanelLayout);
        posSpacerPanelLayout.setHorizontalGroup(
            posSpacerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        posSpacerPanelLayout.setVerticalGroup(
            posSpacerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 26, Short.MAX_VALUE)
        );

        timeToolbar.add(this.posSpacerPanel);

        posYLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jLabel4.text")); // NOI18N
        posYLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        posYLabel.setName("jLabel4"); // NOI18N
        timeToolbar.add(posYLabel);

        posYField.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jPosYText.text")); // NOI18N
        posYField.setToolTipText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jPosYText.toolTipText")); // NOI18N
        posYField.setMaximumSize(new java.awt.Dimension(50, 20));
        posYField.setName("jPosYText"); // NOI18N
        posYField.setPreferredSize(new java.awt.Dimension(50, 20));
        posYField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                posYFieldActionPerformed(evt);
            }
        });
        posYField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                posYFieldFocusLost(evt);
            }
        });
        timeToolbar.add(this.posYField);

        posYUnitsLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jPosUnits.text")); // NOI18N
        posYUnitsLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        posYUnitsLabel.setName("jPosUnits"); // NOI18N
        timeToolbar.add(posYUnitsLabel);

        timeSpacerPanel.setName("jPanel1"); // NOI18N
        timeSpacerPanel.setPreferredSize(new java.awt.Dimension(150, 26));

        javax.swing.GroupLayout timeSpacerPanelLayout = new javax.swing.GroupLayout(timeSpacerPanel);
        timeSpacerPanel.setLayout(timeSpacerPanelLayout);
        timeSpacerPanelLayout.setHorizontalGroup(
            timeSpacerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 283, Short.MAX_VALUE)
        );
        timeSpacerPanelLayout.setVerticalGroup(
            timeSpacerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 26, Short.MAX_VALUE)
        );

        timeToolbar.add(this.timeSpacerPanel);

        timeToolbarPanel.add(this.timeToolbar);

        toolbarCards.add(timeToolbarPanel, "TimeToolbar");

        emptyToolbarPanel.setName("jEmptyToolbarPanel"); // NOI18N

        javax.swing.GroupLayout emptyToolbarPanelLayout = new javax.swing.GroupLayout(emptyToolbarPanel);
        emptyToolbarPanel.setLayout(emptyToolbarPanelLayout);
        emptyToolbarPanelLayout.setHorizontalGroup(
            emptyToolbarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 529, Short.MAX_VALUE)
        );
        emptyToolbarPanelLayout.setVerticalGroup(
            emptyToolbarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 28, Short.MAX_VALUE)
        );

        toolbarCards.add(emptyToolbarPanel, "EmptyToolbar");

        clippingToolbarPanel.setName("jClippingToolbarPanel"); // NOI18N
        clippingToolbarPanel.setLayout(new java.awt.GridLayout(1, 0));

        clippingToolbar.setFloatable(false);
        clippingToolbar.setRollover(true);
        clippingToolbar.setName("jToolBar1"); // NOI18N

        clippingLabel.setLabelFor(clippingPaddleSlider);
        clippingLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jLabel2.text")); // NOI18N
        clippingLabel.setName("jLabel2"); // NOI18N
        clippingToolbar.add(this.clippingLabel);

        clippingPaddleSlider.setName("jClippingPaddleSlider"); // NOI18N
        clippingPaddleSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                clippingPaddleSliderMouseReleased(evt);
            }
        });
        clippingPaddleSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                clippingPaddleSliderMouseDragged(evt);
            }
        });
        clippingToolbar.add(this.clippingPaddleSlider);

        clippingPaddlesLabel.setText(org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(VisPanel.class).getString("jLabel3.text")); // NOI18N
        clippingPaddlesLabel.setName("jLabel3"); // NOI18N
        clippingToolbar.add(this.clippingPaddlesLabel);

        // The four entries match the counts getClippingPaddleCount returns for indexes 0 to 3.
        clippingPaddlesCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1", "2", "4", "8" }));
        clippingPaddlesCombo.setMaximumSize(new java.awt.Dimension(60, Short.MAX_VALUE));
        clippingPaddlesCombo.setMinimumSize(new java.awt.Dimension(60, 20));
        clippingPaddlesCombo.setName("jClippingNumPaddlesCombo"); // NOI18N
        clippingPaddlesCombo.setPreferredSize(new java.awt.Dimension(60, 20));
        clippingToolbar.add(this.clippingPaddlesCombo);

        clippingToolbarPanel.add(this.clippingToolbar);

        toolbarCards.add(clippingToolbarPanel, "ClippingToolbar");

        toolbarPanel.add(this.toolbarCards);

        internalPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        internalPanel.setName("jInternalVisPanel"); // NOI18N
        internalPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                internalPanelMousePressed(evt);
            }
        });

        internalPanel.setLayout(new javax.swing.BoxLayout(internalPanel, javax.swing.BoxLayout.LINE_AXIS));

        javax.swing.GroupLayout visPanelWithToolbarLayout = new javax.swing.GroupLayout(visPanelWithToolbar);
        visPanelWithToolbar.setLayout(visPanelWithToolbarLayout);
        visPanelWithToolbarLayout.setHorizontalGroup(
            visPanelWithToolbarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(visPanelWithToolbarLayout.createSequentialGroup()
                .addComponent(toolbarPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 772, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(54, Short.MAX_VALUE))
            .addComponent(internalPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 826, Short.MAX_VALUE)
        );
        visPanelWithToolbarLayout.setVerticalGroup(
            visPanelWithToolbarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(visPanelWithToolbarLayout.createSequentialGroup()
                .addComponent(toolbarPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(internalPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
        );

        add(this.visPanelWithToolbar);
        final VisPanel panel = this;
        // The graphics panel is built after the layouts and added to internalPanel at the end; the
        // mouse handlers below control the surface renderer's view.
        graphicsPanel = new VisGraphicsPanel2();
        graphicsPanel.setName("visualisationPanel2"); // NOI18N
        // Each wheel notch changes the field of view by one, clamped to 5 to 90: from 88, three
        // notches give 91, which is stored as 90.
        graphicsPanel.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                float newFov;
                newFov = panel.graphicsPanel.getSurfaceRenderer().getFieldOfView()
                        + e.getWheelRotation();
                if (newFov > 90) {
                    newFov = 90;
                } else if (newFov < 5) {
                    newFov = 5;
                }
                panel.graphicsPanel.getSurfaceRenderer().setFieldOfView(newFov);
            }
        });

        graphicsPanel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                Point p;
                // getMousePosition returns null when the pointer is outside the panel, so the drag
                // start is recorded only when a position is known.
                if ((p = panel.graphicsPanel.getMousePosition()) != null) {
                    panel.graphicsPanel.getSurfaceRenderer().setDragStart(p);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Leaving the panel in the middle of a drag applies the pending rotation and ends
                // the drag.
                if (panel.dragPoint != null) {
                    panel.graphicsPanel.getSurfaceRenderer().applyDragRotation();
                    panel.dragPoint = null;
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                Point p;
                if ((p = panel.graphicsPanel.getMousePosition()) != null) {
                    panel.graphicsPanel.getSurfaceRenderer().setDragStart(p);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                Point p;
                // Releasing inside the panel applies the rotation and ends the drag.
                if ((p = panel.graphicsPanel.getMousePosition()) != null) {
                    panel.graphicsPanel.getSurfaceRenderer().applyDragRotation();
                    panel.dragPoint = null;
                }
            }
        });

        graphicsPanel.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                Point p;
                if ((p = panel.graphicsPanel.getMousePosition()) != null) {

                    // Shift-drag zooms: the field of view changes by 0.1 per pixel of vertical
                    // movement since the last event, with the same 5 to 90 clamp, so dragging 30
                    // pixels down from 45 gives 48. The first shift event only records the point.
                    if (e.isShiftDown()) {
                        // Zoom
                        if (panel.dragPoint != null) {
                            float newFov;
                            newFov = panel.graphicsPanel.getSurfaceRenderer().getFieldOfView()
                                    + ((p.y - panel.dragPoint.y) * 0.1f);
                            if (newFov > 90) {
                                newFov = 90;
                            } else if (newFov < 5) {
                                newFov = 5;
                            }
                            panel.graphicsPanel.getSurfaceRenderer().setFieldOfView(newFov);
                        }
                        panel.dragPoint = p;
                    } else {
                        // Rotation
                        panel.graphicsPanel.getSurfaceRenderer().updateDrag(p);
                        // dragPoint is kept current during rotation too, so pressing shift in the
                        // middle of a drag zooms from the latest point.
                        panel.dragPoint = p;
                    }
                }
            }
        });

        internalPanel.add(this.graphicsPanel);
        // initialise runs only after the graphics panel has been added to internalPanel.
        graphicsPanel.initialise();
    }

    /**
     * Moves the visualisation with its toolbar between this panel and the external frame, putting
     * the placeholder on the other side; both containers are revalidated so the move shows at
     * once.
     */
    private void newWindowToggleActionPerformed(java.awt.event.ActionEvent evt) {
        if (newWindowToggle.isSelected()) {
            this.remove(visPanelWithToolbar);
            externalPanel.add(visPanelWithToolbar);
            externalPanel.remove(openElsewherePanel);
            this.add(openElsewherePanel);
            this.validate();
            externalPanel.validate();
            externalFrame.pack();

            externalFrame.setLocationByPlatform(true);
            externalFrame.setVisible(true);
        } else {
            externalPanel.remove(visPanelWithToolbar);
            this.add(visPanelWithToolbar);
            this.remove(openElsewherePanel);
            externalPanel.add(openElsewherePanel);
            this.validate();
            externalPanel.validate();
            externalFrame.setVisible(false);
        }
    }

    /**
     * The placeholder's open button docks the visualisation again and hides the frame, clearing
     * the toggle so its state matches.
     */
    private void openButtonActionPerformed(java.awt.event.ActionEvent evt) {
        externalPanel.remove(visPanelWithToolbar);
        this.add(visPanelWithToolbar);
        this.remove(openElsewherePanel);
        externalPanel.add(openElsewherePanel);
        this.validate();
        externalPanel.validate();
        newWindowToggle.setSelected(false);
        externalFrame.setVisible(false);
    }

    /**
     * Only shows the crop dialog; nothing here reads its result.
     */
    private void cropButtonActionPerformed(java.awt.event.ActionEvent evt) {
        cropDialog.setVisible(true);
    }

    /**
     * The radios are not grouped, so each handler clears the other to keep one selected.
     */
    private void timeSeriesRadioActionPerformed(java.awt.event.ActionEvent evt) {
        powerRadio.setSelected(false);
        timeSeriesRadio.setSelected(true);
    }

    private void powerRadioActionPerformed(java.awt.event.ActionEvent evt) {
        timeSeriesRadio.setSelected(false);
        powerRadio.setSelected(true);
    }

    /**
     * Sets the export kind from the selected radio and exports; the dialog is hidden whether or
     * not anything was written.
     */
    private void outputOkButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (powerRadio.isSelected()) {
            exportType = Wave.DataKind.POWER;
            exportData();
        } else if (timeSeriesRadio.isSelected()) {
            exportType = Wave.DataKind.TIME;
            exportData();
        }

        outputTypeDialog.setVisible(false);

    }

    private void outputCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        outputTypeDialog.setVisible(false);
    }

    /**
     * The RMS choice is saved as a preference, written into the shared flag, pushed to the wave
     * with the positions and marked as a change for the update thread.
     */
    private void rmsCheckActionPerformed(java.awt.event.ActionEvent evt) {
        Preferences.getInstance().setOption(Preferences.Option.VIS_FRONTS_RMS, Boolean.toString(rmsCheck.isSelected()));
        rmsFlag.setEnumValue(rmsCheck.isSelected() ? ParamChoice.BoolTrue : ParamChoice.BoolFalse);
        applyPositionParameters();
        changeListener.dataChanged();
    }

    /**
     * Pressing the time slider stops playback so the user can scrub; release jumps to the chosen
     * frame and restarts at animateRate.
     */
    private void animateTimeSliderMousePressed(java.awt.event.MouseEvent evt) {
        graphicsPanel.stopAnimation();
    }

    private void animateTimeSliderMouseReleased(java.awt.event.MouseEvent evt) {
        graphicsPanel.getSurfaceRenderer().setFrameIndex(animateTimeSlider.getValue());
        graphicsPanel.startAnimation(animateRate);
    }

    /**
     * While dragging, frames are shown one at a time without restarting playback.
     */
    private void animateTimeSliderMouseDragged(java.awt.event.MouseEvent evt) {
        graphicsPanel.getSurfaceRenderer().setFrameIndex(animateTimeSlider.getValue());
        graphicsPanel.refreshDisplay();
    }

    /**
     * Play and pause work through the renderer's frame step: 1 steps the frames forward and 0
     * holds the current one.
     */
    private void playButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (playButton.isSelected()) {
            graphicsPanel.getSurfaceRenderer().setFrameStep(1);
        } else {
            graphicsPanel.getSurfaceRenderer().setFrameStep(0);
        }
    }

    /**
     * Applies the height combo's value to the renderer.
     */
    private void heightComboActionPerformed(java.awt.event.ActionEvent evt) {
        applyFrameRate();
    }

    /**
     * Enter and loss of focus both commit, so a typed value reaches the wave either way.
     */
    private void posXFieldActionPerformed(java.awt.event.ActionEvent evt) {
        commitXPosition();
    }

    private void posYFieldActionPerformed(java.awt.event.ActionEvent evt) {
        commitYPosition();
    }

    private void posXFieldFocusLost(java.awt.event.FocusEvent evt) {
        commitXPosition();
    }

    private void posYFieldFocusLost(java.awt.event.FocusEvent evt) {
        commitYPosition();
    }

    private void internalPanelMousePressed(java.awt.event.MouseEvent evt) {
    }

    /**
     * The clipping, blend and point size sliders act on mouse drag and release, and each event
     * applies the slider's current value again.
     */
    private void clippingPaddleSliderMouseReleased(java.awt.event.MouseEvent evt) {
        applyClippingPaddles();
    }

    private void clippingPaddleSliderMouseDragged(java.awt.event.MouseEvent evt) {
        applyClippingPaddles();
    }

    private void blendSliderMouseDragged(java.awt.event.MouseEvent evt) {
        applyBlend();
    }

    private void blendSliderMouseReleased(java.awt.event.MouseEvent evt) {
        applyBlend();
    }

    private void pointSizeSliderMouseDragged(java.awt.event.MouseEvent evt) {
        applyPointSize();
    }

    private void pointSizeSliderMouseReleased(java.awt.event.MouseEvent evt) {
        applyPointSize();
    }

    private javax.swing.JToggleButton animateToggle;
    private javax.swing.JSlider animateTimeSlider;
    private javax.swing.JToolBar animateToolbar;
    private javax.swing.JPanel animateToolbarPanel;
    private javax.swing.JToggleButton playButton;
    private javax.swing.JToggleButton autoUpdateToggle;
    private javax.swing.JLabel blendLabel;
    private javax.swing.JSlider blendSlider;
    private javax.swing.JButton openButton;
    private javax.swing.JComboBox clippingPaddlesCombo;
    private javax.swing.JSlider clippingPaddleSlider;
    private javax.swing.JToggleButton clippingToggle;
    private javax.swing.JPanel clippingToolbarPanel;
    private javax.swing.JToggleButton colourGradientToggle;
    private javax.swing.JPanel toolbarCards;
    private javax.swing.JButton cropButton;
    private uk.co.zalvitec.preferences.VisCropDialog cropDialog;
    private javax.swing.JToggleButton densityToggle;
    private javax.swing.JPanel emptyToolbarPanel;
    private javax.swing.JFrame externalFrame;
    private javax.swing.JPanel externalPanel;
    private javax.swing.JToggleButton frontsToggle;
    private javax.swing.JToolBar frontsToolbar;
    private javax.swing.JPanel frontsToolbarPanel;
    private javax.swing.JComboBox heightCombo;
    private javax.swing.JPanel internalPanel;
    private javax.swing.JToggleButton litToggle;
    private javax.swing.JToolBar mainToolbar;
    private javax.swing.JToggleButton newWindowToggle;
    private javax.swing.JButton outputCancelButton;
    private javax.swing.JButton outputOkButton;
    private javax.swing.JDialog outputTypeDialog;
    private javax.swing.JRadioButton powerRadio;
    private javax.swing.JRadioButton timeSeriesRadio;
    private javax.swing.JPanel timeSpacerPanel;
    private javax.swing.JPanel posSpacerPanel;
    private javax.swing.JLabel openLabel;
    private javax.swing.JLabel posXLabel;
    private javax.swing.JLabel posYLabel;
    private javax.swing.JLabel clippingLabel;
    private javax.swing.JLabel clippingPaddlesLabel;
    private javax.swing.JLabel resolutionLabel;
    private javax.swing.JSpinner resolutionSpinner;
    private javax.swing.JLabel heightLabel;
    private javax.swing.JToggleButton wireframeToggle;
    private javax.swing.JToolBar timeToolbar;
    private javax.swing.JPanel timeToolbarPanel;
    private javax.swing.JLabel posXUnitsLabel;
    private javax.swing.JLabel posYUnitsLabel;
    private javax.swing.JTextField posXField;
    private javax.swing.JTextField posYField;
    private javax.swing.JCheckBox rmsCheck;
    private javax.swing.JButton refreshButton;
    private javax.swing.JMenuItem refreshMenuItem;
    private javax.swing.JButton saveDataButton;
    private javax.swing.JMenuItem saveDataMenuItem;
    private javax.swing.JButton saveImageButton;
    private javax.swing.JMenuItem saveImageMenuItem;
    private javax.swing.JToolBar.Separator firstSeparator;
    /**
     * Created at the end of initComponents rather than with the other components.
     */
    private uk.co.zalvitec.wavesynthesisgui.visualisation.VisGraphicsPanel2 graphicsPanel;
    private javax.swing.JToolBar.Separator fifthSeparator;
    private javax.swing.JToolBar.Separator fourthSeparator;
    private javax.swing.JToolBar.Separator sixthSeparator;
    private javax.swing.JToggleButton timeRadio;
    private javax.swing.JToolBar.Separator secondSeparator;
    private javax.swing.JToolBar.Separator thirdSeparator;
    private javax.swing.JPanel toolbarPanel;
    private javax.swing.JLabel pointSizeLabel;
    private javax.swing.JSlider pointSizeSlider;
    private javax.swing.JToolBar clippingToolbar;
    private javax.swing.JPanel openElsewherePanel;
    private javax.swing.JPanel visPanelWithToolbar;
    private javax.swing.JPopupMenu visPopupMenu;
    /**
     * Final fields assigned in the constructor after initComponents; enableActions uses them once
     * constructed is set.
     */
    private final SaveDataAction saveDataAction;
    private final SaveImageAction saveImageAction;
    private final RefreshVisAction refreshVisAction;

    /**
     * Reads the spinner, raises it so the smaller visible side gets at least 4 points, clamps it
     * to 1 to 50 and stores it as a preference. The spinner itself is not changed. The visible
     * area is brought within the tank first, as AnimationTask does (a fresh context has a zero
     * area).
     */
    private void updateResolution(WaveContext context) {
        // The spinner value is read as an Integer and handled as a double for the checks below.
        double res = (Integer) resolutionSpinner.getModel().getValue();
        double width, height;
        // If the visible area cannot be clamped or read, a 10 by 10 area is assumed.
        try {
            Preferences.getInstance().clampVisibleBounds(context);
            width = Preferences.getInstance().getVisibleWidth(context);
            height = Preferences.getInstance().getVisibleHeight(context);
        } catch (Exception e) {
            width = 10;
            height = 10;
        }

        // Resolution is raised so that res times the side gives at least 4 points, checking height
        // before width. With res 5 and height 0.5, 2.5 is below 4, so res becomes floor(4 / 0.5) +
        // 1 = 9; the width is checked only when the height passes.
        if (res * height < 4) {
            res = (int) Math.floor(4 / height) + 1;
        } else if (res * width < 4) {
            res = (int) Math.floor(4 / width) + 1;
        }

        // The result is then kept between 1 and 50; a height of 0.0625 asks for 65 and gets 50.
        if (res <= 0) {
            res = 1;
        } else if (res > 50) {
            res = 50;
        }

        // Stored as an int and saved, so the preference holds the adjusted value rather than the
        // spinner's.
        resolution = (int) res;
        Preferences.getInstance().setOption(Preferences.Option.VIS_RESOLUTION, "" + resolution);

    }

    /**
     * Reads a percentage from the height combo and passes it to the renderer as its height
     * percent. Text that is not an integer, or an item that is not a String, falls back to 100;
     * zero or negative values become 1, so "-5" gives 1.
     */
    private void applyFrameRate() {
        int h = 100;
        try {
            h = Integer.parseInt((String) heightCombo.getSelectedItem());
        } catch (NumberFormatException ex) {
        } catch (ClassCastException e) {
        }
        if (h <= 0) {
            h = 1;
        }
        graphicsPanel.getSurfaceRenderer().setHeightPercent(h);
    }

    /**
     * Maps the combo's index to a window of 1, 2, 4 or 8 series; no selection, index -1, also
     * gives 1.
     */
    private int getClippingPaddleCount() {
        switch (clippingPaddlesCombo.getSelectedIndex()) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 8;
            case 0:
            default:
                return 1;
        }
    }

    /**
     * Asks for a file in the shared chooser and writes the current wave's data of kind exportType
     * there. With the CSV filter chosen, a name it does not accept gets ".csv" added, so "run1"
     * becomes "run1.csv"; with all files the name is used as typed. Cancelling, or having no
     * source, writes nothing.
     */
    private void exportData() {
        JFileChooser fc = WaveSynthesisTopLevelPanel.getFileChooser();
        String path;

        fc.resetChoosableFileFilters();

        FileNameExtensionFilter eF;

        eF = new FileNameExtensionFilter("CSV (Comma Seperated Values) files", "csv");
        fc.setFileFilter(eF);
        fc.setDialogTitle("Save Data");
        fc.setAcceptAllFileFilterUsed(true);

        int state = fc.showDialog(this, "Save");
        if (state == JFileChooser.APPROVE_OPTION) {
            if (dataSource != null) {
                path = fc.getSelectedFile().getPath();

                if (fc.getFileFilter().equals(eF)) {
                    if (!eF.accept(fc.getSelectedFile())) {
                        path += "." + eF.getExtensions()[0];
                    }
                }
                // The source is cast to Wave; this point is reached only through SaveDataAction's
                // time and fronts paths.
                File f = new File(path);
                
                ((Wave) dataSource).exportData(f, exportType);
            }
        }
    }

    /**
     * Selects one of the three shading toggles, clears the other two and sets the renderer's
     * display mode; any other mode is treated as LIT.
     */
    private void setShadingMode(SurfaceRenderer.DisplayMode m) {
        switch (m) {
            case WIREFRAME:
                wireframeToggle.setSelected(true);
                colourGradientToggle.setSelected(false);
                litToggle.setSelected(false);
                graphicsPanel.getSurfaceRenderer().setDisplayMode(SurfaceRenderer.DisplayMode.WIREFRAME);
                break;
            case COLOUR_GRADIENT:
                colourGradientToggle.setSelected(true);
                wireframeToggle.setSelected(false);
                litToggle.setSelected(false);
                graphicsPanel.getSurfaceRenderer().setDisplayMode(SurfaceRenderer.DisplayMode.COLOUR_GRADIENT);
                break;
            case LIT:
            default:
                litToggle.setSelected(true);
                colourGradientToggle.setSelected(false);
                wireframeToggle.setSelected(false);
                graphicsPanel.getSurfaceRenderer().setDisplayMode(SurfaceRenderer.DisplayMode.LIT);
                break;
        }

    }

    /**
     * Saves the current wave's view as an image file chosen through the shared file chooser.
     */
    class SaveImageAction extends AbstractSynthesisAction {

        private VisPanel owner;

        public SaveImageAction(String text, Icon icon, String shortDesc) {
            super(text, icon);
            owner = VisPanel.this;
            putValue(Action.SHORT_DESCRIPTION, shortDesc);

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Nothing happens without a source.
            if (owner.dataSource != null) {
                try {
                    String path;

                    FileNameExtensionFilter svgFilter
                            = new FileNameExtensionFilter(
                                    "SVG (Scalable Vector Graphics) files",
                                    "svg");
                    FileNameExtensionFilter pngFilter
                            = new FileNameExtensionFilter(
                                    "PNG (Portable Network Graphics) files",
                                    "png");

                    JFileChooser fc = WaveSynthesisTopLevelPanel.getFileChooser();

                    fc.resetChoosableFileFilters();
                    // Only the PNG filter is offered here; exportData resets the shared chooser's
                    // filters and turns the all-files choice back on for its own dialog.
                    fc.setAcceptAllFileFilterUsed(false);

                    fc.setFileFilter(pngFilter);

                    fc.setDialogTitle("Save Image");

                    fc.addChoosableFileFilter(pngFilter);

                    switch (owner.dataSource.getType()) {
                        case WAVE:
                            // In the animation view playback is paused while the dialog is open.
                            if (owner.animateToggle.isSelected()) {
                                owner.graphicsPanel.getSurfaceRenderer().setFrameStep(0);
                            }

                            int state = fc.showDialog(owner, "Save");
                            if (state == JFileChooser.APPROVE_OPTION) {
                                path = fc.getSelectedFile().getPath();

                                if (fc.getFileFilter().equals(svgFilter)) {
                                    // The extension is added only when the file's name has no
                                    // dot, whatever the folders are called. For example, "plot"
                                    // becomes "plot.svg", but "my.plot" is left as it is.
                                    if (fc.getSelectedFile().getName().split("\\.").length < 2) {
                                        path = path + ".svg";
                                    }
                                    new File(path);
                                    ((Wave) owner.dataSource).getTimeSamples();
                                } else if (fc.getFileFilter().equals(pngFilter)) {
                                    // As with SVG, ".png" is added only when the name has no dot:
                                    // "plot" gets it, "a.b" does not.
                                    if (fc.getSelectedFile().getName().split("\\.").length < 2) {
                                        path = path + ".png";
                                    }
                                    File f = new File(path);
                                    // The file goes to the panel for the selected view: the time
                                    // series and fronts panels save it straight away, while the
                                    // surface renderer is given it as its screenshot file before
                                    // the display refresh below.
                                    if (owner.timeRadio.isSelected()) {
                                        owner.graphicsPanel.getTimeSeriesPanel().saveImage(f);
                                    } else if (owner.frontsToggle.isSelected()) {
                                        owner.graphicsPanel.getFrontsPanel().saveImage(f);
                                    } else if (owner.animateToggle.isSelected()) {
                                        owner.graphicsPanel.getSurfaceRenderer().setScreenshotFile(f);
                                    }
                                    boolean animateToggle = owner.animateToggle.isSelected();
                                    owner.graphicsPanel.refreshDisplay();
                                }

                                // Playback resumes only if play is selected, matching the pause
                                // above.
                                if (owner.animateToggle.isSelected()) {
                                    if (owner.playButton.isSelected()) {
                                        owner.graphicsPanel.getSurfaceRenderer().setFrameStep(1);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (IOException ex) {
                    // Any IOException is logged with a fixed message and the save is dropped.
                    EDLLogger.getInstance().log(EDLLogger.ERROR, "Cannot write SVG output file");
                }
            }
        }

        /**
         * Hiding the menu item together with the action keeps unavailable saves out of the popup
         * menu; the other two actions do the same.
         */
        @Override
        public void setEnabled(boolean b) {
            super.setEnabled(b);
            saveImageMenuItem.setVisible(b);
        }
    }

    /**
     * Exports the current wave's data as CSV through exportData, choosing the kind from the
     * selected view.
     */
    class SaveDataAction extends AbstractSynthesisAction {

        private VisPanel owner;

        public SaveDataAction(String text, Icon icon, String shortDesc) {
            super(text, icon);
            owner = VisPanel.this;
            this.setRequiresFeatureTwo(true);
            putValue(Action.SHORT_DESCRIPTION, shortDesc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // In the time view the modal dialog asks for time series or power data and its OK
            // handler exports; the fronts view exports fronts directly; any other view sets NONE
            // and writes nothing.
            if (timeRadio.isSelected()) {
                outputTypeDialog.setLocationRelativeTo(toolbarPanel);
                outputTypeDialog.pack();
                outputTypeDialog.setVisible(true);
            } else {
                if (frontsToggle.isSelected()) {
                    exportType = Wave.DataKind.FRONTS;
                    exportData();
                } else {
                    exportType = Wave.DataKind.NONE;
                }
            }
        }

        @Override
        public void setEnabled(boolean b) {
            super.setEnabled(b);
            saveDataMenuItem.setVisible(b);
        }
    }

    /**
     * Forces a redraw through the update thread rather than calling updateDisplay directly.
     */
    class RefreshVisAction extends AbstractSynthesisAction {

        private VisPanel owner;

        public RefreshVisAction(String text, Icon icon, String shortDesc) {
            super(text, icon);
            owner = VisPanel.this;
            putValue(Action.SHORT_DESCRIPTION, shortDesc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ExperimentComponent dataSource = owner.dataSource;

            // Live updating is switched on without changing the auto-update toggle, and the shared
            // flag is set so the next wake-up resets, refreshes and redraws the source within
            // about a second.
            owner.liveUpdate = true;
            if (dataSource != null) {
                owner.changeListener.dataChanged();
            }
        }

        @Override
        public void setEnabled(boolean b) {
            super.setEnabled(b);
            refreshMenuItem.setVisible(b);
        }
    }

    /**
     * Parses the field as a double and writes it into xPosition in its existing units, then pushes
     * the positions to the wave and marks a change. Text that is not a number is ignored and stays
     * in the field.
     */
    private void commitXPosition() {
        try {
            this.xPosition.setValue(Double.parseDouble(this.posXField.getText()));
            applyPositionParameters();
            changeListener.dataChanged();
        } catch (NumberFormatException ex) {
        }
    }

    /**
     * Same as commitXPosition for the Y field and yPosition.
     */
    private void commitYPosition() {
        try {
            this.yPosition.setValue(Double.parseDouble(this.posYField.getText()));
            applyPositionParameters();
            changeListener.dataChanged();
        } catch (NumberFormatException ex) {
        }
    }

    /**
     * Sends the current X, Y and RMS values to a Wave source as one sorted map keyed by parameter
     * name, built from the shared xPosition, yPosition and rmsFlag values; other sources are left
     * alone.
     */
    private void applyPositionParameters() {
        if (dataSource != null) {
            if (dataSource instanceof Wave) {
                SortedMap<String, WaveParameter> parameterMap = new TreeMap<>();

                parameterMap.put(
                        WaveParameter.ParameterType.X.getParamName(),
                        new WaveParameter(
                                WaveParameter.ParameterType.X,
                                this.xPosition));

                parameterMap.put(
                        WaveParameter.ParameterType.Y.getParamName(),
                        new WaveParameter(
                        WaveParameter.ParameterType.Y,
                        this.yPosition));

                parameterMap.put(
                        WaveParameter.ParameterType.RMS.getParamName(),
                        new WaveParameter(
                                WaveParameter.ParameterType.RMS,
                                this.rmsFlag));

                ((Wave) dataSource).addParameters(parameterMap);
            }
        }
    }

    /**
     * The slider value is the index of the first series shown in the current window.
     */
    private void applyClippingPaddles() {
        int selectedPaddle = this.clippingPaddleSlider.getValue();
        graphicsPanel.getAnalysisPanel().setFirstSeries(selectedPaddle);
        graphicsPanel.getAnalysisPanel().refreshPlot();
    }

    /**
     * Blend is the slider value over 100, so 35 gives 0.35; nothing happens while the slider is
     * disabled.
     */
    private void applyBlend() {
        if (this.blendSlider.isEnabled()) {
            graphicsPanel.getFrontsPanel().setBlend((double) this.blendSlider.getValue() / 100);
            graphicsPanel.refreshDisplay();
        }
    }

    /**
     * Point size is 100 minus the slider value, the same formula enableActions uses when the
     * fronts view opens.
     */
    private void applyPointSize() {
        graphicsPanel.getFrontsPanel().setPointSize(100 - pointSizeSlider.getValue());
        graphicsPanel.refreshDisplay();
    }

    /**
     * Crops the current data node to the first selection on the analysis panel and hands the
     * subset to selectionHandler.
     */
    class CropAction extends AbstractAction {

        private VisPanel owner;

        public CropAction(String text, Icon icon, String shortDesc) {
            super(text, icon);
            owner = VisPanel.this;
            putValue(Action.SHORT_DESCRIPTION, shortDesc);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ExperimentComponent dataSource = owner.dataSource;
            if (dataSource == null) {
                return;
            }

            // Only data nodes can be cropped; other types do nothing.
            switch (dataSource.getType()) {
                case CROPPED_DATA:
                case DATA:
                    try {
                        // The selection's x and y positions are read as start and end fractions of
                        // the first series' length: with 200 samples, 0.25 and 0.5 give from 50
                        // and to 1 + 100 = 101.
                        ColorPoint region = owner.getGraphicsPanel().getAnalysisPanel().getSelections().get(0);
                        int from = (int) Math.floor(region.getXPos() * ((DataNode) dataSource).getSeriesList().get(0).size());
                        int to = 1 + (int) Math.floor(region.getYPos() * ((DataNode) dataSource).getSeriesList().get(0).size());
                        CroppedDataNode model = ((DataNode) dataSource).createSubset(from, to);
                        owner.selectionHandler.visit(model);
                    } catch (NullPointerException ex) {
                        // A NullPointerException anywhere in the crop is reported on standard
                        // error as no selection.
                        System.err.println("no selection");
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
