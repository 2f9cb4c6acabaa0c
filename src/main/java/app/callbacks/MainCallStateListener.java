/*
 * Phone state listener that sends event 14 with type TELEPHONY_CALL to MainActivity only for state
 * 2, which is CALL_STATE_OFFHOOK in TelephonyManager; idle (0) and ringing (1) are ignored.
 */
package app.callbacks;

import android.telephony.PhoneStateListener;

import app.common.EventType;

import com.drasato.gayvideochatfree.Activity.MainActivity;

public class MainCallStateListener extends PhoneStateListener {
    public final MainActivity activity;

    public MainCallStateListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == 0) {
            return;
        }

        if (state != 1 && state == 2) {
            this.activity.sendEvent(14, EventType.TELEPHONY_CALL, null);
        }
    }
}
