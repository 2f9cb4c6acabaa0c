/*
 * Response handler for a token request made from the preview fragment. A 402 failure shows a
 * not-enough-cash toast. A success stores the new token balance and the expiry date, clears the
 * country lock and unlocks every item of the fragment's region dialog.
 */
package app.ui;

import android.content.Context;

import app.common.BaseResponseHandler;
import app.common.CashKey;
import app.util.AppUtils;
import app.util.PreferenceStore;

import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenBalanceHandler extends BaseResponseHandler {
    public final PreviewFragment fragment;

    public TokenBalanceHandler(PreviewFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int responseCode, Header[] headers, byte[] response, Throwable throwable) {
        super.onFailure(responseCode, headers, response, throwable);
        // Other failure codes get only the base class handling.
        if (responseCode == 402) {
            AppUtils.showToast(this.fragment.getContext(), R.string.LN_CASH_NEED);
        }
    }

    @Override
    public void onSuccess(int responseCode, Header[] headers, byte[] response) {
        // An empty or missing body changes nothing.
        if (response == null || response.length == 0) {
            return;
        } else {
            try {
                String json = new String(response);
                JSONArray jsonArray = new JSONArray(json);
                // Only the first object of the returned array is read; an empty array or a missing
                // field throws and is caught below.
                JSONObject jo = jsonArray.getJSONObject(0);
                int tokenBalances = jo.getInt("tokenBalances");

                AppUtils.setPrefInt(this.fragment.getString(R.string.pref_remain_token), tokenBalances);

                // Steps run in order, so a failure after this point, such as a missing
                // expiryDateGMT, leaves the balance saved and the regions unlocked but no expiry
                // stored.
                PreferenceStore.getInstance().put(CashKey.CASH_KEY_COUNTRY_LOCK, Boolean.valueOf(false));
                this.fragment.refreshToken();
                for(int idx = 0; idx < this.fragment.regionDialog.itemAdapter.getCount(); ++idx) {
                    this.fragment.regionDialog.itemAdapter.getItem(idx).setLock(false);
                }

                this.fragment.regionDialog.itemAdapter.notifyDataSetChanged();
                String expiryDate = jo.getString("expiryDateGMT");

                AppUtils.savePreference(this.fragment.getString(R.string.pref_country_expiry_date), expiryDate);
                this.fragment.rootView.findViewById(R.id.image_region_filter).setSelected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
