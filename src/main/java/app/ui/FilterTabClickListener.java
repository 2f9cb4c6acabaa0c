/*
 * Switches the wizard to the filter tab and refills filterRecyclerView with the adapter from
 * createFilterAdapter, laid out as a four-column vertical staggered grid.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drasato.gayvideochatfree.R;

import app.adapter.FilterAdapter;

/** The filter tab of the preview's wizard: the grid shows the camera filters again. */
public final class FilterTabClickListener implements View.OnClickListener {

    public final PreviewFragment fragment;

    public FilterTabClickListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.disableTabs();
        fragment.rootView.findViewById(R.id.filter_tab_image).setEnabled(true);
        // The old adapter is removed first. If createFilterAdapter returns null, the grid stays
        // empty and its layout manager is left unchanged.
        fragment.filterRecyclerView.setAdapter(null);
        FilterAdapter adapter = fragment.createFilterAdapter();
        if (adapter != null) {
            fragment.filterRecyclerView.swapAdapter(adapter, false);
            fragment.filterRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        }
    }
}
