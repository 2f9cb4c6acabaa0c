/*
 * Holds one MainActivity from construction and turns each click into a call to the static
 * onFriendTabClick, passing both that activity and the clicked view. The listener keeps no state
 * of its own.
 */
package app.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;

/**
 * Forwards clicks to MainActivity.onFriendTabClick with the bound activity and the clicked view.
 */
public class MainFriendTabClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainFriendTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.onFriendTabClick(activity, view);
    }

}
