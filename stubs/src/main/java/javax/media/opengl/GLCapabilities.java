/*
 * Stand-in for the JOGL 1.1 class javax.media.opengl.GLCapabilities, handing on to JOGL 2
 * (com.jogamp.opengl.GLCapabilities) with the GL2 profile, which has the fixed-function pipeline
 * JOGL 1 gave.
 */
package javax.media.opengl;

import com.jogamp.opengl.GLProfile;

public class GLCapabilities extends com.jogamp.opengl.GLCapabilities {

    public GLCapabilities() {
        super(GLProfile.get(GLProfile.GL2));
    }
}
