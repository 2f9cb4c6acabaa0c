package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.ServerInfo;
import com.drasato.gayvideochatfree.Model.UserInfo;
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
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import java.util.function.Consumer;

import app.common.BaseResponseHandler;
import app.core.AppConfig;
import app.net.ChatService;
import app.util.AppUtils;
import cz.msebera.android.httpclient.Header;
import standin.ApiServer;

/**
 * The tests' shared setup against the stand-ins (StandInServers) and the local chat server: API
 * calls waited for on the main looper, users, the main screen signed in, and the other user played
 * by the test (its own chat client and peer connection).
 */
public final class TestUsers {

    private TestUsers() {
    }

    /** Runs the main looper until done; false after 10 s. */
    public static boolean await(Callable<Boolean> done) throws Exception {
        // 10000 ms through the shared polling loop.
        return StandInServers.awaitOnMainLooper(done, 10000);
    }

    /** Runs the main looper, with its clock, until done; false after 15 s. */
    public static boolean awaitWithClock(Callable<Boolean> done) throws Exception {
        // Up to 1500 rounds. Each idleFor also moves the main looper's clock forward 10 ms, so
        // delayed posts such as timers fall due and run, which the plain idle in awaitOnMainLooper
        // would leave waiting.
        for (int i = 0; i < 1500; i++) {
            if (done.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // One last check after the rounds are used up, so a condition met in the final round still
        // counts.
        return done.call();
    }

    /** A reply as its handler got it; body stays null until it comes ("failed <status>" after a failure). */
    public static class Reply extends BaseResponseHandler {
        /**
         * The fields are volatile so that values written by the handler are seen by the test
         * thread polling in await.
         */
        public volatile int status;
        public volatile String body;
        /**
         * The raw reply bytes, kept beside the UTF-8 text for replies that are not text.
         */
        public volatile byte[] bytes;

        Reply() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            status = statusCode;
            bytes = responseBody;
            // body is written last, after status and bytes. So once await sees a non-null body,
            // the other two fields are already set.
            body = new String(responseBody, StandardCharsets.UTF_8);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Keeps the base handler's own failure handling. Setting body afterwards still ends
            // the wait, for example with "failed 500".
            super.onFailure(statusCode, headers, responseBody, error);
            status = statusCode;
            // Written after status, for the same reason as in onSuccess.
            body = "failed " + statusCode;
        }
    }

    /** Makes one API call and waits for its reply. */
    public static Reply call(Consumer<BaseResponseHandler> request) throws Exception {
        Reply reply = new Reply();
        // The request is usually a method reference such as
        // UserApi.getInstance()::requestAccessToken, which starts the call with this handler.
        request.accept(reply);
        // Fails the test if no reply, success or failure, arrives within 10 s.
        assertTrue(await(() -> reply.body != null));
        return reply;
    }

    /** The reply body of a call that must succeed (200). */
    public static String ok(Consumer<BaseResponseHandler> request) throws Exception {
        Reply reply = call(request);
        // The body is the assertion message, so a failed call shows, for example, "failed 401" in
        // the test report.
        assertEquals(reply.body, 200, reply.status);
        return reply.body;
    }

    /** Starts the stand-in servers and the chat server and gets a client token; returns StandInServers.start's server. */
    public static ApiServer startServers() throws Exception {
        ApiServer api = StandInServers.start();
        StandInServers.startChat();
        // Needs the API addresses that StandInServers.start set just before.
        fetchSessionKey();
        return api;
    }

    /** A client token from the stand-in as AppConfig.sessionKey. */
    public static void fetchSessionKey() throws Exception {
        // Cleared first, so if the token request fails the key stays null instead of keeping an
        // earlier test's key.
        AppConfig.sessionKey = null;
        AppConfig.sessionKey = new JSONObject(ok(UserApi.getInstance()::requestAccessToken)).getString("access_token");
    }

    /** A new account with these sign-up fields (name, value, ...) beside a fresh e-mail and a password. */
    public static UserInfo signUpWith(String... fields) throws Exception {
        RequestParams params = new RequestParams();
        // nanoTime makes each address unique within the run, so each call creates a new account.
        params.put("email", "user" + System.nanoTime() + "@mail.example");
        params.put("password", "pass1234");
        // The fields alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
        // at the last name.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // The sign-up reply is parsed as a UserInfo; signIn relies on it carrying userCallNumber.
        return AppUtils.fromJson(ok(h -> UserApi.getInstance().signUpWithEmail(params, h)), UserInfo.class);
    }

    /** A new English-speaking account; gender, birthYear and country go only when not null. */
    public static UserInfo signUp(String name, String gender, String birthYear, String country) throws Exception {
        List<String> fields = new ArrayList<>(Arrays.asList("userName", name, "languageCode", "en"));
        // For example, signUp("A", "M", null, "US") sends userName, languageCode, genderCode and
        // countryCode, and leaves birthYear out.
        for (String[] field : new String[][] {{"genderCode", gender}, {"birthYear", birthYear}, {"countryCode", country}}) {
            if (field[1] != null) {
                fields.addAll(Arrays.asList(field));
            }
        }
        return signUpWith(fields.toArray(new String[0]));
    }

    /** Signs a new user up (see signUp) as the app's user, AppConfig.deviceToken; returns its call number. */
    public static String signIn(String name, String gender, String birthYear, String country) throws Exception {
        // The app's chat login uses deviceToken as its user name, the same way ChatServiceTest
        // sets ME.
        AppConfig.deviceToken = signUp(name, gender, birthYear, country).getUserCallNumber();
        return AppConfig.deviceToken;
    }

    /** A user as the local database keeps it: English-speaking, with these further fields (name, value, ...). */
    public static UserInfo user(String number, String name, String... fields) {
        // The JSON is built by hand without escaping, so numbers, names and values must not
        // contain quotes or backslashes. For example, user("1", "A", "genderCode", "M") gives
        // {"userCallNumber":"1","userName":"A","languageCode":"en","genderCode":"M"}.
        StringBuilder json = new StringBuilder("{\"userCallNumber\":\"" + number + "\",\"userName\":\"" + name
                + "\",\"languageCode\":\"en\"");
        for (int i = 0; i < fields.length; i += 2) {
            json.append(",\"").append(fields[i]).append("\":\"").append(fields[i + 1]).append('"');
        }
        return AppUtils.fromJson(json.append('}').toString(), UserInfo.class);
    }

    /** True once the app's chat connection is logged in as number. */
    public static boolean chatLoggedIn(String number) {
        // The null check comes first because there is no connection before the first connect.
        // getUser gives the full chat address, and only its local part is the call number.
        return ChatService.getInstance().connection != null
                && ChatService.getInstance().connection.isAuthenticated()
                && ChatService.getInstance().connection.getUser().getLocalpart().toString().equals(number);
    }

    /** Opens the main screen and waits until its chat login as number is done. */
    public static ActivityController<MainActivity> openMain(String number) {
        // setup takes the activity through its start-up lifecycle at once. The chat login finishes
        // asynchronously afterwards, hence the wait.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            assertTrue(await(() -> chatLoggedIn(number)));
        } catch (Exception e) {
            // Wraps the checked exception from await, so callers need not declare it.
            throw new AssertionError(e);
        }
        return main;
    }

