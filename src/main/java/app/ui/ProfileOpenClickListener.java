/*
 * Click handler in PreviewFragment that opens MyProfileDialogActivity.
 * FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from getting onUserLeaveHint for this
 * switch.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;

public final class ProfileOpenClickListener implements View.OnClickListener {
    public final PreviewFragment fragment;

    public ProfileOpenClickListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getContext(), MyProfileDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        fragment.startActivity(intent);
    }
}
