/*
 * Applies a region picked in the region dialog to a PreviewFragment with no token check. It stores
 * the value and pushes all filters through saveFilters. The region icon is marked selected unless
 * the value is "AA", and the choice is persisted as the region preference.
 */
package app.ui;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;
import app.ui.dialog.list.FilterDialog;
import app.ui.dialog.list.RegionFilterDialog;

public class RegionFilterListener implements RegionFilterDialog.SelectListener {
    public final PreviewFragment fragment;

    public RegionFilterListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRegionSelected(FilterDialog.FilterItem item, boolean isSelected) {
        fragment.regionFilter = item.value;
        fragment.saveFilters();

        if(item.value.equals("AA")) {
            fragment.rootView.findViewById(R.id.image_region_filter).setSelected(false);
        } else {
            fragment.rootView.findViewById(R.id.image_region_filter).setSelected(true);
        }
        AppUtils.savePreference(fragment.getString(R.string.pref_filter_region), fragment.regionFilter);
    }
}
