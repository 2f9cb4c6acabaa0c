/*
 * Binds one DirectCallActivity at construction and calls the static showEmoticons with it on each
 * click. The explicit super() call is the same as the implicit one.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Sends emoticon-tab clicks to DirectCallActivity.showEmoticons with the bound activity.
 */
public final class DirectCallEmoticonTabClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public DirectCallEmoticonTabClickListener(final DirectCallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        DirectCallActivity.showEmoticons(activity);
    }
}
