package uk.co.zalvitec.jobs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class JobScheduler {

	/** The task queue. */
	final List<Job> queue = Collections.synchronizedList(new LinkedList<Job>());

	/**
	 * Kept in the same order as the queue; the runner removes one from each together.
	 */
	final List<JobPanel> panels = new LinkedList<JobPanel>();

	final JobListPanel queuePanel = new JobListPanel();


	private static JobScheduler instance;
	
	/** The current job being executed. */
	Job currentJob;

	JobPanel currentPanel;

	/**
	 * Singleton implementation.
	 * 
	 * @return The single instance of the JobScheduler; starts it if null.
	 */
	public final static synchronized JobScheduler getInstance() {

		// Synchronized, so only one scheduler and thread are ever created.
		if (instance == null) {

			instance = new JobScheduler();
			JobRunner runnable = new JobRunner(instance);
			Thread t = new Thread(runnable, "Job Scheduler");
			t.start();

		}
		// Wakes the runner if it is waiting on an empty queue.
		synchronized (instance) { instance.notify(); }
		return instance;

	}

	public final void addJob(Job n) {

		synchronized (queue) {
			this.queue.add(n);
			JobPanel jp = new JobPanel();
			jp.setJob(n);
			jp.setProgress(0);
			this.panels.add(jp);

			this.queuePanel.addJobPanel(jp);
		}

	}

	public final void cancelAll() {

		if (currentJob != null) currentJob.cancel();

		// Panels are cleared with the queue so they stay lined up with queued jobs, and taken off
		// the queue panel so cancelled jobs are no longer shown.
		synchronized(queue) {
			for (JobPanel jp : this.panels) this.queuePanel.removeJobPanel(jp);
			this.queue.clear(); this.panels.clear();
		}

	}
	
	public final List<Job> getJobs() {

		// A snapshot; the current job is appended last even though it runs first.
		List<Job> jobs = new ArrayList<Job>(this.queue);
		if (this.currentJob != null) jobs.add(this.currentJob);
		return Collections.unmodifiableList(jobs);

	}

	public final Job getCurrentJob() {

		// Returns null once the current job reports it has finished.
		if (currentJob != null && !currentJob.finished())
			return currentJob;

		return null;

	}

	public final JobListPanel getQueuePanel() { return queuePanel; }

}
