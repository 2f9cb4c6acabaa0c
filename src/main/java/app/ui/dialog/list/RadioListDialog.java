/*
 * Builds a title, a single-choice ListView over the given items and a confirm button, all in code.
 * Tapping a row only checks it, through onItemChosen and setSelection. The choice is handed on
 * only when confirm is pressed with an unlocked row checked, through the abstract onConfirmed that
 * subclasses such as FilterDialog implement. Title and button text stay empty until setTitleText
 * and setConfirmText are called.
 */
package app.ui.dialog.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.Model.CustomRadioItem;

import java.util.ArrayList;

import app.core.DpDialog;

/**
 * A titled list of choices with one checked row and a confirm button, the base of the match
 * filter dialogs. Confirming closes the dialog and hands the checked choice on; locked choices are
 * shown dimmed.
 */
public abstract class RadioListDialog extends DpDialog {

    public final ArrayAdapter<CustomRadioItem> itemAdapter;
    public final ListView listView;
    private final TextView titleView;
    private final Button confirmButton;

    /**
     * Package-private, so only classes in this package can subclass it. The items list goes to the
     * ArrayAdapter, which works on that same list.
     */
    RadioListDialog(Context context, ArrayList<CustomRadioItem> items) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
        content.addView(titleView);
        // The built-in single-choice layout supplies a checkable TextView row. getView keeps that
        // row but replaces the item's toString text with getLabel.
        itemAdapter = new ArrayAdapter<CustomRadioItem>(context, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                CustomRadioItem item = getItem(position);
                row.setText(item.getLabel());
                // A locked row is drawn at 40% opacity but can still be checked; it is refused
                // only when confirm is pressed.
                row.setAlpha(item.isLock() ? 0.4f : 1f);
                return row;
            }
        };
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemChosen(position);
            }
        });
        content.addView(listView);
        confirmButton = new Button(context);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVALID_POSITION means nothing is checked yet, because no row was tapped and
                // setSelection was not called. In that case, and for a checked locked row, the
                // click does nothing and the dialog stays open.
                int checked = listView.getCheckedItemPosition();
                if (checked == ListView.INVALID_POSITION || itemAdapter.getItem(checked).isLock()) {
                    return;
                }
                // Dismissed before onConfirmed, as in the other dialogs here.
                dismiss();
                onConfirmed(itemAdapter.getItem(checked));
            }
        });
        content.addView(confirmButton);
        setContentView(content);
    }

    /** Marks the choice at index as the checked one, without telling anyone. */
    public void setSelection(int index) {
        listView.setItemChecked(index, true);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /** A row was tapped: it becomes the checked one. */
    void onItemChosen(int position) {
        // Only checks the row; subclasses in this package can override it to react to a tap before
        // confirmation.
        setSelection(position);
    }

    /** The dialog was confirmed with this (unlocked) choice. */
    abstract void onConfirmed(CustomRadioItem item);
}
