package com.drasato.gayvideochatfree.DialogActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.Model.ServerInfo;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.common.BaseResponseHandler;
import app.common.CashKey;
import app.core.AppConfig;
import app.dialog.callbacks.CallTimeoutTask;
import app.net.ChatService;
import app.network.StandInServers;
import app.network.UserApi;
import app.rtc.RtcClient;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.util.PreferenceStore;
import cz.msebera.android.httpclient.Header;
import standin.ApiServer;

/**
 * Direct calls between the signed-in user and a second user played by the test: its own chat login
 * (prosody), its own peer connection and its own membership of the signalling room.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectCallActivityTest {

    private static final String ME = "40000001";

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    private String peerNumber;
    private Peer peer;
    private ActivityController<DirectCallActivity> controller;

    @Before
    public void setUp() throws Exception {
        api = StandInServers.start();
        StandInServers.startChat();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        Recorder token = call(handler -> UserApi.getInstance().requestAccessToken(handler));
        AppConfig.sessionKey = new JSONObject(token.body).getString("access_token");
        saveServerInfo(call(handler -> UserApi.getInstance().getServerInfo(handler)).body);
        RequestParams signUp = new RequestParams();
        signUp.put("email", "peer" + System.nanoTime() + "@mail.example");
        signUp.put("password", "pass1234");
        peerNumber = new JSONObject(call(handler -> UserApi.getInstance().signUpWithEmail(signUp, handler)).body)
                .getString("userCallNumber");

        AppConfig.deviceToken = ME;
        AppConfig.username = "en";
        AppConfig.currentUser = user(ME, "Me");
        LocalDatabase.getInstance().saveUser(user(peerNumber, "Peer"));
        ChatService.getInstance().connect();
        assertTrue(StandInServers.awaitOnMainLooper(() -> ChatService.getInstance().connection != null
                && ChatService.getInstance().connection.isAuthenticated()
                && ME.equals(ChatService.getInstance().connection.getUser().getLocalpart().toString()), 10000));
        peer = new Peer(peerNumber, signalBase());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null && !controller.get().isFinishing()) {
            controller.get().handler.sendEmptyMessage(1001);
            await(() -> controller.get().isFinishing());
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        peer.close();
    }

    @Test
    public void aPlacedCallAcceptedByThePeerConnectsAndLeavesACallRecordWhenHungUp() throws Exception {
        DirectCallActivity activity = placeCallAndConnect();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_disconnect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.directcall_caller_container).getVisibility());

        activity.findViewById(R.id.btn_disconnect).performClick();
        assertTrue(await(activity::isFinishing));
        Cursor record = LocalDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT type, isRecved FROM DirectCallHistory WHERE userCallNumber = ?", new String[] {peerNumber});
        assertTrue(record.moveToNext());
        assertEquals(17, record.getInt(0));
        assertEquals(0, record.getInt(1));
        record.close();
        assertTrue(await(() -> peer.byeReceived || peer.state == PeerConnection.IceConnectionState.DISCONNECTED));
    }

    @Test
    public void aRejectedCallSendsOpCode1AndLeavesNoRecord() throws Exception {
        String roomId = peer.call();
        DirectCallActivity activity = launch("Reciever", roomId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.directcall_reciever_container).getVisibility());

        activity.findViewById(R.id.btn_directcall_reject).performClick();
        Message reply = peer.nextCallMessage();
        assertEquals("1", JivePropertiesManager.getProperty(reply, "opCode"));
        assertEquals(roomId, JivePropertiesManager.getProperty(reply, "roomId"));
        assertEquals(app.getString(R.string.LN_FRIEND_DIRECTCALL_CANCEL), reply.getBody());
        assertTrue(await(activity::isFinishing));
        assertEquals(0, callRecords());
    }

    @Test
    public void aCallNobodyAnswersIsCancelledByTheTimeout() throws Exception {
        DirectCallActivity activity = launch("Caller", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Message invitation = peer.nextCallMessage();
        assertEquals("0", JivePropertiesManager.getProperty(invitation, "opCode"));
        assertNotNull(activity.callTimer);

        // What the 30 second timer runs when it fires.
        new CallTimeoutTask(activity).run();
        Message cancel = peer.nextCallMessage();
        assertEquals("2", JivePropertiesManager.getProperty(cancel, "opCode"));
        assertEquals(JivePropertiesManager.getProperty(invitation, "roomId"), JivePropertiesManager.getProperty(cancel, "roomId"));
        assertTrue(await(activity::isFinishing));
        assertEquals(0, callRecords());
    }

    @Test
    public void anAcceptedCallCarriesChatTextToThePeerAndBack() throws Exception {
        String roomId = peer.call();
        DirectCallActivity activity = launch("Reciever", roomId);
        activity.findViewById(R.id.btn_directcall_connect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(await(() -> activity.connected && RtcClient.instance.connectionFlags == 3));

        activity.findViewById(R.id.btn_chat).performClick();
        ListView phrases = activity.findViewById(R.id.chatting_list);
        phrases.performItemClick(null, 0, 0);
        ((EditText) activity.findViewById(R.id.call_chat_edit_text)).setText("hello there");
        activity.findViewById(R.id.btn_send_message).performClick();
        String sent = peer.dataMessages.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertEquals("hello there", new JSONObject(sent).getString("msg"));
        assertTrue(await(() -> "hello there".equals(text(activity, R.id.call_send_chata_up))));

        peer.sendData("{\"type\":\"chat\",\"msg\":\"hi\",\"trans\":\"\"}");
        assertTrue(await(() -> "hi".equals(text(activity, R.id.call_recv_chat_up))
                && activity.findViewById(R.id.call_recv_chat_container).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aReportWithTheVideoSnapshotReachesTheServer() throws Exception {
        DirectCallActivity activity = placeCallAndConnect();
        peer.sendFrame();
        assertTrue(await(() -> activity.remoteRenderer.getRecvFrame() != null));

        activity.findViewById(R.id.report_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView reasons = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        reasons.performItemClick(null, 1, 1);

        assertTrue(await(() -> app.getString(R.string.LN_CALL_REPORT_RESULT).equals(ShadowToast.getTextOfLatestToast())));
        @SuppressWarnings("unchecked")
        HashMap<String, String> reported = (HashMap<String, String>) PreferenceStore.getInstance().get(CashKey.CASH_KEY_REPORT_USER_LIST);
        assertTrue(reported.containsKey(peerNumber));
        assertTrue(await(activity::isFinishing));
        if (api != null) {
            Field field = ApiServer.class.getDeclaredField("reports");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> reports = (List<Map<String, Object>>) field.get(api);
            Map<String, Object> last = reports.get(reports.size() - 1);
            assertEquals(peerNumber, last.get("userCallNumber"));
            assertEquals("IMPROPER_VIDEO", last.get("reportCode"));
            assertTrue((Integer) last.get("imageSize") > 0);
        }
    }

    // ---- helpers ----

    private DirectCallActivity placeCallAndConnect() throws Exception {
        DirectCallActivity activity = launch("Caller", null);
        // NatHelper's wait: one second per ICE server of the server info (TURN and STUN).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Message invitation = peer.nextCallMessage();
        assertEquals("0", JivePropertiesManager.getProperty(invitation, "opCode"));
        peer.answer(JivePropertiesManager.getProperty(invitation, "roomId").toString());
        assertTrue(await(() -> activity.connected));
        return activity;
    }

    private DirectCallActivity launch(String type, String roomId) {
        Intent intent = new Intent(app, DirectCallActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userCallNumber", peerNumber);
        intent.putExtra("roomId", roomId);
        controller = Robolectric.buildActivity(DirectCallActivity.class, intent).setup();
        return controller.get();
    }

    private int callRecords() {
        Cursor c = LocalDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT 1 FROM DirectCallHistory WHERE userCallNumber = ?", new String[] {peerNumber});
        int count = c.getCount();
        c.close();
        return count;
    }

    private static String text(DirectCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, with its clock, until done; false after 15 s. */
    private static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500; i++) {
            if (done.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return done.call();
    }

    private static UserInfo user(String number, String name) {
        return AppUtils.fromJson("{\"userCallNumber\":\"" + number + "\",\"userName\":\"" + name
                + "\",\"languageCode\":\"en\",\"countryCode\":\"KR\",\"genderCode\":\"M\"}", UserInfo.class);
    }

    /** The server info as the login saves it. */
    private static void saveServerInfo(String body) throws Exception {
        JSONObject reply = new JSONObject(body);
        ServerInfo info = new ServerInfo();
        info.setWsUrl(reply.getJSONArray("SIGNAL").getJSONObject(0).getString("serverUrl"));
        info.setWsPostUrl(reply.getJSONArray("SIGNAL").getJSONObject(0).getString("extraServerUrl"));
        LinkedList<PeerConnection.IceServer> ice = new LinkedList<>();
        JSONObject turn = reply.getJSONArray("TURN").getJSONObject(0);
        ice.add(new PeerConnection.IceServer(turn.getString("serverUrl"), turn.getString("serverUsername"),
                turn.getString("serverPassword")));
        JSONArray stun = reply.getJSONArray("STURN");
        for (int i = 0; i < stun.length(); i++) {
            ice.add(new PeerConnection.IceServer(stun.getJSONObject(i).getString("serverUrl"), "", ""));
        }
        info.setIceServers(ice);
        AppUtils.savePreference("ServerInfo", new Gson().toJson(info));
    }

    private static String signalBase() {
        return AppUtils.fromJson(AppUtils.getString("ServerInfo"), ServerInfo.class).getWsPostUrl();
    }

    interface Request {
        void send(BaseResponseHandler handler);
    }

    static class Recorder extends BaseResponseHandler {
        volatile String body;
        volatile int status;

        Recorder(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            status = statusCode;
            body = new String(responseBody, StandardCharsets.UTF_8);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
            status = statusCode;
            body = "";
        }
    }

    private Recorder call(Request request) throws Exception {
        Recorder recorder = new Recorder(app);
        request.send(recorder);
        assertTrue(StandInServers.awaitOnMainLooper(() -> recorder.body != null, 10000));
        assertEquals(200, recorder.status);
        return recorder;
    }

    /**
     * The second user: its chat login, a peer connection sending frames of its own capturer, and
     * its membership of the signalling room (HTTP to send, WebSocket to hear the app).
     */
    static class Peer {
        final String number;
        final String signalBase;
        final XMPPTCPConnection chat;
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        final BlockingQueue<String> dataMessages = new LinkedBlockingQueue<>();
        final ExecutorService work = Executors.newSingleThreadExecutor();
        final PeerConnectionFactory factory = new PeerConnectionFactory(new PeerConnectionFactory.Options());
        volatile PeerConnection.IceConnectionState state;
        volatile boolean byeReceived;
        volatile DataChannel channel;
        volatile VideoCapturer.CapturerObserver frames;
        PeerConnection pc;
        String roomId;
        String clientId;
        WebSocketClient socket;

        Peer(String number, String signalBase) throws Exception {
            this.number = number;
            this.signalBase = signalBase.endsWith("/") ? signalBase : signalBase + "/";
            chat = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
                    .setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5322)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
            chat.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);
            chat.connect();
            try {
                chat.login(number, number);
            } catch (SASLErrorException noAccount) {
                AccountManager accounts = AccountManager.getInstance(chat);
                accounts.sensitiveOperationOverInsecureConnection(true);
                accounts.createAccount(Localpart.from(number), number);
                chat.login(number, number);
            }
        }

        /** The next direct-call notice from the app. */
        Message nextCallMessage() throws Exception {
            for (Message m; (m = inbox.poll(10, TimeUnit.SECONDS)) != null; ) {
                if ("call".equals(JivePropertiesManager.getProperty(m, "kind"))) {
                    return m;
                }
            }
            throw new AssertionError("no call notice");
        }

        /** Opens a room and leaves the offer in it; returns the room id. */
        String call() throws Exception {
            return work.submit(() -> {
                open();
                join(null);
                SessionDescription offer = create(true);
                set(true, offer);
                post(new JSONObject().put("type", "offer").put("sdp", offer.description));
                listen();
                return roomId;
            }).get(15, TimeUnit.SECONDS);
        }

        /** Joins the app's room and answers what waits there. */
        void answer(String room) throws Exception {
            work.submit(() -> {
                open();
                JSONArray saved = join(room).getJSONArray("messages");
                for (int i = 0; i < saved.length(); i++) {
                    handle(new JSONObject(saved.getString(i)));
                }
                listen();
                return null;
            }).get(15, TimeUnit.SECONDS);
        }

        void sendFrame() {
            int w = 4;
            int h = 4;
            byte[] y = new byte[w * h];
            byte[] uv = new byte[w * h / 4];
            Arrays.fill(y, (byte) 120);
            Arrays.fill(uv, (byte) 128);
            frames.onFrameCaptured(new VideoRenderer.I420Frame(w, h, new int[] {w, w / 2, w / 2},
                    new ByteBuffer[] {ByteBuffer.wrap(y), ByteBuffer.wrap(uv), ByteBuffer.wrap(uv.clone())}));
        }

        void sendData(String text) {
            channel.send(new DataChannel.Buffer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)), false));
        }

        private void open() {
            pc = factory.createPeerConnection(Collections.emptyList(), new MediaConstraints(), new PeerConnection.Observer() {
                @Override
                public void onIceCandidate(IceCandidate candidate) {
                    work.execute(() -> {
                        try {
                            post(new JSONObject().put("type", "candidate").put("label", candidate.sdpMLineIndex)
                                    .put("id", candidate.sdpMid).put("candidate", candidate.sdp));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    });
                }

                @Override
                public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                    state = newState;
                }

                @Override
                public void onAddStream(MediaStream stream) {
                }

                @Override
                public void onDataChannel(DataChannel dataChannel) {
                    channel = dataChannel;
                    dataChannel.registerObserver(new DataChannel.Observer() {
                        @Override
                        public void onStateChange() {
                        }

                        @Override
                        public void onMessage(DataChannel.Buffer buffer) {
                            byte[] bytes = new byte[buffer.data.remaining()];
                            buffer.data.get(bytes);
                            dataMessages.add(new String(bytes, StandardCharsets.UTF_8));
                        }
                    });
                }
            });
            MediaStream stream = factory.createLocalMediaStream("PEER");
            VideoSource source = factory.createVideoSource(new VideoCapturer() {
                @Override
                public void initialize(CapturerObserver observer) {
                    frames = observer;
                }

                @Override
                public void startCapture(int width, int height, int framerate) {
                }

                @Override
                public void stopCapture() {
                }

                @Override
                public void dispose() {
                }

                @Override
                public void setFilter(VideoRenderer.FilterType filterType, ArrayList<android.graphics.Bitmap> bitmaps) {
                }
            });
            stream.addTrack(factory.createVideoTrack("PEERv0", source));
            stream.addTrack(factory.createAudioTrack("PEERa0", factory.createAudioSource(new MediaConstraints())));
            pc.addStream(stream);
        }

        private void handle(JSONObject message) throws Exception {
            String type = message.getString("type");
            if (type.equals("offer")) {
                set(false, new SessionDescription(SessionDescription.Type.OFFER, message.getString("sdp")));
                SessionDescription answer = create(false);
                set(true, answer);
                post(new JSONObject().put("type", "answer").put("sdp", answer.description));
            } else if (type.equals("answer")) {
                set(false, new SessionDescription(SessionDescription.Type.ANSWER, message.getString("sdp")));
            } else if (type.equals("candidate")) {
                pc.addIceCandidate(new IceCandidate(message.getString("id"), message.getInt("label"),
                        message.getString("candidate")));
            } else if (type.equals("bye")) {
                byeReceived = true;
            }
        }

        private SessionDescription create(boolean offer) throws Exception {
            CompletableFuture<SessionDescription> done = new CompletableFuture<>();
            SdpObserver observer = new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription description) {
                    done.complete(description);
                }

                @Override
                public void onSetSuccess() {
                }

                @Override
                public void onCreateFailure(String error) {
                    done.completeExceptionally(new IllegalStateException(error));
                }

                @Override
                public void onSetFailure(String error) {
                }
            };
            MediaConstraints constraints = new MediaConstraints();
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            if (offer) {
                pc.createDataChannel("peer data", new DataChannel.Init());
                pc.createOffer(observer, constraints);
            } else {
                pc.createAnswer(observer, constraints);
            }
            return done.get(10, TimeUnit.SECONDS);
        }

        private void set(boolean local, SessionDescription description) throws Exception {
            CompletableFuture<Void> done = new CompletableFuture<>();
            SdpObserver observer = new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription d) {
                }

                @Override
                public void onSetSuccess() {
                    done.complete(null);
                }

                @Override
                public void onCreateFailure(String error) {
                }

                @Override
                public void onSetFailure(String error) {
                    done.completeExceptionally(new IllegalStateException(error));
                }
            };
            if (local) {
                pc.setLocalDescription(observer, description);
            } else {
                pc.setRemoteDescription(observer, description);
            }
            done.get(10, TimeUnit.SECONDS);
        }

        private JSONObject join(String room) throws Exception {
            JSONObject reply = http(signalBase + (room == null ? "join" : "join/" + room), "");
            assertEquals("SUCCESS", reply.getString("result"));
            JSONObject params = reply.getJSONObject("params");
            roomId = params.getString("room_id");
            clientId = params.getString("client_id");
            return params;
        }

        private void post(JSONObject message) throws Exception {
            http(signalBase + "message/" + roomId + "/" + clientId, message.toString());
        }

        /** The room's WebSocket; what the app sends is handled in order on work. */
        private void listen() throws Exception {
            String register = new JSONObject().put("cmd", "register").put("roomid", roomId).put("clientid", clientId)
                    .toString();
            socket = new WebSocketClient(new URI(signalBase.replace("http://", "ws://") + "ws")) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    send(register);
                }

                @Override
                public void onMessage(String text) {
                    work.execute(() -> {
                        try {
                            handle(new JSONObject(new JSONObject(text).getString("msg")));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    });
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                }
            };
            assertTrue(socket.connectBlocking(10, TimeUnit.SECONDS));
        }

        private static JSONObject http(String url, String body) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
            return new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
        }

        void close() throws Exception {
            work.submit(() -> {
                if (socket != null) {
                    socket.closeBlocking();
                }
                if (pc != null) {
                    pc.close();
                }
                return null;
            }).get(10, TimeUnit.SECONDS);
            work.shutdown();
            chat.disconnect();
        }
    }
}
