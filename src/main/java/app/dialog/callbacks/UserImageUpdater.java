/*
 * Puts a downloaded image into the matching entry of the manage dialog's user list, re-sorts the
 * list with the dialog's comparator and refreshes the adapter. It is posted to the dialog's
 * handler, so the list and adapter are changed on that handler's thread.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;
import com.drasato.gayvideochatfree.Model.UserListItem;

import java.util.Collections;

public class UserImageUpdater implements Runnable {
    public final UserManageDialogActivity activity;
    public final String userCallNumber;
    public final byte[] image;

    public UserImageUpdater(UserManageDialogActivity activity, String userCallNumber, byte[] image) {
        this.activity = activity;
        this.userCallNumber = userCallNumber;
        this.image = image;
    }

    @Override
    public void run() {
        for (int i = 0; i < activity.userList.size(); i++) {
            UserListItem info = activity.userList.get(i);
            if (info.getFriendItem().getFriendUserCallNumber().equals(userCallNumber)) {
                info.setUserImage(image);
                activity.userList.set(i, info);
                // Only the first entry with this call number is updated; with no match the list is
                // still sorted and refreshed.
                break;
            }
        }
        Collections.sort(activity.userList, UserManageDialogActivity.USER_COMPARATOR);
        activity.adapter.notifyDataSetChanged();
    }
}
