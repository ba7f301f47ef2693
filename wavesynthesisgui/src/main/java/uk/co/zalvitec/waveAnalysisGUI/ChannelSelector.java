/*
 * Builds a tabbed view with one tab per name collected from the data node, each tab holding a
 * CheckGrid backed by a table model for that name. The grid sits in the top-left cell of a
 * two-by-two GridBagLayout whose other three cells are empty panels with nonzero weights, so spare
 * space goes to those fillers and the grid keeps its natural size.
 */
package uk.co.zalvitec.waveAnalysisGUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import uk.co.zalvitec.GuiLib.CheckGrid;
import uk.co.zalvitec.experiment.DataNode;
import uk.co.zalvitec.wavesynthesisgui.DataChannelSelectorTableModel;
import uk.co.zalvitec.wavesynthesisgui.IconRepository;

public class ChannelSelector extends JPanel {
	public ChannelSelector(DataNode mainData){
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		JTabbedPane tabs = new JTabbedPane();
		Set<String> names = DataChannelSelectorTableModel.collectNames(mainData);
		int i=0;
		for(String nom:names){
			JPanel channelPanel = new JPanel(new GridBagLayout());
			DataChannelSelectorTableModel mCSTM = new DataChannelSelectorTableModel(mainData, nom);
			CheckGrid channelCheckTable = new CheckGrid(mCSTM);
			channelCheckTable.setIcon(IconRepository.CHECK_GREY.getIcon());
			channelCheckTable.setSelectedIcon(IconRepository.CHECK_GREEN.getIcon());
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.NONE;
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0;
			c.weighty = 0.0;
			// Zero weights and NONE fill keep the grid at its preferred size, while the filler
			// panels added next take all spare width and height.
			channelPanel.add(channelCheckTable, c);
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 1;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 0.0;
			channelPanel.add(new JPanel(), c);
			c.gridx = 0;
			c.gridy = 1;
			c.weightx = 0.0;
			c.weighty = 1.0;
			channelPanel.add(new JPanel(), c);
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 1.0;
			c.weighty = 1.0;
			channelPanel.add(new JPanel(), c);
			// i counts the tabs added so far, so each tab goes at the end and its title is set at
			// that same index.
			tabs.add(new JScrollPane(channelPanel), i);
			tabs.setTitleAt(i, nom);

			i++;
		}
		add(tabs);
	}
}
