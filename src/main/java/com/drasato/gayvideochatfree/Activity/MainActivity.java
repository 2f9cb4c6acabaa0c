/*
 * Runs the signed-in main screen. onCreate loads the current user into AppConfig, builds five
 * pages with their tab buttons, listens for phone call state and connects ChatService with this
 * activity as its listener. Server notices arrive in onMessage, which branches on the kind field
 * into friend-request, private-chat, chat, call and like handling. Results reach the pages through
 * sendEvent, which maps targets 11 to 15 onto page indexes 0 to 4. The static entry points take
 * the activity as a parameter, so the app.callbacks objects can call back into it, and leave
 * clears the session and returns to login.
 */
package com.drasato.gayvideochatfree.Activity;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.Others.RadiusImageView;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.callbacks.ChatOpenTask;
import app.callbacks.FriendRequestSenderHandler;
import app.callbacks.FilterItemHandler;
import app.callbacks.FriendCallCancelListener;
import app.callbacks.MainCallStateListener;
import app.callbacks.MainDialogActionListener;
import app.callbacks.MainDialogDismissListener;
import app.callbacks.MainDialogOptionListener;
import app.callbacks.MainSettingTabClickListener;
import app.callbacks.MainFileHandler;
import app.callbacks.MainFriendTabClickListener;
import app.callbacks.MainMatchTabClickListener;
import app.callbacks.MainChatTabClickListener;
import app.callbacks.MainHistoryTabClickListener;
import app.callbacks.PageChangeListener;
import app.callbacks.PrivateChatResponseHandler;
import app.callbacks.RadiusImageTarget;
import app.callbacks.RefreshProfileHandler;
import app.callbacks.UserImageHandler;
import app.callbacks.UserImageResponseHandler;
import app.common.BaseResponseHandler;
import app.common.EventType;
import app.core.AppConfig;
import app.core.FixedPagerAdapter;
import app.dialog.callbacks.ChatDialogUpdateTask;
import app.event.UserEventListener;
import app.dialog.callbacks.DirectCallListener;
import app.net.ChatService;
import app.network.UserApi;
import app.rtc.CallAudioManager;
import app.ui.ChatListFragment;
import app.ui.HistoryFragment;
import app.ui.HostFragment;
import app.ui.SettingsFragment;
import app.ui.SwipeViewPager;
import app.ui.UserListFragment;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.util.PreferenceStore;
import cz.msebera.android.httpclient.Header;

/**
 * The main screen, opened by LoginActivity once the login sync is done: five pages with their tab
 * buttons, the chat connection of the signed-in user and every notice that arrives through it.
 */
public class MainActivity extends BaseActivity implements ChatService.MessageListener {

    private static final String TAG = "MainActivity";
    /**
     * The channel id used both when creating the channel and when building each notification in
     * notifyUser, so the two always match.
     */
    private static final String CHANNEL_ID = "chat";

    /** The running main screen, or null. */
    public static MainActivity instance;
    /** The open chat's ChatDialogActivity.ChatFileListener, null when no chat is open. */
    public static ChatDialogActivity.ChatFileListener chatListener;

    /**
     * setSlidingEnabled casts this to SwipeViewPager, so the main_pager view in the layout must be
     * that type.
     */
    public ViewPager viewPager;
    /** The five pages; event target 11..15 is page 0..4. */
    public FixedPagerAdapter pagerAdapter;
    /** 1004: a user image is ready (obj call number); 1005: a text from the server (obj String). */
    public Handler handler;
    /** Popup with one user image (RadiusImageTarget shows it once the image is loaded). */
    public Dialog imageDialog;
    /** Non-null while a call runs. */
    public Object activeCall;
    /** The open direct call screen (DirectCallListener), set and cleared by DirectCallActivity. */
    public DirectCallActivity.CallActionMarker directCallListener;
    /** Strings received from the server (ArrayStringHandler). */
    public ArrayList<String> entries = new ArrayList<>();

