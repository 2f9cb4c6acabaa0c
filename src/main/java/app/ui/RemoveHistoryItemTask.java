/*
 * Works on the HistoryFragment's shared state. It reads the item at position from iconAdapter,
 * deletes that row by call number and matching time, and removes it from historyItems. It then
 * either switches to the empty layout or selects a neighbouring item and shows that user. The
 * adapter is refreshed last, and position must still be valid when the task runs.
 */
package app.ui;

import android.view.View;

import com.drasato.gayvideochatfree.Model.HistoryIconItem;
import com.drasato.gayvideochatfree.R;

import app.util.LocalDatabase;

/**
 * Deletes the match at position from the history (the stored row and its icon), then shows the
 * icon that takes its place, or the empty page; clears the fragment's busy flag.
 */
public class RemoveHistoryItemTask implements Runnable {

    public final HistoryFragment fragment;
    public final int position;

    public RemoveHistoryItemTask(HistoryFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        HistoryFragment fragment = this.fragment;
        // The item is read from the adapter before historyItems shrinks, so both must still list
        // the same entries at position.
        HistoryIconItem item = fragment.iconAdapter.getItem(position);
        LocalDatabase.getInstance().deleteHistory(item.getUserCallNumber(), item.getMatchingTime());
        fragment.historyItems.remove(position);
        if (fragment.historyItems.isEmpty()) {
            // With nothing left to select, the selection index is set to -1.
            fragment.iconAdapter.selectedPosition = -1;
            fragment.rootView.findViewById(R.id.default_history_container).setVisibility(View.VISIBLE);
            fragment.rootView.findViewById(R.id.history_list_container).setVisibility(View.GONE);
        } else {
            // Selects the item that moved into the removed slot, or the new last item when the
            // last one was removed. For example, removing index 4 of 5 leaves 4 items, so next is
            // min(4, 3) = 3.
            int next = Math.min(position, fragment.historyItems.size() - 1);
            fragment.historyPosition = next;
            fragment.iconAdapter.selectedPosition = next;
            fragment.showUserView(fragment.historyItems.get(next).getUserCallNumber());
        }
        fragment.iconAdapter.notifyDataSetChanged();
        // The flag is cleared only after the list, selection and views are updated.
        fragment.isLoaded = false;
    }
}
