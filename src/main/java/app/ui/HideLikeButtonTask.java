/*
 * Runnable that hides the like status, drops pending messages of code 1018 from the fragment's
 * handler and removes the like button from the layout.
 */
package app.ui;

import android.view.View;

import com.drasato.gayvideochatfree.R;

public final class HideLikeButtonTask implements Runnable {
    public final MainFragment fragment;

    public HideLikeButtonTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MainFragment fragment = this.fragment;
        fragment.hideLikeStatus();
        fragment.handler.removeMessages(1018);
        fragment.rootView.findViewById(R.id.btn_like).setVisibility(View.GONE);
    }
}
