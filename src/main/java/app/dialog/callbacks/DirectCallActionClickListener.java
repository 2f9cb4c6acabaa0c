package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public final class DirectCallActionClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public DirectCallActionClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Forwards every click to the activity's static chat-list handler; the clicked view is not
        // passed on.
        DirectCallActivity.showChatList(activity);
    }
}
