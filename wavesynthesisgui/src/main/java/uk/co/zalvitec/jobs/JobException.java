/*
 * Checked exception for job failures, with or without a message.
 */
package uk.co.zalvitec.jobs;

public final class JobException extends Exception {

	public JobException() {
		super();
	}

	public JobException(String error) {
		super(error);
	}

}
