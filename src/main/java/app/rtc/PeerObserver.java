/*
 * connectToRoom stores the room session (roomId, clientId, postUrl, initiator) in fields that
 * every later send and the leave step use. It posts to join, reads the offer and candidates
 * already waiting in the room, reports the room, and then opens the WebSocket. The socket
 * registers with roomId and clientId and hands each incoming text to receive on handler. Outgoing
 * messages go out as blocking HTTP posts on handler's thread. disconnectFromRoom sends bye, leaves
 * the room, marks released and quits the thread; after that, sends and received messages are
 * ignored.
 */
package app.rtc;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.Model.ServerInfo;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig;
import app.peer.PeerListener;
import app.util.AppUtils;

/**
 * The call's signalling client. Over HTTP it joins a room of the signalling server (ServerInfo's
 * post URL) and sends its messages there; over ServerInfo's WebSocket it hears the other member's.
 * The caller opens a new room, the receiver joins DirectCallActivity.roomId. Messages are JSON:
 * offer / answer {"type","sdp"}, {"type":"candidate","label","id","candidate"},
 * {"type":"remove-candidates","candidates":[…]} and {"type":"bye"}. All work runs on handler.
 */
public class PeerObserver implements PeerListener {

    private static final String TAG = "PeerObserver";

    /**
     * Backed by a private thread started in the constructor. Joining, sending and receive all run
     * there, so the fields need no locking.
     */
    public final Handler handler;

    private final PeerListener.CallEventListener events;
    private final boolean isCaller;
    private String roomId;
    private String clientId;
    private String postUrl;
    /**
     * Set from the join reply; it decides which kind of description receive accepts.
     */
    private boolean initiator;
    private WebSocketClient webSocket;
    /**
     * Set once in disconnectFromRoom and never cleared, so an observer cannot be reused after
     * release.
     */
    private boolean released;

    public PeerObserver(PeerListener.CallEventListener events, boolean isCaller) {
        this.events = events;
        this.isCaller = isCaller;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** StartRunnable's work. */
    void connectToRoom() {
        // The server info is read from stored JSON; if that yields null, the join stops with a
        // connection event.
        ServerInfo info = AppUtils.fromJson(AppUtils.getString("ServerInfo"), ServerInfo.class);
        if (info == null) {
            events.onConnectionEvent("No signalling server");
            return;
        }
        // A trailing slash is added when missing, so paths join cleanly: a post URL ending in room
        // becomes room/, and join then gives room/join.
        postUrl = info.getWsPostUrl().endsWith("/") ? info.getWsPostUrl() : info.getWsPostUrl() + "/";
        JSONObject params;
        try {
            // The body is empty. The caller posts to join, and the receiver posts to join/
            // followed by the shared roomId, for example join/123.
            JSONObject reply = post(postUrl + (isCaller ? "join" : "join/" + DirectCallActivity.roomId), "");
            // Any result other than SUCCESS, including a missing one, ends the join with that
            // result in the event.
            if (!"SUCCESS".equals(reply.optString("result"))) {
                events.onConnectionEvent("Room response error: " + reply.optString("result"));
                return;
            }
            params = reply.getJSONObject("params");
        } catch (IOException | JSONException e) {
            events.onConnectionEvent("Room connection error: " + e.getMessage());
            return;
        }

        SessionDescription offer = null;
        List<IceCandidate> candidates = new ArrayList<>();
        try {
            roomId = params.getString("room_id");
            clientId = params.getString("client_id");
            // Boolean.parseBoolean ignores case, so only "true" in any case makes this side the
            // initiator.
            initiator = Boolean.parseBoolean(params.getString("is_initiator"));
            // What the other member sent before this one joined.
            JSONArray messages = params.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                // Each entry is itself a JSON string, so it is parsed a second time.
                JSONObject message = new JSONObject(messages.getString(i));
                String type = message.optString("type");
                // Only offers and candidates are kept and other message types are skipped; a later
                // offer replaces an earlier one.
                if (type.equals("offer")) {
                    offer = new SessionDescription(SessionDescription.Type.OFFER, message.getString("sdp"));
                } else if (type.equals("candidate")) {
                    candidates.add(toCandidate(message));
                }
            }
        } catch (JSONException e) {
            events.onConnectionEvent("Room response error: " + e.getMessage());
            return;
        }

        // Both events go out before the WebSocket is opened, and an empty candidate list is passed
        // as null.
        events.onConnectedToRoom(new PeerEventHolder(info.getIceServers(), initiator, roomId, clientId,
                offer, candidates.isEmpty() ? null : candidates));
        // Passes the signed-in user's own name and number, so AppConfig.currentUser must be set by
        // this point.
        events.onIncomingCall(roomId, AppConfig.currentUser.getUserName(), AppConfig.currentUser.getUserCallNumber());

        try {
            // RoomSocket's constructor reads roomId and clientId, which are set by this point.
            webSocket = new RoomSocket(new URI(info.getWsUrl()));
            // connect returns at once; the socket opens on the library's own thread, and onOpen
            // then registers.
            webSocket.connect();
        } catch (Exception e) {
            // A socket failure is reported, but the room stays joined and disconnectFromRoom still
            // leaves it.
            events.onConnectionEvent("WebSocket error: " + e.getMessage());
        }
    }

