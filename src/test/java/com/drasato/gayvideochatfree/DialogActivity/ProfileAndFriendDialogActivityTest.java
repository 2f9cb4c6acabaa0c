package com.drasato.gayvideochatfree.DialogActivity;

import static app.network.TestUsers.await;
import static app.network.TestUsers.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.common.CashKey;
import app.core.AppConfig;
import app.network.StandInServers;
import app.network.TestUsers;
import app.network.UserApi;
import app.ui.dialog.list.ListDialog;
import app.util.LocalDatabase;
import app.util.PreferenceStore;

/** The profile and friend-management screens, through the real screens against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndFriendDialogActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private UserInfo me;

    @Before
    public void signIn() throws Exception {
        StandInServers.start();
        TestUsers.fetchSessionKey();
        me = TestUsers.signUp("Me", "M", null, "GB");
        AppConfig.deviceToken = me.getUserCallNumber();
        AppConfig.currentUser = me;
        LocalDatabase.getInstance().saveUser(me);
    }

    @Test
    public void searchShowsAFoundUserAndSaysWhenNoneIsFound() throws Exception {
        UserInfo other = TestUsers.signUp("Robin", "F", null, "GB");
        AddUserDialogActivity screen = Robolectric.buildActivity(AddUserDialogActivity.class).setup().get();

        screen.searchEdit.setText(other.getUserCallNumber());
        screen.findViewById(R.id.add_user_search).performClick();
        assertTrue(await(() -> screen.userCard.isShown()));
        assertEquals("Robin", screen.nameView.getText().toString());
        assertEquals(app.getString(R.string.LN_FRIEND_ADD), screen.addButton.getText().toString());

        screen.searchEdit.setText("99999999");
        screen.findViewById(R.id.add_user_search).performClick();
        assertTrue(await(() -> screen.stateView.isShown()));
        assertEquals(app.getString(R.string.LN_FRIEND_NOT_FOUND), screen.stateView.getText().toString());
        assertFalse(screen.userCard.isShown());
    }

    @Test
    public void renameReachesTheServerAndShowsOnMyProfile() throws Exception {
        MyProfileDialogActivity profile = Robolectric.buildActivity(MyProfileDialogActivity.class).setup().get();
        profile.findViewById(R.id.my_profile_name_edit).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(102, opened.requestCode);
        ChangeNameDialogActivity change = Robolectric.buildActivity(ChangeNameDialogActivity.class, opened.intent).setup().get();
        assertEquals("Me", change.nameInput.getText().toString());
        assertEquals("2/20", change.counterView.getText().toString());

        change.nameInput.setText("   ");
        change.findViewById(R.id.change_name_submit).performClick();
        assertFalse(change.isFinishing());
        change.nameInput.setText("Sam Lee");
        change.findViewById(R.id.change_name_submit).performClick();
        assertTrue(await(change::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(call(h -> UserApi.getInstance().getUser(me.getUserCallNumber(), h)).body.contains("\"userName\":\"Sam Lee\""));

        shadowOf(profile).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals("Sam Lee", profile.nameText.getText().toString());
    }

    @Test
    public void aPhotoThatPassesTheCheckIsUploaded() throws Exception {
        MyProfileDialogActivity profile = Robolectric.buildActivity(MyProfileDialogActivity.class).setup().get();
        assertTrue(profile.placeholderView.isShown());
        byte[] photo = pickFromGallery(profile, 0x2050C0);
        assertTrue(await(() -> LocalDatabase.getInstance().getProfileImage(me.getUserCallNumber()) != null));
        assertTrue(await(() -> !profile.progressDialog.isShowing() && profile.profileImage.isShown()));
        assertFalse(profile.placeholderView.isShown());
        TestUsers.Reply uploaded = call(h -> UserApi.getInstance().getUserImage(me.getUserCallNumber(), h));
        assertEquals(200, uploaded.status);
        assertArrayEquals(photo, uploaded.bytes);
    }

    @Test
    public void aPhotoTheCheckFindsRacyIsNotUploaded() throws Exception {
        MyProfileDialogActivity profile = Robolectric.buildActivity(MyProfileDialogActivity.class).setup().get();
        pickFromGallery(profile, 0xE0A080);
        assertTrue(await(() -> toastIs(R.string.LN_MSG_IMPROPER_PHOTO)));
        assertFalse(profile.progressDialog.isShowing());
        assertTrue(profile.placeholderView.isShown());
        assertEquals(404, call(h -> UserApi.getInstance().getUserImage(me.getUserCallNumber(), h)).status);
    }

    @Test
    public void aSecondLikeIsRefused() throws Exception {
        UserInfo other = TestUsers.signUp("Robin", "F", null, "GB");
        Intent intent = new Intent(app, UserProfileDialogActivity.class).putExtra("userCallNumber", other.getUserCallNumber());
        UserProfileDialogActivity profile = Robolectric.buildActivity(UserProfileDialogActivity.class, intent).setup().get();
        TextView likes = profile.findViewById(R.id.user_profile_like_count);
        assertTrue(await(() -> "0".contentEquals(likes.getText())));
        assertEquals("Robin", ((TextView) profile.findViewById(R.id.user_profile_name)).getText().toString());

        profile.findViewById(R.id.user_profile_like).performClick();
        assertTrue(await(() -> toastIs(R.string.LN_CALL_SEND_LIKEIT)));
        assertEquals("1", likes.getText().toString());
        profile.findViewById(R.id.user_profile_like).performClick();
        assertTrue(await(() -> toastIs(R.string.LN_CALL_ALLREADY_LIKEIT)));
        assertEquals("1", likes.getText().toString());
    }

    @Test
    public void aUserBlockedFromTheProfileIsListedAsBlockedAndCanBeUnblocked() throws Exception {
        // Not a friend: the profile is reached from the history page.
        UserInfo other = TestUsers.signUp("Robin", "F", null, "GB");
        Intent intent = new Intent(app, UserProfileDialogActivity.class).putExtra("userCallNumber", other.getUserCallNumber());
        UserProfileDialogActivity profile = Robolectric.buildActivity(UserProfileDialogActivity.class, intent).setup().get();
        assertTrue(await(() -> profile.userInfo != null));
        profile.findViewById(R.id.user_profile_menu).performClick();
        TestUsers.dialogList(ShadowDialog.getLatestDialog()).performItemClick(null, 2, 2);
        assertTrue(await(() -> LocalDatabase.getInstance().getFriend(other.getUserCallNumber()) != null
                && "CUTOUT".equals(LocalDatabase.getInstance().getFriend(other.getUserCallNumber()).getFriendStatusCode())));
        PreferenceStore.getInstance().put(CashKey.CASH_KEY_MANAGE_TYPE, false);

        UserManageDialogActivity screen = Robolectric.buildActivity(UserManageDialogActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.user_manage_list);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        ListView actions = TestUsers.dialogList(ShadowDialog.getLatestDialog());
        assertEquals(1, actions.getAdapter().getCount());
        actions.performItemClick(null, 0, 0);

        assertTrue(await(() -> rows.getAdapter().getCount() == 0));
        assertEquals("NORMAL", LocalDatabase.getInstance().getFriend(other.getUserCallNumber()).getFriendStatusCode());
    }

    // ---- helpers ----

    /** Picks a plain JPEG of one colour from the gallery, through the photo menu; returns its bytes. */
    private static byte[] pickFromGallery(MyProfileDialogActivity profile, int rgb) throws Exception {
        profile.findViewById(R.id.my_profile_photo_edit).performClick();
        ListView sources = TestUsers.dialogList(ShadowDialog.getLatestDialog());
        sources.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ListDialog.REQUEST_GALLERY, pick.requestCode);

        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), out.toByteArray());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return out.toByteArray();
    }

    private boolean toastIs(int resId) {
        return app.getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }
}
