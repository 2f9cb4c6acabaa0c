/*
 * Logs an uncaught exception, appends the time, thread name and stack trace to crash.log in the
 * app's files, and then passes the exception on to the default handler that existed when this
 * handler was built.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Records an uncaught exception in the app's files (crash.log), then hands it to the handler that
 * was installed before, so the process still ends the usual way.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context;
        // Captured at construction, so this object must be built before it is set as the default
        // handler; otherwise it would hand every crash back to itself.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in " + thread.getName(), throwable);
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            writer.println(System.currentTimeMillis() + " " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            Log.e(TAG, "Could not record the crash", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
