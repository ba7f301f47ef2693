/*
 * A dialog of four sliders that crop the visualised area, storing the chosen X and Y minimum and
 * maximum as Preferences options for the current wave context. Each time the dialog is shown,
 * setVisible reads the tank bounds from the context, rebuilds the slider ranges, tick spacing and
 * labels, then loads the saved values. The shown flag keeps the change listeners inactive during
 * that set-up. Once the dialog is open, moving a slider keeps each minimum below its maximum and
 * writes the new value back through Preferences.setOption.
 */
package uk.co.zalvitec.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIView;

public class VisCropDialog extends JDialog {

    //Minimum gap kept between a min slider and its max slider
    private static final int MIN_SEP = 2;

    /**
     * False while setVisible(true) reconfigures the sliders, and false again after hiding. The
     * change listeners act only when it is true, so range changes and initial values are neither
     * corrected nor written back to Preferences.
     */
    private boolean shown;

    /** Creates new form VisCropDialog */
    public VisCropDialog() {
        this.shown = false;

        initComponents();

        setIconImage(WaveSynthesisGUIView.appIcon.getImage());
    }

    @Override
    public void setVisible(boolean vis) {
        // Only showing needs set-up; hiding just clears shown below.
        if(vis) {
            this.shown = false;

            WaveContext ctx = Experiment.getInstance().getContext().getDefinition();
            
            //Tank bounds in metres
            int maxX = (int) ctx.getConstant(ParameterType.TANK_MAX_X).getValue().valueIn(Units.intern("m"));
            // Each bound is converted to metres and truncated to int, because JSlider works in
            // whole numbers. For example, 2.9 m becomes 2 and -2.9 m becomes -2.
            int minX = (int) ctx.getConstant(ParameterType.TANK_MIN_X).getValue().valueIn(Units.intern("m"));
            int maxY = (int) ctx.getConstant(ParameterType.TANK_MAX_Y).getValue().valueIn(Units.intern("m"));
            int minY = (int) ctx.getConstant(ParameterType.TANK_MIN_Y).getValue().valueIn(Units.intern("m"));

            //Avoid an empty Y range
            if(maxY == minY) {
                // Replaces the empty range with 0 to 1 metre, so the Y sliders always span at
                // least one step.
                maxY = 1;
                minY = 0;
            }

            // The minimum and maximum sliders of each axis share one range, so the listeners
            // compare values on the same scale.
            this.minXSlider.setMaximum(maxX);
            this.minXSlider.setMinimum(minX);
            this.maxXSlider.setMaximum(maxX);
            this.maxXSlider.setMinimum(minX);

            this.minYSlider.setMaximum(maxY);
            this.minYSlider.setMinimum(minY);
            this.maxYSlider.setMaximum(maxY);
            this.maxYSlider.setMinimum(minY);

            //Set major tick spacing
            this.minXSlider.setMajorTickSpacing(((maxX - minX) / 4) <= 0? 1 : (maxX - minX) / 4);
            // Spacing is a quarter of the range by integer division, with a floor of 1. A range
            // from -10 to 30 gives 40 / 4 = 10; a range of width 3 gives 0 and so becomes 1.
            this.maxXSlider.setMajorTickSpacing(((maxX - minX) / 4) <= 0? 1 : (maxX - minX) / 4);
            this.minYSlider.setMajorTickSpacing(((maxY - minY) / 4) <= 0? 1 : (maxY - minY) / 4);
            this.maxYSlider.setMajorTickSpacing(((maxY - minY) / 4) <= 0? 1 : (maxY - minY) / 4);

            //Set label positions

            int labelStartX = minX;
            int labelStartY = minY;

            // When the range ends at 0, the labels start at minX shifted up by the remainder, so
            // the sequence lands exactly on 0. For example, minX = -30 and maxX = 0 give spacing
            // 7, 30 % 7 = 2 and a start of -28, which labels -28, -21, -14, -7 and 0.
            if (maxX == 0) {
                labelStartX = (0 - minX) % minXSlider.getMajorTickSpacing() + minX;
            }

            if (maxY == 0) {
                labelStartY = (0 - minY) % minYSlider.getMajorTickSpacing() + minY;
            }

            // Both sliders of an axis get the same spacing and starting point, so their labels
            // line up.
            this.minXSlider.setLabelTable(this.minXSlider.createStandardLabels(this.minXSlider.getMajorTickSpacing(), labelStartX));
            this.maxXSlider.setLabelTable(this.maxXSlider.createStandardLabels(this.maxXSlider.getMajorTickSpacing(), labelStartX));

            this.minYSlider.setLabelTable(this.minYSlider.createStandardLabels(this.minYSlider.getMajorTickSpacing(), labelStartY));
            this.maxYSlider.setLabelTable(this.maxYSlider.createStandardLabels(this.maxYSlider.getMajorTickSpacing(), labelStartY));

            //Set initial value
            this.minXSlider.setValue((int) Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_X_MIN, ctx)));
            this.maxXSlider.setValue((int) Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_X_MAX, ctx)));
            this.minYSlider.setValue((int) Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_Y_MIN, ctx)));
            this.maxYSlider.setValue((int) Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_Y_MAX, ctx)));
        }

        // Setting shown before super.setVisible turns the listeners on for the user's changes, and
        // hiding turns them off.
        this.shown = vis;
        super.setVisible(vis);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        minXSlider = new JSlider();
        maxXSlider = new JSlider();
        minYSlider = new JSlider();
        maxYSlider = new JSlider();
        closeButton = new JButton();
        minXLabel = new JLabel();
        maxXLabel = new JLabel();
        minYLabel = new JLabel();
        maxYLabel = new JLabel();

        ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(VisCropDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setAlwaysOnTop(true);
        setName("Form"); // NOI18N

        // 40 is only a starting spacing that setVisible replaces. Minor spacing 1 with snapping
        // keeps the knob on whole metres.
        minXSlider.setMajorTickSpacing(40);
        minXSlider.setMinorTickSpacing(1);
        minXSlider.setPaintLabels(true);
        minXSlider.setPaintTicks(true);
        minXSlider.setSnapToTicks(true);
        minXSlider.setName("jMinXSlider"); // NOI18N
        minXSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {

                // If the minimum reaches or passes the maximum, it is pushed to MIN_SEP below it.
                // For example, with max at 10, dragging min to 12 sets it to 8. That setValue
                // re-enters this listener, which saves 8, and the outer call then saves it again.
                if(shown) {
                    //If over the limit, must adjust
                    if(shown && minXSlider.getValue() >= maxXSlider.getValue()) {
                        minXSlider.setValue(maxXSlider.getValue() - MIN_SEP);
                    }

                    // The context is fetched on every change, so the option is stored against the
                    // context current at that moment.
                    WaveContext ctx = Experiment.getInstance().getContext().getDefinition();

                    // Double.toString of an int stores text such as "8.0", which setVisible reads
                    // back with Double.parseDouble.
                    Preferences.getInstance().setOption(Preferences.Option.VIS_X_MIN, Double.toString(minXSlider.getValue()), ctx);
                }
            }
        });

        maxXSlider.setMajorTickSpacing(40);
        maxXSlider.setMinorTickSpacing(1);
        maxXSlider.setPaintLabels(true);
        maxXSlider.setPaintTicks(true);
        maxXSlider.setSnapToTicks(true);
        maxXSlider.setName("jMaxXSlider"); // NOI18N
        maxXSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                //If over the limit, must adjust
                if(shown) {
                    // Mirrors the minimum rule: a maximum at or below the minimum is pushed
                    // MIN_SEP above it. For example, with min at 5, dragging max to 3 sets it to
                    // 7, within the slider's upper bound.
                    if(maxXSlider.getValue() <= minXSlider.getValue()) {
                        maxXSlider.setValue(minXSlider.getValue() + MIN_SEP);
                    }

                    WaveContext ctx = Experiment.getInstance().getContext().getDefinition();

                    Preferences.getInstance().setOption(Preferences.Option.VIS_X_MAX, Double.toString(maxXSlider.getValue()), ctx);
                }
            }
        });

        minYSlider.setMajorTickSpacing(40);
        minYSlider.setMinorTickSpacing(1);
        minYSlider.setPaintLabels(true);
        minYSlider.setPaintTicks(true);
        minYSlider.setSnapToTicks(true);
        minYSlider.setName("jMinYSlider"); // NOI18N
        minYSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                if(shown) {
                    //If over the limit, must adjust
                    if(shown && minYSlider.getValue() >= maxYSlider.getValue()) {
                        minYSlider.setValue(maxYSlider.getValue() - MIN_SEP);
                    }

                    WaveContext ctx = Experiment.getInstance().getContext().getDefinition();

                    Preferences.getInstance().setOption(Preferences.Option.VIS_Y_MIN, Double.toString(minYSlider.getValue()), ctx);
                }
            }
        });

        maxYSlider.setMajorTickSpacing(40);
        maxYSlider.setMinorTickSpacing(1);
        maxYSlider.setPaintLabels(true);
        maxYSlider.setPaintTicks(true);
        maxYSlider.setSnapToTicks(true);
        maxYSlider.setName("jMaxYSlider"); // NOI18N
        maxYSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                if(shown) {
                    //If over the limit, must adjust
                    if(shown && maxYSlider.getValue() <= minYSlider.getValue()) {
                        maxYSlider.setValue(minYSlider.getValue() + MIN_SEP);
                    }

                    WaveContext ctx = Experiment.getInstance().getContext().getDefinition();

                    Preferences.getInstance().setOption(Preferences.Option.VIS_Y_MAX, Double.toString(maxYSlider.getValue()), ctx);
                }
            }
        });

        closeButton.setText(resourceMap.getString("jButton1.text")); // NOI18N
        closeButton.setName("jButton1"); // NOI18N
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Closing goes through the overridden setVisible(false), so shown is cleared and
                // the listeners stop acting.
                closeButtonActionPerformed(evt);
            }
        });

        minXLabel.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        minXLabel.setName("jLabel1"); // NOI18N

        maxXLabel.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        maxXLabel.setName("jLabel2"); // NOI18N

        minYLabel.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        minYLabel.setName("jLabel3"); // NOI18N

        maxYLabel.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        maxYLabel.setName("jLabel4"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Puts the labels in one column beside four sliders that stretch horizontally from 247
        // pixels, with the close button pushed to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(minXLabel)
                            .addComponent(maxXLabel)
                            .addComponent(minYLabel)
                            .addComponent(maxYLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(minXSlider, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                            .addComponent(maxXSlider, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                            .addComponent(minYSlider, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                            .addComponent(maxYSlider, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(279, Short.MAX_VALUE)
                        .addComponent(closeButton)))
                .addContainerGap())
        );
        // Keeps each label level with its slider and lets the gap above the close button take any
        // extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(minXLabel)
                    .addComponent(minXSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(maxXLabel)
                    .addComponent(maxXSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(minYLabel)
                    .addComponent(minYSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(maxYLabel)
                    .addComponent(maxYSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(closeButton)
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred sizes, based on the initial range before
        // setVisible resets it.
        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        this.setVisible(false);
    }

    private JButton closeButton;
    private JLabel minXLabel;
    private JLabel maxXLabel;
    private JLabel minYLabel;
    private JLabel maxYLabel;
    private JSlider maxXSlider;
    private JSlider maxYSlider;
    private JSlider minXSlider;
    private JSlider minYSlider;
}
