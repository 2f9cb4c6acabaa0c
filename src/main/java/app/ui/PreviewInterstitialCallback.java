/*
 * Stores the outcome of each interstitial ad load on the PreviewFragment, so the field always
 * reflects the latest load.
 */
package app.ui;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Keeps the preview's loaded interstitial; a failed load leaves none. */
public class PreviewInterstitialCallback extends InterstitialAdLoadCallback {

    public final PreviewFragment fragment;

    public PreviewInterstitialCallback(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // A failed load also drops any ad kept from an earlier successful load.
        fragment.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Each successful load replaces the previous ad reference on the fragment.
        fragment.interstitialAd = interstitialAd;
    }
}
