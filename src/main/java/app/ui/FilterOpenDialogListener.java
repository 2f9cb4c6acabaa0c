package app.ui;

import android.content.DialogInterface;

public class FilterOpenDialogListener implements DialogInterface.OnClickListener {
    public final RegionFilterListener holder;

    public FilterOpenDialogListener(RegionFilterListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button of the dialog asks the server to unlock the regions with tokens (P003) for the
        // fragment held by the region filter listener.
        PreviewFragment.requestTokenBalance(holder.fragment);
    }
}
