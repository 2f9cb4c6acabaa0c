package app.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import app.core.AppConfig;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * One shared HTTP client for the API server. Paths are relative to AppConfig.apiBaseUrl (an
 * absolute URL is used as given); the OAuth access token in AppConfig.sessionKey goes with every
 * request as a Bearer header.
 */
public class ArgoHttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    private static String url(String path) {
        return path.contains("://") ? path : AppConfig.apiBaseUrl + path;
    }

    private static Header[] headers() {
        if (AppConfig.sessionKey == null) {
            return null;
        }
        return new Header[]{new BasicHeader("Authorization", "Bearer " + AppConfig.sessionKey)};
    }

    public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(null, url(path), headers(), params, handler);
    }

    /** POST; a File or stream in params makes it a multipart request. */
    public static void request(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(null, url(path), headers(), params, null, handler);
    }

    public static void put(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpEntity entity = null;
        try {
            if (params != null) {
                entity = params.getEntity(handler);
            }
        } catch (IOException e) {
            handler.sendFailureMessage(0, null, null, e);
            return;
        }
        client.put(null, url(path), headers(), entity, null, handler);
    }

    public static void deleteRequest(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.delete(null, url(path), headers(), params, handler);
    }
}
