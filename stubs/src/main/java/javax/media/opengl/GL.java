/*
 * Stand-in for the JOGL 1.1 interface javax.media.opengl.GL, handing on to JOGL 2
 * (com.jogamp.opengl.GL2). Only the constants and methods this program uses are here.
 */
package javax.media.opengl;

import com.jogamp.opengl.GL2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;

/**
 * Unlike JOGL 1.1, where GL is an interface, this is a concrete class, and its only constructor is
 * package-private. Code outside javax.media.opengl therefore cannot implement or create one, and
 * gets one only from GLJPanel.getGL, which wraps the current JOGL 2 GL2.
 */
public class GL {

    public static final int GL_AMBIENT = GL2.GL_AMBIENT;
    public static final int GL_ARRAY_BUFFER = GL2.GL_ARRAY_BUFFER;
    public static final int GL_BLEND = GL2.GL_BLEND;
    public static final int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
    public static final int GL_COLOR_MATERIAL = GL2.GL_COLOR_MATERIAL;
    public static final int GL_COMPILE_STATUS = GL2.GL_COMPILE_STATUS;
    public static final int GL_DEPTH_BUFFER_BIT = GL2.GL_DEPTH_BUFFER_BIT;
    public static final int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
    public static final int GL_DIFFUSE = GL2.GL_DIFFUSE;
    public static final int GL_DYNAMIC_DRAW = GL2.GL_DYNAMIC_DRAW;
    public static final int GL_ELEMENT_ARRAY_BUFFER = GL2.GL_ELEMENT_ARRAY_BUFFER;
    public static final int GL_FILL = GL2.GL_FILL;
    public static final int GL_FLAT = GL2.GL_FLAT;
    public static final int GL_FLOAT = GL2.GL_FLOAT;
    public static final int GL_FRAGMENT_SHADER = GL2.GL_FRAGMENT_SHADER;
    public static final int GL_FRONT_AND_BACK = GL2.GL_FRONT_AND_BACK;
    public static final int GL_INFO_LOG_LENGTH = GL2.GL_INFO_LOG_LENGTH;
    public static final int GL_LIGHT1 = GL2.GL_LIGHT1;
    public static final int GL_LIGHTING = GL2.GL_LIGHTING;
    public static final int GL_LINE = GL2.GL_LINE;
    public static final int GL_LINES = GL2.GL_LINES;
    public static final int GL_LINE_SMOOTH = GL2.GL_LINE_SMOOTH;
    public static final int GL_LINE_SMOOTH_HINT = GL2.GL_LINE_SMOOTH_HINT;
    public static final int GL_LINE_STRIP = GL2.GL_LINE_STRIP;
    public static final int GL_LINK_STATUS = GL2.GL_LINK_STATUS;
    public static final int GL_MODELVIEW = GL2.GL_MODELVIEW;
    public static final int GL_MODELVIEW_MATRIX = GL2.GL_MODELVIEW_MATRIX;
    public static final int GL_NICEST = GL2.GL_NICEST;
    public static final int GL_NORMALIZE = GL2.GL_NORMALIZE;
    public static final int GL_NORMAL_ARRAY = GL2.GL_NORMAL_ARRAY;
    public static final int GL_ONE_MINUS_SRC_ALPHA = GL2.GL_ONE_MINUS_SRC_ALPHA;
    public static final int GL_POSITION = GL2.GL_POSITION;
    public static final int GL_PROJECTION = GL2.GL_PROJECTION;
    public static final int GL_PROJECTION_MATRIX = GL2.GL_PROJECTION_MATRIX;
    public static final int GL_QUADS = GL2.GL_QUADS;
    public static final int GL_QUAD_STRIP = GL2.GL_QUAD_STRIP;
    public static final int GL_RGBA = GL2.GL_RGBA;
    public static final int GL_SHININESS = GL2.GL_SHININESS;
    public static final int GL_SMOOTH = GL2.GL_SMOOTH;
    public static final int GL_SPECULAR = GL2.GL_SPECULAR;
    public static final int GL_SRC_ALPHA = GL2.GL_SRC_ALPHA;
    public static final int GL_UNSIGNED_BYTE = GL2.GL_UNSIGNED_BYTE;
    public static final int GL_UNSIGNED_SHORT = GL2.GL_UNSIGNED_SHORT;
    public static final int GL_VERSION = GL2.GL_VERSION;
    public static final int GL_VERTEX_ARRAY = GL2.GL_VERTEX_ARRAY;
    public static final int GL_VERTEX_SHADER = GL2.GL_VERTEX_SHADER;
    public static final int GL_VIEWPORT = GL2.GL_VIEWPORT;
    public static final int GL_WRITE_ONLY = GL2.GL_WRITE_ONLY;

