/*
 * Send-button listener for the direct call chat. When the two users' language codes differ and
 * translation is enabled, the text goes to the translation API with a response handler. Otherwise
 * non-blank text is sent over the RTC client and passed to sendTranslatedChat with an empty
 * translation.
 */
package app.dialog.callbacks;

import android.view.View;
import android.widget.EditText;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.R;

import app.network.ApiClient;
import app.network.UserApi;
import app.core.AppConfig;

public final class SendMessageClickListener implements View.OnClickListener {

  public final DirectCallActivity activity;

  public SendMessageClickListener(DirectCallActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View it) {
    DirectCallActivity activity = this.activity;
    EditText msgInput = (EditText) activity.findViewById(R.id.call_chat_edit_text);
    String msg = msgInput.getText().toString();

    String currentUserLang = AppConfig.currentUser.getLanguageCode();
    String partnerUserLang = activity.userInfo.getLanguageCode();

    // Translation is used only when both conditions hold, and matching languages always take the
    // direct path.
    if (!currentUserLang.equals(partnerUserLang) && activity.translateEnabled) {
      UserApi.getInstance();
      ApiClient.translateText(msg, partnerUserLang, new TranslationResponseHandler(activity, activity));
    } else {
      if (!msg.trim().equals("")) {
        activity.rtcClient.sendMessage(msg, "");
        activity.sendTranslatedChat(msg, "");
      }
    }
  }
}
