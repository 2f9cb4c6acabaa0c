/*
 * Shows the random-match region choices as a radio list, checks each pick for a lock and passes
 * each confirmed pick to the SelectListener as a FilterItem. A locked pick raises a prompt that
 * cannot be cancelled, but only when the listener also implements RegionFilterListener, whose two
 * button handlers then take over.
 */
package app.ui.dialog.list;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.Model.CustomRadioItem;
import com.drasato.gayvideochatfree.R;

import java.util.ArrayList;

import app.ui.FilterOpenDialogListener;
import app.ui.FilterRegionDialogListener;
import app.ui.RegionFilterListener;

/**
 * The region choice of the random match. A locked region can't be confirmed: tapping it asks
 * whether to unlock the regions with tokens (FilterOpenDialogListener) or go back to all regions
 * (FilterRegionDialogListener).
 */
public class RegionFilterDialog extends RadioListDialog {

    public interface SelectListener {
        void onRegionSelected(FilterDialog.FilterItem item, boolean isSelected);
    }

    public final SelectListener listener;

    public RegionFilterDialog(Activity activity, ArrayList<CustomRadioItem> items, SelectListener listener) {
        super(activity, items);
        this.listener = listener;
    }

    @Override
    void onItemChosen(int position) {
        super.onItemChosen(position);
        // The lock test runs after the parent's handling of the tap. A listener that is not a
        // RegionFilterListener gets no prompt, so here a locked item is handled like any other.
        if (itemAdapter.getItem(position).isLock() && listener instanceof RegionFilterListener) {
            RegionFilterListener holder = (RegionFilterListener) listener;
            new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setMessage(R.string.LN_CALL_REGION_UNLOCK)
                    .setPositiveButton(R.string.LN_CONTINUE, new FilterOpenDialogListener(holder))
                    .setNegativeButton(R.string.LN_CANCEL, new FilterRegionDialogListener(holder))
                    .create().show();
        }
    }

    @Override
    void onConfirmed(CustomRadioItem item) {
        // Always reports isSelected as true, and wraps the item in a new FilterItem on each
        // confirmation.
        listener.onRegionSelected(new FilterDialog.FilterItem(item), true);
    }
}
