/*
 * Stand-in for org.webrtc.DataChannel of the WebRTC library (not served here). When its
 * PeerConnection connects, a channel is paired with one on the peer: a negotiated channel with the
 * peer's negotiated channel of the same id, any other with a new channel the peer receives through
 * onDataChannel. Paired channels are OPEN and deliver each other's messages, in order, on the
 * signalling thread. Closing either end closes both.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {

    /**
     * Only negotiated and id are read. ordered, maxRetransmitTimeMs, maxRetransmits and protocol
     * are ignored, so delivery is always ordered and reliable, unlike WebRTC.
     */
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated = false;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    private final String label;
    final Init init;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    /** The other end, guarded by PeerConnection.LOCK. */
    DataChannel peerChannel;

    DataChannel(String label, Init init) {
        this.label = label;
        this.init = init;
    }

    public String label() {
        return label;
    }

    public int id() {
        // Gives init.id as passed, so -1 unless an id was set, whereas WebRTC reports the stream
        // id it assigns.
        return init.id;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        observer = null;
    }

    /** Sends the buffer's remaining bytes; false unless the channel is open. */
    public boolean send(Buffer buffer) {
        final DataChannel target;
        synchronized (PeerConnection.LOCK) {
            target = peerChannel;
            if (state != State.OPEN || target == null) {
                return false;
            }
        }
        ByteBuffer source = buffer.data.duplicate();
        byte[] bytes = new byte[source.remaining()];
        source.get(bytes);
        final Buffer copy = new Buffer(ByteBuffer.wrap(bytes), buffer.binary);
        PeerConnection.post(new Runnable() {
            @Override
            public void run() {
                Observer o = target.observer;
                if (target.state == State.OPEN && o != null) {
                    o.onMessage(copy);
                }
            }
        });
        return true;
    }

    public void close() {
        synchronized (PeerConnection.LOCK) {
            DataChannel other = peerChannel;
            peerChannel = null;
            // Both ends go straight to CLOSED, skipping the CLOSING state that WebRTC reports
            // first.
            setState(State.CLOSED);
            if (other != null) {
                other.peerChannel = null;
                other.setState(State.CLOSED);
            }
        }
    }

    public void dispose() {
        close();
    }

    /** Pairs two channels and opens both; the caller holds PeerConnection.LOCK. */
    static void pair(DataChannel a, DataChannel b) {
        a.peerChannel = b;
        b.peerChannel = a;
        a.setState(State.OPEN);
        b.setState(State.OPEN);
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        PeerConnection.post(new Runnable() {
            @Override
            public void run() {
                Observer o = observer;
                if (o != null) {
                    o.onStateChange();
                }
            }
        });
    }
}
