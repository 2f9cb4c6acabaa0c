package app.dialog.callbacks;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

/**
 * Drawer toggle that also locks the chat input: a() disables it and b() enables it again.
 */
public class ChatDrawerToggle extends d.b.k.b {
    public final ChatDialogActivity activity;

    public ChatDrawerToggle(final ChatDialogActivity activity, final Activity activity1,
                     final DrawerLayout drawerLayout, final int openRes, final int closeRes) {
        super(activity1, drawerLayout, openRes, closeRes);
        this.activity = activity;
    }

    @Override
    public void a(final View view) {
        // Offset goes to 1 here; b() sets it back to 0.
        this.e(1.0f);
        if (this.f_3) {
            final int h = this.h;
            this.a_4.e(h);
        }
        this.activity.messageInput.setEnabled(false);
    }

    @Override
    public void b(final View view) {
        this.e(0.0f);
        if (this.f_3) {
            final int g = this.g;
            this.a_4.e(g);
        }
        this.activity.messageInput.setEnabled(true);
    }
}