    /** The list of a list dialog (its content's first child). */
    public static ListView dialogList(Dialog dialog) {
        // Relies on the ListView being the first child of the dialog's content; any other layout
        // makes the cast fail.
        return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The last report the stand-in API server took. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> lastReport(ApiServer api) throws Exception {
        // Reads ApiServer's private field reports through reflection.
        Field field = ApiServer.class.getDeclaredField("reports");
        field.setAccessible(true);
        List<Map<String, Object>> reports = (List<Map<String, Object>>) field.get(api);
        // The newest report is the last one in the list. With no reports yet, this throws
        // IndexOutOfBoundsException.
        return reports.get(reports.size() - 1);
    }

    /** The server info as the login saves it; its TURN and STUN servers only when iceServers. */
    public static void saveServerInfo(boolean iceServers) throws Exception {
        JSONObject reply = new JSONObject(ok(UserApi.getInstance()::getServerInfo));
        ServerInfo info = new ServerInfo();
        // Only the first SIGNAL entry is used, for both the WebSocket address and the HTTP
        // address.
        info.setWsUrl(reply.getJSONArray("SIGNAL").getJSONObject(0).getString("serverUrl"));
        info.setWsPostUrl(reply.getJSONArray("SIGNAL").getJSONObject(0).getString("extraServerUrl"));
        LinkedList<PeerConnection.IceServer> ice = new LinkedList<>();
        // With false the list stays empty, so peer connections built from this info get no TURN or
        // STUN servers.
        if (iceServers) {
            JSONObject turn = reply.getJSONArray("TURN").getJSONObject(0);
            ice.add(new PeerConnection.IceServer(turn.getString("serverUrl"), turn.getString("serverUsername"),
                    turn.getString("serverPassword")));
            // Read from the reply's "STURN" key. Each entry becomes a server with an empty user
            // name and password.
            JSONArray stun = reply.getJSONArray("STURN");
            for (int i = 0; i < stun.length(); i++) {
                ice.add(new PeerConnection.IceServer(stun.getJSONObject(i).getString("serverUrl"), "", ""));
            }
        }
        info.setIceServers(ice);
        // Saved as Gson JSON, the same form signalBase parses back.
        AppUtils.savePreference("ServerInfo", new Gson().toJson(info));
    }

    /** The signalling server's HTTP base of the saved server info. */
    public static String signalBase() {
        // Needs saveServerInfo first. It returns wsPostUrl, the HTTP base that Peer joins and
        // posts to.
        return AppUtils.fromJson(AppUtils.getString("ServerInfo"), ServerInfo.class).getWsPostUrl();
    }

    /**
     * The test's own chat login on the local chat server as number (the account is made on first
     * use); the messages it gets go to inbox.
     */
    public static XMPPTCPConnection chatClient(String number, BlockingQueue<Message> inbox) throws Exception {
        XMPPTCPConnection chat = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
                .setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5322)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        // Added before connect, so no message is lost. The cast holds because the filter passes
        // only message stanzas, and the listener runs on Smack's own thread.
        chat.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        chat.connect();
        try {
            // The password is the number itself.
            chat.login(number, number);
        } catch (SASLErrorException noAccount) {
            AccountManager accounts = AccountManager.getInstance(chat);
            // Registration over this unencrypted connection has to be allowed explicitly, or
            // createAccount refuses.
            accounts.sensitiveOperationOverInsecureConnection(true);
            accounts.createAccount(Localpart.from(number), number);
            chat.login(number, number);
        }
        return chat;
    }

