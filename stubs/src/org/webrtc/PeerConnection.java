/* Stand-in for the WebRTC library (org.webrtc is not served): only the nested IceServer that
   ServerInfo carries. A later issue completes it. */
package org.webrtc;

public class PeerConnection {

    /** One STUN/TURN server entry. */
    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }
}
