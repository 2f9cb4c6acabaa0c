/*
 * Opens the user profile dialog activity for the user selected on the history screen. It passes
 * that user's call number and a history flag as extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.UserProfileDialogActivity;

/**
 * <code>OpenUserProfileClickListener</code> <br>
 *     호출기록화면에서 사용자 프로필을 여는 클릭처리루틴
 */
public final class OpenUserProfileClickListener implements View.OnClickListener {

    public OpenUserProfileClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        HistoryFragment fragment = this.fragment;
        Intent intent = new Intent(fragment.getContext(), UserProfileDialogActivity.class);
        // NO_USER_ACTION stops this launch from counting as a user-initiated leave of the current
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The selection is read at click time, so selectedUserCallNumber must already be set.
        intent.putExtra("userCallNumber", fragment.selectedUserCallNumber);
        intent.putExtra("isHistory", true);
        fragment.startActivity(intent);
    }

    public final HistoryFragment fragment;

}
