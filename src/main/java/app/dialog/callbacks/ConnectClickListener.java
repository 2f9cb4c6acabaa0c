/*
 * Binds one DirectCallActivity and passes it, with the clicked view, to the static onConnectCall.
 * There is no guard here, so repeated taps each reach that handler.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * The receiver's accept button.
 */
public final class ConnectClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public ConnectClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DirectCallActivity.onConnectCall(activity, v);
    }
}
