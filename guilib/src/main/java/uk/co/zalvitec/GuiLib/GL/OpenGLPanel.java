package uk.co.zalvitec.GuiLib.GL;

import com.sun.opengl.util.Animator;
import com.sun.opengl.util.FPSAnimator;

import javax.media.opengl.GL;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLJPanel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;

import uk.co.zalvitec.GuiLib.EDLLogger;

/**
 * Provides a panel for the GLEventListener Class to render to. Can also run an animator thread
 */
public class OpenGLPanel extends JPanel {

    /** Provides the frames for the animator */
    private Animator animator;
    /** Provides the event listener used to paint the GLJPanel */
    private GLPlotEventListener mGLEventListener;

    /**
     * Basic constructor
     * @param pGLEventListener The GLEventListener used to render to the GLJPanel
     */
    public OpenGLPanel(GLPlotEventListener pGLEventListener) {
        // The listener is stored before the GLJPanel is built, so getCapabilities() requests the
        // listener's anti-aliasing.
        mGLEventListener = pGLEventListener;
        initComponents();

        // With no listener the panel is left without a renderer and setVisible(true) is not called
        // here.
        if (mGLEventListener == null) return;
        gLJPanel1.addGLEventListener(mGLEventListener);
        setVisible(true);
    }

    /**
     * Creates a panel without a GLEventListener
     * @deprecated
     */
    @Deprecated
    public OpenGLPanel() {
        this(null);
    }

    /**
     * Get the opengl gl
     * @return The GL
     */
    public GL getGL() {
        return gLJPanel1.getGL();
    }
    
    /**
     * tells the GLJPanel that it needs to be repainted
     */
    public void updateDisplay() {
        gLJPanel1.repaint();
    }

    /**
     * Starts the animator for the panel
     * @return true if the animator was started successfully
     */
    private boolean startAnimator() {
        try {
            // An existing animator is reused, so a rate set through animate(boolean, int) survives
            // a stop and restart.
            if (animator == null)
                animator = new FPSAnimator(gLJPanel1, 32);
            animator.start();
        } catch (OutOfMemoryError e) {
            EDLLogger.logError("Cannot allocate memory for animator thread " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Start the internal animator at a default rate of 32 fps
     * @param pAnimate true to start the animator. false to stop
     */
    public void animate(boolean pAnimate) {
        if (pAnimate) {
            // Starting is skipped when already animating, so repeated calls do not start the same
            // animator twice.
            if (animator == null || !animator.isAnimating())
                startAnimator();
        } else {
            if (animator != null && animator.isAnimating())
                animator.stop();
        }
    }

    /**
     * Start the internal animator at up to pRate fps
     * @param pAnimate Should the animator be active?
     * @param pRate the maximum fps rate
     */
    public void animate(boolean pAnimate, int pRate) {
        if (pAnimate) {
            // The running animator is stopped before it is replaced, otherwise the old one would
            // keep driving the panel.
            if (animator != null && animator.isAnimating())
                animator.stop();
            animator = new FPSAnimator(gLJPanel1, pRate);
        }
        // Calls to stop do not replace the animator, so a later animate(true) resumes at the last
        // rate used.
        animate(pAnimate);
    }

    /**
     * Get the GLRenderer being used by this panel
     * @return the GLRenderer
     */
    public GLEventListener getGLRenderer() {
        return mGLEventListener;
    }

    /**
     * Sets the GLRenderer being used by this panel
     * @param pRenderer the GLRenderer
     */
    public synchronized void setGLRenderer(GLPlotEventListener pRenderer) {
        // Rendering is stopped before listeners are swapped so no frame is drawn mid-change; it is
        // not restarted here.
        animate(false);
        if (mGLEventListener != null)
            gLJPanel1.removeGLEventListener(mGLEventListener);
        gLJPanel1.addGLEventListener(pRenderer);
        mGLEventListener = pRenderer;
    }

    /**
     * Overrides standard setVisible() in order to stop the animator while
     * hidden. If set to visible then will resume animating if an animator exists
     * @param show Should the panel be visible?
     */
    @Override
    public void setVisible(boolean show) {
        // Stopping happens before the panel is hidden and starting after it is shown, so frames
        // are only driven while visible.
        if (!show)
            if (animator != null && animator.isAnimating())
                animator.stop();
        super.setVisible(show);
        if (show)
            if (animator != null && !animator.isAnimating())
                startAnimator();
    }

    private GLCapabilities getCapabilities() {
        GLCapabilities capabilities = new GLCapabilities();
        capabilities.setHardwareAccelerated(true);
        capabilities.setDoubleBuffered(true);
        // A setting of zero or less, or no listener, turns multisampling off; for example 4
        // requests four samples per pixel.
        int aNumSamples = mGLEventListener != null ? mGLEventListener.getAntiAliasingSetting() : 0;
        if (aNumSamples > 0) {
            capabilities.setNumSamples(aNumSamples);
            capabilities.setSampleBuffers(true);
        } else {
            capabilities.setSampleBuffers(false);
        }
        return capabilities;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        gLJPanel1 = new GLJPanel( getCapabilities());

        GroupLayout gLJPanel1Layout = new GroupLayout(gLJPanel1);
        gLJPanel1.setLayout(gLJPanel1Layout);
        gLJPanel1Layout.setHorizontalGroup(
            gLJPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 331, Short.MAX_VALUE)
        );
        gLJPanel1Layout.setVerticalGroup(
            gLJPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 241, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(gLJPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(gLJPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private GLJPanel gLJPanel1;
    // End of variables declaration//GEN-END:variables
}
