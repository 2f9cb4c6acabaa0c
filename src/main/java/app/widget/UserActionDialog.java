/*
 * Shows one or two labelled rows in a list dialog and maps the tapped row to a listener call: row
 * 0 asks for the add-friend prompt, and any other row reports onCutout. The dialog closes before
 * either call, and its dismiss listener forwards every close, tapped or not, to onDismissed.
 */
package app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasato.gayvideochatfree.R;

import java.util.ArrayList;
import java.util.List;

import app.core.DpDialog;

/**
 * The actions on one row of the blocked or hidden friends: add as friend and, where it applies,
 * block. The listener also hears when the dialog goes away.
 */
public class UserActionDialog extends DpDialog {

    public interface Listener {
        void onDismissed();

        void onCutout();

        void showFriendAddPrompt();
    }

    public final Listener listener;

    public UserActionDialog(Context context, boolean withCutout, final Listener listener) {
        super(context);
        this.listener = listener;
        // Order matters here: the add label is always index 0, and the block label, when present,
        // is index 1; the click handler relies on this.
        final List<String> actions = new ArrayList<>();
        actions.add(context.getString(R.string.LN_FRIEND_ADD));
        if (withCutout) {
            actions.add(context.getString(R.string.LN_FRIEND_CUTOUT));
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, actions));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Without withCutout only position 0 exists, so onCutout can only come from the
                // second row.
                if (position == 0) {
                    listener.showFriendAddPrompt();
                } else {
                    listener.onCutout();
                }
            }
        });
        setContentView(list);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissed();
            }
        });
    }
}
