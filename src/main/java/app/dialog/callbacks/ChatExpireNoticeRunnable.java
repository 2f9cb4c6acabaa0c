package app.dialog.callbacks;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

/**
 * When run, shows the LN_CHAT_EXPIRE_FILE toast on the holder's chat activity; as a Runnable it
 * can be posted to a handler.
 */
public class ChatExpireNoticeRunnable implements Runnable {
    public final ChatDialogCallbackHolder holder;

    public ChatExpireNoticeRunnable(final ChatDialogCallbackHolder callbacks) {
        super();
        holder = callbacks;
    }

    @Override
    public void run() {
        AppUtils.showToast(holder.activity, R.string.LN_CHAT_EXPIRE_FILE);
    }
}
