/*
 * Sends and receives typed notices between users over XMPP. connect builds a fresh connection and
 * logs in, and if login fails it creates the account and logs in again. Logins, sends and
 * disconnects are queued on one daemon thread, so a send queued after connect runs only once the
 * connect job has finished. Every public send method funnels into send, which packs name/value
 * pairs as Jive properties. Incoming messages that carry such properties pass through receive and
 * are handed to listener on the main thread.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.core.AppConfig;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat channel between users: an XMPP client (Smack) on AppConfig.xmppHost:xmppPort, logged in
 * as the signed-in user (user name and password: the call number, AppConfig.deviceToken). Each
 * notice is one chat message: the text is the body, the fields are Jive properties (strings; "kind"
 * names the sort). Network work runs in order on one worker thread.
 */
public class ChatService {

    /** Gets each incoming notice on the main thread. */
    public interface MessageListener {
        /** fields: the sender's properties plus userCallNumber (sender), message (body), isDelayed. */
        void onMessage(HashMap<String, String> fields);
    }

    private static final String TAG = "ChatService";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ChatService instance;

    /**
     * Replaced on every connect and null until the first connect job has run; a send that runs
     * while it is null throws inside the job, and that exception is only logged.
     */
    public AbstractXMPPConnection connection;
    /** Call number of the user whose chat is open (set by the chat screen); sendChatMessage goes there. */
    public String chatPeer;
    /** Set by MainActivity. */
    public MessageListener listener;

    /**
     * One thread runs the jobs in the order they are submitted, so logins, messages and
     * disconnects never overlap. It is a daemon thread, so it does not hold the process open.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(job -> {
        Thread t = new Thread(job, TAG);
        t.setDaemon(true);
        return t;
    });

    /**
     * Synchronized, so two first calls at the same moment still create only one instance.
     */
    public static synchronized ChatService getInstance() {
        if (instance == null) {
            instance = new ChatService();
        }
        return instance;
    }

