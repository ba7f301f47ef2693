/*
 * Acts as the table model, a cell editor and a cell renderer for one sorted set of WaveParameter
 * objects. It shows the name, value and units, plus the display name and hidden state when the
 * hidden column is enabled. configureTable installs this single object as the model, as the editor
 * for the value and hide/show columns and as the name renderer, adds a shared units editor, and
 * makes each row selection start editing. Rows are found by walking the set and skipping hidden
 * parameters unless includeHidden is set, so row indices shift when a hidden flag changes. An edit
 * runs from getTableCellEditorComponent, which records editType, to getCellEditorValue and then
 * setValueAt, which writes into the parameter or its WaveValue.
 */
package uk.co.zalvitec.sharedGUIComponents;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

/**
 * Table model for displaying wave parameter values.
 */
public class ParametersTableModel extends DefaultCellEditor implements TableCellEditor, TableCellRenderer, TableModel {
	
    /**
     * Records which component the last editor request produced, so getCellEditorValue knows
     * whether to read from the combo box or the text field.
     */
    enum EditType { DEFAULT, COMBO, BOOLEAN }
	
	enum HideShow {
		SHOW("Show"), HIDE("Hide");

		private final String label;
		HideShow(String l) { label = l; }

		@Override
		public final String toString() { return label; }
	}

	/**
	 * Only the first three entries are reached unless hiddenColumnEnabled is set; see
	 * getColumnCount.
	 */
	private static final String[] columnNames = { "Parameter", "Value", "Units", "Display Name", "Hidden" };
	private static final Class<?>[] columnClasses = { WaveParameter.class, String.class, String.class, String.class, String.class };

	/**
	 * Rows follow WaveParameter's natural ordering in this TreeSet. Parameters that compare as
	 * equal collapse into a single row.
	 */
	private final SortedSet<WaveParameter> parameters = new TreeSet<>();
	private final List<TableModelListener> listeners;
	private final boolean hiddenColumnEnabled;
	private boolean includeHidden = false;
	/**
	 * A single units editor is shared by every instance and table; stopCellEditing below stops it
	 * as well.
	 */
	private static final WaveBuilderComboUnitsEditor unitsEditor = new WaveBuilderComboUnitsEditor();
	private final ComboBoxModel hideShowModel;	
	

    /**
     * These colours are read once from the UIManager defaults when the class loads.
     */
    private static Color selectionForeground, foreground;
	static {
		UIDefaults defaultTheme = UIManager.getDefaults();
		selectionForeground = defaultTheme.getColor( "List.selectionForeground");
		foreground = defaultTheme.getColor( "List.foreground");
	}
	
	
	public static void configureTable(final JTable table, final ParametersTableModel tableModel)
	{
		table.setModel(tableModel);
		
		// The value column and the hidden column share this same object as their editor. That is
		// why editType has to record which kind of editor was opened last.
		table.getColumnModel().getColumn(1).setCellEditor( tableModel );
		table.getColumnModel().getColumn(2).setCellEditor(unitsEditor);

		table.setColumnSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getColumnModel().getColumn(0).setCellRenderer(tableModel);
		if (tableModel.hiddenColumnEnabled){
			table.getColumnModel().getColumn(4).setCellEditor(tableModel);
		}

		table.getSelectionModel().addListSelectionListener( new ListSelectionListener()	{
			@Override
			public final void valueChanged(ListSelectionEvent e) {
				// A cleared selection gives -1, which passes this test. JTable.editCellAt then
				// refuses the negative row and returns false.
				if(table.getSelectedRow()<table.getRowCount())
	    			table.editCellAt( table.getSelectedRow(), table.getSelectedColumn() );
			}
		} );
	}
	
