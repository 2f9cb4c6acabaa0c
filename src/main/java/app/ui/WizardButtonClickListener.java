/*
 * Puts the preview into wizard mode. It turns off the main activity's sliding, shows the wizard
 * view, hides both filter buttons and disables the parent HostFragment's swiping. The casts
 * require the preview to sit in a MainActivity under a HostFragment; anywhere else they throw
 * ClassCastException.
 */
package app.ui;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;

/**
 * Opens the filter wizard of the preview (WizardCloseListener closes it): the filter buttons hide,
 * and neither the main pager nor the match pager swipes while it is open.
 */
public final class WizardButtonClickListener implements View.OnClickListener {

    public final PreviewFragment fragment;

    public WizardButtonClickListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((MainActivity) fragment.getLifecycleActivity()).setSlidingEnabled(false);
        // rootView is used without a null check here.
        fragment.rootView.findViewById(R.id.include_wizard_view).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.btn_gender_filter).setVisibility(View.GONE);
        fragment.rootView.findViewById(R.id.btn_region_filter).setVisibility(View.GONE);
        ((HostFragment) fragment.getParentFragment()).setSwipeEnabled(false);
    }
}
