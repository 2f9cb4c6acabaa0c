package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.Activity.MainActivity;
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
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.DataChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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

import app.common.AppConstants;
import app.common.BaseResponseHandler;
import app.common.CashKey;
import app.core.AppConfig;
import app.net.ChatService;
import app.network.ArgoHttpClient;
import app.network.StandInServers;
import app.network.UserApi;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.util.PreferenceStore;
import cz.msebera.android.httpclient.Header;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import standin.ApiServer;

/**
 * The random-match page inside the main screen against the stand-in servers. The partner is played
 * by the test: its own server calls (match queue, photo), chat login and peer connection.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomMatchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    private String me;
    private String partner;
    private ActivityController<MainActivity> controller;
    private Partner peer;

    @Before
    public void setUp() throws Exception {
        api = StandInServers.start();
        StandInServers.startChat();
        PreviewHost.prepare();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppConfig.sessionKey = new JSONObject(call(UserApi.getInstance()::requestAccessToken)).getString("access_token");
        me = signUp("Me", "M", "1990", "KR");
        partner = signUp("Sam", "F", "1995", "JP");
        AppConfig.deviceToken = me;
        AppConfig.username = "en";
        LocalDatabase.getInstance().saveUser(me, user(me, "Me"));
        saveServerInfo(call(UserApi.getInstance()::getServerInfo));
        AppUtils.savePreference("FilterInfo", "[{\"regionId\":\"AA\",\"regionName\":\"All regions\"},"
                + "{\"regionId\":\"ASIA\",\"regionName\":\"Asia\"}]");
        HashMap<String, Integer> costs = new HashMap<>();
        costs.put("P001", 100);
        costs.put("P002", 100);
        costs.put("P003", 300);
        PreferenceStore.getInstance().put(CashKey.CASH_KEY_TOKEN_COST, costs);
        PreferenceStore.getInstance().put(CashKey.CASH_KEY_REPORT_USER_LIST, new HashMap<String, String>());
        // The filters a former session kept in memory.
        PreferenceStore.getInstance().put("filterGender", "A");
        PreferenceStore.getInstance().put("filterAge", "00");
        PreferenceStore.getInstance().put("filterRegion", "AA");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (peer != null) {
            peer.close();
        }
        for (String user : new String[] {me, partner}) {
            call(h -> ArgoHttpClient.deleteRequest("user/" + user + "/match", null, h));
        }
    }

    @Test
    public void thePreviewOpensWithTheSavedFilter() throws Exception {
        AppUtils.savePreference("lastFilterType", "SEPIA");
        PreviewFragment preview = openMatchPage().preview();
        assertEquals(AppConstants.FilterType.SEPIA, preview.filterType);
        assertTrue(preview.currentFilter instanceof GPUImageSepiaToneFilter);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertNotNull(preview.cameraHolder.camera);
        assertEquals("Me", text(preview, R.id.preview_profile_name));
        assertEquals("15000", text(preview, R.id.appbar_token_count));
    }

    @Test
    public void aPaidFilterIsRefusedWithTooFewTokensAndAppliedWithEnough() throws Exception {
        HostFragment host = openMatchPage();
        PreviewFragment preview = host.preview();
        // Gender "M" costs P001: the preview asks first, then the server takes the tokens per match.
        choose(preview.genderDialog, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M", host.filterGender);

        host.pager.setCurrentItem(1);
        assertTrue(await(() -> app.getString(R.string.LN_CASH_NEED).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, host.pager.getCurrentItem());
        assertFalse(host.isActive);

        api.setTokenBalance(me, 150);
        host.pager.setCurrentItem(1);
        assertTrue(await(() -> "50".equals(text(preview, R.id.appbar_token_count))));
        assertTrue(host.isActive);

        // Back on the preview, 50 tokens no longer pay for the age filter (P002).
        host.pager.setCurrentItem(0);
        choose(preview.ageDialog, 2);
        Dialog cash = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.LN_CASH_NEED), ((TextView) cash.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("00", preview.ageFilter);
        assertEquals("00", host.filterAge);
    }

    @Test
    public void aMatchShowsThePartnersPhotoAndAReportReachesTheServer() throws Exception {
        byte[] photo = pngBytes();
        RequestParams upload = new RequestParams();
        upload.put("profileImage", new ByteArrayInputStream(photo), "me.png", "image/png");
        call(h -> ArgoHttpClient.request("user/" + partner + "/profile", upload, h));
        assertEquals("WAITING", partnerAsksForMatch().getString("result"));

        HostFragment host = openMatchPage();
        host.pager.setCurrentItem(1);
        assertTrue(await(() -> host.photoPage().photo != null));
        assertArrayEquals(photo, host.photoPage().photo);
        assertEquals(partner, host.currentCallNumber);
        assertNotNull(LocalDatabase.getInstance().getHistoryItem(partner));

        host.callFragment.rootView.findViewById(R.id.report_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView reasons = (ListView) ((ViewGroup) host.reportDialog.findViewById(android.R.id.content)).getChildAt(0);
        reasons.performItemClick(null, 0, 0);
        assertTrue(await(() -> app.getString(R.string.LN_CALL_REPORT_RESULT).equals(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> last = lastReport();
        assertEquals(partner, last.get("userCallNumber"));
        assertEquals("VERBAL_ABUSE", last.get("reportCode"));
    }

    @Test
    public void aLikeAndAFriendRequestFromTheCallReachTheServerAndThePartner() throws Exception {
        peer = new Partner(partner, signalBase());
        assertEquals("WAITING", partnerAsksForMatch().getString("result"));
        HostFragment host = openMatchPage();
        host.pager.setCurrentItem(1);
        MainFragment call = host.callFragment;
        // The app joins the match's room first and offers; the partner answers.
        assertTrue(await(() -> call.peerEvents != null));
        JSONObject match = partnerAsksForMatch();
        assertEquals(me, match.getJSONObject("partner").getString("userCallNumber"));
        peer.answer(match.getString("roomId"));
        assertTrue(await(() -> call.connected));

        call.rootView.findViewById(R.id.btn_like).performClick();
        assertTrue(await(() -> app.getString(R.string.LN_CALL_SEND_LIKEIT).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", new JSONObject(call(h -> UserApi.getInstance().getUser(partner, h))).getString("likeItCount"));
        assertEquals("like", JivePropertiesManager.getProperty(next(peer), "kind"));

        call.rootView.findViewById(R.id.btn_add_friend).performClick();
        Message request = next(peer);
        assertEquals("friend", JivePropertiesManager.getProperty(request, "kind"));
        assertEquals("0", JivePropertiesManager.getProperty(request, "type"));
        assertTrue(await(() -> LocalDatabase.getInstance().getFriend(partner) != null));
        JSONArray theirFriends = new JSONArray(call(h -> ArgoHttpClient.get("user/" + partner + "/friend", null, h)));
        assertEquals(me, theirFriends.getJSONObject(0).getString("friendUserCallNumber"));
        assertEquals("RECV", theirFriends.getJSONObject(0).getString("friendRequestStatusCode"));
    }

    // ---- helpers ----

    /** The main screen as me, on the random-match tab, once its chat login is done. */
    private HostFragment openMatchPage() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(await(() -> ChatService.getInstance().connection != null
                && ChatService.getInstance().connection.isAuthenticated()));
        activity.findViewById(R.id.main_tab_callpager).performClick();
        HostFragment host = (HostFragment) activity.pagerAdapter.getFragment(3);
        assertTrue(await(() -> host.pagerAdapter != null && host.preview().gpuImage != null));
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Checks row index of a filter dialog and confirms it. */
    private static void choose(app.ui.dialog.list.RadioListDialog dialog, int index) {
        dialog.show();
        dialog.listView.performItemClick(null, index, index);
        Button confirm = (Button) ((ViewGroup) dialog.listView.getParent()).getChildAt(2);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The partner's next chat notice, while the app's main looper runs. */
    private static Message next(Partner partner) throws Exception {
        assertTrue(await(() -> !partner.inbox.isEmpty()));
        return partner.inbox.poll();
    }

    private JSONObject partnerAsksForMatch() throws Exception {
        RequestParams filters = new RequestParams();
        filters.put("filterGender", "A");
        filters.put("filterAge", "00");
        filters.put("filterRegion", "AA");
        return new JSONObject(call(h -> ArgoHttpClient.request("user/" + partner + "/match", filters, h)));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastReport() throws Exception {
        java.lang.reflect.Field field = ApiServer.class.getDeclaredField("reports");
        field.setAccessible(true);
        List<Map<String, Object>> reports = (List<Map<String, Object>>) field.get(api);
        return reports.get(reports.size() - 1);
    }

    private static String text(PreviewFragment preview, int id) {
        return ((TextView) preview.rootView.findViewById(id)).getText().toString();
    }

    private String signUp(String name, String gender, String birthYear, String country) throws Exception {
        RequestParams params = new RequestParams();
        params.put("email", name.toLowerCase() + System.nanoTime() + "@mail.example");
        params.put("password", "pass1234");
        params.put("userName", name);
        params.put("languageCode", "en");
        params.put("genderCode", gender);
        params.put("birthYear", birthYear);
        params.put("countryCode", country);
        return new JSONObject(call(h -> UserApi.getInstance().signUpWithEmail(params, h))).getString("userCallNumber");
    }

    private static UserInfo user(String number, String name) {
        return AppUtils.fromJson("{\"userCallNumber\":\"" + number + "\",\"userName\":\"" + name
                + "\",\"languageCode\":\"en\",\"countryCode\":\"KR\",\"genderCode\":\"M\"}", UserInfo.class);
    }

    private static byte[] pngBytes() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void saveServerInfo(String body) throws Exception {
        JSONObject reply = new JSONObject(body);
        ServerInfo info = new ServerInfo();
        info.setWsUrl(reply.getJSONArray("SIGNAL").getJSONObject(0).getString("serverUrl"));
        info.setWsPostUrl(reply.getJSONArray("SIGNAL").getJSONObject(0).getString("extraServerUrl"));
        info.setIceServers(new LinkedList<PeerConnection.IceServer>());
        AppUtils.savePreference("ServerInfo", new Gson().toJson(info));
    }

    private static String signalBase() {
        return AppUtils.fromJson(AppUtils.getString("ServerInfo"), ServerInfo.class).getWsPostUrl();
    }

    interface Request {
        void send(BaseResponseHandler handler);
    }

    /** Sends a request and returns the reply body once it is on the main looper (200 only). */
    private String call(Request request) throws Exception {
        final String[] body = new String[1];
        final int[] status = new int[1];
        request.send(new BaseResponseHandler(app) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                status[0] = statusCode;
                body[0] = new String(responseBody, StandardCharsets.UTF_8);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                status[0] = statusCode;
                body[0] = "";
            }
        });
        assertTrue(StandInServers.awaitOnMainLooper(() -> body[0] != null, 10000));
        assertEquals(200, status[0]);
        return body[0];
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

    /** The partner: its chat login and a peer connection that answers the app's offer in the room. */
    static class Partner {
        final String signalBase;
        final XMPPTCPConnection chat;
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        final ExecutorService work = Executors.newSingleThreadExecutor();
        final PeerConnectionFactory factory = new PeerConnectionFactory(new PeerConnectionFactory.Options());
        PeerConnection pc;
        String roomId;
        String clientId;
        WebSocketClient socket;

        Partner(String number, String signalBase) throws Exception {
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

        /** Joins the room and answers the offer waiting there. */
        void answer(String room) throws Exception {
            work.submit(() -> {
                pc = factory.createPeerConnection(Collections.emptyList(), new MediaConstraints(), new PeerConnection.Observer() {
                    @Override
                    public void onIceCandidate(IceCandidate candidate) {
                        work.execute(() -> post(candidateJson(candidate)));
                    }

                    @Override
                    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                    }

                    @Override
                    public void onAddStream(MediaStream stream) {
                    }

                    @Override
                    public void onDataChannel(DataChannel dataChannel) {
                    }
                });
                MediaStream stream = factory.createLocalMediaStream("PARTNER");
                stream.addTrack(factory.createAudioTrack("PARTNERa0", factory.createAudioSource(new MediaConstraints())));
                pc.addStream(stream);
                JSONObject params = http(this.signalBase + "join/" + room, "").getJSONObject("params");
                roomId = params.getString("room_id");
                clientId = params.getString("client_id");
                JSONArray saved = params.getJSONArray("messages");
                for (int i = 0; i < saved.length(); i++) {
                    handle(new JSONObject(saved.getString(i)));
                }
                socket = new WebSocketClient(new URI(this.signalBase.replace("http://", "ws://") + "ws")) {
                    @Override
                    public void onOpen(ServerHandshake handshake) {
                        send("{\"cmd\":\"register\",\"roomid\":\"" + roomId + "\",\"clientid\":\"" + clientId + "\"}");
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
                return null;
            }).get(15, TimeUnit.SECONDS);
        }

        private void handle(JSONObject message) throws Exception {
            String type = message.getString("type");
            if (type.equals("offer")) {
                describe(false, new SessionDescription(SessionDescription.Type.OFFER, message.getString("sdp")));
                SessionDescription answer = create();
                describe(true, answer);
                post(new JSONObject().put("type", "answer").put("sdp", answer.description));
            } else if (type.equals("candidate")) {
                pc.addIceCandidate(new IceCandidate(message.getString("id"), message.getInt("label"), message.getString("candidate")));
            }
        }

        private SessionDescription create() throws Exception {
            CompletableFuture<SessionDescription> done = new CompletableFuture<>();
            pc.createAnswer(new SdpObserver() {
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
            }, new MediaConstraints());
            return done.get(10, TimeUnit.SECONDS);
        }

        private void describe(boolean local, SessionDescription description) throws Exception {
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

        private static JSONObject candidateJson(IceCandidate candidate) {
            try {
                return new JSONObject().put("type", "candidate").put("label", candidate.sdpMLineIndex)
                        .put("id", candidate.sdpMid).put("candidate", candidate.sdp);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private void post(JSONObject message) {
            try {
                http(signalBase + "message/" + roomId + "/" + clientId, message.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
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