    /**
     * The single view inside imageDialog; showUserImage loads every image into it, so a new image
     * replaces the one shown before.
     */
    private RadiusImageView imageView;
    /**
     * selectTab walks all five ids so that exactly one button ends up selected; a new tab button
     * must be added here too, or it keeps its old selected state.
     */
    private final int[] tabIds = {R.id.main_tab_friend, R.id.main_tab_chat, R.id.main_tab_history,
            R.id.main_tab_callpager, R.id.main_tab_setting};
    /**
     * Kept so that onDestroy can unregister this same listener object with LISTEN_NONE.
     */
    private PhoneStateListener callStateListener;

    /**
     * The handler and the pager are built before ChatService connects and before openNotifiedChat
     * runs, because onMessage and openNotifiedChat use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set first, so the callback objects created below, and the static refresh, can reach the
        // running screen.
        instance = this;
        // Reads the stored row of the signed-in user, keyed by the device token; while it is null,
        // acceptFriendRequest sends no chat reply.
        AppConfig.currentUser = LocalDatabase.getInstance().getUserInfo(AppConfig.deviceToken);
        // A directory set earlier is kept; only a missing one gets the default chat folder under
        // the app's private files.
        if (AppConfig.chatFileDir == null) {
            AppConfig.chatFileDir = getFilesDir().getAbsolutePath() + "/chat";
        }

        // Bound to the main looper, so both messages touch views on the UI thread; any other
        // msg.what value is ignored.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1004) {
                    showUserImage((String) msg.obj);
                } else if (msg.what == 1005) {
                    AppUtils.showToast(MainActivity.this, (String) msg.obj);
                }
            }
        };
        imageView = new RadiusImageView(this);
        imageDialog = new Dialog(this);
        // A fixed size lets the image load before the dialog is first shown.
        int size = AppUtils.dpToPx(280, getResources().getDisplayMetrics().density);
        imageDialog.setContentView(imageView, new ViewGroup.LayoutParams(size, size));

        pagerAdapter = new FixedPagerAdapter(getSupportFragmentManager(), new UserListFragment(), new ChatListFragment(),
                new HistoryFragment(), new HostFragment(), new SettingsFragment());
        viewPager = findViewById(R.id.main_pager);
        // With five pages, a limit of 4 keeps every page's fragment alive whichever page is shown,
        // so events sent to a page that is off screen still reach a live fragment.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        findViewById(R.id.main_tab_friend).setOnClickListener(new MainFriendTabClickListener(this));
        findViewById(R.id.main_tab_chat).setOnClickListener(new MainChatTabClickListener(this));
        findViewById(R.id.main_tab_history).setOnClickListener(new MainHistoryTabClickListener(this));
        findViewById(R.id.main_tab_callpager).setOnClickListener(new MainMatchTabClickListener(this));
        findViewById(R.id.main_tab_setting).setOnClickListener(new MainSettingTabClickListener(this));
        // Matches the pager's starting page 0, the friends page.
        selectTab(R.id.main_tab_friend);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        callStateListener = new MainCallStateListener(this);
        // Without the phone-state permission, listen throws SecurityException; the screen still
        // starts, but gets no call-state updates.
        try {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            Log.w(TAG, "no phone state permission", e);
        }

        // The listener is set before connect so that the first notices already reach onMessage;
        // onDestroy later compares against this same field.
        ChatService.getInstance().listener = this;
        ChatService.getInstance().connect();
        syncFilterItems();
        downloadFriendImages();
        // onCreate handles the launching intent; later notification taps arrive through
        // onNewIntent, because notifyUser uses SINGLE_TOP with CLEAR_TOP.
        openNotifiedChat(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotifiedChat(intent);
    }

    /** A tapped notification names its sender: that chat opens. */
    private void openNotifiedChat(Intent intent) {
        String from = intent.getStringExtra("userCallNumber");
        if (from != null) {
            // Posted rather than run at once, so the chat opens only after the current onCreate or
            // onNewIntent has returned; the task gets the sender with type 0, no message and order
            // false.
            handler.post(new ChatOpenTask(this, from, 0, null, false));
        }
    }

    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        // Only the screen that still owns the ChatService listener disconnects, so a newer
        // MainActivity that already took over the connection is not cut off.
        if (ChatService.getInstance().listener == this) {
            leaveChat();
        }
        // Cleared only if it still points here, for the same reason as the listener check above.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Delivers an event to its page: target 11 friends, 12 chats, 13 history, 14 random match, 15 settings. */
    public void sendEvent(int target, EventType type, HashMap<String, Object> data) {
        ((UserEventListener) pagerAdapter.getFragment(target - 11)).onEvent(type, data);
    }

