package uk.co.zalvitec.wavesynthesisgui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.TableModelListener;

import uk.co.zalvitec.GuiLib.CheckGridModel;
import uk.co.zalvitec.data.ChannelSource;
import uk.co.zalvitec.data.DataChannel;
import uk.co.zalvitec.data.EncoreChannelSource;
import uk.co.zalvitec.experiment.DataNode;

/**
 * Check grid over the channels of imported data that share one handler: one row per element and
 * one column per channel name. A tick enables the channel; channels left unticked are removed with
 * DataNode.removeDisabledChannels.
 */
public final class DataChannelSelectorTableModel implements CheckGridModel {

    private final List<String> rowNames = new ArrayList<String>();
    private final List<String> columnNames = new ArrayList<String>();
    /**
     * The channel in each cell, or null where the element has no channel of that name.
     */
    private final DataChannel[][] cells;

    /**
     * The handler names of the channels, one grid each.
     */
    public static Set<String> collectNames(DataNode data) {
        final Set<String> names = new TreeSet<String>();
        for (DataChannel channel : data.getChannels()) {
            names.add(handlerOf(channel.getSource()));
        }
        return names;
    }

    public DataChannelSelectorTableModel(DataNode data, String handler) {
        final Set<String> rows = new TreeSet<String>();
        final Set<String> columns = new TreeSet<String>();
        final List<DataChannel> channels = new ArrayList<DataChannel>();
        for (DataChannel channel : data.getChannels()) {
            if (handlerOf(channel.getSource()).equals(handler)) {
                channels.add(channel);
                rows.add(channel.getSource().getElement());
                columns.add(channelOf(channel.getSource()));
            }
        }
        rowNames.addAll(rows);
        columnNames.addAll(columns);
        cells = new DataChannel[rowNames.size()][columnNames.size()];
        for (DataChannel channel : channels) {
            cells[rowNames.indexOf(channel.getSource().getElement())]
                 [columnNames.indexOf(channelOf(channel.getSource()))] = channel;
        }
    }

    private static String handlerOf(ChannelSource source) {
        return source instanceof EncoreChannelSource ? ((EncoreChannelSource) source).getHandler() : "";
    }

    private static String channelOf(ChannelSource source) {
        return source instanceof EncoreChannelSource ? ((EncoreChannelSource) source).getChannel() : source.getName();
    }

    @Override
    public int getRowCount() {
        return rowNames.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public List<String> getRowNames() {
        return rowNames;
    }

    @Override
    public List<String> getColumnNames() {
        return columnNames;
    }

    @Override
    public boolean individuallySelectable() {
        return true;
    }

    @Override
    public boolean getValueAt(int rowIndex, int columnIndex) {
        final DataChannel channel = cells[rowIndex][columnIndex];
        return channel != null && channel.isEnabled();
    }

    @Override
    public void setValueAt(boolean aValue, int rowIndex, int columnIndex) {
        final DataChannel channel = cells[rowIndex][columnIndex];
        if (channel != null) {
            channel.setEnabled(aValue);
        }
    }

    /**
     * The grid is the only editor of these values and reads them once when built, so no events
     * are sent.
     */
    @Override
    public void addTableModelListener(TableModelListener l) {
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
    }
}
