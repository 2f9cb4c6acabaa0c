/*
 * Handles the reply to a user report made during a direct call. On success it records the reported
 * peer with a timestamp in the stored report list and shows a result toast. It then sends messages
 * 1005 and 1001, in that order, to the call screen's handler; 1001 is the same code the
 * call-timeout task sends after cancelling. On failure it shows a retry toast. Both paths reset
 * the flag that the snapshot click listener sets before a report begins.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import app.common.BaseResponseHandler;
import app.common.CashKey;
import app.util.AppUtils;
import app.util.PreferenceStore;

public class ReportResponseHandler extends BaseResponseHandler {

    public final String userCallNumber;
    public final DirectCallActivity activity;

    public ReportResponseHandler(DirectCallActivity activity, Context context, String userCallNumber) {
        super(context);
        this.activity = activity;
        this.userCallNumber = userCallNumber;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // The toast goes through the UI thread. reportInProgress is cleared so another snapshot report
        // can be started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(activity, R.string.LN_RETRY);
            }
        });
        activity.reportInProgress = false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        CashKey key = CashKey.CASH_KEY_REPORT_USER_LIST;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(activity, R.string.LN_CALL_REPORT_RESULT);
            }
        });
        // Local time in yyyy-MM-dd HH:mm:ss form, stored as the value keyed by call number, so
        // reporting the same user again replaces the earlier time.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        HashMap<String, String> discardList = (HashMap<String, String>) PreferenceStore.getInstance().get(key);
        discardList.put(userCallNumber, date);
        // The whole map is read, changed and written back under CASH_KEY_REPORT_USER_LIST.
        PreferenceStore.getInstance().put(key, discardList);
        activity.handler.sendEmptyMessage(1005);
        activity.handler.sendEmptyMessage(1001);
        activity.reportInProgress = false;
    }
}
