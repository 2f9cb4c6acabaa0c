/*
 * Runnable that copies the stored token count into the preview's app bar. It reads the preference
 * on each run, so running it again refreshes the number.
 */
package app.ui;

import android.widget.TextView;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

/** Shows the stored token count (pref_remain_token) in the preview's app bar. */
public final class TokenRefreshTask implements Runnable {

    public final PreviewFragment fragment;

    public TokenRefreshTask(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Skipped when the preview has no root view yet, because the counter view lives inside it.
        if (fragment.rootView == null) {
            return;
        }
        int tokens = AppUtils.getInt(fragment.getString(R.string.pref_remain_token), 0);
        ((TextView) fragment.rootView.findViewById(R.id.appbar_token_count)).setText(String.valueOf(tokens));
    }
}
