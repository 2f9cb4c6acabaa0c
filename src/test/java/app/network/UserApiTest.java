package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.BaseResponseHandler;
import app.core.AppConfig;
import cz.msebera.android.httpclient.Header;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    /** Keeps the reply it gets on the main looper. */
    static class Recorder extends BaseResponseHandler {
        int status;
        String body;

        Recorder(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            status = statusCode;
            body = new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
            status = statusCode;
            body = responseBody == null ? "" : new String(responseBody);
        }
    }

    @Test
    public void userApiCallsReachTheStandInServerAndTheirHandlersGetTheReply() throws Exception {
        StandInServers.start();
        Context context = RuntimeEnvironment.getApplication();

        final Recorder token = new Recorder(context);
        UserApi.getInstance().requestAccessToken(token);
        assertTrue(StandInServers.awaitOnMainLooper(() -> token.body != null, 10000));
        assertEquals(200, token.status);
        AppConfig.sessionKey = token.body.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");

        final Recorder server = new Recorder(context);
        UserApi.getInstance().getServerInfo(server);
        assertTrue(StandInServers.awaitOnMainLooper(() -> server.body != null, 10000));
        assertEquals(200, server.status);
        assertTrue(server.body, server.body.contains("\"serverUrl\":\"ws://127.0.0.1:"));
    }
}
