/*
 * Runs LoginActivity under Robolectric against local test servers. It covers the token request,
 * the login form, e-mail sign-up and login, auto-login, the other-device prompt, Facebook
 * registration through the SDK callbacks and the friend sync at login. setUp starts the servers,
 * clears the session key so each launch must fetch a token, and drops the Facebook SDK's
 * background requests. Most tests launch, await formShown, drive the form's views, then await
 * isFinishing and check that MainActivity was started. signUpThroughTheForm leaves AutoLogin on,
 * so a later launch skips the form unless the test turns it off first.
 */
package com.drasato.gayvideochatfree.Activity;

import static app.network.TestUsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import app.common.BaseResponseHandler;
import app.core.AppConfig;
import app.network.StandInServers;
import app.network.TestUsers;
import app.network.UserApi;
import app.ui.FacebookLoginCallback;
import app.ui.FacebookProfileCallback;
import app.ui.LoginFragment;
import app.ui.ProfileUrlFallbackRegisterHandler;
import app.ui.BirthdayFallbackRegisterHandler;
import app.ui.LoginTypeFallbackRegisterHandler;
import app.ui.SocialRegisterResponseHandler;
import app.ui.EmailFallbackRegisterHandler;
import app.ui.NameFallbackRegisterHandler;
import app.ui.NormalLoginHandler;
import app.ui.dialog.list.AccountNotFoundDialog;
import app.ui.dialog.list.SelectionDialog;
import app.util.AppUtils;
import app.util.LocalDatabase;
import cz.msebera.android.httpclient.Header;

