/*
 * On click, switches the main activity to the call pager tab and shows page 3 of its view pager.
 */
package app.ui;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;

public final class OpenCallTabClickListener implements View.OnClickListener {

    public OpenCallTabClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Needs the fragment to be attached to a MainActivity; a null activity fails on the next
        // line.
        MainActivity activity = (MainActivity) fragment.getLifecycleActivity();
        activity.selectTab(R.id.main_tab_callpager);
        activity.viewPager.setCurrentItem(3);
    }

    public final HistoryFragment fragment;

}
