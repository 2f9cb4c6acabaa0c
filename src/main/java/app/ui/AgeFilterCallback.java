/*
 * Acts as the callback for a dialog tied to one PreviewFragment, which owns the age dialog, the
 * root view and the ageFilter value it uses.
 */
package app.ui;

import android.content.Intent;

import com.drasato.gayvideochatfree.Activity.PurchaseActivity;
import com.drasato.gayvideochatfree.R;

import app.ui.dialog.list.ConfirmDialog;
import app.util.AppUtils;

/**
 * The "need tokens" dialog of the age filter. Both outcomes put the dialog back on the current
 * age and save it; confirming also opens the token shop.
 */
public class AgeFilterCallback implements ConfirmDialog.ConfirmCallback {

    public final PreviewFragment fragment;

    public AgeFilterCallback(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // The reset runs first, so the deselected icon and the saved filter are in place before
        // the shop opens.
        onCancel();
        fragment.startActivity(new Intent(fragment.getContext(), PurchaseActivity.class));
    }

    @Override
    public void onCancel() {
        // Selection 0 and an unselected filter icon go together. ageFilter itself is not changed
        // here; its current value is only written to preferences.
        fragment.ageDialog.setSelection(0);
        fragment.rootView.findViewById(R.id.image_age_filter).setSelected(false);
        AppUtils.savePreference(fragment.getString(R.string.pref_filter_age), fragment.ageFilter);
    }
}
