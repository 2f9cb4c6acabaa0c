/*
 * Click handler on the login screen that sends an ACTION_VIEW intent for the URI parsed from
 * AppConfig.blogUrl, letting the system choose the app that shows it.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core.AppConfig;

/**
 * Opens the terms of use page in the browser.
 */
public class TermsClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public TermsClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.blogUrl)));
    }
}