    /** The JOGL 2 GL of the current context that every call hands on to. */
    private final GL2 gl;

    GL(GL2 gl) {
        this.gl = gl;
    }

    public void setSwapInterval(int interval) {
        gl.setSwapInterval(interval);
    }

    public void glAttachShader(int program, int shader) {
        gl.glAttachShader(program, shader);
    }

    public void glBegin(int mode) {
        gl.glBegin(mode);
    }

    public void glBindBuffer(int target, int buffer) {
        gl.glBindBuffer(target, buffer);
    }

    public void glBlendFunc(int sfactor, int dfactor) {
        gl.glBlendFunc(sfactor, dfactor);
    }

    public void glBufferData(int target, int size, Buffer data, int usage) {
        gl.glBufferData(target, size, data, usage);
    }

    public void glClear(int mask) {
        gl.glClear(mask);
    }

    public void glClearColor(float red, float green, float blue, float alpha) {
        gl.glClearColor(red, green, blue, alpha);
    }

    public void glColor3d(double red, double green, double blue) {
        gl.glColor3d(red, green, blue);
    }

    public void glColor3f(float red, float green, float blue) {
        gl.glColor3f(red, green, blue);
    }

    public void glColor3fv(float[] v, int v_offset) {
        gl.glColor3fv(v, v_offset);
    }

    public void glColor4fv(float[] v, int v_offset) {
        gl.glColor4fv(v, v_offset);
    }

    public void glCompileShader(int shader) {
        gl.glCompileShader(shader);
    }

    public int glCreateProgram() {
        return gl.glCreateProgram();
    }

    public int glCreateShader(int type) {
        return gl.glCreateShader(type);
    }

    public void glDeleteBuffers(int n, int[] buffers, int buffers_offset) {
        gl.glDeleteBuffers(n, buffers, buffers_offset);
    }

    public void glDisable(int cap) {
        gl.glDisable(cap);
    }

    public void glDisableClientState(int cap) {
        gl.glDisableClientState(cap);
    }

    public void glDrawRangeElements(int mode, int start, int end, int count, int type, long indices_buffer_offset) {
        gl.glDrawRangeElements(mode, start, end, count, type, indices_buffer_offset);
    }

    public void glEnable(int cap) {
        gl.glEnable(cap);
    }

    public void glEnableClientState(int cap) {
        gl.glEnableClientState(cap);
    }

    public void glEnd() {
        gl.glEnd();
    }

    public void glFlush() {
        gl.glFlush();
    }

    public void glGenBuffers(int n, int[] buffers, int buffers_offset) {
        gl.glGenBuffers(n, buffers, buffers_offset);
    }

    public void glGetDoublev(int pname, DoubleBuffer params) {
        gl.glGetDoublev(pname, params);
    }

    public void glGetIntegerv(int pname, IntBuffer params) {
        gl.glGetIntegerv(pname, params);
    }

    public void glGetProgramInfoLog(int program, int bufSize, IntBuffer length, ByteBuffer infoLog) {
        gl.glGetProgramInfoLog(program, bufSize, length, infoLog);
    }

