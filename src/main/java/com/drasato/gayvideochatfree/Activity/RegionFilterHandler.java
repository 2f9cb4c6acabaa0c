/*
 * Caches the server's region filter list. Each JSON array entry gives a nested region id and name
 * plus a filter id, which become one RegionItem. The list is saved as Gson JSON in the
 * "FilterInfo" preference and "COUNTRY_FILTER" is marked updated. Any parse error skips both
 * steps, yet onDataLoaded is always called. A failed request posts a RegionFilterRetryTask.
 */
package com.drasato.gayvideochatfree.Activity;

import android.content.Context;

import com.google.gson.Gson;
import com.drasato.gayvideochatfree.Model.RegionItem;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionFilterHandler extends BaseResponseHandler {
    final public LoginActivity loginActivity;
    public RegionFilterHandler(LoginActivity loginActivity, Context context) {
        super(context);
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        String resultData = new String(response);

        try {
            // The list is built in full before it is saved, so one bad entry leaves the previous
            // "FilterInfo" value in place. Example: with 2 entries where the second lacks
            // "filterId", nothing is saved.
            ArrayList<RegionItem> ret = new ArrayList<>();
            JSONArray jsonArr = new JSONArray(resultData);
            for(int i = 0; i < jsonArr.length(); i++){
                JSONObject result = jsonArr.getJSONObject(i);
                RegionItem item = new RegionItem();
                item.setRegionId(result.getJSONObject("region").getString("regionId"));
                item.setRegionName(result.getJSONObject("region").getString("regionName"));
                item.setFilterId(result.getString("filterId"));
                ret.add(item);
            }

            // This replaces the whole stored list; an empty response array stores "[]".
            AppUtils.savePreference("FilterInfo", new Gson().toJson(ret));
            loginActivity.database.markUpdated("COUNTRY_FILTER");
        } catch (Exception e){
            e.printStackTrace();
        }

        LoginActivity.onDataLoaded(loginActivity, "COUNTRY_FILTER");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);

        // The retry task shows the toast and closes the dialog on the UI thread.
        loginActivity.handler.post(new RegionFilterRetryTask(this));
    }
}
