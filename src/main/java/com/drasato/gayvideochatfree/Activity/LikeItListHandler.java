/*
 * Stores like-it counts from a server JSON array, one LikeItModel per entry. Each model uses the
 * entry's userCallNumber as receiver and this device's token as sender. The "FRIEND_LIKE_IT" mark
 * is set only when every entry was parsed and inserted, but onDataLoaded is called either way. A
 * failed request posts a LikeItRetryTask.
 */
package com.drasato.gayvideochatfree.Activity;

import android.content.Context;

import com.drasato.gayvideochatfree.Model.LikeItModel;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.core.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeItListHandler extends BaseResponseHandler {
    final public LoginActivity loginActivity;
    public LikeItListHandler(LoginActivity loginActivity, Context context) {
        super(context);
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        String resultData = new String(response);

        try {
            JSONArray jsonArr = new JSONArray(resultData);

            // A missing key or a wrong value type in any entry throws and ends the loop, leaving
            // earlier entries inserted and the mark unset.
            for(int i = 0; i < jsonArr.length(); i++){
                JSONObject result = jsonArr.getJSONObject(i);
                String userCallNumber = result.getString("userCallNumber");
                int likeItCount = result.getInt("likeItCount");
                LikeItModel item = new LikeItModel();
                item.setReceiver(userCallNumber);
                item.setSender(AppConfig.deviceToken);
                item.setLikeItCount(likeItCount);
                // This pass deletes no stored rows before inserting.
                loginActivity.database.insertLikeIt(item);
            }

            loginActivity.database.markUpdated("FRIEND_LIKE_IT");
        } catch (Exception e){
            e.printStackTrace();
        }

        LoginActivity.onDataLoaded(loginActivity, "FRIEND_LIKE_IT");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);
        loginActivity.handler.post(new LikeItRetryTask(this));
    }
}
