/*
 * Click handler for the preview's token counter: it starts PurchaseActivity from the preview
 * fragment's context, so tapping the count leads to the purchase screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.drasato.gayvideochatfree.Activity.PurchaseActivity;

/** The token counter of the preview opens the token shop. */
public final class TokenMenuClickListener implements View.OnClickListener {

    public final PreviewFragment fragment;

    public TokenMenuClickListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getContext(), PurchaseActivity.class));
    }
}
