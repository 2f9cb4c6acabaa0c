/*
 * Runnable posted after a failed token balance request; it closes the login activity's progress
 * dialog if that dialog exists and is showing.
 */
package com.drasato.gayvideochatfree.Activity;

public class TokenBalanceDismissTask implements Runnable {
    final public TokenBalanceHandler handler;

    public TokenBalanceDismissTask(TokenBalanceHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if(handler.loginActivity.progressDialog != null && handler.loginActivity.progressDialog.isShowing()){
            handler.loginActivity.progressDialog.dismiss();
        }
    }
}
