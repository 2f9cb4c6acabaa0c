/*
 * Dialog listener created for one gender choice. A click sets PreviewFragment.genderFilter to the
 * bound value, has the fragment save its filters, marks the gender filter icon selected and writes
 * the value to preferences.
 */
package app.ui;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

public final class GenderFilterSelectListener implements DialogInterface.OnClickListener {
	
	public final PreviewFragment fragment;
	
	public final String genderValue;
	
	public GenderFilterSelectListener(PreviewFragment fragment, String genderValue) {
		this.fragment = fragment;
		this.genderValue = genderValue;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		PreviewFragment fragment = this.fragment;
		// genderFilter is assigned first, so saveFilters and the preference write both see the new
		// value.
		fragment.genderFilter = genderValue;
		fragment.saveFilters();
		fragment.rootView.findViewById(R.id.image_gender_filter).setSelected(true);
		AppUtils.savePreference(fragment.getString(R.string.pref_filter_gender), fragment.genderFilter);
	}
}
