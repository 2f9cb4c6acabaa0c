/*
 * Static helpers used across the app: key-value settings, toasts, locale-specific resources, JSON
 * conversion, file and image handling, and a few device checks. Every preference read or write
 * goes through prefs(). prefs() finds the application through getContext() and opens the private
 * store, reopening it when the application object has changed, and caches it in the public
 * preferences field. Writes use apply, so the in-memory values change at once and the disk write
 * happens later. No init call is needed, but any call made before the process has an application
 * throws IllegalStateException.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.drasato.gayvideochatfree.R;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.webrtc.Size;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers over the app's one SharedPreferences store and its Context.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /** The app's store; set by the first preference call (every getter and putter goes through prefs()). */
    public static SharedPreferences preferences;

    public static Gson gson = new Gson();

    /**
     * The context the cached preferences were opened on. prefs() compares it by identity to detect
     * a new application object.
     */
    private static Context prefsContext;

    /** Gets the result of a photo lookup: no photo, or its bytes as a stream. */
    public interface FileCallback {
        void onEmpty();

        void onFile(InputStream in);
    }

    /** Gets the stream to upload, or onFailure when there is nothing to send. */
    public interface UploadCallback {
        void onStreamReady(InputStream in);

        void onFailure();
    }

    /** The application context, found without an init call (it is the process's application). */
    @SuppressLint("PrivateApi")
    public static Context getContext() {
        // Reads the current application through a hidden framework method, by reflection. A
        // reflection failure and a null result both end in IllegalStateException, so callers never
        // receive null.
        try {
            Context current = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (current != null) {
                return current;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application yet", e);
        }
        throw new IllegalStateException("No application yet");
    }

    static SharedPreferences prefs() {
        Context context = getContext();
        // Reopens the store when the application instance differs, so a store bound to an old
        // context is not reused. The file name is package + "_preferences", the same name the
        // default shared preferences use, so both see the same values.
        if (preferences == null || prefsContext != context) {
            prefsContext = context;
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /* ---------------------------------- preferences ---------------------------------- */

    /** Stores a value under its own type: Boolean, Integer and Long as such, anything else as text (null removes). */
    public static void savePreference(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Types other than Boolean, Integer and Long fall through to the text branch. For example,
        // a Float 3.5f is stored as "3.5", and reading that key later with getInt throws
        // ClassCastException because SharedPreferences keeps the stored type.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values immediately and writes to disk in the background, so
        // a following getString already sees the new value.
        editor.apply();
    }

    public static void setPrefInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The stored text, or null when the key is absent. */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static boolean hasPref(String key) {
        return prefs().contains(key);
    }

    /** Forgets the signed-in user's own values (account, login, tokens, filters); device settings stay. */
    public static void clearSession() {
        // The context is fetched once, for the resource-named keys. All removals go through one
        // editor, so they take effect together on apply.
        Context context = getContext();
        prefs().edit()
                .remove("loginEmail")
                .remove("myUserCallNumber")
                .remove("AutoLogin")
                .remove("birthYear")
                .remove("genderCode")
                .remove("countryCode")
                .remove("lastFilterType")
                .remove(context.getString(R.string.pref_login_type))
                .remove(context.getString(R.string.pref_remain_token))
                .remove(context.getString(R.string.pref_country_expiry_date))
                .remove(context.getString(R.string.pref_filter_age))
                .remove(context.getString(R.string.pref_filter_gender))
                .remove(context.getString(R.string.pref_filter_region))
                .apply();
    }

    /** True when the stored token balance covers need. */
    public static boolean hasEnoughTokens(Context context, int need) {
        // A missing balance counts as 0. A need of 0 is therefore always met, and any positive
        // need fails until a balance is stored. For example, a stored 5 with need 5 returns true.
        return prefs().getInt(context.getString(R.string.pref_remain_token), 0) >= need;
    }

    /** Strings of the hidden string table are not decoded here: no text is returned. */
    public static String getStringById(int id) {
        return null;
    }

    /* ------------------------------------ messages ------------------------------------ */

    public static void showToast(final Context context, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final Context context, final int resId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs the task inline on the main thread and posts it from any other thread, because a Toast
     * must be made on a thread with a Looper. A posted toast shows only after the caller has
     * returned.
     */
    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /* ------------------------------------- locale ------------------------------------- */

    /** A context whose resources are those of locale. */
    public static Context localizedContext(Context context, Locale locale) {
        // The configuration is copied before the locale is set, so the passed context keeps its
        // own locale. Only the returned context reads resources in locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    public static Resources getLocalizedResources(Context context, Locale locale) {
        return localizedContext(context, locale).getResources();
    }

    /* -------------------------------------- JSON -------------------------------------- */

    /** Null for null or empty text. */
    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonObject(JSONObject json, Class<T> type) {
        // Converts through the object's text form, so json must not be null.
        return gson.fromJson(json.toString(), type);
    }

    /* --------------------------------- files, images --------------------------------- */

    /** Writes data to dir/name, making dir first; failures are logged. */
    public static void writeFile(byte[] data, String dir, String name) {
        // A null array or an empty name writes nothing, while an empty byte array still creates an
        // empty file.
        if (data == null || name == null || name.isEmpty()) {
            Log.w(TAG, "Nothing to write to " + dir + "/" + name);
            return;
        }
        File folder = new File(dir);
        // Returns false when the folder already exists. If the folder cannot be made, opening the
        // stream below throws an IOException, and that error is logged.
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            // Opened without the append flag, so an existing file of that name is overwritten.
            out = new FileOutputStream(new File(folder, name));
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + name, e);
        } finally {
            // The stream is closed even after a failed write; an error from close itself is
            // ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void uploadPhoto(byte[] image, FileCallback callback) {
        // Null and zero-length images both go to onEmpty. The callback runs synchronously on the
        // caller's thread, and the stream reads the array itself, so later changes to image show
        // through.
        if (image == null || image.length == 0) {
            callback.onEmpty();
        } else {
            callback.onFile(new ByteArrayInputStream(image));
        }
    }

    public static void toInputStream(byte[] image, UploadCallback callback) {
        // Same split as uploadPhoto: null or empty bytes call onFailure, and anything else gets a
        // new stream positioned at the start.
        if (image == null || image.length == 0) {
            callback.onFailure();
        } else {
            callback.onStreamReady(new ByteArrayInputStream(image));
        }
    }

    /** JPEG bytes of bitmap; null for no bitmap. */
    public static byte[] encodeImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the least lossy JPEG setting. JPEG keeps no alpha channel, so
        // transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /* --------------------------------------- misc --------------------------------------- */

    public static int dpToPx(int dp, float density) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px, and 1 dp at 1.5 gives 2
        // px.
        return Math.round(dp * density);
    }

    /** Whole days from date (in pattern, local time) to now; a date that does not parse throws IllegalArgumentException. */
    public static long daysSince(String pattern, String date) {
        try {
            // The date is parsed in the default time zone, with US locale rules for month and day
            // names.
            long then = new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
            // Integer division truncates toward zero. A date 36 hours ago gives 1, and a date in
            // the future gives zero or a negative count.
            return (System.currentTimeMillis() - then) / (24L * 60 * 60 * 1000);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date: " + date, e);
        }
    }

    /** True on Wi-Fi, where calls need no cellular adapters. */
    public static boolean shouldIgnoreCellular(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a connection that is not Wi-Fi all
        // give false.
        return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The camera size whose aspect ratio is within 0.1 of the view's (long side over short side) and
     * whose height is nearest the view's short side; without such a size, the nearest height. Null
     * for no sizes.
     */
    public static Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int shortSide = Math.min(width, height);
        // The target is long side over short side whatever the view's orientation, and it is
        // compared with each camera size's width over height.
        double targetRatio = (double) Math.max(width, height) / shortSide;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // For a 1080x1920 view the target ratio is 1.78. A 1920x1080 size (ratio 1.78, height
            // gap 0) beats 1280x720 (gap 360), while 640x480 (ratio 1.33) is skipped.
            if (Math.abs(ratio - targetRatio) > 0.1) {
                continue;
            }
            if (Math.abs(size.height - shortSide) < bestDiff) {
                best = size;
                bestDiff = Math.abs(size.height - shortSide);
            }
        }
        // bestDiff still holds MAX_VALUE only when no size passed the ratio test, so this pass
        // picks the nearest height whatever the shape. In both passes, the first size with a given
        // gap wins ties.
        if (best == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - shortSide) < bestDiff) {
                    best = size;
                    bestDiff = Math.abs(size.height - shortSide);
                }
            }
        }
        return new Size(best.width, best.height);
    }

    /** Shows count on the launcher icon (0 clears it), through the launchers' badge broadcast. */
    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class-name extra is added only when the launch intent has a component. The broadcast
        // is sent either way, and with no receiver it has no effect.
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
