/*
 * Switch listener that passes the switch's new state straight to LoginFragment.setLoginMode.
 */
package app.ui;

import android.widget.CompoundButton;

/**
 * The switch on means login mode, off means sign-up mode.
 */
public class LoginModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginFragment fragment;

    public LoginModeSwitchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // true selects login mode and false selects sign-up mode.
        fragment.setLoginMode(isChecked);
    }
}
