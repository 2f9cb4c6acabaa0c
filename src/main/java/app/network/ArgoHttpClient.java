/*
 * Every API call goes through one static AsyncHttpClient. Each public method resolves the path
 * with url and builds headers, and both read AppConfig at the time of the call, so a token stored
 * later only affects later requests. Replies and failures go to the handler that was given.
 */
package app.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;

import app.core.AppConfig;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * One shared HTTP client for the API server. Paths are relative to AppConfig.apiBaseUrl (an
 * absolute URL is used as given); the OAuth access token in AppConfig.sessionKey goes with every
 * request as a Bearer header.
 */
public class ArgoHttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
            // Each request gets its own context (the shared one as parent): concurrent requests
            // would otherwise read each other's connection from the one shared context.
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request, contentType,
                    handler, context);
        }
    };

    private static String url(String path) {
        // The path is joined by plain concatenation, so apiBaseUrl has to supply the separating
        // slash: "token" becomes apiBaseUrl + "token". Any path that contains :// is used as it
        // is.
        return path.contains("://") ? path : AppConfig.apiBaseUrl + path;
    }

    private static Header[] headers() {
        // While no token is held, for example on the token request itself, requests are sent
        // without an Authorization header.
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
        // put builds the entity itself from params; a null params gives a null entity and so an
        // empty body.
        HttpEntity entity = null;
        try {
            if (params != null) {
                entity = params.getEntity(handler);
            }
        } catch (IOException e) {
            // If the entity cannot be built, for example because a file part cannot be read, the
            // handler gets a failure with status 0 and no request is made.
            handler.sendFailureMessage(0, null, null, e);
            return;
        }
        client.put(null, url(path), headers(), entity, null, handler);
    }

    public static void deleteRequest(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.delete(null, url(path), headers(), params, handler);
    }
}
