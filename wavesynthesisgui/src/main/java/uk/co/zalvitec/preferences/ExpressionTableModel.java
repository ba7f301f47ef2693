/*
 * Adapts a sorted map of named expressions to a read-only, two-column Swing table. Each row is one
 * map entry in key order: column 0 shows the key and column 1 shows the expression's string form.
 * Column count and preferred widths come from one static array, and setColumnWidths applies those
 * widths to a table's column model.
 */
package uk.co.zalvitec.preferences;

import java.util.Map;
import java.util.SortedMap;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import uk.co.zalvitec.expression.Expression;

public class ExpressionTableModel extends DefaultTableModel {

    private final SortedMap<String,Expression> expressions;
    private final String[] columnNames;
    /**
     * Preferred widths per column; its length also fixes the column count, so the names array
     * passed to the constructor needs at least this many entries.
     */
    private static final int[] columnWidths;
    private static final int columnCount;


    static {
        columnWidths = new int[]{50, 500};
        columnCount = columnWidths.length;
    }

    /**
     * Expects the column model to have at least columnCount columns; with fewer, getColumn throws
     * for the missing index.
     */
    public static void setColumnWidths(final TableColumnModel columnModel) {
        for (int i = 0; i < columnCount; i++) {
            TableColumn col = columnModel.getColumn(i);
            col.setPreferredWidth(columnWidths[i]);
        }
    }

    public ExpressionTableModel(final SortedMap<String,Expression> expressions, final String[] columnNames) {
        this.expressions = expressions;
        this.columnNames = columnNames;
    }

    @Override
    public int getRowCount() {
        // A null map is shown as an empty table instead of failing.
        if (expressions != null) {
            return expressions.size();
        }
        return 0;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public String getColumnName(int index) {
        return columnNames[index];
    }

    @Override
    public Class<?> getColumnClass(int colIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Walks the entries in key order, counting row down to zero, so each lookup takes time
     * proportional to the row index. For example, with row 2 the test sees 2, 1 and then 0,
     * returning the third entry. A column other than 0 or 1 falls out of the switch, row then goes
     * negative and never matches again, so the exception is thrown.
     */
    @Override
    public Object getValueAt(int row, int col) {
        for (Map.Entry<String,Expression> e : expressions.entrySet()) {
            if (row-- == 0) {
                switch (col) {
                    case 0:
                        return e.getKey();
                    case 1:
                        return e.getValue().getExpressionString();
                }
            }
        }
        throw new IllegalArgumentException("Not enough values in table");
    }
}