    public void glGetProgramiv(int program, int pname, IntBuffer params) {
        gl.glGetProgramiv(program, pname, params);
    }

    public void glGetShaderInfoLog(int shader, int bufSize, IntBuffer length, ByteBuffer infoLog) {
        gl.glGetShaderInfoLog(shader, bufSize, length, infoLog);
    }

    public void glGetShaderiv(int shader, int pname, IntBuffer params) {
        gl.glGetShaderiv(shader, pname, params);
    }

    public String glGetString(int name) {
        return gl.glGetString(name);
    }

    public int glGetUniformLocation(int program, String name) {
        return gl.glGetUniformLocation(program, name);
    }

    public void glHint(int target, int mode) {
        gl.glHint(target, mode);
    }

    public void glLightfv(int light, int pname, float[] params, int params_offset) {
        gl.glLightfv(light, pname, params, params_offset);
    }

    public void glLineWidth(float width) {
        gl.glLineWidth(width);
    }

    public void glLinkProgram(int program) {
        gl.glLinkProgram(program);
    }

    public void glLoadIdentity() {
        gl.glLoadIdentity();
    }

    public ByteBuffer glMapBuffer(int target, int access) {
        return gl.glMapBuffer(target, access);
    }

    public void glMaterialfv(int face, int pname, float[] params, int params_offset) {
        gl.glMaterialfv(face, pname, params, params_offset);
    }

    public void glMatrixMode(int mode) {
        gl.glMatrixMode(mode);
    }

    public void glNormal3fv(float[] v, int v_offset) {
        gl.glNormal3fv(v, v_offset);
    }

    public void glNormalPointer(int type, int stride, long pointer_buffer_offset) {
        gl.glNormalPointer(type, stride, pointer_buffer_offset);
    }

    public void glPolygonMode(int face, int mode) {
        gl.glPolygonMode(face, mode);
    }

    public void glPopMatrix() {
        gl.glPopMatrix();
    }

    public void glPushMatrix() {
        gl.glPushMatrix();
    }

    public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        gl.glReadPixels(x, y, width, height, format, type, pixels);
    }

    public void glRotated(double angle, double x, double y, double z) {
        gl.glRotated(angle, x, y, z);
    }

    public void glRotatef(float angle, float x, float y, float z) {
        gl.glRotatef(angle, x, y, z);
    }

    public void glScaled(double x, double y, double z) {
        gl.glScaled(x, y, z);
    }

    public void glShadeModel(int mode) {
        gl.glShadeModel(mode);
    }

    public void glShaderSource(int shader, int count, String[] string, int[] length, int length_offset) {
        gl.glShaderSource(shader, count, string, length, length_offset);
    }

    public void glTranslated(double x, double y, double z) {
        gl.glTranslated(x, y, z);
    }

    public void glTranslatef(float x, float y, float z) {
        gl.glTranslatef(x, y, z);
    }

    public void glUniform1f(int location, float v0) {
        gl.glUniform1f(location, v0);
    }

    public void glUniform4f(int location, float v0, float v1, float v2, float v3) {
        gl.glUniform4f(location, v0, v1, v2, v3);
    }

    public boolean glUnmapBuffer(int target) {
        return gl.glUnmapBuffer(target);
    }

    public void glUseProgram(int program) {
        gl.glUseProgram(program);
    }

    public void glValidateProgram(int program) {
        gl.glValidateProgram(program);
    }

    public void glVertex2d(double x, double y) {
        gl.glVertex2d(x, y);
    }

    public void glVertex3d(double x, double y, double z) {
        gl.glVertex3d(x, y, z);
    }

    public void glVertex3f(float x, float y, float z) {
        gl.glVertex3f(x, y, z);
    }

    public void glVertexPointer(int size, int type, int stride, long pointer_buffer_offset) {
        gl.glVertexPointer(size, type, stride, pointer_buffer_offset);
    }

    public void glViewport(int x, int y, int width, int height) {
        gl.glViewport(x, y, width, height);
    }
}
