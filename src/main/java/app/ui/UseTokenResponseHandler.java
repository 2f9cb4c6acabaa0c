/*
 * Handles the reply to a token-use request. The reply is a JSON array whose last element decides
 * the outcome. On SUCCESS, its tokenBalances is stored as the remaining-token preference and the
 * pager's first fragment gets an update-token event. A failed request only goes through the base
 * handler.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

import app.event.UserEventListener;
import app.common.BaseResponseHandler;
import app.common.EventType;
import app.util.AppUtils;

/**
 * 토큰사용 요청결과처리
 */
public class UseTokenResponseHandler extends BaseResponseHandler {

    public final HostFragment owner;

    public UseTokenResponseHandler(HostFragment owner, Context ctx) {
        super(ctx);
        this.owner = owner;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String str = new String(responseBody);
        try {
            JSONArray jsonArray = new JSONArray(str);
            //  마지막 항목
            int position = jsonArray.length() - 1;
            // 성공한 경우
            if (position >= 0 && jsonArray.getJSONObject(position).getString("result").equals("SUCCESS")) {
                AppUtils.setPrefInt(owner.getString(R.string.pref_remain_token)
                        , jsonArray.getJSONObject(position).getInt("tokenBalances"));
                // Page 0 must implement UserEventListener. Otherwise the cast throws after the
                // balance is saved, and the catch drops the event.
                UserEventListener tokenEventListener = (UserEventListener) owner.pagerAdapter.getFragment(0);
                tokenEventListener.onUserEvent(EventType.UPDATE_TOKEN, null);
            }
        } catch (Exception ignored) {
            // 응답해석에 실패하면 무시한다.
        }
    }
}
