/*
 * Receives Google Mobile Ads interstitial load results and stores them on the activity. A loaded
 * ad is placed in activity.interstitialAd, and a failed load sets that field to null.
 */
package app.core;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.drasato.gayvideochatfree.Base.BaseActivity;

public class InterstitialLoadCallback
        extends InterstitialAdLoadCallback {

    public final BaseActivity activity;

    public InterstitialLoadCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd inter) {
        activity.interstitialAd = inter;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        // This drops any earlier ad, so after a failure the field holds null rather than a
        // previously loaded ad.
        activity.interstitialAd = null;
    }
}
