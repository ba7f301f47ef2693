/*
 * Lets the user switch individual measurement units on or off, one category at a time, by editing
 * the shared disabled-units set that Preferences holds. The combo box lists the UnitsCategory
 * values. Choosing one calls refreshUnitsTable, which asks Units.unitsFor for that category's
 * parameter type. It then fills UnitsEnabledTableModel with one row per unit, ticked unless the
 * unit's text is in the disabled set. Ticking or unticking a row writes straight back into that
 * set, and the two buttons rewrite the whole set before rebuilding the table.
 * populateUnitsCategories must run after construction to replace the placeholder combo items.
 */
package uk.co.zalvitec.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

public class PreferencesUnitsEditor extends JPanel {

    /**
     * Pairs each category shown in the combo box with the ParameterType passed to Units.unitsFor.
     * toString supplies the combo's visible text, so displayName is what the user reads.
     */
    enum UnitsCategory {
        DISTANCE ("Distance/Amplitude", ParameterType.X),
        FREQUENCY("Frequency", ParameterType.FREQUENCY),
        ANGLE("Angle/Phase", ParameterType.ANGLE),
        TIME("Time", ParameterType.T);

        private final String displayName;
        private final ParameterType parameterType;

        private UnitsCategory(String displayName, ParameterType parameterType) {
            this.displayName = displayName;
            this.parameterType = parameterType;
        }

        @Override
        public final String toString() {
            return this.displayName;
        }

        public final ParameterType getParameterType() { return this.parameterType; }
    }

    /**
     * Two-column model for the units table: column 0 is the unit text and column 1 its enabled
     * flag. units and enabledFlags are parallel lists, so row i is units.get(i) with
     * enabledFlags.get(i). They stay the same length because rows are only added through addRow or
     * removed all at once through clear.
     */
    class UnitsEnabledTableModel implements TableModel {        
        private final List<String> units;
        private final List<Boolean> enabledFlags;
        private final List<TableModelListener> listeners;
        private final String[] columnNames = {"Unit", "Enabled"};
        /**
         * Returning Boolean.class for the second column makes JTable draw and edit that column as
         * a checkbox.
         */
        private final Class[] columnClasses = {String.class, Boolean.class};
        /**
         * Only the Enabled column is editable, so JTable only calls setValueAt with column 1.
         */
        private final boolean[] cellEditable = {false, true};

        private UnitsEnabledTableModel() {
            this.units = new ArrayList<String>();
            this.enabledFlags = new ArrayList<Boolean>();
            this.listeners = new ArrayList<TableModelListener>();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // A column index other than 0 or 1 throws rather than returning null.
            switch (columnIndex) {
                case 0:
                    return this.units.get(rowIndex);
                case 1:
                    return this.enabledFlags.get(rowIndex);
                default:
                    throw new IllegalArgumentException("Coulmn index out of bounds");
            }
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            switch (columnIndex) {

                // Unticking a row adds the unit's text to the shared disabled set, and ticking
                // removes it. Because it is a Set, adding an entry twice or removing an absent one
                // changes nothing. The unit's toString text is the key, which matches the lookup
                // in refreshUnitsTable.
                case 1:
                    this.enabledFlags.set(rowIndex, (Boolean) value);

                    if(this.enabledFlags.get(rowIndex)) {
                        Preferences.getInstance().getDisabledUnits().remove(this.units.get(rowIndex));
                    } else {
                        Preferences.getInstance().getDisabledUnits().add(this.units.get(rowIndex));
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Coulmn index out of bounds");
            }
        }

        /**
         * Each listener gets an event built from only the source. That tells JTable every row may
         * have changed, so it re-reads the row count and all cells.
         */
        private void fireTableChanged() {
            for(TableModelListener l : listeners) {
                l.tableChanged(new TableModelEvent(this));
            }
        }

        public synchronized final void clear() {
            this.units.clear();
            this.enabledFlags.clear();

            this.fireTableChanged();
        }

        /**
         * Each call fires its own event, so filling n units produces n + 1 full-table
         * notifications, counting the clear that comes first.
         */
        public synchronized final void addRow(String unit, Boolean enabled) {
            this.units.add(unit);
            this.enabledFlags.add(enabled);

            this.fireTableChanged();
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            return this.columnClasses[columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return this.cellEditable[columnIndex];
        }

        @Override
        public String getColumnName(int columnIndex) {
            return this.columnNames[columnIndex];
        }

        @Override
        public int getRowCount() {
            return this.units.size();
        }

        @Override
        public int getColumnCount() {
            return this.columnNames.length;
        }

        @Override
        public void addTableModelListener(TableModelListener l) {
            this.listeners.add(l);
        }

        @Override
        public void removeTableModelListener(TableModelListener l) {
            this.listeners.remove(l);
        }
    }

    /** Creates new form PreferencesUnitsEditor */
    public PreferencesUnitsEditor() {
        initComponents();
    }

    /**
     * Replaces whatever the combo holds, including the placeholder strings, with the categories in
     * declaration order. removeAllItems clears the selection, which fires the action listener with
     * no selection and empties the table. Adding the first item selects it, which fires the
     * listener again and fills the table. The explicit refresh at the end repeats this for the
     * selected category. This must run before the user can pick from the combo, because
     * refreshUnitsTable casts the selection to UnitsCategory.
     */
    public final void populateUnitsCategories() {
        this.unitsTypeCombo.removeAllItems();

        for(UnitsCategory uc : UnitsCategory.values()) {
            this.unitsTypeCombo.addItem(uc);
        }

        this.refreshUnitsTable();
    }

    /**
     * Rebuilds the table for the selected category. The model is cleared before the null check, so
     * an empty selection, as during removeAllItems, leaves an empty table rather than stale rows.
     * Each row starts enabled unless its toString text is in the disabled set. For example, if the
     * set holds "in", a category whose units include "in" shows that row unticked and every other
     * row ticked.
     */
    private void refreshUnitsTable() {
        UnitsCategory uc = (UnitsCategory) this.unitsTypeCombo.getSelectedItem();
        ((UnitsEnabledTableModel) this.enableUnitsTable.getModel()).clear();

        if(uc == null) return;
        //Populate according to selection
        List<Units> units = Units.unitsFor(uc.getParameterType());

        // Read once per refresh; setValueAt and both buttons change this same set.
        Set<String> disabled = Preferences.getInstance().getDisabledUnits();

        for(Units unit : units) {
            ((UnitsEnabledTableModel) this.enableUnitsTable.getModel())
                    .addRow(unit.toString(), !disabled.contains(unit.toString()));
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        unitsTypeCombo = new JComboBox();
        label = new JLabel();
        scrollPane = new JScrollPane();
        enableUnitsTable = new JTable();
        unitsPanel = new JPanel();
        setMetricButton = new JButton();
        enableAllUnitsButton = new JButton();

        setName("Form"); // NOI18N

        // Placeholder items only. The listener is attached after setModel, so these never reach
        // refreshUnitsTable.
        unitsTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        unitsTypeCombo.setName("jUnitsTypeCombo"); // NOI18N
        // Any change of selection rebuilds the table for the new category.
        unitsTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PreferencesUnitsEditor.this.refreshUnitsTable();
            }
        });

