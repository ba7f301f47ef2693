package uk.co.zalvitec.wavesynthesisgui;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import uk.co.zalvitec.experiment.WaveRuns;

/**
 * Base table model with one row per wave of a wave list. Table listeners are registered with the
 * wave list, so every change to the list updates the tables.
 */
public abstract class WaveTable extends AbstractTableModel {

    /**
     * The waves shown, one per row.
     */
    protected final WaveRuns waves;

    public WaveTable(WaveRuns waves) {
        this.waves = waves;
    }

    @Override
    public int getRowCount() {
        return waves.size();
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        super.addTableModelListener(l);
        waves.registerTableModel(l, this);
    }

    /**
     * Tells the wave list's table and data listeners that a wave has been edited through this
     * table.
     */
    protected final void fireWavesChanged() {
        waves.notifyChanged();
    }
}
