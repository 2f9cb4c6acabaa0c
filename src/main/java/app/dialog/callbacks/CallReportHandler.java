/*
 * Response handler for reporting the partner in a direct call. On success it shows a confirmation
 * toast, records the report time under the partner's call number in the stored report map, and
 * sends messages 1005 and then 1001 to the call screen's handler. On failure it shows a retry
 * toast.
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

/**
 * Handles the result of reporting a user; both outcomes clear activity.reportInProgress.
 */
public class CallReportHandler extends BaseResponseHandler {

  public final DirectCallActivity activity;

  /**
   * Call number of the reported partner, used as the key in the stored report map.
   */
  public final String callNumber;

  public CallReportHandler(DirectCallActivity activity, Context context, String callNumber) {

    super(context);
    this.activity = activity;
    this.callNumber = callNumber;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {

    super.onFailure(statusCode, headers, responseBody, t);
    // The toast is posted through runOnUiThread so that it is shown on the activity's UI thread.
    this.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AppUtils.showToast(activity, R.string.LN_RETRY);
      }
    });
    this.activity.reportInProgress = false;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    CashKey KEY_REPORT = CashKey.CASH_KEY_REPORT_USER_LIST;
    this.activity.runOnUiThread((new Runnable() {
      @Override
      public void run() {
        AppUtils.showToast(activity, R.string.LN_CALL_REPORT_RESULT);
      }
    }));
    // Local time formatted as year-month-day hour:minute:second, using the device's default locale
    // and time zone.
    String nowDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
    // The whole map is read, updated and written back. A second report of the same call number
    // replaces the earlier time, because HashMap keys are unique.
    HashMap map = (HashMap) PreferenceStore.getInstance().get(KEY_REPORT);
    map.put(this.callNumber, nowDate);
    PreferenceStore.getInstance().put(KEY_REPORT, map);
    this.activity.handler.sendEmptyMessage(1005);
    this.activity.handler.sendEmptyMessage(1001);
    // reportInProgress is cleared last, after the map and both handler messages.
    this.activity.reportInProgress = false;
  }
}
