/*
 * Binds one MainActivity at construction and, on every click, calls the static
 * MainActivity.onChatTabClick with that activity and the view that fired the click. The listener
 * keeps no state of its own.
 */
package app.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;

/**
 * Forwards clicks to MainActivity.onChatTabClick with the bound activity and the clicked
 * view.
 */
public class MainChatTabClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainChatTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.onChatTabClick(activity, view);
    }

}
