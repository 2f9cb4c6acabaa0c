/*
 * Binds one ChatDialogActivity at construction. The clicked view is never read, so any number of
 * views can share one instance.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

/**
 * Opens the side drawer through ChatDialogActivity.openDrawer on any click.
 */
public class ChatMenuClickListener implements View.OnClickListener {

  public final ChatDialogActivity activity;

  public ChatMenuClickListener(ChatDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    ChatDialogActivity.openDrawer(this.activity);
  }
}
