/*
 * Dialog click handler that applies a chosen age filter to the preview fragment. It stores the
 * value on the fragment, saves the filters, marks the age filter icon selected and saves the value
 * as a preference.
 */
package app.ui;

import android.content.DialogInterface;

import app.util.AppUtils;

import com.drasato.gayvideochatfree.R;

public final class AgeFilterDialogListener implements DialogInterface.OnClickListener {
    public final PreviewFragment fragment;
    public final String ageFilter;

    public AgeFilterDialogListener(PreviewFragment fragment, String ageFilter) {
        this.fragment = fragment;
        this.ageFilter = ageFilter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.ageFilter = ageFilter;
        fragment.saveFilters();
        fragment.rootView.findViewById(R.id.image_age_filter).setSelected(true);
        AppUtils.savePreference(this.fragment.getString(R.string.pref_filter_age), this.fragment.ageFilter);
    }
}
