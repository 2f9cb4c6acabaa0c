package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.drasato.gayvideochatfree.R;

public final class HistoryRetryClickListener implements DialogInterface.OnClickListener {

    public HistoryRetryClickListener(HistoryFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HistoryFragment dialog1 = this.dialog;
        // isLoaded works as a busy flag: repeat clicks are ignored while it is set.
        if (dialog1.isLoaded)
            return;
        dialog1.isLoaded = true;
        int position = dialog1.historyPosition;

        synchronized (dialog1) {
            // 기록이 없다면 기본안내를 현시한다.
            if (dialog1.iconAdapter.getCount() == 0) {
                dialog1.rootView.findViewById(R.id.default_history_container).setVisibility(View.VISIBLE);
                // The flag is cleared only on the empty path; when a removal is posted it stays
                // set after this method returns.
                dialog1.isLoaded = false;
            } else {
                dialog1.handler.post(new RemoveHistoryItemTask(dialog1, position));
            }
        }
    }

    public final HistoryFragment dialog;

}
