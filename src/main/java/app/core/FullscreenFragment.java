/*
 * Makes the host activity draw edge to edge when the fragment is created, so content extends under
 * a transparent status bar.
 */
package app.core;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

public class FullscreenFragment
        extends LifecycleFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lay out the content behind the status bar
        getLifecycleActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        // setStatusBarColor exists only from API 21, so this guard is needed.
        if (Build.VERSION.SDK_INT >= 21) {
            getLifecycleActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
