/*
 * Lets one thread learn of data changes from another: dataChanged sets a flag and wakes one thread
 * waiting on this object's monitor, hasChanged reports the flag, and setChanged clears it for the
 * next round.
 */
package uk.co.zalvitec.wavesynthesisgui;

import uk.co.zalvitec.waves.component.DataChangedListener;

/**
 * <p> This class is used to determine when an experiment component has changed.
 * </p>
 */
public class ExperimentComponentChangedListener implements DataChangedListener {

	private volatile boolean changed;

	/**
	 * Marks a change and wakes a thread waiting on this listener.
	 */
	@Override
	public void dataChanged() {
		changed = true;
		// notify may only be called while holding this object's monitor, otherwise it throws
		// IllegalMonitorStateException, and it wakes at most one waiter.
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * <p>
	 * Returns <code>true</code> if a change to an experiment component has
	 * occurred, otherwise <code>false</code>.
	 * </p>
	 *
	 * @return <code>true</code> if a change has occurred, otherwise
	 *         <code>false</code>.
	 */
	public final boolean hasChanged() {
		return changed;
	}

	/**
	 * Clears the changed flag; the argument is ignored.
	 *
	 * @param changed ignored
	 */
	public final void setChanged(boolean changed) {
		this.changed = false;
	}

}
