/*
 * Drives the login and sign-up screen. It inflates the view once, wires each button to a listener
 * class, and loads an interstitial ad from one of two ad networks. It also exposes helpers that
 * those listeners and the response handlers call back into. Social sign-up goes through
 * registerSocialUser, which reads the profile JSON field by field. The first field that fails
 * sends a fallback register request from its catch and returns; otherwise the full request is sent
 * at the end. A main-looper handler carries work posted from callbacks, and onDestroy clears its
 * queue.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog.Builder;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.Model.DeviceInfo;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import app.core.AppConfig;
import app.core.FullscreenFragment;
import app.network.UserApi;
import app.util.AppUtils;
import app.util.LocalDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Login and sign-up screen. One switch flips between the two modes. Email login, Facebook login
 * and social registration all report back through listener, a LoginActivity.LoginListener.
 */
public class LoginFragment extends FullscreenFragment {
    public InterstitialAd interstitialAd;

    /**
     * Bound to the main looper, so tasks posted from network or SDK callbacks run on the UI
     * thread, and LoginMessageHandler dispatches its messages back into this fragment.
     */
    public final Handler handler = new LoginMessageHandler(LoginFragment.this, Looper.getMainLooper());
    public RelativeLayout mainBoxLayout;
    public TextView birthText;

    public EditText emailEdit;
    public EditText passwordEdit;

    /**
     * Written by the register response handlers from the returned user, while registerSocialUser
     * works with a local variable of the same name and not this field.
     */
    public String userCallNumber;

    /**
     * Filled in onCreateView from the "loginEmail" preference and compared with the social email
     * in registerSocialUser to decide whether the stored session is cleared.
     */
    public String	savedEmail;
    /**
     * Selects the stop reason in showAccountStopDialog, and while it is null the reason stays a
     * single space.
     */
    public String errorCode = null;

    public View rootView;

    public InputMethodManager inputMethodManager;

    // Login
    public CallbackManager callbackManager;

    /**
     * May be null, so every use checks it before casting; it receives the progress, completion and
     * failure calls.
     */
    public LoginActivity.LoginListener listener;

    /**
     * Has no members; listener is a LoginActivity.LoginListener.
     */
    public interface LoginCallback {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before onActivityResult, which forwards results to it without a null check.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the Facebook SDK finish its login flow from the returned intent before the default
        // fragment handling runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call, and later calls return the same
        // rootView with its listeners and typed text intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);

            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            RelativeLayout layout = rootView.findViewById(R.id.layout_fragment_login);

            layout.setOnTouchListener(new HideKeyboardTouchListener(this));

            mainBoxLayout = rootView.findViewById(R.id.main_box_layout);
            birthText = rootView.findViewById(R.id.join_birth);
            emailEdit = rootView.findViewById(R.id.login_email);
            passwordEdit = rootView.findViewById(R.id.login_pwd);
            // Checked means login mode, as the saved-email branch below shows by pairing
            // setChecked(true) with setLoginMode(true).
            Switch signSwitch = rootView.findViewById(R.id.sign_switch);

            savedEmail = AppUtils.getString("loginEmail");

            // A stored email opens the screen in login mode with the email prefilled, while blank
            // text or the literal text "null" counts as no stored email.
            if (savedEmail != null && !savedEmail.trim().equals("") && !savedEmail.equals("null")) {
                emailEdit.setText(savedEmail);

                setLoginMode(true);
                // This is the same view as signSwitch; it is checked before the change listener is
                // attached below, so setting this initial state does not fire the listener.
                Switch swit = rootView.findViewById(R.id.sign_switch);
                swit.setChecked(true);
            }

            signSwitch.setOnCheckedChangeListener(new LoginModeSwitchListener(LoginFragment.this));

            rootView.findViewById(R.id.btn_login).setOnClickListener(new LoginButtonClickListener(this));

            rootView.findViewById(R.id.btn_sign_up).setOnClickListener(new LoginSubmitClickListener(this));

            // Tints the background drawables of both input fields with one color using SRC_IN.
            int filterColor = Color.parseColor("#32d5c1");
            emailEdit.getBackground().setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
            passwordEdit.getBackground().setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);

            rootView.findViewById(R.id.join_birth).setOnClickListener(new JoinBirthClickListener(this));

