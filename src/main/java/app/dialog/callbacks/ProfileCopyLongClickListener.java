/*
 * Long-click handler that copies the text shown in a profile TextView to the clipboard as plain
 * text and shows a confirmation toast.
 */
package app.dialog.callbacks;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;
import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

public class ProfileCopyLongClickListener implements View.OnLongClickListener {
    public final MyProfileDialogActivity activity;
    public final TextView textView;

    public ProfileCopyLongClickListener(MyProfileDialogActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public boolean onLongClick(View view) {
        Activity test = activity;
        // The text is read when the long click happens, so whatever the view shows at that moment
        // is what gets copied.
        String content = textView.getText().toString();

        ClipboardManager clipboard = (ClipboardManager) test.getSystemService(Context.CLIPBOARD_SERVICE);
        // "label" is only the clip's description; the copied content is the view's text.
        ClipData clip = ClipData.newPlainText("label", content);
        clipboard.setPrimaryClip(clip);

        AppUtils.showToast(test, R.string.LN_FRIEND_COPY_CLIPBOARD);

        // Returning false leaves the long click unconsumed, so other long-click handling on the
        // view can still run.
        return false;
    }
}
