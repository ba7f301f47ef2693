/*
 * Adds a query for an anti-aliasing setting to the GL event callbacks.
 */
package uk.co.zalvitec.GuiLib.GL;

import javax.media.opengl.GLEventListener;

public interface GLPlotEventListener extends GLEventListener
{
	public int getAntiAliasingSetting();
}
