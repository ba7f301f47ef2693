/*
 * Stand-in for the JOGL 1.1 interface javax.media.opengl.glu.GLUquadric, handing on to JOGL 2
 * (com.jogamp.opengl.glu.GLUquadric).
 */
package javax.media.opengl.glu;

public class GLUquadric {

    /** The JOGL 2 quadric */
    final com.jogamp.opengl.glu.GLUquadric quadric;

    GLUquadric(com.jogamp.opengl.glu.GLUquadric quadric) {
        this.quadric = quadric;
    }
}
