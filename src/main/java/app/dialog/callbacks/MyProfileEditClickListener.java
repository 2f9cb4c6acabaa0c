/*
 * Click handler for the profile edit button that builds and shows a new ListDialog on each click,
 * with an empty callback object.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;

import app.ui.dialog.list.ListDialog;

public class MyProfileEditClickListener implements View.OnClickListener {
    public final MyProfileDialogActivity activity;

    public MyProfileEditClickListener(MyProfileDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ListDialog dialog = new ListDialog(activity, new ListDialog.Callback() {

        });

        dialog.show();
    }
}
