/*
 * Checks that two UserApi calls, an access-token request and then a server-info request, complete
 * with status 200 against the servers StandInServers starts.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @Test
    public void userApiCallsReachTheStandInServerAndTheirHandlersGetTheReply() throws Exception {
        StandInServers.start();
        TestUsers.Reply token = TestUsers.call(UserApi.getInstance()::requestAccessToken);
        assertEquals(200, token.status);
        // The regex pulls the access_token value out of the JSON body and stores it in
        // AppConfig.sessionKey before the second call. A body without that pattern would be stored
        // unchanged.
        AppConfig.sessionKey = token.body.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");

        TestUsers.Reply server = TestUsers.call(UserApi.getInstance()::getServerInfo);
        assertEquals(200, server.status);
        assertTrue(server.body, server.body.contains("\"serverUrl\":\"ws://127.0.0.1:"));
    }
}
