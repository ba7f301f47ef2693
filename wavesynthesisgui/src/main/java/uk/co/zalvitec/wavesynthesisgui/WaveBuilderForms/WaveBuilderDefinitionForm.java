/*
 * Edits one WaveDefinition. setComponent loads its repeat time, its merge choice and the first
 * check box's flag into a TimeEditor and two check boxes, each enabled only when its parameter is
 * writable. The check boxes write straight into the definition when clicked. The time editor
 * reports through repeatTimeListener to updateRepeatTime, which stores the time in seconds and
 * rejects values of zero or below. Every handler uses the definition field, so setComponent must
 * run before any control is used. It detaches the time listener while loading and first commits
 * the previous definition's repeat time.
 */
package uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.GuiLib.TimeEditor;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveDefinition;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

/**
 * 
 * 
 * WaveBuilderForm - Form for displaying in WaveBuilderFrame when there is a
 * wave definition component.
 **/

public class WaveBuilderDefinitionForm extends JPanel
{
  /**
   * One shared unit for every repeat-time read and write, so the editor's seconds and the stored
   * value are compared and saved on the same scale.
   */
  private static final Units      secondsUnit      = Units.intern("s");
  /** 
   * ChangeListener for the timeEditor.
   */
  private final ChangeListener    repeatTimeListener = new ChangeListener()
    {
      @Override
      public void stateChanged(final ChangeEvent evt)
      {
        // Every editor change goes to updateRepeatTime; the listener is kept in a field so
        // setComponent can detach and reattach this exact instance.
        updateRepeatTime();
      }
    };
  private JCheckBox               dalrympleCheck;
  private JLabel                  repeatTimeLabel;
  private JCheckBox               mergingCheck;
  private JPanel                  repeatPanel;
  private TimeEditor              timeEditor;
  /**
   * The definition being edited, null until setComponent runs; the listeners use it directly, so
   * setComponent must come before any user action.
   */
  private WaveDefinition          definition;

  /**
   * Creates new form WaveBuilderDefinitionForm
   */
  @SuppressWarnings("synthetic-access")
  public WaveBuilderDefinitionForm()
  {
    initComponents();
  }

  private void initComponents()
  {

    repeatPanel = new JPanel();
    dalrympleCheck = new JCheckBox();
    repeatTimeLabel = new JLabel();
    timeEditor = new TimeEditor();
    mergingCheck = new JCheckBox();

    setName("Form"); // NOI18N
    final ApplicationContext context = Application.getInstance(WaveSynthesisGUIApp.class)
                                                  .getContext();
    // Texts and tool tips come from this class's resource map, keyed by the component names set
    // below.
    final ResourceMap resourceMap = context.getResourceMap(WaveBuilderDefinitionForm.class);

    repeatPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel3.border.title"))); // NOI18N
    repeatPanel.setName("jPanel3"); // NOI18N

    dalrympleCheck.setText(resourceMap.getString("jDalrympleCheckBox.text")); // NOI18N
    dalrympleCheck.setToolTipText(resourceMap.getString("jDalrympleCheckBox.toolTipText")); // NOI18N
    dalrympleCheck.setName("jDalrympleCheckBox"); // NOI18N
    dalrympleCheck.addActionListener(new ActionListener()
    {
      @SuppressWarnings("synthetic-access")
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        // A click writes the box state straight into the definition through its setter; there is
        // no validation step in between.
        definition.setDalrymplEnabled(dalrympleCheck.isSelected());
      }
    });

    repeatTimeLabel.setText(resourceMap.getString("jLabel5.text")); // NOI18N
    repeatTimeLabel.setName("jLabel5"); // NOI18N

    timeEditor.setName("timeEditor1"); // NOI18N

