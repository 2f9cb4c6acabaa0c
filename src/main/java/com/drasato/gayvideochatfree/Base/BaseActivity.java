/*
 * Gives every screen a status-bar colour setter and starts loading one interstitial per screen in
 * onCreate. The ad network is chosen from the "fast" preferences. The IronSource path registers
 * this activity's InterstitialAdHandler globally. The AdMob path hands the load result to
 * InterstitialLoadCallback, built with this activity.
 */
package com.drasato.gayvideochatfree.Base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import app.core.InterstitialAdHandler;
import app.core.InterstitialLoadCallback;

/**
 * Base of every screen: the status-bar colour and the screen's interstitial ad.
 */
public class BaseActivity extends AppCompatActivity {

    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in the fragments: an "admob" value of "false", in any case, in the "fast" preferences
        // loads an IronSource interstitial; anything else loads an AdMob one.
        SharedPreferences pref = getSharedPreferences("fast", Activity.MODE_PRIVATE);
        // A missing "admob" key reads as "", which is not "false", so a fresh install loads AdMob.
        if (pref.getString("admob", "").equalsIgnoreCase("false")) {
            // The listener is set before loadInterstitial so this screen's handler receives the
            // load result.
            IronSource.setInterstitialListener(new InterstitialAdHandler(this));
            IronSource.loadInterstitial();
        } else {
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                    new InterstitialLoadCallback(this));
        }
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }
}
