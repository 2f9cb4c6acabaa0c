/*
 * Finishes the given LoginActivity when run; LoginResponseHandler posts it with a one-second delay
 * after a failed request.
 */
package app.callbacks;

import com.drasato.gayvideochatfree.Activity.LoginActivity;

public final class FinishActivityRunnable implements Runnable {
    public final LoginActivity activity;

    public FinishActivityRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.finish();
    }
}
