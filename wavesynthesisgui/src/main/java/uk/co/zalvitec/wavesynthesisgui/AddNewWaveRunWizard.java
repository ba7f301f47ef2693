/*
 * Collects a name and an optional template for a new wave run, builds the Wave and passes it to
 * the visitor. Each call to setVisible(true) resets the name, the create button and the template
 * list. The create button, and Enter in the name field, are live only while the trimmed name is
 * non-blank; both lead to createWave. createWave either builds an empty wave or parses the chosen
 * template's definition. On success it hides the dialog and calls visitor.visit; on an
 * XMLException it logs the error and leaves the dialog open.
 */
package uk.co.zalvitec.wavesynthesisgui;

import javax.swing.JDialog;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.experiment.ComponentVisitor;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.xml.XMLException;

/**
 * Modal dialog that asks for a wave run name and, optionally, a template from the preferences,
 * then hands the new wave to the visitor.
 */
public class AddNewWaveRunWizard extends JDialog {

	/**
	 * Receives every wave this dialog creates; it is fixed for the dialog's lifetime, so the same
	 * instance serves all later showings.
	 */
	private final ComponentVisitor visitor;

	public AddNewWaveRunWizard(ComponentVisitor visitor) {
		this.visitor = visitor;
		// The widgets must exist before setVisible runs, because setVisible clears and refills
		// them.
		this.initComponents();
	}

	@Override
	public void setVisible(boolean visible) {

		// Each showing starts from a cleared name and a template list rebuilt from preferences;
		// the first entry stands for an empty wave.
		if(visible) {
			// The button is disabled explicitly because the name is about to be blank, which is
			// the state the document listener would also give.
			this.createButton.setEnabled(false);
			this.waveNameField.setText("");
			// The list is rebuilt on every showing, so templates added or removed in the
			// preferences since the last showing are picked up; they are listed in the order that
			// the templates map's key set iterates.
			this.templateCombo.removeAllItems();
			this.templateCombo.addItem(this.emptyTemplateText);
			for(String s:Preferences.getInstance().getTemplates().keySet()) {
				this.templateCombo.addItem(s);
			}
			// Starting at index 0 makes an empty wave the default choice.
			this.templateCombo.setSelectedIndex(0);
		}
		// The dialog is modal, so when visible is true this call blocks until the dialog is hidden
		// by cancel, by close, or by a successful createWave.
		super.setVisible(visible);
	}

	// creates the wave, empty or from the selected template, and hands it on
	private void createWave() {
		// The name is trimmed, as in the enabling test, so a name reached through the button or
		// Enter is never blank.
		String name = this.waveNameField.getText().trim();
		Wave wave;
		// "<= 0" covers index 0, the empty entry, and -1, where nothing is selected; both give an
		// empty wave.
		if(this.templateCombo.getSelectedIndex() <= 0) {
			// A new wave holds one empty specification.
			wave = new Wave(name);
		} else {
			try {
				// The cast holds because every entry after index 0 is a template key string added
				// in setVisible.
				wave = new Wave(name, Preferences.getInstance().getTemplateDefinition((String)this.templateCombo.getSelectedItem()));
			} catch (XMLException ex) {
				EDLLogger.logError("Cannot create wave from template " + this.templateCombo.getSelectedItem() + ": " + ex.getMessage());
				// Returning here keeps the dialog open with its input intact, so the user can pick
				// another template or cancel; the visitor gets no wave.
				return;
			}
		}
		// Hidden before the visit, because visiting selects the new wave and shows it.
		setVisible(false);
		this.visitor.visit(wave);
	}

    /**
     * Creates the widgets, reads their texts from the resource map of this class, wires the
     * listeners and lays out the dialog; it runs once, from the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        cancelButton = new javax.swing.JButton();
        createButton = new javax.swing.JButton();
        nameLabel = new javax.swing.JLabel();
        waveNameField = new javax.swing.JTextField();
        templateLabel = new javax.swing.JLabel();
        templateCombo = new javax.swing.JComboBox();

        // Closing the window only hides it, so the same dialog can be shown again and is reset by
        // setVisible.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(AddNewWaveRunWizard.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setName("Form"); // NOI18N
        // Read here so that setVisible can add it as the first combo entry each time the dialog is
        // shown.
        emptyTemplateText = resourceMap.getString("emptyTemplate.text"); // NOI18N

        cancelButton.setText(resourceMap.getString("jCancelButton.text")); // NOI18N
        cancelButton.setName("jCancelButton"); // NOI18N
        // Cancel only hides the dialog; no wave is built and the visitor is not called.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setVisible(false);
            }
        });

        createButton.setText(resourceMap.getString("jCreateButton.text")); // NOI18N
        createButton.setName("jCreateButton"); // NOI18N
        createButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createWave();
            }
        });

        nameLabel.setText(resourceMap.getString("jNameLabel.text")); // NOI18N
        nameLabel.setName("jNameLabel"); // NOI18N

        waveNameField.setName("jWaveNameText"); // NOI18N
        waveNameField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Enter creates the wave only when the name has non-blank text, just as the
                // create button is enabled.
                if(waveNameField.getText().trim().length()>0) {
                    createWave();
                }
            }
        });
        // Keeps the create button enabled only while the trimmed name is non-blank, with the same
        // test as the Enter handler.
        waveNameField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                createButton.setEnabled(waveNameField.getText().trim().length()>0);
            }
            public void removeUpdate(javax.swing.event.DocumentEvent evt) {
                createButton.setEnabled(waveNameField.getText().trim().length()>0);
            }
            // Attribute changes leave the text unchanged, so there is nothing to update here.
            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
            }
        });

        templateLabel.setText(resourceMap.getString("jTemplateLabel.text")); // NOI18N
        templateLabel.setName("jTemplateLabel"); // NOI18N

        templateCombo.setName("jTemplateCombo"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the labels form a right-aligned column and the field and combo take the
        // remaining width; the two buttons sit at the bottom right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(templateLabel)
                    .addComponent(nameLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(waveNameField, javax.swing.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                    .addComponent(templateCombo, 0, 299, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(245, Short.MAX_VALUE)
                .addComponent(createButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        // Gives both buttons the width of the wider one.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelButton, createButton});
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(waveNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(templateLabel)
                    .addComponent(templateCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(createButton))
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred sizes before it is first shown.
        pack();

        // Uses the application's shared icon from the main view.
        setIconImage(WaveSynthesisGUIView.appIcon.getImage());
    }

    // Variables declaration
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton createButton;
    private javax.swing.JTextField waveNameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel templateLabel;
    /**
     * Entry 0 holds emptyTemplateText; every other entry is a template name taken from the
     * preferences.
     */
    private javax.swing.JComboBox templateCombo;
    /** The first combo entry, which stands for a wave without a template */
    private String emptyTemplateText;
    // End of variables declaration
}