    /** Overlay mode (an animated sticker over the random-match preview) hides the tab buttons. */
    public void setOverlayMode(boolean on) {
        ((View) findViewById(R.id.main_tab_friend).getParent()).setVisibility(on ? View.GONE : View.VISIBLE);
    }

    /** Whether the pages can be swiped (not while a page's wizard is open). */
    public void setSlidingEnabled(boolean enabled) {
        ((SwipeViewPager) viewPager).swipeEnabled = enabled;
    }

    /** Push-to-talk of the running random call: the microphone is off unless the button is held. */
    public void setPushToTalk(boolean muted) {
        // Only a CallAudioManager call can be muted; with any other call object, or none, this
        // does nothing.
        if (activeCall instanceof CallAudioManager) {
            ((CallAudioManager) activeCall).setMuted(muted);
        }
    }

    /** Marks the tab button with that id as the selected one. */
    public void selectTab(int tabId) {
        for (int id : tabIds) {
            findViewById(id).setSelected(id == tabId);
        }
    }

    /**
     * Shared by the five tab handlers: it marks the clicked tab and moves the pager; each handler
     * fixes the page, e.g. the chat tab passes 1.
     */
    private static void showPage(MainActivity activity, View tab, int page) {
        activity.selectTab(tab.getId());
        activity.viewPager.setCurrentItem(page);
    }

    /**
     * Static and given the activity, so the click listener objects that hold it can call in.
     */
    public static void onFriendTabClick(MainActivity activity, View view) {
        showPage(activity, view, 0);
    }

    public static void onChatTabClick(MainActivity activity, View view) {
        showPage(activity, view, 1);
    }

    public static void onHistoryTabClick(MainActivity activity, View view) {
        showPage(activity, view, 2);
    }

    public static void onMatchTabClick(MainActivity activity, View view) {
        showPage(activity, view, 3);
    }

    public static void onSettingTabClick(MainActivity activity, View view) {
        showPage(activity, view, 4);
    }

    // ---- incoming notices (ChatService) ----