        // Label, border and button texts come from the resource map for this class, looked up by
        // the keys below.
        ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(PreferencesUnitsEditor.class);
        label.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        label.setName("jLabel1"); // NOI18N

        scrollPane.setName("jScrollPane1"); // NOI18N

        // refreshUnitsTable casts the table's model back to UnitsEnabledTableModel, so the model
        // set here must not be replaced with another type.
        enableUnitsTable.setModel(new UnitsEnabledTableModel());
        enableUnitsTable.setName("jEnableUnitsTable"); // NOI18N
        enableUnitsTable.getTableHeader().setResizingAllowed(false);
        enableUnitsTable.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(enableUnitsTable);
        // Limits column selection to one column at a time; row selection is left to the table's
        // own selection model.
        enableUnitsTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        unitsPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
        unitsPanel.setName("jPanel1"); // NOI18N

        setMetricButton.setText(resourceMap.getString("jSetMetricButton.text")); // NOI18N
        setMetricButton.setName("jSetMetricButton"); // NOI18N
        setMetricButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Clears the set first, so any other units the user turned off are turned back on.
                // Afterwards only units whose text is exactly "in" or "ft" stay disabled, in every
                // category.
                Preferences.getInstance().getDisabledUnits().clear();
                //Disable imperial units
                Preferences.getInstance().getDisabledUnits().add("in");
                Preferences.getInstance().getDisabledUnits().add("ft");

                // Refreshes so the category on screen shows the rewritten set.
                PreferencesUnitsEditor.this.refreshUnitsTable();
            }
        });

        enableAllUnitsButton.setText(resourceMap.getString("jEnableAllUnitsButton.text")); // NOI18N
        enableAllUnitsButton.setName("jEnableAllUnitsButton"); // NOI18N
        enableAllUnitsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Emptying the set enables every unit in every category, not only the category on
                // screen.
                Preferences.getInstance().getDisabledUnits().clear();
                PreferencesUnitsEditor.this.refreshUnitsTable();
            }
        });

        // Stacks the two buttons vertically inside the titled panel, stretched to a common width.
        GroupLayout unitsPanelLayout = new GroupLayout(unitsPanel);
        unitsPanel.setLayout(unitsPanelLayout);
        unitsPanelLayout.setHorizontalGroup(
            unitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(unitsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(unitsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(enableAllUnitsButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(setMetricButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        unitsPanelLayout.setVerticalGroup(
            unitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(unitsPanelLayout.createSequentialGroup()
                .addComponent(setMetricButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(enableAllUnitsButton)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        // Puts the label and combo on one baseline-aligned row, then the scroll pane at a fixed
        // 161-pixel height, then the button panel. Only the scroll pane and combo stretch, and
        // only horizontally.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(unitsTypeCombo, 0, 246, Short.MAX_VALUE))
                    .addComponent(unitsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label)
                    .addComponent(unitsTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(unitsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(37, Short.MAX_VALUE))
        );
    }

    private JButton enableAllUnitsButton;
    private JTable enableUnitsTable;
    private JLabel label;
    private JPanel unitsPanel;
    private JScrollPane scrollPane;
    private JButton setMetricButton;
    /**
     * Holds UnitsCategory items once populateUnitsCategories has run, and placeholder strings
     * before that.
     */
    private JComboBox unitsTypeCombo;
}
