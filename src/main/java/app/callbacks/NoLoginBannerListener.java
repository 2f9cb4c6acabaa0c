/*
 * IronSource banner callbacks for NoLoginActivity. All six callbacks have empty bodies, so banner
 * load, failure, click and screen events are accepted and ignored, and the stored activity is
 * never used.
 */
package app.callbacks;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.drasato.gayvideochatfree.Activity.NoLoginActivity;

public class NoLoginBannerListener implements BannerListener{

    public final NoLoginActivity activity;

    public NoLoginBannerListener(NoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerAdLoaded() {

    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onBannerAdClicked() {

    }

    @Override
    public void onBannerAdScreenPresented() {

    }

    @Override
    public void onBannerAdScreenDismissed() {

    }

    @Override
    public void onBannerAdLeftApplication() {

    }
}
