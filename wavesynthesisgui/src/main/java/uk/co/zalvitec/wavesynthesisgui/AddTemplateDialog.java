/*
 * Saves the definition of one Wave as a named template. setTemplate is the entry point: it stores
 * the wave, fills the name field with the wave's name, clears the description and the message, and
 * shows the modal dialog. Add calls addTemplate, which passes the trimmed name, the description as
 * typed and the wave's definition to Preferences.addTemplate. A true result hides the dialog; a
 * false result shows the name-taken message and keeps the dialog open for another try. Cancel or
 * closing the window hides the dialog without saving.
 */
package uk.co.zalvitec.wavesynthesisgui;

import javax.swing.JDialog;

import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.data.Wave;

/**
 * Modal dialog that saves the definition of a wave as a named template in the preferences. The
 * name starts as the wave's name; a name that is already taken is refused and the dialog stays
 * open.
 */
public class AddTemplateDialog extends JDialog {

	/**
	 * The wave whose definition is saved; it is null until setTemplate runs, so addTemplate
	 * depends on setTemplate having been called first.
	 */
	private Wave template;

	public AddTemplateDialog() {
		// The dialog is built once here and reused for every later setTemplate call.
		this.initComponents();
	}

	/**
	 * Shows the dialog for the given wave.
	 */
	public final void setTemplate(Wave wave) {
		this.template = wave;
		this.nameField.setText(wave.getName());
		this.descriptionField.setText("");
		// A single space rather than empty text keeps the message row at its normal line height,
		// so the layout does not shift when a message appears.
		this.messageLabel.setText(" ");
		// Re-enabled because edits made during the last showing may have left the button disabled.
		this.addButton.setEnabled(true);
		// The dialog is modal, so setTemplate does not return until the dialog is hidden.
		setVisible(true);
	}

	private void addTemplate() {
		// Only the name is trimmed; the description is stored exactly as typed.
		String name = this.nameField.getText().trim();
		// addTemplate answers false when the name is already used.
		if(Preferences.getInstance().addTemplate(name, this.descriptionField.getText(), this.template.getDefinition())) {
			setVisible(false);
		} else {
			// The add button stays enabled, so the user can change the name and press Add again.
			this.messageLabel.setText(this.nameTakenText);
		}
	}

    @SuppressWarnings("unchecked")
    private void initComponents() {

        cancelButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        descriptionLabel = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        messageLabel = new javax.swing.JLabel();

        // Closing the window only hides it, so the instance survives for the next setTemplate
        // call.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(AddTemplateDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setName("Form"); // NOI18N
        // Read once here; addTemplate shows it when the name is refused.
        nameTakenText = resourceMap.getString("nameTaken.text"); // NOI18N

        cancelButton.setText(resourceMap.getString("jCancelButton.text")); // NOI18N
        cancelButton.setName("jCancelButton"); // NOI18N
        // Cancel only hides the dialog; no template is stored.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setVisible(false);
            }
        });

        addButton.setText(resourceMap.getString("jAddButton.text")); // NOI18N
        addButton.setName("jAddButton"); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTemplate();
            }
        });

        nameLabel.setText(resourceMap.getString("jNameLabel.text")); // NOI18N
        nameLabel.setName("jNameLabel"); // NOI18N

        nameField.setName("jNameText"); // NOI18N
        // Keeps the add button enabled only while the trimmed name is non-blank, so a blank name
        // never reaches Preferences.addTemplate from the button.
        nameField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                addButton.setEnabled(nameField.getText().trim().length()>0);
            }
            public void removeUpdate(javax.swing.event.DocumentEvent evt) {
                addButton.setEnabled(nameField.getText().trim().length()>0);
            }
            // Attribute changes leave the text unchanged, so there is nothing to update here.
            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
            }
        });

        descriptionLabel.setText(resourceMap.getString("jDescriptionLabel.text")); // NOI18N
        descriptionLabel.setName("jDescriptionLabel"); // NOI18N

        descriptionField.setName("jDescriptionText"); // NOI18N

        // Red marks the label as an error message.
        messageLabel.setForeground(java.awt.Color.RED);
        // The space gives the label a height when pack sizes the dialog, so a message does not
        // resize the window.
        messageLabel.setText(" ");
        messageLabel.setName("jMessageLabel"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(nameLabel)
                    .addComponent(descriptionLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nameField, javax.swing.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                    .addComponent(descriptionField, javax.swing.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                    .addComponent(messageLabel))
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(245, Short.MAX_VALUE)
                .addComponent(addButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        // Gives both buttons the width of the wider one.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {addButton, cancelButton});
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(addButton))
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred sizes, with the message row already taking
        // space.
        pack();

        // Uses the application's shared icon from the main view.
        setIconImage(WaveSynthesisGUIView.appIcon.getImage());
    }

    // Variables declaration
    private javax.swing.JButton addButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JTextField descriptionField;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    /** Shown when the chosen name is already a template */
    private String nameTakenText;
    // End of variables declaration
}
