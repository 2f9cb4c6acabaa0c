/*
 * Stores the inverse of the switch in the ignore-all-alarms preference: checked saves false and
 * unchecked saves true.
 */
package app.ui;

import android.widget.CompoundButton;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;

public final class IgnoreAlarmCheckListener implements CompoundButton.OnCheckedChangeListener {

    public IgnoreAlarmCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.saveBoolean(
                fragment.getString(R.string.pref_all_ignore_alarm),
                !isChecked);
    }

    public final SettingsFragment fragment;

}
