/*
 * Click handler that opens UserProfileDialogActivity for the history fragment's currently selected
 * user, passing the call number and an isHistory flag of true as extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.UserProfileDialogActivity;

public final class OpenProfileClickListener implements View.OnClickListener {
    public final HistoryFragment host;

    public OpenProfileClickListener(HistoryFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        HistoryFragment host = this.host;
        Intent intent = new Intent(host.getContext(), UserProfileDialogActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION suppresses the onUserLeaveHint callback of the activity
        // being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("userCallNumber", host.selectedUserCallNumber);
        intent.putExtra("isHistory", true);
        host.startActivity(intent);
    }
}
