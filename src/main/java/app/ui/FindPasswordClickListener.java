/*
 * Opens AppConfig.blogUrl with a view intent started from the LoginFragment, in whatever app
 * handles that link. Nothing on the login form changes.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core.AppConfig;

/**
 * The password help is on the service's web page (no reset call exists on the API server).
 */
public class FindPasswordClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public FindPasswordClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.blogUrl)));
    }
}
