/*
 * Builds an InAppBilling for the purchase screen with the fixed key and starts its setup from the
 * constructor, so creating the helper is the whole setup step for a caller. The outcome of the
 * setup is reported to a PurchaseCallback inner instance of that same activity.
 */
package app.helper;

import com.drasato.gayvideochatfree.Activity.PurchaseActivity;

import app.util.billing.InAppBilling;

/**
 * Sets in-app billing up for the token shop with the app's public key; when setup ends, the
 * shop's PurchaseCallback is told.
 */
public class BillingHelper {

    // The app's billing public key (base64 X.509 RSA). No private key for it is held here.
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA/u57lnDYIBvDXd9E5yzjcUgLXMrFphDcBWdRnmW6X6KtwGwab3UClZSH1ETIo7tuFun7nvClQ6kWg/SA8PXGlcbbBtJ3pZkAx2bX8I2K+uHhXl31lCvWgNlonOQ1ZIUqutkDxZJTIkfgsURt3bLEqH+fOEBWA/A5Bhz8m8Xw5r96APjXUP4a+PXQ5RMkEHG6k65s9KJm8MSIKl5MdaYj19elI8r7DKGk3o2yvDdbHiBHB5mrGEedYBPyTUIO9QHSfOyrQw7chpUNcMi1g+xebvyEnoMViNEMO8Uif8KXq4tTBFZnSLqs8ZwdblU3fLJXgQfh2QEdoD0MNTXKJaItsQIDAQAB";

    public InAppBilling inAppBilling;

    public BillingHelper(PurchaseActivity activity) {
        inAppBilling = new InAppBilling(activity, PUBLIC_KEY);
        // The callback is created as an inner-class instance of the activity that was passed in,
        // so it is bound to that screen.
        inAppBilling.startSetup(activity.new PurchaseCallback());
    }
}
