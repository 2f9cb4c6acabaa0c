/*
 * Shows the three friend-status actions as an untitled list and maps the tapped position to the
 * Listener: 0 normal, 1 hide, anything else cutout.
 */
package app.ui.dialog.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasato.gayvideochatfree.R;

import app.core.DpDialog;

/**
 * The menu of another user's profile: show in friends, hide or block. A pick closes the menu.
 */
public class ProfileDialog extends DpDialog {

    public interface Listener {
        void onNormal();

        void onHide();

        void onCutout();
    }

    public final Listener listener;

    public ProfileDialog(Context context, final Listener listener) {
        super(context);
        this.listener = listener;
        ListView list = new ListView(context);
        // The labels are the same strings FriendOptionDialog uses, so both menus show the same
        // wording.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {
                context.getString(R.string.LN_FRIEND_NORMAL), context.getString(R.string.LN_FRIEND_HIDE),
                context.getString(R.string.LN_FRIEND_CUTOUT)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss comes before the listener call, so the menu is already closing whatever
                // the listener does next.
                dismiss();
                if (position == 0) {
                    listener.onNormal();
                } else if (position == 1) {
                    listener.onHide();
                } else {
                    listener.onCutout();
                }
            }
        });
        setContentView(list);
    }
}
