/*
 * Handles a click on PreviewFragment's emoticon tab. It highlights that tab, loads the stored
 * EMOTICON filter items, keeps the unlocked ones and shows them in the fragment's filter grid
 * through a FilterAdapter. The adapter gets the fragment's grid item width and height and a
 * FilterSelectListener, so picking an item is routed back into the same fragment.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drasato.gayvideochatfree.Model.FilterItemElement;
import com.drasato.gayvideochatfree.R;

import app.adapter.FilterAdapter;
import app.common.AppConstants;
import app.util.LocalDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EmoticonTabClickListener implements View.OnClickListener {
	
	public final PreviewFragment fragment;
	
	public EmoticonTabClickListener(PreviewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View view) {
		FilterItemElement elem;
		
		PreviewFragment fragment = this.fragment;
		// The emoticon tab is enabled after disableTabs runs, so that call cannot undo it.
		fragment.disableTabs();
		
		fragment.rootView.findViewById(R.id.emotion_tab_image).setEnabled(true);
		
		// The old adapter is dropped before the new list is built, so if no emoticon is unlocked
		// the grid stays empty.
		fragment.filterRecyclerView.setAdapter(null);
		
		List<FilterItemElement> elementList = LocalDatabase.getInstance().getFilterItems("EMOTICON");
		// Split the emoticons into available and other items
		List<FilterItemElement> availableItems = new ArrayList();
		List<FilterItemElement> otherItems = new ArrayList();
		
		Iterator<FilterItemElement> it = elementList.iterator();
		while (true) {
			if (!it.hasNext()) {
				break;
			}
			elem = it.next();
			// Each item is checked with isItemUnlocked for the EMOTICON category, and only items
			// that pass go to the adapter.
			if (AppConstants.getInstance().isItemUnlocked("EMOTICON", elem.getItemId(), true)) {
				availableItems.add(elem);
			} else {
				otherItems.add(elem);
			}
		}
		FilterAdapter adapter = null;
		
		if (!availableItems.isEmpty()) {
			
			String cipherText = AppConstants.itemKey;
			
			Context context = fragment.getContext();
			
			int width = fragment.gridItemWidth;
			int height = fragment.gridItemSize;
			
			FilterSelectListener selectListener = new FilterSelectListener(fragment);
			
			adapter = new FilterAdapter(context, availableItems, "EMOTICON", width, height, null);
			
			// The item folder (AppConstants.itemKey) and select listener are set after construction,
			// before the adapter is attached.
			adapter.imagePath = cipherText;
			
			adapter.itemClickListener = selectListener;
		}
		
		if (adapter != null) {
			fragment.filterRecyclerView.swapAdapter(adapter, false);
			// Four vertical columns; when every item has the same height, 9 unlocked emoticons
			// fill three rows of 4, 4 and 1.
			fragment.filterRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
			// The false argument to swapAdapter skips removing and recycling existing views, which
			// setAdapter(null) above has already cleared.
			adapter.notifyDataSetChanged();
		}
		
	}
}
