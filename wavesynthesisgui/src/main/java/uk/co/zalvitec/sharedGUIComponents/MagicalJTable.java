/*
 * A JTable that gives the editor component keyboard focus whenever editing starts. For a text
 * field it also selects all existing text, so typing replaces it.
 */
package uk.co.zalvitec.sharedGUIComponents;

import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;

public class MagicalJTable extends JTable {
	
    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        boolean result = super.editCellAt(row, column, e);
        if (editorComp != null) {
            editorComp.requestFocusInWindow();
            if (editorComp instanceof JTextField) 
            {
                JTextField tx = (JTextField)editorComp;
                tx.selectAll();
            }
        }
        return result;
    }

	@Override
	public boolean editCellAt(int row, int column) {
		return editCellAt( row, column, null );
	}

}
