/*
 * Lists the friends whose status matches one manage type and lets each of them be changed. The
 * type is read once from PreferenceStore. onCreate filters LocalDatabase's friend map by that
 * status, requests any missing photos, sorts the rows by name and binds them through
 * UserListAdapter; UserManageCallbackHolder goes to both the adapter and the row dialogs. Changes
 * come back as message 11 on the main-thread handler and reach refreshUser, which drops or updates
 * the matching row in userList, re-sorts it and calls notifyDataSetChanged.
 */
package com.drasato.gayvideochatfree.DialogActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserListItem;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.adapter.UserListAdapter;
import app.common.CashKey;
import app.dialog.callbacks.FriendRequestDialogCallback;
import app.dialog.callbacks.FriendStatusUpdateHandler;
import app.dialog.callbacks.UserImageResponseHandler;
import app.dialog.callbacks.UserManageCallbackHolder;
import app.dialog.callbacks.UserManageCloseClickListener;
import app.dialog.callbacks.UserManageResponseHandler;
import app.dialog.callbacks.UserManageStatusCallback;
import app.network.UserApi;
import app.util.LocalDatabase;
import app.util.PreferenceStore;
import app.widget.UserActionDialog;

/**
 * The blocked (CUTOUT) or hidden (HIDE) friends, as PreferenceStore's CASH_KEY_MANAGE_TYPE says
 * (true = hidden). A row opens its actions: unblock or unhide, ask for friendship, block.
 */
public class UserManageDialogActivity extends BaseActivity {

    /** By name. */
    public static final Comparator<UserListItem> USER_COMPARATOR = new Comparator<UserListItem>() {
        @Override
        public int compare(UserListItem a, UserListItem b) {
            // String.valueOf turns a null name into the text "null", so such a row sorts under
            // that text instead of throwing.
            return String.valueOf(a.getUserName()).compareToIgnoreCase(String.valueOf(b.getUserName()));
        }
    };

    /**
     * Rows in name order; the index in this list is the click position that onItemClick reads.
     */
    public final List<UserListItem> userList = new ArrayList<>();
    public UserListAdapter adapter;
    public UserManageCallbackHolder callbackHolder;
    /** True: the hidden friends; false: the blocked ones. */
    public boolean hiddenList;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 11: obj is the call number whose status changed.
            if (msg.what == 11) {
                refreshUser(UserManageDialogActivity.this, (String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage_dialog);
        // Only a stored Boolean.TRUE selects the hidden list; a missing or non-Boolean value gives
        // the blocked list.
        hiddenList = Boolean.TRUE.equals(PreferenceStore.getInstance().get(CashKey.CASH_KEY_MANAGE_TYPE));
        ((TextView) findViewById(R.id.user_manage_title)).setText(
                hiddenList ? R.string.manage_title_hide : R.string.manage_title_cutout);
        findViewById(R.id.user_manage_close).setOnClickListener(new UserManageCloseClickListener(this));

        // Each friend is checked only once, here. refreshUser later updates or removes existing
        // rows, but a friend that newly reaches this status is never added.
        for (FriendItem friend : LocalDatabase.getInstance().getFriendMap().values()) {
            if (listStatus().equals(friend.getFriendStatusCode())) {
                String callNumber = friend.getFriendUserCallNumber();
                UserListItem item = new UserListItem();
                item.setFriendItem(friend);
                // Without a stored user, the call number is shown as the name.
                item.setUserName(friend.getFriendUser() != null ? friend.getFriendUser().getUserName() : callNumber);
                item.setUserImage(LocalDatabase.getInstance().getProfileImage(callNumber));
                userList.add(item);
                // The row is added with a null image first, and the missing photo is then
                // requested from the server.
                if (item.getUserImage() == null) {
                    UserApi.getInstance().getUserImage(callNumber, new UserImageResponseHandler(this, this, callNumber));
                }
            }
        }
        // Sorted once, after all the rows are in.
        Collections.sort(userList, USER_COMPARATOR);
        callbackHolder = new UserManageCallbackHolder(this);
        adapter = new UserListAdapter(this, userList, callbackHolder);
        ListView list = findViewById(R.id.user_manage_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserListItem item = userList.get(position);
                String callNumber = item.getFriendItem().getFriendUserCallNumber();
                // Hidden rows get the status callback and blocked rows the friend-request
                // callback. Both carry the row's call number, and the dialog is told which list it
                // is on.
                UserActionDialog.Listener actions = hiddenList
                        ? new UserManageStatusCallback(callbackHolder, callNumber)
                        : new FriendRequestDialogCallback(callbackHolder, callNumber, item.getUserName());
                new UserActionDialog(UserManageDialogActivity.this, hiddenList, actions).show();
            }
        });
    }

    /**
     * The status code a friend must carry to belong to this list. refreshUser also uses it, so a
     * row whose status changes is removed.
     */
    private String listStatus() {
        return hiddenList ? "HIDE" : "CUTOUT";
    }

    /** Re-reads the friend: the row goes when it no longer belongs to this list, else it is updated. */
    public static void refreshUser(UserManageDialogActivity a, String callNumber) {
        // A friend that is no longer stored comes back null, and its row is removed.
        FriendItem friend = LocalDatabase.getInstance().getFriend(callNumber);
        for (int i = 0; i < a.userList.size(); i++) {
            UserListItem item = a.userList.get(i);
            if (item.getFriendItem().getFriendUserCallNumber().equals(callNumber)) {
                if (friend == null || !a.listStatus().equals(friend.getFriendStatusCode())) {
                    // Removing at i skips no rows, because the break ends the loop right after.
                    a.userList.remove(i);
                } else {
                    item.setFriendItem(friend);
                }
                break;
            }
        }
        // An unknown call number leaves the list unchanged, but the list is still re-sorted and
        // the adapter still refreshed.
        Collections.sort(a.userList, USER_COMPARATOR);
        a.adapter.notifyDataSetChanged();
    }

    /** Local only: sets the stored friend's status. */
    public static void updateUserStatus(UserManageDialogActivity a, String callNumber, String status) {
        // Changes only the stored friend, never userList. A call number with no stored friend is
        // ignored, and the row changes only when refreshUser runs.
        FriendItem friend = LocalDatabase.getInstance().getFriend(callNumber);
        if (friend != null) {
            friend.setFriendStatusCode(status);
            LocalDatabase.getInstance().updateFriend(friend);
        }
    }

    /** Sends the friend status (NORMAL, CUTOUT or NONE); FriendStatusUpdateHandler stores it. */
    public static void updateFriendStatus(UserManageDialogActivity a, String callNumber, String statusCode) {
        // Only the status code is sent, with the call number as the target; nothing local changes
        // in this method.
        RequestParams params = new RequestParams();
        params.put("friendStatusCode", statusCode);
        UserApi.getInstance().updateFriendStatus(callNumber, params,
                new FriendStatusUpdateHandler(a, a, callNumber, statusCode));
    }

    /** Sends a friend request; UserManageResponseHandler takes the reply. */
    public static void requestFriend(UserManageDialogActivity a, String callNumber) {
        UserApi.getInstance().sendFriendRequest(callNumber, new UserManageResponseHandler(a, a, callNumber));
    }
}
