/*
 * Stand-in for the Play Store's purchase screen, which a buy intent opens (not reachable here):
 * it finishes at once with the stand-in billing service's answer (cancelled unless a test queued
 * a purchase).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        setResult(InAppBillingService.connect(this).finishBuy(result), result);
        finish();
    }
}
