/*
 * Edits one DataSeriesComponent in both directions. setComponent makes the series the table's
 * model, copies its RAMP, SCALE_RATIO, RAMP_TIME and RATE parameters and its units into the fields
 * and combos, and enables or disables every control to match the series. Edits flow back through
 * listeners: text fields commit on Enter or on focus loss through the update methods, and combos
 * write their selection straight into a parameter or into the series units. The series field is
 * the shared state, and every combo listener skips its write while it is null. setComponent relies
 * on that while it refills the unit lists, and it first commits the outgoing series' pending text.
 */
package uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.waves.component.DataSeriesComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

/**
 * 
 * 
 * WaveBuilderForm - Form for displaying in WaveBuilderFrame when there is a
 * wave series.
 **/

public class WaveBuilderDataForm extends JPanel
{

  /**
   * Holds the RATE value as text; unlike the other fields, updateRate also pushes the parsed
   * result through series.updateRate.
   */
  private JTextField   rateField;
  /**
   * Lists units for the series data itself, refilled with AMPLITUDE units in setComponent; a
   * selection becomes the series' own units rather than a parameter's.
   */
  private JComboBox    dataUnitsCombo;
  private JLabel       rateLabel;
  private JLabel       scaleRatioLabel;
  private JLabel       rampTimeLabel;
  private JLabel       rampTypeLabel;
  private JLabel       dataUnitsLabel;
  private JLabel       rateUnitsLabel;
  /**
   * The only direct child of this panel; setComponent relies on it being getComponents()[0] when
   * it enables or disables the controls.
   */
  private JPanel       dataPanel;
  private JTextField   rampTimeField;
  private JComboBox    rampTimeUnitsCombo;
  private JComboBox    rampTypeCombo;
  private JTextField   scaleRatioField;
  private JScrollPane  tableScrollPane;
  /**
   * Built in the constructor rather than in initComponents, and given only an empty layout there.
   */
  private JDialog      showDataTableDialog;
  /**
   * Shows the series directly, because setComponent installs the DataSeriesComponent itself as the
   * table model.
   */
  private JTable       dataTable;
  /**
   * The series being edited; null before the first setComponent and briefly during it, and combo
   * listeners check for that before writing.
   */
  private DataSeriesComponent series;

  /**
   * Creates new form WaveBuilderDataForm
   */
  @SuppressWarnings("synthetic-access")
  public WaveBuilderDataForm()
  {
    // initComponents dereferences this dialog straight away to set its name and layout, so it must
    // exist first; swapping these two lines would throw a NullPointerException.
    showDataTableDialog = new JDialog();
    initComponents();
  }

  /**
   * Builds every control, wires the listeners, lays out the form and finally swaps the ramp-type
   * combo model; no series exists yet, so a combo listener firing now has nothing to write to.
   */
  @SuppressWarnings("boxing")
  private void initComponents()
  {
    dataPanel = new JPanel();
    tableScrollPane = new JScrollPane();
    dataTable = new JTable();
    rateField = new JTextField();
    rateLabel = new JLabel();
    scaleRatioField = new JTextField();
    rampTimeField = new JTextField();
    scaleRatioLabel = new JLabel();
    rampTimeLabel = new JLabel();
    rampTypeCombo = new JComboBox();
    rampTypeLabel = new JLabel();
    rampTimeUnitsCombo = new JComboBox();
    dataUnitsCombo = new JComboBox();
    dataUnitsLabel = new JLabel();
    rateUnitsLabel = new JLabel();

    showDataTableDialog.setName("jShowDataTableDialog"); // NOI18N

    // The dialog's content pane gets a layout with only a stretchable gap of preferred 282 by 276
    // px, and nothing is added to it here.
    GroupLayout layout = new GroupLayout(showDataTableDialog.getContentPane());
    showDataTableDialog.getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
                              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                               .addGap(0, 282, Short.MAX_VALUE));
    layout.setVerticalGroup(
                            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGap(0, 276, Short.MAX_VALUE));

