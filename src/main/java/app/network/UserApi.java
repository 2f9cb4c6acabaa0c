/*
 * Maps each server operation to one HTTP method and path on ArgoHttpClient. Reads use get, creates
 * and actions use request (POST), updates use put, and leaving the match queue uses deleteRequest.
 * Paths built with me() name the signed-in user and are read at call time; other paths take an
 * explicit call number. Replies go unchanged to the caller's handler, which parses them.
 */
package app.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;

import app.core.AppConfig;

/**
 * The API server's calls, one HTTP request each. "user/{me}" is the signed-in user's call number
 * (AppConfig.deviceToken).
 */
public class UserApi {

    /**
     * Created lazily and holds no state of its own, so the single instance only groups the calls.
     */
    private static UserApi instance;

    /**
     * Synchronized, so two first calls at the same moment still create only one instance.
     */
    public static synchronized UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    private static String me() {
        // Read on every call, so a changed deviceToken moves later requests to the new user; a
        // null token gives "user/null".
        return "user/" + AppConfig.deviceToken;
    }

    /** OAuth client token: the reply's access_token becomes AppConfig.sessionKey. */
    public void requestAccessToken(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // If tokenUrl contains ://, ArgoHttpClient uses it as it is; otherwise it is joined to
        // apiBaseUrl like any other path. This request carries a Bearer header only if a
        // sessionKey is already held.
        params.put("grant_type", "client_credentials");
        ArgoHttpClient.request(AppConfig.tokenUrl, params, handler);
    }

    public void loginWithEmail(RequestParams params, AsyncHttpResponseHandler handler) {
        // The caller builds params, which are posted as they are; the same holds for signup and
        // external registration.
        ArgoHttpClient.request("auth/login", params, handler);
    }

    public void signUpWithEmail(RequestParams params, AsyncHttpResponseHandler handler) {
        ArgoHttpClient.request("auth/signup", params, handler);
    }

    public void registerExternalUser(RequestParams params, AsyncHttpResponseHandler handler) {
        ArgoHttpClient.request("auth/external", params, handler);
    }

    public void getUser(String userCallNumber, AsyncHttpResponseHandler handler) {
        // The call number goes straight into the path: 42 gives user/42.
        ArgoHttpClient.get("user/" + userCallNumber, null, handler);
    }

    public void getSyncDates(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get(me() + "/sync", null, handler);
    }

    public void getServerInfo(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get("server", null, handler);
    }

    public void getRegionFilters(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get("filter/country", null, handler);
    }

    public void getTokenCosts(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get("token", null, handler);
    }

    public void getTokenBalance(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get(me() + "/token", null, handler);
    }

    public void getTokenExpiry(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get(me() + "/token/expiry", null, handler);
    }

    /** Spends tokens for whereUseCode; the reply holds the new balance. */
    public void updateToken(RequestParams params, AsyncHttpResponseHandler handler) {
        // A POST to the same path that getTokenBalance reads with GET.
        ArgoHttpClient.request(me() + "/token", params, handler);
    }

    public void getDeviceToken(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get(me() + "/device", null, handler);
    }

    public void updateDevice(String userCallNumber, RequestParams params, AsyncHttpResponseHandler handler) {
        // Takes an explicit call number rather than me(), so the path follows the argument and not
        // deviceToken.
        ArgoHttpClient.put("user/" + userCallNumber + "/device", params, handler);
    }

    /** params carries the image file as a multipart part. */
    public void updateProfile(RequestParams params, AsyncHttpResponseHandler handler) {
        ArgoHttpClient.request(me() + "/profile", params, handler);
    }

    public void getUserImage(String userCallNumber, AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get("user/" + userCallNumber + "/profile", null, handler);
    }

    /** A non-null image is sent with the report as a multipart part. */
    public void reportUser(String userCallNumber, RequestParams params, AsyncHttpResponseHandler handler, InputStream image) {
        if (image != null) {
            // The stream is added as part reportImage, with file name report.jpg and type
            // image/jpeg, which turns the POST into a multipart request. params must not be null
            // when an image is given, because put is called on it.
            params.put("reportImage", image, "report.jpg", "image/jpeg");
        }
        ArgoHttpClient.request("user/" + userCallNumber + "/report", params, handler);
    }

    /** A random partner that fits filterGender, filterAge and filterRegion: MATCHED (roomId, partner) or WAITING. */
    public void findPartner(RequestParams params, AsyncHttpResponseHandler handler) {
        // Uses the same path as leaveMatch: a POST joins the queue or matches, and a DELETE leaves
        // it.
        ArgoHttpClient.request(me() + "/match", params, handler);
    }

    /** Leaves the random-match queue. */
    public void leaveMatch(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.deleteRequest(me() + "/match", null, handler);
    }

    public void likeUser(String userCallNumber, AsyncHttpResponseHandler handler) {
        // A POST with no params, with the liked user as the last path segment:
        // user/{me}/likeit/42.
        ArgoHttpClient.request(me() + "/likeit/" + userCallNumber, null, handler);
    }

    public void getLikeList(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get(me() + "/likeit", null, handler);
    }

    public void getFriendList(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get(me() + "/friend", null, handler);
    }

    public void getFriendInfos(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get(me() + "/friend/info", null, handler);
    }

    public void getBlockList(AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get(me() + "/cutout", null, handler);
    }

    public void sendFriendRequest(String userCallNumber, AsyncHttpResponseHandler handler) {
        // A POST creates the request. respondFriendRequest answers it with a PUT on the same path
        // plus /request, and updateFriendStatus changes the relationship with a PUT on this path.
        ArgoHttpClient.request(me() + "/friend/" + userCallNumber, null, handler);
    }

    /** params: friendRequestStatusCode ACCEPT or IGNORE. */
    public void respondFriendRequest(String userCallNumber, RequestParams params, AsyncHttpResponseHandler handler) {
        ArgoHttpClient.put(me() + "/friend/" + userCallNumber + "/request", params, handler);
    }

    /** params: friendStatusCode NORMAL, FAVORITES, HIDE, CUTOUT or NONE. */
    public void updateFriendStatus(String userCallNumber, RequestParams params, AsyncHttpResponseHandler handler) {
        ArgoHttpClient.put(me() + "/friend/" + userCallNumber, params, handler);
    }

    /** params: alarm true or false. */
    public void updateFriendAlarm(String userCallNumber, RequestParams params, AsyncHttpResponseHandler handler) {
        ArgoHttpClient.put(me() + "/friend/" + userCallNumber + "/alarm", params, handler);
    }

    public void getItems(String itemType, AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get("item/" + itemType, null, handler);
    }

    /** The reply is the file; its name comes in the Content-Disposition header. */
    public void downloadItem(String itemType, String name, AsyncHttpResponseHandler handler) {
        // The type and the name are path segments: item/T/N.
        ArgoHttpClient.get("item/" + itemType + "/" + name, null, handler);
    }

    public void fetchItemImage(String itemType, String name, AsyncHttpResponseHandler handler) {
        // Sends exactly the same request as downloadItem.
        downloadItem(itemType, name, handler);
    }

    /** params carries the file as a multipart part; the reply names its fileUUID. */
    public void uploadChatFile(RequestParams params, AsyncHttpResponseHandler handler) {
        // A multipart POST; the fileUUID in the reply is the key that downloadChatFile takes.
        ArgoHttpClient.request("chat/file", params, handler);
    }

    public void downloadChatFile(String fileUuid, AsyncHttpResponseHandler handler) {
        ArgoHttpClient.get("chat/file/" + fileUuid, null, handler);
    }
}