            rootView.findViewById(R.id.email_join_btn).setOnClickListener(new FacebookLoginClickListener(this));

            rootView.findViewById(R.id.find_pwd).setOnClickListener(new FindPasswordClickListener(this));
            rootView.findViewById(R.id.terms_text).setOnClickListener(new TermsClickListener(this));
            rootView.findViewById(R.id.policy_text).setOnClickListener(new PolicyClickListener(this));

            // The "admob" entry in the "fast" preferences picks the ad network: only the text
            // "false", in any letter case, selects IronSource, and a missing key reads as "" and
            // so selects AdMob.
            SharedPreferences pref = getLifecycleActivity().getSharedPreferences("fast", Activity.MODE_PRIVATE);
            if (pref.getString("admob", "").equalsIgnoreCase("false")) {
                IronSource.setInterstitialListener(new LoginInterstitialAdListener(this));
                IronSource.loadInterstitial();
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(getLifecycleActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new LoginInterstitialLoadCallback(this));
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and posted task, so nothing queued by
        // callbacks runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // IronSource is told of each pause here and of each resume below, following the hosting
        // activity.
        IronSource.onPause(getLifecycleActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(getLifecycleActivity());
    }

    /**
     * Switches the card between the login and sign-up layouts by toggling views and setting the
     * card height from dp values. For example, at density 2.0 the login height is 458 px and the
     * sign-up height is 600 px, and at density 1.5 the login height of 343.5 is truncated to 343.
     */
    public void setLoginMode(boolean isLogin) {
        final float scale = getResources().getDisplayMetrics().density;
        int loginHeightPx = (int) (229 * scale);
        int signUpHeightPx = (int) (300 * scale);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mainBoxLayout
                .getLayoutParams();

        // Login mode shows the forgot-password link and the login button and hides the birth and
        // gender inputs and the sign-up button, and sign-up mode does the reverse.
        if (isLogin) {
            rootView.findViewById(R.id.find_pwd).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.join_birth_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.join_gender_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_sign_up).setVisibility(View.GONE);
            param.height = loginHeightPx;
        } else {
            rootView.findViewById(R.id.find_pwd).setVisibility(View.GONE);
            rootView.findViewById(R.id.join_birth_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.join_gender_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_login).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_sign_up).setVisibility(View.VISIBLE);
            param.height = signUpHeightPx;
        }
    }

    /**
     * Checks run in order and stop at the first failure: email, then password, then birth and
     * gender for sign-up only. Email, birth and gender are trimmed before the empty test, but the
     * password is not, so four spaces count as a valid four-character password. An empty password
     * or an empty gender returns false without a toast.
     */
    public final boolean validateInput(boolean isTypeSignUp, String email, String password, String birth, String gender) {
        if (email == null || email.trim().equals("")) {
            Toast.makeText(getContext(), getString(R.string.LN_LOGIN_INPUT_EMAIL), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (password == null || password.equals("")) {
            return false;
        }

        // Accepts 4 to 12 characters inclusive, so "abc" with 3 characters fails, and so does any
        // 13-character password.
        if (password.length() > 12 || password.length() < 4) {
            Toast.makeText(getContext(), getString(R.string.LN_LOGIN_PASSWORD_DEGIT), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isTypeSignUp) {
            if (birth == null || birth.trim().equals("")) {
                Toast.makeText(getContext(), getString(R.string.LN_LOGIN_BIRTH_NO_YEAR), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (gender == null || gender.trim().equals("")) {
                return false;
            }
        }

        return true;
    }

    // 페이스북 유저의 프로필사진을 받아오기 위한 코드
    public void requestFacebookProfile() {
        // Needs a current Facebook access token; with none, getUserId() is called on null and
        // throws before any request is built, and the reply is handled by FacebookProfileCallback.
        Bundle params = new Bundle();
        params.putString("fields", "id,email,picture,birthday,cover,gender,first_name");
        params.putString("type", "large");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), AccessToken.getCurrentAccessToken().getUserId()
                , params, HttpMethod.GET, new FacebookProfileCallback(this));
        request.executeAsync();
    }

    /**
     * Hides progress first, then shows a dialog that cannot be cancelled and whose only button
     * closes the app through ExitAppOnClickListener.
     */
    public void showAccountStopDialog(UserInfo userInfo) {
        if (listener != null) {
            ((LoginActivity.LoginListener) listener).hideProgress();
        }
        // The dialog is built on the hosting activity, so this method must run while the fragment
        // is attached.
        Builder builder = new Builder(getLifecycleActivity());
        builder.setCancelable(false);
        builder.setPositiveButton(getLifecycleActivity().getString(R.string.LN_CONFIRM), new ExitAppOnClickListener(this));
        String contentStopReason = " ";
        // IMPROPER_PHOTO gets the photo message, and every other non-null code gets the video
        // message, whether or not it is IMPROPER_VIDEO.
        if (errorCode != null) {
            switch (errorCode) {
                case "IMPROPER_PHOTO":
                    contentStopReason = getString(R.string.LN_MSG_IMPROPER_PHOTO);
                    break;
                case "IMPROPER_VIDEO":
                    contentStopReason = getString(R.string.LN_MSG_IMPROPER_VIDEO);
                    break;
                default:
                    contentStopReason = getString(R.string.LN_MSG_IMPROPER_VIDEO);
                    break;
            }
        }
        try {
            String date = userInfo.getAccountPauseStopDateGMT();
            // The stored end time carries no zone, so "+0000" is appended to parse it as UTC, and
            // it is then printed in the user's own timezone.
            Date gmtDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ").parse(date + "+0000");
            SimpleDateFormat newFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize.
            newFmt.setTimeZone(TimeZone.getTimeZone(userInfo.getTimezone()));
            // The message is the stop text, then the end time in parentheses after "___ ~", then
            // the reason after a colon.
            String plusMessage = getLifecycleActivity().getString(R.string.LN_FRIEND_STOP_USER) + "\n\n ( ___ ~ " + newFmt.format(gmtDate) + " )" + "\n\n : " + contentStopReason;
            builder.setMessage(plusMessage);
        } catch (Exception e) {
            // Any parse failure, including a null date that becomes the text "null+0000", shows
            // the raw stored text instead of a converted time.
            String plusMessage = getLifecycleActivity().getString(R.string.LN_FRIEND_STOP_USER) + "\n\n ( ___ ~ " + userInfo.getAccountPauseStopDateGMT() + " )" + "\n\n : " + contentStopReason;
            builder.setMessage(plusMessage);
        }
        builder.create().show();
    }

    /**
     * Only the status values "LEAVE" and "SUSPEND" set a message. Any other status, or a null one
     * that throws inside the try, still shows the dialog with just the confirm button.
     */
    public static void showUserStatusDialog(LoginFragment loginFragment, UserInfo userInfo) {
        if (loginFragment.listener != null) {
            ((LoginActivity.LoginListener) loginFragment.listener).hideProgress();
        }

        Builder builder = new Builder(loginFragment.getContext());
        builder.setCancelable(false);
        builder.setPositiveButton(loginFragment.getLifecycleActivity().getString(R.string.LN_CONFIRM), new StatusConfirmClickListener(loginFragment));
        try {
            if (userInfo.getUserStatus().equals("LEAVE")) {
                String message = loginFragment.getLifecycleActivity().getString(R.string.LN_FRIEND_LEAVE_USER);
                builder.setMessage(message);
            } else if (userInfo.getUserStatus().equals("SUSPEND")) {
                String message = loginFragment.getLifecycleActivity().getString(R.string.LN_FRIEND_STOP_USER);
                builder.setMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.create().show();
    }

    public void showLoginInfoError() {
        // Reached through EmailLoginInfoErrorTask on the main-looper handler, and it shows the
        // error toast and hides progress.
        AppUtils.showToast(getContext(), getString(R.string.LN_LOGIN_INFO_CORRECT));

        if (listener != null) {
            ((LoginActivity.LoginListener) listener).hideProgress();
        }
    }

    /**
     * Any exception from building or showing the toast is printed and swallowed.
     */
    public void showToast(Context context, String data) {
        try {
            Toast.makeText(context, data, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a social profile JSON into a register request. Each field read has its own catch. That
     * catch posts an error task, clears local user data and the session, and sends a register
     * request with the fields read so far, the rest null. It then returns, so one bad field leads
     * to that fallback request alone and not the final one below.
     */
    public void registerSocialUser(JSONObject userObj, String socialLoginType) {
        // Progress is shown before parsing starts, and the shown response handlers hide it on both
        // success and failure.
        if (listener != null) {
            ((LoginActivity.LoginListener) listener).showProgress();
        }

        // Each local stays null until its field is read, so a fallback request carries only the
        // fields read before the failure.
        String userCallNumber = null;
        String birth = null;
        String userName = null;
        String email = null;
        String gender = null;
        String registerType = null;
        String profileUrl = null;

        try {
            // A null userObj throws here and reaches the outermost catch, which sends a request
            // with no user id, name, birth year or gender.
            userObj.toString();
            // userObj: common 사용자 정보
            switch (socialLoginType) {
                case "TYPE_FACEBOOK":
                    registerType = "FACEBOOK";
                    break;

                case "TYPE_GOOGLE":
                    registerType = "GOOGLE";
                    break;

                case "TYPE_KAKAOTALK":
                    registerType = "KAKAOTALK";
                    break;
            }

            try {
                userCallNumber = userObj.getString("id");
                try {
                    userName = userObj.getString("first_name");
                    try {
                        // A missing or JSON-null email is not treated as a failure: a retry toast
                        // shows, email stays null and reading continues.
                        if (!userObj.isNull("email")) {
                            email = userObj.getString("email");
                        } else {
                            showToast(getContext(), getString(R.string.LN_RETRY));
                            email = null;
                        }
                    } catch (Exception e) {
                        // Fallback for a failed email read, which sends the id and name already
                        // read.
                        handler.post(new EmailLoginInfoErrorTask(LoginFragment.this));

                        e.printStackTrace();

                        LocalDatabase.getInstance().clearUserData();

                        AppUtils.clearSession();

                        RequestParams requestParams = new RequestParams();
                        requestParams.add("userId", userCallNumber);
                        requestParams.add("userName", userName);
                        // RequestParams.add ignores null values, so the null fields in this
                        // request and in the ones below are left out rather than sent empty.
                        requestParams.add("email", null);
                        requestParams.add("birthYear", null);
                        requestParams.add("genderCode", null);
                        requestParams.add("languageCode", AppConfig.languageCode);
                        requestParams.add("countryCode", AppConfig.countryCode);
                        requestParams.add("timezone", TimeZone.getDefault().getID());
                        requestParams.add("registerType", registerType);
                        // appType alone uses put, which replaces any existing value, while the
                        // other keys are appended with add.
                        requestParams.put("appType", "ARGO");
                        requestParams.add("imei", DeviceInfo.getInstance().getImei());
                        requestParams.add("osType", "ANDROID");
                        requestParams.add("osVersion", AppConfig.androidSdkVersion + "");
                        requestParams.add("deviceModel", AppConfig.deviceProduct);
                        requestParams.add("deviceToken", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                        requestParams.add("deviceImei", DeviceInfo.getInstance().getImei());
                        requestParams.add("appVersion", "1.9.5aA");
                        requestParams.toString();
                        UserApi.getInstance().registerExternalUser(requestParams, new EmailFallbackRegisterHandler(LoginFragment.this, getContext(), null));
                        email = null;
                        return;
                    }
                } catch (Exception e) {
                    // Reached when reading first_name throws, and only the id is sent among the
                    // user fields.
                    handler.post(new NameLoginInfoErrorTask(LoginFragment.this));

                    e.printStackTrace();

                    LocalDatabase.getInstance().clearUserData();

                    AppUtils.clearSession();

                    RequestParams requestParams = new RequestParams();
                    requestParams.add("userId", userCallNumber);
                    requestParams.add("userName", null);
                    requestParams.add("email", null);
                    requestParams.add("birthYear", null);
                    requestParams.add("genderCode", null);
                    requestParams.add("languageCode", AppConfig.languageCode);
                    requestParams.add("countryCode", AppConfig.countryCode);
                    requestParams.add("timezone", TimeZone.getDefault().getID());
                    requestParams.add("registerType", registerType);
                    requestParams.put("appType", "ARGO");
                    requestParams.add("imei", DeviceInfo.getInstance().getImei());
                    requestParams.add("osType", "ANDROID");
                    requestParams.add("osVersion", AppConfig.androidSdkVersion + "");
                    requestParams.add("deviceModel", AppConfig.deviceProduct);
                    requestParams.add("deviceToken", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                    requestParams.add("deviceImei", DeviceInfo.getInstance().getImei());
                    requestParams.add("appVersion", "1.9.5aA");
                    requestParams.toString();
                    UserApi.getInstance().registerExternalUser(requestParams, new NameFallbackRegisterHandler(LoginFragment.this, getContext(), null));
                    email = null;
                    userName = null;
                    return;
                }
            } catch (Exception e) {
                // Reached when "id" cannot be read, so no user fields are sent, though
                // registerType still is.
                handler.post(new UserIdLoginInfoErrorTask(LoginFragment.this));

                e.printStackTrace();

                LocalDatabase.getInstance().clearUserData();

                AppUtils.clearSession();

                RequestParams requestParams = new RequestParams();
                requestParams.add("userId", null);
                requestParams.add("userName", null);
                requestParams.add("email", null);
                requestParams.add("birthYear", null);
                requestParams.add("genderCode", null);
                requestParams.add("languageCode", AppConfig.languageCode);
                requestParams.add("countryCode", AppConfig.countryCode);
                requestParams.add("timezone", TimeZone.getDefault().getID());
                requestParams.add("registerType", registerType);
                requestParams.put("appType", "ARGO");
                requestParams.add("imei", DeviceInfo.getInstance().getImei());
                requestParams.add("osType", "ANDROID");
                requestParams.add("osVersion", AppConfig.androidSdkVersion + "");
                requestParams.add("deviceModel", AppConfig.deviceProduct);
                requestParams.add("deviceToken", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                requestParams.add("deviceImei", DeviceInfo.getInstance().getImei());
                requestParams.add("appVersion", "1.9.5aA");
                requestParams.toString();
                UserApi.getInstance().registerExternalUser(requestParams, new UserIdFallbackRegisterHandler(LoginFragment.this, getContext(), null));
                userCallNumber = null;
                userName = null;
                email = null;
                return;
            }

            try {
                if (!userObj.isNull("birthday")) {
                    birth = userObj.getString("birthday");

                    try {
                        // Keeps the text after the last slash, so "01/02/1990" becomes "1990", and
                        // a value without a slash is kept whole.
                        if (birth.contains("/")) {
                            int index = birth.lastIndexOf("/");
                            birth = birth.substring(index + 1);
                        }
                    } catch (Exception e) {
                        // This catch covers only the slash handling, so birth may still hold the
                        // whole raw birthday text, and that text is sent as birthYear.
                        handler.post(new BirthYearLoginInfoErrorTask(LoginFragment.this));

                        e.printStackTrace();

                        LocalDatabase.getInstance().clearUserData();

                        AppUtils.clearSession();

                        RequestParams requestParams = new RequestParams();
                        requestParams.add("userId", userCallNumber);
                        requestParams.add("userName", userName);
                        requestParams.add("email", email);
                        requestParams.add("birthYear", birth);
                        requestParams.add("genderCode", null);
                        requestParams.add("languageCode", AppConfig.languageCode);
                        requestParams.add("countryCode", AppConfig.countryCode);
                        requestParams.add("timezone", TimeZone.getDefault().getID());
                        requestParams.add("registerType", registerType);
                        requestParams.put("appType", "ARGO");
                        requestParams.add("imei", DeviceInfo.getInstance().getImei());
                        requestParams.add("osType", "ANDROID");
                        requestParams.add("osVersion", AppConfig.androidSdkVersion + "");
                        requestParams.add("deviceModel", AppConfig.deviceProduct);
                        requestParams.add("deviceToken", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                        requestParams.add("deviceImei", DeviceInfo.getInstance().getImei());
                        requestParams.add("appVersion", "1.9.5aA");
                        requestParams.toString();
                        UserApi.getInstance().registerExternalUser(requestParams, new BirthYearFallbackRegisterHandler(LoginFragment.this, getContext(), null));
                        return;
                    }
                } else {
                    // A profile with no birthday defaults to the year "1997".
                    birth = "1997";
                }

                try {
                    // Gender defaults to "N", and the value is lowercased before matching, so
                    // "Male" gives "M", "FEMALE" gives "F" and anything else stays "N".
                    gender = "N";
                    if (!userObj.isNull("gender")) {
                        // String.toLowerCase() here uses the device's default locale.
                        String sex = userObj.getString("gender").toLowerCase();
                        if (sex != null) {
                            if (sex.equals("male")) {
                                gender = "M";
                            } else if (sex.equals("female")) {
                                gender = "F";
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed gender read sends the id, name, email and birth year, with no
                    // gender.
                    handler.post(new GenderLoginInfoErrorTask(LoginFragment.this));

                    e.printStackTrace();

                    LocalDatabase.getInstance().clearUserData();

                    AppUtils.clearSession();

                    RequestParams requestParams = new RequestParams();
                    requestParams.add("userId", userCallNumber);
                    requestParams.add("userName", userName);
                    requestParams.add("email", email);
                    requestParams.add("birthYear", birth);
                    requestParams.add("genderCode", null);
                    requestParams.add("languageCode", AppConfig.languageCode);
                    requestParams.add("countryCode", AppConfig.countryCode);
                    requestParams.add("timezone", TimeZone.getDefault().getID());
                    requestParams.add("registerType", registerType);
                    requestParams.put("appType", "ARGO");
                    requestParams.add("imei", DeviceInfo.getInstance().getImei());
                    requestParams.add("osType", "ANDROID");
                    requestParams.add("osVersion", AppConfig.androidSdkVersion + "");
                    requestParams.add("deviceModel", AppConfig.deviceProduct);
                    requestParams.add("deviceToken", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                    requestParams.add("deviceImei", DeviceInfo.getInstance().getImei());
                    requestParams.add("appVersion", "1.9.5aA");
                    requestParams.toString();
                    UserApi.getInstance().registerExternalUser(requestParams, new GenderFallbackRegisterHandler(LoginFragment.this, getContext(), null));
                    gender = null;
                    return;
                }

                try {
                    if (userObj.has("profileUrl")) {
                        profileUrl = userObj.getString("profileUrl");
                    }
                } catch (Exception e) {
                    // Reached only if reading "profileUrl" throws, and every other field read so
                    // far is sent.
                    handler.post(new ProfileUrlLoginInfoErrorTask(LoginFragment.this));

                    e.printStackTrace();

                    LocalDatabase.getInstance().clearUserData();

                    AppUtils.clearSession();

                    RequestParams requestParams = new RequestParams();
                    requestParams.add("userId", userCallNumber);
                    requestParams.add("userName", userName);
                    requestParams.add("email", email);
                    requestParams.add("birthYear", birth);
                    requestParams.add("genderCode", gender);
                    requestParams.add("languageCode", AppConfig.languageCode);
                    requestParams.add("countryCode", AppConfig.countryCode);
                    requestParams.add("timezone", TimeZone.getDefault().getID());
                    requestParams.add("registerType", registerType);
                    requestParams.put("appType", "ARGO");
                    requestParams.add("imei", DeviceInfo.getInstance().getImei());
                    requestParams.add("osType", "ANDROID");
                    requestParams.add("osVersion", AppConfig.androidSdkVersion + "");
                    requestParams.add("deviceModel", AppConfig.deviceProduct);
                    requestParams.add("deviceToken", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                    requestParams.add("deviceImei", DeviceInfo.getInstance().getImei());
                    requestParams.add("appVersion", "1.9.5aA");
                    requestParams.toString();
                    UserApi.getInstance().registerExternalUser(requestParams, new ProfileUrlFallbackRegisterHandler(LoginFragment.this, getContext(), null));
                    profileUrl = null;
                    return;
                }
            } catch (Exception e) {
                // Reached when the birthday value itself cannot be read, and it sends the id, name
                // and email read earlier.
                handler.post(new BirthdayLoginInfoErrorTask(LoginFragment.this));

                e.printStackTrace();

                LocalDatabase.getInstance().clearUserData();

                AppUtils.clearSession();

                RequestParams requestParams = new RequestParams();
                requestParams.add("userId", userCallNumber);
                requestParams.add("userName", userName);
                requestParams.add("email", email);
                requestParams.add("birthYear", null);
                requestParams.add("genderCode", null);
                requestParams.add("languageCode", AppConfig.languageCode);
                requestParams.add("countryCode", AppConfig.countryCode);
                requestParams.add("timezone", TimeZone.getDefault().getID());
                requestParams.add("registerType", registerType);
                requestParams.put("appType", "ARGO");
                requestParams.add("imei", DeviceInfo.getInstance().getImei());
                requestParams.add("osType", "ANDROID");
                requestParams.add("osVersion", AppConfig.androidSdkVersion + "");
                requestParams.add("deviceModel", AppConfig.deviceProduct);
                requestParams.add("deviceToken", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                requestParams.add("deviceImei", DeviceInfo.getInstance().getImei());
                requestParams.add("appVersion", "1.9.5aA");
                requestParams.toString();
                UserApi.getInstance().registerExternalUser(requestParams, new BirthdayFallbackRegisterHandler(LoginFragment.this, getContext(), null));
                profileUrl = null;
                gender = null;
                birth = null;
                return;
            }
        } catch (Exception e) {
            // The outermost catch handles a null userObj or socialLoginType and any exception that
            // escapes the inner catches. Among the user fields only email is carried over, and
            // registerType is sent as null.
            handler.post(new LoginTypeLoginInfoErrorTask(LoginFragment.this));

            e.printStackTrace();

            LocalDatabase.getInstance().clearUserData();

            AppUtils.clearSession();

            RequestParams requestParams = new RequestParams();
            requestParams.add("userId", null);
            requestParams.add("userName", null);
            requestParams.add("email", email);
            requestParams.add("birthYear", null);
            requestParams.add("genderCode", null);
            requestParams.add("languageCode", AppConfig.languageCode);
            requestParams.add("countryCode", AppConfig.countryCode);
            requestParams.add("timezone", TimeZone.getDefault().getID());
            requestParams.add("registerType", null);
            requestParams.put("appType", "ARGO");
            requestParams.add("imei", DeviceInfo.getInstance().getImei());
            requestParams.add("osType", "ANDROID");
            requestParams.add("osVersion", AppConfig.androidSdkVersion + "");
            requestParams.add("deviceModel", AppConfig.deviceProduct);
            requestParams.add("deviceToken", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            requestParams.add("deviceImei", DeviceInfo.getInstance().getImei());
            requestParams.add("appVersion", "1.9.5aA");
            requestParams.toString();
            UserApi.getInstance().registerExternalUser(requestParams, new LoginTypeFallbackRegisterHandler(LoginFragment.this, getContext(), null));
            userName = null;
            userCallNumber = null;
            birth = null;
            registerType = null;
            profileUrl = null;
            gender = null;
            return;
        }

        // registerUser
        if (savedEmail != null) {
            // Signing in with a different email than the remembered one clears local user data and
            // the session first; a null social email also counts as different, and with no saved
            // email nothing is cleared.
            if (!savedEmail.equals(email)) {
                LocalDatabase.getInstance().clearUserData();
                AppUtils.clearSession();
            }
        }

        // The final register request, sent only when no fallback request was sent above.
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId", userCallNumber);
        requestParams.add("userName", userName);
        requestParams.add("email", email);
        requestParams.add("birthYear", birth);
        requestParams.add("genderCode", gender);
        requestParams.add("languageCode", AppConfig.languageCode);
        requestParams.add("countryCode", AppConfig.countryCode);
        requestParams.add("timezone", TimeZone.getDefault().getID());
        requestParams.add("registerType", registerType);
        requestParams.put("appType", "ARGO");
        requestParams.add("imei", DeviceInfo.getInstance().getImei());
        requestParams.add("osType", "ANDROID");
        requestParams.add("osVersion", AppConfig.androidSdkVersion + "");
        requestParams.add("deviceModel", AppConfig.deviceProduct);
        requestParams.add("deviceToken", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        requestParams.add("deviceImei", DeviceInfo.getInstance().getImei());
        requestParams.add("appVersion", "1.9.5aA");
        requestParams.toString();
        // This is the only register request whose handler receives profileUrl, and the fallback
        // handlers get null instead.
        UserApi.getInstance().registerExternalUser(requestParams, new SocialRegisterResponseHandler(LoginFragment.this, getContext(), profileUrl));
    }
}
