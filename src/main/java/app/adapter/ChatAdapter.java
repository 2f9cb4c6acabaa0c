/*
 * Turns each ChatContent of one chat into a row of a shared layout, choosing by the item's type
 * between a centred notice and a bubble set to one side. Rows are reused, so getView sets their
 * listeners and visibilities again on every call and then fills in text, a call record, a photo or
 * a file label. Long presses, and taps on file bubbles, go through the Callback, whose default
 * methods pass the position or the item on to ChatDialogActivity. fileOf gives the local path
 * where a file row's file is looked up.
 */
package app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.R;

import java.io.File;
import java.util.List;

import app.core.AppConfig;
import app.dialog.callbacks.ChatDialogCallbackHolder;

/**
 * Rows of one chat: notices (type 10) in the middle; texts (14, a translation after the "ᆠ"
 * separator on its own line), call records (17), photos (11) and other files (message = file id)
 * on the right when sent and on the left when received.
 */
public class ChatAdapter extends ArrayAdapter<ChatContent> {

    /**
     * What a row does on a long press and on a tap on its file. The chat screen's
     * ChatDialogCallbackHolder is the one implementation.
     */
    public interface Callback {
        /** Long press: the delete dialog for that row. */
        default void onLongPress(int position) {
            // The cast requires every implementation to be a ChatDialogCallbackHolder; any other
            // class makes it throw ClassCastException.
            ChatDialogActivity.onMessageLongPress((ChatDialogCallbackHolder) this, position);
        }

        /** A tap on a photo or file row. */
        default void onFileTap(ChatContent item) {
            ChatDialogActivity.onFileTap((ChatDialogCallbackHolder) this, item);
        }
    }

    public final Callback callback;

    public ChatAdapter(Context context, List<ChatContent> items, Callback callback) {
        super(context, 0, items);
        this.callback = callback;
    }

    /** Where the main screen saves a received file: photos under chatFileDir, others under downloadsPath. */
    public static File fileOf(ChatContent item) {
        // The item's message is the file name: a photo whose message is "abc" resolves to
        // chatFileDir/abc, and every other type resolves to downloadsPath/abc.
        return new File(item.getType() == ChatDialogActivity.TYPE_PHOTO ? AppConfig.chatFileDir : AppConfig.downloadsPath, item.getMessage());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still has its earlier listeners, visibilities and picture, so everything
        // below is set again for the new item.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_chat_message, parent, false);
        final ChatContent item = getItem(position);
        TextView notice = row.findViewById(R.id.chat_item_notice);
        LinearLayout bubble = row.findViewById(R.id.chat_item_bubble);
        TextView text = row.findViewById(R.id.chat_item_text);
        ImageView image = row.findViewById(R.id.chat_item_image);
        // The listener captures this bind's position, so a long press on the row reports the
        // position it was last bound to.
        View.OnLongClickListener longPress = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callback.onLongPress(position);
                return true;
            }
        };
        row.setOnLongClickListener(longPress);
        bubble.setOnLongClickListener(longPress);
        // Cleared on every bind because only file rows set a tap listener further down; otherwise
        // a reused file row would still open its old item.
        bubble.setOnClickListener(null);
        bubble.setClickable(false);

        int type = item.getType();
        boolean isNotice = type == ChatDialogActivity.TYPE_NOTICE;
        notice.setVisibility(isNotice ? View.VISIBLE : View.GONE);
        bubble.setVisibility(isNotice ? View.GONE : View.VISIBLE);
        if (isNotice) {
            notice.setText(item.getMessage());
            // Notice rows return before the side and time are set, so those keep the recycled
            // row's values inside the hidden bubble.
            return row;
        }
        LinearLayout.LayoutParams side = (LinearLayout.LayoutParams) bubble.getLayoutParams();
        // Received messages sit at the start and sent ones at the end, both for the bubble in its
        // parent and for the bubble's contents.
        side.gravity = item.isRecved() ? Gravity.START : Gravity.END;
        bubble.setLayoutParams(side);
        bubble.setGravity(item.isRecved() ? Gravity.START : Gravity.END);
        // For a time in the form yyyy-MM-dd HH:mm:ss, characters 11 to 15 are HH:mm; a null or
        // shorter string shows no time.
        String time = item.getTime();
        ((TextView) row.findViewById(R.id.chat_item_time)).setText(
                time != null && time.length() >= 16 ? time.substring(11, 16) : "");

        text.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        if (type == ChatDialogActivity.TYPE_TEXT) {
            // Each separator becomes a line break, so a message and its translation show on two
            // lines; a null message shows empty.
            text.setText(item.getMessage() == null ? "" : item.getMessage().replace("ᆠ", "\n"));
        } else if (type == 17) {
            text.setText(getContext().getString(R.string.chat_call_record, item.getMessage()));
        } else {
            File file = fileOf(item);
            // A photo whose file is not on the device shows the photo label instead, but it still
            // gets the tap listener below.
            if (type == ChatDialogActivity.TYPE_PHOTO && file.exists()) {
                image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
            } else {
                text.setText(type == ChatDialogActivity.TYPE_PHOTO ? R.string.chat_photo : R.string.chat_file);
            }
            // Every row that is neither text nor a call record hands its item to onFileTap,
            // whether or not the file exists locally.
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFileTap(item);
                }
            });
        }
        return row;
    }
}
