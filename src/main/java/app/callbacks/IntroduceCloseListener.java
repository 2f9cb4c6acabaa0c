/*
 * View click handler that finishes the IntroduseActivity it was built with, closing that screen.
 */
package app.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.IntroduseActivity;

public class IntroduceCloseListener implements View.OnClickListener {

    public final IntroduseActivity activity;

    public IntroduceCloseListener(IntroduseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
