/*
 * ConfirmDialog callback for PreviewFragment's gender filter. In both outcomes it resets the
 * gender dialog selection to 0, unselects the filter icon and stores the fragment's current
 * genderFilter in preferences; only confirming also sets the remaining-token preference to 15000.
 */
package app.ui;

import com.drasato.gayvideochatfree.R;

import app.ui.dialog.list.ConfirmDialog;
import app.util.AppUtils;

public class GenderFilterCallback implements ConfirmDialog.ConfirmCallback {
	
	public final PreviewFragment fragment;
	
	public GenderFilterCallback(PreviewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm() {
		fragment.genderDialog.setSelection(0);
		fragment.rootView.findViewById(R.id.image_gender_filter).setSelected(false);
		AppUtils.savePreference(fragment.getString(R.string.pref_filter_gender), fragment.genderFilter);
		AppUtils.setPrefInt(fragment.getString(R.string.pref_remain_token), 15000);
	}
	
	@Override
	public void onCancel() {
		fragment.genderDialog.setSelection(0);
		fragment.rootView.findViewById(R.id.image_gender_filter).setSelected(false);
		AppUtils.savePreference(fragment.getString(R.string.pref_filter_gender), fragment.genderFilter);
	}
}
