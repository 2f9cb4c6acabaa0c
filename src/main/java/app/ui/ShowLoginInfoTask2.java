package app.ui;

/**
 * Posted to the fragment's handler so the error shows on the main thread.
 */
public class ShowLoginInfoTask2 implements Runnable {
    public final LoginFragment fragment;
    public ShowLoginInfoTask2(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.showLoginInfoError();
    }
}
