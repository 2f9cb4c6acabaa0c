/*
 * Runnable posted after a failed region filter request; it shows the retry message and closes the
 * login activity's progress dialog.
 */
package com.drasato.gayvideochatfree.Activity;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

public class RegionFilterRetryTask implements Runnable {
    final public RegionFilterHandler handler;

    public RegionFilterRetryTask(RegionFilterHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AppUtils.showToast(handler.loginActivity, R.string.LN_RETRY);
        // Checking null and isShowing avoids touching a dialog that was never created or is
        // already closed.
        if(handler.loginActivity.progressDialog != null && handler.loginActivity.progressDialog.isShowing()){
            handler.loginActivity.progressDialog.dismiss();
        }
    }
}
