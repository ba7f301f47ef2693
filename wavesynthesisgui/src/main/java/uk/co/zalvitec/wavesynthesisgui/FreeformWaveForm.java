/*
 * Shows a wave's component builder in a titled panel bound to one wave model at a time. Changes to
 * the current model's definition make the builder refresh its tree, and setWaveModel moves that
 * listener from the old model to the new one.
 */
package uk.co.zalvitec.wavesynthesisgui;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.component.DataChangedListener;

public class FreeformWaveForm extends JPanel {
	private Wave waveModel;
	private final WaveComponentBuilder waveBuilder;
	/**
	 * Kept as a single instance so removeListener gets the same object that addListener was given.
	 */
	private final DataChangedListener dataListener = new DataChangedListener() {
		public final void dataChanged() {
			FreeformWaveForm.this.waveBuilder.refreshTree();
		}
	};

	public FreeformWaveForm() {
		this.waveBuilder = new WaveComponentBuilder();
		this.setName("Form");
		this.setLayout(new BoxLayout(this, 2));
		this.waveBuilder.setName("waveComponentBuilder1");
		this.add(this.waveBuilder);
	}

	public final void setWaveModel(Wave waveModel) {
		if(this.waveModel != null) {
			this.waveModel.getDefinition().removeListener(this.dataListener);
		}

		this.waveModel = waveModel;
		this.setBorder(BorderFactory.createTitledBorder(this.waveModel == null?"error":StringRepository.WAVE_BUILDER_TITLE.getString() + " - " + this.waveModel.getName()));
		if(this.waveModel != null) {
			this.waveModel.getDefinition().addListener(this.dataListener);
			this.waveBuilder.setWave(this.waveModel);
		}

	}
}
