/*
 * Stand-in for the JOGL 1.1 class com.sun.opengl.util.j2d.TextRenderer, handing on to JOGL 2
 * (com.jogamp.opengl.util.awt.TextRenderer), which has the same methods. JOGL 1 could make one
 * with no GL context current, JOGL 2 cannot, so the JOGL 2 one is made on first use, when the
 * caller is drawing.
 */
package com.sun.opengl.util.j2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;

public class TextRenderer {

    private final Font font;
    /** The JOGL 2 renderer, null until first used */
    private com.jogamp.opengl.util.awt.TextRenderer renderer;

    public TextRenderer(Font font) {
        this.font = font;
    }

    private com.jogamp.opengl.util.awt.TextRenderer renderer() {
        if (renderer == null)
            renderer = new com.jogamp.opengl.util.awt.TextRenderer(font);
        return renderer;
    }

    public void beginRendering(int width, int height) {
        renderer().beginRendering(width, height);
    }

    public void endRendering() {
        renderer().endRendering();
    }

    public void setColor(Color color) {
        renderer().setColor(color);
    }

    public Rectangle2D getBounds(String str) {
        return renderer().getBounds(str);
    }

    public void draw(String str, int x, int y) {
        renderer().draw(str, x, y);
    }

    public void draw3D(String str, float x, float y, float z, float scaleFactor) {
        renderer().draw3D(str, x, y, z, scaleFactor);
    }

    public void dispose() {
        if (renderer != null)
            renderer.dispose();
        renderer = null;
    }
}
