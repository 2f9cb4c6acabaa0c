/*
 * Binds one DirectCallActivity and passes it, with the clicked view, to the static hidePanels.
 * Several buttons can share one instance while the handler still receives the view that fired.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Passes action-button clicks to the activity's shared action handling.
 */
public final class DirectCallHidePanelsClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public DirectCallHidePanelsClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DirectCallActivity.hidePanels(activity, v);
    }
}
