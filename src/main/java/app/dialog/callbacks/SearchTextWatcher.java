/*
 * Shows or hides the add-user dialog's clear button as the search field is edited.
 */
package app.dialog.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;

public class SearchTextWatcher implements TextWatcher {

    public final AddUserDialogActivity activity;
    public final EditText text;

    public SearchTextWatcher(AddUserDialogActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit, so clearing the field, or deleting its last character, hides the
        // button.
        if (text.getText().toString().length() == 0) {
            activity.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Reads the field as it stands before the edit, so the button is made visible when an edit
        // begins on a field that already holds text.
        if (text.getText().toString().length() != 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
