/*
 * Modal dialog that asks for an experiment name and a wave context, then replaces the current
 * Experiment singleton with a fresh one carrying those choices. Each time it is shown it clears
 * the name, disables Create and refills the context list from Preferences; while it is shown, key
 * releases in the name field keep Create enabled only for non-blank text. Create, or Enter with a
 * non-blank name, runs createExperiment, which sets confirmed and hides the dialog; Cancel hides
 * it with confirmed false. Because the dialog is modal, a caller can read isConfirmed right after
 * setVisible(true) returns.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.util.Map;

import javax.swing.JDialog;

import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.context.ContextList;
import uk.co.zalvitec.context.ContextNode;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.preferences.Preferences;

public class NewExperimentWizard extends JDialog {
	
	/**
	 * Reset to false on each showing, so a value of true means the latest showing ended through
	 * createExperiment.
	 */
	private boolean confirmed = false;
	
	public NewExperimentWizard() {
        this.initComponents();
        
    }
	
	public final boolean isConfirmed() {
		return this.confirmed;
	}
	
	/**
	 * Resets and refills the form only when showing; hiding just forwards to JDialog, so confirmed
	 * survives the createExperiment path.
	 */
	@Override
	public void setVisible(boolean visible) {
		
		if(visible) {
			this.createButton.setEnabled(false);
			this.expNameField.setText("");
			// Also removes the placeholder items put in by initComponents.
			this.templateCombo.removeAllItems();
			
			// get the contexts from preferences
			ContextList managed = Preferences.getInstance().getContexts();
			Map<String,WaveContext> contexts = managed.getContexts();
			// Items appear in the map's key iteration order, and each key is the name later used
			// to look the context up again.
			for(String s:contexts.keySet()) {
				this.templateCombo.addItem(s);
			}			
			// The stored selection is applied as a position in that order; JComboBox treats -1 as
			// no selection.
			this.templateCombo.setSelectedIndex(Preferences.getInstance().getContexts().getSelectedIndex());
			this.confirmed = false;
		}
		super.setVisible(visible);
	}
	
	// creates a new experiment with the entered name and the selected wave context
	private void createExperiment() {
		//1. Set the Experiment name
		Experiment.discardInstance();
		// The experiment is taken after discardInstance, so the name and context are set on the instance
		// that reset gives back.
		Experiment exp = Experiment.getInstance();
		// The text is stored as typed, so leading or trailing spaces are kept even though only the
		// trimmed text is checked.
		exp.setName(this.expNameField.getText());
		
		
		// Wraps the WaveContext found under the selected name in a new ContextNode for the
		// experiment.
		ContextNode node = new ContextNode(
			Preferences.getInstance().getContexts().getContexts().get((String)this.templateCombo.getSelectedItem()));
		exp.setContext(node);
		this.confirmed = true;
		// Runs the override above with false, which skips the reset, ends the modal wait and
		// leaves confirmed true.
		setVisible(false);
	}
	    
	

    @SuppressWarnings("unchecked")
    private void initComponents() {

        cancelButton = new javax.swing.JButton();
        createButton = new javax.swing.JButton();
        nameLabel = new javax.swing.JLabel();
        expNameField = new javax.swing.JTextField();
        tankLabel = new javax.swing.JLabel();
        templateCombo = new javax.swing.JComboBox();

        // Closing from the title bar disposes the dialog without going through these handlers,
        // leaving confirmed at the false it was given when shown.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Strings come from the Swing Application Framework resource map for this class, looked up
        // by keys such as Form.title.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(NewExperimentWizard.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        // Modal, so setVisible(true) blocks the caller until the dialog is hidden.
        setModal(true);
        setName("Form"); // NOI18N

        cancelButton.setText(resourceMap.getString("jCancelButton.text")); // NOI18N
        cancelButton.setName("jCancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        

        createButton.setText(resourceMap.getString("jCreateButton.text")); // NOI18N
        createButton.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        createButton.setName("jCreateButton"); // NOI18N
        createButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createButtonActionPerformed(evt);
            }
        });
       

        nameLabel.setText(resourceMap.getString("jNameLabel.text")); // NOI18N
        nameLabel.setName("jNameLabel"); // NOI18N

        
        expNameField.setText(resourceMap.getString("jExpNameText.text")); // NOI18N
        expNameField.setName("jExpNameText"); // NOI18N
        // Enter in the name field also creates the experiment, but only through the non-blank
        // check in expNameFieldActionPerformed.
        expNameField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                expNameFieldActionPerformed(evt);
            }
        });
        
        expNameField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                expNameFieldKeyTyped(evt);
            }
        });
        
        tankLabel.setText(resourceMap.getString("jTankLabel.text")); // NOI18N
        tankLabel.setName("jTankLabel"); // NOI18N

        // Placeholder items, replaced with context names every time the dialog is shown.
        templateCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        templateCombo.setName("jContextCombo"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(tankLabel)
                    .addComponent(nameLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(expNameField, javax.swing.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                    .addComponent(templateCombo, 0, 299, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(245, Short.MAX_VALUE)
                .addComponent(createButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(expNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tankLabel)
                    .addComponent(templateCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(createButton))
                .addContainerGap())
        );

        pack();
        
        // Uses the application icon held statically by WaveSynthesisGUIView.
        setIconImage(WaveSynthesisGUIView.appIcon.getImage());
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
    this.confirmed = false;
    setVisible(false);
    }

    private void createButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	createExperiment();
    }

    private void expNameFieldActionPerformed(java.awt.event.ActionEvent evt) {
    	// Checked here because Enter fires whether or not Create is enabled.
    	if(this.expNameField.getText().trim().length()>0) {    		
    		createExperiment();
    	}
    }

    private void expNameFieldKeyTyped(java.awt.event.KeyEvent evt) {
    	// Called on key release, when the typed character has reached the document.
    	this.createButton.setEnabled(this.expNameField.getText().trim().length()>0);
    }


    // Variables declaration
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton createButton;
    private javax.swing.JTextField expNameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel tankLabel;
    private javax.swing.JComboBox templateCombo;
    // End of variables declaration
}
