/*
 * On a dialog button press, posts a task that removes the history item at the fragment's stored
 * position. When the list is empty it shows the default empty-history notice instead.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.drasato.gayvideochatfree.R;

public final class HistoryRetryClickListener implements DialogInterface.OnClickListener {

    public HistoryRetryClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HistoryFragment fragment = this.fragment;
        // isLoaded works as a busy flag, so a second press does nothing while a removal is
        // pending. It is cleared here only on the empty path.
        if (fragment.isLoaded)
            return;
        fragment.isLoaded = true;
        // The position is read now, so the posted task uses the value from the time of the press.
        int position = fragment.historyPosition;

        synchronized (fragment) {
            // 기록이 없다면 기본안내를 현시한다.
            if (fragment.iconAdapter.getCount() == 0) {
                fragment.rootView.findViewById(R.id.default_history_container).setVisibility(View.VISIBLE);
                fragment.isLoaded = false;
            } else {
                // Posting moves the removal onto the handler's thread, after this callback
                // returns.
                fragment.handler.post(new RemoveHistoryItemTask(fragment, position));
            }
        }
    }

    public final HistoryFragment fragment;

}
