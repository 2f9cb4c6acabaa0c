/*
 * Holds one MainActivity from construction and, per click, hands it and the clicked view to the
 * static onHistoryTabClick. Nothing else is stored, so one instance can serve several views.
 */
package app.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;

/**
 * Forwards clicks to MainActivity.onHistoryTabClick with the bound activity and the clicked view.
 */
public class MainHistoryTabClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainHistoryTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.onHistoryTabClick(activity, view);
    }

}
