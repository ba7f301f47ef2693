package uk.co.zalvitec.wavesynthesisgui.visualisation;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import uk.co.zalvitec.GuiLib.GL.GraphColourLimits;
import uk.co.zalvitec.GuiLib.GL.OpenGLPanel;
import uk.co.zalvitec.data.SampleData;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.plot.StackedWavePlot;
import uk.co.zalvitec.waves.value.Units;

/**
 * Draws a list of channels with a StackedWavePlot and lets the user select a time range across
 * them by dragging with the left button. The selection is kept as a ColorPoint whose x and y
 * positions are the start and end of the range as fractions of the plot width, and is drawn by the
 * plot as its marker. A right click inside the selection opens the popup menu set for it.
 */
public class AnalysisVisGraphicsPanel extends OpenGLPanel {

    /**
     * Which channels a selection covers. A selection made here always spans every channel, which
     * ColorPoint marks with index -1.
     */
    public enum SelectionType {

        ALL
    }

    /** Line at the start of a selection */
    private static final Color primaryMarkerColour = new Color(0.0f, 0.5f, 1.0f, 1.0f);
    /** Line at the end of a selection */
    private static final Color secondaryMarkerColour = new Color(1.0f, 0.0f, 0.0f, 1.0f);
    /** Shading between the two lines */
    private static final Color tertiaryMarkerColour = new Color(0.9f, 0.9f, 0.9f, 1.0f);

    private final StackedWavePlot plot;
    /**
     * The same list is handed to the plot as its markers, so a change here shows at the next
     * refresh.
     */
    private final List<ColorPoint> selections = new ArrayList<ColorPoint>();
    private final Map<SelectionType, JPopupMenu> selectionMenus = new EnumMap<SelectionType, JPopupMenu>(SelectionType.class);
    /**
     * Paddle motion is shown in clipping mode; ranges are only selected on measured data.
     */
    private boolean clippingMode = false;

    public AnalysisVisGraphicsPanel() {
        this(new StackedWavePlot());
    }

    private AnalysisVisGraphicsPanel(StackedWavePlot plot) {
        super(plot);
        this.plot = plot;
        this.plot.setMarkers(selections);
        setName("analysisVisGraphicsPanel"); // NOI18N

        MouseAdapter selectionListener = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                if (evt.isPopupTrigger()) {
                    showSelectionMenu(evt);
                } else if (SwingUtilities.isLeftMouseButton(evt) && !clippingMode) {
                    // A press starts a new range at the pointer; until it is dragged, start and
                    // end are the same and only a single line is drawn.
                    double fraction = AnalysisVisGraphicsPanel.this.plot.fractionAt(evt.getX(), true);
                    selections.clear();
                    selections.add(new ColorPoint(fraction, fraction, primaryMarkerColour, secondaryMarkerColour, tertiaryMarkerColour));
                    refreshPlot();
                }
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
                if (SwingUtilities.isLeftMouseButton(evt) && !clippingMode && !selections.isEmpty()) {
                    selections.get(0).setYPos(AnalysisVisGraphicsPanel.this.plot.fractionAt(evt.getX(), true));
                    refreshPlot();
                }
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                if (evt.isPopupTrigger()) {
                    showSelectionMenu(evt);
                } else if (SwingUtilities.isLeftMouseButton(evt) && !selections.isEmpty()) {
                    // A range dragged right to left is stored start first, so x is never past y.
                    ColorPoint selection = selections.get(0);
                    if (selection.getXPos() > selection.getYPos()) {
                        double end = selection.getXPos();
                        selection.setXPos(selection.getYPos());
                        selection.setYPos(end);
                    }
                }
            }
        };
        addMouseListener(selectionListener);
        addMouseMotionListener(selectionListener);
    }

    /**
     * Shows the menu of the selection type only when the click falls inside the selected range.
     */
    private void showSelectionMenu(MouseEvent evt) {
        JPopupMenu menu = selectionMenus.get(SelectionType.ALL);
        if (menu == null || selections.isEmpty()) {
            return;
        }
        double fraction = plot.fractionAt(evt.getX(), false);
        ColorPoint selection = selections.get(0);
        if (fraction >= selection.getXPos() && fraction <= selection.getYPos()) {
            menu.show(this, evt.getX(), evt.getY());
        }
    }

    public final void setSelectionPopupMenu(SelectionType type, JPopupMenu menu) {
        selectionMenus.put(type, menu);
    }

    /**
     * @param series one sample list per channel
     * @param names the channel labels
     * @param colourLimits one colour set per channel, or null for the single plot colour
     * @param startTime the time of the first sample
     * @param deltaTime the time between samples
     * @param units the units of each channel
     * @param timeUnits the units of the time axis
     */
    public final void setData(List<SampleData> series, List<String> names, List<GraphColourLimits> colourLimits, double startTime, double deltaTime, List<Units> units, Units timeUnits) {
        plot.setData(series, names, deltaTime, startTime);
        // setData resets the plot to its single colour, so the channel colours go in after it.
        if (colourLimits != null) {
            plot.setColourLimits(true, colourLimits);
        }
        plot.setUnits(timeUnits, units);
    }

    /**
     * @param grouped true to draw the channels as a perspective stack, false for evenly split rows
     * @param count how many channels are drawn at a time
     */
    public final void setGrouping(boolean grouped, int count) {
        plot.setStacked(grouped, count);
    }

    /**
     * Paddle motion shares one scale across all paddles, so their clipping can be compared;
     * measured channels differ in units and are each scaled on their own. No range is selected in
     * clipping mode.
     */
    public final void setClippingMode(boolean clippingMode) {
        this.clippingMode = clippingMode;
        plot.setNormalise(clippingMode);
        if (clippingMode) {
            selections.clear();
        }
    }

    /**
     * Drops the selected time range.
     */
    public final void resetXRange() {
        selections.clear();
    }

    /**
     * The plot fits each channel's value range to its data on every setData, so there is no
     * narrowed value range left to reset.
     */
    public final void resetYRange() {
    }

    /**
     * The plot always draws the axes of the channel in focus; callers only ever ask for them to
     * be shown.
     */
    public final void setXAxisVisible(boolean visible) {
    }

    public final void setYAxisVisible(boolean visible) {
    }

    /**
     * @param index the first channel drawn
     */
    public final void setFirstSeries(int index) {
        plot.setOffsetIndex(index);
    }

    public final void refreshPlot() {
        updateDisplay();
    }

    /**
     * @return the selected ranges, the first being the one made last
     */
    public final List<ColorPoint> getSelections() {
        return selections;
    }
}
