/*
 * Syncs the locally stored friend list with a server response that arrives as a JSON array of
 * friend records. On success it first deletes stored friends the response no longer lists. It then
 * maps each record's request status to a numeric relation status, updates or inserts the friend
 * row, and adds the friend's user row when that row is missing. The "FRIEND" mark is set only when
 * the whole pass succeeds, but LoginActivity.onDataLoaded is called in every case. On failure a
 * FriendListRetryTask is posted to the login activity's handler.
 */
package com.drasato.gayvideochatfree.Activity;

import android.content.Context;

import com.drasato.gayvideochatfree.Model.FriendItem;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListHandler extends BaseResponseHandler {
    final public LoginActivity loginActivity;
    public FriendListHandler(LoginActivity loginActivity, Context context) {
        super(context);
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // The body is decoded with the platform default charset; a body that is not a JSON array
        // makes the JSONArray constructor throw, which skips all database work.
        String resultData = new String(response);

        try {
            JSONArray jsonArr = new JSONArray(resultData);

            HashMap<String, FriendItem> currentList = loginActivity.database.getFriendMap();
            // Stored friends absent from the response are deleted, whatever the counts. Example: 2
            // stored, 2 returned of which only 1 matches, so the other stored one is deleted.
            if(!currentList.isEmpty())
            {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject object = jsonArr.getJSONObject(i);
                    currentList.remove(object.getString("friendUserCallNumber"));
                }

                // When the response array is empty, nothing is removed from the map, so every
                // stored friend is deleted.
                Set<String> keySet = currentList.keySet();
                for(String key: keySet)
                {
                    loginActivity.database.deleteFriend(key);
                }
            }

            for(int i = 0; i < jsonArr.length(); i++){
                JSONObject object = jsonArr.getJSONObject(i);
                FriendItem item = AppUtils.fromJson(object.toString(), FriendItem.class);
                // A missing key throws here and ends the loop, leaving earlier records written and
                // "FRIEND" unmarked. Example: with 3 records where the second lacks the status
                // code, only the first is saved. The mapping is REQ 0, RES_ACCEPT 1, RES_IGNORE 2,
                // RECV 3, ACCEPT 4, IGNORE 5; any other code leaves the relation status as
                // fromJson set it.
                String strState = object.getString("friendRequestStatusCode");
                if(strState.equals("REQ"))
                {
                    item.setRelationStatus(0);
                } else if(strState.equals("RES_ACCEPT"))
                {
                    item.setRelationStatus(1);
                } else if(strState.equals("RES_IGNORE"))
                {
                    item.setRelationStatus(2);
                } else if(strState.equals("RECV"))
                {
                    item.setRelationStatus(3);
                } else if(strState.equals("ACCEPT"))
                {
                    item.setRelationStatus(4);
                } else if(strState.equals("IGNORE"))
                {
                    item.setRelationStatus(5);
                }

                // 25535: record already stored, -25535: record not stored yet
                int rowState = loginActivity.database.findRow("FriendTable", item.getFriendUserCallNumber());
                // Any other return value leaves the friend row untouched.
                if(rowState == 25535)
                {
                    loginActivity.database.updateFriend(item);
                }else if(rowState == -25535)
                {
                    loginActivity.database.insertFriend(item);
                }

                // User rows are only inserted here and never updated, so an existing user row
                // keeps its stored fields.
                rowState = loginActivity.database.findRow("UserTable", item.getFriendUserCallNumber());
                if(rowState == -25535)
                {
                    loginActivity.database.insertUser(item.getFriendUser());
                }
            }

            loginActivity.database.markUpdated("FRIEND");
        } catch (Exception e){
            e.printStackTrace();
        }

        // This call runs after success and after a caught exception alike; on error only the
        // markUpdated call is skipped.
        LoginActivity.onDataLoaded(loginActivity, "FRIEND");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);
        // The base handler's failure handling runs first, and then the retry task is queued on the
        // login activity's handler.
        loginActivity.handler.post(new FriendListRetryTask(this));
    }
}
