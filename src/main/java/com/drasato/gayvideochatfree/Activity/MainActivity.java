package com.drasato.gayvideochatfree.Activity;

import android.os.Bundle;

import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.R;

/**
 * The main screen, opened by LoginActivity once the login sync is done.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
