/*
 * Runs the sign-in flow on one screen. onCreate builds the main-looper handler, the progress
 * dialog and the login form, then starts the push token fetch and the access-token request
 * together. The public static methods take the activity as an argument, so code holding only the
 * activity, such as the response handlers built with it, can drive each later step: show the form,
 * check the device, request balance, expiry and sync dates, then load each listed table.
 * syncTables shrinks as tables arrive, and emptying it opens MainActivity. signedInHere lets a
 * late push token be sent, while signedInElsewhere halts the sync behind the other-device dialog.
 */
package com.drasato.gayvideochatfree.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.Model.DeviceInfo;
import com.drasato.gayvideochatfree.Model.ServerInfo;
import com.drasato.gayvideochatfree.R;

import java.util.ArrayList;

import app.callbacks.DeviceTokenHandler;
import app.callbacks.EmptyResponseHandler;
import app.callbacks.ExpiryDateHandler;
import app.callbacks.FriendInfoHandler;
import app.callbacks.LoginBlockListHandler;
import app.callbacks.LoginDialogShowTask;
import app.callbacks.TokenCostTypeToken;
import app.callbacks.LoginResponseHandler;
import app.callbacks.LoginSyncResponseHandler;
import app.callbacks.LogoutDialogListener;
import app.callbacks.ServerInfoHandler;
import app.callbacks.TokenCostHandler;
import app.callbacks.TokenFetchTask;
import app.callbacks.UserInfoHandler;
import app.common.CashKey;
import app.core.AppConfig;
import app.network.UserApi;
import app.ui.LoginFragment;
import app.ui.dialog.list.LoadingDialog;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.util.PreferenceStore;

/**
 * The launcher. Gets the OAuth token, then signs in again by itself (AutoLogin) or shows the login
 * form; after a login it syncs the local tables and opens MainActivity.
 */
public class LoginActivity extends BaseActivity {

    /**
     * What LoginFragment and its reply handlers tell the activity. onLoginComplete's flag is true
     * for a new account.
     */
    public interface LoginListener {
        void showProgress();

        void hideProgress();

        void onLoginComplete(boolean isNewUser);

        void onLoginFailed();
    }

    /**
     * Main looper. 300: push token fetched; 400: the server holds another device's token; 100
     * (token balance stored) needs nothing here.
     */
    public Handler handler;
    /**
     * One LoadingDialog is reused by every step; it is created in onCreate before any request, so
     * dismissProgress never finds it null.
     */
    public Dialog progressDialog;
    public LoginFragment loginFragment;
    public LocalDatabase database;
    /**
     * The fetched push token; while it is null, sendPushToken returns without sending.
     */
    public String regId;
    public ServerInfo serverInfo;
    /** Tables still to be loaded by the login sync. */
    public ArrayList<String> syncTables;
    public String reportCode;

