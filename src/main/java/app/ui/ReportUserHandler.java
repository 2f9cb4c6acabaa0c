/*
 * Handles the server's answer to a report. A failure shows a retry toast. A success shows the
 * result toast and records the reported call number with the local time in the shared preference
 * store. The host is reloaded only if the reported user is still the current partner.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import app.common.BaseResponseHandler;
import app.common.CashKey;
import app.util.AppUtils;
import app.util.PreferenceStore;
import cz.msebera.android.httpclient.Header;

/**
 * The reply to a report of the partner from the call: a toast confirms, the report time is kept in
 * CASH_KEY_REPORT_USER_LIST, and the match moves on to another partner.
 */
public class ReportUserHandler extends BaseResponseHandler {

    public final HostFragment host;
    public final Context context;
    public final String userCallNumber;

    public ReportUserHandler(HostFragment host, Context context, String userCallNumber) {
        super(context);
        this.host = host;
        this.context = context;
        this.userCallNumber = userCallNumber;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // Nothing is recorded on failure, so the user is not added to the reported list.
        AppUtils.showToast(context, R.string.LN_RETRY);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        AppUtils.showToast(context, R.string.LN_CALL_REPORT_RESULT);
        // The whole map is read, updated and written back; reporting the same call number again
        // replaces its earlier timestamp.
        @SuppressWarnings("unchecked")
        HashMap<String, String> reported = (HashMap<String, String>) PreferenceStore.getInstance()
                .get(CashKey.CASH_KEY_REPORT_USER_LIST);
        if (reported == null) {
            reported = new HashMap<>();
        }
        // The time is formatted in the device's default time zone and locale.
        reported.put(userCallNumber, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        PreferenceStore.getInstance().put(CashKey.CASH_KEY_REPORT_USER_LIST, reported);
        // A report about a partner the call has already left does not reload the match.
        if (host.isActive && userCallNumber.equals(host.currentCallNumber)) {
            host.reload();
        }
    }
}
