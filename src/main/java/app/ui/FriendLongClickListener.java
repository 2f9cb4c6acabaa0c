/*
 * Handles long clicks in the friends expandable list. A friend (child) row opens an options dialog
 * for that friend, and the dialog's choices change the friend's status through the fragment. Group
 * rows are not handled here.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserListItem;

import app.ui.dialog.list.FriendOptionDialog;
import app.common.CashKey;
import app.util.PreferenceStore;

/**
 * 친구화면에서 `롱크릭`시 접수부분
 */
public class FriendLongClickListener implements AdapterView.OnItemLongClickListener {
    public final UserListFragment friendsFragment;

    public FriendLongClickListener(UserListFragment friendsFragment) {
        this.friendsFragment = friendsFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        UserListFragment friendsFragment = this.friendsFragment;
        // 친구타입인 경우
        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // The id is an ExpandableListView packed position, so the group and child indexes are
            // unpacked from it. The flat visible-row position is not used.
            int groupPosition = ExpandableListView.getPackedPositionGroup(id);
            int childPosition = ExpandableListView.getPackedPositionChild(id);
            // 선택된 친구항목
            UserListItem item = (UserListItem) friendsFragment.listAdapter.getChild(groupPosition, childPosition);
            FriendItem friendItem = item.getFriendItem();
            // The cached user state type is reset to normal before the dialog opens.
            PreferenceStore.getInstance().put(CashKey.CASH_KEY_USER_STATE_TYPE, "CASH_KEY_USER_STATE_NORMAL");

            // 친구옵션대화창을 현시한다.
            new FriendOptionDialog(friendsFragment.getContext(), friendItem.getFriendUser().getUserName(), new FriendOptionListener(friendsFragment, friendItem)).show();
            // Returning true consumes the press, so no ordinary click follows it.
            return true;
        }
        // Returning false leaves a long click on a group row unconsumed.
        return false;
    }
}
