/*
 * Stand-in for the JOGL 1.1 interface javax.media.opengl.GLAutoDrawable, handing on to JOGL 2:
 * the drawable passed to a GLEventListener, giving the JOGL 1 GL of the current context.
 */
package javax.media.opengl;

public interface GLAutoDrawable {

    public GL getGL();
}
