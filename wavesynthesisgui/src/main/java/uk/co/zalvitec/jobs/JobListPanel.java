/*
 * Scrollable panel that stacks one row per job. The scheduler adds a job's panel when the job is
 * queued and removes it after the job runs or when the queue is cancelled.
 */
package uk.co.zalvitec.jobs;

public final class JobListPanel extends javax.swing.JPanel {

	public JobListPanel() {
		
		this.scrollPane = new javax.swing.JScrollPane();
		this.jobsPanel = new javax.swing.JPanel();

		this.scrollPane.setName("jScrollPane1");
		this.jobsPanel.setName("jPanel1");
		// A vertical BoxLayout keeps rows in the order they were added, each stretched to the
		// panel width.
		this.jobsPanel.setLayout(new javax.swing.BoxLayout(
			this.jobsPanel, javax.swing.BoxLayout.Y_AXIS)
		);

		this.scrollPane.setViewportView(this.jobsPanel);

		//<editor-fold defaultstate="collapsed" desc="Generated Code">
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 400, Short.MAX_VALUE)
			.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(this.scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
			)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 209, Short.MAX_VALUE)
			.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(this.scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
			)
		);
		//</editor-fold>
	}

	public final void addJobPanel(JobPanel panel) {
		// validate re-lays out the stacked rows so an added or removed row shows up.
		jobsPanel.add(panel);
		jobsPanel.validate();
	}

	public final void removeJobPanel(JobPanel panel) {
		jobsPanel.remove(panel);
		jobsPanel.validate();
	}

	private javax.swing.JPanel jobsPanel;
	private javax.swing.JScrollPane scrollPane;
}
