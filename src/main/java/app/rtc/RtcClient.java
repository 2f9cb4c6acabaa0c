/*
 * Every call goes through one shared instance whose state is changed by tasks on a single executor
 * thread, so calls such as initialize, createPeerConnection, setRemoteDescription and the send
 * methods only queue work and return. The order is fixed: initialize queues factory creation,
 * createPeerConnection then builds the connection, tracks and data channel from that factory, and
 * close tears all of it down and clears events. WebRTC callbacks arrive in PcObserver and
 * SdpObserverImpl, which mostly post back onto the executor before touching peerConnection.
 * Listener calls always copy events into a local first, because close may null it between the
 * check and the call.
 */
package app.rtc;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.peer.PeerListener;

/**
 * The call's peer connection: local camera and microphone, the remote video, and a data channel
 * for chat and stickers. Work on the connection runs in order on executor; the tasks of this
 * package post to it.
 */
public class RtcClient {

    /** Shared by every call screen; initialize starts each call anew. */
    public static final RtcClient instance = new RtcClient();

    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";

    /** What the call screen hears from the peer connection. */
    public interface RtcEvents {
        /** The local offer or answer is set and can go to the peer. */
        void onSessionDescription(SessionDescription localDescription);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        /** ICE connected. */
        void onConnected();

        void onDisconnected();

        /** The connection is closed (after DisposeRunnable). */
        void onPeerClosed();

        void onStatsReceived(StatsReport[] reports);

        /** An error of the peer connection. */
        void onStatusMessage(String error);

        void onChatMessage(String sourceMsge, String upLangMsge);

        void onSticker(int packageId, String partialImageUrl, String baseImageUrl);

        void onRemoteStreamClosed();
    }

    /** The data channel's parameters. */
    public static class DataChannelParams {
        public final boolean ordered;
        public final int maxRetransmitTimeMs;
        public final int maxRetransmits;
        public final String protocol;
        public final boolean negotiated;
        public final int id;

        public DataChannelParams(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits, String protocol,
                          boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.protocol = protocol;
            this.negotiated = negotiated;
            this.id = id;
        }
    }

    /** The call's media settings; dataChannelParams null means no data channel. */
    public static class RtcOptions {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        /** Video sender limit in kbps; 0 leaves it unlimited. */
        public final int maxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean captureToTexture;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean enableLevelControl;
        public final boolean disableWebRtcAGCAndHPF;
        public final DataChannelParams dataChannelParams;

