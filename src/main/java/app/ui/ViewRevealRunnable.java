/*
 * Restores the fragment's view to full opacity and enables it for input again when run.
 */
package app.ui;

public final class ViewRevealRunnable implements Runnable {

    public ViewRevealRunnable(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MainFragment fragment = this.fragment;
        fragment.view.setAlpha(1);
        fragment.view.setEnabled(true);
    }

    public final MainFragment fragment;

}
