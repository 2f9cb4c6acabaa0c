/*
 * Reacts to taps in the history fragment's icon list by recording the tapped position on both the
 * fragment and its icon adapter, redrawing the list, then showing that partner.
 */
package app.ui;

import com.drasato.gayvideochatfree.Model.HistoryIconItem;

import app.adapter.HistoryAdapter;

public final class ChatEventListener implements HistoryAdapter.Listener {
    public final HistoryFragment host;

    public ChatEventListener(HistoryFragment host) {
        this.host = host;
    }

    /** The tapped icon becomes the selected one and its partner is shown. */
    @Override
    public void onItemClick(int position, HistoryIconItem item) {
        host.historyPosition = position;
        host.iconAdapter.selectedPosition = position;
        // A full redraw rebinds both the previously selected row and the new one.
        host.iconAdapter.notifyDataSetChanged();
        host.showUserView(item.getUserCallNumber());
    }
}
