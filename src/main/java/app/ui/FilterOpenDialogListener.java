package app.ui;

import android.content.DialogInterface;

public class FilterOpenDialogListener implements DialogInterface.OnClickListener {
    public final PreviewFragment.RegionFilterListener holder;

    public FilterOpenDialogListener(PreviewFragment.RegionFilterListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button of the dialog triggers a new preview request for the fragment held by the
        // region filter listener.
        PreviewFragment.requestPreviewInfo(holder.fragment);
    }
}
