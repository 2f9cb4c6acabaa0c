/*
 * Lets the user type a call number, look it up through UserApi, and then show either the user's
 * card or a state message. Handlers built with this activity fill userInfo and avatarBytes, and
 * the main-thread handler turns message codes into view changes. The add click leads on to
 * showUserState, and the send click leads to submit. FriendRequestHandler then stores the new
 * friend locally, messages the other user, tells the main screen and finishes. The public fields
 * and static helpers let those outside listener classes reach the views.
 */
package com.drasato.gayvideochatfree.DialogActivity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import java.util.HashMap;
import java.util.Locale;

import app.common.BaseResponseHandler;
import app.common.EventType;
import app.core.AppConfig;
import app.dialog.callbacks.AddUserSendClickListener;
import app.dialog.callbacks.AddUserAddClickListener;
import app.dialog.callbacks.AddUserConfirmClickListener;
import app.dialog.callbacks.AddUserRunnable;
import app.dialog.callbacks.AvatarResponseHandler;
import app.dialog.callbacks.ClearTextClickListener;
import app.dialog.callbacks.CloseClickListener;
import app.dialog.callbacks.EditorActionListener;
import app.dialog.callbacks.SearchTextWatcher;
import app.dialog.callbacks.UserInfoResponseHandler;
import app.net.ChatService;
import app.network.UserApi;
import app.util.AppUtils;
import app.util.LocalDatabase;
import cz.msebera.android.httpclient.Header;

/**
 * Finds a user by call number and adds them as a friend (or accepts their request). Opened from
 * the friends page for request 2010; returns 2011 once a request is accepted or sent.
 */
public class AddUserDialogActivity extends BaseActivity {

    public static final int RESULT_ADDED = 2011;

    /** The user found by the last search. */
    public UserInfo userInfo;
    /**
     * Photo bytes of the found user. They are decoded on code 200 and, if present when the request
     * succeeds, saved with the friend row. They may stay null.
     */
    public byte[] avatarBytes;
    public ImageView avatarView;
    public View clearButton;
    public EditText searchEdit;
    public View progressView;
    public View userCard;
    public TextView nameView;
    public Button addButton;
    public TextView stateView;
    public View sendButton;

    /**
     * Bound to the main looper, so the view changes run on the UI thread whichever thread sends
     * the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every code, 200 included, first posts AddUserRunnable with false and hides the send
            // button before the switch. Unknown codes do only this.
            post(new AddUserRunnable(AddUserDialogActivity.this, false));
            sendButton.setVisibility(View.GONE);
            switch (msg.what) {
                case 100: // can add or accept
                    showUser(true);
                    // Friend status 3 labels the button accept; any other status labels it add.
                    addButton.setText(LocalDatabase.getInstance().getFriendStatus(userInfo.getUserCallNumber()) == 3
                            ? R.string.LN_FRIEND_ACCEPT : R.string.LN_FRIEND_ADD);
                    break;
                case 300: // already a friend, or blocked
                    // The card shows without the add button, and the state line under it explains
                    // why.
                    showUser(false);
                    showState(getString(R.string.LN_FRIEND_CANNOT_ADD));
                    break;
                case 101: // not found
                    showState(getString(R.string.LN_FRIEND_NOT_FOUND));
                    break;
                case 400: // suspended
                    showState(getString(R.string.LN_FRIEND_STOP_USER));
                    break;
                case 500: // left
                    showState(getString(R.string.LN_FRIEND_LEAVE_USER));
                    break;
                case 200: // the photo arrived
                    avatarView.setImageBitmap(AppUtils.decodeBitmap(avatarBytes));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_dialog);
        searchEdit = findViewById(R.id.add_user_edit);
        clearButton = findViewById(R.id.add_user_clear);
        progressView = findViewById(R.id.add_user_progress);
        userCard = findViewById(R.id.add_user_card);
        avatarView = findViewById(R.id.add_user_avatar);
        nameView = findViewById(R.id.add_user_name);
        addButton = findViewById(R.id.add_user_add);
        stateView = findViewById(R.id.add_user_state);
        sendButton = findViewById(R.id.add_user_send);

        searchEdit.addTextChangedListener(new SearchTextWatcher(this, searchEdit));
        searchEdit.setOnEditorActionListener(new EditorActionListener(this, searchEdit));
        clearButton.setOnClickListener(new ClearTextClickListener(searchEdit));
        findViewById(R.id.add_user_search).setOnClickListener(new AddUserConfirmClickListener(this, searchEdit));
        findViewById(R.id.add_user_close).setOnClickListener(new CloseClickListener(this));
        addButton.setOnClickListener(new AddUserAddClickListener(this));
        sendButton.setOnClickListener(new AddUserSendClickListener(this));
    }

    /** Shows the found user's card, with the add button when adding is possible, and asks for the photo. */
    private void showUser(boolean canAdd) {
        // Needs userInfo set before the message arrives, since the name and call number are read
        // from it.
        userCard.setVisibility(View.VISIBLE);
        nameView.setText(userInfo.getUserName());
        addButton.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        stateView.setVisibility(View.GONE);
        // The previous user's photo is cleared so it doesn't linger; the new one appears on code
        // 200 from avatarBytes.
        avatarView.setImageDrawable(null);
        UserApi.getInstance().getUserImage(userInfo.getUserCallNumber(), new AvatarResponseHandler(this, this));
    }

    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    /** Looks the typed call number up; the reply goes to UserInfoResponseHandler. */
    public static void searchUser(AddUserDialogActivity a, EditText edit) {
        // The input is trimmed, so input of only spaces counts as empty and sends no request.
        String callNumber = edit.getText().toString().trim();
        if (callNumber.length() == 0) {
            return;
        }
        ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(edit.getWindowToken(), 0);
        // The previous result is reset before the request. submit does nothing while userInfo is
        // null, and the card, state and send button start hidden.
        a.userInfo = null;
        a.userCard.setVisibility(View.GONE);
        a.stateView.setVisibility(View.GONE);
        a.sendButton.setVisibility(View.GONE);
        // The progress view is only turned on here. setLoading is public so code outside this
        // class can turn it off.
        setLoading(a, true);
        UserApi.getInstance().getUser(callNumber, new UserInfoResponseHandler(a, a));
    }

