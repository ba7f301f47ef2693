/*
 * A combo-box cell editor for the units column, index 2. It is filled through
 * Units.fillComboBoxFromUnits from the cell's current Units value, with that value's text
 * preselected. It gives no editor for other columns, for unselected cells, for values that are not
 * Units, or when the list holds one choice or none, so a cell with nothing to choose cannot be
 * edited.
 */
package uk.co.zalvitec.sharedGUIComponents;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import uk.co.zalvitec.waves.value.Units;

public class WaveBuilderComboUnitsEditor extends DefaultCellEditor {
	
	public WaveBuilderComboUnitsEditor() {
		super( new JComboBox() );
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable t, Object v, boolean isSelected, int row, int column) {
		Object val;
		if (column != 2)
			return null;
		else
			val = t.getValueAt(row, column);

		if (isSelected && val instanceof Units)
		{
			// Only worry about this if it is a Units value
			Units u = (Units) val;

			JComboBox c = (JComboBox) super.getTableCellEditorComponent(t, v, isSelected, row, column);
			Units.fillComboBoxFromUnits(c, u);
			c.setSelectedItem(u.toString());
			
			if (c.getItemCount() > 1)
				return c;
		}
		return null;
	}

}
