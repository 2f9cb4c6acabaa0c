/*
 * Submit handler for the change-name dialog. It sends the typed name to the server as the userName
 * parameter, and a NameChangeHandler takes the reply.
 */
package app.dialog.callbacks;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.DialogActivity.ChangeNameDialogActivity;

import app.core.AppConfig;
import app.network.ArgoHttpClient;
import app.network.UserApi;

public final class ChangeNameSubmitClickListener implements View.OnClickListener {
    public final ChangeNameDialogActivity activity;

    public ChangeNameSubmitClickListener(ChangeNameDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String nameStr = activity.nameInput.getText().toString();

        // Names that are empty or only whitespace send nothing. The check uses the trimmed text,
        // but the untrimmed text is sent, so " Sam " goes out with its spaces.
        if (nameStr.trim().length() > 0) {
            RequestParams params = new RequestParams();
            params.put("userName", nameStr);

            UserApi userApi = UserApi.getInstance();
            // The activity is passed twice: once as the dialog and once as the Context.
            NameChangeHandler handler = new NameChangeHandler(activity, activity, nameStr);
            // PUTs to user/<call number>; NameChangeHandler receives the new name for handling the
            // reply.
            ArgoHttpClient.put("user/" + AppConfig.deviceToken, params, handler);
        }
    }
}
