/*
 * InterstitialListener whose only action is to start a new IronSource interstitial load after a
 * load fails. All other callbacks are empty.
 */
package app.ui;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/** The preview's IronSource interstitial: a failed load is tried again; other events are ignored. */
public class IronSourceAdListener implements InterstitialListener {

    /**
     * The PreviewFragment argument is accepted but not stored.
     */
    public IronSourceAdListener(PreviewFragment fragment) {
    }

    @Override
    public void onInterstitialAdReady() {
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        // Each failure starts another load at once, so loading goes on for as long as loads keep
        // failing.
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
