/*
 * Binds one DirectCallActivity at construction and calls the static showChatList with it on every
 * click, whichever view fired. The listener holds no other state.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public final class DirectCallChatListClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public DirectCallChatListClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Forwards every click to the activity's static chat-list handler; the clicked view is not
        // passed on.
        DirectCallActivity.showChatList(activity);
    }
}
