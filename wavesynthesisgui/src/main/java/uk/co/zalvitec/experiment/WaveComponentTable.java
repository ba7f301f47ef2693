/*
 * Shows each wave of a WaveRuns list as one table row with eight columns: name, repeat time, run
 * time, offset time, pre-run time, gain, enabled flag and gain-correction name. Reads go straight
 * to the wave's definition or its run properties. Edits write back to the run properties and then
 * fire a waves-changed event, except a rename, which fires only a cell update. The column count
 * comes from the width array, so the names, the widths and the switch cases must stay aligned by
 * index.
 */
package uk.co.zalvitec.experiment;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.data.GainCorrection;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.wavesynthesisgui.WaveTable;

/**
 * Table model for the waves of the experiment.
 */
public final class WaveComponentTable extends WaveTable {

    public WaveComponentTable(WaveRuns waves) {
        super(waves);
    }
    /**
     * This array is indexed by column number and must have the same length as columnWidths, which
     * sets the column count.
     */
    private static final String[] columnNames = {
        "Name",
        "Repeat Time",
        "Run Time",
        "Offset Time",
        "Pre-run Time",
        "Gain (%)",
        "Enabled",
        "Gain Correction"
    };

    @Override
    public final int getColumnCount() {
        // This is the length of columnWidths, which is 8.
        return columnCount;
    }

    @Override
    public final String getColumnName(int index) {
        return columnNames[index];
    }

    @Override
    public final Class<?> getColumnClass(int columnIndex) {
        // JTable picks a renderer and editor from the column class, so column 6 shows as a check
        // box and columns 1 to 5 as numbers.
        switch (columnIndex) {
            case 0: {
                return String.class;
            }
            case 7: {
                return String.class;
            }
            case 6: {
                return Boolean.class;
            }
            default: {
                return Double.class;
            }
        }
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        // Columns 1, 5 and 7 are read-only, and all the others can be edited.
        switch (columnIndex) {
            case 1: {
                return false;
            }
            case 5:
            case 7: {
                return false;
            }
            default: {
                return true;
            }
        }
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0: {
                Wave w;
                return (w = waves.get(rowIndex)).getName();
            }
            case 1: {
                Wave w;
                // The repeat time comes from the wave's definition rather than its run properties,
                // and it is converted to seconds before display.
                return (w = waves.get(rowIndex)).getDefinition().getParameter(WaveParameter.ParameterType.REPEAT_TIME).getValue().valueIn(Units.intern("s"));
            }
            case 2: {
                Wave w;
                return (w = waves.get(rowIndex)).getRunProperties().getRunTime();
            }
            case 3: {
                Wave w;
                return (w = waves.get(rowIndex)).getRunProperties().getOffsetTime();
            }
            case 4: {
                Wave w;
                return (w = waves.get(rowIndex)).getRunProperties().getPreRunTime();
            }
            case 5: {
                Wave w;
                return (w = waves.get(rowIndex)).getRunProperties().getGain();
            }
            case 6: {
                Wave w;
                return (w = waves.get(rowIndex)).getRunProperties().isEnabled();
            }
            case 7: {
                //gain correction
                Wave w;
                GainCorrection g;
                // A wave with no gain correction shows an empty cell.
                if ((g = (w = waves.get(rowIndex)).getRunProperties().getGainCorrection()) != null) {
                    return g.getName();
                } else {
                    return "";
                }
            }
            default: {
                // Any column index above 7 ends here.
                throw new IllegalArgumentException(); //this is a SEVERE error
            }
        }
    }

    @Override
    public final void setValueAt(Object obj, int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0: {
                waves.get(rowIndex).setName((String) obj);
                // A rename returns without calling fireWavesChanged, unlike the other edits. Its
                // cell event tells the page, which passes the new name on to the tree.
                fireTableCellUpdated(rowIndex, columnIndex);
                return;
            }
            case 2: {
                waves.get(rowIndex).getRunProperties().setRunTime((Double) obj);
                break;
            }
            case 3: {
                waves.get(rowIndex).getRunProperties().setOffsetTime((Double) obj);
                break;
            }
            case 4: {
                waves.get(rowIndex).getRunProperties().setPreRunTime((Double) obj);
                break;
            }
            case 5: {
                // Only the upper bound is enforced: 150 becomes 100, while values up to 100 pass
                // through unchanged, including negative ones.
                double value = (Double) obj;
                if (value > 100) {
                    value = 100;
                }
                waves.get(rowIndex).getRunProperties().setGain(value);
                break;
            }
            case 6: {
                waves.get(rowIndex).getRunProperties().setEnabled((Boolean) obj);
                break;
            }
            default: {
                //SHOULD NEVER HAPPEN
                break;
            }
        }
        // This is reached by every edit except a rename, so listeners hear about changes to the
        // run properties.
        this.fireWavesChanged();
    }
    /**
     * These are preferred widths in pixels, one for each column, in column order.
     */
    private static final int[] columnWidths = {100, 50, 50, 50, 50, 30, 30, 60};
    private static final int columnCount = columnWidths.length;

    public static void setColumnWidths(TableColumnModel table) {
        // The model must hold at least eight columns in this order, or getColumn fails.
        for (int i = 0; i < columnCount; i++) {
            TableColumn column = table.getColumn(i);
            column.setPreferredWidth(columnWidths[i]);
        }
    }
}
