/*
 * Builds one chat-list row per call number. The user and the profile image are looked up in
 * LocalDatabase at bind time, and the last entry comes from the map passed in. The photo falls
 * back to a placeholder chosen by gender code and the name falls back to the call number. The
 * preview text depends on the last entry's type, and the time shown depends on its day.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;
import app.util.LocalDatabase;

/**
 * The chat-list page's rows, one per chat (items are call numbers): the user's photo and name,
 * the chat's last entry and its time (the hour today, else the date).
 */
public class ChatRoomAdapter extends ArrayAdapter<String> {

    private final Map<String, ChatContent> lastMessages;

    public ChatRoomAdapter(Context context, List<String> callNumbers, Map<String, ChatContent> lastMessages) {
        super(context, 0, callNumbers);
        this.lastMessages = lastMessages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_chat_list, parent, false);
        String callNumber = getItem(position);
        // Both lookups run on every bind, so a row shows the database as it is when the row comes
        // into view.
        UserInfo user = LocalDatabase.getInstance().getUserInfo(callNumber);
        byte[] image = LocalDatabase.getInstance().getProfileImage(callNumber);
        ImageView imageView = row.findViewById(R.id.chat_list_image);
        if (image != null) {
            imageView.setImageBitmap(AppUtils.decodeBitmap(image));
        } else {
            imageView.setImageResource(user != null && "F".equals(user.getGenderCode())
                    ? R.drawable.img_profile_woman : R.drawable.img_profile_man);
        }
        ((TextView) row.findViewById(R.id.chat_list_name)).setText(
                user != null && user.getUserName() != null ? user.getUserName() : callNumber);
        // Every call number in the list needs an entry in lastMessages, since its type, message
        // and time are read below.
        ChatContent last = lastMessages.get(callNumber);
        String text;
        if (last.getType() == ChatDialogActivity.TYPE_PHOTO) {
            text = getContext().getString(R.string.LN_CHAT_LIST_PHOTO);
        } else if (last.getType() == 17) {
            text = getContext().getString(R.string.LN_CHAT_LIST_CALL, last.getMessage());
        } else {
            // Text entries and any type not handled above show the raw message.
            text = last.getMessage();
        }
        ((TextView) row.findViewById(R.id.chat_list_message)).setText(text);
        // time is "yyyy-MM-dd HH:mm:ss.SSS".
        String time = last.getTime();
        // Today's date in the device's default time zone is matched as a prefix: a time that
        // starts with it shows characters 11 to 15 (HH:mm), and any other time shows its first ten
        // characters (yyyy-MM-dd).
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ((TextView) row.findViewById(R.id.chat_list_time)).setText(
                time.startsWith(today) ? time.substring(11, 16) : time.substring(0, 10));
        return row;
    }
}
