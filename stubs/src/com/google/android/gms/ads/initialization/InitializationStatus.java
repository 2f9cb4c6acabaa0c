/* Stand-in for the AdMob SDK (play-services-ads is not served): the status of no adapters. */
package com.google.android.gms.ads.initialization;

import java.util.HashMap;
import java.util.Map;

public class InitializationStatus {

    private final Map<String, AdapterStatus> adapterStatusMap = new HashMap<>();

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
