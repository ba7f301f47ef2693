/*
 * Callback receiving a heading's index and the new state of its check box.
 */
package uk.co.zalvitec.GuiLib;

public interface CheckGridLineActionListener {

    public void CheckAction(int Num, boolean Select);
}
