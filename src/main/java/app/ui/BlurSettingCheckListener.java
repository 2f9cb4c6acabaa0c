/*
 * Copies the blur switch on the settings screen into the stored blur preference: checked stores
 * true and unchecked stores false.
 */
package app.ui;

import android.widget.CompoundButton;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

public final class BlurSettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    public BlurSettingCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsFragment fragment = this.fragment;
        // Both branches write the same key, so the effect is the same as saving isChecked
        // directly.
        if (isChecked)
            AppUtils.saveBoolean(fragment.getContext().getString(R.string.pref_blurry_option_enable), true);
        else
            AppUtils.saveBoolean(fragment.getContext().getString(R.string.pref_blurry_option_enable), false);
    }

    public final SettingsFragment fragment;

}
