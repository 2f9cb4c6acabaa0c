/*
 * Settings screen that inflates its layout once, wires six menu rows to one shared click listener
 * and two switches to check-change listeners. The menu listener deletes call history after a
 * confirmation, opens the contact, hidden-friends, cut-out-friends and store review screens, and
 * runs logout. Logout shows a LoadingDialog kept in progressDialog, which LogoutResponseHandler
 * dismisses when the device update reply arrives. As a UserEventListener it also refreshes the
 * blur switch.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Activity.IntroduseActivity;
import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;
import com.drasato.gayvideochatfree.Model.DeviceInfo;
import com.drasato.gayvideochatfree.R;

import app.common.CashKey;
import app.common.EventType;
import app.core.AppConfig;
import app.core.FullscreenFragment;
import app.event.UserEventListener;
import app.network.UserApi;
import app.ui.dialog.list.LoadingDialog;
import app.util.AppUtils;
import app.util.PreferenceStore;

import java.util.HashMap;

public class SettingsFragment extends FullscreenFragment implements UserEventListener {
	
	/**
	 * Set in onCreateView from the activity and used to build the store review link.
	 */
	public String packageName;
	
	/**
	 * Inflated on the first onCreateView and kept, so later calls return the same view with its
	 * listeners already attached.
	 */
	public View rootView;
	
	public final View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SettingsFragment settingsFragment = SettingsFragment.this;
			CashKey type = CashKey.CASH_KEY_MANAGE_TYPE;
			Intent intent;
			switch (v.getId()) {
				case R.id.setting_menu_delete_call_history:
					// History is deleted only through DeleteHistoryClickListener on the confirm
					// button, and the non-cancelable dialog cannot be closed by back or outside
					// taps.
					AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getContext());
					builder.setCancelable(false);
					builder.setPositiveButton(settingsFragment.getString(R.string.LN_CONFIRM), new DeleteHistoryClickListener(settingsFragment));
					builder.setNegativeButton(settingsFragment.getString(R.string.LN_CANCEL), DismissClickListener.instance);
					String alertTitle = settingsFragment.getString(R.string.LN_SETTING_MESSAGE_DELETE_QUESTION);
					builder.setMessage(alertTitle);
					builder.create().show();
					return;
				case R.id.setting_menu_contact:
					intent = new Intent(settingsFragment.getLifecycleActivity(), IntroduseActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					settingsFragment.startActivity(intent);
					return;
				case R.id.setting_menu_cutout_friends:
					// Both rows open the same UserManageDialogActivity; CASH_KEY_MANAGE_TYPE is
					// written first, false here for cut-out users and true below for hidden users.
					PreferenceStore.getInstance().put(type, false);
					intent = new Intent(settingsFragment.getLifecycleActivity(), UserManageDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					settingsFragment.startActivity(intent);
					return;
				case R.id.setting_menu_hide_friends:
					PreferenceStore.getInstance().put(type, true);
					intent = new Intent(settingsFragment.getLifecycleActivity(), UserManageDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					settingsFragment.startActivity(intent);
					return;
				case R.id.setting_menu_logout:
					Intent starter;
					if (settingsFragment == null) {
						throw null;
					}
					// Auto login is turned off before any request, so it stays off even if the
					// server call fails.
					AppUtils.saveBoolean("AutoLogin", false);
					AppUtils.getString(settingsFragment.getString(R.string.pref_login_type)).equals("TYPE_FACEBOOK");
					// progressDialog is assigned before the request is sent because
					// LogoutResponseHandler reads this field to dismiss it.
					settingsFragment.progressDialog = new LoadingDialog(settingsFragment.getLifecycleActivity());
					settingsFragment.progressDialog.show();
					String deviceToken = AppConfig.deviceToken;
					// With a device token the device record is updated and LogoutResponseHandler
					// finishes the logout when the reply arrives.
					if (null != deviceToken) {
						RequestParams params = new RequestParams();
						
						params.add("osType", "ANDROID");
						params.add("osVersion", "" + AppConfig.androidSdkVersion);
						params.add("deviceModel", AppConfig.deviceProduct);
						params.add("deviceToken", "");
						params.add("deviceImei", DeviceInfo.getInstance().getImei());
						// If the package lookup fails, the stack trace is printed and the request
						// still goes out without appVersion.
						try {
							PackageInfo pinfo = settingsFragment.getLifecycleActivity().getPackageManager().getPackageInfo(AppUtils.getStringById(71), 0);
							params.add("appVersion", pinfo.versionName);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						
						UserApi.getInstance().updateDevice(deviceToken, params, new LogoutResponseHandler(settingsFragment, settingsFragment.getContext()));
					} else {
						// No device token yet, so there is no device to update: the logout is local.
						settingsFragment.progressDialog.dismiss();
						((MainActivity) settingsFragment.getLifecycleActivity()).onLogout();
					}
					return;
				case R.id.setting_menu_review:
					// Opens whatever app handles the market: scheme, pointed at this app's package
					// name.
					starter = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settingsFragment.packageName));
					settingsFragment.startActivity(starter);
					return;
				// Clicks from any other view id do nothing.
				default:
					return;
			}
		}
	};
	/**
	 * Shown during logout and dismissed either by the no-token branch above or by
	 * LogoutResponseHandler.
	 */
	public LoadingDialog progressDialog;
	
	@Override
	public void onEvent(final EventType type, HashMap<String, Object> userMap) {
		// Only UPDATE_BLUR_FLAG is handled: the blur switch is re-read from preferences with
		// default true, as in onCreateView, which means rootView must already be inflated.
		if (type == EventType.UPDATE_BLUR_FLAG){
			((Switch) rootView.findViewById(R.id.setting_menu_blurry_option_switch)).setChecked(AppUtils.getBoolean(getContext().getString(R.string.pref_blurry_option_enable), true));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Switch states are set only on first inflation; a reused view keeps its earlier states
		// until an event updates them.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_setting, container, false);
			
			View view = rootView;
			
			view.findViewById(R.id.setting_menu_hide_friends).setOnClickListener(menuClickListener);
			view.findViewById(R.id.setting_menu_cutout_friends).setOnClickListener(menuClickListener);
			view.findViewById(R.id.setting_menu_logout).setOnClickListener(menuClickListener);
			view.findViewById(R.id.setting_menu_contact).setOnClickListener(menuClickListener);
			view.findViewById(R.id.setting_menu_delete_call_history).setOnClickListener(menuClickListener);
			view.findViewById(R.id.setting_menu_review).setOnClickListener(menuClickListener);
			

			// pref_all_ignore_alarm defaults to false, so on a fresh install the alarm switch
			// starts checked.
			boolean disabled = AppUtils.getBoolean(getString(R.string.pref_all_ignore_alarm), false);

			// Getting PackageName
			String packageName = getLifecycleActivity().getPackageName();
			this.packageName = packageName;
			
			final Switch switchButton = view.findViewById(R.id.setting_menu_switch_all_alarm);
			// isChecked = !isDisabled
			switchButton.setChecked(!disabled);
			// Listeners are attached after setChecked, so setting the initial states does not fire
			// them; the blur switch below follows the same order.
			switchButton.setOnCheckedChangeListener(new IgnoreAlarmCheckListener(this));
			
			final Switch blurryOption = view.findViewById(R.id.setting_menu_blurry_option_switch);
			blurryOption.setChecked(AppUtils.getBoolean(getContext().getString(R.string.pref_blurry_option_enable), true));
			blurryOption.setOnCheckedChangeListener(new BlurSettingCheckListener(this));
			
		}
		return rootView;
	}
	
	@Override
	public void pauseView() {
	}
	
	@Override
	public void resumeView() {
	}
	
	public static void reset() {
	}
	
	
}
