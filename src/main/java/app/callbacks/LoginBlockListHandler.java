/*
 * Handles the HTTP response for the blocked-user list during login. On success it parses a JSON
 * array of objects, collects each one's userCallNumber, stores the list in the activity's
 * database, marks BE_CUTOUT as updated and then reports BE_CUTOUT as loaded to LoginActivity. On
 * failure it shows a retry toast and closes the progress dialog.
 */
package app.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class LoginBlockListHandler extends BaseResponseHandler {

    public final LoginActivity activity;

    public LoginBlockListHandler(LoginActivity loginActivity, Context context) {
        super(context);
        this.activity = loginActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // The toast and the dialog dismissal run through the activity's handler, so they execute
        // on that handler's thread.
        this.activity.handler.post(new Runnable() {

            @Override
            public void run() {
                AppUtils.showToast(activity, R.string.LN_RETRY);
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String responseStr = new String(responseBody);
            ArrayList<String> userCallNumberList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(responseStr);
            // Example: [{"userCallNumber":"a"},{"userCallNumber":"b"}] yields [a, b]; an element
            // without the key throws, and nothing is inserted.
            for (int i = 0; i < jsonArray.length(); i++) {
                userCallNumberList.add(jsonArray.getJSONObject(i).getString("userCallNumber"));
            }
            this.activity.database.insertBlockedUsers(userCallNumberList);
            // Marking happens only after the insert returns without throwing.
            this.activity.database.markUpdated("BE_CUTOUT");
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so login still moves on after a malformed list,
        // but then the table is not marked updated.
        LoginActivity.onDataLoaded(this.activity, "BE_CUTOUT");
    }
}
