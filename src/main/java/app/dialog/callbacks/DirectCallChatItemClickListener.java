/*
 * Item-click listener that passes only the zero-based row position, an index into the list
 * adapter's data, to the static DirectCallActivity.onChatItemSelected. The activity bound at
 * construction goes along with it.
 */
package app.dialog.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public final class DirectCallChatItemClickListener implements AdapterView.OnItemClickListener {
    public final DirectCallActivity activity;

    public DirectCallChatItemClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the clicked position is passed on; the view and the row id are ignored.
        DirectCallActivity.onChatItemSelected(activity, position);
    }
}
