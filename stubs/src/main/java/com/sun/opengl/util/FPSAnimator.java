/*
 * Stand-in for the JOGL 1.1 class com.sun.opengl.util.FPSAnimator, handing on to JOGL 2
 * (com.jogamp.opengl.util.FPSAnimator): drives a GLJPanel at up to fps frames a second.
 */
package com.sun.opengl.util;

import javax.media.opengl.GLJPanel;

public class FPSAnimator extends Animator {

    public FPSAnimator(GLJPanel drawable, int fps) {
        super(new com.jogamp.opengl.util.FPSAnimator(fps), drawable);
    }
}
