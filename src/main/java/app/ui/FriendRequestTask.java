/*
 * Runnable that finishes a sent or accepted friend request for a given user on the main screen. It
 * builds a friend record and sends the other user a notification written in that user's language.
 * It then shows a local message and stores the user, the friend record and the profile image in
 * the local database. Last, it sends add and refresh events to the activity and ends with a toast.
 * A null user only shows a retry toast.
 */
package app.ui;

import android.content.res.Resources;

import app.core.AppConfig;
import app.common.EventType;
import app.net.ChatService;
import app.util.AppUtils;
import app.util.LocalDatabase;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import java.util.HashMap;
import java.util.Locale;

public final class FriendRequestTask implements Runnable {
    public final UserInfo userInfo;
    public final MainFragment fragment;
    public final boolean isAccepted;
    
    public FriendRequestTask(MainFragment fragment, UserInfo userInfo, boolean isAccepted) {
        this.fragment = fragment;
        this.userInfo = userInfo;
        this.isAccepted = isAccepted;
    }

    @Override
    public final void run() {
        MainFragment fragment = this.fragment;
        UserInfo userInfo = this.userInfo;
        boolean isAccepted = this.isAccepted;
        if(userInfo != null) {
            String callNumber = userInfo.getUserCallNumber();
            FriendItem friendItem = new FriendItem();
            friendItem.setModDateGMT(userInfo.getModDateGMT());
            friendItem.setFriendStatusCode("NORMAL");
            friendItem.setFriendUserCallNumber(callNumber);
            friendItem.setFriendUser(userInfo);
            // Relation status starts at 0 for a sent request and is raised to 4 below when the
            // request was accepted.
            friendItem.setRelationStatus(0);

            // 상대방의 언어로 된 알림문구를 준비한다
            Resources resources = AppUtils.getLocalizedResources(
                    fragment.getContext(), new Locale(userInfo.getLanguageCode())
            );
            // The default text is the received-request message; it is replaced by the acceptance
            // text when isAccepted is true, and both are filled with the current user's name.
            String content = String.format(
                    resources.getString(R.string.LN_FRIEND_RECV_FRIEND),
                    AppConfig.currentUser.getUserName()
            );

            if(isAccepted) {
                friendItem.setRelationStatus(4);
                content = String.format(
                        resources.getString(R.string.LN_FRIEND_RECV_ACCEPT),
                        AppConfig.currentUser.getUserName()
                );
            }
            // BeCutoutTable 에 없는 사용자에게만 알림을 보낸다
            if((
                LocalDatabase.getInstance().findRow("BeCutoutTable", callNumber) != -25535 ?
                    Integer.valueOf(1) : null
            ) == null) {
                // The notification type mirrors the relation status: 4 for an acceptance, 0 for a
                // request.
                ChatService.getInstance().sendNotification(callNumber, content, isAccepted ? 4 : 0);
            }
            String userName = userInfo.getUserName();
            String message;
            if(isAccepted) {
                message = this.fragment.getString(R.string.LN_FRIEND_ACCEPT_FRIEND);
                message = String.format(message, userName);
            } else {
                message = this.fragment.getString(R.string.LN_FRIEND_SEND_FRIEND);
                message = String.format(message, userName);
            }
            fragment.showFriendMessage(userInfo, message);
            LocalDatabase.getInstance().saveUser(userInfo);
            LocalDatabase.getInstance().saveFriend(friendItem);
            // -25535 is the value this code treats as no matching row, so the fragment's
            // profileImage is inserted the first time and updated after that.
            if(LocalDatabase.getInstance().findRow("UserImgTable", callNumber) == -25535)
                LocalDatabase.getInstance().insertUserImage(userInfo.getUserCallNumber(), fragment.profileImage);
            else
                LocalDatabase.getInstance().updateUserImage(userInfo.getUserCallNumber(), fragment.profileImage);
            HashMap<String, Object> data = new HashMap<>();
            data.put("userCallNumber", callNumber);
            MainActivity activity = (MainActivity) fragment.getLifecycleActivity();
            // Events are only sent while the fragment is attached to an activity; the database
            // writes above happen either way.
            if (activity != null) {
                activity.sendEvent(11, EventType.ADD_USER, data);
                activity.sendEvent(12, EventType.REFRESH, data);
            }
            String localizedString = this.fragment.getString(R.string.LN_FRIEND_SEND_ADD);
            String message2 = String.format(localizedString, userInfo.getUserName());
            AppUtils.showToast(fragment.getContext(), message2);
        } else {
            AppUtils.showToast(fragment.getContext(), R.string.LN_RETRY);
        }
    }
}
