/*
 * Stand-in for the JOGL 1.1 class javax.media.opengl.glu.GLU, handing on to JOGL 2
 * (com.jogamp.opengl.glu.gl2.GLUgl2), which works on the current context as JOGL 1 did.
 */
package javax.media.opengl.glu;

import com.jogamp.opengl.glu.gl2.GLUgl2;

import java.nio.DoubleBuffer;
import java.nio.IntBuffer;

/**
 * Only five of the JOGL 1.1 GLU calls are offered here. Others in that class, such as gluLookAt
 * and gluSphere, are not available through this stub.
 */
public class GLU {

    private final GLUgl2 glu = new GLUgl2();

    public void gluOrtho2D(double left, double right, double bottom, double top) {
        glu.gluOrtho2D(left, right, bottom, top);
    }

    public void gluPerspective(double fovy, double aspect, double zNear, double zFar) {
        glu.gluPerspective(fovy, aspect, zNear, zFar);
    }

    public boolean gluProject(double objX, double objY, double objZ, DoubleBuffer model, DoubleBuffer proj, IntBuffer view, DoubleBuffer winPos) {
        return glu.gluProject(objX, objY, objZ, model, proj, view, winPos);
    }

    public GLUquadric gluNewQuadric() {
        return new GLUquadric(glu.gluNewQuadric());
    }

    public void gluDisk(GLUquadric quad, double inner, double outer, int slices, int loops) {
        glu.gluDisk(quad.quadric, inner, outer, slices, loops);
    }
}
