/*
 * Passes a tap on the preview to a new WizardCloseListener only while the wizard include is
 * visible; otherwise the tap is ignored.
 */
package app.ui;

import android.view.View;

import com.drasato.gayvideochatfree.R;

/** A tap on the camera preview closes the filter wizard when it is open. */
public final class PreviewSurfaceClickListener implements View.OnClickListener {

    public final PreviewFragment fragment;

    public PreviewSurfaceClickListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // INVISIBLE and GONE both count as closed; the include must exist in rootView or
        // findViewById returns null.
        if (fragment.rootView.findViewById(R.id.include_wizard_view).getVisibility() == View.VISIBLE) {
            new WizardCloseListener(fragment).onClick(v);
        }
    }
}
