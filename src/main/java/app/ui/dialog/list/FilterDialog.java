/*
 * Specialises RadioListDialog for the match filter: the confirmed choice is copied into a
 * FilterItem and passed to the SelectListener with isSelected true.
 */
package app.ui.dialog.list;

import android.app.Activity;

import com.drasato.gayvideochatfree.Model.CustomRadioItem;

import java.util.ArrayList;

/**
 * The gender and age choice of the random match: a radio list whose confirmed choice goes to the
 * SelectListener.
 */
public class FilterDialog extends RadioListDialog {

    public interface SelectListener {
        void onSelected(FilterItem item, boolean isSelected);
    }

    /** The confirmed choice; value is what the match is filtered by. */
    public static class FilterItem extends CustomRadioItem {
        public FilterItem(CustomRadioItem item) {
            // Copies label, value and lock state, so the listener receives a new object, not the
            // adapter's row item.
            super(item.getLabel(), item.value, item.isLock());
        }
    }

    public final SelectListener listener;

    public FilterDialog(Activity activity, ArrayList<CustomRadioItem> items, SelectListener listener) {
        super(activity, items);
        this.listener = listener;
    }

    @Override
    void onConfirmed(CustomRadioItem item) {
        // Every call from this class passes true for isSelected.
        listener.onSelected(new FilterItem(item), true);
    }
}
