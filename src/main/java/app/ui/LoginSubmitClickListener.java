/*
 * Click listener for the sign-up button. It reads e-mail, password, birth year and the gender
 * radio choice, and checks them with the fragment in sign-up mode. It then shows progress and
 * sends one request that holds those inputs along with language, country, time zone and device
 * details. EmailSignupHandler gets the reply.
 */
package app.ui;

import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.Model.DeviceInfo;
import com.drasato.gayvideochatfree.R;

import java.util.TimeZone;

import app.core.AppConfig;
import app.network.UserApi;

/**
 * E-mail sign-up: checks the inputs, birth year and gender included, then sends them with the
 * device fields the social registration sends; EmailSignupHandler gets the reply.
 */
public class LoginSubmitClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public LoginSubmitClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String email = fragment.emailEdit.getText().toString().trim();
        String password = fragment.passwordEdit.getText().toString();
        // The birth text is whatever JoinBirthClickListener's dialog wrote into it; it may be
        // empty if no year was picked.
        String birth = fragment.birthText.getText().toString();
        // The radio group's checked id is -1 when neither button is checked.
        int checked = ((RadioGroup) fragment.rootView.findViewById(R.id.join_gender_view)).getCheckedRadioButtonId();
        // Male gives "M", female gives "F", and no choice gives null, which validateInput
        // receives.
        String gender = checked == R.id.join_gender_male ? "M" : checked == R.id.join_gender_female ? "F" : null;
        // true selects sign-up checks, so birth and gender are checked as well. On failure nothing
        // is sent and no progress appears.
        if (!fragment.validateInput(true, email, password, birth, gender)) {
            return;
        }
        // Progress is shown only after the checks pass.
        if (fragment.listener != null) {
            fragment.listener.showProgress();
        }
        RequestParams params = new RequestParams();
        params.add("email", email);
        params.add("password", password);
        params.add("birthYear", birth);
        params.add("genderCode", gender);
        // Language and country come from AppConfig, not from the device locale directly.
        params.add("languageCode", AppConfig.languageCode);
        params.add("countryCode", AppConfig.countryCode);
        // The time zone is sent by ID, as returned by TimeZone.getDefault().
        params.add("timezone", TimeZone.getDefault().getID());
        params.put("appType", "ARGO");
        // The same DeviceInfo value is sent under both "imei" and "deviceImei".
        params.add("imei", DeviceInfo.getInstance().getImei());
        params.add("osType", "ANDROID");
        // The SDK level number is turned into a string by concatenation.
        params.add("osVersion", AppConfig.androidSdkVersion + "");
        params.add("deviceModel", AppConfig.deviceProduct);
        // deviceToken carries the Settings.Secure ANDROID_ID read through the fragment's content
        // resolver.
        params.add("deviceToken", Settings.Secure.getString(fragment.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.add("deviceImei", DeviceInfo.getInstance().getImei());
        params.add("appVersion", "1.9.5aA");
        UserApi.getInstance().signUpWithEmail(params, new EmailSignupHandler(fragment, fragment.getContext()));
    }
}
