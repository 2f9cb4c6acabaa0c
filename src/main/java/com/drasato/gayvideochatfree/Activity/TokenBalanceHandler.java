/*
 * Stores the user's token balance, read from the JSON object's "tokenBalances" field, in the int
 * preference named by R.string.pref_remain_token. It then sends message 100 to the login
 * activity's handler. A failed request shows a status-specific toast and posts a
 * TokenBalanceDismissTask.
 */
package com.drasato.gayvideochatfree.Activity;

import android.content.Context;

import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

import org.json.JSONObject;

public class TokenBalanceHandler extends BaseResponseHandler {
    final public LoginActivity  loginActivity;
    public TokenBalanceHandler(LoginActivity loginActivity, Context context) {
        super(context);
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        String resultData = new String(response);

        try {
            // A parse error or a missing field skips both the store and the message. Unlike the
            // list handlers, this handler never calls onDataLoaded.
            JSONObject jsonObject = new JSONObject(resultData);
            AppUtils.setPrefInt(loginActivity.getString(R.string.pref_remain_token), jsonObject.getInt("tokenBalances"));
            loginActivity.handler.sendEmptyMessage(100);
        } catch (Exception e){
            e.toString();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);

        // Only 404 and 500 show a toast; any other status shows none, but the dialog is dismissed
        // for every status.
        if(statusCode == 404)
        {
            AppUtils.showToast(loginActivity, R.string.LN_LOGIN_INFO_CORRECT);
        } else if(statusCode == 500){
            AppUtils.showToast(loginActivity, R.string.LN_RETRY);
        }
        loginActivity.handler.post(new TokenBalanceDismissTask(TokenBalanceHandler.this));
    }
}
