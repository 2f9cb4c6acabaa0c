/*
 * Runnable that dims the fragment's action button to half opacity and disables it, so the change
 * can be posted to a handler.
 */
package app.ui;

public final class DisableViewTask implements Runnable {
    public final MainFragment fragment;

    public DisableViewTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.actionButton.setAlpha(0.5F);
        fragment.actionButton.setEnabled(false);
    }
}
