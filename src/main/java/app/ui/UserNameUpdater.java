/*
 * Runnable that makes the name on the first entry of the user list fragment's own-profile list
 * match AppConfig.currentUser, redrawing the list only when the name actually changes.
 */
package app.ui;

import com.drasato.gayvideochatfree.Model.UserListItem;

import app.core.AppConfig;

public final class UserNameUpdater implements Runnable {
    public final UserListFragment fragment;

    public UserNameUpdater(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        UserListFragment fragment = this.fragment;
        // A null or empty list, or a null first item, ends the run with no change.
        if (fragment.myProfileUsers == null || fragment.myProfileUsers.size() == 0)
            return;
        UserListItem item = fragment.myProfileUsers.get(0);
        if (item == null)
            return;
        String userName = item.getUserName();
        String currentName = AppConfig.currentUser.getUserName();
        // Both names must be non-null and differ; for example, equal names or a null current name
        // leave the entry and the list as they are.
        if (userName != null && currentName != null && !userName.equals(currentName)) {
            item.setUserName(currentName);
            fragment.listAdapter.notifyDataSetChanged();
        }
    }
}
