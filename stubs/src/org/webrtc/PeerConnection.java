/*
 * Stand-in for org.webrtc.PeerConnection of the WebRTC library (not served here). It connects peer
 * connections of this process:
 * - createOffer / createAnswer build SDP text from the local streams (a=msid per track) and data
 *   channels; its "o=" line carries this connection's session id. An answer follows the offer's
 *   sections.
 * - setLocalDescription gathers one host candidate per section (127.0.0.1 and a port of this
 *   connection) for onIceCandidate; setRemoteDescription reports the streams it names through
 *   onAddStream.
 * - Two connections connect (onIceConnectionChange CONNECTED on both) once each has set a local
 *   description and the other's as remote (found by its session id), and one of them has added
 *   the other's candidate. Then their data channels pair (see DataChannel) and local video frames
 *   reach the peer's remote track of the same id. Closing one reports DISCONNECTED to the other.
 * Observer, SdpObserver and StatsObserver calls come in order on one signalling thread.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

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

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);
    }

    /** Guards the state of every connection and data channel. */
    static final Object LOCK = new Object();
    /**
     * One daemon thread carries the callbacks of every connection in the process, whereas each
     * WebRTC PeerConnectionFactory runs its own signalling thread.
     */
    private static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "webrtc-signaling");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, PeerConnection> SESSIONS = new HashMap<>();
    private static final AtomicInteger NEXT_PORT = new AtomicInteger(50000);
    private static final Random RANDOM = new Random();
    /**
     * Only rtpmap lines are offered; WebRTC's offers list more payload types, with a=fmtp and
     * a=rtcp-fb lines.
     */
    private static final String[] AUDIO_CODECS = {"a=rtpmap:111 opus/48000/2", "a=rtpmap:103 ISAC/16000"};
    private static final String[] VIDEO_CODECS = {"a=rtpmap:96 VP8/90000", "a=rtpmap:98 VP9/90000", "a=rtpmap:100 H264/90000"};

    private final Observer observer;
    private final String sessionId = String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE);
    private final int port = NEXT_PORT.getAndIncrement();
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);
    private int sdpVersion = 1;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<DataChannel> dataChannels = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean gathered;
    private PeerConnection peer;
    private volatile boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
        synchronized (LOCK) {
            SESSIONS.put(sessionId, this);
        }
    }

    static void post(Runnable task) {
        SIGNALING.execute(task);
    }

    /** Posts an observer call, dropped if this connection is closed by then. */
    private void report(Runnable call) {
        post(() -> {
            if (!closed) {
                call.run();
            }
        });
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        synchronized (LOCK) {
            DataChannel channel = new DataChannel(label, init);
            dataChannels.add(channel);
            if (peer != null) {
                pairChannels();
            }
            return channel;
        }
    }

    public boolean addStream(MediaStream stream) {
        synchronized (LOCK) {
            localStreams.add(stream);
            for (AudioTrack track : stream.audioTracks) {
                senders.add(new RtpSender(track));
            }
            for (VideoTrack track : stream.videoTracks) {
                senders.add(new RtpSender(track));
            }
            return true;
        }
    }

    public List<RtpSender> getSenders() {
        synchronized (LOCK) {
            return new ArrayList<>(senders);
        }
    }

    /** Offers audio / video when there is a local track or OfferToReceiveAudio / Video is "true". */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SessionDescription offer = null;
        synchronized (LOCK) {
            if (!closed) {
                List<String> mids = new ArrayList<>();
                List<String> sections = new ArrayList<>();
                if (hasLocalTrack("audio") || constraints != null && constraints.isTrue("OfferToReceiveAudio")) {
                    mids.add("audio");
                    sections.add(media("audio", "audio", codecs(AUDIO_CODECS), hasLocalTrack("audio"), true, "actpass"));
                }
                if (hasLocalTrack("video") || constraints != null && constraints.isTrue("OfferToReceiveVideo")) {
                    mids.add("video");
                    sections.add(media("video", "video", codecs(VIDEO_CODECS), hasLocalTrack("video"), true, "actpass"));
                }
                if (!dataChannels.isEmpty()) {
                    mids.add("data");
                    sections.add(data("data", "actpass"));
                }
                offer = new SessionDescription(SessionDescription.Type.OFFER, session(mids, sections));
            }
        }
        created(sdpObserver, offer);
    }

    /** Answers the remote offer section by section, with its codecs. */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SessionDescription answer = null;
        synchronized (LOCK) {
            if (!closed && remoteDescription != null && remoteDescription.type == SessionDescription.Type.OFFER) {
                List<String> mids = new ArrayList<>();
                List<String> sections = new ArrayList<>();
                for (List<String> section : sections(remoteDescription.description)) {
                    String kind = section.get(0).substring(2, section.get(0).indexOf(' '));
                    String mid = attribute(section, "a=mid:");
                    mids.add(mid);
                    if (kind.equals("application")) {
                        sections.add(data(mid, "active"));
                    } else {
                        boolean remoteSends = section.contains("a=sendrecv") || section.contains("a=sendonly");
                        boolean remoteReceives = section.contains("a=sendrecv") || section.contains("a=recvonly");
                        sections.add(media(kind, mid, lines(section, "a=rtpmap:"),
                                remoteReceives && hasLocalTrack(kind), remoteSends, "active"));
                    }
                }
                answer = new SessionDescription(SessionDescription.Type.ANSWER, session(mids, sections));
            }
        }
        created(sdpObserver, answer);
    }

    private void created(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            if (description != null) {
                sdpObserver.onCreateSuccess(description);
            } else {
                sdpObserver.onCreateFailure(closed ? "PeerConnection is closed." : "No remote offer to answer.");
            }
        });
    }

    /** The first local description also gathers the candidates. */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        String error = null;
        List<IceCandidate> candidates = new ArrayList<>();
        synchronized (LOCK) {
            if (closed) {
                error = "PeerConnection is closed.";
            } else if (sdp.type == SessionDescription.Type.ANSWER
                    && (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER)) {
                error = "Called in wrong state: no remote offer.";
            } else {
                localDescription = sdp;
                if (!gathered) {
                    gathered = true;
                    int index = 0;
                    for (List<String> section : sections(sdp.description)) {
                        candidates.add(new IceCandidate(attribute(section, "a=mid:"), index++,
                                "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag " + iceUfrag));
                    }
                }
            }
        }
        set(sdpObserver, error);
        for (IceCandidate candidate : candidates) {
            report(() -> observer.onIceCandidate(candidate));
        }
        synchronized (LOCK) {
            tryConnect();
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        String error = null;
        List<MediaStream> added = Collections.emptyList();
        synchronized (LOCK) {
            boolean localOffer = localDescription != null && localDescription.type == SessionDescription.Type.OFFER;
            if (closed) {
                error = "PeerConnection is closed.";
            } else if (sessionIdOf(sdp.description) == null) {
                error = "Failed to parse SessionDescription: no o= line.";
            } else if (sdp.type == SessionDescription.Type.OFFER ? localOffer : !localOffer) {
                error = "Called in wrong state: " + sdp.type.canonicalForm() + " after local "
                        + (localDescription == null ? "nothing" : localDescription.type.canonicalForm()) + ".";
            } else {
                remoteDescription = sdp;
                added = addRemoteStreams(sdp.description);
            }
        }
        set(sdpObserver, error);
        for (MediaStream stream : added) {
            report(() -> observer.onAddStream(stream));
        }
        synchronized (LOCK) {
            tryConnect();
        }
    }

    private void set(SdpObserver sdpObserver, String error) {
        post(() -> {
            if (error == null) {
                sdpObserver.onSetSuccess();
            } else {
                sdpObserver.onSetFailure(error);
            }
        });
    }

    public SessionDescription getLocalDescription() {
        synchronized (LOCK) {
            return localDescription;
        }
    }

    public SessionDescription getRemoteDescription() {
        synchronized (LOCK) {
            return remoteDescription;
        }
    }

    /** False before the remote description is set. */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (LOCK) {
            if (closed || remoteDescription == null) {
                return false;
            }
            remoteCandidates.add(candidate);
            tryConnect();
            return true;
        }
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        synchronized (LOCK) {
            for (IceCandidate candidate : candidates) {
                remoteCandidates.removeIf(added -> added.sdp.equals(candidate.sdp));
            }
            return !closed;
        }
    }

    /** One report on the candidate pair; the track is not looked at. */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        StatsReport report;
        synchronized (LOCK) {
            if (closed) {
                return false;
            }
            report = new StatsReport("Conn-0", "googCandidatePair", System.currentTimeMillis(), new StatsReport.Value[] {
                    new StatsReport.Value("googActiveConnection", String.valueOf(peer != null)),
                    new StatsReport.Value("googLocalAddress", "127.0.0.1:" + port),
                    new StatsReport.Value("googRemoteAddress", peer == null ? "" : "127.0.0.1:" + peer.port)});
        }
        post(() -> statsObserver.onComplete(new StatsReport[] {report}));
        return true;
    }

    public void close() {
        synchronized (LOCK) {
            if (closed) {
                return;
            }
            closed = true;
            SESSIONS.remove(sessionId);
            for (DataChannel channel : dataChannels) {
                channel.close();
            }
            PeerConnection other = peer;
            if (other != null) {
                linkVideo(this, other, false);
                linkVideo(other, this, false);
                other.peer = null;
                peer = null;
                // The peer hears DISCONNECTED at once, whereas in WebRTC it comes only after
                // connectivity checks time out.
                other.report(() -> other.observer.onIceConnectionChange(IceConnectionState.DISCONNECTED));
            }
        }
    }

    public void dispose() {
        close();
    }

    // ---- connecting (callers hold LOCK) ----

    /** Connects this connection and the one its remote description names, once both are ready. */
    private void tryConnect() {
        if (peer != null || !ready()) {
            return;
        }
        PeerConnection other = SESSIONS.get(sessionIdOf(remoteDescription.description));
        if (other == null || other == this || other.peer != null || !other.ready()
                || !sessionId.equals(sessionIdOf(other.remoteDescription.description))
                || !reaches(other) && !other.reaches(this)) {
            return;
        }
        peer = other;
        other.peer = this;
        linkVideo(this, other, true);
        linkVideo(other, this, true);
        pairChannels();
        // The state jumps straight to CONNECTED, with no CHECKING before it and no COMPLETED after
        // it, as WebRTC would report.
        report(() -> observer.onIceConnectionChange(IceConnectionState.CONNECTED));
        other.report(() -> other.observer.onIceConnectionChange(IceConnectionState.CONNECTED));
    }

    private boolean ready() {
        return !closed && localDescription != null && remoteDescription != null;
    }

    /** Whether a candidate added here is the other's host candidate. */
    private boolean reaches(PeerConnection other) {
        for (IceCandidate candidate : remoteCandidates) {
            if (candidate.sdp.contains(" 127.0.0.1 " + other.port + " ")) {
                return true;
            }
        }
        return false;
    }

    /** Pairs the unpaired channels of both sides when both descriptions carry a data section. */
    private void pairChannels() {
        if (!localDescription.description.contains("m=application")
                || !remoteDescription.description.contains("m=application")) {
            return;
        }
        for (PeerConnection side : new PeerConnection[] {this, peer}) {
            PeerConnection other = side.peer;
            for (DataChannel channel : new ArrayList<>(side.dataChannels)) {
                if (channel.peerChannel != null || channel.state() == DataChannel.State.CLOSED) {
                    continue;
                }
                if (channel.init.negotiated) {
                    for (DataChannel match : other.dataChannels) {
                        if (match.init.negotiated && match.init.id == channel.init.id && match.peerChannel == null
                                && match.state() != DataChannel.State.CLOSED) {
                            DataChannel.pair(channel, match);
                            break;
                        }
                    }
                } else {
                    DataChannel created = new DataChannel(channel.label(), channel.init);
                    other.dataChannels.add(created);
                    DataChannel.pair(channel, created);
                    other.report(() -> other.observer.onDataChannel(created));
                }
            }
        }
    }

    private static void linkVideo(PeerConnection from, PeerConnection to, boolean link) {
        for (MediaStream local : from.localStreams) {
            for (VideoTrack track : local.videoTracks) {
                for (MediaStream remote : to.remoteStreams.values()) {
                    for (VideoTrack sink : remote.videoTracks) {
                        if (sink.id().equals(track.id())) {
                            if (link) {
                                track.sinks.add(sink);
                            } else {
                                track.sinks.remove(sink);
                            }
                        }
                    }
                }
            }
        }
    }

    // ---- SDP text ----

    private boolean hasLocalTrack(String kind) {
        for (MediaStream stream : localStreams) {
            if (!(kind.equals("audio") ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Tracks of sending sections that are new, grouped into streams by their a=msid lines. */
    private List<MediaStream> addRemoteStreams(String sdp) {
        List<MediaStream> added = new ArrayList<>();
        for (List<String> section : sections(sdp)) {
            boolean audio = section.get(0).startsWith("m=audio");
            if (!section.contains("a=sendrecv") && !section.contains("a=sendonly")) {
                continue;
            }
            for (String msid : lines(section, "a=msid:")) {
                String[] ids = msid.substring("a=msid:".length()).split(" ");
                if (ids.length < 2) {
                    continue;
                }
                MediaStream stream = remoteStreams.get(ids[0]);
                if (stream == null) {
                    stream = new MediaStream(ids[0]);
                    remoteStreams.put(ids[0], stream);
                    added.add(stream);
                }
                List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
                tracks.addAll(stream.videoTracks);
                boolean known = false;
                for (MediaStreamTrack track : tracks) {
                    known |= track.id().equals(ids[1]);
                }
                if (!known && audio) {
                    stream.addTrack(new AudioTrack(ids[1]));
                } else if (!known) {
                    stream.addTrack(new VideoTrack(ids[1], null));
                }
            }
        }
        return added;
    }

    private static List<String> codecs(String[] rtpmaps) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, rtpmaps);
        return list;
    }

    private String media(String kind, String mid, List<String> rtpmaps, boolean send, boolean receive, String setup) {
        StringBuilder sb = new StringBuilder("m=" + kind + " 9 UDP/TLS/RTP/SAVPF");
        for (String rtpmap : rtpmaps) {
            sb.append(' ').append(rtpmap, "a=rtpmap:".length(), rtpmap.indexOf(' '));
        }
        sb.append("\r\n");
        transport(sb, mid, setup);
        sb.append(send ? (receive ? "a=sendrecv" : "a=sendonly") : (receive ? "a=recvonly" : "a=inactive")).append("\r\n");
        sb.append("a=rtcp-mux\r\n");
        for (String rtpmap : rtpmaps) {
            sb.append(rtpmap).append("\r\n");
        }
        if (send) {
            for (MediaStream stream : localStreams) {
                for (MediaStreamTrack track : kind.equals("audio") ? stream.audioTracks : stream.videoTracks) {
                    sb.append("a=msid:").append(stream.label()).append(' ').append(track.id()).append("\r\n");
                }
            }
        }
        return sb.toString();
    }

    private String data(String mid, String setup) {
        StringBuilder sb = new StringBuilder("m=application 9 DTLS/SCTP 5000\r\n");
        transport(sb, mid, setup);
        return sb.append("a=sctpmap:5000 webrtc-datachannel 1024\r\n").toString();
    }

    /**
     * No a=fingerprint line is written, though WebRTC's own descriptions carry one for DTLS and it
     * rejects a remote description that lacks it.
     */
    private void transport(StringBuilder sb, String mid, String setup) {
        sb.append("c=IN IP4 0.0.0.0\r\n");
        sb.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        sb.append("a=ice-pwd:").append(icePwd).append("\r\n");
        sb.append("a=setup:").append(setup).append("\r\n");
        sb.append("a=mid:").append(mid).append("\r\n");
    }

    private String session(List<String> mids, List<String> sections) {
        StringBuilder sb = new StringBuilder("v=0\r\n");
        sb.append("o=- ").append(sessionId).append(' ').append(sdpVersion++).append(" IN IP4 127.0.0.1\r\n");
        sb.append("s=-\r\nt=0 0\r\na=group:BUNDLE");
        for (String mid : mids) {
            sb.append(' ').append(mid);
        }
        sb.append("\r\na=msid-semantic: WMS");
        for (MediaStream stream : localStreams) {
            sb.append(' ').append(stream.label());
        }
        sb.append("\r\n");
        for (String section : sections) {
            sb.append(section);
        }
        return sb.toString();
    }

    /** The media sections, each a list of its lines starting with its m= line. */
    private static List<List<String>> sections(String sdp) {
        List<List<String>> sections = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(new ArrayList<>());
            }
            if (!sections.isEmpty()) {
                sections.get(sections.size() - 1).add(line);
            }
        }
        return sections;
    }

    private static List<String> lines(List<String> section, String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : section) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    private static String attribute(List<String> section, String prefix) {
        List<String> found = lines(section, prefix);
        return found.isEmpty() ? "" : found.get(0).substring(prefix.length());
    }

    private static String sessionIdOf(String sdp) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("o=")) {
                String[] fields = line.split(" ");
                return fields.length > 1 ? fields[1] : null;
            }
        }
        return null;
    }

    private static String randomToken(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
