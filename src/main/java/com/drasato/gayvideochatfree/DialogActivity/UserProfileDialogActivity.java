/*
 * Shows another user's profile and sends the like, favourite and friend-status actions for that
 * user. onCreate reads the userCallNumber and isHistory extras, sets the favourite state from the
 * stored friend and wires the listeners. It then shows the stored UserInfo and the stored photo
 * before asking the server for fresh copies. userInfo stays null until showUser has run once; the
 * like button and updateFriendStatus both depend on it. A new like count arrives later as message
 * 100 on the main-thread handler.
 */
package com.drasato.gayvideochatfree.DialogActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import app.common.BaseResponseHandler;
import app.dialog.callbacks.FavoriteToggleListener;
import app.dialog.callbacks.FriendStatusHandler;
import app.dialog.callbacks.LikeItResponseHandler;
import app.dialog.callbacks.ProfileActionListener;
import app.network.UserApi;
import app.ui.dialog.list.ProfileDialog;
import app.util.AppUtils;
import app.util.LocalDatabase;
import cz.msebera.android.httpclient.Header;

/**
 * Another user's profile (extras userCallNumber, isHistory): name, country, photo and likes; like,
 * favourite, and the menu that shows, hides or blocks the friend.
 */
public class UserProfileDialogActivity extends BaseActivity {

    public String userCallNumber;
    /** Opened from the call history. */
    public boolean isHistory;
    /**
     * The last user shown by showUser, whether stored or fetched; null means nothing has loaded
     * yet.
     */
    public UserInfo userInfo;
    /**
     * True only when the stored friend status is FAVORITES; read once in onCreate.
     */
    public boolean favorite;
    public ImageView profileImage;
    public TextView likeCountText;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 100: obj is the new like count.
            if (msg.what == 100) {
                likeCountText.setText((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_dialog);
        userCallNumber = getIntent().getStringExtra("userCallNumber");
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        profileImage = findViewById(R.id.user_profile_image);
        likeCountText = findViewById(R.id.user_profile_like_count);

        FriendItem friend = LocalDatabase.getInstance().getFriend(userCallNumber);
        // No stored friend, or any other status, counts as not a favourite.
        favorite = friend != null && "FAVORITES".equals(friend.getFriendStatusCode());
        View favoriteView = findViewById(R.id.user_profile_favorite);
        favoriteView.setSelected(favorite);
        favoriteView.setOnClickListener(new FavoriteToggleListener(this));
        findViewById(R.id.user_profile_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProfileDialog(UserProfileDialogActivity.this, new ProfileActionListener(UserProfileDialogActivity.this)).show();
            }
        });
        findViewById(R.id.user_profile_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking waits until some profile has been shown; taps before that do nothing.
                if (userInfo != null) {
                    UserApi.getInstance().likeUser(userCallNumber,
                            new LikeItResponseHandler(UserProfileDialogActivity.this, UserProfileDialogActivity.this));
                }
            }
        });

        // The stored copy shows at once; the server's copy then replaces it.
        UserInfo stored = LocalDatabase.getInstance().getUserInfo(userCallNumber);
        if (stored != null) {
            showUser(stored);
        }
        // The server reply is parsed as UserInfo and overwrites what the stored copy showed; it is
        // not saved to LocalDatabase here.
        UserApi.getInstance().getUser(userCallNumber, new BaseResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                showUser(AppUtils.fromJson(new String(responseBody), UserInfo.class));
            }
        });
        // A stored photo is used as it is and is not fetched again. Otherwise the fetched bytes
        // are saved under the call number before they are shown, so the next open reads them
        // locally.
        byte[] image = LocalDatabase.getInstance().getProfileImage(userCallNumber);
        if (image != null) {
            profileImage.setImageBitmap(AppUtils.decodeBitmap(image));
        } else {
            UserApi.getInstance().getUserImage(userCallNumber, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LocalDatabase.getInstance().saveImage(userCallNumber, responseBody);
                    profileImage.setImageBitmap(AppUtils.decodeBitmap(responseBody));
                }
            });
        }
    }

    private void showUser(UserInfo user) {
        userInfo = user;
        ((TextView) findViewById(R.id.user_profile_name)).setText(user.getUserName());
        // The country code becomes its display name in the device locale; for example, "FR" gives
        // "France" in English. A null code shows empty text.
        String country = user.getCountryCode();
        ((TextView) findViewById(R.id.user_profile_country)).setText(
                country == null ? "" : new Locale("", country).getDisplayCountry());
        likeCountText.setText(user.getLikeItCount());
        // The gender placeholder is set only when no photo or earlier placeholder is shown. A
        // photo that arrives later replaces it through setImageBitmap.
        if (profileImage.getDrawable() == null) {
            profileImage.setImageResource("F".equals(user.getGenderCode())
                    ? R.drawable.img_profile_woman : R.drawable.img_profile_man);
        }
    }

    /** The favourite confirmation needs nothing more on OK. */
    public static void dismissConfirm() {
    }

    /** Sends the friend status (NORMAL, HIDE or CUTOUT); FriendStatusHandler stores it. */
    public static void updateFriendStatus(UserProfileDialogActivity a, String callNumber, String status) {
        // A user who is no friend gets a "NONE" row first, so FriendStatusHandler has one to change.
        LocalDatabase database = LocalDatabase.getInstance();
        // Building the row needs userInfo. If nothing has loaded yet, no row is made and only the
        // request is sent.
        if (database.getFriend(callNumber) == null && a.userInfo != null) {
            FriendItem friend = new FriendItem();
            friend.setFriendStatusCode("NONE");
            friend.setFriendUserCallNumber(callNumber);
            friend.setFriendUser(a.userInfo);
            friend.setModDateGMT(a.userInfo.getModDateGMT());
            // The user is saved together with the new row, which carries that user and its
            // modification date.
            database.saveUser(a.userInfo);
            database.saveFriend(friend);
        }
        RequestParams params = new RequestParams();
        params.put("friendStatusCode", status);
        // The status and the call number go to FriendStatusHandler, which takes the reply.
        UserApi.getInstance().updateFriendStatus(callNumber, params, new FriendStatusHandler(a, a, status, callNumber));
    }
}
