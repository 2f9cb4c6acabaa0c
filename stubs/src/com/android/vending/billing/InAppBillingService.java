/*
 * Stand-in for the Play Store's in-app billing service (not reachable here), reached in-process
 * through connect() instead of binding; one per app process. It answers unpaid: nothing is owned,
 * and a buy (its buy intent opens PurchaseScreenActivity) comes back cancelled. Only a test's own
 * queuePurchase() makes the next buy report a purchase, with the data and signature as given; that
 * purchase is then owned until consumed. It signs nothing.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService implements IInAppBillingService {

    private static InAppBillingService current;
    private static String queuedData;
    private static String queuedSignature;

    private final Context context;
    // purchase token -> {purchase data, signature}
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    private InAppBillingService(Context context) {
        this.context = context;
    }

    public static InAppBillingService connect(Context context) {
        Context app = context.getApplicationContext();
        if (current == null || current.context != app) {
            current = new InAppBillingService(app);
        }
        return current;
    }

    /** Test use only: the next buy reports this purchase (JSON with a purchaseToken) and signature. */
    public static void queuePurchase(String purchaseData, String signature) {
        queuedData = purchaseData;
        queuedSignature = signature;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always 0, whatever the version, package or type; the store service reports an
        // unsupported version or type with a nonzero code.
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // The sku, type and payload are ignored, so an item that is already owned still gets a buy
        // intent instead of the store's code 7.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        Intent screen = new Intent(context, PurchaseScreenActivity.class);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        // The type and continuation token are ignored; unlike the store, this bundle carries no
        // INAPP_PURCHASE_ITEM_LIST or INAPP_CONTINUATION_TOKEN.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // 8: item not owned
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    /** The purchase screen's answer: fills result and returns its result code. */
    int finishBuy(Intent result) {
        if (queuedData == null) {
            // 1: user cancelled
            result.putExtra("RESPONSE_CODE", 1);
            return Activity.RESULT_CANCELED;
        }
        try {
            owned.put(new JSONObject(queuedData).optString("purchaseToken"), new String[] {queuedData, queuedSignature});
        } catch (JSONException e) {
            throw new IllegalArgumentException("queued purchase data is not JSON", e);
        }
        result.putExtra("RESPONSE_CODE", 0);
        result.putExtra("INAPP_PURCHASE_DATA", queuedData);
        result.putExtra("INAPP_DATA_SIGNATURE", queuedSignature);
        queuedData = null;
        queuedSignature = null;
        return Activity.RESULT_OK;
    }
}
