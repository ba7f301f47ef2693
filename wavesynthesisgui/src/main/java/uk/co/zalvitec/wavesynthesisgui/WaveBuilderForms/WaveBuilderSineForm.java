/*
 * Swing panel that edits the frequency, amplitude, angle and phase of one SineWaveComponent, each
 * through a text field and a units combo inside a titled inner panel. setWaveComponent binds the
 * form to a tree node, and until it has been called every listener finds sineComponent null and
 * does nothing. Text fields commit through WaveParameter.setValueFromField on Enter or when they
 * lose focus, and only frequency is rolled back when the stored result is not positive. Combos
 * write the selected unit into the matching parameter through Units.intern. setWaveComponent
 * refills the combos, sets enabled and editable state, then copies the node's values and units
 * into the controls.
 */
package uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.output.NumberFieldVerifier;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.component.SineWaveComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveParameter;

/**
 * The listeners read sineComponent when they fire, not when they are registered, so binding a new
 * node through setWaveComponent redirects all of them without adding or removing any listener.
 */
public class WaveBuilderSineForm extends JPanel {

    private JComboBox amplitudeUnitsCombo;
    private JTextField amplitudeField;
    private JTextField angleField;
    private JComboBox angleUnitsCombo;
    private JComboBox frequencyUnitsCombo;
    private JTextField frequencyField;
    private JLabel frequencyLabel;
    private JLabel amplitudeLabel;
    private JLabel angleLabel;
    private JLabel phaseLabel;
    private JPanel panel;
    private JComboBox phaseUnitsCombo;
    private JTextField phaseField;
    /**
     * The bound component. It is null before the first setWaveComponent and again for a moment
     * inside it while the combos are refilled, which is why every listener and update method
     * checks it before use.
     */
    private SineWaveComponent sineComponent;

    // Instantiated once when the class is loaded
    static {
        new NumberFieldVerifier();
    }