    /** ReleaseRunnable's work: bye to the peer, leave the room, and stop this client's thread. */
    void disconnectFromRoom() {
        // Only a joined room is left; if the join failed, roomId is null and only the thread is
        // stopped.
        if (roomId != null) {
            try {
                // bye goes out before released is set, because send drops every message once
                // released is true.
                send(new JSONObject().put("type", "bye"));
                // A failure to send bye is reported by send and is not thrown, so only leave's
                // IOException or a JSON build error reaches the catch.
                post(postUrl + "leave/" + roomId + "/" + clientId, "");
            } catch (IOException | JSONException e) {
                Log.w(TAG, "leaving the room failed", e);
            }
        }
        released = true;
        if (webSocket != null) {
            webSocket.close();
            webSocket = null;
        }
        // quitSafely lets work already queued finish and then ends the thread, and later posts to
        // handler never run. Queued socket messages can still run, which is why receive checks
        // released.
        handler.getLooper().quitSafely();
    }

    public void sendOfferSdp(SessionDescription sdp) {
        sendDescription("offer", sdp);
    }

    public void sendAnswerSdp(SessionDescription sdp) {
        sendDescription("answer", sdp);
    }

    private void sendDescription(String type, SessionDescription sdp) {
        try {
            // Written as {type, sdp}, the shape that receive and the join reply read.
            send(new JSONObject().put("type", type).put("sdp", sdp.description));
        } catch (JSONException e) {
            Log.w(TAG, "bad description", e);
        }
    }

