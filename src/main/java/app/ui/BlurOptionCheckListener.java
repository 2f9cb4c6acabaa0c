/*
 * Turns blur off whenever the switch changes, whatever isChecked says. It clears the fragment
 * flag, stores false under the blur preference and shows a notice. It then sends message 1021 to
 * the fragment handler and notifies the main activity.
 */
package app.ui;

import android.widget.CompoundButton;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;

import app.common.EventType;
import app.util.AppUtils;

public final class BlurOptionCheckListener implements CompoundButton.OnCheckedChangeListener {

    public BlurOptionCheckListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MainFragment fragment = this.fragment;
        fragment.blurEnabled = false;
        AppUtils.saveBoolean(fragment.getContext().getString(R.string.pref_blurry_option_enable), false);
        AppUtils.showToast(fragment.getContext(), R.string.LN_CALL_USE_BLUR_COMMENT);
        // Only the message number is sent, with no payload.
        fragment.handler.sendEmptyMessage(1021);
        MainActivity lifecycleActivity = (MainActivity) fragment.getLifecycleActivity();
        // The activity event is skipped when the fragment has no activity.
        if (lifecycleActivity != null)
            lifecycleActivity.sendEvent(15, EventType.UPDATE_BLUR_FLAG, null);
    }

    public final MainFragment fragment;

}
