/*
 * One row in the job list: a label with the job's name, a progress bar and a cancel button. setJob
 * links the panel to its job and registers it as the job's JobProgress, so the job drives the bar
 * through setProgress and setIndeterminate.
 */
package uk.co.zalvitec.jobs;

public final class JobPanel extends javax.swing.JPanel implements JobProgress {

  /**
   * Null until setJob is called; until then the cancel button does nothing.
   */
  private Job job;
	
  public JobPanel() {
    this.progressBar = new javax.swing.JProgressBar();
    this.cancelButton = new javax.swing.JButton();
    this.label = new javax.swing.JLabel();
    
    this.setBorder(javax.swing.BorderFactory.createLineBorder(
      new java.awt.Color(0, 0, 0)
    ));
    // The fixed maximum height stops the list panel's vertical box layout from stretching a row
    // taller, while its width can still grow.
    this.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 47));
    
    this.progressBar.setName("jJobProgressBar");
    
    this.cancelButton.setText("Cancel");
    this.cancelButton.setName("jJobCancelButton");
    this.cancelButton.addActionListener(
      new java.awt.event.ActionListener() {
        @Override
        public final void actionPerformed(java.awt.event.ActionEvent evt)
        { if (job != null) { job.cancel(); cancelButton.setEnabled(false); } }
      }
    );
    
    // Placeholder text; setJob replaces it with the job's name.
    this.label.setText("jLabel1");
    this.label.setName("jJobLabel");

    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(this.label)
        .addGap(94, 94, 94)
        .addComponent(this.progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(this.cancelButton)
        .addContainerGap()
      )
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
          .addComponent(this.cancelButton)
          .addComponent(this.progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(this.label)
        )
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      )
    );
    //</editor-fold>
  }
	
	@Override
	public final void setIndeterminate(boolean val) {
		this.progressBar.setIndeterminate(val);
	}
	
	@Override
	public final void setProgress(int value) {
		// Indeterminate mode is cleared first so the bar shows the given value.
		this.setIndeterminate(false);
		this.progressBar.setValue(value);
	}

	/**
	 * newJob must not be null, or the call after the assignment throws NullPointerException.
	 */
	public final void setJob(Job newJob) {
		job = newJob;
		job.setProgressListener(this);
		label.setText(newJob.getName());
	}
	
	// Variables declaration - do not modify
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel label;
	private javax.swing.JProgressBar progressBar;
	// End of variables declaration
}
