/*
 * Displays the statistics and messages that a wave model writes through its two output sinks,
 * inside a titled panel with a count of non-empty message lines. setWaveModel points the previous
 * model's outputs at a sink that discards text and removes its change listener, then hands the new
 * model the statistics and message sinks and registers the listener. On each definition change the
 * listener clears the statistics, sets the sinks again and calls reportMessages on the wave.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.output.MessageListener;
import uk.co.zalvitec.waves.data.Wave;

public class StatisticsPanel extends JPanel {
	
	private final MessageListener statsTextSink;
	private final MessageListener messageTextSink;
	/**
	 * Swallows all text; it is given to a model being detached so that model's later output no
	 * longer reaches these panes.
	 */
	private final MessageListener noopTextSink;
	
	/**
	 * Its dataChanged dereferences waveModel, so it must fire only while a model is set;
	 * setWaveModel calls it only on the non-null branch.
	 */
	private ExperimentComponentChangedListener statsListener = new StatisticsPanel.UpdateStatsListener();
    private Wave waveModel;	
    
	public StatisticsPanel() {
		this.initComponents();
		this.setName("Form");
		this.setLayout(new BoxLayout(this, 2));
		ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(StatisticsPanel.class);
		
		jRunStatsPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jRunStatsPanel.border.title", new Object[0]))); // NOI18N
		jRunStatsPanel.setName("jRunStatsPanel"); // NOI18N
		jScrollPane1.setName("jScrollPane1"); // NOI18N
		jStatsPane.setColumns(20);
		jStatsPane.setEditable(false);
		jStatsPane.setRows(5);
		jStatsPane.setWrapStyleWord(true);
		jStatsPane.setName("jStatsPane"); // NOI18N
		jStatsPane.setOpaque(false);
		jScrollPane1.setViewportView(this.jStatsPane);
		jScrollPane2.setName("jScrollPane2"); // NOI18N
		jScrollPane2.setPreferredSize(new Dimension(183, 200));
		jMessagePane.setColumns(20);
		jMessagePane.setRows(1);
		jMessagePane.setName("jMessagePane"); // NOI18N
		jMessagePane.setOpaque(false);
		jScrollPane2.setViewportView(this.jMessagePane);
		jLabel1.setText(resourceMap.getString("jLabel1.text", new Object[0])); // NOI18N
		jLabel1.setName("jLabel1"); // NOI18N
		jNumMessages.setText(resourceMap.getString("jNumMessages.text", new Object[0])); // NOI18N
		jNumMessages.setName("jNumMessages"); // NOI18N
		GroupLayout jRunStatsPanelLayout = new GroupLayout(this.jRunStatsPanel);
		this.jRunStatsPanel.setLayout(jRunStatsPanelLayout);
		jRunStatsPanelLayout.setHorizontalGroup(jRunStatsPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(jRunStatsPanelLayout.createSequentialGroup().addComponent(this.jLabel1).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.jNumMessages, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE).addGap(191, 191, 191)).addComponent(this.jScrollPane1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE).addComponent(this.jScrollPane2, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE));
		jRunStatsPanelLayout.setVerticalGroup(jRunStatsPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(jRunStatsPanelLayout.createSequentialGroup().addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addGroup(jRunStatsPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(this.jLabel1).addComponent(this.jNumMessages)).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.jScrollPane2, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)));
		this.add(this.jRunStatsPanel);
		
		noopTextSink = new MessageListener() {
			public final void onMessage(String msg) {}
		};
		statsTextSink = new MessageListener() {
			// Synchronized on the sink object, so overlapping calls to the same sink run one at a
			// time.
			public final synchronized void onMessage(String text) {
				StatisticsPanel.this.jStatsPane.setText(text);
			}
		};
		messageTextSink = new MessageListener() {
			public final synchronized void onMessage(String text) {
				// split drops trailing empty strings, so text ending in a newline gains no extra
				// line; empty text still gives one empty line.
				String[] lines = text.split("\n");
				int maxLineLength = 0;
				int count = 0;
				String[] lineArray = lines;
				int lineCount = lines.length;
				
				for(int index = 0; index < lineCount; ++index) {
					String line;
					if((line = lineArray[index]).length() > maxLineLength) {
						maxLineLength = line.length();
					}
					
					if(line.length() > 0) {
						++count;
					}
				}
				
				// Sizes the area to the text: for a\n\nbc the lines are a, empty and bc, giving 2
				// rows, 2 columns and a count of 2, shown as (2). Empty text gives 0 rows, 0
				// columns and a blank label.
				StatisticsPanel.this.jMessagePane.setRows(Math.max(0, lines.length - 1));
				StatisticsPanel.this.jMessagePane.setColumns(maxLineLength);
				if(count == 0) {
					StatisticsPanel.this.jNumMessages.setText("");
				} else {
					StatisticsPanel.this.jNumMessages.setText(" (" + count + ")");
				}
				
				StatisticsPanel.this.jMessagePane.setText(text);
			}
		};
	}
	
	public final void setWaveModel(Wave waveModel) {
		// Cleared before switching so text from the previous model is not left showing.
		this.jStatsPane.setText(null);
		if(this.waveModel != null) {
			// The old model's outputs are pointed at the discarding sink, so text it writes later
			// is dropped.
			this.waveModel.setOutputs(this.noopTextSink, this.noopTextSink);
			this.waveModel.getDefinition().removeListener(this.statsListener);
		}

		this.waveModel = waveModel;
		if(this.waveModel != null) {
			this.waveModel.setOutputs(this.statsTextSink, this.messageTextSink);
			this.waveModel.getDefinition().addListener(this.statsListener);
			// Run once right away so the panes fill for the new model without waiting for a
			// change.
			this.statsListener.dataChanged();
		} else {
			this.jStatsPane.setText("");
		}

	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		this.jRunStatsPanel = new JPanel();
		this.jScrollPane1 = new JScrollPane();
		this.jStatsPane = new JTextArea();
		this.jScrollPane2 = new JScrollPane();
		this.jMessagePane = new JTextArea();
		this.jLabel1 = new JLabel();
		this.jNumMessages = new JLabel();
	}
	// Variables declaration

	private JLabel jLabel1;
	private JLabel jNumMessages;
	private JTextArea jMessagePane;
	private JPanel jRunStatsPanel;
	private JScrollPane jScrollPane1;
	private JTextArea jStatsPane;
	private JScrollPane jScrollPane2;
	// End of variables declaration
	class UpdateStatsListener extends ExperimentComponentChangedListener {
		public final void dataChanged() {
			// Runs the base class handling first, then refreshes this panel.
			super.dataChanged();
			StatisticsPanel.this.jStatsPane.setText("");
			// The sinks are set again before reportMessages, so whatever the wave reports goes to
			// this panel's panes.
			StatisticsPanel.this.waveModel.setOutputs(StatisticsPanel.this.statsTextSink, StatisticsPanel.this.messageTextSink);
			StatisticsPanel.this.waveModel.reportMessages();
		}
	}
}
