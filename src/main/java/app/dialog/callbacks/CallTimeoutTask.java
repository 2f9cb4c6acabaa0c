package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

import java.util.Locale;
import java.util.TimerTask;

/**
 * Fires on the Timer thread when the call has waited too long. It acts only if the call never
 * connected.
 */
public class CallTimeoutTask extends TimerTask {
    public final DirectCallActivity activity;

    public CallTimeoutTask(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.connected) {
            // The cancel request and handler message are sent from the UI thread, because this runs
            // on the timer's own thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cancel text uses the peer's language, not the device locale.
                    activity.sendCallRequest(2, DirectCallActivity.roomId,
                            AppUtils.getLocalizedResources(activity, new Locale(activity.languageCode)).getString(R.string.LN_FRIEND_DIRECTCALL_CANCEL));
                    activity.handler.sendEmptyMessage(1001);
                }
            });
        }
    }
}
