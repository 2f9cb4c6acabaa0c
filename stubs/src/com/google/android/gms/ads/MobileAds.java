/*
 * Stand-in for the AdMob SDK (play-services-ads is not served): no ad network, no adapters.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Reports the mediation adapters present: this stand-in has none. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back before initialize returns; AdMob calls back later.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
