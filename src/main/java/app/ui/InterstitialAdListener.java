/*
 * ironSource interstitial callbacks for the main screen. Only the load failure acts, by starting a
 * new interstitial load at once, and every other event is ignored.
 */
package app.ui;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class InterstitialAdListener implements com.ironsource.mediationsdk.sdk.InterstitialListener {
    public InterstitialAdListener(MainFragment fragment) {

    }

    @Override
    public void onInterstitialAdReady() {

    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        /* 걸광고를 다시 준비한다. */
        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdOpened() {

    }

    @Override
    public void onInterstitialAdClosed() {

    }

    @Override
    public void onInterstitialAdShowSucceeded() {

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onInterstitialAdClicked() {

    }
}
