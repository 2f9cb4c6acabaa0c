/*
 * Opens the name-change dialog from the profile dialog on click, using request code 102 so the
 * profile dialog's activity-result callback can tell this result apart.
 */
package app.dialog.callbacks;

import android.content.Intent;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChangeNameDialogActivity;
import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;

public final class ChangeNameClickListener implements View.OnClickListener {
    public final MyProfileDialogActivity activity;

    public ChangeNameClickListener(MyProfileDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, ChangeNameDialogActivity.class), 102);
    }
}
