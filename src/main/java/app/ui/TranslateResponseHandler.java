/*
 * Handles the translation reply for the main fragment. Both outcomes first close the loading
 * display. On success, data.translations[0].translatedText is read and shown through the
 * fragment's translator and the fragment itself.
 */
package app.ui;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;

import org.json.JSONObject;

/**
 * 번역기능의 응답처리를 진행하는 HttpResponseHandler 구체화 클라스
 */
public class TranslateResponseHandler extends BaseResponseHandler {

    public final MainFragment host;

    public TranslateResponseHandler(MainFragment host, Context ctx) {
        super(ctx);
        this.host = host;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        // 로딩화면현시를 닫는다.
        try {
            // The exception from dismissing is caught, so a failed dismiss does not stop the
            // callback.
            MainFragment.dismissLoading(host);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // responseBody must be non-null here; the bytes are decoded with the platform default
        // charset.
        String str = new String(responseBody);
        // 로딩화면현시를 닫는다.
        try {
            MainFragment.dismissLoading(host);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // A parse error, a missing key or an empty translations array ends in the catch, and
        // nothing is shown.
        try {
            // "translatedText" 값을 인식한다.
            JSONObject jsonObject = new JSONObject(str);
            String translatedText = jsonObject.getJSONObject("data")
                    .getJSONArray("translations").getJSONObject(0)
                    .getString("translatedText");

            // Blank or whitespace-only text is skipped; the same string is passed as both
            // arguments in each call.
            if (!translatedText.trim().isEmpty()) {
                // UI에 번역문을 현시한다.
                host.translator.showTranslated(translatedText, translatedText);
                host.showTranslation(translatedText, translatedText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
