/*
 * Binds one DirectCallActivity and hands each click, together with the view that fired it, to the
 * static onCancelCall. One instance can therefore serve several views.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Passes clicks on call-screen views to the activity's cancel handling (onCancelCall).
 */
public final class DirectCallCancelClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public DirectCallCancelClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DirectCallActivity.onCancelCall(activity, v);
    }
}
