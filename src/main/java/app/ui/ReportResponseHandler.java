package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.common.CashKey;
import app.util.AppUtils;
import app.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The reply to a report sent from the history page: a toast confirms and the report time of
 * userCallNumber is kept in CASH_KEY_REPORT_USER_LIST.
 */
public class ReportResponseHandler extends BaseResponseHandler {

    public final HistoryFragment fragment;
    public final Context context;
    public final String userCallNumber;

    public ReportResponseHandler(HistoryFragment fragment, Context context, String userCallNumber) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.userCallNumber = userCallNumber;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        AppUtils.showToast(context, R.string.LN_RETRY);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        AppUtils.showToast(context, R.string.LN_CALL_REPORT_RESULT);
        @SuppressWarnings("unchecked")
        HashMap<String, String> reportUserMap = (HashMap<String, String>) PreferenceStore.getInstance()
                .get(CashKey.CASH_KEY_REPORT_USER_LIST);
        reportUserMap.put(userCallNumber, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        PreferenceStore.getInstance().put(CashKey.CASH_KEY_REPORT_USER_LIST, reportUserMap);
    }
}