    /** Sends a chat message from client to the user to, with these properties (name, value, ...). */
    public static void sendChat(XMPPTCPConnection client, String to, String body, String... fields) throws Exception {
        // The fields travel as Jive properties, which is how ChatServiceTest sees kind and type
        // arrive in the app.
        JivePropertiesExtension properties = new JivePropertiesExtension();
        for (int i = 0; i < fields.length; i += 2) {
            properties.setProperty(fields[i], fields[i + 1]);
        }
        // to is a call number; the address becomes number@localhost and the message type is chat.
        client.sendStanza(client.getStanzaFactory().buildMessageStanza()
                .to(JidCreate.entityBareFrom(to + "@localhost")).ofType(Message.Type.chat)
                .setBody(body).addExtension(properties).build());
    }

    /**
     * The other user: its chat login, a peer connection sending audio (and, when video, frames of
     * its own capturer), and its membership of the signalling room (HTTP to send, WebSocket to hear
     * the app).
     */
    public static class Peer {
        /**
         * Every message this peer's chat login receives, in arrival order.
         */
        public final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        /**
         * Texts received on a data channel that the other side opened.
         */
        public final BlockingQueue<String> dataMessages = new LinkedBlockingQueue<>();
        /**
         * The latest ICE state reported, for tests to poll.
         */
        public volatile PeerConnection.IceConnectionState state;
        /**
         * Set when a bye message reaches handle.
         */
        public volatile boolean byeReceived;
        final String signalBase;
        final boolean video;
        public final XMPPTCPConnection chat;
        /**
         * One thread runs every signalling and PeerConnection step, so they happen in order. ICE
         * and WebSocket callbacks hand their work to it instead of acting on their own threads.
         */
        final ExecutorService work = Executors.newSingleThreadExecutor();
        final PeerConnectionFactory factory = new PeerConnectionFactory(new PeerConnectionFactory.Options());
        /**
         * Set only in onDataChannel, that is, when the other side opens a channel. sendData needs
         * it to be set.
         */
        volatile DataChannel channel;
        /**
         * Handed over at the capturer's initialize. sendFrame pushes through it, so it works only
         * when video is true.
         */
        volatile VideoCapturer.CapturerObserver frames;
        PeerConnection pc;
        /**
         * roomId and clientId are set by join and address every later post.
         */
        String roomId;
        String clientId;
        WebSocketClient socket;

