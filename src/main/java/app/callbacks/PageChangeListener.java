/*
 * Tracks the main activity's selected ViewPager page. On each selection it tells the new page's
 * fragment it is shown and the previously selected page's fragment it is hidden. It then sets the
 * status bar colour from the page index.
 */
package app.callbacks;

import androidx.viewpager.widget.ViewPager;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;

import app.event.UserEventListener;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final MainActivity activity;

    public int currentPage;

    public PageChangeListener(MainActivity activity) {
        this.activity = activity;
        currentPage = 0;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        ((UserEventListener)activity.pagerAdapter.getFragment(i)).onPageShown();
        ((UserEventListener)activity.pagerAdapter.getFragment(currentPage)).onPageHidden();
        currentPage = i;

        // Pages 3 and higher use colorPrimaryDark; pages 0 to 2 use colorPrimary.
        if(i > 2) {
            activity.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }else {
            activity.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
