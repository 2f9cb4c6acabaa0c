/*
 * Tests the chat screen against a live partner. setUp signs in me, signs up the partner, stores
 * both users and connects the partner's own XMPP client, whose received messages land in
 * peerInbox. It then opens the main screen, which holds my chat connection and must be open before
 * openChat starts ChatDialogActivity for the partner. Outgoing messages are checked through
 * peerInbox and their Jive properties; incoming ones are sent with TestUsers.sendChat and awaited
 * in chatAdapter. Files pass through the upload and download API and AppConfig.chatFileDir, and
 * the local database is queried directly.
 */
package com.drasato.gayvideochatfree.DialogActivity;

import static app.network.TestUsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.AppConfig;
import app.network.ArgoHttpClient;
import app.network.TestUsers;
import app.network.UserApi;
import app.util.AppUtils;
import app.util.LocalDatabase;

/** The chat screen against the stand-in API server and prosody; the other user is the test's own XMPP client. */
@RunWith(RobolectricTestRunner.class)
public class ChatDialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<>();
    private String me;
    private String peer;
    private XMPPTCPConnection peerClient;
    /**
     * Kept open for the whole test so the chat screen has a connection; tearDown destroys it only
     * if it is still alive.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestUsers.startServers();
        me = TestUsers.signIn("Me", "M", "1990", null);
        peer = TestUsers.signUp("Sam", "M", "1990", null).getUserCallNumber();
        LocalDatabase.getInstance().saveUser(me, TestUsers.user(me, "Me"));
        // The stored name "Sam" is what the accepted-request notice in the chat list uses.
        LocalDatabase.getInstance().saveUser(peer, TestUsers.user(peer, "Sam"));
        peerClient = TestUsers.chatClient(peer, peerInbox);
        // The main screen holds the chat connection of the signed-in user.
        main = TestUsers.openMain(me);
    }

    @After
    public void tearDown() {
        peerClient.disconnect();
        if (!main.get().isDestroyed()) {
            main.destroy();
        }
    }

    @Test
    public void textsGoBothWaysWhileTheChatIsOpen() throws Exception {
        ChatDialogActivity chat = openChat();
        chat.messageInput.setText("Hello Sam");
        chat.findViewById(R.id.chat_send).performClick();
        // Waits up to ten seconds because the message crosses the server to the partner's client.
        Message sent = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertEquals("Hello Sam", sent.getBody());
        assertEquals("chat", JivePropertiesManager.getProperty(sent, "kind"));
        // Plain text goes out as mimeType "14"; the partner's reply below uses "14" for mimeType
        // and chatState too.
        assertEquals("14", JivePropertiesManager.getProperty(sent, "mimeType"));
        // The input is cleared once sent, and the sent text becomes list item 0.
        assertEquals("", chat.messageInput.getText().toString());
        assertEquals("Hello Sam", chat.chatAdapter.getItem(0).getMessage());

        TestUsers.sendChat(peerClient, me, "Hi there", "kind", "chat", "mimeType", "14", "chatState", "14");
        // The reply is appended after the sent text, as index 1, and is marked received.
        assertTrue(await(() -> chat.chatAdapter.getCount() == 2));
        ChatContent received = chat.chatAdapter.getItem(1);
        assertEquals("Hi there", received.getMessage());
        assertTrue(received.isRecved());
    }

    @Test
    public void aTextIsTranslatedFirstWhenAskedAndTheLanguagesDiffer() throws Exception {
        // Overwrites the stored partner with languageCode "fr", so the two users' languages
        // differ.
        LocalDatabase.getInstance().saveUser(peer, AppUtils.fromJson("{\"userCallNumber\":\"" + peer
                + "\",\"userName\":\"Sam\",\"languageCode\":\"fr\"}", UserInfo.class));
        ChatDialogActivity chat = openChat();
        ((CheckBox) chat.findViewById(R.id.chat_translate)).setChecked(true);
        chat.messageInput.setText("Hello");
        chat.findViewById(R.id.chat_send).performClick();
        // Awaited because the translation is a server round trip before the message is added to
        // the list.
        assertTrue(await(() -> chat.chatAdapter.getCount() == 1));
        // The stand-in server translates "Hello" to French as "[fr] Hello".
        assertEquals("Hello\u11a0[fr] Hello", chat.chatAdapter.getItem(0).getMessage());
        Message sent = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        // The sent body matches the list item exactly: the original and the translation joined by
        // the same separator character.
        assertEquals("Hello\u11a0[fr] Hello", sent.getBody());
    }

    @Test
    public void aFileFromThePartnerShowsInTheOpenChatAndAnExpiredOneSaysSo() throws Exception {
        ChatDialogActivity chat = openChat();
        RequestParams upload = new RequestParams();
        upload.put("file", new ByteArrayInputStream("photo".getBytes()), "photo.jpg", "image/jpeg");
        String uuid = new JSONObject(TestUsers.call(h -> UserApi.getInstance().uploadChatFile(upload, h)).body).getString("fileUUID");

        TestUsers.sendChat(peerClient, me, "Sam sent you a photo.", "kind", "chat", "mimeType", "11", "chatState", "11", "fileUUID", uuid);
        // With the chat open, the file message goes into the list, its message being the uuid,
        // instead of a notification.
        assertTrue(await(() -> chat.chatAdapter.getCount() == 1));
        assertEquals(uuid, chat.chatAdapter.getItem(0).getMessage());
        assertTrue(new File(AppConfig.chatFileDir, uuid).exists());

        // Removing the local copy makes the next tap on the bubble find no file.
        new File(AppConfig.chatFileDir, uuid).delete();
        ListView list = chat.findViewById(R.id.chat_list);
        // getView builds a fresh row for item 0, so its bubble can be clicked without a laid-out
        // list.
        chat.chatAdapter.getView(0, null, list).findViewById(R.id.chat_item_bubble).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.LN_CHAT_EXPIRE_FILE), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoSentArrivesAsAFileMessage() throws Exception {
        ChatDialogActivity chat = openChat();
        // Both read permissions are granted so the attach button works whichever one the SDK level
        // asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.chat_attach).performClick();
        // The attach button starts a picker for a result with REQUEST_PHOTO.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatDialogActivity.REQUEST_PHOTO, pick.requestCode);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes());
        // Returns a file URI to a temp file with known bytes, so both copies can be compared
        // below.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Message sent = null;
        // Idles the main looper between short polls, since the upload and send steps post work to
        // the main thread that a single blocking poll would never let run; gives up after ten
        // seconds.
        for (long end = System.currentTimeMillis() + 10000; sent == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = peerInbox.poll(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull(sent);
        assertEquals("chat", JivePropertiesManager.getProperty(sent, "kind"));
        String uuid = (String) JivePropertiesManager.getProperty(sent, "fileUUID");
        assertNotNull(uuid);
        // A photo's chat state, with the notice in the partner's language.
        assertEquals("11", JivePropertiesManager.getProperty(sent, "chatState"));
        assertEquals("Me sent you a photo.", sent.getBody());
        // The server holds the same bytes under the uuid the message carries.
        assertEquals("photo bytes", TestUsers.call(h -> UserApi.getInstance().downloadChatFile(uuid, h)).body);
        // The sender's own chat shows it too, with its file where a received photo's is.
        assertTrue(await(() -> chat.chatAdapter.getCount() == 1));
        assertEquals(uuid, chat.chatAdapter.getItem(0).getMessage());
        assertFalse(chat.chatAdapter.getItem(0).isRecved());
        // The sender's local copy is stored under the same uuid in chatFileDir.
        assertEquals("photo bytes", new String(Files.readAllBytes(new File(AppConfig.chatFileDir, uuid).toPath())));
    }

    @Test
    public void acceptingARequestInTheChatMakesTheTwoFriends() throws Exception {
        // The partner files the request on the server, so accepting it has something to answer.
        TestUsers.call(h -> ArgoHttpClient.request("user/" + peer + "/friend/" + me, null, h));
        FriendItem friend = new FriendItem();
        friend.setFriendUserCallNumber(peer);
        friend.setFriendStatusCode("NONE");
        // A local friend row in the RECV state is what makes the chat show the request bar.
        friend.setRelationStatus(AppConfig.RequestState.RECV.ordinal());
        LocalDatabase.getInstance().saveFriend(friend);

        ChatDialogActivity chat = openChat();
        assertTrue(chat.requestBar.isShown());
        chat.findViewById(R.id.chat_request_accept).performClick();
        // Awaited because the status changes only after the server takes the acceptance.
        assertTrue(await(() -> LocalDatabase.getInstance().getFriendStatus(peer) == 4));
        assertEquals("NORMAL", LocalDatabase.getInstance().getFriend(peer).getFriendStatusCode());
        assertFalse(chat.requestBar.isShown());
        assertEquals("You and Sam are now friends.", chat.chatAdapter.getItem(0).getMessage());

        Message answer = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals("4", JivePropertiesManager.getProperty(answer, "type"));
        assertEquals("Me accepted your friend request.", answer.getBody());
        // The partner's friend list from the server now shows the request as RES_ACCEPT.
        String friends = TestUsers.call(h -> ArgoHttpClient.get("user/" + peer + "/friend", null, h)).body;
        assertTrue(friends.contains("\"friendRequestStatusCode\":\"RES_ACCEPT\""));
    }

    @Test
    public void deletingAMessageRemovesItFromTheListAndTheDatabase() throws Exception {
        ChatContent first = new ChatContent(true, ChatDialogActivity.TYPE_TEXT, "first", "2024-01-01 10:00:00.000");
        ChatContent second = new ChatContent(false, ChatDialogActivity.TYPE_TEXT, "second", "2024-01-01 10:01:00.000");
        LocalDatabase.getInstance().insertChatMessage(peer, first);
        LocalDatabase.getInstance().insertChatMessage(peer, second);
        // The newer message is also saved as the last-chat row, so deleting it must move that row
        // back to the older message.
        LocalDatabase.getInstance().insertChatHistory(peer, second);
        ChatDialogActivity chat = openChat();
        assertEquals(2, chat.chatAdapter.getCount());

        ListView list = chat.findViewById(R.id.chat_list);
        // Long-clicking item 1, the newer message, opens a choice dialog; choice 0 deletes the
        // message.
        chat.chatAdapter.getView(1, null, list).performLongClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.item_container);
        choices.performItemClick(null, 0, 0);

        assertEquals(1, chat.chatAdapter.getCount());
        assertEquals("first", chat.chatAdapter.getItem(0).getMessage());
        Cursor rows = LocalDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT message FROM ChatHistory WHERE userCallNumber = ?", new String[] {peer});
        // Only one ChatHistory row remains for the partner.
        assertEquals(1, rows.getCount());
        rows.close();
        Cursor last = LocalDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT message FROM LastChatHistory WHERE userCallNumber = ?", new String[] {peer});
        // The last-chat row now holds "first", the message that is now the newest.
        assertTrue(last.moveToNext());
        assertEquals("first", last.getString(0));
        last.close();
    }

    /**
     * The "userCallNumber" extra picks the partner, and setup runs the chat screen through resume.
     */
    private ChatDialogActivity openChat() {
        return Robolectric.buildActivity(ChatDialogActivity.class,
                new Intent(app, ChatDialogActivity.class).putExtra("userCallNumber", peer)).setup().get();
    }
}