    /**
     * Called from IceCandidateTask on handler, so the blocking post runs on that thread.
     */
    void sendLocalIceCandidate(IceCandidate candidate) {
        try {
            send(toJson(candidate));
        } catch (JSONException e) {
            Log.w(TAG, "bad candidate", e);
        }
    }

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
        try {
            JSONArray list = new JSONArray();
            for (IceCandidate candidate : candidates) {
                list.put(toJson(candidate));
            }
            // Each removed candidate is written in full candidate form, the same shape that
            // toCandidate reads back.
            send(new JSONObject().put("type", "remove-candidates").put("candidates", list));
        } catch (JSONException e) {
            Log.w(TAG, "bad candidate", e);
        }
    }

    /** Sends one message to the other member (kept by the room while it is alone). */
    private void send(JSONObject message) {
        // Messages are dropped without notice before a room is joined or after release.
        if (roomId == null || released) {
            return;
        }
        try {
            // Each message is one blocking POST to message/roomId/clientId, with the JSON as its
            // text body.
            JSONObject reply = post(postUrl + "message/" + roomId + "/" + clientId, message.toString());
            if (!"SUCCESS".equals(reply.optString("result"))) {
                events.onConnectionEvent("Message error: " + reply.optString("result"));
            }
        } catch (IOException | JSONException e) {
            events.onConnectionEvent("Message error: " + e.getMessage());
        }
    }

    /** A message of the other member, on handler. */
    private void receive(String text) {
        if (released) {
            return;
        }
        try {
            JSONObject wrapper = new JSONObject(text);
            // The socket wraps each message as {msg, error}; optString gives "" for a missing
            // error, so only a non-empty error stops processing.
            String error = wrapper.optString("error");
            if (!error.isEmpty()) {
                events.onConnectionEvent("WebSocket error: " + error);
                return;
            }
            // msg holds the message as a JSON string, which is parsed a second time.
            JSONObject message = new JSONObject(wrapper.getString("msg"));
            String type = message.optString("type");
            if (type.equals("candidate")) {
                events.onRemoteIceCandidate(toCandidate(message));
            } else if (type.equals("remove-candidates")) {
                JSONArray list = message.getJSONArray("candidates");
                IceCandidate[] candidates = new IceCandidate[list.length()];
                for (int i = 0; i < list.length(); i++) {
                    candidates[i] = toCandidate(list.getJSONObject(i));
                }
                events.onRemoteIceCandidatesRemoved(candidates);
            } else if (type.equals("answer") && initiator || type.equals("offer") && !initiator) {
                events.onRemoteSessionDescription(new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(type), message.getString("sdp")));
            } else if (type.equals("bye")) {
                events.onCallEnded();
            }
        } catch (JSONException e) {
            events.onConnectionEvent("WebSocket message error: " + e.getMessage());
        }
    }

    private static JSONObject toJson(IceCandidate candidate) throws JSONException {
        // label carries sdpMLineIndex and id carries sdpMid; toCandidate maps them back.
        return new JSONObject().put("type", "candidate").put("label", candidate.sdpMLineIndex)
                .put("id", candidate.sdpMid).put("candidate", candidate.sdp);
    }

    private static IceCandidate toCandidate(JSONObject json) throws JSONException {
        // A missing field throws JSONException, which connectToRoom and receive report as a
        // connection event.
        return new IceCandidate(json.getString("id"), json.getInt("label"), json.getString("candidate"));
    }

    private static JSONObject post(String url, String body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Ten-second limits on connecting and reading stop a stalled server from blocking
            // handler's thread without end.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            // The body is sent as plain UTF-8 text, even when it holds JSON.
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // A status of 400 or above makes getInputStream throw IOException, so a server error
            // is reported the same way as a network error.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            // The whole reply must be one JSON object; anything else throws JSONException.
            return new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // disconnect runs on every path, including failures.
            connection.disconnect();
        }
    }

    /** The room's WebSocket: registers once open and passes messages to handler. */
    private class RoomSocket extends WebSocketClient {
        /**
         * Built in the constructor from the roomId and clientId of that moment, so it stays fixed
         * for this socket.
         */
        private final String register;

        RoomSocket(URI uri) throws JSONException {
            super(uri);
            register = new JSONObject().put("cmd", "register").put("roomid", roomId).put("clientid", clientId)
                    .toString();
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // Runs on the socket library's thread and calls the WebSocket's own send(String), not
            // PeerObserver's send.
            send(register);
        }

        @Override
        public void onMessage(final String message) {
            // Incoming text is moved onto handler, so receive runs on the same thread as all the
            // other work.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    receive(message);
                }
            });
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(final Exception ex) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Errors that arrive after release are not reported.
                    if (!released) {
                        events.onConnectionEvent("WebSocket error: " + ex.getMessage());
                    }
                }
            });
        }
    }
}
