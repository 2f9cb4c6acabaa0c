/*
 * Click handler that closes the filter wizard on the preview fragment. It re-enables sliding in
 * the main activity, hides the wizard view, shows the gender and region filter buttons again and
 * turns swiping back on in the parent HostFragment.
 */
package app.ui;

import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;

public final class WizardCloseListener implements View.OnClickListener {
    public final PreviewFragment fragment;

    public WizardCloseListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((MainActivity) fragment.getLifecycleActivity()).setSlidingEnabled(true);
        fragment.rootView.findViewById(R.id.include_wizard_view).setVisibility(View.GONE);
        fragment.rootView.findViewById(R.id.btn_gender_filter).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.btn_region_filter).setVisibility(View.VISIBLE);
        ((HostFragment)fragment.getParentFragment()).setSwipeEnabled(true);
    }
}