/** The launcher's jobs, through the real screens against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // With the key cleared, the activity's own token request decides what happens; the first
        // test checks that a key is present afterwards.
        AppConfig.sessionKey = null;
        // Facebook's servers can't be reached here: the SDK's own requests are dropped.
        FacebookSdk.setExecutor(task -> { });
    }

    @Test
    public void startWithoutAutoLoginGetsTheTokenAndShowsTheLoginForm() throws Exception {
        LoginActivity activity = launch();
        // await polls because the token request runs over the network, and the form appears only
        // after it returns.
        assertTrue(await(() -> formShown(activity)));
        assertTrue(AppConfig.sessionKey != null);
        // The mode switch: "forgot password" only in login mode, each way.
        android.widget.Switch mode = activity.loginFragment.rootView.findViewById(R.id.sign_switch);
        View findPassword = activity.loginFragment.rootView.findViewById(R.id.find_pwd);
        // setChecked fires the switch's listener at once, so the visibility can be read right
        // after each change.
        mode.setChecked(true);
        assertEquals(View.VISIBLE, findPassword.getVisibility());
        mode.setChecked(false);
        assertEquals(View.GONE, findPassword.getVisibility());
    }

    @Test
    public void aFailedTokenRequestShowsRetryAndCloses() throws Exception {
        // Pointing the token URL at a path the server does not serve makes the token request fail.
        // The retry toast shows, and idleFor moves the clock a second ahead so the delayed finish
        // runs.
        AppConfig.tokenUrl = AppConfig.apiBaseUrl.replace("/api/", "/oauth/none");
        LoginActivity activity = launch();
        assertTrue(await(() -> toastIs(R.string.LN_RETRY)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signUpSyncsTheEightTablesAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = launch();
        assertTrue(await(() -> formShown(activity)));
        LoginFragment form = activity.loginFragment;
        // Tapping the birth field opens a SelectionDialog whose list is the content view's first
        // child. Item 30 puts the current year minus 30 into the field.
        form.rootView.findViewById(R.id.join_birth).performClick();
        ListView years = (ListView) ((ViewGroup) ((SelectionDialog) ShadowDialog.getLatestDialog())
                .findViewById(android.R.id.content)).getChildAt(0);
        years.performItemClick(null, 30, 30);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30), form.birthText.getText().toString());
        // nanoTime keeps the e-mail unique, so a sign-up never collides with an account the server
        // already holds.
        fill(form, "new" + System.nanoTime() + "@mail.example", "pass1234");
        ((RadioButton) form.rootView.findViewById(R.id.join_gender_female)).setChecked(true);
        form.rootView.findViewById(R.id.btn_sign_up).performClick();

        assertTrue(await(activity::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Cursor synced = LocalDatabase.getInstance().getReadableDatabase().rawQuery("SELECT * FROM SyncDate", null);
        assertEquals(8, synced.getCount());
        synced.close();
        assertTrue(AppUtils.getString("ServerInfo").contains("127.0.0.1"));
        assertEquals(0, AppUtils.preferences.getInt(app.getString(R.string.pref_remain_token), -1));
        // The account reached the server with the device's language and country (MY_INFO is its reply).
        UserInfo me = LocalDatabase.getInstance().getUserInfo(AppConfig.deviceToken);
        assertEquals("en", me.getLanguageCode());
        assertEquals("US", me.getCountryCode());
    }

    @Test
    public void signUpWithATakenEmailIsRefused() throws Exception {
        // The first sign-up leaves AutoLogin on; turning it off makes the next launch stop at the
        // form.
        String email = signUpThroughTheForm();
        AppUtils.saveBoolean("AutoLogin", false);
        LoginActivity activity = launch();
        assertTrue(await(() -> formShown(activity)));
        LoginFragment form = activity.loginFragment;
        ((Switch) form.rootView.findViewById(R.id.sign_switch)).setChecked(false);
        fill(form, email, "pass1234");
        form.birthText.setText("1990");
        ((RadioButton) form.rootView.findViewById(R.id.join_gender_male)).setChecked(true);
        form.rootView.findViewById(R.id.btn_sign_up).performClick();
        assertTrue(await(() -> toastIs(R.string.LN_LOGIN_INFO_EXIST)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emailLoginRefusesAWrongPasswordAndLetsTheRightOneIn() throws Exception {
        String email = signUpThroughTheForm();
        AppUtils.saveBoolean("AutoLogin", false);
        LoginActivity activity = launch();
        assertTrue(await(() -> formShown(activity)));
        LoginFragment form = activity.loginFragment;
        // The form comes back prefilled with the last e-mail, with the login button visible.
        assertEquals(email, form.emailEdit.getText().toString());
        assertEquals(View.VISIBLE, form.rootView.findViewById(R.id.btn_login).getVisibility());

        fill(form, email, "wrong123");
        // The wrong password shows LN_LOGIN_INFO_CORRECT and leaves the form usable. The right one
        // then finishes the activity and starts MainActivity.
        form.rootView.findViewById(R.id.btn_login).performClick();
        assertTrue(await(() -> toastIs(R.string.LN_LOGIN_INFO_CORRECT)));
        fill(form, email, "pass1234");
        form.rootView.findViewById(R.id.btn_login).performClick();
        assertTrue(await(activity::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginFetchesTheUserAndGoesStraightToTheMainScreen() throws Exception {
        signUpThroughTheForm();
        LoginActivity activity = launch();
        // With AutoLogin still on from the sign-up, the launch logs in without ever adding the
        // form fragment.
        assertTrue(await(activity::isFinishing));
        assertFalse(activity.loginFragment.isAdded());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginOfAnAccountTakenByAnotherDeviceAsksToSignInAgain() throws Exception {
        signUpThroughTheForm();
        // The array lets the anonymous handler set a flag that the lambda passed to await can
        // read.
        final boolean[] moved = {false};
        RequestParams params = new RequestParams();
        params.add("deviceToken", "another-device");
        // Moving the account's device token on the server makes the next auto-login meet a
        // different device. The launch then shows an AlertDialog with the LN_LOGIN_OTHER_DEVICE
        // message.
        UserApi.getInstance().updateDevice(AppConfig.deviceToken, params, new BaseResponseHandler(app) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                moved[0] = true;
            }
        });
        assertTrue(await(() -> moved[0]));

        LoginActivity activity = launch();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.LN_LOGIN_OTHER_DEVICE), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming must bring back the form and turn AutoLogin off. The test also waits for
        // syncTables to exist and be empty, and the activity must stay open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> formShown(activity)));
        assertFalse(AppUtils.getBoolean("AutoLogin", true));
        assertTrue(await(() -> activity.syncTables != null && activity.syncTables.isEmpty()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void facebookLoginRegistersANewUserFromTheSdkCallbacks() throws Exception {
        LoginActivity activity = launch();
        assertTrue(await(() -> formShown(activity)));
        LoginFragment form = activity.loginFragment;
        // email_join_btn starts FacebookActivity for result. The test then calls the callbacks
        // that the SDK would call, since its requests never run here.
        form.rootView.findViewById(R.id.email_join_btn).performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        String facebookId = "fb" + System.nanoTime();
        // The token carries public_profile and email and becomes the current token before
        // FacebookLoginCallback.onSuccess receives it.
        AccessToken token = new AccessToken("token-" + facebookId, FacebookSdk.getApplicationId(), facebookId,
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE,
                null, null, null);
        AccessToken.setCurrentAccessToken(token);
        new FacebookLoginCallback(form).onSuccess(new LoginResult(token, token.getPermissions(), Collections.emptySet()));

        // A profile that shares no e-mail can't make an account.
        JSONObject profile = new JSONObject().put("id", facebookId).put("first_name", "Sam").put("gender", "male");
        // The GraphResponse wraps the profile JSON. Because the profile has no email, the test
        // expects an AccountNotFoundDialog.
        new FacebookProfileCallback(form).onCompleted(new GraphResponse(null, null, profile.toString(), profile));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AccountNotFoundDialog));

        // Adding an email and a birthday in MM/DD/YYYY form lets registration go through. The
        // stored birth year must be 1990 and the saved login type ARGO.
        profile.put("email", facebookId + "@mail.example").put("birthday", "01/15/1990");
        new FacebookProfileCallback(form).onCompleted(new GraphResponse(null, null, profile.toString(), profile));
        assertTrue(await(activity::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ARGO", AppUtils.getString(app.getString(R.string.pref_login_type)));
        assertEquals("1990", LocalDatabase.getInstance().getUserInfo(AppConfig.deviceToken).getBirthYear());
    }

    @Test
    public void aFacebookProfileWithoutAFirstNameIsRegisteredOnce() throws Exception {
        LoginActivity activity = launch();
        assertTrue(await(() -> formShown(activity)));
        String facebookId = "fb" + System.nanoTime();
        JSONObject profile = new JSONObject().put("id", facebookId).put("email", facebookId + "@mail.example")
                .put("gender", "male");
        // The profile has an email but no first_name; the account must still be made and the
        // activity finished.
        new FacebookProfileCallback(activity.loginFragment).onCompleted(new GraphResponse(null, null, profile.toString(), profile));
        assertTrue(await(activity::isFinishing));
        // A second registration of the same Facebook id would be refused as taken.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.LN_LOGIN_INFO_EXIST)));
    }

    @Test
    public void aSocialSignUpReplyWithoutTheAccountEndsTheProgress() throws Exception {
        LoginActivity activity = launch();
        assertTrue(await(() -> formShown(activity)));
        LoginFragment form = activity.loginFragment;
        // Each fallback handler gets a 200 reply whose body is an empty JSON array. Each must show
        // LN_RETRY and dismiss the progress dialog that showProgress opened.
        for (BaseResponseHandler handler : new BaseResponseHandler[] {new ProfileUrlFallbackRegisterHandler(form, app, null),
                new BirthdayFallbackRegisterHandler(form, app, null), new LoginTypeFallbackRegisterHandler(form, app, null),
                new SocialRegisterResponseHandler(form, app, null), new EmailFallbackRegisterHandler(form, app, null),
                new NameFallbackRegisterHandler(form, app, null)}) {
            // Idling after showProgress makes the dialog show before the reply is handed in.
            form.listener.showProgress();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.progressDialog.isShowing());
            handler.onSuccess(200, null, "[]".getBytes());
            assertTrue(toastIs(R.string.LN_RETRY));
            assertFalse(activity.progressDialog.isShowing());
        }
    }

    @Test
    public void loginRepliesAfterTheFormIsGoneAreDropped() throws Exception {
        String email = signUpThroughTheForm();
        AppUtils.saveBoolean("AutoLogin", false);
        // The activity is built here rather than through launch, so the test holds the controller
        // and can pause, stop and destroy the activity while keeping its fragment.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertTrue(await(() -> formShown(screen.get())));
        LoginFragment form = screen.get().loginFragment;
        // Both replies arrive after the activity is destroyed. The test only requires each
        // overridden callback to run super and then record its status.
        screen.pause().stop().destroy();
        // A refused login (404) and an accepted one, both answered after the user left.
        for (String password : new String[] {"wrong123", "pass1234"}) {
            // The status is reset for each password, so await waits for this reply and not the
            // previous one.
            int[] status = {0};
            RequestParams params = new RequestParams();
            params.add("email", email);
            params.add("password", password);
            UserApi.getInstance().loginWithEmail(params, new NormalLoginHandler(form, app) {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    super.onFailure(statusCode, headers, body, error);
                    status[0] = statusCode;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    super.onSuccess(statusCode, headers, body);
                    status[0] = statusCode;
                }
            });
            assertTrue(await(() -> status[0] != 0));
        }
    }

    @Test
    public void theLoginSyncDropsAFriendTheServerNoLongerLists() throws Exception {
        signUpThroughTheForm();
        // Kept from an earlier sync, then dropped on the server, where another friend came instead.
        FriendItem dropped = new FriendItem();
        dropped.setFriendUserCallNumber(TestUsers.signUp("Gone", "M", "1990", "US").getUserCallNumber());
        dropped.setRelationStatus(4);
        LocalDatabase.getInstance().saveFriend(dropped);
        String added = TestUsers.signUp("New", "F", "1990", "US").getUserCallNumber();
        TestUsers.ok(h -> UserApi.getInstance().sendFriendRequest(added, h));

        LoginActivity activity = launch();
        assertTrue(await(activity::isFinishing));
        assertEquals(Collections.singleton(added), LocalDatabase.getInstance().getFriendMap().keySet());
    }

    /** Signs a new account up through the form, up to the main screen; returns its e-mail. */
    private String signUpThroughTheForm() throws Exception {
        LoginActivity activity = launch();
        assertTrue(await(() -> formShown(activity)));
        LoginFragment form = activity.loginFragment;
        String email = "user" + System.nanoTime() + "@mail.example";
        fill(form, email, "pass1234");
        // The birth year is typed straight into the field, skipping the year dialog.
        form.birthText.setText("1990");
        ((RadioButton) form.rootView.findViewById(R.id.join_gender_male)).setChecked(true);
        form.rootView.findViewById(R.id.btn_sign_up).performClick();
        assertTrue(await(activity::isFinishing));
        return email;
    }

    private static LoginActivity launch() {
        // The ACTION_MAIN intent matches a launcher start, and setup runs the activity to resumed.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private static void fill(LoginFragment form, String email, String password) {
        form.emailEdit.setText(email);
        form.passwordEdit.setText(password);
    }

    private static boolean formShown(LoginActivity activity) {
        // The fragment must be attached and have its view; under auto-login it is never added.
        return activity.loginFragment.isAdded() && activity.loginFragment.getView() != null;
    }

    private boolean toastIs(int resId) {
        // Only the latest toast counts, so once a newer toast shows, an older one with the same
        // text no longer matches.
        return app.getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }
}
