/*
 * Click handler that restores the last saved filter type on the main fragment and highlights it in
 * the filter list. It then shows the wizard view and disables swiping in the parent HostFragment.
 */
package app.ui;

import android.view.View;

import app.adapter.FilterAdapter;
import app.common.AppConstants;
import app.util.AppUtils;

import com.drasato.gayvideochatfree.R;

public final class RestoreFilterClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public RestoreFilterClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        MainFragment fragment = this.fragment;
        try {
            fragment.filterType = AppConstants.FilterType.NONE;
            // Without a saved lastFilterType the type stays NONE. An unknown saved name makes
            // valueOf throw, which the catch only prints, so NONE stays set and the list and
            // wizard are left as they were.
            if (AppUtils.hasPref("lastFilterType")) {
                fragment.filterType = AppConstants.FilterType.valueOf(AppUtils.getString("lastFilterType", "NONE"));
            }

            ((FilterAdapter) fragment.filterList.getAdapter()).setSelectedFilter(fragment.filterType);
            fragment.filterList.getAdapter().notifyDataSetChanged();
            fragment.rootView.findViewById(R.id.include_wizard_view).setVisibility(View.VISIBLE);
            ((HostFragment)fragment.getParentFragment()).setSwipeEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
