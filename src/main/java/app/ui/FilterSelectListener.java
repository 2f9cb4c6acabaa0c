/*
 * Plays the emoticon chosen in PreviewFragment's grid by sending message 103, carrying the file
 * path, to the fragment's handler. If the .webp file is not on disk, it is first downloaded
 * through UserApi and written to that path. The message is then sent from the download's success
 * callback, so a failed download plays nothing.
 */
package app.ui;

import android.os.Message;
import android.view.View;

import java.io.File;

import app.adapter.FilterAdapter;
import app.common.BaseResponseHandler;
import app.network.UserApi;
import app.util.AppUtils;
import cz.msebera.android.httpclient.Header;

/** An emoticon picked in the preview's wizard plays over the preview (message 103). */
public final class FilterSelectListener implements FilterAdapter.ItemClickListener {

    public final PreviewFragment fragment;

    public FilterSelectListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, String path) {
        // The adapter's path names the item file without its ".webp" ending.
        final String file = path + ".webp";
        if (new File(file).exists()) {
            Message msg = Message.obtain(fragment.handler, 103, file);
            fragment.handler.sendMessage(msg);
        } else {
            // Not on the device yet: fetched first, as the call screen does, then played.
            UserApi.getInstance().fetchItemImage("EMOTICON", new File(path).getName(),
                    new BaseResponseHandler(view.getContext()) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The download is saved under the same path that was checked, so the
                            // next pick of this item finds the file and skips the download.
                            File saved = new File(file);
                            AppUtils.writeFile(responseBody, saved.getParent(), saved.getName());
                            fragment.handler.sendMessage(Message.obtain(fragment.handler, 103, file));
                        }
                    });
        }
    }

    @Override
    public void onItemLongClick(View view, int position, String path) {
    }
}
