/*
 * Binds one DirectCallActivity at construction and calls the static showFilters with it on each
 * click, ignoring the view. The listener holds no other state.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Sends filter-tab clicks to DirectCallActivity.showFilters with the bound activity.
 */
public final class DirectCallFilterTabClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public DirectCallFilterTabClickListener(final DirectCallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        DirectCallActivity.showFilters(activity);
    }
}
