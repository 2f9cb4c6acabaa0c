/*
 * Dialog button listener that resets the region selection of the preview fragment, reached through
 * the held region filter listener, to its first entry.
 */
package app.ui;

import android.content.DialogInterface;

public class FilterRegionDialogListener implements DialogInterface.OnClickListener {
    public final RegionFilterListener holder;

    public FilterRegionDialogListener(RegionFilterListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.fragment.regionDialog.setSelection(0);
    }
}
