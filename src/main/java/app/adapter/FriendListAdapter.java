/*
 * Backs an expandable list whose group titles come from one array and whose child rows come from a
 * list of UserListItem lists, matched by group index. Child rows use the same item_user_list
 * layout as the flat user list: the photo is decoded from the item's bytes, or a placeholder is
 * chosen by the friend's gender code. Group 0's rows forward taps to profileClickListener, while
 * the other groups' rows are left to the list's own click handling.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.Model.UserListItem;
import com.drasato.gayvideochatfree.R;

import java.util.ArrayList;

import app.util.AppUtils;

/**
 * The friends page's groups of users (my profile, then the friends by status) with their rows:
 * photo (or the gendered placeholder) and name. Group and child ids are their positions, so the
 * list's ids are packed positions.
 */
public class FriendListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final String[] groupTitles;
    /**
     * One inner list per group, in the same order as groupTitles. getGroupCount counts this list
     * while getGroup and getGroupView index the titles, so the titles must cover every group.
     */
    private final ArrayList<ArrayList<UserListItem>> groups;
    /** Tap on a row of group 0 (my profile). */
    public View.OnClickListener profileClickListener;

    public FriendListAdapter(Context context, String[] groupTitles, ArrayList<ArrayList<UserListItem>> groups) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The platform's one-line expandable item layout; its text1 view takes the title.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(groupTitles[groupPosition]);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_user_list, parent, false);
        UserListItem item = groups.get(groupPosition).get(childPosition);
        ImageView image = row.findViewById(R.id.user_list_image);
        if (item.getUserImage() != null) {
            image.setImageBitmap(AppUtils.decodeBitmap(item.getUserImage()));
        } else {
            // Rows without image bytes need a FriendItem. Only gender code "F" gives the woman
            // image; a null friend user or any other code gives the man image.
            UserInfo user = item.getFriendItem().getFriendUser();
            image.setImageResource(user != null && "F".equals(user.getGenderCode())
                    ? R.drawable.img_profile_woman : R.drawable.img_profile_man);
        }
        ((TextView) row.findViewById(R.id.user_list_name)).setText(item.getUserName());
        // My own row takes its taps itself, so the list's friend long press never reaches it.
        row.setOnClickListener(groupPosition == 0 ? profileClickListener : null);
        // setOnClickListener makes a view clickable even when it is given null, so clickability is
        // set afterwards to keep rows outside group 0 unclickable.
        row.setClickable(groupPosition == 0);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable; in group 0 the row's own click listener takes the
        // tap, because the row is clickable.
        return true;
    }
}
