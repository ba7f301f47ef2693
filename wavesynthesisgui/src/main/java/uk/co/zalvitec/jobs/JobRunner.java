package uk.co.zalvitec.jobs;

import uk.co.zalvitec.GuiLib.EDLLogger;

/** Runs queued jobs one at a time on the scheduler thread. */
final class JobRunner implements Runnable {

	private JobScheduler scheduler;

	JobRunner(JobScheduler theScheduler) { this.scheduler = theScheduler; }
	
	@Override
	public final void run() {

		// Poll the queue, waiting on the scheduler instance while it is empty.
		while (true) {

			// Checked outside the lock, then again under it, since the queue may be
			// cleared before the remove below.
			if (!this.scheduler.queue.isEmpty()) {

				synchronized(this.scheduler.queue) {

					if (this.scheduler.queue.isEmpty()) continue;

					this.scheduler.currentJob = this.scheduler.queue.remove(0);

					// Assumes panels were added in step with jobs in addJob.
					this.scheduler.currentPanel = this.scheduler.panels.remove(0);

				}

				// Runs outside the lock so new jobs can be queued meanwhile.
				try {

					if (this.scheduler.currentJob != null)
						this.scheduler.currentJob.run();

				}
				catch (Exception ex) {

					String message = "Job failed "
						+ (this.scheduler.currentJob != null
							? this.scheduler.currentJob.getName()
							: "")
						+ " " + ex.getMessage();

					EDLLogger.logError(message);

					System.err.println(message);
					ex.printStackTrace();
					System.err.println("Job scheduler continuing...");
				}

				// Runs whether or not the job threw, so the panel never outlives its job.
				this.scheduler.queuePanel.removeJobPanel(
					this.scheduler.currentPanel
				);

			} 
			else try { synchronized (JobScheduler.getInstance()) {
				// The timeout bounds the wait when no notify arrives after a job is added.
				JobScheduler.getInstance().wait(1000);
			} }
			catch (InterruptedException ex) { }

		}
		
	}
	
}
