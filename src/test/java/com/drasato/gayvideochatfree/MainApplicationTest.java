package com.drasato.gayvideochatfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import app.util.AppUtils;
import app.util.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startResetsTheBadgeAndInstallsTheCrashHandler() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        String key = app.getString(R.string.pref_launcher_bagde_counter);
        AppUtils.setPrefInt(key, 7);

        app.onCreate();

        SharedPreferences prefs = AppUtils.preferences;
        assertEquals(0, prefs.getInt(key, -1));
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
