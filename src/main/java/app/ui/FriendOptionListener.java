/*
 * Maps the three choices of the friend options dialog to status updates for one friend: NORMAL,
 * HIDE or CUTOUT. Each is sent through the host fragment by the friend's call number, with false
 * as the last argument.
 */
package app.ui;

import com.drasato.gayvideochatfree.Model.FriendItem;

import app.ui.dialog.list.FriendOptionDialog;

public class FriendOptionListener implements FriendOptionDialog.Listener {

    public FriendOptionListener(UserListFragment host, FriendItem friendItem) {
        this.host = host;
        this.friendItem = friendItem;
    }

    @Override
    public void onNormalSelected() {
        // 친구상태를 NORMAL로 설정한다.
        host.updateFriendStatus(friendItem.getFriendUserCallNumber(),
                "NORMAL", false);
    }

    @Override
    public void onHideSelected() {
        // Sets the friend's status to HIDE.
        host.updateFriendStatus(friendItem.getFriendUserCallNumber(),
                "HIDE", false);
    }

    @Override
    public void onCutoutSelected() { // 친구상태를 CUTOUT으로 설정한다.
        host.updateFriendStatus(friendItem.getFriendUserCallNumber(),
                "CUTOUT", false);
    }

    public final UserListFragment host;

    /**
     * The friend the dialog was opened for, fixed at construction.
     */
    public final FriendItem friendItem;
}
