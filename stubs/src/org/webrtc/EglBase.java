/*
 * Stand-in for org.webrtc.EglBase of the WebRTC library (not served here). Nothing is drawn, so it
 * holds no EGL context and never has a surface.
 */
package org.webrtc;

public class EglBase {

    /** The shared context handed to renderers. */
    public static class Context {
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public boolean hasSurface() {
        return false;
    }

    public void release() {
    }
}
