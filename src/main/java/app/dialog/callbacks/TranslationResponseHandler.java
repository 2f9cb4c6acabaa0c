/*
 * Closes the call screen's dialog on any translation reply and, on success, passes a non-blank
 * translated text on to the peer and the local chat.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import app.common.BaseResponseHandler;

/**
 * Handles a translation reply during a direct call. It sends the translated text to the peer and
 * shows it.
 */
public class TranslationResponseHandler extends BaseResponseHandler {
    public final DirectCallActivity activity;

    public TranslationResponseHandler(DirectCallActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        try {
            // Catching IllegalStateException lets the reply be handled even when the dialog cannot
            // be dismissed.
            DirectCallActivity.dismissDialog(activity);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        try {
            DirectCallActivity.dismissDialog(activity);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            JSONObject obj = new JSONObject(response);
            // Expects a body like {"data":{"translations":[{"translatedText":"..."}]}}; a missing
            // key or an empty array throws, is caught below, and nothing is sent.
            JSONObject innerObj = obj.getJSONObject("data").getJSONArray("translations").getJSONObject(0);
            String text = innerObj.getString("translatedText");
            // Blank or whitespace-only translations are dropped; otherwise the same text goes to
            // the RTC client and to sendTranslatedChat, each getting it as both arguments.
            if (!text.trim().equals("")) {
                activity.rtcClient.sendMessage(text, text);
                activity.sendTranslatedChat(text, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
