/*
 * Receives IronSource interstitial ad events for the login activity. Only a load failure triggers
 * an action: each one immediately requests a new interstitial load, with no count or delay. Every
 * other callback does nothing.
 */
package app.callbacks;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.drasato.gayvideochatfree.Activity.LoginActivity;

public class InterstitialAdListener implements InterstitialListener {

    public final LoginActivity activity;

    public InterstitialAdListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialAdReady() {
    }
    /* 광고를 호출할수 없을때 */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        /* 다시 호출한다 */
        IronSource.loadInterstitial();
    }
    /* 광고를 호출한 이후 광고가 열릴때 */
    @Override
    public void onInterstitialAdOpened() {
    }
    /* 광고가 닫힐때 */
    @Override
    public void onInterstitialAdClosed() {

    }
    @Override
    public void onInterstitialAdShowSucceeded() {

    }
    /**
     * A failed show does not request a new load; only a load failure does.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {

    }
    /* 광고를 클릭했을때 */
    @Override
    public void onInterstitialAdClicked() {

    }
}
