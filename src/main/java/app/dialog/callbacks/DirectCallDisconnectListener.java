/*
 * One shared, stateless INSTANCE, created in the static block, serves every dialog; any click
 * calls the static DirectCallActivity.clearState.
 */
package app.dialog.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public final class DirectCallDisconnectListener implements DialogInterface.OnClickListener {
    public static final DirectCallDisconnectListener INSTANCE;

    @Override
    public final void onClick(final DialogInterface d, final int w) {
        DirectCallActivity.clearState();
    }

    static {
        INSTANCE = new DirectCallDisconnectListener();
    }
}
