/*
 * Listens for IronSource interstitial events on behalf of a BaseActivity. Its only action is to
 * request a new interstitial whenever a load fails; every other event is ignored.
 */
package app.core;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.drasato.gayvideochatfree.Base.BaseActivity;

public class InterstitialAdHandler
        implements InterstitialListener {

    public final BaseActivity activity;

    public InterstitialAdHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialAdReady() {

    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        // This asks for a new load at once. This handler applies no delay and keeps no attempt
        // count.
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
