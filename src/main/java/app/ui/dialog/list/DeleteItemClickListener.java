/*
 * Handles a tap in the delete list dialog. When the tapped row is the delete label, it deletes the
 * chosen chat entry from the table that matches the entry's type. It then fixes the stored last
 * message if that entry was the newest, removes it from the chat adapter and closes the dialog.
 */
package app.ui.dialog.list;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;

import app.dialog.callbacks.ChatActionHolder;
import app.util.LocalDatabase;

public class DeleteItemClickListener implements AdapterView.OnItemClickListener {

  public final DeleteListDialog dialog;

  public final ArrayAdapter adapter;

  public final String text;

  public DeleteItemClickListener(DeleteListDialog dialog, ArrayAdapter adapter, String text) {

    this.dialog = dialog;
    this.adapter = adapter;
    this.text = text;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // A row whose text differs from the delete label does nothing, and the dialog stays open.
    if (((String) adapter.getItem(position)).equals(text)) {
      // The dialog's host must be a ChatActionHolder, which supplies the chat activity and the
      // adapter index of the entry.
      ChatActionHolder holder = (ChatActionHolder) this.dialog.host;
      ChatDialogActivity activity = holder.owner.activity;
      int index = holder.index;
      ChatContent item = activity.chatAdapter.getItem(index);
      int type = item.getType();
      String time = item.getTime();

      // types 10, 11 and 14 are kept in ChatHistory, all others in DirectCallHistory
      boolean isCallEntry = type != 10 && type != 14 && type != 11;
      // With 5 entries in the adapter, only index 4 counts as last.
      boolean isLast = index == activity.chatAdapter.getCount() - 1;

      String logMsg = "onDelete : " + isCallEntry + " , " + isLast + " , " + time;

      if (isCallEntry) {
        String callNumber = activity.userCallNumber;
        SQLiteDatabase db = LocalDatabase.getInstance().getWritableDatabase();
        // Rows are matched on the partner's call number and the entry's time, so all rows sharing
        // both values are deleted together.
        try {
          db.beginTransaction();
          db.delete("DirectCallHistory", "userCallNumber=? AND time=?", new String[] {callNumber, time});
          db.setTransactionSuccessful();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          db.endTransaction();
        }
      } else {
        String callNumber = activity.userCallNumber;
        SQLiteDatabase db = LocalDatabase.getInstance().getWritableDatabase();
        try {
          db.beginTransaction();
          db.delete("ChatHistory", "userCallNumber=? AND time=?", new String[] {callNumber, time});
          db.setTransactionSuccessful();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          db.endTransaction();
        }
      }

      // If the deleted entry was the only one, the last message is cleared. Otherwise the entry
      // just before it becomes the stored last message.
      if (isLast) {
        if (index == 0) {
          LocalDatabase.getInstance().clearLastMessage(activity.userCallNumber);
        } else {
          LocalDatabase.getInstance()
              .updateChatHistory(activity.userCallNumber, activity.chatAdapter.getItem(index - 1));
        }
      }

      // The entry is removed from the adapter only after the lookups by index, so index - 1 still
      // refers to the previous entry.
      activity.chatAdapter.remove(item);
      dialog.dismiss();
    }
  }
}
