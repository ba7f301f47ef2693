/*
 * Callback through which a running job updates its progress display.
 */
package uk.co.zalvitec.jobs;

public interface JobProgress {

	void setProgress(int value);
	void setIndeterminate(boolean indeterminate);

}
