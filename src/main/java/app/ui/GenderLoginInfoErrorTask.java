/*
 * Runnable that only calls LoginFragment.showLoginInfoError on the fragment it was built with.
 */
package app.ui;

/**
 * Posted to the fragment's handler so the error shows on the main thread.
 */
public class GenderLoginInfoErrorTask implements Runnable {
    public final LoginFragment fragment;
    public GenderLoginInfoErrorTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.showLoginInfoError();
    }
}
