/*
 * Edits the signed-in user's name in a field with a live "n/20" counter and a clear button. The
 * listener classes are built with this activity and work through its public views and input
 * manager: typing, clearing, hiding the keyboard, closing and submitting. The main-thread handler
 * closes the screen with RESULT_OK when it gets code 200.
 */
package com.drasato.gayvideochatfree.DialogActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.R;

import app.core.AppConfig;
import app.dialog.callbacks.ChangeNameClearClickListener;
import app.dialog.callbacks.ChangeNameCloseListener;
import app.dialog.callbacks.ChangeNameEditorActionListener;
import app.dialog.callbacks.ChangeNameHideKeyboardListener;
import app.dialog.callbacks.ChangeNameSubmitClickListener;
import app.dialog.callbacks.NameTextWatcher;

/**
 * Changes the signed-in user's name (up to 20 characters). Opened from my profile for result 102;
 * returns RESULT_OK once the server has taken the new name.
 */
public class ChangeNameDialogActivity extends BaseActivity {

    public EditText nameInput;
    public TextView counterView;
    public View clearButton;
    public View rootView;
    public InputMethodManager inputMethodManager;
    /** The name before the change, shown at the start. */
    public String currentName;

    /**
     * Runs on the main looper, so finish and setResult happen on the UI thread. Codes other than
     * 200 leave the screen open.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 200: the new name is saved.
            if (msg.what == 200) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name_dialog);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = findViewById(R.id.change_name_root);
        nameInput = findViewById(R.id.change_name_edit);
        counterView = findViewById(R.id.change_name_count);
        clearButton = findViewById(R.id.change_name_clear);

        // AppConfig.currentUser must already be set when this screen opens.
        currentName = AppConfig.currentUser.getUserName();
        nameInput.setText(currentName);
        // The cursor goes after the last character, so typing appends to the current name.
        nameInput.setSelection(nameInput.getText().length());
        // The counter starts at the current length out of 20; for example, "Alex" shows "4/20".
        counterView.setText(nameInput.getText().length() + "/20");
        // The clear button shows only when there is text to clear, so an empty starting name hides
        // it.
        clearButton.setVisibility(nameInput.getText().length() != 0 ? View.VISIBLE : View.GONE);

        nameInput.addTextChangedListener(new NameTextWatcher(this));
        nameInput.setOnEditorActionListener(new ChangeNameEditorActionListener(this));
        clearButton.setOnClickListener(new ChangeNameClearClickListener(this));
        rootView.setOnClickListener(new ChangeNameHideKeyboardListener(this));
        findViewById(R.id.change_name_close).setOnClickListener(new ChangeNameCloseListener(this));
        findViewById(R.id.change_name_submit).setOnClickListener(new ChangeNameSubmitClickListener(this));
    }

    /** The keyboard's done key submits, as the button does. */
    public static void handleEditorAction(ChangeNameDialogActivity a, int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // performClick runs the submit button's own listener, so the done key and the button
            // share one path. Other actions are ignored.
            a.findViewById(R.id.change_name_submit).performClick();
        }
    }
}
