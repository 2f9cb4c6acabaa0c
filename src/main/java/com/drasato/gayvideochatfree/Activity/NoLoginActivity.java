/*
 * Shows a screen for use without an account: an ironSource banner placed in the nologin_banner
 * container, and a push-notification question that cannot be dismissed without an answer. The
 * question appears whenever the askPush preference is false or missing. The answer listeners
 * receive this activity and can write through its editor field. The banner is destroyed together
 * with the screen.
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

import app.callbacks.NoLoginBannerListener;
import app.callbacks.NoLoginPushDisableListener;
import app.callbacks.NoLoginPushEnableListener;

/**
 * A screen without sign-in: an ironSource banner, and the push question until it is
 * answered (isPushEnabled, askPush).
 */
public class NoLoginActivity extends AppCompatActivity {

    /** Editor of the app's preferences; the push listeners write through it. */
    public SharedPreferences.Editor editor;

    /**
     * Kept so that onDestroy can destroy the same banner it created.
     */
    private IronSourceBannerLayout banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_login);
        // The file name, package plus _preferences, is the one the platform's default shared
        // preferences use, so these values are the default preferences.
        SharedPreferences preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        // One editor for the whole screen; its changes take effect only after a commit or apply.
        editor = preferences.edit();

        banner = IronSource.createBanner(this, ISBannerSize.BANNER);
        banner.setBannerListener(new NoLoginBannerListener(this));
        ((ViewGroup) findViewById(R.id.nologin_banner)).addView(banner);
        IronSource.loadBanner(banner);

        // A missing key reads as false, so the question appears on first launch.
        if (!preferences.getBoolean("askPush", false)) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(getString(R.string.LN_PUSH_QUESTION))
                    .setPositiveButton(getString(R.string.LN_PUSH_ENABLE), new NoLoginPushEnableListener(this))
                    .setNegativeButton(getString(R.string.LN_PUSH_DISABLE), new NoLoginPushDisableListener(this))
                    .create().show();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy.
        IronSource.destroyBanner(banner);
        super.onDestroy();
    }
}
