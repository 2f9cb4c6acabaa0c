/*
 * IronSource interstitial callbacks for NoLoginActivity1 in which only a load failure does
 * anything: it asks IronSource to load another interstitial. The other six callbacks are empty,
 * and the stored activity is never used.
 */
package app.callbacks;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.drasato.gayvideochatfree.Activity.NoLoginActivity1;

public class NoLoginInterstitialListener implements InterstitialListener {

    public final NoLoginActivity1 activity;

    public NoLoginInterstitialListener(NoLoginActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialAdReady() {

    }
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        // Each failure triggers exactly one new load request, with no delay or count kept here.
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
