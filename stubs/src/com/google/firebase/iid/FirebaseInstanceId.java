/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid is not in this build): the
 * push token is a random id made once per install and kept in its own preferences. No messaging
 * server is reached.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final Context context;
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
    }

    /** One per application (a new one for a new application, as after a reinstall). */
    public static synchronized FirebaseInstanceId getInstance() {
        Context app = application();
        if (instance == null || instance.context != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    /**
     * Never returns null: a missing token is made and stored at once, whereas Firebase's getToken
     * may return null until a token has been fetched.
     */
    public synchronized String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    /** The process's application, as the real SDK finds it without an init call. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application yet", e);
        }
    }
}
