/*
 * Stand-in for org.webrtc.Size of the WebRTC library (not served here): a width and a height.
 */
package org.webrtc;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
