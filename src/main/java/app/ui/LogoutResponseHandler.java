/*
 * Handles the reply to the device update sent by SettingsFragment's logout menu. On failure it
 * closes the loading dialog if it is showing and shows a retry toast. On success it turns off auto
 * login, calls MainActivity.onLogout and closes the dialog on the UI thread, without checking the
 * status code.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

public class LogoutResponseHandler extends BaseResponseHandler {
	
	public final SettingsFragment settingsFragment;
	
	public LogoutResponseHandler(final SettingsFragment settingsFragment, final Context context) {
		super(context);
		this.settingsFragment = settingsFragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		if (settingsFragment.progressDialog.isShowing()) {
			settingsFragment.progressDialog.dismiss();
		}
		AppUtils.showToast(settingsFragment.getContext(), R.string.LN_RETRY);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// With no activity the success is dropped: auto login stays off, as the menu handler
		// already set it, but onLogout never runs and the dialog stays open.
		if (settingsFragment.getLifecycleActivity() != null)
			settingsFragment.getLifecycleActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogoutResponseHandler handler = LogoutResponseHandler.this;
					if (handler == null) {
						throw null;
					}
					AppUtils.saveBoolean("AutoLogin", false);
					MainActivity activity1 = (MainActivity) handler.settingsFragment.getLifecycleActivity();
					activity1.onLogout();
					if (handler.settingsFragment.progressDialog.isShowing()) {
						handler.settingsFragment.progressDialog.dismiss();
					}
				}
			});
	}
}
