/*
 * Shows a screen that needs no sign-in. It places an ironSource banner in the nologin_banner
 * container and loads an interstitial. It also asks the push question in a dialog that cannot be
 * dismissed, until the askPush preference is set. The editor is public so the push listeners,
 * which are built with this activity, can record the answer. onDestroy releases the banner that
 * onCreate created.
 */
package com.drasato.gayvideochatfree.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.drasato.gayvideochatfree.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import app.callbacks.NoLogin1BannerListener;
import app.callbacks.NoLogin1PushDisableListener;
import app.callbacks.NoLogin1PushEnableListener;
import app.callbacks.NoLoginInterstitialListener;

/**
 * A screen without sign-in: an ironSource banner and interstitial, and the push question until it
 * is answered (isPushEnabled, askPush).
 */
public class NoLoginActivity1 extends AppCompatActivity {

    /** Editor of the app's preferences; the push listeners write through it. */
    public SharedPreferences.Editor editor;

    private IronSourceBannerLayout banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_login);
        // This is the default-named preferences file (package name plus "_preferences"). The
        // askPush flag is read from it, and its editor is kept for the listeners.
        SharedPreferences preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        editor = preferences.edit();

        // The banner is created, given its listener and added to the layout before loadBanner
        // runs, so it has a place on screen when the load completes.
        banner = IronSource.createBanner(this, ISBannerSize.BANNER);
        banner.setBannerListener(new NoLogin1BannerListener(this));
        ((ViewGroup) findViewById(R.id.nologin_banner)).addView(banner);
        IronSource.loadBanner(banner);
        // The interstitial listener is set before loadInterstitial so the result of this load
        // reaches NoLoginInterstitialListener.
        IronSource.setInterstitialListener(new NoLoginInterstitialListener(this));
        IronSource.loadInterstitial();

        // A missing askPush reads as false, so the question shows on first launch.
        // setCancelable(false) leaves the two buttons as the only way to close it.
        if (!preferences.getBoolean("askPush", false)) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(getString(R.string.LN_PUSH_QUESTION))
                    .setPositiveButton(getString(R.string.LN_PUSH_ENABLE), new NoLogin1PushEnableListener(this))
                    .setNegativeButton(getString(R.string.LN_PUSH_DISABLE), new NoLogin1PushDisableListener(this))
                    .create().show();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before the activity itself, pairing with createBanner in onCreate.
        IronSource.destroyBanner(banner);
        super.onDestroy();
    }
}
