/*
 * Stand-in for the JOGL 1.1 class com.sun.opengl.util.Animator, handing on to a JOGL 2 animator
 * (com.jogamp.opengl.util.AnimatorBase). JOGL 2 lets a drawable have only one animator at a time,
 * so the drawable is handed to the JOGL 2 animator on start and taken back on stop; JOGL 1 had no
 * such limit.
 */
package com.sun.opengl.util;

import com.jogamp.opengl.util.AnimatorBase;

import javax.media.opengl.GLJPanel;

public class Animator {

    /** The JOGL 2 animator */
    private final AnimatorBase animator;
    /** The drawable it drives */
    private final GLJPanel drawable;

    Animator(AnimatorBase animator, GLJPanel drawable) {
        this.animator = animator;
        this.drawable = drawable;
    }

    public void start() {
        animator.add(drawable.getDelegate());
        animator.start();
    }

    public void stop() {
        animator.stop();
        animator.remove(drawable.getDelegate());
    }

    public boolean isAnimating() {
        return animator.isAnimating();
    }
}
