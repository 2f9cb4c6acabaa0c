/*
 * Builds the friends page from the local database. loadUsers refills three lists (my row,
 * favourites, normal friends), which are the groups of an ExpandableListView adapter, and every
 * change ends by calling it again. Friend status changes go to the server first and reach the
 * database only after a successful reply. A main-looper handler and posted runnables carry the
 * image and name updates. A RefreshTimerTask is scheduled every 60 seconds while the page is
 * resumed.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;
import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserListItem;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import app.adapter.FriendListAdapter;
import app.common.BaseResponseHandler;
import app.common.EventType;
import app.core.AppConfig;
import app.core.LifecycleFragment;
import app.event.UserEventListener;
import app.network.UserApi;
import app.util.LocalDatabase;
import cz.msebera.android.httpclient.Header;

/**
 * The friends page of the main screen (event target 11): my profile row, then the friends by status
 * (FAVORITES, NORMAL) in an expandable list read from the local database. A long press on a friend
 * opens its options; the add button opens the friend search.
 */
public class UserListFragment extends LifecycleFragment implements UserEventListener {

    /**
     * The three backing lists are created once and only ever cleared and refilled, so groupedUsers
     * and the adapter keep pointing at the same objects.
     */
    private final ArrayList<UserListItem> profileUsers = new ArrayList<>();
    private final ArrayList<UserListItem> favoriteUsers = new ArrayList<>();
    private final ArrayList<UserListItem> friendUsers = new ArrayList<>();
    /** Group 0: my own row. */
    public final List<UserListItem> myProfileUsers = profileUsers;
    /** The list's groups: my profile, favourites, friends. */
    public final ArrayList<ArrayList<UserListItem>> groupedUsers = new ArrayList<>();
    /**
     * Null until onCreateView; onEvent and loadUsers check it before touching the list.
     */
    public FriendListAdapter listAdapter;
    public ExpandableListView listView;
    /**
     * Created in onResume and cancelled in onPause. A cancelled java.util.Timer cannot be
     * scheduled again, so each resume makes a new one.
     */
    private Timer refreshTimer;