	private JTextField textEditor = new JTextField(); // used for Double-type values
    private JComboBox comboEditor; // used for ParamChoice-type values
    private EditType editType = EditType.DEFAULT;	

	
	/**
	 * Create an editable table model for a collection of wave parameters.
	 * @param parameters		The parameters to be displayed and edited
	 * @param hiddenColumnEnabled	set true to include a column for setting the hidden flag in the table
	 */
	public ParametersTableModel(SortedSet<WaveParameter> parameters, boolean hiddenColumnEnabled) {
		// DefaultCellEditor wraps this JComboBox. super.getTableCellEditorComponent returns it
		// below, and its model is replaced on each edit.
		super( new JComboBox() );
		this.hiddenColumnEnabled = hiddenColumnEnabled;
		listeners = new ArrayList<>();
		// At this point the listener list is still empty, so filling the set during construction
		// fires no events.
		setParameters(parameters);
		hideShowModel = new DefaultComboBoxModel<HideShow>(HideShow.values());
	}
	
	public final void setParameters(SortedSet<WaveParameter> paramSet) {
		// The argument is copied into the internal set, so later changes to paramSet are not seen.
		// Every registered listener then receives a whole-table change event.
		parameters.clear();		
		parameters.addAll(paramSet);
		for (TableModelListener l : listeners)
			l.tableChanged(new TableModelEvent(this));
	}
	
	public final void setIncludeHidden(boolean includeHiddenParams) {
		this.includeHidden = includeHiddenParams;
	}
	
	@Override
	public int getRowCount() {
		// Without includeHidden, only visible parameters are counted. For example, five parameters
		// with two hidden give three rows.
		if (includeHidden )
			return parameters.size();
		else {
			int validParameters = 0;
			Iterator<WaveParameter> it = parameters.iterator();
			while (it.hasNext()){
				WaveParameter thisParam = it.next();
				if (!thisParam.isHidden())
					validParameters++;
			}
			return validParameters;
		}
	}

	@Override
	public int getColumnCount() {
		// Three columns, or five when the display-name and hidden columns are enabled.
		int columns = 3;
		if (hiddenColumnEnabled){
			columns += 2;
		}
		return columns;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
        WaveParameter param = getParameterAt(rowIndex);
        // Column 0, the parameter name, is never editable. A row past the end of the visible rows
        // has no parameter and is not editable either.
        return (columnIndex != 0 && param != null && !param.isReadOnly());
	}
	
	/**
	 * Walks the set in order and counts only the parameters that the current includeHidden setting
	 * shows. It decrements index for each one and returns the parameter reached at zero. For
	 * example, with A, B (hidden) and C, and includeHidden false, index 1 skips B and returns C.
	 * It returns null if the index runs past the end.
	 */
	private WaveParameter getParameterAt(int index) {
		for (WaveParameter p : parameters) {
			if (includeHidden || !p.isHidden()) {
				if (index-- == 0) {
					return p;
				}
			}
		}
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		WaveParameter p = getParameterAt(rowIndex);
		switch (columnIndex) {
			case 0 :
				return p;
			case 1 :
			{
				return p.getValue();
			}
			case 2 :
				return p.getValue().getUnits();
			case 3 :
				return p.getDisplayName();
			case 4 :
				if (p.isHidden()){
					return HideShow.HIDE;
				}
				else{
					return HideShow.SHOW;
				}
			default :
				throw new IllegalArgumentException("Invalid column: " + columnIndex);
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (aValue == null)
			return;
		WaveParameter p = getParameterAt(rowIndex);
		// The WaveValue is fetched through column 1, which is p.getValue(), and the edits below
		// act on that object.
		WaveValue value = (WaveValue) getValueAt(rowIndex, 1);
		switch (columnIndex) {
			case 1 :
				// Value
				if (value.isEnum())
					value.setEnumValue((ParamChoice) aValue);
				else
				{
					// For example, " 2.5 " is set as 2.5, a blank string is set as NaN, and "abc"
					// is only logged, leaving the value unchanged.
					String valueAsString = ((String) aValue).trim();
                	try {
                		value.setValue(Double.parseDouble(valueAsString));
                	}
                	catch (NumberFormatException error) {
                		if (valueAsString.isEmpty()) {
                			value.setValue(Double.NaN);
                		}
                		else {
                			EDLLogger.getInstance().log(EDLLogger.WARNING, "Non-double string in parameters table: " + (String) aValue);
                		}
                	}
				}
				break;
			case 2 :
				// Units
				value.setUnits(Units.intern((String) aValue));
				break;
			case 3 :
				// Display Name
				p.setDisplayName((String) aValue);
				break;
			case 4 :
				// Hide/Show
				p.setHidden(((HideShow)aValue).equals(HideShow.HIDE));
				// A change to the hidden flag alters the row count only when hidden parameters are
				// excluded, so the whole-table event is sent only in that case.
				if (!includeHidden)
					for (TableModelListener l : listeners)
						l.tableChanged(new TableModelEvent(this));
				break;
		}
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);		
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}
	
