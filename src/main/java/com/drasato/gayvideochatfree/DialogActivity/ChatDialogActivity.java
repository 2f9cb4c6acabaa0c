/*
 * Runs a one-to-one chat. onCreate wires the views and listeners and fills the header from the
 * local database, or from the server when nothing is stored. onResume registers this screen as the
 * active chat and reloads the stored history; onPause undoes that registration only if it still
 * points here. Texts go through sendTypedMessage, translated first when asked, to sendText. Photos
 * go through pickPhoto, the permission check, the gallery and uploadPhoto to onPhotoSent. Both
 * paths end in addMessage. Incoming texts and files come in through updateMessage and
 * ChatFileListener and are read back by showStoredMessage.
 */
package com.drasato.gayvideochatfree.DialogActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ChatAdapter;
import app.common.BaseResponseHandler;
import app.common.EventType;
import app.core.AppConfig;
import app.dialog.callbacks.ChatActionHolder;
import app.dialog.callbacks.ChatBackClickListener;
import app.dialog.callbacks.ChatMenuClickListener;
import app.dialog.callbacks.ChatCloseListener;
import app.dialog.callbacks.ChatConfirmClickListener;
import app.dialog.callbacks.ChatDialogCallbackHolder;
import app.dialog.callbacks.ChatSendClickListener;
import app.dialog.callbacks.ChatDrawerToggle;
import app.dialog.callbacks.ChatExpireNoticeRunnable;
import app.dialog.callbacks.ChatFriendAcceptResponseHandler;
import app.dialog.callbacks.ChatFriendIgnoreResponseHandler;
import app.dialog.callbacks.ChatTouchListener;
import app.dialog.callbacks.ChatTranslationResponseHandler;
import app.dialog.callbacks.ChatTranslateCheckListener;
import app.dialog.callbacks.FileUploadResponseHandler;
import app.dialog.callbacks.FriendAlarmResponseHandler;
import app.dialog.callbacks.HideKeyboardTouchListener;
import app.net.ChatService;
import app.network.ApiClient;
import app.network.UserApi;
import app.ui.dialog.list.DeleteListDialog;
import app.util.AppUtils;
import app.util.LocalDatabase;
import cz.msebera.android.httpclient.Header;

/**
 * The chat with one user (extra userCallNumber; opened for request 2020): the partner's name and
 * photo, the stored messages and call records, texts (translated first when asked), photos, the
 * answer to a pending friend request, and a side drawer with the translation and notification
 * switches. While it is in front, ChatService.chatPeer is the partner and MainActivity.chatListener
 * hands it the partner's files.
 */
public class ChatDialogActivity extends BaseActivity {

    private static final String TAG = "ChatDialogActivity";

    /** ChatContent types: notice, photo, text. */
    public static final int TYPE_NOTICE = 10;
    public static final int TYPE_PHOTO = 11;
    public static final int TYPE_TEXT = 14;
    /**
     * These are request codes; onActivityResult and onRequestPermissionsResult match on them.
     */
    public static final int REQUEST_PHOTO = 2021;
    public static final int REQUEST_PHOTO_PERMISSION = 2022;

    public String userCallNumber;
    /** The last photo picked for upload, kept for the sender's own copy. */
    private byte[] sentPhoto;
    public UserInfo userInfo;
    public EditText messageInput;
    /** The input bar. */
    public View inputView;
    public InputMethodManager inputMethodManager;
    /** Sent texts are translated first (the drawer's checkbox). */
    public boolean translateEnabled;
    public ChatAdapter chatAdapter;
    public DrawerLayout drawerLayout;
    public ChatDrawerToggle drawerToggle;
    /** Accept / ignore, shown while a friend request from the partner waits. */
    public View requestBar;
    /**
     * A main-thread handler; onFileTap posts the expiry notice through it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    private ChatDialogCallbackHolder callbackHolder;
    private ImageView userImage;
    private ImageView drawerImage;

    /** MainActivity.chatListener while this chat is in front: files downloaded for it. */
    public static class ChatFileListener {
        /**
         * Public so onPause can check that the registered listener still belongs to this activity.
         */
        public final ChatDialogActivity chatDialogActivity;

