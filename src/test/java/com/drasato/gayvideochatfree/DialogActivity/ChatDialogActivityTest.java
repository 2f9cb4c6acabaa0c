package com.drasato.gayvideochatfree.DialogActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.common.BaseResponseHandler;
import app.core.AppConfig;
import app.net.ChatService;
import app.network.ArgoHttpClient;
import app.network.StandInServers;
import app.network.UserApi;
import app.util.AppUtils;
import app.util.LocalDatabase;
import cz.msebera.android.httpclient.Header;

/** The chat screen against the stand-in API server and prosody; the other user is the test's own XMPP client. */
@RunWith(RobolectricTestRunner.class)
public class ChatDialogActivityTest {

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
    private ActivityController<MainActivity> main;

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
        LocalDatabase.getInstance().saveUser(me, user(me, "Me"));
        LocalDatabase.getInstance().saveUser(peer, user(peer, "Sam"));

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

        // The main screen holds the chat connection of the signed-in user.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(awaitTrue(() -> ChatService.getInstance().connection != null
                && ChatService.getInstance().connection.isAuthenticated()
                && ChatService.getInstance().connection.getUser().getLocalpart().toString().equals(me)));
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
        Message sent = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertEquals("Hello Sam", sent.getBody());
        assertEquals("chat", JivePropertiesManager.getProperty(sent, "kind"));
        assertEquals("14", JivePropertiesManager.getProperty(sent, "mimeType"));
        assertEquals("", chat.messageInput.getText().toString());
        assertEquals("Hello Sam", chat.chatAdapter.getItem(0).getMessage());

        peerSends("Hi there", "kind", "chat", "mimeType", "14", "chatState", "14");
        assertTrue(awaitTrue(() -> chat.chatAdapter.getCount() == 2));
        ChatContent received = chat.chatAdapter.getItem(1);
        assertEquals("Hi there", received.getMessage());
        assertTrue(received.isRecved());
    }

    @Test
    public void aTextIsTranslatedFirstWhenAskedAndTheLanguagesDiffer() throws Exception {
        LocalDatabase.getInstance().saveUser(peer, AppUtils.fromJson("{\"userCallNumber\":\"" + peer
                + "\",\"userName\":\"Sam\",\"languageCode\":\"fr\"}", UserInfo.class));
        ChatDialogActivity chat = openChat();
        ((CheckBox) chat.findViewById(R.id.chat_translate)).setChecked(true);
        chat.messageInput.setText("Hello");
        chat.findViewById(R.id.chat_send).performClick();
        assertTrue(awaitTrue(() -> chat.chatAdapter.getCount() == 1));
        // The stand-in server translates "Hello" to French as "[fr] Hello".
        assertEquals("Hello\u11a0[fr] Hello", chat.chatAdapter.getItem(0).getMessage());
        Message sent = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertEquals("Hello\u11a0[fr] Hello", sent.getBody());
    }

    @Test
    public void aFileFromThePartnerShowsInTheOpenChatAndAnExpiredOneSaysSo() throws Exception {
        ChatDialogActivity chat = openChat();
        RequestParams upload = new RequestParams();
        upload.put("file", new ByteArrayInputStream("photo".getBytes()), "photo.jpg", "image/jpeg");
        Reply uploaded = new Reply(app);
        UserApi.getInstance().uploadChatFile(upload, uploaded);
        String uuid = new JSONObject(await(uploaded)).getString("fileUUID");

        peerSends("Sam sent you a photo.", "kind", "chat", "mimeType", "11", "chatState", "11", "fileUUID", uuid);
        assertTrue(awaitTrue(() -> chat.chatAdapter.getCount() == 1));
        assertEquals(uuid, chat.chatAdapter.getItem(0).getMessage());
        assertTrue(new File(AppConfig.chatRoomId, uuid).exists());

        new File(AppConfig.chatRoomId, uuid).delete();
        ListView list = chat.findViewById(R.id.chat_list);
        chat.chatAdapter.getView(0, null, list).findViewById(R.id.chat_item_bubble).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.LN_CHAT_EXPIRE_FILE), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoSentArrivesAsAFileMessage() throws Exception {
        ChatDialogActivity chat = openChat();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.chat_attach).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatDialogActivity.REQUEST_PHOTO, pick.requestCode);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Message sent = null;
        for (long end = System.currentTimeMillis() + 10000; sent == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = peerInbox.poll(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull(sent);
        assertEquals("chat", JivePropertiesManager.getProperty(sent, "kind"));
        String uuid = (String) JivePropertiesManager.getProperty(sent, "fileUUID");
        assertNotNull(uuid);
        // The upload's HTTP status goes as the chat state, as the handler is written.
        assertEquals("200", JivePropertiesManager.getProperty(sent, "chatState"));
        Reply download = new Reply(app);
        UserApi.getInstance().downloadChatFile(uuid, download);
        assertEquals("photo bytes", await(download));
    }

    @Test
    public void acceptingARequestInTheChatMakesTheTwoFriends() throws Exception {
        Reply request = new Reply(app);
        ArgoHttpClient.request("user/" + peer + "/friend/" + me, null, request);
        await(request);
        FriendItem friend = new FriendItem();
        friend.setFriendUserCallNumber(peer);
        friend.setFriendStatusCode("NONE");
        friend.setRelationStatus(AppConfig.RequestState.RECV.ordinal());
        LocalDatabase.getInstance().saveFriend(friend);

        ChatDialogActivity chat = openChat();
        assertTrue(chat.requestBar.isShown());
        chat.findViewById(R.id.chat_request_accept).performClick();
        assertTrue(awaitTrue(() -> LocalDatabase.getInstance().getFriendStatus(peer) == 4));
        assertEquals("NORMAL", LocalDatabase.getInstance().getFriend(peer).getFriendStatusCode());
        assertFalse(chat.requestBar.isShown());
        assertEquals("You and Sam are now friends.", chat.chatAdapter.getItem(0).getMessage());

        Message answer = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals("4", JivePropertiesManager.getProperty(answer, "type"));
        assertEquals("Me accepted your friend request.", answer.getBody());
        Reply friends = new Reply(app);
        ArgoHttpClient.get("user/" + peer + "/friend", null, friends);
        assertTrue(await(friends).contains("\"friendRequestStatusCode\":\"RES_ACCEPT\""));
    }

    @Test
    public void deletingAMessageRemovesItFromTheListAndTheDatabase() throws Exception {
        ChatContent first = new ChatContent(true, ChatDialogActivity.TYPE_TEXT, "first", "2024-01-01 10:00:00.000");
        ChatContent second = new ChatContent(false, ChatDialogActivity.TYPE_TEXT, "second", "2024-01-01 10:01:00.000");
        LocalDatabase.getInstance().insertChatMessage(peer, first);
        LocalDatabase.getInstance().insertChatMessage(peer, second);
        LocalDatabase.getInstance().insertChatHistory(peer, second);
        ChatDialogActivity chat = openChat();
        assertEquals(2, chat.chatAdapter.getCount());

        ListView list = chat.findViewById(R.id.chat_list);
        chat.chatAdapter.getView(1, null, list).performLongClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.item_container);
        choices.performItemClick(null, 0, 0);

        assertEquals(1, chat.chatAdapter.getCount());
        assertEquals("first", chat.chatAdapter.getItem(0).getMessage());
        Cursor rows = LocalDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT message FROM ChatHistory WHERE userCallNumber = ?", new String[] {peer});
        assertEquals(1, rows.getCount());
        rows.close();
        Cursor last = LocalDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT message FROM LastChatHistory WHERE userCallNumber = ?", new String[] {peer});
        assertTrue(last.moveToNext());
        assertEquals("first", last.getString(0));
        last.close();
    }

    private ChatDialogActivity openChat() {
        return Robolectric.buildActivity(ChatDialogActivity.class,
                new Intent(app, ChatDialogActivity.class).putExtra("userCallNumber", peer)).setup().get();
    }

    private static UserInfo user(String callNumber, String name) {
        return AppUtils.fromJson("{\"userCallNumber\":\"" + callNumber + "\",\"userName\":\"" + name
                + "\",\"languageCode\":\"en\"}", UserInfo.class);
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
