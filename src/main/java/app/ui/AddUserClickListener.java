/*
 * Opens the add-user dialog activity when a view is clicked, launched for a result from the host
 * fragment's activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;

public class AddUserClickListener implements View.OnClickListener {

    public final UserListFragment host;

    public AddUserClickListener(UserListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        UserListFragment host = this.host;
        Intent intent = new Intent(host.getContext(), AddUserDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Started on the activity, not the fragment, so the result arrives in the activity's
        // onActivityResult with request code 2010.
        host.getLifecycleActivity().startActivityForResult(intent, 2010);
    }
}
