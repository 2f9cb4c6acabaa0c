/*
 * Wraps one billing service connection owned by an activity. startSetup connects and records
 * whether version 3 "inapp" billing answered 0. The listener is told in every case, and later
 * query and consume calls refuse to run unless that answer was 0, or once the activity is
 * destroyed. Any non-zero response code, or a failed purchase signature, becomes an
 * IllegalStateException whose message comes from getResponseDesc. A pair of flag methods lets at
 * most one async operation run at a time, and a failed buy launch clears that flag.
 */
package app.util.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the store's in-app billing service (IAB v3, "inapp" items) for one screen: setup, a buy
 * through the service's buy intent, the owned purchases (signature-checked) and their consumption.
 */
public class InAppBilling {

    /** Told when setup ends, whether billing is available or not. */
    public interface SetupListener {
        void onSetupFinished();
    }

    /**
     * Passed unchanged to Security.verifyPurchase for every owned purchase; an empty key makes
     * every check fail, so any query that finds a purchase throws.
     */
    public final String publicKey;
    private final Activity activity;
    /**
     * Null until startSetup runs; every service call below needs startSetup to have run first.
     */
    private IInAppBillingService service;
    /**
     * True only when isBillingSupported returned 0; it stays false if that call threw.
     */
    private boolean setupDone;
    private boolean asyncInProgress;
    /**
     * Name of the running async operation, used only in the refusal message; it is empty while
     * idle.
     */
    private String asyncOperation = "";

    public InAppBilling(Activity activity, String publicKey) {
        this.activity = activity;
        this.publicKey = publicKey;
    }

    public void startSetup(SetupListener listener) {
        checkNotDisposed();
        // The store's service is reached in-process (see stubs/), not by binding.
        service = InAppBillingService.connect(activity);
        try {
            setupDone = service.isBillingSupported(3, activity.getPackageName(), "inapp") == 0;
        } catch (RemoteException e) {
            // The exception is only printed, and setup still finishes with setupDone false.
            e.printStackTrace();
        }
        // Reached on every path, so the listener cannot tell success from failure here;
        // checkSetupDone reports a failed setup at the next query or consume.
        listener.onSetupFinished();
    }

    public void checkNotDisposed() {
        // Billing belongs to its screen and is disposed of with it.
        if (activity.isDestroyed()) {
            throw new IllegalStateException("Billing was disposed of, so it cannot be used.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) {
        // Example: while "buy" runs, flagStartAsync("consume") throws a message naming both, and
        // the flags still hold "buy".
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public void flagEndAsync() {
        // Clearing when nothing runs has no other effect, so failure paths may call this
        // unconditionally.
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** Launches the service's buy intent for sku; the result comes to the screen's onActivityResult. */
    public void launchBuyIntent(String sku, int requestCode, String payload)
            throws RemoteException, IntentSender.SendIntentException {
        try {
            // 3 is the API version, as in setup; the payload goes to the service exactly as given.
            Bundle buyIntent = service.getBuyIntent(3, activity.getPackageName(), sku, "inapp", payload);
            int response = responseCode(buyIntent);
            if (response != 0) {
                // Example: code 7 throws with "7:Item Already Owned", and the catch below then
                // clears the async flag.
                throw new IllegalStateException(getResponseDesc(response));
            }
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // The extras intent is empty and all flag arguments are 0, so only requestCode
            // identifies the reply.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // no result will come to end the flow
            flagEndAsync();
            // The same exception is rethrown; Java's precise rethrow lets the method declare only
            // the checked types the try body can throw.
            throw e;
        }
    }

    /** Tokens of the owned purchases; throws if the service fails or a signature doesn't verify. */
    public List<String> queryOwnedPurchases() throws RemoteException, JSONException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        List<String> tokens = new ArrayList<>();
        // Starts as null for the first page; each page's continuation token asks for the next
        // page, until none or an empty one comes back.
        String continuationToken = null;
        do {
            Bundle owned = service.getPurchases(3, activity.getPackageName(), "inapp", continuationToken);
            int response = responseCode(owned);
            if (response != 0) {
                throw new IllegalStateException(getResponseDesc(response));
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are matched by index; one failed check throws the -1003
            // text and discards the tokens already gathered.
            for (int i = 0; i < dataList.size(); i++) {
                if (!Security.verifyPurchase(publicKey, dataList.get(i), signatureList.get(i))) {
                    throw new IllegalStateException(getResponseDesc(-1003));
                }
                JSONObject purchase = new JSONObject(dataList.get(i));
                // Reads "token", else "purchaseToken", else an empty string, so a purchase with
                // neither field still adds "".
                tokens.add(purchase.optString("token", purchase.optString("purchaseToken")));
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null && !continuationToken.isEmpty());
        return tokens;
    }

    public void consumePurchase(String token) throws RemoteException {
        checkNotDisposed();
        checkSetupDone("consume");
        // This call returns its code directly rather than inside a Bundle.
        int response = service.consumePurchase(3, activity.getPackageName(), token);
        if (response != 0) {
            throw new IllegalStateException(getResponseDesc(response));
        }
    }

    /** Text for a service response code (0..8) or one of the helper's own codes (-1002..-1008). */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 2: return "2:Service Unavailable";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item unavailable";
            case 5: return "5:Developer Error";
            case 6: return "6:Error";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item not owned";
            case -1002: return "-1002:Bad response received";
            case -1003: return "-1003:Purchase signature verification failed";
            case -1005: return "-1005:User cancelled";
            case -1006: return "-1006:Unknown purchase response";
            case -1008: return "-1008:Unknown error";
            // Example: 42 gives "42:Unknown".
            default: return code + ":Unknown";
        }
    }

    private static int responseCode(Bundle bundle) {
        // absent means OK; the service may send an Integer or a Long
        Object code = bundle.get("RESPONSE_CODE");
        // Any other type in that entry makes the cast throw ClassCastException.
        return code == null ? 0 : ((Number) code).intValue();
    }
}
