package app.ui;

import android.os.Message;
import android.view.View;

import java.io.File;

import app.adapter.FilterAdapter;

/** An emoticon picked in the preview's wizard plays over the preview (message 103). */
public final class FilterSelectListener implements FilterAdapter.ItemClickListener {

    public final PreviewFragment fragment;

    public FilterSelectListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, String path) {
        // The adapter's path names the item file without its ".webp" ending.
        String file = path + ".webp";
        if (new File(file).exists()) {
            Message msg = Message.obtain(fragment.handler, 103, file);
            fragment.handler.sendMessage(msg);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, String path) {
    }
}
