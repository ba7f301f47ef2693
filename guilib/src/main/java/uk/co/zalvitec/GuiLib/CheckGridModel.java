/*
 * Boolean grid with row and column names, indexed by row then column. CheckGrid reads counts,
 * names and values once when built and writes every cell back after each edit.
 */
package uk.co.zalvitec.GuiLib;

import java.util.List;

import javax.swing.event.TableModelListener;

public interface CheckGridModel {

    public int getRowCount();

    public int getColumnCount();

    public List<String> getRowNames();

    public List<String> getColumnNames();

    public boolean individuallySelectable();

    public boolean getValueAt(int rowIndex, int columnIndex);

    public void setValueAt(boolean aValue, int rowIndex, int columnIndex);

    public void addTableModelListener(TableModelListener l);

    public void removeTableModelListener(TableModelListener l);
}
