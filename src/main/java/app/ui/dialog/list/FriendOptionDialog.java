/*
 * Shows a friend's name above a three-row list and maps the tapped row to one of three Listener
 * calls. The dialog is dismissed before the call is made.
 */
package app.ui.dialog.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.R;

import app.core.DpDialog;

/**
 * The options for one friend of the friends page, under the friend's name: show, hide or block.
 * A pick closes the dialog.
 */
public class FriendOptionDialog extends DpDialog {

    public interface Listener {
        void onNormalSelected();

        void onHideSelected();

        void onCutoutSelected();
    }

    /**
     * Kept in a field, but the click handler uses the captured constructor argument, which is the
     * same object.
     */
    public final Listener listener;

    public FriendOptionDialog(Context context, String userName, final Listener listener) {
        super(context);
        this.listener = listener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(userName);
        title.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
        content.addView(title);
        ListView list = new ListView(context);
        // The row order fixes the positions checked below (0 normal, 1 hide, 2 cutout), so adding
        // or moving a row means changing both places.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {
                context.getString(R.string.LN_FRIEND_NORMAL), context.getString(R.string.LN_FRIEND_HIDE),
                context.getString(R.string.LN_FRIEND_CUTOUT)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (position == 0) {
                    listener.onNormalSelected();
                } else if (position == 1) {
                    listener.onHideSelected();
                } else {
                    // Any position other than 0 or 1 lands here, so with three rows it is position
                    // 2.
                    listener.onCutoutSelected();
                }
            }
        });
        content.addView(list);
        setContentView(content);
    }
}
