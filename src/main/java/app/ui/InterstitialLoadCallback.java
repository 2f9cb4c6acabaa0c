/*
 * Ad load callback that keeps MainFragment.interstitialAd in step with the latest load: a loaded
 * ad is stored, and a failed load sets it to null so InterstitialShowListener skips showing it.
 */
package app.ui;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
	
	public final MainFragment callFragment;
	
	public InterstitialLoadCallback(MainFragment callFragment) {
		this.callFragment = callFragment;
	}
	
	@Override
	public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
		callFragment.interstitialAd = null;
	}
	
	@Override
	public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
		callFragment.interstitialAd = interstitialAd;
	}
}
