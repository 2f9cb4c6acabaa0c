/*
 * Listener for IronSource interstitial events on the login screen. Load failure is its only
 * handled case; it restarts the load at once. Every other callback has an empty body, so show,
 * click and close events change nothing in the app.
 */
package app.ui;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * IronSource interstitial listener; only load failure is handled and every other event is ignored.
 * The LoginFragment argument is not kept.
 */
public class LoginInterstitialAdListener implements InterstitialListener {

    /**
     * Nothing is kept from the argument, so this listener holds no reference to the fragment.
     */
    public LoginInterstitialAdListener(LoginFragment fragment) {
    }

	/* Invoked when interstitial ad has failed to load. */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        // A failed load requests another at once, so loading repeats for as long as it keeps
        // failing.
        IronSource.loadInterstitial();
    }

	/* Invoked when the interstitial ad's ready to be shown */
    @Override
    public void onInterstitialAdReady() {

    }

    /* Invoked when the user clicks the interstitial ad */
    @Override
    public void onInterstitialAdClicked() {
    }

    /* Invoked when the ad is closed and the user is about to return to the application */
    @Override
    public void onInterstitialAdClosed() {
    }

    /* Invoked when the method showInterstitial is called and 
     * there is no available ad to show or there was a problem
     * during the show process.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {

    }

    /* Invoked when the method showInterstitial is called and the ad succeeded */
    @Override
    public void onInterstitialAdShowSucceeded() {

    }

    /**  Invoked just before presenting the interstitial ad view */
    @Override
    public void onInterstitialAdOpened() {
    }

}
