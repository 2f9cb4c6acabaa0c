/*
 * Runnable that tells the PurchaseActivity held by the given PurchaseCallback to refresh its
 * purchases when run.
 */
package app.callbacks;

import com.drasato.gayvideochatfree.Activity.PurchaseActivity;

public class PurchaseTask implements Runnable {

    public final PurchaseActivity.PurchaseCallback task;

    public PurchaseTask(PurchaseActivity.PurchaseCallback callback) {
        this.task = callback;
    }

    @Override
    public void run() {
        this.task.purchaseActivity.refreshPurchases();
    }
}
