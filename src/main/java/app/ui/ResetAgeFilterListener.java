/*
 * Sets the age filter back to all ages in four places: the fragment field, the dialog selection,
 * the filter icon and the stored preference.
 */
package app.ui;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

/** Cancel on the paid-age question: back to all ages ("00"). */
public final class ResetAgeFilterListener implements DialogInterface.OnClickListener {

    public final PreviewFragment fragment;

    public ResetAgeFilterListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.ageFilter = "00";
        fragment.ageDialog.setSelection(0);
        // saveFilters runs after ageFilter is set, so it sees "00".
        fragment.saveFilters();
        fragment.rootView.findViewById(R.id.image_age_filter).setSelected(false);
        // The preference is written from the field just reset, so it also stores "00".
        AppUtils.savePreference(fragment.getString(R.string.pref_filter_age), fragment.ageFilter);
    }
}