    mergingCheck.setText(resourceMap.getString("jMergingCheck.text")); // NOI18N
    mergingCheck.setToolTipText(resourceMap.getString("jMergingCheck.toolTipText"));
    mergingCheck.setName("jMergingCheck");
    mergingCheck.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        // Checked maps to WaveMergeRMS and unchecked to WaveMergeNull in the MERGE parameter;
        // setComponent reverses this, so any other stored choice shows as unchecked.
        definition.getParameter(WaveParameter.ParameterType.MERGE)
                  .getValue()
                  .setEnumValue(mergingCheck.isSelected() ? ParamChoice.WaveMergeRMS : ParamChoice.WaveMergeNull);
      }
    });

    // Lays out the repeat-time label and editor on one row with the two check boxes stacked below,
    // and a trailing gap of preferred 180 px that can grow.
    final GroupLayout repeatPanelLayout = new GroupLayout(repeatPanel);
    repeatPanel.setLayout(repeatPanelLayout);
    repeatPanelLayout.setHorizontalGroup(
                                         repeatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                          .addGroup(repeatPanelLayout.createSequentialGroup()
                                                               .addGroup(repeatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                          .addGroup(repeatPanelLayout.createSequentialGroup()
                                                                                                                     .addGap(11,
                                                                                                                             11,
                                                                                                                             11)
                                                                                                                     .addComponent(repeatTimeLabel)
                                                                                                                     .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                                                     .addComponent(timeEditor,
                                                                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                                                   GroupLayout.PREFERRED_SIZE))
                                                                                          .addGroup(repeatPanelLayout.createSequentialGroup()
                                                                                                                     .addContainerGap()
                                                                                                                     .addComponent(dalrympleCheck))
                                                                                          .addGroup(repeatPanelLayout.createSequentialGroup()
                                                                                                                     .addContainerGap()
                                                                                                                     .addComponent(mergingCheck)))
                                                               .addContainerGap(180,
                                                                                Short.MAX_VALUE)));
    repeatPanelLayout.setVerticalGroup(
                                       repeatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(repeatPanelLayout.createSequentialGroup()
                                                             .addGroup(repeatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(timeEditor,
                                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                      GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(repeatTimeLabel))
                                                             .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                             .addComponent(dalrympleCheck)
                                                             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                             .addComponent(mergingCheck)
                                                             .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                              Short.MAX_VALUE)));

    // The repeat panel spans the full width but keeps its preferred height, with a stretchable gap
    // of preferred 24 px beneath it.
    final GroupLayout layout2 = new GroupLayout(this);
    setLayout(layout2);
    layout2.setHorizontalGroup(
                               layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(repeatPanel,
                                              GroupLayout.DEFAULT_SIZE,
                                              GroupLayout.DEFAULT_SIZE,
                                              Short.MAX_VALUE));
    layout2.setVerticalGroup(
                             layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout2.createSequentialGroup()
                                               .addComponent(repeatPanel,
                                                             GroupLayout.PREFERRED_SIZE,
                                                             GroupLayout.DEFAULT_SIZE,
                                                             GroupLayout.PREFERRED_SIZE)
                                               .addContainerGap(24,
                                                                Short.MAX_VALUE)));
  }

  /**
   * Set the WaveDefinition for this panel
   */
  public final void setComponent(final WaveComponentTreeNode c)
  {

    // ignore time editor changes whilst updating
    timeEditor.removeChangeListener(repeatTimeListener);

    // remember to update everything in old component
    if (definition != null)
    {
      // Saves the editor's time into the outgoing definition before switching; the listener is
      // already detached, so any editor reset inside updateRepeatTime cannot call back into it.
      updateRepeatTime();
    }

    // Configure for this component
    definition = (WaveDefinition)c;
    // The first box is usable only when the experiment options report the feature available and
    // its parameter is not read-only; its checked state is loaded either way.
    dalrympleCheck.setEnabled(Experiment.getInstance().getContext().getDefinition().hasSideGeometry()
                                    && !definition.getParameter(WaveParameter.ParameterType.DALRYMPLE)
                                                  .isReadOnly());
    dalrympleCheck.setSelected(definition.isDalrymplEnabled());

    // A read-only repeat time disables the editor, but its value is still loaded below.
    timeEditor.setEnabled(
                          !definition.getParameter(WaveParameter.ParameterType.REPEAT_TIME)
                                     .isReadOnly());
    // The stored repeat time is converted to seconds whatever unit it holds, because the editor is
    // set in seconds.
    timeEditor.setSeconds(
                          definition.getParameter(WaveParameter.ParameterType.REPEAT_TIME)
                                    .getValue()
                                    .valueIn(secondsUnit));

    mergingCheck.setEnabled(
      !definition.getParameter(WaveParameter.ParameterType.MERGE).isReadOnly());
    
    // Checked only for WaveMergeRMS, mirroring the mapping in the mergingCheck listener.
    mergingCheck.setSelected(definition.getParameter(WaveParameter.ParameterType.MERGE)
                                       .getValue().getEnumValue()
                                       .equals(ParamChoice.WaveMergeRMS));

    // Reattached last, so loading the new values into timeEditor above cannot trigger
    // updateRepeatTime on the new definition.
    timeEditor.addChangeListener(repeatTimeListener);
  }

  /**
   * Sets a time from code; the explicit updateRepeatTime call stores it whether or not setSeconds
   * notifies listeners, and it needs a definition to have been set.
   */
  public final void setSeconds(final double time)
  {
    timeEditor.setSeconds(time);
    updateRepeatTime();
  }

  /**
   * Copies the editor's seconds into the REPEAT_TIME parameter, and puts the previous value back
   * when the stored result is not positive.
   */
  private void updateRepeatTime()
  {
    final WaveParameter repeatTime = definition.getParameter(WaveParameter.ParameterType.REPEAT_TIME);

    final double old_repeat = repeatTime.getValue().valueIn(secondsUnit);
    final double new_repeat = timeEditor.getSeconds();

    // Equal values leave nothing to store. If the reset at the bottom notifies the listener, the
    // next call finds the editor matching the restored value and stops here.
    if (old_repeat == new_repeat)
      return; 
    
    // The units are switched to seconds before the number is written, so new_repeat is taken as
    // seconds whatever unit the parameter used before.
    repeatTime.getValue().setUnits(secondsUnit);
    repeatTime.getValue().setValue(new_repeat);

    // The check reads back the stored number. For example, with an old value of 2.5 s and 0
    // entered, 0 is stored, then replaced by 2.5, logged at level 3, and the editor shows 2.5
    // again.
    if (repeatTime.getValue().getValue() <= 0)
    {
      double repeatVal = old_repeat;
      // When old_repeat is NaN there is no earlier number to restore, so 1.0 s is written instead;
      // a NaN never equals new_repeat, so the early return cannot skip this path.
      if (Double.isNaN(repeatVal))
      {
        repeatVal = 1.0; // Default repeat time is 1s
      }
      repeatTime.getValue().setValue(repeatVal);
      EDLLogger.getInstance()
               .log(EDLLogger.WARNING,
                    "Invalid repeat time attempted to be set: " + new_repeat);
      // Brings the editor back in line with the stored value so it stops showing the rejected
      // time.
      timeEditor.setSeconds(repeatVal);
    }
  }
}