        public Peer(String number, String signalBase, boolean video) throws Exception {
            this.signalBase = signalBase.endsWith("/") ? signalBase : signalBase + "/";
            this.video = video;
            chat = chatClient(number, inbox);
        }

        /** The next direct-call notice from the app. */
        public Message nextCallMessage() throws Exception {
            // Skips messages of any other kind. Each poll waits up to 10 s, and the search gives
            // up once 10 s pass with no message at all.
            for (Message m; (m = inbox.poll(10, TimeUnit.SECONDS)) != null; ) {
                if ("call".equals(JivePropertiesManager.getProperty(m, "kind"))) {
                    return m;
                }
            }
            throw new AssertionError("no call notice");
        }

        /** Opens a room and leaves the offer in it; returns the room id. */
        public String call() throws Exception {
            // Runs on work and waits up to 15 s. The offer is set as the local description before
            // it is posted. Candidates from onIceCandidate are queued on the same single thread,
            // so they are always posted after the offer.
            return work.submit(() -> {
                open();
                // With null, a new room is joined and the server chooses its id.
                join(null);
                SessionDescription offer = create(true);
                set(true, offer);
                post(new JSONObject().put("type", "offer").put("sdp", offer.description));
                // The WebSocket is opened last; the app's answer and candidates then arrive
                // through it.
                listen();
                return roomId;
            }).get(15, TimeUnit.SECONDS);
        }

        /** Joins the app's room and answers what waits there. */
        public void answer(String room) throws Exception {
            // The same 15 s limit. Messages already waiting in the room, such as the app's offer
            // and candidates, are handled in stored order before listening for newer ones.
            work.submit(() -> {
                open();
                // Each saved entry is itself a JSON string, hence the parse per entry.
                JSONArray saved = join(room).getJSONArray("messages");
                for (int i = 0; i < saved.length(); i++) {
                    handle(new JSONObject(saved.getString(i)));
                }
                listen();
                return null;
            }).get(15, TimeUnit.SECONDS);
        }

        public void sendFrame() {
            // A 4x4 I420 frame: a Y plane of 16 bytes at 120, and U and V planes of 4 bytes each
            // (w*h/4) at 128, with strides 4, 2 and 2.
            int w = 4;
            int h = 4;
            byte[] y = new byte[w * h];
            byte[] uv = new byte[w * h / 4];
            Arrays.fill(y, (byte) 120);
            Arrays.fill(uv, (byte) 128);
            // V gets a clone of the U bytes, so the two planes are separate buffers.
            frames.onFrameCaptured(new VideoRenderer.I420Frame(w, h, new int[] {w, w / 2, w / 2},
                    new ByteBuffer[] {ByteBuffer.wrap(y), ByteBuffer.wrap(uv), ByteBuffer.wrap(uv.clone())}));
        }

