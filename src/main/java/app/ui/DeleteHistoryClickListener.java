/*
 * Deletes every history row from the local database in one transaction when a dialog button is
 * pressed. It then shows a result toast and sends a delete-all-history event to the main activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;

import app.common.EventType;
import app.util.AppUtils;
import app.util.LocalDatabase;

public final class DeleteHistoryClickListener implements DialogInterface.OnClickListener {

    public DeleteHistoryClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsFragment fragment = this.fragment;
        // The toast and the delete event follow a delete that went through; a failed one is reported.
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        SQLiteDatabase db = localDatabase.getWritableDatabase();
        try {
            db.beginTransaction();
            // A null where-clause removes all rows of the table.
            db.delete("HistoryTable", null, null);
            // Without this mark, endTransaction in the finally block rolls the delete back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(fragment.getContext(), R.string.LN_RETRY);
            // The finally block still runs on this return, so the transaction is ended on both
            // paths.
            return;
        } finally {
            db.endTransaction();
        }
        AppUtils.showToast(fragment.getContext(), R.string.LN_SETTING_DELETE_RESULT);
        MainActivity lifecycleActivity = (MainActivity) fragment.getLifecycleActivity();
        // The event is skipped when the fragment has no activity.
        if (lifecycleActivity != null)
            lifecycleActivity.sendEvent(13, EventType.DELETE_ALL_HISTORY, null);
    }

    public final SettingsFragment fragment;

}
