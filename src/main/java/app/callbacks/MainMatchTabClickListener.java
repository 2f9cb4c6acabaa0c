/*
 * Binds one MainActivity at construction and routes every click, with its source view, to the
 * static MainActivity.onMatchTabClick. There is no guard here, so repeated taps each make their
 * own call.
 */
package app.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;

/**
 * Forwards clicks to MainActivity.onMatchTabClick with the bound activity and the clicked
 * view.
 */
public class MainMatchTabClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainMatchTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.onMatchTabClick(activity, view);
    }

}
