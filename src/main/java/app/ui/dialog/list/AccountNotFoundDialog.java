/*
 * Builds a one-message dialog in code: a vertical layout holding the no-account text and a confirm
 * button.
 */
package app.ui.dialog.list;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasato.gayvideochatfree.R;

import app.core.DpDialog;

/**
 * Tells that a Facebook login has no account here and can't make one (no e-mail shared); its
 * button closes it.
 */
public class AccountNotFoundDialog extends DpDialog {

    /** Told nothing yet: the dialog only informs. */
    public interface Listener {
    }

    public Listener listener;

    public AccountNotFoundDialog(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Padding is 16 dp on the left, top and right and 8 dp at the bottom, each passed through
        // dpToPx.
        content.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(8));
        TextView message = new TextView(activity);
        message.setText(R.string.LN_LOGIN_NO_ACCOUNT);
        content.addView(message);
        Button confirm = new Button(activity);
        confirm.setText(R.string.LN_CONFIRM);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is all the button does; nothing is reported back to the caller.
                dismiss();
            }
        });
        content.addView(confirm);
        setContentView(content);
    }
}
