package app.ui;

import app.adapter.HistoryAdapter;

/**
 * HistoryAdapter listener bound to the given HistoryFragment.
 */
public final class ChatEventListener implements HistoryAdapter.Listener {
    public final HistoryFragment host;

    public ChatEventListener(HistoryFragment host) {
        this.host = host;
    }
}
