package app.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.Callable;

import app.core.AppConfig;
import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;
import standin.ApiServer;
import standin.SignalServer;

/**
 * Test-side start of the API stand-in (stubs/server/standin/ApiServer) on 127.0.0.1, and of the
 * signalling stand-in (SignalServer) beside it at port + 1, with
 * AppConfig.apiBaseUrl and AppConfig.tokenUrl (and the photo check's
 * MyProfileDialogActivity.visionRootUrl) pointed at it. The port comes from the system
 * property standin.api.port, else any free port.
 */
public final class StandInServers {

    /**
     * Null before the first start, and also when another process already serves the fixed port.
     */
    private static ApiServer api;
    /**
     * Zero means no start has been tried yet. After the first attempt it is never reset, even when
     * binding fails.
     */
    private static int port;

    private StandInServers() {
    }

    /**
     * Starts the server once and sets AppConfig's addresses. Returns it for the test's own controls
     * (e.g. setTokenBalance), or null when the fixed port is already served by a server started
     * elsewhere (then AppConfig points at that one).
     */
    public static synchronized ApiServer start() throws IOException {
        if (port == 0) {
            // A value of 0 lets ApiServer.start pick any free port; a fixed port lets several test
            // JVMs share one server.
            port = Integer.getInteger("standin.api.port", 0);
            try {
                api = ApiServer.start(port);
                // Read back because with 0 the real port is known only after binding, for example
                // 0 in, 40123 out.
                port = api.port();
            } catch (BindException inUse) {
                api = null;
            }
            if (api != null) {
                // The API server's server-info reply names the signalling stand-in at port + 1.
                SignalServer.start(port + 1);
            }
        }
        AppConfig.apiBaseUrl = "http://127.0.0.1:" + port + "/api/";
        AppConfig.tokenUrl = "http://127.0.0.1:" + port + "/oauth/token";
        // The profile-photo check (Cloud Vision client) goes to the same server's /v1/images:annotate.
        MyProfileDialogActivity.visionRootUrl = "http://127.0.0.1:" + port + "/";
        return api;
    }

    /**
     * Starts the local chat server (chat/start.sh: prosody on 127.0.0.1:5322) unless it is up, and
     * points AppConfig.xmppHost / xmppPort at it.
     */
    public static synchronized void startChat() throws IOException, InterruptedException {
        // inheritIO sends the script's output to the test log. waitFor blocks until the script
        // exits, and any non-zero code ends the test with an IOException.
        if (new ProcessBuilder("bash", "chat/start.sh").inheritIO().start().waitFor() != 0) {
            throw new IOException("chat/start.sh failed");
        }
        AppConfig.xmppHost = "localhost";
        AppConfig.xmppPort = "5322";
    }

    /**
     * Runs the main looper (where loopj delivers replies) until done returns true; false after
     * timeoutMillis.
     */
    public static boolean awaitOnMainLooper(Callable<Boolean> done, long timeoutMillis) throws Exception {
        // done is checked first, so a condition that already holds returns at once without idling.
        // waited counts only the 10 ms sleeps, not the time spent running looper tasks, so 10000
        // allows 1000 rounds and the real wait can run longer.
        for (long waited = 0; !done.call(); waited += 10) {
            if (waited >= timeoutMillis) {
                return false;
            }
            // Runs every task queued on the main looper now, which is where loopj's reply
            // callbacks and the chat listener's callbacks are waiting.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return true;
    }
}