    @Override
    public void onMessage(HashMap<String, String> fields) {
        // Every field arrives as a String and a missing key gives null; each branch puts the
        // constant first, so a null kind matches no branch and the notice is dropped.
        String kind = fields.get("kind");
        String from = fields.get("userCallNumber");
        String message = fields.get("message");
        // Only the exact text true counts; a delayed friend request gets no dialog (showBanner is
        // its negation), and a delayed chat notification makes no sound.
        boolean isDelayed = "true".equals(fields.get("isDelayed"));
        if ("friend".equals(kind)) {
            // The type field carries a RequestState ordinal as text; only REQ, a new request, is
            // handled, and other friend notices are dropped here.
            if (String.valueOf(AppConfig.RequestState.REQ.ordinal()).equals(fields.get("type"))) {
                UserApi.getInstance().getUser(from, new FriendRequestSenderHandler(this, this, from, message, !isDelayed));
            }
        } else if ("private".equals(kind) && "4".equals(fields.get("type"))) {
            // The partner accepted this user's private-chat request.
            HostFragment host = (HostFragment) pagerAdapter.getFragment(3);
            // The accept applies only while the match page is active, has a call fragment and is
            // talking to this same sender, so a late accept for an earlier partner is ignored.
            if (host.isActive && host.callFragment != null && from.equals(host.currentCallNumber)) {
                host.callFragment.onPrivateChatAccepted(message);
            }
        } else if ("private".equals(kind)) {
            // Every private notice whose type is not 4 loads the sender's user data first, then
            // PrivateChatResponseHandler handles it with the message.
            UserApi.getInstance().getUser(from, new PrivateChatResponseHandler(this, this, message));
        } else if ("chat".equals(kind)) {
            onChatMessage(fields);
        } else if ("call".equals(kind)) {
            onCallMessage(from, fields.get("opCode"), fields.get("roomId"), message);
        } else if ("like".equals(kind)) {
            // This user's like count rose: its row is read again and the match page shows it.
            UserApi.getInstance().getUser(AppConfig.deviceToken, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The fresh row is saved before the event fires, so the match page reads the
                    // new like count.
                    LocalDatabase.getInstance().saveUser(AppConfig.deviceToken,
                            AppUtils.fromJson(new String(responseBody), UserInfo.class));
                    sendEvent(14, EventType.UPDATE_LIKEIT, null);
                }
            });
        }
    }

    /** A chat entry is stored; a file is downloaded; a text goes to its open chat or is notified. */
    private void onChatMessage(HashMap<String, String> fields) {
        String from = fields.get("userCallNumber");
        String fileUuid = fields.get("fileUUID");
        String message = fields.get("message");
        // parseInt throws NumberFormatException when mimeType is missing or not a number, and then
        // nothing below runs, so nothing is stored.
        int mime = Integer.parseInt(fields.get("mimeType"));
        // The content holds the file UUID when there is one, otherwise the message text.
        ChatContent content = new ChatContent(true, mime, fileUuid != null ? fileUuid : message);
        LocalDatabase database = LocalDatabase.getInstance();
        // Every message is appended to the chat log; then the sender's LastChatHistory row is
        // inserted when findRow returns -25535 and updated otherwise, so each sender keeps one
        // such row.
        database.insertChatMessage(from, content);
        if (database.findRow("LastChatHistory", from) == -25535) {
            database.insertChatHistory(from, content);
        } else {
            database.updateChatHistory(from, content);
        }
        // The chat page gets only this sender's number, so it refreshes that row.
        sendEvent(12, EventType.REFRESH, userMap(from));

        if (fileUuid != null) {
            // A file is never notified here; MainFileHandler gets a copy of all the notice fields
            // to act on once the download ends.
            UserApi.getInstance().downloadChatFile(fileUuid, new MainFileHandler(this, this, new HashMap<Object, Object>(fields)));
        } else if (chatListener == null || !from.equals(ChatService.getInstance().chatPeer)) {
            notifyUser(this, from, senderName(from) + ": " + message, "true".equals(fields.get("isDelayed")));
        } else {
            ChatDialogActivity chat = chatListener.chatDialogActivity;
            // Posted to the chat screen's own handler, so the update runs on that handler's thread
            // rather than inside this callback.
            chat.handler.post(new ChatDialogUpdateTask(chat, message));
        }
    }

    /**
     * opCode 0: an invitation opens the call screen as receiver, or, while a call is open, asks
     * whether to cancel it; 1 (rejected) and 2 (cancelled): the room is marked cancelled.
     */
    private void onCallMessage(String from, String opCode, String roomId, String message) {
        if ("0".equals(opCode)) {
            // A new invitation is never opened while a direct call screen or any other call is
            // open; the dialog only offers to cancel it for that sender and room.
            if (directCallListener != null || activeCall != null) {
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.LN_CANCEL), new FriendCallCancelListener(this, from, roomId))
                        .create().show();
                return;
            }
            Intent intent = new Intent(this, DirectCallActivity.class);
            intent.putExtra("type", "Reciever");
            intent.putExtra("userCallNumber", from);
            intent.putExtra("roomId", roomId);
            // When no activity can take the intent, the invitation is only logged and the call
            // screen does not open.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no call screen", e);
            }
        } else if (roomId != null) {
            PreferenceStore.getInstance().put("DirectCallCancel", roomId);
            // A call screen already open for that room ends the call through its own teardown.
            if (directCallListener instanceof DirectCallListener
                    && roomId.equals(DirectCallActivity.roomId)) {
                ((DirectCallListener) directCallListener).activity.onDisconnected();
            }
        }
    }

    // ---- static entry points ----

    /** Shows an incoming friend request: a question with accept / ignore / later when showBanner. */
    public static void handleFriendRequest(MainActivity activity, String userCallNumber, String message, boolean showBanner) {
        // The sender's image is requested even when no dialog follows, so delayed requests still
        // get a picture.
        UserApi.getInstance().getUserImage(userCallNumber, new UserImageResponseHandler(activity, activity, userCallNumber));
        // A finishing activity gets no dialog, because its window may already be gone.
        if (!showBanner || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.LN_FRIEND_ACCEPT),
                        new MainDialogActionListener(activity, userCallNumber, message))
                .setNegativeButton(activity.getString(R.string.LN_FRIEND_IGNORE),
                        new MainDialogOptionListener(activity, userCallNumber, message))
                .setNeutralButton(activity.getString(R.string.LN_LATER), new MainDialogDismissListener(activity))
                .create().show();
    }

    /** Accepts the friend request of userCallNumber. */
    public static void acceptFriendRequest(MainActivity activity, String userCallNumber, String message) {
        LocalDatabase database = LocalDatabase.getInstance();
        FriendItem friend = database.getFriend(userCallNumber);
        // With no stored friend row, only the chat reply and the server update happen.
        if (friend != null) {
            friend.setFriendStatusCode("NORMAL");
            friend.setRelationStatus(AppConfig.RequestState.ACCEPT.ordinal());
            database.updateFriend(friend);
        }
        UserInfo user = database.getUserInfo(userCallNumber);
        if (user != null && AppConfig.currentUser != null) {
            // The reply is written in the sender's language, from their languageCode, and
            // formatted with this user's name; with no stored UserInfo or no current user, no
            // reply is sent, though the server is still told.
            String text = String.format(AppUtils.getLocalizedResources(activity, new Locale(user.getLanguageCode()))
                    .getString(R.string.LN_FRIEND_RECV_ACCEPT), AppConfig.currentUser.getUserName());
            // The third argument is the RequestState ordinal, the same form in which onMessage
            // reads the type of incoming friend notices.
            ChatService.getInstance().sendMessage(userCallNumber, text, AppConfig.RequestState.ACCEPT.ordinal());
        }
        // The server is told last, after the local row and the reply.
        answerFriendRequest(activity, userCallNumber, "ACCEPT");
    }

    /** Ignores the friend request of userCallNumber. */
    public static void ignoreFriendRequest(MainActivity activity, String userCallNumber, String message) {
        // The local status is changed first; then an empty message carrying the IGNORE ordinal
        // tells the sender, then the server.
        LocalDatabase.getInstance().updateFriendStatus(userCallNumber, AppConfig.RequestState.IGNORE.ordinal());
        ChatService.getInstance().sendMessage(userCallNumber, "", AppConfig.RequestState.IGNORE.ordinal());
        answerFriendRequest(activity, userCallNumber, "IGNORE");
    }

    /** Later: the request stays as received. */
    public static void deferFriendRequest() {
    }

    private static void answerFriendRequest(MainActivity activity, String userCallNumber, String answer) {
        RequestParams params = new RequestParams();
        // The answer goes to the server as the text ACCEPT or IGNORE; RefreshProfileHandler
        // handles the reply for that user.
        params.put("friendRequestStatusCode", answer);
        UserApi.getInstance().respondFriendRequest(userCallNumber, params,
                new RefreshProfileHandler(activity, activity, userCallNumber));
    }

    /** Opens the chat with that user (ChatDialogActivity). */
    public static void openChat(MainActivity activity, String userCallNumber, int type, String userMessage, boolean order) {
        Intent intent = new Intent(activity, ChatDialogActivity.class);
        intent.putExtra("userCallNumber", userCallNumber);
        activity.startActivityForResult(intent, 2020);
    }

    public static void addEntry(MainActivity activity, String entry) {
        activity.entries.add(entry);
    }

    /** Refreshes the friends and chat pages of the running main screen. */
    public static void refresh() {
        // Does nothing when no main screen is running, so callers on other screens need no check.
        if (instance != null) {
            instance.sendEvent(11, EventType.REFRESH, null);
            instance.sendEvent(12, EventType.REFRESH, null);
        }
    }

    /** A chat file is gone on the server. */
    public static void onFileNotFound(MainActivity activity, HashMap params) {
        AppUtils.showToast(activity, R.string.LN_CHAT_EXPIRE_FILE);
    }

    /** A notification for a file received in a chat that isn't open. */
    public static void notifyFileReceived(MainActivity activity, String userCallNumber, String fileUuid, int mime, boolean isDelayed) {
        // A photo gets the image text and every other mime type the file text, each formatted with
        // the sender's name, or their number if no name is stored.
        String text = activity.getString(mime == ChatDialogActivity.TYPE_PHOTO ? R.string.LN_CHAT_RECV_IMAGE2 : R.string.LN_CHAT_RECV_FILE,
                activity.senderName(userCallNumber));
        notifyUser(activity, userCallNumber, text, isDelayed);
    }

    /**
     * Downloads a user image that isn't stored yet, after delaySeconds; a repeat (delaySeconds > 0,
     * from UserImageHandler) runs only with retryOnError. A stored image ends it.
     */
    public static void downloadUserImage(final MainActivity activity, final String userCallNumber,
                                         final String secondaryKey, int delaySeconds, final boolean retryOnError) {
        // An image already stored ends it: the pages redraw right away and no request is made.
        if (LocalDatabase.getInstance().findRow("UserImgTable", userCallNumber) != -25535) {
            onUserImageUpdated(activity, userCallNumber);
            return;
        }
        // A repeat stops here unless retryOnError is set, while a first call with delay 0 always
        // goes on; e.g. delay 5 with false returns, and delay 5 with true requests after 5000 ms.
        if (delaySeconds > 0 && !retryOnError) {
            return;
        }
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserApi.getInstance().getUserImage(userCallNumber,
                        new UserImageHandler(activity, activity, userCallNumber, secondaryKey, retryOnError));
            }
        }, delaySeconds * 1000L);
    }

    /** The friends and chat pages redraw that user. */
    public static void onUserImageUpdated(MainActivity activity, String userCallNumber) {
        // Both pages get the same single-user map, so each redraws only that user.
        activity.sendEvent(11, EventType.REFRESH_PROFILE, userMap(userCallNumber));
        activity.sendEvent(12, EventType.REFRESH_PROFILE, userMap(userCallNumber));
    }

    // ---- leaving ----

    public void onLogout() {
        leave();
    }

    /** The account was deleted on the server. */
    public void onUserDeleted() {
        leave();
    }

    /** Forgets the signed-in user, closes the chat connection and goes back to the login screen. */
    private void leave() {
        // Local user data and the session are cleared before the connection closes; the token and
        // the user are set to null only after that.
        LocalDatabase.getInstance().clearUserData();
        AppUtils.clearSession();
        leaveChat();
        AppConfig.deviceToken = null;
        AppConfig.currentUser = null;
        // A new task, so no screen opened from the main one (the info screen) stays under login.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Finishing here removes the main screen, so the back button cannot return to it.
        finish();
    }

    private void leaveChat() {
        // The listener is cleared before disconnect, so no late notice reaches this closing
        // screen.
        ChatService.getInstance().listener = null;
        ChatService.getInstance().disconnect();
    }

    // ---- helpers ----

    /** Loads the filter item types whose server date differs from the one stored. */
    private void syncFilterItems() {
        // The LocalDatabase sync dates stand for the server side; each stored SyncDate row is
        // compared against them.
        HashMap<String, String> serverDates = new HashMap<>();
        serverDates.put("EMOTICON", LocalDatabase.emoticonSyncDate);
        serverDates.put("OVERLAY", LocalDatabase.overlaySyncDate);
        serverDates.put("STICKER", LocalDatabase.stickerSyncDate);
        serverDates.put("TIME_STICKER", LocalDatabase.timeStickerSyncDate);
        for (String type : serverDates.keySet()) {
            // Each type has its own row, named ITEM_ plus the type (e.g. ITEM_STICKER); with no
            // row, localDate stays null and the items are fetched.
            Cursor c = LocalDatabase.getInstance().getReadableDatabase()
                    .rawQuery("SELECT updateDate FROM SyncDate WHERE tableName = ?", new String[] {"ITEM_" + type});
            String localDate = c.moveToNext() ? c.getString(0) : null;
            // The cursor is closed before any request starts, so it is never left open.
            c.close();
            // A stored date against a null server date also counts as different and triggers a
            // fetch.
            if (localDate == null || !localDate.equals(serverDates.get(type))) {
                UserApi.getInstance().getItems(type, new FilterItemHandler(this, this, type));
            }
        }
    }

    private void downloadFriendImages() {
        for (String userCallNumber : LocalDatabase.getInstance().getFriendMap().keySet()) {
            if (LocalDatabase.getInstance().findRow("UserImgTable", userCallNumber) == -25535) {
                // Delay 0 and retryOnError false: each friend without a stored image is requested
                // once, and a failed request is not repeated from here.
                downloadUserImage(this, userCallNumber, null, 0, false);
            }
        }
    }

    /** Shows the stored image of that user in the image popup. */
    private void showUserImage(String userCallNumber) {
        // Runs from handler message 1004; with no stored image, or a finishing screen, nothing is
        // loaded.
        byte[] image = LocalDatabase.getInstance().getProfileImage(userCallNumber);
        if (image != null && !isFinishing()) {
            Glide.with(this).load(image).into(new RadiusImageTarget(this, imageView));
        }
    }

    private String senderName(String userCallNumber) {
        UserInfo user = LocalDatabase.getInstance().getUserInfo(userCallNumber);
        // Falls back to the number itself when the user is not stored or has no name.
        return user != null && user.getUserName() != null ? user.getUserName() : userCallNumber;
    }

    private static HashMap<String, Object> userMap(String userCallNumber) {
        // The data form the pages take for per-user events: one userCallNumber key.
        HashMap<String, Object> data = new HashMap<>();
        data.put("userCallNumber", userCallNumber);
        return data;
    }

    /** One notification per sender; a notice kept while offline makes no sound. */
    private static void notifyUser(Context context, String userCallNumber, String text, boolean isDelayed) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating a channel whose id already
        // exists keeps that channel, so this can run on every notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.LN_CHAT_CHANNEL), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id and the PendingIntent request code are both the hashCode of the
        // sender's number, so a new notice from the same sender replaces its earlier one; two
        // numbers with equal hashCodes would share one notification.
        manager.notify(userCallNumber.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setDefaults(isDelayed ? 0 : NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, userCallNumber.hashCode(),
                        new Intent(context, MainActivity.class).putExtra("userCallNumber", userCallNumber)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)))
                .build());
    }
}
