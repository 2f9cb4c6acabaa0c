/*
 * Handles the reply to reporting a user from HistoryFragment. A failure shows a retry toast. A
 * success shows a result toast and stores the report time for the selected user in the cached
 * report map.
 */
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

public class ReportUserResponseHandler extends BaseResponseHandler {
	
	public final HistoryFragment fragment;
	
	public ReportUserResponseHandler(final HistoryFragment fragment, final Context context) {
		super(context);
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		AppUtils.showToast(fragment.getContext(), R.string.LN_RETRY);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The status code is not checked; every success callback records the report.
		CashKey key = CashKey.CASH_KEY_REPORT_USER_LIST;
		// With no activity the toast is skipped, but the time is still recorded.
		if (fragment.getLifecycleActivity() != null)
			fragment.getLifecycleActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppUtils.showToast(fragment.getLifecycleActivity(), R.string.LN_CALL_REPORT_RESULT);
				}
			});
		// Remember when this user was reported
		String pattern = "yyyy-MM-dd HH:mm:ss";
		// The pattern gives 19-character text in the default time zone; reporting the same user
		// again overwrites the earlier time, because the map key is the call number.
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		String timeText = simpleDateFormat.format(date);
		// Precondition: PreferenceStore already holds a HashMap under this key; the updated map is
		// put back under the same key.
		HashMap<String, String> reportUserMap = (HashMap<String, String>) PreferenceStore.getInstance().get(key);
		reportUserMap.put(fragment.selectedUserCallNumber, timeText);
		PreferenceStore.getInstance().put(key, reportUserMap);
	}
}
