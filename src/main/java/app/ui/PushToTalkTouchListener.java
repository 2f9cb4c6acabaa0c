/*
 * Touch handler that calls setPushToTalk on the main activity with false when the finger goes down
 * and with true when it lifts; other actions change nothing.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;

public class PushToTalkTouchListener implements View.OnTouchListener {
    public final HostFragment host;

    public PushToTalkTouchListener(HostFragment host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MainActivity activity = (MainActivity) host.getLifecycleActivity();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.setPushToTalk(false);
                break;
            case MotionEvent.ACTION_UP:
                activity.setPushToTalk(true);
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
