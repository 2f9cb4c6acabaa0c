package com.drasato.gayvideochatfree.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.callbacks.MainCallStateListener;
import app.common.BaseResponseHandler;
import app.common.EventType;
import app.core.AppConfig;
import app.event.UserEventListener;
import app.net.ChatService;
import app.network.ArgoHttpClient;
import app.network.StandInServers;
import app.network.UserApi;
import app.ui.HostFragment;
import app.ui.PreviewHost;
import app.util.AppUtils;
import app.util.LocalDatabase;
import cz.msebera.android.httpclient.Header;

/** The main screen against the stand-in API server and prosody, with the test's own XMPP client as the other user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A page that keeps the events it gets. */
    public static class RecordingPage extends Fragment implements UserEventListener {
        final List<EventType> events = new ArrayList<>();
        final List<HashMap<String, Object>> data = new ArrayList<>();

        @Override
        public void onEvent(EventType type, HashMap<String, Object> eventData) {
            events.add(type);
            data.add(eventData);
        }
    }

    /** Keeps the reply body (null until it comes). */
    static class Reply extends BaseResponseHandler {
        String body;

        Reply(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            body = new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            body = "failed " + statusCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<>();
    private String me;
    private String peer;
    private XMPPTCPConnection peerClient;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        StandInServers.startChat();
        Reply token = new Reply(app);
        UserApi.getInstance().requestAccessToken(token);
        AppConfig.sessionKey = new JSONObject(await(token)).getString("access_token");
        me = signUp("Me");
        peer = signUp("Sam");
        AppConfig.deviceToken = me;
        // The random-match page's preview (shown by the call tab) needs the device's GL and cameras
        // and the regions the login saves.
        PreviewHost.prepare();
        AppUtils.savePreference("FilterInfo", "[{\"regionId\":\"AA\",\"regionName\":\"All regions\"}]");

        peerClient = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
                .setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5322)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        peerClient.addAsyncStanzaListener(stanza -> peerInbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        peerClient.connect();
        try {
            peerClient.login(peer, peer);
        } catch (SASLErrorException noAccount) {
            AccountManager accounts = AccountManager.getInstance(peerClient);
            accounts.sensitiveOperationOverInsecureConnection(true);
            accounts.createAccount(Localpart.from(peer), peer);
            peerClient.login(peer, peer);
        }
    }

    @After
    public void tearDown() {
        peerClient.disconnect();
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    @Test
    public void tabsSwitchThePagesAndTheStatusBarColour() {
        MainActivity activity = launch();
        assertEquals(5, activity.pagerAdapter.getCount());
        assertTrue(activity.pagerAdapter.getFragment(3) instanceof HostFragment);

        activity.findViewById(R.id.main_tab_callpager).performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.main_tab_callpager).isSelected());
        assertFalse(activity.findViewById(R.id.main_tab_friend).isSelected());
        assertEquals(activity.getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());

        activity.findViewById(R.id.main_tab_chat).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(activity.getColor(R.color.colorPrimary), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void theOffHookPhoneReachesTheRandomMatchPage() {
        MainActivity activity = launch();
        RecordingPage page = new RecordingPage();
        activity.pagerAdapter.fragments[3] = page;
        MainCallStateListener phone = new MainCallStateListener(activity);
        phone.onCallStateChanged(1, "");
        assertTrue(page.events.isEmpty());
        phone.onCallStateChanged(2, "");
        assertEquals(EventType.TELEPHONY_CALL, page.events.get(0));
    }

    @Test
    public void aFriendRequestIsStoredAndShownAndItsAcceptanceReachesTheSender() throws Exception {
        MainActivity activity = launch();
        RecordingPage friends = new RecordingPage();
        activity.pagerAdapter.fragments[0] = friends;
        Reply request = new Reply(app);
        ArgoHttpClient.request("user/" + peer + "/friend/" + me, null, request);
        await(request);

        String text = "Sam sent you a friend request " + System.nanoTime();
        peerSends(text, "kind", "friend", "type", "0");
        assertTrue(awaitTrue(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(3, LocalDatabase.getInstance().getFriendStatus(peer));
        assertEquals("Sam", LocalDatabase.getInstance().getUserInfo(peer).getUserName());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Message answer = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals("friend", JivePropertiesManager.getProperty(answer, "kind"));
        assertEquals("4", JivePropertiesManager.getProperty(answer, "type"));
        assertEquals("Me accepted your friend request.", answer.getBody());
        assertEquals(4, LocalDatabase.getInstance().getFriendStatus(peer));
        // The server took the answer: the friends page is told to redraw the new friend.
        assertTrue(awaitTrue(() -> friends.events.contains(EventType.REFRESH_PROFILE)));
        assertEquals(peer, friends.data.get(friends.events.indexOf(EventType.REFRESH_PROFILE)).get("userCallNumber"));
    }

    @Test
    public void aChatFileForAClosedChatIsSavedAndNotified() throws Exception {
        launch();
        LocalDatabase.getInstance().saveUser(peer, user(peer));
        RequestParams upload = new RequestParams();
        upload.put("file", new ByteArrayInputStream("photo".getBytes()), "photo.jpg", "image/jpeg");
        Reply uploaded = new Reply(app);
        UserApi.getInstance().uploadChatFile(upload, uploaded);
        String uuid = new JSONObject(await(uploaded)).getString("fileUUID");

        peerSends("Sam sent you a photo.", "kind", "chat", "mimeType", "11", "chatState", "11", "fileUUID", uuid);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(awaitTrue(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sam sent you a photo.", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(new File(AppConfig.chatRoomId, uuid).exists());
        assertEquals(25535, LocalDatabase.getInstance().findRow("LastChatHistory", peer));
    }

    @Test
    public void logoutForgetsTheUserAndReturnsToLogin() throws Exception {
        MainActivity activity = launch();
        activity.onLogout();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AppConfig.deviceToken);
        assertNull(ChatService.getInstance().listener);
        assertNull(LocalDatabase.getInstance().getUserInfo(me));
        assertTrue(awaitTrue(() -> !ChatService.getInstance().connection.isConnected()));
    }

    @Test
    public void theNoLoginScreenAsksForPushOnce() {
        NoLoginActivity first = Robolectric.buildActivity(NoLoginActivity.class).setup().get();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("isPushEnabled", false));
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(NoLoginActivity1.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Opens the main screen as me and waits until its chat login is done. */
    private MainActivity launch() {
        LocalDatabase.getInstance().saveUser(me, user(me));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            assertTrue(awaitTrue(() -> ChatService.getInstance().connection != null
                    && ChatService.getInstance().connection.isAuthenticated()
                    && ChatService.getInstance().connection.getUser().getLocalpart().toString().equals(me)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return controller.get();
    }

    private UserInfo user(String callNumber) {
        return AppUtils.fromJson("{\"userCallNumber\":\"" + callNumber + "\",\"userName\":\""
                + (callNumber.equals(me) ? "Me" : "Sam") + "\",\"languageCode\":\"en\",\"countryCode\":\"KR\"}", UserInfo.class);
    }

    /** A new account on the stand-in server; returns its call number. */
    private String signUp(String name) throws Exception {
        RequestParams params = new RequestParams();
        params.put("email", name.toLowerCase() + System.nanoTime() + "@mail.example");
        params.put("password", "pass1234");
        params.put("userName", name);
        params.put("languageCode", "en");
        params.put("genderCode", "M");
        params.put("birthYear", "1990");
        Reply reply = new Reply(app);
        UserApi.getInstance().signUpWithEmail(params, reply);
        return new JSONObject(await(reply)).getString("userCallNumber");
    }

    private void peerSends(String body, String... fields) throws Exception {
        JivePropertiesExtension properties = new JivePropertiesExtension();
        for (int i = 0; i < fields.length; i += 2) {
            properties.setProperty(fields[i], fields[i + 1]);
        }
        peerClient.sendStanza(peerClient.getStanzaFactory().buildMessageStanza()
                .to(JidCreate.entityBareFrom(me + "@localhost")).ofType(Message.Type.chat)
                .setBody(body).addExtension(properties).build());
    }

    private static String await(Reply reply) throws Exception {
        assertTrue(awaitTrue(() -> reply.body != null));
        return reply.body;
    }

    private static boolean awaitTrue(Callable<Boolean> done) throws Exception {
        return StandInServers.awaitOnMainLooper(done, 10000);
    }
}
