/*
 * Keeps one lazily made instance per process, holding a random UUID. The first getInstance reads
 * the "DeviceInfo" preferences and writes a new UUID only when none is stored there, so every
 * later start reads the same value back.
 */
package com.drasato.gayvideochatfree.Model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import app.util.AppUtils;

/**
 * The device id sent as "imei"/"deviceImei": made once at random and kept in its own preferences,
 * so it stays the same across starts.
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    private final String imei;

    private DeviceInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        String id = prefs.getString("imei", null);
        // Null means nothing is stored yet, as on first start or after the app's data was cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply returns before the write reaches storage, so this instance keeps using the id
            // it holds in memory.
            prefs.edit().putString("imei", id).apply();
        }
        imei = id;
    }

    /**
     * Synchronized so that two threads arriving first at the same moment cannot each build an
     * instance and each generate its own UUID.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo(AppUtils.getContext());
        }
        return instance;
    }

    public String getImei() {
        return imei;
    }
}
