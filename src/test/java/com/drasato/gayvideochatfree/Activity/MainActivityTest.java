/*
 * Tests the main screen end to end with Robolectric, a signed-in user "me" and a partner whose own
 * XMPP connection puts every message it receives into peerInbox. Each test opens the screen
 * through launch, then drives a tab click, the phone-state listener, an incoming chat message or
 * logout. It checks the pager, dialogs, notifications, LocalDatabase and the partner's inbox. Work
 * that finishes off the main thread is waited for with await or a timed queue poll, never read at
 * once. The push test alone skips launch and builds the no-login screens directly, which is why
 * controller can be null in tearDown.
 */
package com.drasato.gayvideochatfree.Activity;

import static app.network.TestUsers.await;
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

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.callbacks.MainCallStateListener;
import app.common.EventType;
import app.core.AppConfig;
import app.event.UserEventListener;
import app.net.ChatService;
import app.network.ArgoHttpClient;
import app.network.TestUsers;
import app.network.UserApi;
import app.ui.HostFragment;
import app.ui.PreviewHost;
import app.util.AppUtils;
import app.util.LocalDatabase;

/** The main screen against the stand-in API server and prosody, with the test's own XMPP client as the other user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A page that keeps the events it gets. */
    public static class RecordingPage extends Fragment implements UserEventListener {
        /**
         * events and data are parallel lists: entry i of each is the type and payload of the i-th
         * onEvent call, so a payload is found through events.indexOf(type).
         */
        final List<EventType> events = new ArrayList<>();
        final List<HashMap<String, Object>> data = new ArrayList<>();

        @Override
        public void onEvent(EventType type, HashMap<String, Object> eventData) {
            // Appends in arrival order with no filtering, so repeated events are all kept.
            events.add(type);
            data.add(eventData);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from the partner connection's thread; tests poll it with a timeout because delivery
     * crosses the server.
     */
    private final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<>();
    /**
     * The value signIn returns, used as the sendChat target and as the LocalDatabase key for my
     * own user.
     */
    private String me;
    private String peer;
    private XMPPTCPConnection peerClient;
    /**
     * Set only by launch; stays null in tests that never call it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Must run first: signIn, signUp and chatClient all talk to the servers.
        TestUsers.startServers();
        me = TestUsers.signIn("Me", "M", "1990", null);
        // The partner's call number, the key used in the friend URLs, in LocalDatabase lookups and
        // as the partner's address.
        peer = TestUsers.signUp("Sam", "M", "1990", null).getUserCallNumber();
        // The random-match page's preview (shown by the call tab) needs the device's GL and cameras
        // and the regions the login saves.
        PreviewHost.prepare();
        AppUtils.savePreference("FilterInfo", "[{\"regionId\":\"AA\",\"regionName\":\"All regions\"}]");
        // Opened after signUp so the client connects as the partner; the inbox is a fresh queue
        // for each test.
        peerClient = TestUsers.chatClient(peer, peerInbox);
    }

    @After
    public void tearDown() {
        peerClient.disconnect();
        // Skipped when launch never ran or the activity is already destroyed, so the controller is
        // never asked to destroy it a second time.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    @Test
    public void tabsSwitchThePagesAndTheStatusBarColour() {
        MainActivity activity = launch();
        // Five pages: the tests use index 0 as the friends page, 1 for the chat tab and 3 for the
        // call tab.
        assertEquals(5, activity.pagerAdapter.getCount());
        assertTrue(activity.pagerAdapter.getFragment(3) instanceof HostFragment);

        activity.findViewById(R.id.main_tab_callpager).performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.main_tab_callpager).isSelected());
        assertFalse(activity.findViewById(R.id.main_tab_friend).isSelected());
        // The call tab sets colorPrimaryDark on the status bar; the chat tab below sets
        // colorPrimary, so each switch is checked.
        assertEquals(activity.getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());

        activity.findViewById(R.id.main_tab_chat).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(activity.getColor(R.color.colorPrimary), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void theOffHookPhoneReachesTheRandomMatchPage() {
        MainActivity activity = launch();
        RecordingPage page = new RecordingPage();
        // Replacing the adapter's array entry makes the recording page receive whatever the
        // activity sends to page 3.
        activity.pagerAdapter.pages[3] = page;
        MainCallStateListener phone = new MainCallStateListener(activity);
        // State 1 yields no event and state 2 yields TELEPHONY_CALL; these match the platform's
        // ringing and off-hook call-state values.
        phone.onCallStateChanged(1, "");
        assertTrue(page.events.isEmpty());
        phone.onCallStateChanged(2, "");
        assertEquals(EventType.TELEPHONY_CALL, page.events.get(0));
    }

    @Test
    public void aFriendRequestIsStoredAndShownAndItsAcceptanceReachesTheSender() throws Exception {
        MainActivity activity = launch();
        RecordingPage friends = new RecordingPage();
        activity.pagerAdapter.pages[0] = friends;
        // The partner first files the friend request on the server (path user/partner/friend/me),
        // so the later acceptance has a request to answer.
        TestUsers.call(h -> ArgoHttpClient.request("user/" + peer + "/friend/" + me, null, h));

        // The nanoTime suffix makes the text unique, so the dialog text match cannot come from
        // another test's dialog.
        String text = "Sam sent you a friend request " + System.nanoTime();
        // Arguments after the text are property name/value pairs; kind "friend" with type "0" is
        // the request.
        TestUsers.sendChat(peerClient, me, text, "kind", "friend", "type", "0");
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The request alone leaves the partner at status 3 with the name "Sam" stored from the
        // server.
        assertEquals(3, LocalDatabase.getInstance().getFriendStatus(peer));
        assertEquals("Sam", LocalDatabase.getInstance().getUserInfo(peer).getUserName());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted on the main thread before the inbox is polled.
        shadowOf(Looper.getMainLooper()).idle();
        Message answer = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals("friend", JivePropertiesManager.getProperty(answer, "kind"));
        // Acceptance goes out as type "4", and the local status below moves from 3 to 4.
        assertEquals("4", JivePropertiesManager.getProperty(answer, "type"));
        assertEquals("Me accepted your friend request.", answer.getBody());
        assertEquals(4, LocalDatabase.getInstance().getFriendStatus(peer));
        // The server took the answer: the friends page is told to redraw the new friend.
        assertTrue(await(() -> friends.events.contains(EventType.REFRESH_PROFILE)));
        // The payload of the first REFRESH_PROFILE event holds the partner's call number under
        // "userCallNumber".
        assertEquals(peer, friends.data.get(friends.events.indexOf(EventType.REFRESH_PROFILE)).get("userCallNumber"));
    }

    @Test
    public void aChatFileForAClosedChatIsSavedAndNotified() throws Exception {
        launch();
        LocalDatabase.getInstance().saveUser(peer, TestUsers.user(peer, "Sam", "countryCode", "KR"));
        RequestParams upload = new RequestParams();
        upload.put("file", new ByteArrayInputStream("photo".getBytes()), "photo.jpg", "image/jpeg");
        // Uploads five bytes as the partner would; the server's JSON reply gives the fileUUID the
        // message then points at.
        String uuid = new JSONObject(TestUsers.call(h -> UserApi.getInstance().uploadChatFile(upload, h)).body).getString("fileUUID");

        // mimeType and chatState "11" with a fileUUID make this a file message; with no chat
        // screen open it ends in a notification.
        TestUsers.sendChat(peerClient, me, "Sam sent you a photo.", "kind", "chat", "mimeType", "11", "chatState", "11", "fileUUID", uuid);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sam sent you a photo.", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The file was fetched into AppConfig.chatFileDir under its uuid as the file name.
        assertTrue(new File(AppConfig.chatFileDir, uuid).exists());
        assertEquals(25535, LocalDatabase.getInstance().findRow("LastChatHistory", peer));

        // Tapping it opens that chat.
        controller.newIntent(shadowOf(notice.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChatDialogActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer, chat.getStringExtra("userCallNumber"));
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
        // Awaited because the chat connection closes off the main thread.
        assertTrue(await(() -> !ChatService.getInstance().connection.isConnected()));
    }

    @Test
    public void theNoLoginScreenAsksForPushOnce() {
        // setup runs the lifecycle through resume, which shows the push question.
        NoLoginActivity first = Robolectric.buildActivity(NoLoginActivity.class).setup().get();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive answer lands as isPushEnabled in the default preferences file, named
        // package name plus "_preferences".
        assertTrue(first.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("isPushEnabled", false));
        // The dialog count before the second screen opens; an equal count afterwards shows
        // NoLoginActivity1 did not ask again once the answer was stored.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(NoLoginActivity1.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Opens the main screen as me and waits until its chat login is done. */
    private MainActivity launch() {
        // My user is stored before the screen opens so the main screen finds its own profile.
        LocalDatabase.getInstance().saveUser(me, TestUsers.user(me, "Me", "countryCode", "KR"));
        controller = TestUsers.openMain(me);
        return controller.get();
    }
}