        public void sendData(String text) {
            // binary is false, so the bytes go as a text message.
            channel.send(new DataChannel.Buffer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)), false));
        }

        private void open() {
            // With an empty ICE server list, only host candidates are gathered.
            pc = factory.createPeerConnection(Collections.emptyList(), new MediaConstraints(), new PeerConnection.Observer() {
                @Override
                public void onIceCandidate(IceCandidate candidate) {
                    // Candidates arrive on a WebRTC thread. Posting them through work keeps them
                    // behind the offer or answer posted from the same thread.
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
                    // Only a channel opened by the other side gets here; the one this peer creates
                    // in create(true) is not kept.
                    channel = dataChannel;
                    dataChannel.registerObserver(new DataChannel.Observer() {
                        @Override
                        public void onStateChange() {
                        }

                        @Override
                        public void onMessage(DataChannel.Buffer buffer) {
                            // Copies the remaining bytes out of the buffer and decodes them as
                            // UTF-8.
                            byte[] bytes = new byte[buffer.data.remaining()];
                            buffer.data.get(bytes);
                            dataMessages.add(new String(bytes, StandardCharsets.UTF_8));
                        }
                    });
                }
            });
            // Always one audio track, plus a video track only when video is true.
            MediaStream stream = factory.createLocalMediaStream("PEER");
            if (video) {
                VideoSource source = factory.createVideoSource(new VideoCapturer() {
                    @Override
                    public void initialize(CapturerObserver observer) {
                        // The capturer captures nothing itself; frames come only from sendFrame
                        // through this observer.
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
            }
            stream.addTrack(factory.createAudioTrack("PEERa0", factory.createAudioSource(new MediaConstraints())));
            // Added before any offer or answer is made, so its tracks are part of them.
            pc.addStream(stream);
        }

        private void handle(JSONObject message) throws Exception {
            String type = message.getString("type");
            // For an offer: it becomes the remote description, then an answer is created, set as
            // local, and only then posted.
            if (type.equals("offer")) {
                set(false, new SessionDescription(SessionDescription.Type.OFFER, message.getString("sdp")));
                SessionDescription answer = create(false);
                set(true, answer);
                post(new JSONObject().put("type", "answer").put("sdp", answer.description));
            } else if (type.equals("answer")) {
                set(false, new SessionDescription(SessionDescription.Type.ANSWER, message.getString("sdp")));
            } else if (type.equals("candidate")) {
                // The field names match the ones onIceCandidate posts: id is sdpMid, label is the
                // m-line index.
                pc.addIceCandidate(new IceCandidate(message.getString("id"), message.getInt("label"),
                        message.getString("candidate")));
            } else if (type.equals("bye")) {
                // Only recorded; the connection stays open until close.
                byeReceived = true;
            }
        }

        private SessionDescription create(boolean offer) throws Exception {
            // Turns the callback API into a blocking call that returns the description or fails
            // after 10 s or with the error text.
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
            // Asks to receive video even when this peer sends none.
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            if (offer) {
                // The caller creates the data channel before the offer, so the offer includes it.
                pc.createDataChannel("peer data", new DataChannel.Init());
                pc.createOffer(observer, constraints);
            } else {
                pc.createAnswer(observer, constraints);
            }
            return done.get(10, TimeUnit.SECONDS);
        }

        private void set(boolean local, SessionDescription description) throws Exception {
            // Blocks until the description is applied; a failure or a 10 s timeout throws.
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
            // A POST to "join" or "join/<room>"; the empty body still makes it a POST.
            JSONObject reply = http(signalBase + (room == null ? "join" : "join/" + room), "");
            // Any other result fails the test before roomId or clientId is used.
            assertEquals("SUCCESS", reply.getString("result"));
            JSONObject params = reply.getJSONObject("params");
            roomId = params.getString("room_id");
            clientId = params.getString("client_id");
            return params;
        }

        private void post(JSONObject message) throws Exception {
            // Goes to message/<room>/<client>, so join has to have run first.
            http(signalBase + "message/" + roomId + "/" + clientId, message.toString());
        }

        /** The room's WebSocket; what the app sends is handled in order on work. */
        private void listen() throws Exception {
            // Sent once the socket opens, to register this client in the room so that the room's
            // messages reach it.
            String register = new JSONObject().put("cmd", "register").put("roomid", roomId).put("clientid", clientId)
                    .toString();
            socket = new WebSocketClient(new URI(signalBase.replace("http://", "ws://") + "ws")) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    send(register);
                }

                @Override
                public void onMessage(String text) {
                    // The signalling message sits as a string under "msg". It is handled on work,
                    // in arrival order and after any step already queued.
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
            // Fails the test if the socket is not open within 10 s.
            assertTrue(socket.connectBlocking(10, TimeUnit.SECONDS));
        }

        /**
         * Sends the body as a POST, reads the whole reply, and parses it as one JSON object. An
         * error status makes getInputStream throw.
         */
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

        public void close() throws Exception {
            // Runs on work, so every task queued before it finishes first; the socket and the peer
            // connection are then closed on that same thread.
            work.submit(() -> {
                if (socket != null) {
                    socket.closeBlocking();
                }
                if (pc != null) {
                    pc.close();
                }
                return null;
            }).get(10, TimeUnit.SECONDS);
            // Called after the close task has run, so no further tasks are accepted; the chat
            // login is dropped last.
            work.shutdown();
            chat.disconnect();
        }
    }
}
