/*
 * One eagerly created instance holds a process-wide map of arbitrary values, and get, put and has
 * pass straight through to that map.
 */
package app.util;

import java.util.HashMap;

import app.common.CashKey;

/**
 * In-process cache of values keyed by a CashKey or a String; it lives as long as the process.
 */
public class PreferenceStore {

    private static final PreferenceStore instance = new PreferenceStore();

    private final HashMap<Object, Object> values = new HashMap<>();

    private PreferenceStore() {
        // Callers add to this map without a null check.
        values.put(CashKey.CASH_KEY_REPORT_USER_LIST, new HashMap<String, String>());
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public Object get(Object key) {
        // Returns null both for a missing key and for a key stored with null; has tells the two
        // apart.
        return values.get(key);
    }

    public void put(Object key, Object value) {
        values.put(key, value);
    }

    public boolean has(Object key) {
        return values.containsKey(key);
    }
}
