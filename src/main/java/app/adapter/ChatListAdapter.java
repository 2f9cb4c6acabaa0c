/*
 * Keeps the phrase texts for display and, index for index, the string resource id of each phrase,
 * read once from the matchingChatList typed array, so the row that was picked can be mapped back
 * to its resource.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ArrayAdapter;

import com.drasato.gayvideochatfree.R;

/**
 * The call's canned chat phrases (string-array matchingChatList); row 0 opens free-text input.
 */
public class ChatListAdapter extends ArrayAdapter<String> {

    private final int[] messageResIds;

    public ChatListAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        TypedArray ids = context.getResources().obtainTypedArray(R.array.matchingChatList);
        messageResIds = new int[ids.length()];
        for (int i = 0; i < messageResIds.length; i++) {
            // Entries that are not resource references get -1.
            messageResIds[i] = ids.getResourceId(i, -1);
        }
        ids.recycle();
    }

    /** The string resource of the phrase at position, resolved again in the peer's language; -1 if none. */
    public int getMessageResId(int position) {
        return position >= 0 && position < messageResIds.length ? messageResIds[position] : -1;
    }
}
