/*
 * Puts a newly stored match at the front of HistoryFragment's icon list and shows that partner. It
 * reads the call number from the data map and loads the match record and profile image from
 * LocalDatabase. It then inserts an icon at index 0 and sets the fragment's position, the
 * adapter's selection and the list scroll to 0, so all three agree on the new entry.
 */
package app.ui;

import com.drasato.gayvideochatfree.Model.HistoryIconItem;
import com.drasato.gayvideochatfree.Model.HistoryItem;

import java.util.HashMap;

import app.util.LocalDatabase;

/**
 * A new match was stored (LocalDatabase.insertHistory, partner in UserTable): its icon goes to the
 * front of the history, selected, and its partner is shown. data: "userCallNumber".
 */
public class AddHistoryItemTask implements Runnable {

    public final HistoryFragment fragment;
    public final HashMap<String, Object> data;

    public AddHistoryItemTask(HistoryFragment fragment, HashMap<String, Object> data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        String userCallNumber = (String) data.get("userCallNumber");
        HistoryItem match = LocalDatabase.getInstance().getHistoryItem(userCallNumber);
        // If no match is stored for the number, the list, the selection and the shown user all
        // stay as they were.
        if (match == null) {
            return;
        }
        fragment.historyItems.add(0, new HistoryIconItem(LocalDatabase.getInstance().getProfileImage(userCallNumber),
                userCallNumber, match.getMatchingTime(), match.getUserInfo().getGenderCode()));
        fragment.historyPosition = 0;
        fragment.iconAdapter.selectedPosition = 0;
        fragment.iconAdapter.notifyDataSetChanged();
        fragment.profileList.scrollToPosition(0);
        fragment.showUserView(userCallNumber);
    }
}
