/*
 * Click handler that shows an interstitial ad and then winds down MainFragment's current view. It
 * picks the ad network from a stored preference, removes pending handler messages and cancels the
 * animator. It then hides the overlay, panel and like button, resets the views and notifies the
 * parent HostFragment.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.drasato.gayvideochatfree.R;

public class InterstitialShowListener implements View.OnClickListener {
	
	public final MainFragment callFragment;
	
	public InterstitialShowListener(MainFragment callFragment) {
		this.callFragment = callFragment;
	}
	
	@Override
	public void onClick(View v) {
		
		MainFragment callFragment = this.callFragment;
		SharedPreferences s = callFragment.getLifecycleActivity().getSharedPreferences("fast", Context.MODE_PRIVATE);
		// Only the stored value "false", in any letter case, selects IronSource; a missing key
		// defaults to an empty string and selects the Google ad.
		String ad = s.getString("admob", "");
		if (ad.equalsIgnoreCase("false")) {
			if (IronSource.isInterstitialReady()) {
				// If no IronSource ad is ready, this click only starts a load and nothing is
				// shown.
				IronSource.showInterstitial();
			} else {
				IronSource.loadInterstitial();
			}
		} else {
			InterstitialAd interstitialAd = callFragment.interstitialAd;
			// A null ad, never loaded or failed to load, is skipped; the teardown below still
			// runs.
			if (null != interstitialAd) {
				interstitialAd.show(callFragment.getLifecycleActivity());
			}
		}
		
		callFragment.hashCode();
		
		callFragment.handler.removeMessages(1019);
		callFragment.handler.removeMessages(1018);
		
		callFragment.interstitialShown = true;
		
		ObjectAnimator objectAnimator = callFragment.animator;
		if (null != objectAnimator)
			objectAnimator.cancel();
		
		if (null != callFragment.timerTask)
			callFragment.handler.sendEmptyMessage(1005);
		
		callFragment.overlayView.setVisibility(View.GONE);
		callFragment.panelView.setVisibility(View.GONE);
		
		callFragment.contentView.findViewById(R.id.btn_like).setVisibility(View.GONE);
		
		callFragment.resetViews();
		((HostFragment) callFragment.getParentFragment()).onInterstitialShown();
		
	}
}
