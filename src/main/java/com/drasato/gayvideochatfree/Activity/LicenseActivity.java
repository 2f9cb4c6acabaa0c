/*
 * Sets up everything in onCreate: the layout, a back control that finishes the activity, and a
 * WebView that loads the url extra when one was sent.
 */
package com.drasato.gayvideochatfree.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.R;

/**
 * Shows the page named by the "url" extra (opened from the info screen's licence entry); the back
 * button closes it.
 */
public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        findViewById(R.id.license_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish alone closes the screen and returns to whatever started it.
                finish();
            }
        });
        WebView page = findViewById(R.id.license_web);
        // Links open in the same view.
        page.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url extra the view stays empty; nothing else loads a page into it.
        if (url != null) {
            page.loadUrl(url);
        }
    }
}
