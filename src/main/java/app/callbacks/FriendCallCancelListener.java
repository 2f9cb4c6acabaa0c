/*
 * Dialog click handler that looks up the user by id in the local database and, only when the user
 * is found, sends them a chat message of type 1. The message carries the stored text plus a cancel
 * notice drawn from resources localized to that user's language code.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.util.AppUtils;
import app.util.LocalDatabase;
import app.net.ChatService;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import java.util.Locale;

public class FriendCallCancelListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final String userId;
    public final String message;

    public FriendCallCancelListener(MainActivity activity, String userId, String message) {
        this.activity = activity;
        this.userId = userId;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        String userId = this.userId;
        String message = this.message;
        if (activity == null) {
            throw null;
        }
        UserInfo userInfo = LocalDatabase.getInstance().getUserInfo(userId);
        if (userInfo != null) {
            // The notice comes from resources built for the recipient's language, not the device
            // locale, so it reads in the receiver's language.
            ChatService.getInstance().sendMessage(userId, 1, message,
                    AppUtils.getLocalizedResources(activity, new Locale(userInfo.getLanguageCode())).getString(R.string.LN_FRIEND_DIRECTCALL_CANCEL));
        }
    }
}
