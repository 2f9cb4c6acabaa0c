package com.drasato.gayvideochatfree.DialogActivity;

import static app.network.TestUsers.awaitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;

import org.jivesoftware.smack.packet.Message;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.PeerConnection;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import app.common.CashKey;
import app.core.AppConfig;
import app.dialog.callbacks.CallTimeoutTask;
import app.network.TestUsers;
import app.rtc.RtcClient;
import app.util.LocalDatabase;
import app.util.PreferenceStore;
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
    private TestUsers.Peer peer;
    private ActivityController<DirectCallActivity> controller;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        api = TestUsers.startServers();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        TestUsers.saveServerInfo(true);
        peerNumber = TestUsers.signUpWith().getUserCallNumber();

        AppConfig.deviceToken = ME;
        LocalDatabase.getInstance().saveUser(TestUsers.user(ME, "Me", "countryCode", "KR", "genderCode", "M"));
        LocalDatabase.getInstance().saveUser(TestUsers.user(peerNumber, "Peer", "countryCode", "KR", "genderCode", "M"));
        // The main screen holds the chat connection and hears the peer's call notices.
        main = TestUsers.openMain(ME);
        peer = new TestUsers.Peer(peerNumber, TestUsers.signalBase(), true);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null && !controller.get().isFinishing()) {
            controller.get().handler.sendEmptyMessage(1001);
            awaitWithClock(() -> controller.get().isFinishing());
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        peer.close();
        main.destroy();
    }

    @Test
    public void aPlacedCallAcceptedByThePeerConnectsAndLeavesACallRecordWhenHungUp() throws Exception {
        DirectCallActivity activity = placeCallAndConnect();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_disconnect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.directcall_caller_container).getVisibility());

        activity.findViewById(R.id.btn_disconnect).performClick();
        assertTrue(awaitWithClock(activity::isFinishing));
        Cursor record = LocalDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT type, isRecved FROM DirectCallHistory WHERE userCallNumber = ?", new String[] {peerNumber});
        assertTrue(record.moveToNext());
        assertEquals(17, record.getInt(0));
        assertEquals(0, record.getInt(1));
        record.close();
        assertTrue(awaitWithClock(() -> peer.byeReceived || peer.state == PeerConnection.IceConnectionState.DISCONNECTED));
    }

    @Test
    public void aCallThePeerRejectsIsTornDownOnTheCallersScreen() throws Exception {
        DirectCallActivity activity = placeCall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Message invitation = peer.nextCallMessage();
        Timer timer = activity.callTimer;
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        TestUsers.sendChat(peer.chat, ME, "Busy", "kind", "call", "opCode", "1",
                "roomId", JivePropertiesManager.getProperty(invitation, "roomId").toString());
        assertTrue(awaitWithClock(activity::isFinishing));
        assertTrue(awaitWithClock(() -> audio.getMode() != AudioManager.MODE_IN_COMMUNICATION));
        // The 30 second timer was cancelled, so no opCode 2 follows the answer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new CallTimeoutTask(activity), 0));
    }

    @Test
    public void aFriendRequestDuringACallIsAskedOnTheCallScreen() throws Exception {
        DirectCallActivity activity = placeCall();
        TestUsers.sendChat(peer.chat, ME, "Peer sent you a friend request.", "kind", "friend", "type", "0");
        assertTrue(awaitWithClock(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
        Intent request = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DirectCallActivity.class.getName(), request.getComponent().getClassName());
        // The screen is singleTop: the request reaches the open call screen.
        controller.newIntent(request);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Peer sent you a friend request.\n" + activity.getString(R.string.LN_FRIEND_ACCEPT),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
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
        assertTrue(awaitWithClock(activity::isFinishing));
        assertEquals(0, callRecords());
        // Torn down: renderers and the EGL context released.
        assertNull(activity.remoteRenderer);
        assertNull(activity.eglBase);
        // Once destroyed, the screen hears no more phone calls.
        controller.pause().stop().destroy();
        controller = null;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(activity.handler.hasMessages(1001));
    }

    @Test
    public void aCallNobodyAnswersIsCancelledByTheTimeout() throws Exception {
        DirectCallActivity activity = placeCall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Message invitation = peer.nextCallMessage();
        assertEquals("0", JivePropertiesManager.getProperty(invitation, "opCode"));
        assertNotNull(activity.callTimer);

        // What the 30 second timer runs when it fires.
        new CallTimeoutTask(activity).run();
        Message cancel = peer.nextCallMessage();
        assertEquals("2", JivePropertiesManager.getProperty(cancel, "opCode"));
        assertEquals(JivePropertiesManager.getProperty(invitation, "roomId"), JivePropertiesManager.getProperty(cancel, "roomId"));
        assertTrue(awaitWithClock(activity::isFinishing));
        assertEquals(0, callRecords());
    }

    @Test
    public void anAcceptedCallCarriesChatTextToThePeerAndBack() throws Exception {
        String roomId = peer.call();
        DirectCallActivity activity = launch("Reciever", roomId);
        activity.findViewById(R.id.btn_directcall_connect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(awaitWithClock(() -> activity.connected && RtcClient.instance.connectionFlags == 3));

        activity.findViewById(R.id.btn_chat).performClick();
        ListView phrases = activity.findViewById(R.id.chatting_list);
        phrases.performItemClick(null, 0, 0);
        ((EditText) activity.findViewById(R.id.call_chat_edit_text)).setText("hello there");
        activity.findViewById(R.id.btn_send_message).performClick();
        String sent = peer.dataMessages.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertEquals("hello there", new JSONObject(sent).getString("msg"));
        assertTrue(awaitWithClock(() -> "hello there".equals(text(activity, R.id.call_send_chata_up))));

        peer.sendData("{\"type\":\"chat\",\"msg\":\"hi\",\"trans\":\"\"}");
        assertTrue(awaitWithClock(() -> "hi".equals(text(activity, R.id.call_recv_chat_up))
                && activity.findViewById(R.id.call_recv_chat_container).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aReportWithTheVideoSnapshotReachesTheServer() throws Exception {
        DirectCallActivity activity = placeCallAndConnect();
        // A tap before any frame opens nothing and leaves the next tap working.
        assertNull(activity.remoteRenderer.getRecvFrame());
        activity.findViewById(R.id.report_btn).performClick();
        peer.sendFrame();
        assertTrue(awaitWithClock(() -> activity.remoteRenderer.getRecvFrame() != null));

        activity.findViewById(R.id.report_btn).performClick();
        TestUsers.dialogList(ShadowDialog.getLatestDialog()).performItemClick(null, 1, 1);

        assertTrue(awaitWithClock(() -> app.getString(R.string.LN_CALL_REPORT_RESULT).equals(ShadowToast.getTextOfLatestToast())));
        @SuppressWarnings("unchecked")
        HashMap<String, String> reported = (HashMap<String, String>) PreferenceStore.getInstance().get(CashKey.CASH_KEY_REPORT_USER_LIST);
        assertTrue(reported.containsKey(peerNumber));
        assertTrue(awaitWithClock(activity::isFinishing));
        if (api != null) {
            Map<String, Object> last = TestUsers.lastReport(api);
            assertEquals(peerNumber, last.get("userCallNumber"));
            assertEquals("IMPROPER_VIDEO", last.get("reportCode"));
            assertTrue((Integer) last.get("imageSize") > 0);
        }
    }

    // ---- helpers ----

    private DirectCallActivity placeCallAndConnect() throws Exception {
        DirectCallActivity activity = placeCall();
        // NatHelper's wait: one second per ICE server of the server info (TURN and STUN).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Message invitation = peer.nextCallMessage();
        assertEquals("0", JivePropertiesManager.getProperty(invitation, "opCode"));
        peer.answer(JivePropertiesManager.getProperty(invitation, "roomId").toString());
        assertTrue(awaitWithClock(() -> activity.connected));
        return activity;
    }

    /** Places a call as a user does: the call button of the chat with the peer. */
    private DirectCallActivity placeCall() {
        ActivityController<ChatDialogActivity> chat = Robolectric.buildActivity(ChatDialogActivity.class,
                new Intent(app, ChatDialogActivity.class).putExtra("userCallNumber", peerNumber)).setup();
        chat.get().findViewById(R.id.chat_call).performClick();
        Intent call = shadowOf(chat.get()).getNextStartedActivity();
        chat.pause().stop().destroy();
        controller = Robolectric.buildActivity(DirectCallActivity.class, call).setup();
        return controller.get();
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
}
