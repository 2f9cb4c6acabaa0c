package app.ui;

public final class ViewRevealRunnable implements Runnable {

    public ViewRevealRunnable(MainFragment facebook) {
        this.facebook = facebook;
    }

    @Override
    public final void run() {
        MainFragment facebook = this.facebook;
        // Opacity and input are restored together, so the view is visible and usable again.
        facebook.view.setAlpha(1);
        facebook.view.setEnabled(true);
    }

    public final MainFragment facebook;

}