        public ChatFileListener(ChatDialogActivity activity) {
            this.chatDialogActivity = activity;
        }

        /** The file (stored as a chat row by the main screen) is saved: it is shown. */
        public void onFileReceived(String userCallNumber, String fileUuid, int mimeType) {
            // The file id is looked up as the message text of a stored row.
            chatDialogActivity.showStoredMessage(fileUuid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_dialog);
        userCallNumber = getIntent().getStringExtra("userCallNumber");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        messageInput = findViewById(R.id.chat_input);
        inputView = findViewById(R.id.chat_input_bar);
        requestBar = findViewById(R.id.chat_request_bar);
        userImage = findViewById(R.id.chat_user_image);
        drawerImage = findViewById(R.id.chat_drawer_image);

        drawerLayout = findViewById(R.id.chat_drawer);
        // syncState runs after the toggle is added as a listener, so its indicator matches the
        // drawer's current state.
        drawerToggle = new ChatDrawerToggle(this, this, drawerLayout, R.string.chat_drawer_open, R.string.chat_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        findViewById(R.id.chat_drawer_panel).setOnTouchListener(new HideKeyboardTouchListener(this));

        // One callback holder is given to the adapter; the long-press and tap entry points below
        // receive it back.
        callbackHolder = new ChatDialogCallbackHolder(this);
        chatAdapter = new ChatAdapter(this, new ArrayList<ChatContent>(), callbackHolder);
        ListView list = findViewById(R.id.chat_list);
        list.setAdapter(chatAdapter);
        list.setOnTouchListener(new ChatTouchListener(this));

        findViewById(R.id.chat_back).setOnClickListener(new ChatBackClickListener(this));
        findViewById(R.id.chat_menu).setOnClickListener(new ChatMenuClickListener(this));
        findViewById(R.id.chat_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a direct call with this partner as caller; the chat stays underneath.
                startActivity(new Intent(ChatDialogActivity.this, DirectCallActivity.class)
                        .putExtra("type", "Caller").putExtra("userCallNumber", userCallNumber));
            }
        });
        findViewById(R.id.chat_send).setOnClickListener(new ChatSendClickListener(this));
        findViewById(R.id.chat_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        ((CheckBox) findViewById(R.id.chat_translate)).setOnCheckedChangeListener(new ChatTranslateCheckListener(this));
        findViewById(R.id.chat_request_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerRequest("ACCEPT", new ChatFriendAcceptResponseHandler(ChatDialogActivity.this, ChatDialogActivity.this));
            }
        });
        findViewById(R.id.chat_request_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerRequest("IGNORE", new ChatFriendIgnoreResponseHandler(ChatDialogActivity.this, ChatDialogActivity.this));
            }
        });

        LocalDatabase database = LocalDatabase.getInstance();
        // The bar shows only when the stored friend status equals RECV's ordinal, so the stored
        // numbers follow the enum's order.
        requestBar.setVisibility(database.getFriendStatus(userCallNumber) == AppConfig.RequestState.RECV.ordinal()
                ? View.VISIBLE : View.GONE);
        FriendItem friend = database.getFriend(userCallNumber);
        SwitchCompat alarm = findViewById(R.id.chat_alarm);
        alarm.setVisibility(friend != null ? View.VISIBLE : View.GONE);
        // The switch shows only when a friend row exists. It is on only if alarm is exactly
        // "true", so null or "TRUE" reads as off.
        alarm.setChecked(friend != null && "true".equals(friend.getAlarm()));
        // The listener is attached after setChecked, so setting the initial state sends no update.
        alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RequestParams params = new RequestParams();
                // The new state goes as "true" or "false", and the handler is also told which
                // value was asked for.
                params.put("alarm", String.valueOf(isChecked));
                UserApi.getInstance().updateFriendAlarm(userCallNumber, params,
                        new FriendAlarmResponseHandler(ChatDialogActivity.this, ChatDialogActivity.this, isChecked));
            }
        });

        // The stored copies show at once; missing ones come from the server.
        UserInfo stored = database.getUserInfo(userCallNumber);
        if (stored != null) {
            showUser(stored);
        } else {
            UserApi.getInstance().getUser(userCallNumber, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A fetched user is saved locally, so the next opening uses the stored copy.
                    UserInfo user = AppUtils.fromJson(new String(responseBody), UserInfo.class);
                    LocalDatabase.getInstance().saveUser(user);
                    showUser(user);
                }
            });
        }
        byte[] image = database.getProfileImage(userCallNumber);
        if (image != null) {
            showImage(image);
        } else {
            UserApi.getInstance().getUserImage(userCallNumber, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The photo is stored before it is shown, so later openings read it from the
                    // database.
                    LocalDatabase.getInstance().saveImage(userCallNumber, responseBody);
                    showImage(responseBody);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so ChatService knows which partner's chat is in front.
        ChatService.getInstance().chatPeer = userCallNumber;
        // A fresh listener is registered on each resume. onPause removes it only if it still
        // belongs to this activity, so a chat screen that took over keeps its own.
        MainActivity.chatListener = new ChatFileListener(this);
        // Replaces the adapter's contents with everything stored, so rows saved while paused
        // appear.
        loadMessages();
    }

    @Override
    protected void onPause() {
        if (MainActivity.chatListener != null && MainActivity.chatListener.chatDialogActivity == this) {
            MainActivity.chatListener = null;
        }
        // chatPeer is cleared only if it is still this partner; a chat with another user that
        // resumed meanwhile keeps its value.
        if (userCallNumber != null && userCallNumber.equals(ChatService.getInstance().chatPeer)) {
            ChatService.getInstance().chatPeer = null;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only the next back leaves with RESULT_OK.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            onBackClick(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result from a cancelled request, or a denial, does nothing; only a grant opens
        // the gallery.
        if (requestCode == REQUEST_PHOTO_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, is ignored.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadPhoto(data.getData());
        }
    }

    private void showUser(UserInfo user) {
        userInfo = user;
        ((TextView) findViewById(R.id.chat_user_name)).setText(user.getUserName());
        ((TextView) findViewById(R.id.chat_drawer_name)).setText(user.getUserName());
        ((TextView) findViewById(R.id.chat_request_text)).setText(getString(R.string.LN_FRIEND_RECV_FRIEND, user.getUserName()));
        // The gender placeholder is set only while no image is shown, so a photo that loaded first
        // is kept. "F" picks the woman image; anything else, null included, picks the man image.
        if (userImage.getDrawable() == null) {
            int placeholder = "F".equals(user.getGenderCode()) ? R.drawable.img_profile_woman : R.drawable.img_profile_man;
            userImage.setImageResource(placeholder);
            drawerImage.setImageResource(placeholder);
        }
    }

    private void showImage(byte[] image) {
        userImage.setImageBitmap(AppUtils.decodeBitmap(image));
        drawerImage.setImageBitmap(AppUtils.decodeBitmap(image));
    }

    /** The stored messages and call records of this chat, oldest first. */
    private void loadMessages() {
        ArrayList<ChatContent> items = new ArrayList<>();
        // Texts and call records are merged by UNION ALL and sorted together by time. For call
        // rows, duringTime fills the message column, and both placeholders bind the same call
        // number.
        Cursor c = LocalDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT type, message, time, isRecved FROM ChatHistory WHERE userCallNumber = ? UNION ALL "
                        + "SELECT type, duringTime, time, isRecved FROM DirectCallHistory WHERE userCallNumber = ? "
                        + "ORDER BY time", new String[] {userCallNumber, userCallNumber});
        // The cursor is closed even if reading a row throws.
        try {
            while (c.moveToNext()) {
                items.add(readContent(c));
            }
        } finally {
            c.close();
        }
        chatAdapter.clear();
        chatAdapter.addAll(items);
    }

    private static ChatContent readContent(Cursor c) {
        // Columns follow the SELECT order. isRecved equal to 1 becomes true and any other value
        // false, then come type, message and time.
        return new ChatContent(c.getInt(3) == 1, c.getInt(0), c.getString(1), c.getString(2));
    }

    /** Shows the newest stored row of this chat with that message (texts and file ids), once. */
    void showStoredMessage(String message) {
        // A null id or text is ignored before any query.
        if (message == null) {
            return;
        }
        // Only the newest row with exactly that message is read, so of two identical texts the
        // latest is the one taken.
        Cursor c = LocalDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT type, message, time, isRecved FROM ChatHistory WHERE userCallNumber = ? AND message = ? "
                        + "ORDER BY time DESC LIMIT 1", new String[] {userCallNumber, message});
        try {
            if (!c.moveToNext()) {
                return;
            }
            ChatContent stored = readContent(c);
            // Rows are told apart by their time string alone.
            for (int i = 0; i < chatAdapter.getCount(); i++) {
                if (stored.getTime().equals(chatAdapter.getItem(i).getTime())) {
                    // Shown already: a file row is redrawn now that its file is there.
                    chatAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // A new row is appended at the end without resorting, which keeps oldest-first because
            // it is the newest row.
            chatAdapter.add(stored);
        } finally {
            c.close();
        }
    }

    /** Stores a row of this chat (and as its last entry), shows it and tells the chat list. */
    private void addMessage(ChatContent content) {
        LocalDatabase database = LocalDatabase.getInstance();
        // Every row goes into the full history. The last-chat table gets one entry per partner: a
        // -25535 result from findRow leads to an insert, and any other result to an update.
        database.insertChatMessage(userCallNumber, content);
        if (database.findRow("LastChatHistory", userCallNumber) == -25535) {
            database.insertChatHistory(userCallNumber, content);
        } else {
            database.updateChatHistory(userCallNumber, content);
        }
        chatAdapter.add(content);
        // When the main screen exists it gets event 12 with REFRESH and the call number; otherwise
        // the row is only stored and shown.
        if (MainActivity.instance != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("userCallNumber", userCallNumber);
            MainActivity.instance.sendEvent(12, EventType.REFRESH, data);
        }
    }

    private void answerRequest(String answer, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The answer goes as friendRequestStatusCode, either "ACCEPT" or "IGNORE", and the given
        // handler deals with the reply.
        params.put("friendRequestStatusCode", answer);
        UserApi.getInstance().respondFriendRequest(userCallNumber, params, handler);
    }

    private void pickPhoto() {
        // Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES; older versions ask for
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // If the permission is granted, the gallery opens. If a rationale is due, a dialog whose
        // confirm button makes the request is shown. Otherwise the request is made directly.
        // Either request answers in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.chat_permission_photo)
                    .setPositiveButton(R.string.LN_CONFIRM, new ChatConfirmClickListener(this, permission, REQUEST_PHOTO_PERMISSION))
                    .setNegativeButton(R.string.LN_CANCEL, ChatCloseListener.INSTANCE)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {permission}, REQUEST_PHOTO_PERMISSION);
        }
    }

    private void openGallery() {
        // The picked image comes back to onActivityResult under REQUEST_PHOTO.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
    }

    /** Uploads the photo; FileUploadResponseHandler sends its file id to the partner. */
    private void uploadPhoto(Uri uri) {
        try {
            // The type may be null, in which case the upload is labelled image/jpeg.
            String type = getContentResolver().getType(uri);
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            InputStream in = getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[8192];
            // The stream is copied in 8 KB chunks until read returns -1 (or 0).
            for (int n; (n = in.read(buffer)) > 0; ) {
                photo.write(buffer, 0, n);
            }
            in.close();
            // Kept for onPhotoSent, which writes the same bytes under the file id from the upload
            // reply.
            sentPhoto = photo.toByteArray();
            RequestParams params = new RequestParams();
            // The final true closes the stream once the request has sent it. The file name is the
            // URI's last path segment.
            params.put("file", new ByteArrayInputStream(sentPhoto), uri.getLastPathSegment(),
                    type != null ? type : "image/jpeg", true);
            UserApi.getInstance().uploadChatFile(params, new FileUploadResponseHandler(this, this, TYPE_PHOTO));
        } catch (IOException e) {
            Log.w(TAG, "photo not readable", e);
        }
    }

    /** The uploaded photo joins this chat as a sent row, its file kept where a received one is. */
    public void onPhotoSent(String fileUuid) {
        // The file is written before the row is added, so it is already there when the adapter
        // draws the photo.
        AppUtils.writeFile(sentPhoto, AppConfig.chatFileDir, fileUuid);
        addMessage(new ChatContent(false, TYPE_PHOTO, fileUuid));
    }

    // ---- entry points of the listeners ----

    public static void onBackClick(ChatDialogActivity a) {
        // RESULT_OK is returned to the opener on every leave, whatever happened in the chat.
        a.setResult(RESULT_OK);
        a.finish();
    }

    /** The menu button opens the side drawer. */
    public static void openDrawer(ChatDialogActivity a) {
        a.drawerLayout.openDrawer(GravityCompat.END);
    }

    /** Send: the typed text (the input is cleared), translated first when asked and the languages differ. */
    public static void sendTypedMessage(ChatDialogActivity a) {
        // Text that is only whitespace sends nothing and leaves the input as it is.
        String text = a.messageInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The input is cleared at once, before any translation reply arrives.
        a.messageInput.setText("");
        // With no signed-in user myLanguage is null, so any known partner language counts as
        // different.
        String myLanguage = AppConfig.currentUser != null ? AppConfig.currentUser.getLanguageCode() : null;
        // Translation runs only when it is on and the partner's language is known and differs from
        // mine. For example, mine "en" with the partner's "ja" translates to "ja"; both "en" sends
        // directly.
        if (a.translateEnabled && a.userInfo != null && a.userInfo.getLanguageCode() != null
                && !a.userInfo.getLanguageCode().equals(myLanguage)) {
            ApiClient.translateText(text, a.userInfo.getLanguageCode(), new ChatTranslationResponseHandler(a, a, text));
        } else {
            a.sendText(a.userCallNumber, text);
        }
    }

    /** The permission question's cancel button: nothing more. */
    public static void onDialogButtonClick() {
    }

    /** A text from the partner, stored by the main screen: shown at the end. */
    public static void updateMessage(ChatDialogActivity a, String msg) {
        a.showStoredMessage(msg);
    }

    /**
     * The friend request is answered: an accepted one leaves a notice in the chat, the partner gets
     * the answer (text in the partner's language) and the request bar goes.
     */
    public static void addStateMessage(ChatDialogActivity a, String callNumber, String text, AppConfig.RequestState state) {
        // Only an accepted request leaves a notice in the chat, and that notice needs userInfo to
        // be loaded. Other states only send the answer and hide the bar.
        if (state == AppConfig.RequestState.ACCEPT) {
            a.addMessage(new ChatContent(false, TYPE_NOTICE, a.getString(R.string.LN_FRIEND_ACCEPT_FRIEND,
                    a.userInfo.getUserName())));
        }
        // The state's ordinal travels with the text to the partner.
        ChatService.getInstance().sendMessage(callNumber, text, state.ordinal());
        a.requestBar.setVisibility(View.GONE);
    }

    /** Sends the text (with its translation after "ᆠ" when there is one), stores and shows it. */
    public void sendText(String callNumber, String text) {
        ChatService.getInstance().sendChatMessage(text, TYPE_TEXT, null, text, null);
        // The row is stored and shown as a sent text right after it is handed to ChatService,
        // without waiting for delivery.
        addMessage(new ChatContent(false, TYPE_TEXT, text));
    }

    /** Long press on a message: the delete dialog (DeleteItemClickListener deletes it). */
    public static void onMessageLongPress(ChatDialogCallbackHolder holder, int position) {
        // The dialog is given the holder and the row's position, so the delete acts on that row.
        new DeleteListDialog(holder.activity, new ChatActionHolder(holder, position)).show();
    }

    /** A photo opens large; another file says where it is; a file that is gone has expired. */
    public static void onFileTap(ChatDialogCallbackHolder holder, ChatContent item) {
        // If the file is missing, only the expiry notice is posted through the handler.
        File file = ChatAdapter.fileOf(item);
        if (!file.exists()) {
            holder.activity.handler.post(new ChatExpireNoticeRunnable(holder));
        } else if (item.getType() == TYPE_PHOTO) {
            ImageView view = new ImageView(holder.activity);
            view.setAdjustViewBounds(true);
            // A photo is decoded at full size into an ImageView and shown in a plain dialog.
            view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            Dialog dialog = new Dialog(holder.activity);
            dialog.setContentView(view);
            dialog.show();
        } else {
            // Any other file type only shows its path in a toast.
            AppUtils.showToast(holder.activity, file.getPath());
        }
    }
}
