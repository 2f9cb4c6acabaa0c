/*
 * Checks both directions of chat messaging through ChatService. setUp makes ME the app's user
 * through AppConfig.deviceToken, collects every listener callback into received, and logs the peer
 * client in. tearDown disconnects both sides, so each test starts offline. loginApp has to run
 * before anything is sent; it waits until a new connection is authenticated.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.AppConfig;
import app.network.StandInServers;
import app.network.TestUsers;

/** ChatService against the local prosody (chat/start.sh), with the test's own Smack client as the peer. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private static final String ME = "30000001";
    private static final String PEER = "30000002";

    /**
     * ChatService is a singleton, so its listener, chatPeer and connection carry over from test to
     * test. That is why setUp resets the listener and tearDown disconnects.
     */
    private final ChatService service = ChatService.getInstance();
    /**
     * One map per listener callback, holding the fields the service reported for one incoming
     * message.
     */
    private final List<HashMap<String, String>> received = new ArrayList<>();
    private final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<>();
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        StandInServers.startChat();
        AppConfig.deviceToken = ME;
        // Set before any login, so no message that arrives during the login is missed.
        service.listener = received::add;
        peer = TestUsers.chatClient(PEER, peerInbox);
    }

    @After
    public void tearDown() {
        peer.disconnect();
        service.disconnect();
    }

    @Test
    public void noticesGoBothWays() throws Exception {
        loginApp();
        // Addresses the outgoing message; the assertions below prove that it reached PEER's inbox.
        service.chatPeer = PEER;
        service.sendChatMessage("a photo", 0, "uuid-1", "a photo", null);
        // Waits up to 10 s for the peer's listener thread to queue the message; null means nothing
        // arrived.
        Message got = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("a photo", got.getBody());
        assertEquals("chat", JivePropertiesManager.getProperty(got, "kind"));
        assertEquals("uuid-1", JivePropertiesManager.getProperty(got, "fileUUID"));
        // The int 0 arrives as the property text "0".
        assertEquals("0", JivePropertiesManager.getProperty(got, "mimeType"));

        // A friend notice of type 4, which is ACCEPT in FriendItem's relationStatus order.
        TestUsers.sendChat(peer, ME, "accepted", "kind", "friend", "type", "4");
        // Callbacks reach the listener on the main looper, so the wait has to idle it; without
        // that, received stays empty.
        assertTrue(StandInServers.awaitOnMainLooper(() -> !received.isEmpty(), 10000));
        HashMap<String, String> fields = received.get(0);
        assertEquals(PEER, fields.get("userCallNumber"));
        assertEquals("friend", fields.get("kind"));
        assertEquals("4", fields.get("type"));
        assertEquals("accepted", fields.get("message"));
        // A message delivered while the app is online carries no delay mark.
        assertEquals("false", fields.get("isDelayed"));
    }

    @Test
    public void noticeSentWhileOfflineArrivesDelayed() throws Exception {
        loginApp();
        // Drops the app's connection, so the next message has to wait on the server.
        service.disconnect();
        // isConnected turns false asynchronously, so the test waits for it before the peer sends.
        assertTrue(StandInServers.awaitOnMainLooper(() -> !service.connection.isConnected(), 10000));
        TestUsers.sendChat(peer, ME, "request", "kind", "friend", "type", "0");
        // Gives the server a moment to take the message before the app logs in again.
        Thread.sleep(300);
        loginApp();
        assertTrue(StandInServers.awaitOnMainLooper(() -> !received.isEmpty(), 10000));
        assertEquals("request", received.get(0).get("message"));
        // On the new login, the held message arrives with a delay mark, reported as "true".
        assertEquals("true", received.get(0).get("isDelayed"));
    }

    private void loginApp() throws Exception {
        // The connection from before, kept so the wait can tell a fresh login from the earlier
        // one.
        AbstractXMPPConnection old = service.connection;
        service.connect();
        // Both conditions are needed: connect puts a new connection in place, and its
        // authentication completes later.
        assertTrue(StandInServers.awaitOnMainLooper(() -> service.connection != old
                && service.connection.isAuthenticated(), 10000));
    }
}
