/*
 * Stand-in for org.webrtc.Logging of the WebRTC library (not served here): writes to the Android log.
 */
package org.webrtc;

import android.util.Log;

public class Logging {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
