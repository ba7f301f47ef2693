/*
 * Callback the logger uses to show ERROR-level messages to the user.
 */
package uk.co.zalvitec.GuiLib;

/**
 * Defines an error message box which could be used by classes which display errors to a user
 *
 */
public interface ErrorBox {
	
	public void showErrorBox(String pMessage);

}
