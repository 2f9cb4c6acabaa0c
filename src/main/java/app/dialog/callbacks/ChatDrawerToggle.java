/*
 * Ties drawer events to the chat activity's messageInput, so nothing can be typed while the drawer
 * covers the chat.
 */
package app.dialog.callbacks;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

/**
 * Drawer toggle that also locks the chat input: opening disables it and closing enables it again.
 */
public class ChatDrawerToggle extends ActionBarDrawerToggle {
    public final ChatDialogActivity activity;

    /**
     * activity is the chat screen whose input gets locked, while activity1 is the host handed to
     * the base toggle; both may be the same object.
     */
    public ChatDrawerToggle(final ChatDialogActivity activity, final Activity activity1,
                     final DrawerLayout drawerLayout, final int openRes, final int closeRes) {
        super(activity1, drawerLayout, openRes, closeRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(final View view) {
        // The base toggle updates its own drawer state before the input is locked.
        super.onDrawerOpened(view);
        this.activity.messageInput.setEnabled(false);
    }

    @Override
    public void onDrawerClosed(final View view) {
        // The input is enabled again only once the drawer has fully closed.
        super.onDrawerClosed(view);
        this.activity.messageInput.setEnabled(true);
    }
}
