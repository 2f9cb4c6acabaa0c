/*
 * Stores the result of a Google Mobile Ads interstitial load in the login activity's
 * interstitialAd field: the loaded ad on success and null on failure. A null field therefore means
 * no loaded ad is held.
 */
package app.callbacks;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.drasato.gayvideochatfree.Activity.LoginActivity;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final LoginActivity activity;

    public InterstitialLoadCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;

    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;

    }

}
