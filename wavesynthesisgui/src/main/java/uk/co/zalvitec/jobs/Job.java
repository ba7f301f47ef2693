/*
 * A cancellable, named unit of work that reports progress while it runs.
 */
package uk.co.zalvitec.jobs;

public interface Job extends Runnable {

	/** Cancels the job. */
	void cancel();

	String getName();

	void setProgressListener(JobProgress progress);

	boolean finished();

}
