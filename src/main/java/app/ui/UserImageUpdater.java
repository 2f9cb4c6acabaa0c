/*
 * Runnable that puts the profile image stored locally under the current device token into the
 * first entry of the user list fragment's first group, then redraws the list.
 */
package app.ui;

import com.drasato.gayvideochatfree.Model.UserListItem;

import app.core.AppConfig;
import app.util.LocalDatabase;

import java.util.ArrayList;

public final class UserImageUpdater implements Runnable {
    public final UserListFragment fragment;

    public UserImageUpdater(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        UserListFragment fragment = this.fragment;
        // Requires the first group and its first item to exist; an empty list throws
        // IndexOutOfBoundsException.
        ArrayList<UserListItem> list = fragment.groupedUsers.get(0);
        UserListItem item = list.get(0);
        item.setUserImage(LocalDatabase.getInstance().getProfileImage(AppConfig.deviceToken));
        list.set(0, item);
        fragment.groupedUsers.set(0, list);
        fragment.listAdapter.notifyDataSetChanged();
    }
}