    /**
     * Builds the controls, installs their listeners and lays them out. No component is bound yet,
     * so the fields show the resource-map texts and edits are dropped until setWaveComponent is
     * called.
     */
    public WaveBuilderSineForm() {
        panel = new JPanel();
        frequencyField = new JTextField();
        amplitudeField = new JTextField();
        angleField = new JTextField();
        phaseField = new JTextField();
        frequencyLabel = new JLabel();
        amplitudeLabel = new JLabel();
        angleLabel = new JLabel();
        phaseLabel = new JLabel();
        frequencyUnitsCombo = new JComboBox();
        amplitudeUnitsCombo = new JComboBox();
        angleUnitsCombo = new JComboBox();
        phaseUnitsCombo = new JComboBox();

        this.setName("Form");

        // Texts come from the Swing Application Framework resource map for this class, reached
        // through the running WaveSynthesisGUIApp instance; each text key is the component's name
        // followed by .text.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveBuilderSineForm.class);
        panel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
        panel.setName("jPanel1"); // NOI18N

        frequencyField.setText(resourceMap.getString("jFreqValue.text")); // NOI18N
        frequencyField.setName("jFreqValue"); // NOI18N
        // Enter fires this action event, and the focus listener below fires again when the field
        // is left. An edit confirmed with Enter and then tabbed away from is therefore committed
        // twice, the second call storing the same value again.
        frequencyField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateFrequency();
            }
        });
        // Focus can be lost before any component is set; updateFrequency then does nothing.
        frequencyField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                updateFrequency();
            }
        });
        frequencyField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
            }
        });

        // Amplitude, angle and phase fields use the same Enter and focus-loss pairing as
        // frequency, each calling its own update method.
        amplitudeField.setText(resourceMap.getString("jAmpValue.text")); // NOI18N
        amplitudeField.setName("jAmpValue"); // NOI18N
        amplitudeField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateAmplitude();
            }
        });
        amplitudeField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                updateAmplitude();
            }
        });

        angleField.setText(resourceMap.getString("jAngValue.text")); // NOI18N
        angleField.setName("jAngValue"); // NOI18N
        angleField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateAngle();
            }
        });
        angleField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                updateAngle();
            }

            @Override
            public void focusGained(FocusEvent e) {
            }
        });


        phaseField.setText(resourceMap.getString("jPhaseValue.text")); // NOI18N
        phaseField.setName("jPhaseValue"); // NOI18N
        phaseField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updatePhase();
            }
        });
        phaseField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                updatePhase();
            }
        });

        frequencyLabel.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        frequencyLabel.setName("jLabel1"); // NOI18N

        amplitudeLabel.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        amplitudeLabel.setName("jLabel2"); // NOI18N

        angleLabel.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        angleLabel.setName("jLabel3"); // NOI18N

        phaseLabel.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        phaseLabel.setName("jLabel4"); // NOI18N

        // These lists only fill the combos until the first setWaveComponent, which refills each
        // one through Units.fillComboBox and appends "s" to the frequency combo again.
        frequencyUnitsCombo.setModel(new DefaultComboBoxModel(new String[]{"Hz", "s"}));
        frequencyUnitsCombo.setName("jFreqUnitsCombo"); // NOI18N
        frequencyUnitsCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The selected item is cast to String, so the model must hold strings. The unit is
                // set on the parameter's value object, and a null selection or unbound form leaves
                // everything unchanged.
                String unitStr = (String) frequencyUnitsCombo.getSelectedItem();
                if (unitStr != null && sineComponent != null) {
                    sineComponent.getParameter(WaveParameter.ParameterType.FREQUENCY).getValue().setUnits(Units.intern(unitStr));
                }

            }
        });


        amplitudeUnitsCombo.setModel(new DefaultComboBoxModel(new String[]{"m", "mm", "inch", "foot"}));
        amplitudeUnitsCombo.setName("jAmpUnitsCombo"); // NOI18N
        amplitudeUnitsCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String unitStr = (String) amplitudeUnitsCombo.getSelectedItem();
                if (unitStr != null && sineComponent != null) {
                    sineComponent.getParameter(WaveParameter.ParameterType.AMPLITUDE).getValue().setUnits(Units.intern(unitStr));
                }

            }
        });

        angleUnitsCombo.setModel(new DefaultComboBoxModel(new String[]{"rad", "deg"}));
        angleUnitsCombo.setName("jAngleUnitsCombo");
        angleUnitsCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String unitStr = (String) angleUnitsCombo.getSelectedItem();
                if (unitStr != null && sineComponent != null) {
                    sineComponent.getParameter(WaveParameter.ParameterType.ANGLE).getValue().setUnits(Units.intern(unitStr));
                }

            }
        });

        phaseUnitsCombo.setModel(new DefaultComboBoxModel(new String[]{"rad", "deg"}));
        phaseUnitsCombo.setName("jPhaseUnitsCombo"); // NOI18N
        phaseUnitsCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String unitStr = (String) phaseUnitsCombo.getSelectedItem();
                if (unitStr != null && sineComponent != null) {
                    sineComponent.getParameter(WaveParameter.ParameterType.PHASE).getValue().setUnits(Units.intern(unitStr));
                }

            }
        });

        // Three columns side by side: labels, fields with a width of 57, then combos. The 0 to 217
        // gap in the outer parallel group raises the panel's preferred width to at least 217
        // pixels.
        GroupLayout jPanel1Layout = new GroupLayout(panel);
        panel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 217, Short.MAX_VALUE).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(frequencyLabel).addComponent(amplitudeLabel).addComponent(angleLabel).addComponent(phaseLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(phaseField, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE).addComponent(angleField, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE).addComponent(amplitudeField, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE).addComponent(frequencyField, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(angleUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(amplitudeUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(frequencyUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(phaseUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(40, Short.MAX_VALUE)))
        );

        // Gives the four combos the width of the widest one, so the units column lines up
        // whichever units each combo holds.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{amplitudeUnitsCombo, angleUnitsCombo, frequencyUnitsCombo, phaseUnitsCombo});

        // Four rows, each centring its label, field and combo on one line. The 0 to 110 gap raises
        // the preferred height to at least 110 pixels in the same way.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 110, Short.MAX_VALUE).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(1, 1, 1).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(frequencyLabel).addComponent(frequencyField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(frequencyUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(amplitudeLabel).addComponent(amplitudeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(amplitudeUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(angleLabel).addComponent(angleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(angleUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(phaseField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(phaseUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(phaseLabel)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The inner panel stretches to the form's full width but keeps its preferred height, with
        // a 22-pixel gap below it that can grow.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(22, Short.MAX_VALUE))
        );
    }

    private void updateFrequency() {
        if (sineComponent == null) {
            return;
        }
        // The previous value is read before the field is stored so it can be restored. Example:
        // with 2.0 stored, typing -1 stores -1, which fails the check, so 2.0 is put back, a
        // warning naming -1 is logged, and the field shows 2.0. Zero is rejected the same way.
        double orig = sineComponent.getParameter(WaveParameter.ParameterType.FREQUENCY).getValue().getValue();
        WaveParameter.setValueFromField(frequencyField, sineComponent, WaveParameter.ParameterType.FREQUENCY);
        WaveParameter output = sineComponent.getParameter(WaveParameter.ParameterType.FREQUENCY);
        if (output.getValue().getValue() <= 0) {
            output.getValue().setValue(orig);
            EDLLogger.getInstance().log(EDLLogger.WARNING, "Invalid frequency attempted to be set: " + frequencyField.getText());
            // Resetting the text keeps the field in step with the restored value, so a later Enter
            // or focus loss commits orig again rather than the rejected entry.
            frequencyField.setText(Double.toString(orig));
        }

    }

    /**
     * Amplitude, angle and phase take whatever setValueFromField stores; they have no range check
     * here. Like updateFrequency, they do nothing while no component is set.
     */
    private void updateAmplitude() {
        if (sineComponent == null) {
            return;
        }
        WaveParameter.setValueFromField(amplitudeField, sineComponent, WaveParameter.ParameterType.AMPLITUDE);
    }

    private void updateAngle() {
        if (sineComponent == null) {
            return;
        }
        WaveParameter.setValueFromField(angleField, sineComponent, WaveParameter.ParameterType.ANGLE);
    }

    private void updatePhase() {
        if (sineComponent == null) {
            return;
        }
        WaveParameter.setValueFromField(phaseField, sineComponent, WaveParameter.ParameterType.PHASE);
    }

    /**
     * Flushes the text fields into the current component before switching, while a field of this
     * form is being edited, then rebinds every field and combo to the new node. The node must be a
     * SineWaveComponent, or the cast throws ClassCastException; a null node fails at the isEnabled
     * call.
     */
    public final void setWaveComponent(WaveComponentTreeNode node) {
        // On the first call there is no component yet, and the update methods would dereference a
        // null sineComponent. Only an edit still in progress, in a field that holds the focus, is
        // flushed: the other texts may predate a change of tank that clamped the component.
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (sineComponent != null && isAncestorOf(focusOwner)) {
            // Only one component can own the focus, so at most one of these updates runs, and none
            // runs when the focus is outside this form.
            if (focusOwner == frequencyField) {
                updateFrequency();
            } else if (focusOwner == amplitudeField) {
                updateAmplitude();
            } else if (focusOwner == angleField) {
                updateAngle();
            } else if (focusOwner == phaseField) {
                updatePhase();
            }
        }

        // Cleared before the combos are refilled, so any combo action event fired during the
        // refill hits the null check and writes no unit into the component being left.
        sineComponent = null;
        Units.fillComboBox(frequencyUnitsCombo, WaveParameter.ParameterType.FREQUENCY);
        // Appended after the fill, so "s" follows whatever frequency units fillComboBox supplies.
        frequencyUnitsCombo.addItem("s");
        Units.fillComboBox(amplitudeUnitsCombo, WaveParameter.ParameterType.AMPLITUDE);
        Units.fillComboBox(phaseUnitsCombo, WaveParameter.ParameterType.PHASE);
        Units.fillComboBox(angleUnitsCombo, WaveParameter.ParameterType.ANGLE);

        sineComponent = (SineWaveComponent) node;

        // The node's enabled state drives every control below; read-only parameters then narrow it
        // further for each field and combo.
        boolean enabled = sineComponent.isEnabled();

        // The form's only child is the inner panel added through the outer layout, so index 0 is
        // that panel and this loop reaches all its labels, fields and combos.
        Component[] components = ((Container) (this.getComponents()[0])).getComponents();
        for (Component c : components) {
            c.setEnabled(enabled);
        }

        /**
         * Enable/disable angle according to the experiment's settings
         */
        boolean showAngle = Experiment.getInstance().getContext().getDefinition().isThreeDimensional();
        // Overrides the loop for the angle row: the field stays disabled unless the node is
        // enabled and the experiment is three-dimensional, and its combo additionally needs a
        // writable angle parameter.
        angleField.setEnabled(enabled && showAngle);
        angleUnitsCombo.setEnabled(enabled && showAngle && !sineComponent.getParameter(WaveParameter.ParameterType.ANGLE).isReadOnly());


        // A read-only parameter keeps its field enabled but not editable, so the value stays
        // visible and selectable, while its units combo is disabled instead.
        amplitudeField.setEditable(!sineComponent.getParameter(WaveParameter.ParameterType.AMPLITUDE).isReadOnly());
        angleField.setEditable(!sineComponent.getParameter(WaveParameter.ParameterType.ANGLE).isReadOnly());
        frequencyField.setEditable(!sineComponent.getParameter(WaveParameter.ParameterType.FREQUENCY).isReadOnly());
        phaseField.setEditable(!sineComponent.getParameter(WaveParameter.ParameterType.PHASE).isReadOnly());
        amplitudeUnitsCombo.setEnabled(enabled && !sineComponent.getParameter(WaveParameter.ParameterType.AMPLITUDE).isReadOnly());
        frequencyUnitsCombo.setEnabled(enabled && !sineComponent.getParameter(WaveParameter.ParameterType.FREQUENCY).isReadOnly());
        phaseUnitsCombo.setEnabled(enabled && !sineComponent.getParameter(WaveParameter.ParameterType.PHASE).isReadOnly());
        // Texts are set after the editable flags. setText fires no action or focus event, so these
        // lines don't commit anything back into the component.
        frequencyField.setText(sineComponent.getParameter(WaveParameter.ParameterType.FREQUENCY).getValue().toString());
        amplitudeField.setText(sineComponent.getParameter(WaveParameter.ParameterType.AMPLITUDE).getValue().toString());
        angleField.setText(sineComponent.getParameter(WaveParameter.ParameterType.ANGLE).getValue().toString());
        phaseField.setText(sineComponent.getParameter(WaveParameter.ParameterType.PHASE).getValue().toString());
        // JComboBox.setSelectedItem can fire the combo's action listener, and sineComponent
        // already holds the new node here, so each selection may write the unit it shows back into
        // that node's parameter through Units.intern.
        frequencyUnitsCombo.setSelectedItem(sineComponent.getParameter(WaveParameter.ParameterType.FREQUENCY).getUnit().getType());
        amplitudeUnitsCombo.setSelectedItem(sineComponent.getParameter(WaveParameter.ParameterType.AMPLITUDE).getUnit().getType());
        angleUnitsCombo.setSelectedItem(sineComponent.getParameter(WaveParameter.ParameterType.ANGLE).getUnit().getType());
        phaseUnitsCombo.setSelectedItem(sineComponent.getParameter(WaveParameter.ParameterType.PHASE).getUnit().getType());
    }
}