    /** Set by a login on this screen: the push token then goes to the server. */
    private boolean signedInHere;
    /** Set by msg 400: the sync then doesn't open the main screen. */
    private boolean signedInElsewhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A merged manifest would start the SDK through its init provider; this build has none.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 300 sends the token only after a login on this screen, and is ignored
                // during auto-login; any other code, such as 100, does nothing.
                if (msg.what == 300 && signedInHere) {
                    sendPushToken();
                } else if (msg.what == 400) {
                    showLogoutDialog();
                }
            }
        };
        progressDialog = new LoadingDialog(this);
        database = LocalDatabase.getInstance();
        loginFragment = new LoginFragment();
        // Set before the form can be shown, so the first callback already reaches this activity.
        loginFragment.listener = new LoginCallbackImpl();

        // Both requests start here without waiting for each other, which is why sendPushToken
        // checks for both tokens itself.
        new TokenFetchTask(this).execute();
        UserApi.getInstance().requestAccessToken(new LoginResponseHandler(this, this));
    }

    public static void showFragment(LoginActivity activity, Fragment fragment, String tag) {
        // The progress dialog closes even when the form is not shown below.
        activity.dismissProgress();
        // A finishing screen or an already added form is left alone, so a repeated call adds the
        // form only once.
        if (activity.isFinishing() || fragment.isAdded()) {
            return;
        }
        // commitAllowingStateLoss lets a late reply swap the form in even after the state was
        // saved, at the cost of losing that change if the state is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    /** Auto-login passed the account check: the device check, then the after-login requests. */
    public static void onLoginSuccess(final LoginActivity activity) {
        // The requests start once the device check has answered, so its msg 400 comes before the
        // sync could open the main screen.
        UserApi.getInstance().getDeviceToken(new DeviceTokenHandler(activity, activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // super runs first, so the handler's own handling of the reply is done before the
                // after-login requests go out.
                super.onSuccess(statusCode, headers, responseBody);
                requestLoginData(activity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failed device check still continues the login, just as a successful one does.
                requestLoginData(activity);
            }
        });
    }

    /** The login form's listener. */
    class LoginCallbackImpl implements LoginListener {
        @Override
        public void showProgress() {
            handler.post(new LoginDialogShowTask(LoginActivity.this));
        }

        @Override
        public void hideProgress() {
            dismissProgress();
        }

        @Override
        public void onLoginComplete(boolean isNewUser) {
            // signedInHere lets a later message 300 send the push token; clearing
            // signedInElsewhere lets this new login's sync open the main screen.
            signedInHere = true;
            signedInElsewhere = false;
            // Sends now if both tokens are present; otherwise message 300 sends it once the push
            // token arrives.
            sendPushToken();
            showProgress();
            requestLoginData(LoginActivity.this);
        }

        @Override
        public void onLoginFailed() {
            dismissProgress();
        }
    }

    /**
     * Sends the three requests at once without waiting between them; each reply goes to its own
     * handler.
     */
    private static void requestLoginData(LoginActivity activity) {
        UserApi api = UserApi.getInstance();
        api.getTokenBalance(new TokenBalanceHandler(activity, activity));
        api.getTokenExpiry(new ExpiryDateHandler(activity, activity));
        api.getSyncDates(new LoginSyncResponseHandler(activity, activity));
    }

    /** No table was synced on this device yet: the whole download runs under the progress dialog. */
    public static void onFirstSync(LoginActivity activity) {
        // Not over the "signed in on another device" question, which stops the sync.
        if (!activity.signedInElsewhere) {
            // Posted to the main looper, so this may be called from any thread.
            activity.handler.post(new LoginDialogShowTask(activity));
        }
    }

    public static void startTableSync(LoginActivity activity) {
        // Token costs that are not fetched again come from the copy saved by the last sync.
        String savedCosts = AppUtils.getString(activity.getString(R.string.pref_token_cost));
        // When TOKEN_INFO is listed, fresh costs come from its request instead; with no saved
        // copy, nothing is stored here.
        if (!activity.syncTables.contains("TOKEN_INFO") && savedCosts != null) {
            PreferenceStore.getInstance().put(CashKey.CASH_KEY_TOKEN_COST,
                    new Gson().fromJson(savedCosts, new TokenCostTypeToken(activity).getType()));
        }
        UserApi api = UserApi.getInstance();
        // Loops over a copy, so onDataLoaded removing names from syncTables during the loop cannot
        // disturb the iteration.
        for (String table : new ArrayList<>(activity.syncTables)) {
            // Each name starts one request whose handler is built with this activity; a name with
            // no case starts nothing and stays in syncTables.
            switch (table) {
                case "FRIEND":
                    api.getFriendList(new FriendListHandler(activity, activity));
                    break;
                case "BE_CUTOUT":
                    api.getBlockList(new LoginBlockListHandler(activity, activity));
                    break;
                case "SERVER":
                    api.getServerInfo(new ServerInfoHandler(activity, activity));
                    break;
                case "COUNTRY_FILTER":
                    api.getRegionFilters(new RegionFilterHandler(activity, activity));
                    break;
                case "TOKEN_INFO":
                    api.getTokenCosts(new TokenCostHandler(activity, activity));
                    break;
                case "FRIEND_INFO":
                    api.getFriendInfos(new FriendInfoHandler(activity, activity));
                    break;
                case "MY_INFO":
                    api.getUser(AppConfig.deviceToken, new UserInfoHandler(activity, activity));
                    break;
                case "FRIEND_LIKE_IT":
                    api.getLikeList(new LikeItListHandler(activity, activity));
                    break;
            }
        }
    }

    /** One table is loaded; after the last one the main screen opens. */
    public static void onDataLoaded(LoginActivity activity, String table) {
        // Example: with FRIEND and SERVER listed, FRIEND's arrival leaves one name and returns,
        // and SERVER's arrival empties the list and opens the main screen. Removing an absent name
        // changes nothing.
        activity.syncTables.remove(table);
        // signedInElsewhere or a finishing screen also stops it, even when all tables are in.
        if (!activity.syncTables.isEmpty() || activity.signedInElsewhere || activity.isFinishing()) {
            return;
        }
        activity.dismissProgress();
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing here removes the login screen, so going back from MainActivity does not return
        // to it.
        activity.finish();
    }

    /** The stored push token, or "" when there is none or it was fetched by another app version. */
    public static String getDeviceToken(LoginActivity activity, Context context) {
        String token = AppUtils.getString("gcmRegId");
        if (token == null || token.isEmpty()) {
            return "";
        }
        try {
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Integer.MIN_VALUE as the default cannot match a real versionCode, so a token with no
            // recorded version is treated as absent.
            if (AppUtils.preferences.getInt("appVersion", Integer.MIN_VALUE) != version) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package also counts as no token.
            return "";
        }
        return token;
    }

    /** The account is signed in on another device: sign in again here. */
    public static void onLogoutDialogClick(LoginActivity activity) {
        // With AutoLogin off, a later start also shows the form instead of signing in by itself.
        AppUtils.saveBoolean("AutoLogin", false);
        showFragment(activity, activity.loginFragment, "loginFragment");
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showLogoutDialog() {
        // Set before the finishing check, so the sync stays stopped even when no dialog appears.
        signedInElsewhere = true;
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap cannot close it; only the confirm button does.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.LN_LOGIN_OTHER_DEVICE));
        builder.setPositiveButton(getString(R.string.LN_CONFIRM), new LogoutDialogListener(this));
        builder.create().show();
    }

    /** Gives the server this device's push token; waits for msg 300 while it is not fetched yet. */
    private void sendPushToken() {
        // If either token is missing nothing is sent; message 300 calls this again once the push
        // token is fetched, but only after a login on this screen.
        if (regId == null || AppConfig.deviceToken == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.add("osType", "ANDROID");
        params.add("osVersion", "" + AppConfig.androidSdkVersion);
        params.add("deviceModel", AppConfig.deviceProduct);
        params.add("deviceToken", regId);
        params.add("deviceImei", DeviceInfo.getInstance().getImei());
        params.add("appVersion", "1.9.5aA");
        UserApi.getInstance().updateDevice(AppConfig.deviceToken, params, new EmptyResponseHandler(this, this));
    }
}
