/*
 * Pays for the chosen paid match filters one code per request, chaining the requests through a new
 * handler per reply. A partner is asked for only after the last code is accepted. A failure at any
 * step stops the chain, shows a toast and returns the pager to its first page. Once the host
 * fragment is no longer active, neither reply path does anything further.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import app.network.UserApi;
import app.util.AppUtils;
import cz.msebera.android.httpclient.Header;

/**
 * Spends the tokens of the paid match filters one after the other (whereUseCode P001, P002) before
 * a partner is asked for. Short of tokens (402) the match is refused and the preview comes back.
 */
public class MatchTokenHandler extends UseTokenResponseHandler {

    /** The codes still to pay after this one. */
    public final List<String> remaining;

    public MatchTokenHandler(HostFragment owner, Context ctx, List<String> remaining) {
        super(owner, ctx);
        this.remaining = remaining;
    }

    /**
     * Sends the first code and gives the handler a copy of the rest, so each reply pays exactly
     * one code. With ["P001","P002"], P001 goes out with remaining [P002], its success spends
     * [P002] with remaining [], and that success calls requestPartner. An empty list throws on
     * get(0).
     */
    public static void spend(HostFragment host, List<String> codes) {
        RequestParams params = new RequestParams();
        params.put("whereUseCode", codes.get(0));
        UserApi.getInstance().updateToken(params,
                new MatchTokenHandler(host, host.getContext(), new ArrayList<>(codes.subList(1, codes.size()))));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The base handler runs first, even when the screen is no longer active.
        super.onSuccess(statusCode, headers, responseBody);
        if (!owner.isActive) {
            return;
        }
        if (remaining.isEmpty()) {
            owner.requestPartner();
        } else {
            spend(owner, remaining);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        if (!owner.isActive) {
            return;
        }
        // 402 shows the not-enough-cash text and any other status shows the retry text; either way
        // no further code is spent and no partner is requested.
        AppUtils.showToast(owner.getContext(), statusCode == 402 ? R.string.LN_CASH_NEED : R.string.LN_RETRY);
        owner.pager.setCurrentItem(0);
    }
}
