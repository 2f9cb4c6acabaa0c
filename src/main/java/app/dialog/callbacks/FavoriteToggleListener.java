/*
 * Toggles whether the user shown in the profile dialog is a favorite. The activity's flag and the
 * view's selected state flip together. The stored friend record then gets status code FAVORITES or
 * NORMAL, and the main screen is asked to refresh that user's status. A confirming popup appears
 * only when the user becomes a favorite, not when the mark is removed.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.DialogActivity.UserProfileDialogActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.R;

import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import app.util.LocalDatabase;
import app.common.EventType;

public class FavoriteToggleListener implements View.OnClickListener {
    public final UserProfileDialogActivity activity;

    public FavoriteToggleListener(UserProfileDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(activity.favorite = !activity.favorite);
        final boolean isFavorite = activity.favorite;
        FriendItem item = LocalDatabase.getInstance().getFriend(activity.userCallNumber);
        // With no stored friend record for this call number, only the flag and the view change;
        // nothing is saved and no event is sent.
        if (item != null) {
            if (isFavorite) {
                item.setFriendStatusCode("FAVORITES");
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setPositiveButton(activity.getString(R.string.LN_CONFIRM), ConfirmDialogClickListener.instance);
                dialog.setMessage(activity.getString(R.string.LN_FRIEND_ADD_FAVORITE));
                dialog.create().show();
            } else {
                item.setFriendStatusCode("NORMAL");
            }
            LocalDatabase.getInstance().updateFriend(item);
            HashMap<String, Object> map = new HashMap<>();
            map.put("userCallNumber", activity.userCallNumber);
            MainActivity mainActivity = MainActivity.instance;
            // Skipped when no main screen instance exists; the database change above still stands.
            if (mainActivity != null)
                mainActivity.sendEvent(11, EventType.REFRESH_STATUS, map);
        }
    }
}
