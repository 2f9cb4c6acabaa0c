/*
 * Runnable posted after a failed friend-list request; it shows the retry message and closes the
 * login activity's progress dialog.
 */
package com.drasato.gayvideochatfree.Activity;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

public class FriendListRetryTask implements Runnable {
    final public FriendListHandler handler;

    public FriendListRetryTask(FriendListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AppUtils.showToast(handler.loginActivity, R.string.LN_RETRY);
        // The null and isShowing checks avoid touching a dialog that was never created or is
        // already closed.
        if(handler.loginActivity.progressDialog != null && handler.loginActivity.progressDialog.isShowing()){
            handler.loginActivity.progressDialog.dismiss();
        }
    }
}
