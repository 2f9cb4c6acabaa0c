/*
 * Watches the phone's call state during a direct call. When the phone goes off-hook it sends
 * message 1001 to the activity's handler; idle and ringing states do nothing.
 */
package app.dialog.callbacks;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public class DirectCallPhoneStateListener extends PhoneStateListener {
    public final DirectCallActivity activity;

    public DirectCallPhoneStateListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state){
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // With a delay of 0 the message is queued to run as soon as possible, after
                // messages already in the queue; DirectCallStartTask sends this same 1001 code.
                activity.handler.sendEmptyMessageDelayed(1001, 0);
                break;
        }
    }
}
