/*
 * Stateless dialog button handler shared through the single INSTANCE; any click only calls
 * PurchaseActivity.doNothing().
 */
package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.PurchaseActivity;

public final class PurchaseConfirmListener implements DialogInterface.OnClickListener {
    public static final PurchaseConfirmListener INSTANCE = new PurchaseConfirmListener();

    @Override public final void onClick(DialogInterface dialogInterface, int i) {
        PurchaseActivity.doNothing();
    }
}
