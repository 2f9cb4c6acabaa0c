/*
 * Runnable that calls the static MainActivity.refresh when run; the stored activity is not passed
 * to it.
 */
package app.callbacks;

import com.drasato.gayvideochatfree.Activity.MainActivity;

public class MainRefreshTask implements Runnable {

    public final MainActivity activity;

    public MainRefreshTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
		MainActivity.refresh();
	}
}