    public static void handleEditorAction(AddUserDialogActivity a, EditText edit, int actionId) {
        // Only the search action searches; other IME actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchUser(a, edit);
        }
    }

    public static void setLoading(AddUserDialogActivity a, boolean loading) {
        a.progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * After add, for a user with no relation (false) or whose request was declined (true): asks
     * whether to send a friend request; the confirm button calls submit().
     */
    public void showUserState(boolean declinedBefore) {
        // Send takes the place of add. In this class, the send button is made visible only here,
        // and every handler message hides it again.
        addButton.setVisibility(View.GONE);
        showState(getString(declinedBefore ? R.string.LN_FRIEND_SEND_AGAIN_QUESTION : R.string.LN_FRIEND_SEND_QUESTION,
                userInfo.getUserName()));
        sendButton.setVisibility(View.VISIBLE);
    }

    /** Sends the friend request to the found user. */
    public void submit() {
        // With no found user the click does nothing. The button stays disabled while the request
        // runs; onFailure re-enables it, and success finishes the screen.
        if (userInfo != null) {
            sendButton.setEnabled(false);
            UserApi.getInstance().sendFriendRequest(userInfo.getUserCallNumber(), new FriendRequestHandler(this));
        }
    }

    public void showMessage(String message) {
        AppUtils.showToast(this, message);
    }

    /**
     * The reply to a sent friend request: the user becomes a friend row with relation 0 (sent),
     * the other user gets the notice in their language, and the screen returns 2011.
     */
    public static class FriendRequestHandler extends BaseResponseHandler {
        public final AddUserDialogActivity activity;

        public FriendRequestHandler(AddUserDialogActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The base handler runs first. Then 403 and 404 get their own toasts and every other
            // status a retry toast.
            super.onFailure(statusCode, headers, responseBody, error);
            activity.sendButton.setEnabled(true);
            if (statusCode == 403) {
                AppUtils.showToast(activity, R.string.LN_FRIEND_STOP_USER);
            } else if (statusCode == 404) {
                AppUtils.showToast(activity, R.string.LN_FRIEND_LEAVE_USER);
            } else {
                AppUtils.showToast(activity, R.string.LN_RETRY);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            UserInfo user = activity.userInfo;
            String callNumber = user.getUserCallNumber();
            // The local friend row is built from the found user with status NORMAL, relation 0 and
            // the user's own modification time.
            FriendItem item = new FriendItem();
            item.setFriendUserCallNumber(callNumber);
            item.setFriendStatusCode("NORMAL");
            item.setRelationStatus(0);
            item.setModDateGMT(user.getModDateGMT());
            item.setFriendUser(user);
            LocalDatabase.getInstance().saveUser(user);
            LocalDatabase.getInstance().saveFriend(item);
            // The photo is stored only if it had arrived before this reply.
            if (activity.avatarBytes != null) {
                LocalDatabase.getInstance().saveImage(callNumber, activity.avatarBytes);
            }
            // The notice is formatted from the recipient's language resources and filled with the
            // sender's name. For example, language code "de" picks German strings if the app
            // provides them.
            Resources resources = AppUtils.getLocalizedResources(activity, new Locale(user.getLanguageCode()));
            ChatService.getInstance().sendMessage(callNumber,
                    String.format(resources.getString(R.string.LN_FRIEND_RECV_FRIEND), AppConfig.currentUser.getUserName()), 0);
            activity.showMessage(activity.getString(R.string.LN_FRIEND_SEND_ADD));
            HashMap<String, Object> map = new HashMap<>();
            map.put("userCallNumber", callNumber);
            // When MainActivity.instance is null the event is skipped, and only the result code
            // tells the caller.
            MainActivity mainActivity = MainActivity.instance;
            if (mainActivity != null) {
                mainActivity.sendEvent(11, EventType.ADD_USER, map);
            }
            // The result is set before finish so the caller receives 2011.
            activity.setResult(RESULT_ADDED);
            activity.finish();
        }
    }
}
