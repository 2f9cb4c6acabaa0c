/*
 * Defers one call to LoginFragment.showLoginInfoError. It holds only the fragment and does not
 * check that the fragment is still attached.
 */
package app.ui;

/**
 * Posted to the fragment's handler so the error shows on the main thread.
 */
public class BirthdayLoginInfoErrorTask implements Runnable {
    public final LoginFragment fragment;
    public BirthdayLoginInfoErrorTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.showLoginInfoError();
    }
}