    setName("Form"); // NOI18N
    // Label texts, the panel title and the initial field texts come from this class's resource
    // map, with keys built from the names set below, e.g. jDataRateText.text for rateField.
    final ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class)
                                               .getContext()
                                               .getResourceMap(WaveBuilderDataForm.class);
    dataPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
    dataPanel.setName("jPanel1"); // NOI18N

    tableScrollPane.setName("jScrollPane1"); // NOI18N

    // Starts with no rows or columns; setComponent replaces this model with the series.
    dataTable.setModel(new DefaultTableModel(
                                             new Object[][]
                                             {
                                             },
                                             new String[]
                                             {
                                             }));
    dataTable.setName("jTable1"); // NOI18N
    tableScrollPane.setViewportView(dataTable);

    rateField.setText(resourceMap.getString("jDataRateText.text")); // NOI18N
    rateField.setName("jDataRateText"); // NOI18N
    // Enter commits the rate, and the focus listener below commits it again when the user tabs or
    // clicks away, so an edit is stored whichever way the user leaves the field.
    rateField.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        updateRate();
      }
    });
    rateField.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusLost(final FocusEvent e)
      {
        updateRate();
      }
    });

    rateLabel.setText(resourceMap.getString("jLabel1.text")); // NOI18N
    rateLabel.setName("jLabel1"); // NOI18N

    scaleRatioField.setText(resourceMap.getString("jScaleRatioText.text")); // NOI18N
    scaleRatioField.setName("jScaleRatioText"); // NOI18N
    // Same Enter-plus-focus-loss pairing as the rate field, routed to updateScaleRatio.
    scaleRatioField.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        updateScaleRatio();
      }
    });
    scaleRatioField.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusLost(final FocusEvent e)
      {
        updateScaleRatio();
      }
    });

    rampTimeField.setText(resourceMap.getString("jRampTimeText.text")); // NOI18N
    rampTimeField.setName("jRampTimeText"); // NOI18N
    // Same pairing again, routed to updateRampTime.
    rampTimeField.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        updateRampTime();
      }
    });
    rampTimeField.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusLost(final FocusEvent e)
      {
        updateRampTime();
      }
    });

    scaleRatioLabel.setText(resourceMap.getString("jLabel2.text")); // NOI18N
    scaleRatioLabel.setName("jLabel2"); // NOI18N
    rampTimeLabel.setText(resourceMap.getString("jLabel3.text")); // NOI18N
    rampTimeLabel.setName("jLabel3"); // NOI18N
    // This String list lasts only until the end of initComponents, where a ParamChoice model for
    // the RAMP group replaces it.
    rampTypeCombo.setModel(new DefaultComboBoxModel(
                                                    new String[]
                                                    {
                                                      "Item 1",
                                                      "Item 2",
                                                      "Item 3",
                                                      "Item 4"
                                                    }));
    rampTypeCombo.setName("jRampTypeCombo"); // NOI18N
    rampTypeCombo.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        // The cast depends on the ParamChoice model installed at the end of initComponents; a null
        // selection or a missing series skips the write.
        final ParamChoice choice = (ParamChoice) rampTypeCombo.getSelectedItem();
        if (series != null && choice != null)
        {
          // Writes the chosen enum straight into the RAMP parameter's value; no text parsing is
          // involved because the list only offers RAMP choices.
          series.getParameter(WaveParameter.ParameterType.RAMP)
                .getValue()
                .setEnumValue(choice);
        }
      }
    });

    rampTypeLabel.setText(resourceMap.getString("jLabel4.text")); // NOI18N
    rampTypeLabel.setName("jLabel4"); // NOI18N

    // setComponent refills this combo with RAMP_TIME units through Units.fillComboBox, replacing
    // these four entries.
    rampTimeUnitsCombo.setModel(new DefaultComboBoxModel(
                                                         new String[]
                                                         {
                                                           "Item 1",
                                                           "Item 2",
                                                           "Item 3",
                                                           "Item 4"
                                                         }));
    rampTimeUnitsCombo.setName("jRampTimeUnitsCombo"); // NOI18N
    rampTimeUnitsCombo.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        // Entries are Strings interned to a Units, and only the units of the RAMP_TIME value are
        // set here; the number shown in rampTimeField is not touched.
        final String unit = (String) rampTimeUnitsCombo.getSelectedItem();
        if (unit != null && series != null)
        {
          series.getParameter(WaveParameter.ParameterType.RAMP_TIME)
                .getValue()
                .setUnits(Units.intern(unit));
        }
      }
    });

    dataUnitsCombo.setModel(new DefaultComboBoxModel(
                                                     new String[]
                                                     {
                                                       "Item 1",
                                                       "Item 2",
                                                       "Item 3",
                                                       "Item 4"
                                                     }));
    dataUnitsCombo.setName("jDataUnitsCombo"); // NOI18N
    dataUnitsCombo.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        // Unlike the ramp-time combo, this sets units on the series itself rather than on one of
        // its parameters.
        final String unit = (String) dataUnitsCombo.getSelectedItem();
        if (unit != null && series != null)
        {
          series.setUnits(Units.intern(unit));
        }
      }
    });

    dataUnitsLabel.setText(resourceMap.getString("jLabel5.text")); // NOI18N
    dataUnitsLabel.setName("jLabel5"); // NOI18N
    rateUnitsLabel.setText(resourceMap.getString("jLabel6.text")); // NOI18N

    rateUnitsLabel.setName("jLabel6"); // NOI18N

    // Horizontally, the table sits at a fixed 153 px on the left. The rate and data-units rows
    // share one label column, and the scale, ramp-time and ramp-type rows share another. The
    // ramp-time units combo follows after the second block's fields.
    final GroupLayout dataPanelLayout = new GroupLayout(dataPanel);
    dataPanel.setLayout(dataPanelLayout);
    dataPanelLayout.setHorizontalGroup(
                                       dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(dataPanelLayout.createSequentialGroup()
                                                             .addComponent(tableScrollPane,
                                                                           GroupLayout.PREFERRED_SIZE,
                                                                           153,
                                                                           GroupLayout.PREFERRED_SIZE)
                                                             .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                             .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                  .addGroup(dataPanelLayout.createSequentialGroup()
                                                                                                       .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                                            .addComponent(rateLabel)
                                                                                                                            .addComponent(dataUnitsLabel))
                                                                                                       .addGap(8, 8, 8)
                                                                                                       .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                                            .addGroup(dataPanelLayout.createSequentialGroup()
                                                                                                                                                 .addComponent(rateField,
                                                                                                                                                               GroupLayout.PREFERRED_SIZE,
                                                                                                                                                               GroupLayout.DEFAULT_SIZE,
                                                                                                                                                               GroupLayout.PREFERRED_SIZE)
                                                                                                                                                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                                                                                 .addComponent(rateUnitsLabel))
                                                                                                                            .addComponent(dataUnitsCombo,
                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                          GroupLayout.PREFERRED_SIZE)))
                                                                                  .addGroup(dataPanelLayout.createSequentialGroup()
                                                                                                       .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                                            .addComponent(scaleRatioLabel)
                                                                                                                            .addComponent(rampTimeLabel)
                                                                                                                            .addComponent(rampTypeLabel))
                                                                                                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                                       .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                                            .addComponent(scaleRatioField,
                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                          GroupLayout.PREFERRED_SIZE)
                                                                                                                            .addComponent(rampTimeField,
                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                          GroupLayout.PREFERRED_SIZE)
                                                                                                                            .addComponent(rampTypeCombo,
                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                          GroupLayout.PREFERRED_SIZE))
                                                                                                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                                       .addComponent(rampTimeUnitsCombo,
                                                                                                                     GroupLayout.PREFERRED_SIZE,
                                                                                                                     GroupLayout.DEFAULT_SIZE,
                                                                                                                     GroupLayout.PREFERRED_SIZE)))
                                                             .addContainerGap()));

    // Forces the five editing controls to one common width, so fields in the two separately built
    // label blocks still line up.
    dataPanelLayout.linkSize(SwingConstants.HORIZONTAL,
                             new Component[]
                             {
                               rateField, dataUnitsCombo, rampTimeField, rampTypeCombo, scaleRatioField
                             });

    // Vertically, the table starts at a preferred 135 px and may grow without limit. The five rows
    // stack beside it with each row's label and controls baseline-aligned, and any spare height
    // goes below the last row.
    dataPanelLayout.setVerticalGroup(
                                     dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                      .addComponent(tableScrollPane,
                                                    GroupLayout.DEFAULT_SIZE,
                                                    135,
                                                    Short.MAX_VALUE)
                                      .addGroup(dataPanelLayout.createSequentialGroup()
                                                           .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(rateField,
                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(rateLabel)
                                                                                .addComponent(rateUnitsLabel))
                                                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                           .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(dataUnitsLabel)
                                                                                .addComponent(dataUnitsCombo,
                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.PREFERRED_SIZE))
                                                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                           .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(scaleRatioField,
                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(scaleRatioLabel))
                                                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                           .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(rampTimeField,
                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(rampTimeLabel)
                                                                                .addComponent(rampTimeUnitsCombo,
                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.PREFERRED_SIZE))
                                                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                           .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(rampTypeCombo,
                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(rampTypeLabel))
                                                           .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                            Short.MAX_VALUE)));

    // The form holds only dataPanel, stretched in both directions; the getComponents()[0] lookup
    // in setComponent depends on this being the single child.
    final GroupLayout layout2 = new GroupLayout(this);
    setLayout(layout2);
    layout2.setHorizontalGroup(
                               layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(dataPanel,
                                              GroupLayout.DEFAULT_SIZE,
                                              GroupLayout.DEFAULT_SIZE,
                                              Short.MAX_VALUE));
    layout2.setVerticalGroup(
                             layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                               .addComponent(dataPanel,
                                             GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.DEFAULT_SIZE,
                                             Short.MAX_VALUE));

    // Replaces the String list with ParamChoice entries from the RAMP group; the ramp-type
    // listener casts to this type and setComponent selects by enum value.
    rampTypeCombo.setModel(ParamChoice.createComboModel(ParamChoice.ChoiceGroup.RAMP));
  }

  /**
   * Passes the field, the series and SCALE_RATIO to WaveParameter.setValueFromField, which does
   * the parsing and storing.
   */
  private void updateScaleRatio()
  {
    WaveParameter.setValueFromField(scaleRatioField,
                                    series,
                                    WaveParameter.ParameterType.SCALE_RATIO);
  }

  /**
   * Commits the rate in two steps. setValueFromField runs first, and then, only if numericVerifier
   * accepts the text, the parsed number is set on the RATE value and handed to series.updateRate.
   */
  private void updateRate()
  {
    WaveParameter.setValueFromField(rateField,
                                    series,
                                    WaveParameter.ParameterType.RATE);
    // When verify accepts text such as 2.5, Double.parseDouble yields 2.5 and that number is
    // written into the RATE value; text the verifier rejects skips both writes.
    if (WaveParameter.numericVerifier.verify(rateField))
    {
      // only update if input field really is a number
      final Double val = Double.parseDouble(rateField.getText());
      // The assignment inside the call below keeps hold of the RATE WaveValue, so exactly the
      // object just updated is the one passed to updateRate.
      WaveValue rateval;
      // Note this time the call to the DataSeriesComponent to actually set the
      // value happens explicitly after the call to WaveParameter
      (rateval = series.getParameter(WaveParameter.ParameterType.RATE).getValue()).setValue(
                                                                              val);
      series.updateRate(rateval);
    }
    else
    // reset field to actual value
    {
      // Rejected text is overwritten with the string form of the stored RATE value, so the field
      // goes back to showing what the series holds.
      rateField.setText("" + series.getParameter(WaveParameter.ParameterType.RATE).getValue());
    }
  }

  /**
   * As updateScaleRatio but for RAMP_TIME; the ramp-time units are set separately by
   * rampTimeUnitsCombo.
   */
  private void updateRampTime()
  {
    WaveParameter.setValueFromField(rampTimeField,
                                    series,
                                    WaveParameter.ParameterType.RAMP_TIME);
  }

  /**
   * Set the DataSeriesComponent for this panel
   */
  public final void setComponent(final WaveComponentTreeNode c)
  {

    // remember to update everything in old component
    if (series != null)
    {
      // Commits whatever is typed in the three fields to the outgoing series before it is
      // replaced; otherwise an edit not yet confirmed by Enter or focus loss would be lost when
      // the fields are overwritten below.
      updateScaleRatio();
      updateRampTime();
      updateRate();
    }
    // ignore changes whilst updating
    series = null;

    // Fill up combo boxes with available units
    Units.fillComboBox(rampTimeUnitsCombo, WaveParameter.ParameterType.RAMP_TIME);
    // Refilling the combos can fire their action listeners, but series is null at this point, so
    // those listeners skip their writes and the old series keeps its units.
    Units.fillComboBox(dataUnitsCombo, WaveParameter.ParameterType.AMPLITUDE);

    // Configure for this component
    series = (DataSeriesComponent)c;

    // c must be a DataSeriesComponent, since the cast above throws ClassCastException otherwise,
    // and a null c fails here on isEnabled.
    final boolean c_enabled = series.isEnabled();
    // getComponents()[0] is dataPanel, so the loop enables or disables every label, field, combo
    // and the table's scroll pane in one pass; the table inside the scroll pane is not a direct
    // child and is set after it.
    final Container container = (Container)getComponents()[0];
    final Component[] comps = container.getComponents();

    for (final Component comp: comps)
    {
      comp.setEnabled(c_enabled);
    }
    dataTable.setEnabled(c_enabled);

    // The series is itself the table model, so the table reads its rows and columns from the
    // series directly.
    dataTable.setModel(series);
    // series is set again by now, so JComboBox.setSelectedItem here and for the two unit combos
    // below fires the combo listeners, which write the resulting selection into this series.
    rampTypeCombo.setSelectedItem((series.getParameter(WaveParameter.ParameterType.RAMP)
                                         .getValue()).getEnumValue());
    // Each field shows the WaveValue's string form; the same text is what the update methods read
    // back when the field is committed.
    scaleRatioField.setText("" + series.getParameter(WaveParameter.ParameterType.SCALE_RATIO)
                                       .getValue());
    rampTimeField.setText("" + series.getParameter(WaveParameter.ParameterType.RAMP_TIME)
                                     .getValue());
    rateField.setText("" + series.getParameter(WaveParameter.ParameterType.RATE).getValue());
    // The combo entries are Strings, since its listener casts them that way, so the current
    // RAMP_TIME unit is selected by its getType name.
    final Units tUnit = series.getParameter(WaveParameter.ParameterType.RAMP_TIME).getUnit();
    rampTimeUnitsCombo.setSelectedItem(tUnit.getType());
    @SuppressWarnings("unused")
    final Units rUnit = series.getParameter(WaveParameter.ParameterType.RATE).getUnit();
    // The data-units combo likewise shows the series' own units by type name, and the listener it
    // triggers sets those same units back on the series.
    dataUnitsCombo.setSelectedItem(series.getUnits().getType());
  }

}
