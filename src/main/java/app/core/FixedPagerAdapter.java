/*
 * Serves a caller-given array of fragments to a ViewPager. Each slot is overwritten with the
 * fragment the FragmentManager actually attaches, so getFragment returns the live page.
 */
package app.core;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A pager over a fixed set of pages; it keeps the instance the pager really shows (a restored one
 * after recreation).
 */
public class FixedPagerAdapter extends FragmentPagerAdapter {

    public final Fragment[] pages;

    public FixedPagerAdapter(FragmentManager fm, Fragment... pages) {
        // Only the page on screen is resumed; the other pages stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        // After recreation the FragmentManager returns its restored fragment rather than
        // pages[position], so the slot is replaced with it.
        pages[position] = page;
        return page;
    }

    public Fragment getFragment(int position) {
        return pages[position];
    }
}
