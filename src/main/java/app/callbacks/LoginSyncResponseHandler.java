/*
 * Handles the server's sync-date response at login and decides which tables LoginActivity must
 * download. It copies each server date present in the JSON into static LocalDatabase fields, reads
 * the locally stored dates from the SyncDate table, and fills activity.syncTables from the
 * differences before calling LoginActivity.startTableSync. When no local dates exist, it queues
 * the full core table set and calls LoginActivity.onFirstSync first. A failed request only shows a
 * retry toast, so no sync starts.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;

import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;
import app.util.LocalDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginSyncResponseHandler extends BaseResponseHandler {

    public final LoginActivity activity;

    public LoginSyncResponseHandler(LoginActivity loginActivity, Context context) {
        super(context);
        this.activity = loginActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        AppUtils.showToast(this.activity, R.string.LN_RETRY);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // new String(byte[]) decodes with the platform default charset.
        String responseStr = new String(responseBody);
        String friendDate;
        String blockDate;
        String mappingDate;
        String countryDate;
        String tokenDate;
        try {
            JSONObject json = new JSONObject(responseStr);
            // A key missing from the response leaves the earlier static value in place, and the
            // comparisons below then use that older value.
            if (json.has("FRIEND")) {
                LocalDatabase.friendSyncDate = json.getString("FRIEND");
            }
            if (json.has("BE_CUTOUT")) {
                LocalDatabase.blockSyncDate = json.getString("BE_CUTOUT");
            }
            if (json.has("SERVER")) {
                LocalDatabase.serverSyncDate = json.getString("SERVER");
            }
            if (json.has("COUNTRY_FILTER")) {
                LocalDatabase.countryFilterSyncDate = json.getString("COUNTRY_FILTER");
            }
            if (json.has("TOKEN_INFO")) {
                LocalDatabase.tokenInfoSyncDate = json.getString("TOKEN_INFO");
            }
            if (json.has("FRIEND_INFO")) {
                LocalDatabase.friendInfoSyncDate = json.getString("FRIEND_INFO");
            }
            if (json.has("FRIEND_LIKE_IT")) {
                LocalDatabase.friendLikeSyncDate = json.getString("FRIEND_LIKE_IT");
            }
            // The ITEM_ dates are stored here but are not compared or queued in this method.
            if (json.has("ITEM_OVERLAY")) {
                LocalDatabase.overlaySyncDate = json.getString("ITEM_OVERLAY");
            }
            if (json.has("ITEM_STICKER")) {
                LocalDatabase.stickerSyncDate = json.getString("ITEM_STICKER");
            }
            if (json.has("ITEM_TIME_STICKER")) {
                LocalDatabase.timeStickerSyncDate = json.getString("ITEM_TIME_STICKER");
            }
            if (json.has("ITEM_EMOTICON")) {
                LocalDatabase.emoticonSyncDate = json.getString("ITEM_EMOTICON");
            }
            // A new list replaces any earlier one, so a repeated response does not add table names
            // twice.
            this.activity.syncTables = new ArrayList();
            // Each SyncDate row maps a tableName to its stored updateDate; if a tableName appears
            // twice, the last row read wins.
            Cursor c = this.activity.database.getReadableDatabase().rawQuery("SELECT * FROM SyncDate;", null);
            HashMap<String, String> syncDateMap = new HashMap();
            while (c.moveToNext()) {
                syncDateMap.put(c.getString(c.getColumnIndex("tableName")), c.getString(c.getColumnIndex("updateDate")));
            }
            c.close();
            // An empty SyncDate table means nothing has been synced, so every core table is queued
            // regardless of server dates. ITEM_ tables are not in this set.
            if (syncDateMap.size() == 0) {
                this.activity.syncTables.add("FRIEND");
                this.activity.syncTables.add("BE_CUTOUT");
                this.activity.syncTables.add("SERVER");
                this.activity.syncTables.add("COUNTRY_FILTER");
                this.activity.syncTables.add("TOKEN_INFO");
                this.activity.syncTables.add("FRIEND_INFO");
                this.activity.syncTables.add("MY_INFO");
                this.activity.syncTables.add("FRIEND_LIKE_IT");
                // onFirstSync runs before the TOKEN_INFO check below, which then starts the sync.
                LoginActivity.onFirstSync(this.activity);
            } else {
                friendDate = syncDateMap.get("FRIEND");
                // A table is queued when it has no local date or the local date differs from the
                // server's. Example: local "a" with server "b" queues FRIEND, and equal strings
                // skip it. A null server date with a non-null local one also queues it, because
                // equals(null) is false.
                if (friendDate == null || !friendDate.equals(LocalDatabase.friendSyncDate)) {
                    this.activity.syncTables.add("FRIEND");
                }
                blockDate = syncDateMap.get("BE_CUTOUT");
                if (blockDate == null || !blockDate.equals(LocalDatabase.blockSyncDate)) {
                    this.activity.syncTables.add("BE_CUTOUT");
                }
                // SERVER is queued on every sync that is not the first, whatever the dates.
                this.activity.syncTables.add("SERVER");

                mappingDate = syncDateMap.get("COUNTRY_FILTER");
                if (mappingDate == null || !mappingDate.equals(LocalDatabase.countryFilterSyncDate)) {
                    this.activity.syncTables.add("COUNTRY_FILTER");
                }

                countryDate = syncDateMap.get("TOKEN_INFO");
                if (countryDate == null || !countryDate.equals(LocalDatabase.tokenInfoSyncDate)) {
                    this.activity.syncTables.add("TOKEN_INFO");
                }

                tokenDate = syncDateMap.get("FRIEND_INFO");
                if (tokenDate == null || !tokenDate.equals(LocalDatabase.friendInfoSyncDate)) {
                    this.activity.syncTables.add("FRIEND_INFO");
                }

                // MY_INFO is likewise always queued.
                this.activity.syncTables.add("MY_INFO");

                // Same rule as the tables above, written as nested checks: a missing or differing
                // FRIEND_LIKE_IT date queues the table.
                String friendLikeDate = syncDateMap.get("FRIEND_LIKE_IT");
                if (friendLikeDate != null) {
                    if (!friendLikeDate.equals(LocalDatabase.friendLikeSyncDate)) {
                        this.activity.syncTables.add("FRIEND_LIKE_IT");
                    }
                } else {
                    this.activity.syncTables.add("FRIEND_LIKE_IT");
                }
            }

            // If TOKEN_INFO is not already queued and no token cost preference is saved,
            // TOKEN_INFO is added so the cost data gets downloaded; otherwise the list is used as
            // built. Either way, startTableSync is called once.
            if (this.activity.syncTables.contains("TOKEN_INFO") || AppUtils.getString(this.activity.getString(R.string.pref_token_cost)) != null) {
                LoginActivity.startTableSync(this.activity);
                return;
            }
            this.activity.syncTables.add("TOKEN_INFO");
            LoginActivity.startTableSync(this.activity);
        } catch (Exception e2) {
            e2.toString();
            e2.printStackTrace();
        }
    }
}
