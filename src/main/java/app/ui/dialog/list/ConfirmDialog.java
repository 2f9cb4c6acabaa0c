/*
 * Dialog with a content text, a confirm button and a cancel button, each wired to its own
 * listener. An optional callback has its onCancel run whenever the dialog is cancelled.
 */
package app.ui.dialog.list;

import android.content.Context;
import android.widget.TextView;

import com.drasato.gayvideochatfree.R;

import app.core.DpDialog;

public class ConfirmDialog extends DpDialog {

    public ConfirmCallback callback;

    public ConfirmDialog(Context context) {

        super(context);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.dialog_confirm).setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.dialog_cancel).setOnClickListener(new CancelClickListener(this));
    }

    public void setContent(String content) {
        TextView textview = (TextView) findViewById(R.id.dialog_content);
        textview.setText(content);
    }

    /**
     * Every cancel, such as a back press and not only the cancel button, reaches onCancel after
     * the base dialog has cancelled. A null callback is skipped.
     */
    @Override
    public void cancel() {

        super.cancel();

        if (callback != null) {
            callback.onCancel();
        }
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
