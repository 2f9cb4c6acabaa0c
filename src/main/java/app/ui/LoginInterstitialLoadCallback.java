/*
 * Load callback that writes the result of one interstitial load into LoginFragment.interstitialAd.
 * A success stores the ad and a failure clears it. The field therefore reflects only the most
 * recent load.
 */
package app.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps host.interstitialAd in step with the last load: set on success and null on failure, so
 * users of it must check for null.
 */
public class LoginInterstitialLoadCallback extends InterstitialAdLoadCallback {

    /**
     * The host is fixed at construction; every callback writes to this fragment.
     */
    public LoginInterstitialLoadCallback(LoginFragment host) {
        this.host = host;
    }

    /**
     * A later successful load replaces any ad stored earlier.
     */
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // 광고가 불려졌다면 host의 interstitialAd변수에 광고를 설정한다.
        host.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // no interstitialAd loaded 광고업로드가 실패한 경우에는 host의 interstitialAd 변수를 null로 설정한다.
        host.interstitialAd = null;
    }

    /**
     * Declared after the methods, but still final and assigned once, in the constructor.
     */
    public final LoginFragment host;
}
