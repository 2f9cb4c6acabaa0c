/*
 * Handles a translation reply for an outgoing chat message. It reads the first translatedText from
 * the JSON data.translations array. Then it sends either the original text alone or the original
 * joined to the translation.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import app.common.BaseResponseHandler;

public class ChatTranslationResponseHandler extends BaseResponseHandler {
    public final ChatDialogActivity activity;
    /**
     * The untranslated text, kept so it can be compared with the translation and sent with it.
     */
    public final String originalText;

    public ChatTranslationResponseHandler(ChatDialogActivity activity, Context context, String originalText) {
        super(context);
        this.activity = activity;
        this.originalText = originalText;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String str = new String(responseBody);

        try {
            JSONObject result = new JSONObject(str);
            JSONObject data = result.getJSONObject("data");
            String translation = data.getJSONArray("translations")
                    .getJSONObject(0).getString("translatedText");

            // If the translation equals the input, only the original is sent. Otherwise "hi"
            // translated to "hola" is sent as "hi", a separator character, then "hola".
            if (translation.equals(originalText)) {
                activity.sendText(activity.userCallNumber, originalText);
            } else {
                activity.sendText(activity.userCallNumber, originalText + "ᆠ" + translation);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
