package app.ui;

import android.content.DialogInterface;

public class FilterRegionDialogListener implements DialogInterface.OnClickListener {
    public final PreviewFragment.RegionFilterListener holder;

    public FilterRegionDialogListener(PreviewFragment.RegionFilterListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button resets the region dialog's selection to its first item, index 0.
        holder.fragment.regionDialog.selectItem(0);
    }
}
