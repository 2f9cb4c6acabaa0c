/*
 * Handles the reply to a partner request. A MATCHED reply is parsed into the partner and room id
 * and passed to HostFragment.onMatched. Every other outcome, including a malformed body or an HTTP
 * failure, queues owner.matchRequest again on the owner's handler. The retry only happens while
 * the owner is active and has no current call, so a closed or connected screen ends the polling.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.Model.UserInfo;

import org.json.JSONObject;

import app.common.BaseResponseHandler;
import app.util.AppUtils;
import cz.msebera.android.httpclient.Header;

/**
 * The server's answer to a partner request: MATCHED (roomId, partner) starts the call; while the
 * user waits (WAITING) or the request failed it is asked again after two seconds.
 */
public class MatchResponseHandler extends BaseResponseHandler {

    /**
     * Two seconds between polls; a WAITING reply and a failed request are paced the same.
     */
    public static final long RETRY_DELAY_MS = 2000;

    public final HostFragment owner;

    public MatchResponseHandler(HostFragment owner, Context ctx) {
        super(ctx);
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // The body is decoded with the platform default charset, and any parse or
            // missing-field error falls to the catch and then to a retry.
            JSONObject reply = new JSONObject(new String(responseBody));
            if ("MATCHED".equals(reply.optString("result"))) {
                UserInfo partner = AppUtils.fromJson(reply.getJSONObject("partner").toString(), UserInfo.class);
                owner.onMatched(partner, reply.getString("roomId"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        askAgain();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        askAgain();
    }

    private void askAgain() {
        if (owner.isActive && owner.currentCallNumber == null) {
            // removeCallbacks drops every pending copy of the runnable first, so at most one retry
            // stays queued even if several replies arrive close together.
            owner.handler.removeCallbacks(owner.matchRequest);
            owner.handler.postDelayed(owner.matchRequest, RETRY_DELAY_MS);
        }
    }
}