	/*** TableCellEditor and TableCellRenderer methods **********************/
	
	@Override
	public Component getTableCellEditorComponent(JTable t, Object v, boolean isSelected, int row, int column) {
		// The current value is read from the table itself rather than taken from v.
		Object val = t.getValueAt(row, column);            

		if (isSelected) {
			if (column == 1) {
				if (val instanceof WaveValue) {
					WaveValue wavval = (WaveValue) val;
                    if (wavval.isEnum()) {
                        // An enum value gets a combo box filled with the choices from its group,
                        // with the current choice selected. With only one choice there is nothing
                        // to pick, so control falls through to return null and no editor appears.
                        comboEditor = (JComboBox) super.getTableCellEditorComponent(t, v, isSelected, row, column);
                        comboEditor.setModel(ParamChoice.createComboModelWith(wavval.getEnumValue().getGroup(), wavval.getEnumValue()));
                        comboEditor.setSelectedItem(wavval.getEnumValue());
                        editType = EditType.COMBO;
                        if (comboEditor.getItemCount() > 1) {
							return comboEditor;
						}
                    }
                    else {
						// The text editor starts with the value's toString form, and its text
						// comes back through getCellEditorValue as a String.
						textEditor.setText(((WaveValue) v).toString());
						editType = EditType.DEFAULT;					
						return textEditor;
                    }
				}
			}
			else if (column == 3) {
				textEditor.setText((String) v);
				textEditor.selectAll();
				editType = EditType.DEFAULT;
				return textEditor;
			}
			else if (column == 4) {
				if (val instanceof HideShow) {
	                comboEditor = (JComboBox) super.getTableCellEditorComponent(t, v, isSelected, row, column);
					comboEditor.setModel(hideShowModel);
					comboEditor.setSelectedItem(val);
					editType = EditType.BOOLEAN;
	                return comboEditor;
				}
			}
		}
		// No editor is returned for unselected cells, for columns 0 and 2, or for single-choice
		// enums.
		return null;
	}

	@Override
	public Component getTableCellRendererComponent(JTable t, Object v, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c;
		if (column == 0) {
			c = new DefaultTableCellRenderer();
			WaveParameter p = (WaveParameter) v;
			// The raw parameter name is shown when the hidden column is enabled; otherwise the
			// display name is shown.
			String text = (hiddenColumnEnabled) ? p.getParamName() : p.getDisplayName();
			((DefaultTableCellRenderer) c).setText(text);
            // Red for an invalid parameter takes precedence over orange for read-only, and both
            // take precedence over the selection and theme colours.
            Color color = (!p.isValid()) ? Color.RED : (p.isReadOnly()) ? Color.ORANGE : 
            	(isSelected) ? selectionForeground : foreground;
            c.setForeground( color );
			c.setBackground(isSelected ? t.getSelectionBackground() : t.getBackground());
		}
		else if (column == 4) {
			c = new JCheckBox();
			((JCheckBox) c).setSelected( (Boolean) v );
		}
		else
			c = new DefaultTableCellRenderer();
			
		return c;
	}


	@Override
	public Object getCellEditorValue() {
        // COMBO gives back a ParamChoice and BOOLEAN gives back a HideShow, which setValueAt casts
        // according to the column. DEFAULT gives the text field's String.
        switch (editType) {
	        case COMBO:
	        {
	            return comboEditor.getSelectedItem();                            
	        }
	        case BOOLEAN:
	        {
	            return comboEditor.getSelectedItem();
	        }
        }

	    return textEditor.getText();
	}

	@Override
	public boolean stopCellEditing() {
        // The shared units editor is stopped as well, so ending any value edit also ends an open
        // units edit.
        unitsEditor.stopCellEditing();
		return super.stopCellEditing();
	}

}
