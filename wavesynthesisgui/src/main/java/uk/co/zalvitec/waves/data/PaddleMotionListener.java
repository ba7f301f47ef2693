/*
 * Callbacks a paddle motion job uses to refresh the display or report status.
 */
package uk.co.zalvitec.waves.data;

public interface PaddleMotionListener {

	public void updateDisplay();

	public void setStatus(String message);
}
