/*
 * On confirmation, sets the filter screen's gender filter back to all ("A") and moves the gender
 * dialog to its first entry. It then saves the filters, clears the gender icon's selected state
 * and also stores the value under the gender preference key.
 */
package app.ui;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

/**
 * <code>GenderResetClickListener</code> <br>
 *     filter screen에서 gender filter 뗀 것을 눌렀을때의 처리루틴
 */
public final class GenderResetClickListener implements DialogInterface.OnClickListener {

    public GenderResetClickListener(PreviewFragment filterScreen) {
        this.filterScreen = filterScreen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PreviewFragment filterScreen = this.filterScreen;

        // 전체 성별 설정
        filterScreen.genderFilter = "A";
        // Keeps the dialog's selection in line with the reset filter.
        filterScreen.genderDialog.setSelection(0);
        filterScreen.saveFilters();

        // UI 갱신
        filterScreen.rootView.findViewById(R.id.image_gender_filter).setSelected(false);
        // Written after saveFilters and the UI update, using the value set above.
        AppUtils.savePreference(filterScreen.getString(R.string.pref_filter_gender), filterScreen.genderFilter);
    }

    public final PreviewFragment filterScreen;

}
