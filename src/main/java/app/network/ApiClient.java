/*
 * Sends a GET to the translate path with q holding the text and target holding the language. The
 * raw reply goes to the handler, which parses it.
 */
package app.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Translation through the API server; the reply is read as data.translations[0].translatedText.
 */
public class ApiClient {

    public static void translateText(String text, String targetLanguage, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("q", text);
        params.put("target", targetLanguage);
        ArgoHttpClient.get("translate", params, handler);
    }
}
