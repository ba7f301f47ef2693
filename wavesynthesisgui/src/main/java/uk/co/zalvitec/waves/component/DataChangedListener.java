/*
 * Single-method callback through which implementers learn that component data has changed.
 */
package uk.co.zalvitec.waves.component;

public interface DataChangedListener {
  public void dataChanged();
}
