/*
 * Adapts the static DirectCallActivity.toggleMute to a View.OnClickListener by keeping the
 * activity it acts on as a final field.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Sends speaker clicks, with the clicked view, to DirectCallActivity.toggleMute.
 */
public final class DirectCallSpeakerClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public DirectCallSpeakerClickListener(final DirectCallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        DirectCallActivity.toggleMute(this.activity, view);
    }
}
