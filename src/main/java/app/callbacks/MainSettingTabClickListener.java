/*
 * Holds one MainActivity from construction and, on each click, calls the static onSettingTabClick
 * with that activity and the view that fired. The listener keeps no other state.
 */
package app.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;

/**
 * Forwards clicks to MainActivity.onSettingTabClick with the bound activity and the clicked view.
 */
public class MainSettingTabClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainSettingTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.onSettingTabClick(activity, view);
    }

}