    /** 13: my profile image was downloaded and stored (obj its bytes). */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 13) {
                // The message's obj is not read here; UserImageUpdater is simply run on the main
                // thread.
                new UserImageUpdater(UserListFragment.this).run();
            }
        }
    };

    /**
     * The order of these adds is the display order of the groups.
     */
    public UserListFragment() {
        groupedUsers.add(profileUsers);
        groupedUsers.add(favoriteUsers);
        groupedUsers.add(friendUsers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_list, container, false);
        root.findViewById(R.id.friend_add_button).setOnClickListener(new AddUserClickListener(this));
        listView = root.findViewById(R.id.friend_list);
        // Titles are matched to groups by index, so this array must stay in the order the
        // constructor added them: profile, favourites, friends.
        listAdapter = new FriendListAdapter(getContext(), new String[] {getString(R.string.LN_FRIEND_GROUP_PROFILE),
                getString(R.string.LN_FRIEND_GROUP_FAVORITES), getString(R.string.LN_FRIEND_GROUP_FRIENDS)}, groupedUsers);
        listAdapter.profileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyProfileDialogActivity.class));
            }
        };
        listView.setAdapter(listAdapter);
        listView.setOnItemLongClickListener(new FriendLongClickListener(this));
        // loadUsers always adds my row, so get(0) below cannot fail. The groups are expanded after
        // it, so each one opens already filled.
        loadUsers();
        for (int i = 0; i < groupedUsers.size(); i++) {
            listView.expandGroup(i);
        }
        // With no stored image for my call number, the image is requested from the server and
        // ProfileImageHandler receives the reply.
        if (myProfileUsers.get(0).getUserImage() == null) {
            UserApi.getInstance().getUserImage(AppConfig.deviceToken, new ProfileImageHandler(this, getContext()));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A name changed in my profile shows once the page is back.
        if (AppConfig.currentUser != null) {
            // Posted rather than run directly, so the name update happens after onResume has
            // returned.
            handler.post(new UserNameUpdater(this));
        }
        refreshTimer = new Timer(true);
        // First run after 60000 ms, then every 60000 ms. The true flag makes the timer thread a
        // daemon, and the task runs on that thread, not the main one.
        refreshTimer.schedule(new RefreshTimerTask(this), 60000, 60000);
    }

    @Override
    public void onPause() {
        // Stops further refreshes while the page is not in front.
        refreshTimer.cancel();
        super.onPause();
    }

    /** Reads my row and the friends from the local database into their groups, each sorted by name. */
    public void loadUsers() {
        LocalDatabase database = LocalDatabase.getInstance();
        myProfileUsers.clear();
        favoriteUsers.clear();
        friendUsers.clear();
        FriendItem me = new FriendItem();
        me.setFriendUserCallNumber(AppConfig.deviceToken);
        me.setFriendUser(AppConfig.currentUser);
        UserListItem myRow = new UserListItem();
        myRow.setFriendItem(me);
        myRow.setUserName(AppConfig.currentUser != null ? AppConfig.currentUser.getUserName() : null);
        myRow.setUserImage(database.getProfileImage(AppConfig.deviceToken));
        myProfileUsers.add(myRow);
        for (FriendItem friend : database.getFriendMap().values()) {
            String status = friend.getFriendStatusCode();
            // Friends with other statuses, such as HIDE or CUTOUT, are left out. Setting one of
            // those statuses therefore removes the row on the next load.
            if (!"FAVORITES".equals(status) && !"NORMAL".equals(status)) {
                continue;
            }
            String callNumber = friend.getFriendUserCallNumber();
            UserListItem item = new UserListItem();
            item.setFriendItem(friend);
            // A friend with no user data is listed under its call number.
            item.setUserName(friend.getFriendUser() != null ? friend.getFriendUser().getUserName() : callNumber);
            item.setUserImage(database.getProfileImage(callNumber));
            ("FAVORITES".equals(status) ? favoriteUsers : friendUsers).add(item);
        }
        // Only the two friend groups are sorted, with the comparator the user management dialog
        // uses; my row stays alone in group 0.
        Collections.sort(favoriteUsers, UserManageDialogActivity.USER_COMPARATOR);
        Collections.sort(friendUsers, UserManageDialogActivity.USER_COMPARATOR);
        // Before onCreateView there is no adapter, so the lists are only filled.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the friend's status (NORMAL, HIDE or CUTOUT) on the server, then in the local database, and
     * regroups the list; localOnly skips the server.
     */
    public void updateFriendStatus(final String userCallNumber, final String status, boolean localOnly) {
        // With localOnly set, the database changes at once and no request is sent.
        if (localOnly) {
            saveFriendStatus(userCallNumber, status);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("friendStatusCode", status);
        // On a failed reply only BaseResponseHandler's failure handling runs; the local status and
        // the list stay unchanged.
        UserApi.getInstance().updateFriendStatus(userCallNumber, params, new BaseResponseHandler(getContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                saveFriendStatus(userCallNumber, status);
            }
        });
    }

    private void saveFriendStatus(String userCallNumber, String status) {
        FriendItem friend = LocalDatabase.getInstance().getFriend(userCallNumber);
        // A call number missing from the local database changes nothing, but the list is still
        // reloaded.
        if (friend != null) {
            friend.setFriendStatusCode(status);
            LocalDatabase.getInstance().updateFriend(friend);
        }
        loadUsers();
    }

    @Override
    public void onEvent(EventType type, HashMap<String, Object> data) {
        // Before the view exists there is no list: it is read when the view is made.
        if (listAdapter == null) {
            return;
        }
        // CHANGE_MY_PROFILE only refreshes my image through the handler. The list-changing events
        // reload everything, and other events are ignored.
        switch (type) {
            case CHANGE_MY_PROFILE:
                handler.post(new UserImageUpdater(this));
                break;
            case ADD_USER:
            case REMOVE_USER:
            case REFRESH:
            case REFRESH_PROFILE:
            case REFRESH_STATUS:
                loadUsers();
                break;
            default:
                break;
        }
    }
}
