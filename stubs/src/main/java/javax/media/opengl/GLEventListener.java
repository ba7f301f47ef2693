/*
 * Stand-in for the JOGL 1.1 interface javax.media.opengl.GLEventListener, handing on to JOGL 2:
 * GLJPanel calls these from its com.jogamp.opengl.GLEventListener. JOGL 2 has no display mode
 * change event, so displayChanged is never called.
 */
package javax.media.opengl;

import java.util.EventListener;

public interface GLEventListener extends EventListener {

    public void init(GLAutoDrawable drawable);

    public void display(GLAutoDrawable drawable);

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);

    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged);
}
