/*
 * Tests the token shop with Robolectric and no live billing. openShop builds PurchaseActivity
 * through resume. buy taps a product, takes the buy intent the shop started, runs
 * PurchaseScreenActivity with it and hands that screen's result back to the shop, doing what the
 * platform would do between two activities. InAppBillingService.queuePurchase preloads the
 * purchase the screen returns, so a test can choose which purchase and signature the shop
 * receives; what the shop does with an owned purchase shows when a new shop opens.
 */
package com.drasato.gayvideochatfree.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseScreenActivity;
import com.drasato.gayvideochatfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.billing.Security;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    /**
     * The six product buttons, each checked to be visible and labelled with a count ending in
     * "tokens".
     */
    private static final int[] PRODUCTS = {R.id.token_purchase_btn1, R.id.token_purchase_btn2, R.id.token_purchase_btn3,
            R.id.token_purchase_btn4, R.id.token_purchase_btn5, R.id.token_purchase_btn6};
    /**
     * The same purchase JSON goes to queuePurchase and verifyPurchase, so the signature is checked
     * against exactly these bytes.
     */
    private static final String PURCHASE = "{\"orderId\":\"o1\",\"productId\":\"gem500\",\"purchaseToken\":\"t1\"}";
    /**
     * Queued with the purchase; the test expects verifyPurchase to reject it against the shop's
     * public key.
     */
    private static final String BAD_SIGNATURE = "YmFkIHNpZ25hdHVyZQ==";

    private static PurchaseActivity openShop() {
        return Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    }

    // Taps a product; the buy intent it starts opens the stand-in purchase screen, whose result
    // goes back to the shop. Returns that result code.
    private static int buy(PurchaseActivity shop, int product) {
        shop.findViewById(product).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap's intent is read once.
        Intent buyIntent = shadowOf(shop).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PurchaseScreenActivity.class, buyIntent).create().get();
        // Delivers the screen's code and data to the shop's result handling, matched by the intent
        // that started it.
        shadowOf(shop).receiveResult(buyIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return shadowOf(screen).getResultCode();
    }

    @Test
    public void shopOpensWithItsSixProducts() {
        PurchaseActivity shop = openShop();

        assertFalse(shop.progressDialog.isShowing());
        for (int id : PRODUCTS) {
            TextView product = shop.findViewById(id);
            // isShown is true only when the view and all its ancestors are visible.
            assertTrue(product.isShown() && product.getText().toString().endsWith("tokens"));
        }
        shop.findViewById(R.id.purchase_title_back).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void buyAgainstTheStandInComesBackCancelled() {
        PurchaseActivity shop = openShop();

        // With nothing queued the screen returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, buy(shop, R.id.token_purchase_btn1));
        // The result ended the flow, so the next tap starts a new buy.
        shop.findViewById(R.id.token_purchase_btn1).performClick();
        // A new started intent shows the shop did not stay stuck on the cancelled flow.
        assertNotNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void purchaseWithABadSignatureIsRefused() throws Exception {
        PurchaseActivity shop = openShop();
        InAppBillingService.queuePurchase(PURCHASE, BAD_SIGNATURE);

        // With a purchase queued the screen returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, buy(shop, R.id.token_purchase_btn2));
        assertFalse(Security.verifyPurchase(shop.billingHelper.inAppBilling.publicKey, PURCHASE, BAD_SIGNATURE));
        // Reopened, the shop refuses to consume it and shows the cash issue dialog.
        openShop();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // The purchase is still owned, one entry in the list, because the shop never consumed it.
        assertEquals(1, InAppBillingService.connect(shop).getPurchases(3, shop.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }
}
