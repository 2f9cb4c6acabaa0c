/*
 * Click handler that closes the emotion panel, re-enables its tab image and rebuilds the emotion
 * list with a fresh filter adapter laid out as a four-column vertical staggered grid.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drasato.gayvideochatfree.R;

import app.adapter.FilterAdapter;

public final class EmotionTabClickListener implements View.OnClickListener {
    public final MainFragment panel;

    public EmotionTabClickListener(MainFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        MainFragment panel = this.panel;
        panel.hideEmotionPanel();
        panel.rootView.findViewById(R.id.emotion_tab_image).setEnabled(true);
        // Clearing the adapter first means the list stays empty when createFilterAdapter returns
        // null.
        panel.emotionRecyclerView.setAdapter(null);
        FilterAdapter filter = panel.createFilterAdapter();
        if (filter != null) {
            panel.emotionRecyclerView.swapAdapter(filter, false);
            panel.emotionRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        }
    }
}
