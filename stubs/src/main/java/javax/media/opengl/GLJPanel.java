/*
 * Stand-in for the JOGL 1.1 class javax.media.opengl.GLJPanel, handing on to JOGL 2
 * (com.jogamp.opengl.awt.GLJPanel). The JOGL 2 panel fills this one and does the drawing; each
 * JOGL 1 listener is wrapped in a JOGL 2 listener that passes this panel as the drawable.
 */
package javax.media.opengl;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class GLJPanel extends JPanel implements GLAutoDrawable {

    /** The JOGL 2 panel that draws */
    private final com.jogamp.opengl.awt.GLJPanel panel;
    /** The JOGL 2 listener wrapping each JOGL 1 listener, kept for removal */
    private final Map<GLEventListener, com.jogamp.opengl.GLEventListener> listeners = new HashMap<GLEventListener, com.jogamp.opengl.GLEventListener>();

    public GLJPanel(GLCapabilities capabilities) {
        panel = new com.jogamp.opengl.awt.GLJPanel(capabilities);
        add(panel);
    }

    /**
     * Get the JOGL 2 panel, for the animators to drive
     * @return the JOGL 2 panel
     */
    public com.jogamp.opengl.awt.GLJPanel getDelegate() {
        return panel;
    }

    @Override
    public GL getGL() {
        com.jogamp.opengl.GL gl = panel.getGL();
        return gl == null ? null : new GL(gl.getGL2());
    }

    public void addGLEventListener(final GLEventListener listener) {
        com.jogamp.opengl.GLEventListener wrapper = new com.jogamp.opengl.GLEventListener() {
            @Override
            public void init(com.jogamp.opengl.GLAutoDrawable drawable) {
                listener.init(GLJPanel.this);
            }

            @Override
            public void display(com.jogamp.opengl.GLAutoDrawable drawable) {
                listener.display(GLJPanel.this);
            }

            @Override
            public void reshape(com.jogamp.opengl.GLAutoDrawable drawable, int x, int y, int width, int height) {
                listener.reshape(GLJPanel.this, x, y, width, height);
            }

            @Override
            public void dispose(com.jogamp.opengl.GLAutoDrawable drawable) {
                // JOGL 1 listeners have no dispose
            }
        };
        listeners.put(listener, wrapper);
        panel.addGLEventListener(wrapper);
    }

    public void removeGLEventListener(GLEventListener listener) {
        com.jogamp.opengl.GLEventListener wrapper = listeners.remove(listener);
        if (wrapper != null)
            panel.removeGLEventListener(wrapper);
    }

    /**
     * The layout set on this panel only gives its size; the JOGL 2 panel always fills it.
     */
    @Override
    public void doLayout() {
        panel.setBounds(0, 0, getWidth(), getHeight());
    }
}
