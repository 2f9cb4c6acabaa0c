/*
 * On a click, starts a VIEW intent for AppConfig.privacyPolicyUrl from the LoginFragment, and the
 * system picks the app that opens it.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core.AppConfig;

/**
 * Opens the privacy policy page in the browser.
 */
public class PolicyClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public PolicyClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException, and
        // nothing here catches it.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl)));
    }
}
