/*
 * Handles the actions of a user action dialog for one user on the user management screen. Only
 * showFriendAddPrompt does work: it reads the friend record for callNumber from LocalDatabase and
 * branches on its relation status. For status 5 or 3 it asks first, offering a friend request or a
 * reset to NONE. Any other status is set straight to NORMAL.
 */
package app.dialog.callbacks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.R;

import app.util.LocalDatabase;
import app.widget.UserActionDialog;

public class FriendRequestDialogCallback implements UserActionDialog.Listener {
    public final UserManageCallbackHolder holder;
    public final String callNumber;
    public final String nickname;

    public FriendRequestDialogCallback(final UserManageCallbackHolder holder, final String callNumber, final String name) {
        super();
        this.holder = holder;
        this.callNumber = callNumber;
        this.nickname = name;
    }

    /**
     * Dismissing the action dialog needs no work here.
     */
    @Override
    public void onDismissed() {
    }

    /**
     * Cut-out is not handled by this listener.
     */
    @Override
    public void onCutout() {
    }

    @Override
    public void showFriendAddPrompt() {
        // The record is read on each prompt, so the current relation status picks the branch.
        final FriendItem friendItem = LocalDatabase.getInstance().getFriend(callNumber);
        if (friendItem.getRelationStatus() == 5 || friendItem.getRelationStatus() == 3) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.holder.activity);
            // The localized template gets the user's nickname through String.format.
            final String message = String.format(this.holder.activity.getString(R.string.LN_SETTING_CUTOUT_RELEASE), this.nickname);
            builder.setMessage(message);
            builder.setPositiveButton(this.holder.activity.getString(R.string.LN_FRIEND_ADD), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface d, final int w) {
                    // The request goes to the call number stored in the friend record.
                    UserManageDialogActivity.requestFriend(FriendRequestDialogCallback.this.holder.activity,
                            friendItem.getFriendUserCallNumber());
                }
            });
            builder.setNegativeButton(this.holder.activity.getString(R.string.LN_CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface d, final int w) {
                    UserManageDialogActivity.updateFriendStatus(FriendRequestDialogCallback.this.holder.activity,
                            FriendRequestDialogCallback.this.callNumber, "NONE");
                }
            });
            final Dialog dialog = builder.create();
            // Android requires requestWindowFeature before the dialog's content is set, so it
            // comes after create and before show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        } else {
            // No dialog is shown for other statuses; the status is updated at once.
            UserManageDialogActivity.updateFriendStatus(this.holder.activity, callNumber, "NORMAL");
        }
    }
}
