/*
 * Stand-in for org.webrtc.GlShader of the WebRTC library (not served here), in the shape this
 * app's build gives it: subclasses (SHFYuvConvertFilter) pass the shader sources, call
 * super.onInit() to compile and link them, then look up their uniforms.
 */
package org.webrtc;

import android.opengl.GLES20;

public class GlShader {
    private final String vertexSource;
    private final String fragmentSource;
    protected int program;
    protected int xUnitLoc;
    protected int coeffsLoc;

    public GlShader(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    /** Compiles both shaders and links the program; needs a current GL context. */
    public void onInit() {
        // WebRTC's GlShader compiles and links in its constructor; here program stays 0 until
        // onInit runs.
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] != GLES20.GL_TRUE) {
            throw new RuntimeException("Could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
    }

    /** -1 when the program has no such uniform. */
    public int getUniformLocation(String name) {
        // WebRTC's GlShader throws when a uniform is missing; this one passes the -1 on.
        return GLES20.glGetUniformLocation(program, name);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            throw new RuntimeException("Could not compile shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
