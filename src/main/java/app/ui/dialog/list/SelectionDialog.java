/*
 * Shows items in a plain list; a tap copies that item's text into the given field and dismisses
 * the dialog.
 */
package app.ui.dialog.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.core.DpDialog;

/**
 * A list of choices for one input field: the item picked is written into the field and the
 * dialog closes.
 */
public class SelectionDialog extends DpDialog {

    /** Bound to the screen that opened the dialog; told nothing yet. */
    public interface Listener {
    }

    public final Listener listener;

    public SelectionDialog(Context context, final List<String> items, final TextView field, Listener listener) {
        super(context);
        this.listener = listener;
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same items list that was given to the adapter, so the
                // text written is exactly the tapped row's. The field is updated before dismiss,
                // so it is already filled when the dialog closes.
                field.setText(items.get(position));
                dismiss();
            }
        });
        setContentView(list);
    }
}
