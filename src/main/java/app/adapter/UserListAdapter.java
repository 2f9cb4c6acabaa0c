/*
 * Fills each reused item_user_list row with one UserListItem: the photo decoded from the item's
 * bytes, or else a placeholder chosen by the friend's gender code, plus the user name. The rows
 * set no click handling of their own.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.Model.UserListItem;
import com.drasato.gayvideochatfree.R;

import java.util.List;

import app.util.AppUtils;

/**
 * Rows of users: photo (or the gendered placeholder) and name.
 */
public class UserListAdapter extends ArrayAdapter<UserListItem> {

    /** Bound to the screen that shows the list; told nothing yet. */
    public interface Listener {
    }

    public final Listener listener;

    public UserListAdapter(Context context, List<UserListItem> items, Listener listener) {
        super(context, 0, items);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A given view is reused, and both the picture and the name are set on every call, so
        // nothing from an earlier row stays visible.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_user_list, parent, false);
        UserListItem item = getItem(position);
        ImageView image = row.findViewById(R.id.user_list_image);
        if (item.getUserImage() != null) {
            image.setImageBitmap(AppUtils.decodeBitmap(item.getUserImage()));
        } else {
            // Without image bytes the item must carry a FriendItem; a null friend user, or any
            // code other than "F", gives the man image.
            UserInfo user = item.getFriendItem().getFriendUser();
            image.setImageResource(user != null && "F".equals(user.getGenderCode())
                    ? R.drawable.img_profile_woman : R.drawable.img_profile_man);
        }
        ((TextView) row.findViewById(R.id.user_list_name)).setText(item.getUserName());
        return row;
    }
}
