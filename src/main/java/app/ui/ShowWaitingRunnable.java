/*
 * Runnable that applies a waiting state to the main fragment and calls onWaitingStarted only when
 * the flag is true. Whatever the flag, it makes the waiting view visible if it was GONE and hides
 * the waiting text.
 */
package app.ui;

import android.view.View;

import com.drasato.gayvideochatfree.R;

public final class ShowWaitingRunnable implements Runnable {
    public final MainFragment target;
    public final boolean flag;

    public ShowWaitingRunnable(MainFragment target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        MainFragment target = this.target;
        boolean flag = this.flag;
        target.setWaitingState(flag);
        if (flag) {
            target.onWaitingStarted();
        }
        // Only GONE is checked, so an INVISIBLE waiting view stays invisible.
        if (target.waitingView.getVisibility() == View.GONE) {
            target.waitingView.setVisibility(View.VISIBLE);
        }
        target.rootView.findViewById(R.id.wating_text).setVisibility(View.GONE);
    }
}
