/*
 * Dialog button listener that opens the user info view on the main fragment for the UserInfo
 * stored under the key userInfo in the given map; a value of another type fails the cast.
 */
package app.ui;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Model.UserInfo;

import java.util.HashMap;

public final class UserInfoDialogListener implements DialogInterface.OnClickListener {
    public final MainFragment fragment;
    public final HashMap extras;

    public UserInfoDialogListener(MainFragment fragment, HashMap extras) {
        this.fragment = fragment;
        this.extras = extras;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.showUserInfo((UserInfo) extras.get("userInfo"));
    }
}