    /** Connects and logs in as the signed-in user; its account is made on first use (XEP-0077). */
    public void connect() {
        // The token is read on the caller's thread at call time, so a later change to deviceToken
        // does not affect a login that is already queued.
        final String user = AppConfig.deviceToken;
        worker.execute(() -> {
            try {
                // Any earlier connection is closed first, and the new connection gets its own
                // listener.
                if (connection != null) {
                    connection.disconnect();
                }
                connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                        .setXmppDomain(AppConfig.xmppHost)
                        .setHostAddress(InetAddress.getByName(AppConfig.xmppHost))
                        .setPort(Integer.parseInt(AppConfig.xmppPort))
                        // The chat server (chat/prosody.cfg.lua) offers no TLS.
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                        .build());
                // Only message stanzas that carry a Jive properties extension reach receive. The
                // listener is added before connect, so it is already in place when the first
                // stanza can arrive.
                connection.addAsyncStanzaListener(this::receive, new AndFilter(StanzaTypeFilter.MESSAGE,
                        new StanzaExtensionFilter(JivePropertiesExtension.ELEMENT, JivePropertiesExtension.NAMESPACE)));
                connection.connect();
                try {
                    // The password is the same as the user name: both are the device token.
                    connection.login(user, user);
                } catch (SASLErrorException noAccount) {
                    // A SASL failure is taken to mean that the account does not exist yet. The
                    // account is then registered in-band with the same name and password, and
                    // login is tried once more; a second failure reaches the outer catch.
                    AccountManager accounts = AccountManager.getInstance(connection);
                    accounts.sensitiveOperationOverInsecureConnection(true);
                    accounts.createAccount(Localpart.from(user), user);
                    connection.login(user, user);
                }
            } catch (Exception e) {
                // Nothing is retried: connection stays set to whatever was built, even if it never
                // logged in.
                Log.w(TAG, "chat login failed", e);
            }
        });
    }

    /** Logs out (DisconnectTask on the worker). */
    public void disconnect() {
        // Does nothing while no connection has been built.
        if (connection != null) {
            worker.execute(new DisconnectTask(this));
        }
    }

    /** A friend notice; type = AppConfig.RequestState ordinal (0 request, 4 accepted, 5 ignored). */
    public void sendMessage(String to, String text, int type) {
        // The type is sent as a decimal string: for example, type 4 goes as the property type="4".
        send(to, text, "kind", "friend", "type", String.valueOf(type));
    }

    /** A direct-call answer from the main screen, as requestDirectCall (opCode 1 = reject). */
    public void sendMessage(String to, int opCode, String roomId, String text) {
        requestDirectCall(to, opCode, roomId, text);
    }

    /**
     * Same fields as the friend-notice sendMessage; only the name differs.
     */
    public void sendNotification(String to, String text, int type) {
        sendMessage(to, text, type);
    }

    public void sendFriendResponse(String to, String text, int response) {
        sendMessage(to, text, response);
    }

    /** A private-chat notice (type 4 = accepted). */
    public void sendPrivateMessage(String to, String text, int type) {
        send(to, text, "kind", "private", "type", String.valueOf(type));
    }

    public void sendLike(String to) {
        // A like has no body, because send leaves the body unset for null, so the only property is
        // kind=like.
        send(to, null, "kind", "like");
    }

    /** opCode 0 ring, 1 reject, 2 cancel; text is already in the peer's language. */
    public void requestDirectCall(String to, int opCode, String roomId, String text) {
        // A null roomId leaves out the roomId property, because send skips null values.
        send(to, text, "kind", "call", "opCode", String.valueOf(opCode), "roomId", roomId);
    }

    /** A chat file to chatPeer; chatState also goes as mimeType, the name the receiver reads. */
    public void sendChatMessage(String message, int chatState, String fileUUID, String text, String downloadUrl) {
        String state = String.valueOf(chatState);
        // The same string goes under two names: chatState 2 gives chatState="2" and mimeType="2".
        send(chatPeer, message, "kind", "chat", "chatState", state, "mimeType", state, "fileUUID", fileUUID,
                "text", text, "downloadUrl", downloadUrl);
    }

    /** fields: name, value, …; null values are left out. */
    private void send(final String to, final String body, final String... fields) {
        // All of the work, including building the properties, runs on the worker, so the caller
        // never blocks and messages leave in the order the calls were made.
        worker.execute(() -> {
            try {
                Map<String, Object> properties = new HashMap<>();
                // Pairs are read as the name at i and the value at i+1: ("kind","like") gives one
                // property, kind=like. An odd number of fields throws on the last name, the catch
                // below logs it, and nothing is sent.
                for (int i = 0; i < fields.length; i += 2) {
                    if (fields[i + 1] != null) {
                        properties.put(fields[i], fields[i + 1]);
                    }
                }
                // The recipient is the call number used as local part on the connected server's
                // domain: to "123" on domain d gives 123@d.
                MessageBuilder message = connection.getStanzaFactory().buildMessageStanza()
                        .to(JidCreate.entityBareFrom(Localpart.from(to), connection.getXMPPServiceDomain()))
                        .ofType(Message.Type.chat)
                        .addExtension(new JivePropertiesExtension(properties));
                if (body != null) {
                    message.setBody(body);
                }
                connection.sendStanza(message.build());
            } catch (Exception e) {
                // A failed send is logged with its recipient and then dropped; the caller is never
                // told.
                Log.w(TAG, "chat message to " + to + " not sent", e);
            }
        });
    }

    private void receive(Stanza stanza) {
        // The cast holds because the listener's filter passes only message stanzas.
        Message message = (Message) stanza;
        final HashMap<String, String> fields = new HashMap<>();
        for (Map.Entry<String, Object> property : JivePropertiesManager.getProperties(message).entrySet()) {
            // String.valueOf turns each property value into a string, which matches the
            // string-only values that send puts.
            fields.put(property.getKey(), String.valueOf(property.getValue()));
        }
        // These three keys are set after the properties, so they replace any property of the same
        // name that the sender included.
        fields.put("userCallNumber", message.getFrom().getLocalpartOrThrow().toString());
        // The value is null when the notice had no body, as with a like.
        fields.put("message", message.getBody());
        // Messages kept by the server while this user was offline carry a delay stamp.
        fields.put("isDelayed", String.valueOf(DelayInformation.from(message) != null));
        // receive runs on a Smack thread, and the post moves delivery to the main thread. listener
        // is read at delivery time, so a notice that arrives while it is null is dropped.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onMessage(fields);
            }
        });
    }
}
