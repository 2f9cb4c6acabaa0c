package app.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;

/**
 * Forwards clicks to MainActivity.onChatTabClick with the bound activity and the clicked
 * view.
 */
public class MainSecondClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainSecondClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.onChatTabClick(activity, view);
    }

}