        public RtcOptions(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth,
                          int videoHeight, int videoFps, int maxBitrate, String videoCodec,
                          boolean videoCodecHwAcceleration, boolean captureToTexture, int audioStartBitrate,
                          String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES,
                          boolean disableBuiltInAEC, boolean disableBuiltInAGC, boolean disableBuiltInNS,
                          boolean enableLevelControl, boolean disableWebRtcAGCAndHPF, DataChannelParams dataChannelParams) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.maxBitrate = maxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.captureToTexture = captureToTexture;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.enableLevelControl = enableLevelControl;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.dataChannelParams = dataChannelParams;
        }
    }

    /**
     * One worker thread, so queued tasks run one at a time in submission order; this keeps
     * initialize's factory ahead of createPeerConnection and close behind earlier sends.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Read by initialize. */
    public PeerConnectionFactory.Options peerOptions;

    /**
     * What the peer takes over the data channel: bit 0 chat, bit value 2 stickers. Both are set
     * while the data channel is open.
     */
    public volatile int connectionFlags;

    /**
     * Volatile because data channel, stats and ICE callbacks read it outside executor tasks, while
     * close sets it to null.
     */
    volatile RtcEvents events;
    RtcOptions options;
    PeerConnectionFactory factory;
    PeerConnection peerConnection;
    DataChannel dataChannel;
    VideoCapturer videoCapturer;
    /**
     * True between stopVideoSource and startVideoSource, so repeated stops or starts each act only
     * once.
     */
    boolean videoCapturerStopped;
    VideoSource videoSource;
    AudioSource audioSource;
    List<VideoRenderer.Callbacks> remoteRenders;
    /**
     * Set true by createOfferInternal and false by createAnswer; onSetSuccess uses it to tell
     * which side's description was just applied.
     */
    boolean isInitiator;
    /** The peer's candidates that came before its description; added once that is set. */
    final List<IceCandidate> queuedRemoteCandidates = new ArrayList<>();
    /**
     * Only one timer lives at a time; enableStatsEvents cancels the old one before making a new
     * one.
     */
    private Timer statsTimer;
    private final PcObserver pcObserver = new PcObserver();
    /**
     * One observer serves both create and set results, for the offer, the answer and the remote
     * description alike.
     */
    final SdpObserver sdpObserver = new SdpObserverImpl();

    /** Starts a call: the factory is made on the executor with peerOptions. */
    public void initialize(Context context, RtcOptions options, RtcEvents events) {
        this.options = options;
        this.events = events;
        // peerOptions is read now, on the caller's thread, so a change after initialize returns
        // does not reach this call's factory.
        final PeerConnectionFactory.Options factoryOptions = peerOptions;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                factory = new PeerConnectionFactory(factoryOptions);
            }
        });
    }

    public void createPeerConnection(final EglBase.Context renderEglContext, final VideoRenderer.Callbacks localRender,
                                     final List<VideoRenderer.Callbacks> remoteRenders, final VideoCapturer videoCapturer,
                                     final PeerListener.PeerEventHolder params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                createPeerConnectionInternal(localRender, remoteRenders, videoCapturer, params);
            }
        });
    }

    void createPeerConnectionInternal(VideoRenderer.Callbacks localRender, List<VideoRenderer.Callbacks> remoteRenders,
                                      VideoCapturer capturer, PeerListener.PeerEventHolder params) {
        // No factory means initialize did not run first or close already disposed it; the request
        // is then dropped and no connection exists.
        if (factory == null) {
            return;
        }
        this.remoteRenders = remoteRenders;
        // Reset here and set again only by createOfferInternal, so a new connection starts out as
        // the answering side.
        isInitiator = false;
        // Empty MediaConstraints; the ICE servers come from the caller's params.
        peerConnection = factory.createPeerConnection(params.iceServers, new MediaConstraints(), pcObserver);

        // Without dataChannelParams no channel exists, so send drops every message and
        // connectionFlags stays 0.
        if (options.dataChannelParams != null) {
            DataChannel.Init init = new DataChannel.Init();
            init.ordered = options.dataChannelParams.ordered;
            init.maxRetransmitTimeMs = options.dataChannelParams.maxRetransmitTimeMs;
            init.maxRetransmits = options.dataChannelParams.maxRetransmits;
            init.protocol = options.dataChannelParams.protocol;
            init.negotiated = options.dataChannelParams.negotiated;
            init.id = options.dataChannelParams.id;
            dataChannel = peerConnection.createDataChannel("ApprtcDemo data", init);
            dataChannel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onStateChange() {
                    DataChannel channel = dataChannel;
                    // Read into a local because close may null the field; OPEN gives 3 (chat bit
                    // value 1 plus sticker value 2), any other state 0.
                    connectionFlags = channel != null && channel.state() == DataChannel.State.OPEN ? 3 : 0;
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    receive(buffer);
                }
            });
        }

        MediaStream stream = factory.createLocalMediaStream("ARDAMS");
        videoCapturer = capturer;
        videoCapturerStopped = false;
        // Video is added only for video calls with a capturer; capture starts at once at the
        // defaulted size and rate, and the local renderer shows the outgoing track.
        if (options.videoCallEnabled && capturer != null) {
            videoSource = factory.createVideoSource(capturer);
            capturer.startCapture(videoWidth(), videoHeight(), videoFps());
            VideoTrack videoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            videoTrack.addRenderer(new VideoRenderer(localRender));
            stream.addTrack(videoTrack);
        }
        // Audio is added for every call, video or not.
        audioSource = factory.createAudioSource(new MediaConstraints());
        stream.addTrack(factory.createAudioTrack(AUDIO_TRACK_ID, audioSource));
        // One stream holds both tracks; the peer's stream arrives in onAddStream.
        peerConnection.addStream(stream);
    }

    /**
     * A zero option falls back to a default: 0 by 0 at 0 fps becomes 1280 by 720 at 30 fps, while
     * nonzero values pass through unchanged.
     */
    private int videoWidth() {
        return options.videoWidth == 0 ? 1280 : options.videoWidth;
    }

    private int videoHeight() {
        return options.videoHeight == 0 ? 720 : options.videoHeight;
    }

    private int videoFps() {
        return options.videoFps == 0 ? 30 : options.videoFps;
    }

    /**
     * Both offer and answer ask to receive audio; video is asked for only when videoCallEnabled,
     * so false yields OfferToReceiveVideo false.
     */
    MediaConstraints sdpConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                String.valueOf(options.videoCallEnabled)));
        return constraints;
    }

    /** CreateOfferRunnable's work, on the executor. */
    void createOfferInternal() {
        if (peerConnection != null) {
            // Marks this side as the offerer before the offer exists, so onSetSuccess treats the
            // first description set as the local one.
            isInitiator = true;
            peerConnection.createOffer(sdpObserver, sdpConstraints());
        }
    }

    public void createAnswer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    // The answerer applies the remote offer first, so onSetSuccess must wait until
                    // a local description appears.
                    isInitiator = false;
                    peerConnection.createAnswer(sdpObserver, sdpConstraints());
                }
            }
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        // Queued rather than applied here, so it runs after any pending createPeerConnection.
        executor.execute(new SetRemoteDescriptionTask(this, sdp));
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        // Queued behind any earlier description, so the task sees the connection state those left.
        executor.execute(new IceCandidateTask(this, candidate));
    }

    /** Asks for the connection's stats every periodMs while enabled; they go to onStatsReceived. */
    public void enableStatsEvents(boolean enable, int periodMs) {
        // Any earlier timer is cancelled first, so calling with enable false just stops reporting.
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            statsTimer = new Timer();
            // The timer thread only posts to the executor, so getStats runs in order with other
            // connection work; the first request is immediate, and periodMs must be positive when
            // enabling, since Timer.schedule rejects a period of 0 or less.
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (peerConnection != null) {
                                peerConnection.getStats(new StatsObserver() {
                                    @Override
                                    public void onComplete(StatsReport[] reports) {
                                        // Called back outside executor tasks; a report arriving
                                        // after close finds events null and is dropped.
                                        RtcEvents listener = events;
                                        if (listener != null) {
                                            listener.onStatsReceived(reports);
                                        }
                                    }
                                }, null);
                            }
                        }
                    });
                }
            }, 0, periodMs);
        }
    }

    /** Sends a chat line and its translation ("" for none) to the peer. */
    public void sendMessage(String text, String translated) {
        try {
            JSONObject message = new JSONObject();
            // Wire form read back by receive, e.g. type chat, msg hi, trans empty; a null
            // translated drops the trans key, which receive then reads as empty.
            message.put("type", "chat");
            message.put("msg", text);
            message.put("trans", translated);
            send(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Shows a sticker on the peer's screen: the item's name, or null for built-in number packageId. */
    public void selectEmoticon(int packageId, String name) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "sticker");
            message.put("id", packageId);
            // JSONObject.NULL keeps the name key present, where a plain null would remove it;
            // receive maps it back to null through isNull.
            message.put("name", name == null ? JSONObject.NULL : name);
            send(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor so it sees the current dataChannel; with no channel, either no params
     * or after close, the message is silently dropped.
     */
    private void send(final JSONObject message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (dataChannel != null) {
                    // Sent as UTF-8 text rather than binary (false), matching receive's UTF-8
                    // decoding.
                    dataChannel.send(new DataChannel.Buffer(
                            ByteBuffer.wrap(message.toString().getBytes(StandardCharsets.UTF_8)), false));
                }
            }
        });
    }

    /** A message of the peer's data channel. */
    void receive(DataChannel.Buffer buffer) {
        // The buffer is drained before the listener check; receive serves both the local channel
        // and any channel the peer opens.
        byte[] bytes = new byte[buffer.data.remaining()];
        buffer.data.get(bytes);
        RtcEvents listener = events;
        if (listener == null) {
            return;
        }
        try {
            // Malformed JSON, a missing type, a missing chat msg or a non-integer sticker id all
            // end in the catch below; unknown types are ignored.
            JSONObject message = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            String type = message.getString("type");
            if (type.equals("chat")) {
                // trans is optional and reads as empty when absent.
                listener.onChatMessage(message.getString("msg"), message.optString("trans", ""));
            } else if (type.equals("sticker")) {
                // The sticker name goes out as onSticker's second argument and the third is always
                // null; a null name stands for a built-in sticker.
                listener.onSticker(message.getInt("id"), message.isNull("name") ? null : message.getString("name"), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** MaxBitrateRunnable's work: limits the video sender to kbps (0 or less: no limit). */
    public void setVideoMaxBitrate(int kbps) {
        // Nothing to limit before createPeerConnection or after close.
        if (peerConnection == null) {
            return;
        }
        for (RtpSender sender : peerConnection.getSenders()) {
            // Only senders carrying a video track are changed; the audio sender keeps its
            // settings.
            if (sender.track() != null && sender.track().kind().equals("video")) {
                RtpParameters parameters = sender.getParameters();
                for (RtpParameters.Encoding encoding : parameters.encodings) {
                    // kbps becomes bps, e.g. 500 gives 500000; null clears the cap, and kbps above
                    // 2147483 overflows int.
                    encoding.maxBitrateBps = kbps > 0 ? kbps * 1000 : null;
                }
                // Parameters are written back per sender after all its encodings change.
                sender.setParameters(parameters);
            }
        }
    }

    /** StopVideoSourceRunnable's work: the camera stops while the app is in the background. */
    void stopVideoSource() {
        // The flag makes a second stop a no-op; on interrupt the thread's interrupt flag is set
        // again and the camera still counts as stopped.
        if (videoCapturer != null && !videoCapturerStopped) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            videoCapturerStopped = true;
        }
    }

    /** ResumeTask's work. */
    void startVideoSource() {
        // Restarts only after a stop, with the same defaulted size and rate as the first start.
        if (videoCapturer != null && videoCapturerStopped) {
            videoCapturer.startCapture(videoWidth(), videoHeight(), videoFps());
            videoCapturerStopped = false;
        }
    }

    /** DisposeRunnable's work: closes everything, then tells onPeerClosed. */
    void close() {
        // Stats go first so the timer stops posting getStats while the connection is torn down.
        enableStatsEvents(false, 0);
        connectionFlags = 0;
        // Channel before connection, and connection before the sources and the factory that made
        // them; the factory is disposed last.
        if (dataChannel != null) {
            dataChannel.dispose();
            dataChannel = null;
        }
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        // Capture is stopped before the capturer is disposed, whether or not stopVideoSource
        // already ran.
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        remoteRenders = null;
        // events is cleared before onPeerClosed so any later callback is dropped, while the
        // listener still hears this one close.
        RtcEvents listener = events;
        events = null;
        options = null;
        if (listener != null) {
            listener.onPeerClosed();
        }
    }

    /**
     * Used for SDP and ICE failures; dropped after close.
     */
    private void reportError(String error) {
        RtcEvents listener = events;
        if (listener != null) {
            listener.onStatusMessage(error);
        }
    }

    private class PcObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Forwarded straight from the WebRTC callback, not through the executor.
            RtcEvents listener = events;
            if (listener != null) {
                listener.onIceCandidate(candidate);
            }
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            // Posted to the executor so state reports stay ordered with other connection work;
            // states other than connected, disconnected and failed are ignored.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    RtcEvents listener = events;
                    if (listener == null) {
                        return;
                    }
                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        listener.onConnected();
                    } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        listener.onDisconnected();
                    } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                        reportError("ICE connection failed.");
                    }
                }
            });
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Skipped after close, without remote renderers, or unless the stream has
                    // exactly one video track, so an audio-only stream adds no renderer.
                    if (peerConnection == null || remoteRenders == null || stream.videoTracks.size() != 1) {
                        return;
                    }
                    VideoTrack remoteVideoTrack = stream.videoTracks.get(0);
                    remoteVideoTrack.setEnabled(true);
                    // Every remote renderer gets its own VideoRenderer on the same track.
                    for (VideoRenderer.Callbacks remoteRender : remoteRenders) {
                        remoteVideoTrack.addRenderer(new VideoRenderer(remoteRender));
                    }
                }
            });
        }

        @Override
        public void onDataChannel(DataChannel channel) {
            // A channel the peer opens feeds receive too, but its state changes leave
            // connectionFlags untouched.
            channel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onStateChange() {
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    receive(buffer);
                }
            });
        }
    }

    private class SdpObserverImpl implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            // The new offer or answer becomes the local description, reusing sdpObserver so
            // onSetSuccess follows.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null) {
                        peerConnection.setLocalDescription(sdpObserver, sdp);
                    }
                }
            });
        }

        /** After the local description is set it goes to the peer; remote ones need nothing more. */
        @Override
        public void onSetSuccess() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null) {
                        return;
                    }
                    SessionDescription local = peerConnection.getLocalDescription();
                    SessionDescription remote = peerConnection.getRemoteDescription();
                    // Trace: the offerer sets its local offer with remote null, so true; after the
                    // answer, remote is set, so false. The answerer first sets the remote offer
                    // with local null, so false; then its local answer makes it true.
                    boolean localJustSet = isInitiator ? remote == null : local != null;
                    // Candidates queued before the peer's description are added once it exists,
                    // then cleared so none is added twice.
                    if (remote != null) {
                        for (IceCandidate candidate : queuedRemoteCandidates) {
                            peerConnection.addIceCandidate(candidate);
                        }
                        queuedRemoteCandidates.clear();
                    }
                    RtcEvents listener = events;
                    // Only a newly set local description is sent to the peer.
                    if (localJustSet && local != null && listener != null) {
                        listener.onSessionDescription(local);
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            // Create and set failures both reach onStatusMessage, with prefixes telling them
            // apart.
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }
}
